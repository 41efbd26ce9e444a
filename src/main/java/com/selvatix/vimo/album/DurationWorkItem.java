/*
 * Queue work that reads a media item's video duration from its path with MediaUtil, writes it into
 * the item's duration field, and always returns SUCCESS. Each instance takes the next value of a
 * static counter as its id, starting at "1".
 */
package com.selvatix.vimo.album;

import com.selvatix.vimo.utils.workqueue.VLWorkQueue;
import com.syletia.vimoutil.MediaUtil;

public class DurationWorkItem extends VLWorkQueue.VLWorkItem {

    public static final int SUCCESS = 1;
    /**
     * Counted separately from ThumbnailWorkItem's counter, so ids of the two kinds can be equal.
     */
    public static int gIDCounter = 1;

    private AlbumMediaItem mMediaItem;
    private String mUniqueID;

    public DurationWorkItem(AlbumMediaItem mediaItem) {
        super();

        this.mMediaItem = mediaItem;
        this.mUniqueID = String.valueOf(gIDCounter++);
    }

    @Override
    public int doInBackground() {
        mMediaItem.duration = MediaUtil.getVideoDuration(mMediaItem.path);
        return SUCCESS;
    }

    @Override
    public String getUniqueID() {
        return mUniqueID;
    }
}
