/*
 * Holds one clip's thumbnail seeds at evenly spaced times, together with the thumbnail size and a
 * completion flag. ThumbnailPool creates it, reads the seeds and size from its background work
 * item, and sets the flag once that work completes.
 */
package com.selvatix.vimo.thumbnail;

import android.graphics.Bitmap;

import com.syletia.vimomodule.clip.VLClip;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.util.LinkedList;
import java.util.List;

public class ThumbnailSet {

    protected VLClip mClip;
    protected List<ThumbnailSeed> mSeedList;

    private CGSize mSize;

    /**
     * Set by the pool's work listener; resume requeues only sets where this is still false.
     */
    public boolean mIsLoadComplete;

    public ThumbnailSet(VLClip clip, CMTime period, CGSize size){
        mClip = clip;
        mSize = size;

        mSeedList = new LinkedList<>();

        mIsLoadComplete = false;

        // Photos and blank clips get a single seed at zero. Their period is zero, and in the loop
        // below a zero period would never advance.
        if (clip.isPhoto() || clip.isBlank()) {
            ThumbnailSeed newSeed = ThumbnailSeed.create(CMTime.kZero());
            mSeedList.add(newSeed);
        }
        else {
            CMTime time = CMTime.kZero();

            CMTime lastTime = clip.getOrgDuration();
            // The duration itself is included. For example, a 20 s clip with a 5 s period gets
            // seeds at 0, 5, 10, 15 and 20, which is five in all.
            for (time = CMTime.kZero(); time.compareTo(lastTime) <= 0; time = time.plus(period)) {
                ThumbnailSeed newSeed = ThumbnailSeed.create(time);
                mSeedList.add(newSeed);
            }
        }
    }

    public void clear() {
        for (ThumbnailSeed seed : mSeedList) {
            seed.release();
        }

        mSeedList.clear();
    }

    /**
     * The same bitmap object is assigned to every seed. A null argument leaves the seeds
     * untouched.
     */
    public void setDefaultThumbnail(Bitmap defaultThumbnail) {
        if (defaultThumbnail != null) {
            for (ThumbnailSeed seed : mSeedList) {
                seed.setThumbnail(defaultThumbnail);
            }
        }
    }

    public VLClip getClip() {
        return mClip;
    }

    /**
     * Returns the live list, not a copy, so callers see changes to this set's seeds.
     */
    public List<ThumbnailSeed> getSeedList() {
        return mSeedList;
    }

    public CGSize getThumbnailSize() {
        return mSize;
    }
}
