/*
 * Video play unit with no decoder that only holds a surface texture. Configuration succeeds only
 * when the base configuration succeeds and a texture was already set, so setSurfaceTexture must be
 * called before configuring.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units.impl

import android.graphics.Bitmap

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceVideoPlayUnit
import com.syletia.vimoutil.data_collection.LRUCache

class VLPlayUnitBlankImpl : VLPlayUnitImpl(), VLInterfaceVideoPlayUnit {

    private var mSurfaceTexture: VMSurfaceTexture? = null
    override fun getSurfaceTexture(): VMSurfaceTexture? = mSurfaceTexture

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        mSurfaceTexture = surfaceTexture
    }

    override fun configureInternal(): Boolean {
        val isSuper = super.configureInternal()
        if (!isSuper) return false

        var isSuccess = false
        if (this.mSurfaceTexture != null) {
            isSuccess = true
        }
        return isSuccess
    }

    /**
     * The texture reference is dropped before the base release runs.
     */
    override fun releaseInternal() {
        mSurfaceTexture = null
        super.releaseInternal()
    }

    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {
        // nothing to do...
    }
}
