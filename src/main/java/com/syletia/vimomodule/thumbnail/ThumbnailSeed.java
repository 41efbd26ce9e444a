/*
 * Holds one thumbnail slot at a time offset in a clip, with its bitmap, a loaded flag and a
 * listener that is told each time a bitmap is set.
 */
package com.syletia.vimomodule.thumbnail;

import android.graphics.Bitmap;

import com.syletia.vimoutil.time.CMTime;

public class ThumbnailSeed
{
    public interface Listener
    {
        void ThumbnailSeed_onSetThumbnail(ThumbnailSeed seed, Bitmap bitmap);
    }

    public CMTime mTime;
    public boolean mIsLoaded;

    protected Bitmap mThumbnail;
    private Listener mListener = null;

    public static ThumbnailSeed create(CMTime time)
    {
        ThumbnailSeed seed = new ThumbnailSeed();
        seed.mTime = time;
        seed.mIsLoaded = false;
        seed.mThumbnail = null;
        seed.mListener = null;
        return seed;
    }

    /**
     * Synchronized with release() so a background set and a release never interleave; the listener
     * is called on whichever thread sets the bitmap.
     */
    public synchronized void setThumbnail(Bitmap bitmap)
    {
        mThumbnail = bitmap;

        if(mListener != null) {
            mListener.ThumbnailSeed_onSetThumbnail(this, mThumbnail);
        }
    }

    public Bitmap getThumbnail()
    {
        return mThumbnail;
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * The listener is dropped before the bitmap is recycled, so no callback follows a release.
     */
    public synchronized void release()
    {
        mListener = null;

        if(mThumbnail != null) {
            mThumbnail.recycle();
            mThumbnail = null;
        }
    }
}
