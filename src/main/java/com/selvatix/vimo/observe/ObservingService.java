/*
 * Keeps one static registry of Observable objects, keyed first by a context object and then by a
 * notification string. Callers register observers under a context and notification, and can later
 * drop one notification or a whole context. postNotification sends data either to the Observable
 * under one context or, when the context is null, to the Observable under that notification in
 * every registered context. All methods are static and work on a single instance built during
 * class initialization.
 */
package com.selvatix.vimo.observe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;

public class ObservingService {

	// INFO = observable의 부모 객체, triggerID

	private static ObservingService instance = getInstance();

	/**
	 * Context keys are matched with equals and hashCode, so two equal contexts share one inner
	 * table.
	 */
	private HashMap<Object, HashMap<String, Observable>> objectTable;	// <부모 객체, <trigger, observable> >

	private static ObservingService getInstance() {
		instance = new ObservingService();
		instance.objectTable = new HashMap<Object, HashMap<String,Observable>>();

		return instance;
	}

	/**
	 * Creates the inner table and the Observable on first use for a pair; later calls for the same
	 * pair add to the same Observable, so one notification can have many observers.
	 */
	public static void addObserver( Object context, String notification, Observer observer ) {
		// Get trigger
		HashMap<String, Observable> observableTable = instance.objectTable.get(context);

		if ( observableTable == null ) {
			observableTable = new HashMap<String, Observable>();
			instance.objectTable.put( context, observableTable );
		}

		Observable observable = observableTable.get(notification);

		if ( observable == null ) {
			observable = new Observable();
			observableTable.put( notification, observable );
		}

		observable.addObserver( observer );
	}

	/**
	 * Drops the whole Observable for the notification, so every observer registered under that
	 * context and notification goes at once; there is no way here to remove a single observer.
	 */
	public static void removeObserver( Object context, String notification ) {
		HashMap<String, Observable> observableTable = instance.objectTable.get(context);

		if ( observableTable != null ) {
			Observable observable = observableTable.get(notification);

			if ( observable != null ) {
				observableTable.remove(notification);
			}
		}
	}

	public static void removeObserversInContext( Object context ) {
		instance.objectTable.remove( context );
	}

	public static void postNotification( Object context, String notification, Object object ) {

		if ( context == null ) {

			// Iterates over a copy of the keys so an observer that adds or removes contexts while
			// being notified does not make the HashMap iterator fail.
			Iterator<Object> contextKey = new ArrayList<Object>( instance.objectTable.keySet() ).iterator();

			while ( contextKey.hasNext() ) {

				HashMap<String, Observable> observableTable = instance.objectTable.get(contextKey.next());

				// A context removed by an observer earlier in this same loop returns null here and
				// is skipped.
				if ( observableTable == null ) {
					continue;
				}

				Observable observable = observableTable.get(notification);

				if ( observable != null ) {
					observable.notifyObservers( object );
				}

			}

		} else {

			HashMap<String, Observable> observableTable = instance.objectTable.get(context);

			if ( observableTable != null ) {
				Observable observable = observableTable.get(notification);

				if ( observable != null ) {
					observable.notifyObservers( object );
				}
			}

		}


	}

}
