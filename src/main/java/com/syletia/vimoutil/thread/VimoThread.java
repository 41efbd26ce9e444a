package com.syletia.vimoutil.thread;

/**
 * A thread whose work polls isCancel to stop early; cancel() sets it.
 */
public class VimoThread extends Thread {
    public volatile boolean isCancel = false;

    public VimoThread(Runnable runnable) {
        super(runnable);
    }

    public void cancel() {
        isCancel = true;
    }
}
