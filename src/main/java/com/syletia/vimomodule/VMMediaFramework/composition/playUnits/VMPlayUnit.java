/*
 * Holds the state and source-positioning helpers shared by the audio and video play units: the
 * media item, its decoder, the current display time, the input and output end-of-stream flags, and
 * the last decoded source time. Subclasses override configure, forceReady and seekToTime.
 * reconfigure, invalidate, release and several accessors synchronize on the instance, while the
 * decode helpers do not. Display times are converted to source times through the item's
 * timeInSource before its extractor is seeked.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimoutil.time.CMTime;

import java.util.concurrent.Semaphore;

public class VMPlayUnit {
    /**
     * Seconds of forward jump, before division by the item's speed, that seekToTime covers by
     * decoding on instead of flushing.
     */
    protected static final float MIN_TIME_DISTANCE = 2f;
    /**
     * Number of input samples queued ahead after each rewind or buffering step.
     */
    protected static final int PREBUFFER_COUNT = 2;
    /**
     * Sentinel for mDecodeTime meaning no output has been decoded since the last reset.
     */
    protected static final long DECODE_TIME_INVALID = -99999;

    protected String mTag;

    protected VMMediaItem mMediaItem = null;
    protected MediaCodec mDecoder = null;
    protected CMTime mCurrentTime = CMTime.kCMTimeZero();

    /**
     * Set once end of stream has been queued into the decoder; mEOS is set once the decoder emits
     * it.
     */
    protected boolean mInputEOS = false;

    protected boolean mEOS = false;
    protected long mDecodeTime;
    protected MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    protected boolean mIsConfigured = false;
    protected boolean mError = false;

    /**
     * Starts with no permits; invalidate drains any permits released on it.
     */
    public Semaphore  mFlowSema = new Semaphore(0);

    public boolean containsTime(CMTime aTime) {
        return mMediaItem != null && mMediaItem.getDisplayTimeRange().containsTime(aTime);
    }

    public synchronized VMMediaItem getMediaItem() {
        return mMediaItem;
    }

    public synchronized void setMediaItem(final VMMediaItem aMediaItem) {
        mMediaItem = aMediaItem;
    }

    public boolean configure() {
        return false;
    }

    public synchronized void invalidate() {
        mFlowSema.drainPermits();

        mIsConfigured = false;
    }

    /**
     * Clears every flag and releases the decoder. Until configure runs again, the decode entry
     * points return without doing anything because mIsConfigured is false.
     */
    public void reset() {
        mInputEOS = false;
        mEOS = false;

        mIsConfigured = false;
        mError = false;

        mBufferInfo = new MediaCodec.BufferInfo();

        releaseDecoder();
    }

    public synchronized boolean hasError() {
        return mError;
    }

    public synchronized boolean isConfigured() {
        return mIsConfigured;
    }

    /**
     * Tears down and rebuilds the decoder under the lock, and returns configure's result.
     */
    public synchronized boolean reconfigure() {
        reset();
        return configure();
    }

    public void makeReady() {
        if (!mIsConfigured || mMediaItem == null) return;
        if (CMTime.Compare(mCurrentTime,mMediaItem.getDisplayTimeRange().start) == 0) return;

        try {
            mInputEOS = false;
            mEOS = false;

            mDecoder.flush();
            seekSourceToStart();
            mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forceReady() {
    }

    public void seekToTime(CMTime aTime) {
    }

    public void reloadDynamicContents() {}

    public synchronized void release() {
        releaseDecoder();

        mMediaItem = null;
    }

    /**
     * Clears decode progress and both end-of-stream flags without touching the codec; callers
     * flush the decoder themselves.
     */
    protected void resetStatus() {
        mDecodeTime = DECODE_TIME_INVALID;

        mEOS = false;
        mInputEOS = false;

        // A fresh BufferInfo drops flags, such as end of stream, left over from the last dequeued
        // buffer.
        mBufferInfo = new MediaCodec.BufferInfo();
    }

    protected void advanceSource() {
        MediaExtractor tExtractor = mMediaItem.getExtractor();
        tExtractor.advance();
    }

    protected void seekSourceToTime(CMTime aTime) {
        if (mMediaItem.getExtractor() == null) {
            Log.d("vmdev", "critical");
            return;
        }

        // SEEK_TO_PREVIOUS_SYNC lands on or before the target, so callers decode forward from
        // there to reach the exact time.
        CMTime tObjTime = mMediaItem.timeInSource(aTime);
        mMediaItem.getExtractor().seekTo(tObjTime.getMicroseconds(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    protected void seekSourceToStart() {
        if (mMediaItem == null) return;
        seekSourceToTime(mMediaItem.getDisplayTimeRange().start);
    }

    protected void releaseDecoder() {
        if (mDecoder != null) {
            try {
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("vmdev", "fatal");
            }
        }
    }

    public void debugString(StringBuilder sb, int aTabLevel) {

    }

    public void setTag(final String aTag) {
        mTag = aTag;
    }

    public String getTag() {
        return mTag;
    }
}
