package com.selvatix.vimo.utils.media;

import android.content.ContentResolver;
import android.net.Uri;

import com.selvatix.vimo.utils.data.DRSize;
import com.syletia.vimoutil.util.CGSize;

/**
 * The older app name of com.syletia.vimoutil.media.MediaInfo.
 */
public class MediaInfo {
    /** Clockwise rotation in degrees written in the image's EXIF data. */
    public static int getExifOrientation(String path) {
        return com.syletia.vimoutil.media.MediaInfo.getExifOrientation(path);
    }

    /** Pixel size of the image file as stored. */
    public static DRSize getImageOriginalSize(String path) {
        CGSize size = com.syletia.vimoutil.media.MediaInfo.getImageOriginalSize(path);
        return new DRSize((int) size.width, (int) size.height);
    }

    public static Uri getUriFromPath(ContentResolver resolver, String path) {
        return com.syletia.vimoutil.media.MediaInfo.getUriFromPath(resolver, path);
    }

    public static Uri getVideoUriFromPath(ContentResolver resolver, String path, long id) {
        return com.syletia.vimoutil.media.MediaInfo.getVideoUriFromPath(resolver, path, id);
    }
}
