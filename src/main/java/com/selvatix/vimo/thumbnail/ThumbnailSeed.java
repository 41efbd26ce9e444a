/*
 * One thumbnail slot at a fixed clip time. It holds the bitmap, a loaded flag set by the
 * background generator, and an optional listener that is told each time a bitmap is assigned.
 */
package com.selvatix.vimo.thumbnail;

import android.graphics.Bitmap;

import com.syletia.vimoutil.time.CMTime;

public class ThumbnailSeed {

    public interface Listener {
        public void ThumbnailSeed_onSetThumbnail(ThumbnailSeed seed, Bitmap thumbnail);
    }

    public CMTime mTime;

    /**
     * Marks that frame decoding for this time has finished; the shared default thumbnail does not
     * set it.
     */
    public boolean mIsLoaded;
    protected Bitmap mThumbnail;
    private Listener mListener = null;

    public static ThumbnailSeed create(CMTime time) {
        ThumbnailSeed newSeed = new ThumbnailSeed();

        newSeed.mTime = time;

        newSeed.mIsLoaded = false;
        newSeed.mThumbnail = null;

        newSeed.mListener = null;

        return newSeed;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * The listener runs synchronously on the calling thread, which for decoded frames is the work
     * item's thread.
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.mThumbnail = thumbnail;

        if (mListener != null) {
            mListener.ThumbnailSeed_onSetThumbnail(this, thumbnail);
        }
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    /**
     * The listener is cleared first, so no callback follows, and then the bitmap is recycled.
     */
    public void release() {
        mListener = null;

        if (mThumbnail != null) {
            mThumbnail.recycle();
            mThumbnail = null;
        }
    }

}
