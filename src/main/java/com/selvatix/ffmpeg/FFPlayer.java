/*
 * Plays an FFPlayerItem onto an FFPlayerLayer. setRate starts a background thread that decodes by
 * elapsed wall-clock time, refreshes the layer after each frame and reports progress through
 * PlayCallback. Seeks run on the caller's thread, and an item seek can call back into
 * ffplayerItemSeekDone, which is forwarded to SeekCallback. The item and layer must both be set
 * before playing or seeking.
 */
package com.selvatix.ffmpeg;

public class FFPlayer implements FFPlayerItem.SeekCallback {
    protected FFPlayerItem mItem;
    protected FFPlayerLayer mLayer;
    public PlayCallback mCallback;
    public SeekCallback mSeekCallback;
    protected float mRate;
    protected Thread mPlayThread;

    public void setLayer(FFPlayerLayer layer){
        mLayer = layer;
    }
    public void setItem(FFPlayerItem item){
        mItem = item;
    }

    public FFPlayerItem getItem(){
        return mItem;
    }


    /**
     * Interrupts any running thread without waiting for it. Any positive rate starts the same
     * loop, which advances media time one millisecond per elapsed wall-clock millisecond; zero or
     * less only stops playback.
     */
    public synchronized void setRate(float rate){
        if(mPlayThread != null){
            mPlayThread.interrupt();
            mPlayThread = null;
        }

        mRate = rate;

        if(mRate <= 0) return;

        mPlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // For example, if the item is at 10,000 when the thread starts, 500 ms later it
                // decodes at 10,500.
                final long startTime = mItem.currentTime();
                final long startTick = System.currentTimeMillis();
                // Each pass aims at 41 ms: if the decode and refresh took 15 ms, the thread sleeps
                // 26 ms. It does not sleep when a pass took 41 ms or more.
                final long estimateFrameTime = 41;
                while(Thread.currentThread().isInterrupted() == false){
                    long curTick = System.currentTimeMillis();
                    long currentTime = startTime + (curTick - startTick);
                    double sampleTime = mItem.decode(currentTime);
                    mLayer.refresh();
                    if(mCallback != null){
                        // The decode result is multiplied by 1000 before reporting, so 1.25 is
                        // reported as 1250.
                        mCallback.ffplayerPlaying((long) (sampleTime * 1000));
                    }

                    // A negative result ends playback. When a callback is set, the thread clears
                    // mPlayThread only if it is still the current thread, so a newer thread
                    // started by setRate is kept.
                    if(sampleTime < 0){
                        if(mCallback != null){
                            mCallback.ffplayerPlayDone();
                            synchronized (FFPlayer.this) {
                                if (mPlayThread == Thread.currentThread()) {
                                    mPlayThread = null;
                                }
                            }
                        }
                        break;
                    }

                    long interval = System.currentTimeMillis() - curTick;
                    long sleepTime = estimateFrameTime - interval;
                    if(sleepTime >0 ) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            // keep the interrupt so the loop stops
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        });

        mPlayThread.start();
    }

    /**
     * Seeks on the calling thread and then redraws the layer.
     */
    public void seek(long millisecond){
        if(mItem != null){
            mItem.seek(millisecond);
            mLayer.refresh();
        }
    }

    /**
     * The item seeks and then calls this player's ffplayerItemSeekDone.
     */
    public void setmSeekCallback(long millisecond){
        if(mItem != null){
            mItem.seekCallback(millisecond, this);
        }
    }

    /**
     * The thread is captured and stopped under the lock, but joined outside it, so the loop's own
     * synchronized block can still run. The join is skipped when release runs on the play thread
     * itself. The item is released only after the loop has ended.
     */
    public void release(){
        Thread playThread;
        synchronized (this) {
            playThread = mPlayThread;
            setRate(0);
        }
        if (playThread != null && playThread != Thread.currentThread()) {
            try {
                playThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mItem.release();
    }


    public interface PlayCallback {
        void ffplayerPlaying(long millisecond);
        void ffplayerPlayDone();
    }

    public interface SeekCallback{
        void ffplayerSeekDone();
    }

    /**
     * Notifies the listener first, then redraws the layer with the frame at the new position.
     */
    @Override
    public void ffplayerItemSeekDone() {
        if(mSeekCallback != null){
            mSeekCallback.ffplayerSeekDone();
        }
        mLayer.refresh();
    }
}
