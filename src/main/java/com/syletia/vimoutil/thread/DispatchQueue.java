package com.syletia.vimoutil.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A named thread with its own Looper that runs posted work in order, one item at a time.
 * The thread starts in the constructor; postRunnable waits until its Handler is ready.
 */
public class DispatchQueue extends Thread {
    private volatile Handler mHandler;
    private final CountDownLatch mReady = new CountDownLatch(1);
    /** Set by the owner once the queue is released and must no longer be used. */
    public volatile boolean destroyed = false;

    /**
     * @param name        thread name
     * @param initialWork run first on the new thread, or null
     */
    public DispatchQueue(String name, Runnable initialWork) {
        super(name);
        start();
        if (initialWork != null) {
            postRunnable(initialWork);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler(Looper.myLooper());
        mReady.countDown();
        Looper.loop();
    }

    private Handler handler() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    public boolean postRunnable(Runnable runnable) {
        return handler().post(runnable);
    }

    public boolean postRunnable(Runnable runnable, long delayMillis) {
        return handler().postDelayed(runnable, delayMillis);
    }

    /** Drops the work that has not started yet. */
    public void cleanUpWorkQueue() {
        handler().removeCallbacksAndMessages(null);
    }

    /** Drops the work that has not started yet and waits for the running item to end. */
    public void cleanUpWorkQueueBlocking() {
        cleanUpWorkQueue();
        flush();
    }

    /** Waits until everything posted before this call has run (returns at once on the queue's own thread). */
    public void flush() {
        if (Thread.currentThread() == this || !isAlive()) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        if (!handler().post(done::countDown)) {
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops the Looper. With safely, the work already posted runs first; otherwise pending work
     * is dropped.
     */
    public void release(boolean safely) {
        Looper looper = handler().getLooper();
        if (safely) {
            looper.quitSafely();
        } else {
            looper.quit();
        }
    }

    /** Runs the pending work, stops the queue and waits for its thread to end. */
    public static void releaseBlocking(DispatchQueue queue) {
        if (queue == null) {
            return;
        }
        queue.release(true);
        queue.destroyed = true;
        if (Thread.currentThread() != queue) {
            try {
                queue.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
