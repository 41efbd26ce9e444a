package com.selvatix.vimo.utils.media;

/**
 * The older app name of com.syletia.vimoutil.media.MediaInfo.
 */
public class MediaInfo {
    /** Clockwise rotation in degrees written in the image's EXIF data. */
    public static int getExifOrientation(String path) {
        return com.syletia.vimoutil.media.MediaInfo.getExifOrientation(path);
    }
}
