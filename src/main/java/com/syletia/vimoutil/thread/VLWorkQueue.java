/*
 * Runs background jobs keyed by a unique ID, at most mMaxConcurrency at once, each on a new thread
 * of its own. enqueue adds an item to a FIFO wait list and posts processWorkItem to the Handler,
 * which starts the item at the head. When a job ends, its thread reports to the item's listeners,
 * removes the item from the run map and posts processWorkItem again. The wait list and both ID
 * maps are only touched inside methods or blocks synchronized on the queue. Cancelling only sets a
 * flag, which doInBackground can read through isCanceled.
 */
package com.syletia.vimoutil.thread;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class VLWorkQueue
{
    /**
     * The queue finds items again by calling getUniqueID, so it must return the same value on
     * every call for the map removals to match.
     */
    abstract static
    public class VLWorkItem
    {
        /**
         * Written from any thread by cancel(); volatile so the worker thread sees the write when
         * it chooses onCancel or onComplete.
         */
        private volatile boolean        mCancel;
        /**
         * Gets one more listener for each enqueue with a listener while the item waits; the worker
         * thread reads it after doInBackground returns.
         */
        private List<VLWorkListener>    mWorkListenerList;
        /**
         * Starts with no permits; doneWorkItem releases one when the run ends, and cancelAllSync
         * waits for it.
         */
        private Semaphore               mSemaphore;

        public VLWorkItem()
        {
            mCancel             = false;
            mWorkListenerList   = new LinkedList<VLWorkListener>();
            mSemaphore          = new Semaphore(0);
        }

        /**
         * Runs on a fresh worker thread; the return value goes to onComplete unless the item was
         * cancelled by then.
         */
        abstract public int     doInBackground();
        abstract public String  getUniqueID();

        public boolean          isCanceled()
        {
            return mCancel;
        }

        /**
         * Only sets the flag; a running doInBackground keeps going unless it checks isCanceled.
         */
        public void             cancel()
        {
            mCancel = true;
        }

        public void             release()
        {
        }
    };

    /**
     * Called on the worker thread after doInBackground, or on the caller's thread inside the queue
     * lock when cancel or cancelAll removes a waiting item.
     */
    public interface VLWorkListener
    {
        void onComplete(VLWorkQueue workQueue,
                        VLWorkItem workItem,
                        int        ret);

        void onCancel(  VLWorkQueue workQueue,
                        VLWorkItem  workItem);
    };


    /**
     * At least 1, because the constructor clamps it.
     */
    private int                         mMaxConcurrency;
    private List<VLWorkItem>            mWaitQueue;
    /**
     * Maps an ID to its waiting item and is used to merge duplicate enqueues; it holds the same
     * items as mWaitQueue.
     */
    private Map<String, VLWorkItem>     mMapWaitQueue;
    /**
     * Maps an ID to its running item; its size is the number of busy slots.
     */
    private Map<String, VLWorkItem>     mMapRunQueue;

    private Handler                     mHandler;

    public VLWorkQueue(int maxConcurrency)
    {
        mMaxConcurrency = Math.max(maxConcurrency, 1);
        mWaitQueue      = new LinkedList<VLWorkItem>();
        mMapWaitQueue   = new HashMap<String, VLWorkItem>();
        mMapRunQueue    = new HashMap<String, VLWorkItem>();
        // new Handler() binds to the Looper of the thread that builds the queue, so
        // processWorkItem runs on that thread, and that thread must have a Looper.
        mHandler        = new Handler();
    }

    // --------------------------------------------------------------------------
    // private methods

    // synchronized
    private synchronized
    void doneWorkItem(VLWorkItem workItem)
    {
        // Called from the worker thread after its listeners ran, so a slot frees only once all
        // callbacks have returned.
        mMapRunQueue.remove(workItem.getUniqueID());

        workItem.mSemaphore.release();
    }

    /**
     * One shared Runnable, posted after every enqueue and every finished job; extra posts do no
     * harm because processWorkItem returns early when nothing can start.
     */
    private Runnable mRunnableProcessNext = new Runnable()
    {
        @Override
        public void run()
        {
            processWorkItem();
        }
    };

    // synchronized
    private synchronized
    void processWorkItem()
    {
        // Starts at most one item per call. Every enqueue and every finished item posts one more
        // call, which is enough to fill all free slots over time. A head whose ID is still running
        // waits until that run finishes, so the run map keeps one entry per running item.
        if (mWaitQueue.size() == 0 || mMapRunQueue.size() >= mMaxConcurrency
                || mMapRunQueue.containsKey(mWaitQueue.get(0).getUniqueID()))
        {
            return;
        }

        final VLWorkItem item   = mWaitQueue.get(0);
        final VLWorkQueue me    = this;

        // Only mMapWaitQueue is checked for duplicates. Once an item moves to the run map, an
        // enqueue with the same ID is accepted as a new item and starts after the running one.
        mMapWaitQueue.remove(item.getUniqueID());
        mWaitQueue.remove(0);
        mMapRunQueue.put(item.getUniqueID(), item);

        // The lock is released as soon as start returns, so the job and its callbacks run without
        // holding the queue.
        new Thread(new Runnable() {
            @Override
            public void run() {

                int ret = item.doInBackground();

                // The flag is read after doInBackground returns, so a cancel that arrives during
                // the run turns the result into onCancel and ret is dropped.
                if (item.mCancel)
                {
                    for (VLWorkListener listener : item.mWorkListenerList) {
                        listener.onCancel(me, item);
                    }
                }
                else
                {
                    for (VLWorkListener listener : item.mWorkListenerList) {
                        listener.onComplete(me, item, ret);
                    }
                }

                // remove item
                doneWorkItem(item);

                // process next
                mHandler.post(mRunnableProcessNext);
            };
        }).start();
    }

    // --------------------------------------------------------------------------
    // instance methods

    // synchronized
    public synchronized
    void enqueue(VLWorkItem aWorkItem, VLWorkListener aWorkListener)
    {
        if (aWorkItem == null)
        {
            return;
        }

        // Duplicate ID while still waiting: the new item object is dropped and only its listener
        // is attached to the waiting item, so one run notifies both callers.
        if (mMapWaitQueue.containsKey(aWorkItem.getUniqueID()))
        {
            if (aWorkListener != null)
            {
                VLWorkItem item = mMapWaitQueue.get(aWorkItem.getUniqueID());
                item.mWorkListenerList.add(aWorkListener);
            }
            return;
        }

        if (aWorkListener != null)
        {
            aWorkItem.mWorkListenerList.add(aWorkListener);
        }

        mMapWaitQueue.put(aWorkItem.getUniqueID(), aWorkItem);
        mWaitQueue.add(aWorkItem);

        // Posted rather than called directly, so enqueue returns without starting work and the job
        // starts from the Handler's thread.
        mHandler.post(mRunnableProcessNext);
    }

    // synchronized
    public synchronized
    void cancel(String  aUniqueID)
    {
        if (aUniqueID == null)
        {
            return;
        }

        VLWorkItem item;

        // A waiting item is removed and its listeners are told at once; a running one is only
        // flagged and reports onCancel from its worker when doInBackground returns.
        if (mMapWaitQueue.containsKey(aUniqueID))
        {
            item = mMapWaitQueue.get(aUniqueID);
            item.cancel();

            mMapWaitQueue.remove(aUniqueID);
            mWaitQueue.remove(item);

            for (VLWorkListener listener : item.mWorkListenerList) {
                listener.onCancel(this, item);
            }
        }
        else if (mMapRunQueue.containsKey(aUniqueID))
        {
            item = mMapRunQueue.get(aUniqueID);
            item.cancel();
        }
    }

    // synchronized
    public synchronized
    void cancelAll()
    {
        // Running items are only flagged; they stay in mMapRunQueue until their threads finish.
        for (VLWorkItem item : mMapRunQueue.values())
        {
            item.cancel();
        }

        for (VLWorkItem item : mWaitQueue)
        {
            item.cancel();

            for (VLWorkListener listener : item.mWorkListenerList) {
                listener.onCancel(this, item);
            }
        }

        mWaitQueue.clear();
        mMapWaitQueue.clear();
    }

    /* blocks until all running items have finished */
    public
    void cancelAllSync()
    {
        List<VLWorkItem> workItemList = new ArrayList<VLWorkItem>();

        // Takes a snapshot of the running items under the lock, because each worker removes itself
        // from the map when it ends.
        synchronized (this)
        {
            for (VLWorkItem item : mMapRunQueue.values())
            {
                workItemList.add(item);
            }

            cancelAll();
        }

        // The wait happens outside the lock: doneWorkItem is synchronized on this queue, so
        // holding the lock here would stop every worker from releasing its permit.
        for (VLWorkItem item : workItemList)
        {
            item.mSemaphore.acquireUninterruptibly();
        }
    }
}
