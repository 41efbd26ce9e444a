/*
 * Starts a new thread that runs the given task and returns it already started.
 */
package com.selvatix.vimo.utils.workqueue;

public class ThreadHelper {
    public static Thread startNewThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();

        return thread;
    }
}
