/*
 * Runs keyed work items on their own threads, at most a fixed number at a time, in the order they
 * were enqueued. Each enqueue posts one processing step to a Handler. Each step moves the head of
 * the wait list into the run map and starts a thread, which calls doInBackground, notifies
 * listeners, removes the item and posts another step. A step that finds an empty list, no free
 * slot or a head whose ID is still running does nothing, so later items never overtake the head.
 * One lock on the queue guards the wait list, the wait map and the run map.
 */
package com.selvatix.vimo.utils.workqueue;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class VLWorkQueue {
    /**
     * Posted to mHandler after every enqueue and every finished run; each post starts at most one
     * item.
     */
    private Runnable mRunnableProcessNext;

    /**
     * Holds the same items as mWaitQueue, keyed by ID; every method that changes one also changes
     * the other under the lock.
     */
    private Map<String, VLWorkItem> mMapWaitQueue;
    /**
     * Items whose thread has been started and whose doneWorkItem has not yet run.
     */
    private Map<String, VLWorkItem> mMapRunQueue;
    private List<VLWorkItem> mWaitQueue;

    private int mMaxConcurrency;
    private Handler mHandler;

    public VLWorkQueue(int maxConcurrency) {

        mRunnableProcessNext = () -> processWorkItem();

        // A value below 1, such as 0 or -3, becomes 1.
        mMaxConcurrency = Math.max(maxConcurrency, 1);

        mWaitQueue = new LinkedList<>();
        mMapWaitQueue = new HashMap<String, VLWorkItem>();

        mMapRunQueue = new HashMap<String, VLWorkItem>();

        // The Handler binds to the constructing thread's Looper, so the queue must be built on a
        // thread that has one, and every processing step runs on that thread.
        mHandler = new Handler();

    }

    /**
     * Called last on the worker thread; the released permit wakes a cancelAllSync caller that is
     * waiting on this item.
     */
    private void doneWorkItem(VLWorkItem workItem) {
        synchronized (this) {
            mMapRunQueue.remove(workItem.getUniqueID());
            workItem.mSemaphore.release();
        }
    }

    private void processWorkItem() {
        synchronized (this) {
            if (mWaitQueue.size() == 0) return; // No more to process
            if (mMapRunQueue.size() >= mMaxConcurrency) return;

            VLWorkItem workItem = mWaitQueue.get(0);
            // An ID that is still running starts only after that run finishes and posts this step.
            if (mMapRunQueue.containsKey(workItem.getUniqueID())) return;
            mMapWaitQueue.remove(workItem.getUniqueID());
            mWaitQueue.remove(0);
            mMapRunQueue.put(workItem.getUniqueID(), workItem);

            // Listeners run on this new thread, not on the Handler's thread. Whether they get
            // onCancel or onComplete depends only on the flag when doInBackground returns, so
            // doInBackground must poll isCanceled to stop early.
            new Thread(() -> {
                int resultCode = workItem.doInBackground();

                if (workItem.mCancel) {
                    for (VLWorkListener l : workItem.mWorkListenerList) {
                        l.onCancel(this, workItem);
                    }
                } else {
                    for (VLWorkListener l : workItem.mWorkListenerList) {
                        l.onComplete(this, workItem, resultCode);
                    }
                }

                // The item leaves the run map before the next step is posted, so that step sees
                // the freed slot and a queued item with the same ID can start.
                doneWorkItem(workItem);
                mHandler.post(mRunnableProcessNext);
            }).start();
        }

    }

    public void cancel(String uniqueID) {
        synchronized (this) {
            if (uniqueID == null) return;

            // A waiting item has not started, so it is dropped and its listeners are told at once,
            // on the calling thread while the lock is held.
            if (mMapWaitQueue.containsKey(uniqueID)) {
                VLWorkItem workItem = mMapWaitQueue.get(uniqueID);
                workItem.cancel();

                mMapWaitQueue.remove(uniqueID);
                mWaitQueue.remove(workItem);

                for (VLWorkListener l : workItem.mWorkListenerList) {
                    l.onCancel(this, workItem);
                }
            } else if (mMapRunQueue.containsKey(uniqueID)) {
                // A running item only gets its flag set; its listeners get onCancel from the
                // worker thread once doInBackground returns. An unknown ID is ignored.
                VLWorkItem workItem = mMapRunQueue.get(uniqueID);
                workItem.cancel();
            }
        }
    }

    public void cancelAll() {
        synchronized (this) {
            // Running items stay in the run map until their threads finish; only waiting items are
            // removed here.
            for (VLWorkItem item : mMapRunQueue.values()) {
                item.cancel();
            }

            for (VLWorkItem item: mWaitQueue) {
                item.cancel();
                for (VLWorkListener l : item.mWorkListenerList) {
                    l.onCancel(this, item);
                }
            }

            mWaitQueue.clear();
            mMapWaitQueue.clear();
        }
    }

    public void cancelAllSync() {
        ArrayList<VLWorkItem> runItemList = new ArrayList<>();

        synchronized (this) {
            // The running items are copied under the same lock that cancelAll takes, so the set
            // waited on is exactly what was running at this moment.
            for (VLWorkItem item : mMapRunQueue.values()) {
                runItemList.add(item);
            }

            cancelAll();
        }

        // Wait until every running item has finished.
        for (VLWorkItem item : runItemList) {
            // The wait happens outside the lock because doneWorkItem needs the lock before it
            // releases the permit. A listener that calls this waits on its own item, whose permit
            // is released only after its listeners return.
            item.mSemaphore.acquireUninterruptibly();
        }
    }

    /**
     * Null items are ignored. If an item with the same ID is waiting, only the listener is added
     * to it. An ID that is currently running is queued again and starts after that run.
     */
    public void enqueue(VLWorkItem workItem, VLWorkListener listener) {
        synchronized (this) {
            if (workItem == null) return;

            // If same item is waiting on the queue, just wait for it.
            if (mMapWaitQueue.containsKey(workItem.getUniqueID())) {
                if (listener != null) {
                    mMapWaitQueue.get(workItem.getUniqueID()).mWorkListenerList.add(listener);
                }

                // The workItem passed in is discarded here, and any listeners it already held are
                // not moved to the waiting item.
                return;
            }

            if (listener != null) {
                workItem.mWorkListenerList.add(listener);
            }
            mMapWaitQueue.put(workItem.getUniqueID(), workItem);
            mWaitQueue.add(workItem);

            // One step per enqueue. If the queue is full, the step does nothing and the item waits
            // for the step posted when a run finishes.
            mHandler.post(mRunnableProcessNext);
        }
    }

    public static abstract class VLWorkItem {

        /**
         * Volatile because cancel is called from other threads while the worker thread reads it.
         */
        private volatile boolean mCancel = false;
        private List<VLWorkListener> mWorkListenerList = new LinkedList<>();
        /**
         * Starts with no permits; doneWorkItem adds one per finished run, and cancelAllSync takes
         * it.
         */
        private Semaphore mSemaphore = new Semaphore(0);

        abstract public String getUniqueID();

        public boolean isCanceled() {
            return mCancel;
        }
        public void cancel() {
            mCancel = true;
        }

        abstract public int doInBackground();

        public void release() {};

    }

    /**
     * onComplete always runs on the worker thread. onCancel runs there for a running item and on
     * the cancelling thread for a waiting one.
     */
    public interface VLWorkListener {
        void onComplete(VLWorkQueue queue, VLWorkItem workItem, int result);
        void onCancel(VLWorkQueue queue, VLWorkItem workItem);
    }
}
