package com.syletia.vimomodule.vl_media_framework.composition.play_units;

import android.graphics.Bitmap;

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.data_collection.LRUCache;

/**
 * Settings are passed down to whichever implementation the unit currently holds.
 */
public interface VLInterfaceVideoPlayUnit {
    VMSurfaceTexture getSurfaceTexture();

    void setSurfaceTexture(VMSurfaceTexture surfaceTexture);

    void setImageCache(LRUCache<String, Bitmap> cache);

    /** The cache set by setImageCache, for units that keep it. */
    default LRUCache<String, Bitmap> getImageCache() {
        return null;
    }
}
