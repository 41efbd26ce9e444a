package com.syletia.vimoutil.thread;

/**
 * The engine's name for com.selvatix.vimo.utils.workqueue.ThreadHelper.
 */
public class ThreadHelper {
    /** Starts the runnable on a new thread and returns the running thread. */
    public static Thread startNewThread(Runnable runnable) {
        return com.selvatix.vimo.utils.workqueue.ThreadHelper.startNewThread(runnable);
    }
}
