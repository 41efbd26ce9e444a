/*
 * Caches one ThumbnailSet per clip, keyed by the clip identifier string. generateThumbnails builds
 * the set's time-spaced seeds and fills them with a copy of the clip's first thumbnail for an
 * immediate display. It then queues a ThumbGenWorkItem that decodes a video frame into each seed,
 * and the completion listener marks the set finished. The work item's unique ID is the same
 * identifier string, so remove can cancel it. pause cancels queued work while keeping the table,
 * and resume requeues every set not yet marked complete.
 */
package com.selvatix.vimo.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.VLClip;
import com.syletia.vimoutil.thread.VLWorkQueue;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbnailPool {

    private static final int WORK_QUEUE_CAPACITY = 2;

    /**
     * Thumbnail height in pixels; each clip's thumbnail width is derived from this and the clip's
     * aspect ratio.
     */
    public static float Thumbnail_Height = DpConverter.dpToPx(60);

    private Map<String, ThumbnailSet> mThumbnailTable;
    private VLWorkQueue mWorkQueue = null;

    /**
     * Sets the flag that resume checks, so finished sets are not queued again.
     */
    private VLWorkQueue.VLWorkListener mWorkResultListener = new VLWorkQueue.VLWorkListener() {
        @Override
        public void onComplete(VLWorkQueue queue, VLWorkQueue.VLWorkItem item, int result) {
            ((ThumbGenWorkItem) item).mTset.mIsLoadComplete = true;
        }

        @Override
        public void onCancel(VLWorkQueue vlWorkQueue, VLWorkQueue.VLWorkItem vlWorkItem) {

        }
    };

    public ThumbnailPool() {
        mThumbnailTable = new HashMap<>();
        mWorkQueue = new VLWorkQueue(WORK_QUEUE_CAPACITY);
    }

    /**
     * Queued work is cancelled before the seeds' bitmaps are recycled and the table is emptied.
     * After this, each clip gets a new set on its next generateThumbnails call.
     */
    public void clean() {
        mWorkQueue.cancelAllSync();

        for (ThumbnailSet tset : mThumbnailTable.values()) {
            tset.clear();
        }

        mThumbnailTable.clear();
    }

    /**
     * A cached clip returns the same list object, so seeds that the background work fills later
     * also show up in lists returned earlier.
     */
    public List<ThumbnailSeed> generateThumbnails(VLClip clip) {
        ThumbnailSet tset = getThumbnailSet(clip);
        if (tset != null) {
            return tset.getSeedList();
        }

        // For example, a 1920×1080 clip gives about 1.78, so the thumbnail width is
        // Thumbnail_Height × 1.78, truncated to an int.
        double aspectRatio = clip.getOrgSize().width / clip.getOrgSize().height;

        CGSize thumbSize = new CGSize((int)(Thumbnail_Height * aspectRatio), Thumbnail_Height);

        // 썸네일 간격 산출
        CMTime period;
        if (clip.isPhoto() || clip.isBlank()) {
            period = CMTime.kZero();
        }
        else {
            // The period is 5% of the duration, raised to at least THUMB_MIN_PERIOD and then
            // scaled by the aspect ratio, so wider thumbnails sit further apart in time. For a 100
            // s clip at 1.78 this is 5 s × 1.78 ≈ 8.9 s, provided the minimum is below 5 s.
            period = CMTime.max(VimoModuleConfig.THUMB_MIN_PERIOD, clip.getOrgDuration().times(0.05)).times(aspectRatio);
        }

        tset = new ThumbnailSet(clip, period, thumbSize);
        // The set is registered before the work is queued, so a repeat call returns this set
        // instead of building another.
        addThumbnailSet(clip, tset);

        // 미리 정해놓은 초기 썸네일이 있으면 좀더 빠른 반응을 위해서 거기에서 복사해 두자.
        Bitmap defaultThumbnail = generateFirstThumbnail(clip, thumbSize);
        // The copy shows in every seed until a decoded frame replaces it. When the clip has no
        // first thumbnail, the seeds stay empty.
        tset.setDefaultThumbnail(defaultThumbnail);

        // 백그라운드에서 썸네일 생성하기
        ThumbGenWorkItem item = new ThumbGenWorkItem(clip, tset);
        mWorkQueue.enqueue(item, mWorkResultListener);

        return tset.getSeedList();
    }

    public void remove(VLClip clip) {
        if (clip == null)   return;

        mWorkQueue.cancel(clip.getIdentifier().toString());
        removeThumbnailSet(clip);
    }

    /**
     * Sets stay in the table with mIsLoadComplete still false, which is what lets resume find
     * them.
     */
    public void pause() {
        mWorkQueue.cancelAll();
    }

    /**
     * Seeds already decoded are skipped inside doInBackground through mIsLoaded, so a requeued
     * item only decodes the frames that remain.
     */
    public void resume() {
        for (ThumbnailSet tset : mThumbnailTable.values()) {
            if (tset != null && !tset.mIsLoadComplete){

                // 백그라운드에서 썸네일 생성하기
                ThumbGenWorkItem item = new ThumbGenWorkItem(tset.getClip(), tset);
                mWorkQueue.enqueue(item, mWorkResultListener);
            }
        }
    }

    private void addThumbnailSet(VLClip clip, ThumbnailSet tset) {
        synchronized (mThumbnailTable) {
            if (clip == null)   return;

            mThumbnailTable.put(clip.getIdentifier().toString(), tset);
        }
    }

    private void removeThumbnailSet(VLClip clip) {
        synchronized (mThumbnailTable) {
            if (clip == null)   return;

            mThumbnailTable.remove(clip.getIdentifier().toString());
        }
    }

    private ThumbnailSet getThumbnailSet(VLClip clip) {
        synchronized (mThumbnailTable) {
            if (clip == null)   return null;

            return  mThumbnailTable.get(clip.getIdentifier().toString());
        }
    }

    private static class ThumbGenWorkItem extends VLWorkQueue.VLWorkItem {

        public VLClip mTargetClip;
        public ThumbnailSet mTset;

        public static final int FAILURE = -1;
        public static final int SUCCESS = 1;
        public static final int CANCELED = 2;

        public ThumbGenWorkItem(VLClip clip, ThumbnailSet tset) {
            this.mTargetClip = clip;
            this.mTset = tset;
        }

        // MediaMetadataRetriever.release declares IOException from API 29 on; nothing is left to undo then.
        private static void release(MediaMetadataRetriever retriever) {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int doInBackground() {
            if (mTargetClip == null) {
                return FAILURE;
            }

            List<ThumbnailSeed> seedList = this.mTset.getSeedList();

            // A photo's set holds exactly one seed at time zero, which gets its own copy of the
            // clip's first thumbnail.
            if (mTargetClip.isPhoto()) {
                ThumbnailSeed seed = seedList.get(0);

                Bitmap thumbnail = mTargetClip.getFirstThumbnail().copy(mTargetClip.getFirstThumbnail().getConfig(), true);

                seed.mIsLoaded = true;
                seed.setThumbnail(thumbnail);
            }
            else if (mTargetClip.isGIF()) {
                // TODO: 보류
            }
            else if (mTargetClip.isVideo()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // If the source cannot be opened, the retriever is released and the item
                    // reports FAILURE without touching any seed.
                    retriever.setDataSource(mTargetClip.getAppliedSourcePath());
                }
                catch (Exception ex) {
                    ex.printStackTrace();

                    release(retriever);

                    return FAILURE;
                }

                // Cancellation is checked before each frame, so a cancel takes effect after at
                // most one more decode. Loaded seeds are skipped, which lets a resumed item
                // continue where it stopped.
                for (int i = 0, size = seedList.size(); i < size; ++i) {
                    if (this.isCanceled()) {
                        release(retriever);

                        return CANCELED;
                    }

                    ThumbnailSeed seed = seedList.get(i);
                    if (seed.mIsLoaded) {
                        continue;
                    }

                    // Converts seconds to the microseconds that getFrameAtTime expects; for
                    // example, 8.9 s becomes 8,900,000 µs.
                    long timeUS = (long) (1000000 * seed.mTime.getSeconds());
                    Bitmap thumbnail = createVideoThumbnail(retriever, timeUS, mTset.getThumbnailSize());

                    // The seed counts as loaded even when the frame came back null, and
                    // setThumbnail then passes null to the listener.
                    seed.mIsLoaded = true;
                    seed.setThumbnail(thumbnail);
                }

                release(retriever);
            }
            else if (mTargetClip.isBlank())  {

            }

            // GIF and blank clips reach this point without loading any seed and still report
            // SUCCESS.
            return SUCCESS;
        }

        @Override
        public String getUniqueID() {
            // Matches the table key, so cancel(clip identifier) in remove finds this item.
            return mTargetClip.getIdentifier().toString();
        }
    }

    /**
     * Copies the bitmap so the pool can recycle its own bitmaps without affecting the clip's first
     * thumbnail. Returns null when the clip or its thumbnail is missing.
     */
    private static Bitmap generateFirstThumbnail(VLClip clip, CGSize thumbSize) {
        Bitmap defaultThumbnail = null;

        if (clip != null && clip.getFirstThumbnail() != null) {
            defaultThumbnail = clip.getFirstThumbnail().copy(clip.getFirstThumbnail().getConfig(), true);
        }

        return defaultThumbnail;
    }

    private static Bitmap createVideoThumbnail(MediaMetadataRetriever retriever, long timeUS, CGSize thumbnailSize) {
        // OPTION_PREVIOUS_SYNC returns the sync frame at or just before the requested time.
        Bitmap thumbnail = retriever.getFrameAtTime(timeUS, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        if (thumbnail == null) {
            return null;
        }

        Bitmap newBitmap = BitmapUtil.genScaledBitmapByHeight(thumbnail, thumbnailSize.height);
        // The scaler may hand back the same object, so the original is recycled only when a new
        // bitmap was made.
        if (thumbnail != newBitmap) {
            thumbnail.recycle();
        }

        return newBitmap;
    }

    // ------------------------------------------------------------------------
    // Static Accessor
    // ------------------------------------------------------------------------
    static private ThumbnailPool gInstance = null;

    public static ThumbnailPool shared() {
        if (gInstance == null) {
            gInstance = new ThumbnailPool();
        }

        return gInstance;
    }

}
