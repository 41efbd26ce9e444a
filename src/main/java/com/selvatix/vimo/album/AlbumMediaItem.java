/*
 * Holds one media entry copied from a MediaStore row, plus status fields and a comparator that
 * orders items newest first.
 */
package com.selvatix.vimo.album;

import android.net.Uri;

import java.util.Comparator;

public class AlbumMediaItem {

    public static final int VALUE_READY = 2;
    public static final int VALUE_NOT_READY = 1;
    public static final int VALUE_UNAVAILABLE = -1;

    public static final int AlbumMediaType_Photo = 0;
    public static final int AlbumMediaType_Video = 1;
    public static final int AlbumMediaType_Blank = 2;

    public int index;

    public Uri uri;
    public long id = -1;
    public long addTime;
    public String path;
    public String displayName;
    public String bucketID;
    public String bucketDisplayName;
    public long duration;
    public int mediaType;

    public int mThumbnailStatus = VALUE_NOT_READY;
    public int mDurationStatus = VALUE_NOT_READY;

    public AlbumMediaItem() {
    }

    public boolean isGIF() {
        // Case-sensitive check on the file path, made only for photos; a photo item's path must be
        // non-null.
        return ((mediaType == AlbumMediaType_Photo) && (path.endsWith(".gif")));
    }

    public static class ComparatorRecent implements Comparator<AlbumMediaItem> {
        @Override
        public int compare(AlbumMediaItem o1, AlbumMediaItem o2) {
            // Sorts descending by addTime: compare returns 1 when o2 is newer, so for times 100
            // and 200 the item at 200 sorts first.
            if (o2.addTime == o1.addTime) {
                return 0;
            } else if (o2.addTime > o1.addTime) {
                return 1;
            } else {
                return -1;
            }
        }
    }

}
