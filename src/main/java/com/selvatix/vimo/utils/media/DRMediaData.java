/*
 * Queries the media store once, in the constructor, for either the video or the image collection,
 * newest first, and turns each row into a DRMediaDataItem in a list. getMediaDataList returns that
 * list itself, not a copy. close() swaps in a fresh empty list, so a list a caller already holds
 * keeps its items.
 */
package com.selvatix.vimo.utils.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The device's photos (type 0) or videos (type 1) in the media store, newest first, read once when
 * made. close() lets the list go.
 */
public class DRMediaData {
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;

    private ArrayList<DRMediaDataItem> mediaDataList = new ArrayList<>();

    public DRMediaData(int type, ContentResolver resolver) {
        // Any type other than TYPE_VIDEO reads the image collection, not just TYPE_PHOTO.
        Uri collection = type == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The loop reads columns by index, so this order matters: index 4 (duration) exists only
        // in the video projection.
        String[] projection = type == TYPE_VIDEO
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = resolver.query(collection, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty without an error.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Photos get 0 because their projection has no fifth column.
                long duration = type == TYPE_VIDEO ? cursor.getLong(4) : 0;
                mediaDataList.add(new DRMediaDataItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), duration, cursor.getLong(3)));
            }
        } finally {
            // In finally, the cursor is closed even if a read fails partway through the loop.
            cursor.close();
        }
    }

    public ArrayList<DRMediaDataItem> getMediaDataList() {
        return mediaDataList;
    }

    public void close() {
        mediaDataList = new ArrayList<>();
    }
}
