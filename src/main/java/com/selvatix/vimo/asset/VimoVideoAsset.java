/*
 * Backs a video file with a lazily opened DRMediaPlayerItem for playback and an
 * FFThumbnailGenerator for preview frames. load opens the item through getItem, records the
 * video's size and duration, defaults timeRange to the whole video and gives the item a copy of
 * it. A failed open marks the asset invalid, so isAvailable reports false. Thumbnail times are
 * relative to timeRange.start, and results from the generator's listener methods go to the stored
 * callback; the generator is closed when a batch finishes, on cancel and on release, and is
 * recreated on the next request.
 */
package com.selvatix.vimo.asset;

import android.graphics.Bitmap;
import android.net.Uri;

import com.selvatix.drmedia.DRMediaPlayerItem;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.ffmpeg.FFThumbnailGenerator;
import com.selvatix.vimo.utils.data.Size;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

/**
 * Video Asset.
 */

public class VimoVideoAsset extends VimoVisualAsset implements FFThumbnailGenerator.FFThumbnailGeneratorListener {

    protected DRMediaPlayerItem item;
    protected FFThumbnailGenerator thumbnailGenerator;

    /**
     * Set by getItem when the file is unavailable or has no video decoder; nothing in this class
     * clears it.
     */
    protected boolean invalid = false;

    public VimoVideoAsset() {
        super();
    }

    public void initWithUri(Uri uri) {
        super.initWithUri(uri);
        load();
    }

    public void initString(String assetFilePath) {
        // The path is set directly, without the base Uri initialization, and the item is then
        // opened.
        this.path = assetFilePath;
        load();
    }

    public void initWithRepresentation(NSDictionary representation) {
        super.initWithRepresentation(representation);
    }

    public Bitmap thumbnail(Size size, long time) {
        if(thumbnailGenerator == null) {
            // The generator keeps the size from the call that created it; later calls with another
            // size reuse it until it is closed.
            thumbnailGenerator = new FFThumbnailGenerator(path, size.width, size.height);
        }

        // With timeRange.start 2000 and time 500, the frame at 2500 in the file is requested.
        return thumbnailGenerator.getThumbnailAtTime(timeRange.start + time);
    }

    @Override
    public void thumbnails(Size size, ArrayList<Long> times, Callback callback) {
        if(thumbnailGenerator == null) {
            thumbnailGenerator = new FFThumbnailGenerator(path, size.width, size.height);
        }

        // The times are copied, so later changes to the caller's list do not reach the generator.
        ArrayList<Long> requestTimes = new ArrayList<Long>();

        for(int i=0; i < times.size(); i++) {
            requestTimes.add(times.get(i));
        }

        // Only one callback is kept; results of any batch still running go to the newest one.
        this.callback = callback;

        thumbnailGenerator.generateCGImagesAsynchronouslyForTimes(requestTimes, this);
    }

    public DRMediaPlayerItem getItem() {
        if (item == null) {

            // An unavailable base asset or a missing decoder leaves item null and marks the asset
            // invalid; the next call tries to open it again because item is still null.
            if(super.isAvailable() == false) {
                invalid = true;
                return null;
            }

            item = new DRMediaPlayerItem(this.path);

            if(item.mVideoDecoder == null) {
                item = null;
                invalid = true;
                return null;
            }

            // Size and duration are read from the opened file.
            size = new Size(item.getWidth(), item.getHeight());
            duration = item.getDuration();

            // This shares the asset's range object; load then replaces it with a copy.
            if(timeRange != null)
                item.mTimeRange = timeRange;
        }

        return item;
    }

    public void load() {
        super.load();

        if (getItem() != null) {
            // With no range set yet, the whole video is used: a duration of 10000 gives start 0
            // and duration 10000.
            if(timeRange == null)
                timeRange = new DRMediaTimeRange(0, duration);

            // A copy, so later edits to timeRange do not move the player's range;
            // setVideoTimeRange updates it explicitly.
            item.mTimeRange = new DRMediaTimeRange(timeRange.start, timeRange.duration);
        }
    }

    public void release() {
        super.release();

        // Item and generator are both recreated lazily, by getItem and by the thumbnail calls.
        if (item != null) {
            item.release();
            item = null;
        }

        if(thumbnailGenerator != null) {
            thumbnailGenerator.close();
            thumbnailGenerator = null;
        }
    }

    @Override
    public void cancelThumbnails() {
        super.cancelThumbnails();

        if(thumbnailGenerator != null) {
            thumbnailGenerator.close();
            thumbnailGenerator = null;

        }
    }

    @Override
    public void generatorFinish() {
        // The generator is closed after each finished batch and rebuilt on the next request.
        if(thumbnailGenerator != null) {
            thumbnailGenerator.close();
            thumbnailGenerator = null;
        }

        if(callback != null)
            callback.generatorFinish();
    }

    // FFThumbnailGeneratorListener
    @Override
    public void ffThumbnailGeneratorGeneratedThumbnail(FFThumbnailGenerator thumbnailGenerator, long requestTime, Bitmap bitmap) {

        if(callback != null)
            callback.loadThumbnailComplete(this, bitmap, requestTime);

    }

    @Override
    public boolean isAvailable() {
        boolean ret = super.isAvailable();

        if(ret) {
            // An asset marked invalid stays unavailable even when the base check passes.
            ret = !invalid;
        }

        return ret;
    }

    public void setVideoTimeRange(DRMediaTimeRange timeRange) {
        // Edits the item's range in place and does nothing before the item is opened.
        if(item != null) {
            if(item.mTimeRange == null)
                item.mTimeRange = new DRMediaTimeRange(0, 0);

            item.mTimeRange.start = timeRange.start;
            item.mTimeRange.duration = timeRange.duration;
        }
    }

    public FFThumbnailGenerator getThumbnailGenerator() {
        return thumbnailGenerator;
    }
}
