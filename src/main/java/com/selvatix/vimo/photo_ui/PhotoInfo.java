/*
 * Plain data holder that ties a photo's path and id to its bitmap and asset.
 */
package com.selvatix.vimo.photo_ui;

import android.graphics.Bitmap;

import com.selvatix.vimo.asset.VimoAsset;

public class PhotoInfo {
    public String path;
    public long    id;

    public Bitmap    bitmap;

    public VimoAsset asset;
}
