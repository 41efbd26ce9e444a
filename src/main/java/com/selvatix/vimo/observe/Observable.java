/*
 * Re-arms the changed flag after every addObserver and notifyObservers, so each later
 * notifyObservers call reaches its observers.
 */
package com.selvatix.vimo.observe;

import java.util.Observer;

public class Observable extends java.util.Observable {

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
		super.setChanged();
	}

	@Override
	public void notifyObservers(Object data) {
		super.notifyObservers(data);
		super.setChanged();
	}

}
