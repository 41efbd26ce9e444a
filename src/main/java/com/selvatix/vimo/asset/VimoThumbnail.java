/*
 * Declares how an asset supplies preview bitmaps: one at a time synchronously for a size and time,
 * or one or many delivered through ThumbnailListener together with their times.
 */
package com.selvatix.vimo.asset;

import android.graphics.Bitmap;

import com.selvatix.vimo.utils.data.Size;

import java.util.ArrayList;

/**
 * Vimo Thumbnail Interface.
 */

public interface VimoThumbnail
{
    public interface ThumbnailListener {
        public void thumbnailLoaded(Bitmap bitmap, long time);
    }

    Bitmap thumbnail(Size size, long time);

    void thumbnail(Size size, long time, ThumbnailListener listener);

    void thumbnails(Size size, ArrayList<Long> times, ThumbnailListener listener);
}
