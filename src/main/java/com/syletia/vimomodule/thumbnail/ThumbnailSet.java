/*
 * Lays out the thumbnail seeds for one clip and carries a cancel flag that the pool's background
 * loader checks between frames. Photos and blanks get one seed at time 0; videos get one seed per
 * period from 0 up to and including the original duration.
 */
package com.syletia.vimomodule.thumbnail;

import android.graphics.Bitmap;

import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.util.ArrayList;

public class ThumbnailSet
{
    protected VisualClip mVisualClip;
    protected ArrayList<ThumbnailSeed> mSeedList;

    private CGSize mSize;
    /**
     * Volatile because cancel() runs on the caller's thread while the background loader reads the
     * flag.
     */
    protected volatile boolean mCancel = false;

    public ThumbnailSet(VisualClip clip, CMTime period, CGSize size)
    {
        // 멤버 초기화
        mVisualClip = clip;
        mSize = size;
        mSeedList = new ArrayList<>();

        if(mVisualClip.isPhoto() || mVisualClip.isBlank()) {
            ThumbnailSeed seed = ThumbnailSeed.create(CMTime.kCMTimeZero());
            mSeedList.add(seed);
        } else {
            // set duration
            CMTime t = CMTime.kCMTimeZero();
            CMTime duration = mVisualClip.mOrgDuration;

            // The comparison includes the end, so a seed falls on the duration when it is an exact
            // multiple of the period. Example: duration 10 s with period 3.55 s gives seeds at 0,
            // 3.55 and 7.1 s.
            while(CMTime.Compare(t, duration) <= 0) {
                ThumbnailSeed seed = ThumbnailSeed.create(t);
                mSeedList.add(seed);
                t = CMTime.Add(t, period);
            }
        }
    }

    public CGSize getThumbnailSize()
    {
        return mSize;
    }

    public boolean isCancelled()
    {
        return mCancel;
    }

    public void cancel()
    {
        mCancel = true;
    }

    public ArrayList<ThumbnailSeed> getSeedList()
    {
        return mSeedList;
    }

    public void setDefaultThumbnail(Bitmap bitmap)
    {
        // A null first frame leaves every seed empty until the background load fills it.
        if(bitmap == null) return;

        for(ThumbnailSeed seed : mSeedList) {
            seed.setThumbnail(bitmap);
        }
    }

    public void clear()
    {
        // Clearing also marks the set cancelled, so a load still running stops at its next seed.
        mCancel = true;

        for(ThumbnailSeed seed : mSeedList) {
            seed.release();
        }

        mSeedList.clear();
    }
}
