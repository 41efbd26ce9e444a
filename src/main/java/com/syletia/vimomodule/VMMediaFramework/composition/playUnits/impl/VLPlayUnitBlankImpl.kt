/*
 * Video play unit that decodes nothing. It only holds a surface texture supplied from outside,
 * refuses to configure until one has been set, drops it on release, and ignores the image cache.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl

import android.graphics.Bitmap

import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceVideoPlayUnit
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture

class VLPlayUnitBlankImpl : VLPlayUnitImpl(), VLInterfaceVideoPlayUnit {
    private var mSurfaceTexture : VMSurfaceTexture? = null

    override fun configureInternal(): Boolean {
        if (!super.configureInternal()) {
            return false
        }
        // Configuration fails, without error, until setSurfaceTexture has given it a texture.
        if (mSurfaceTexture == null) {
            return false
        }
        return true
    }

    override fun releaseInternal() {
        mSurfaceTexture = null
        super.releaseInternal()
    }

    override fun getSurfaceTexture() : VMSurfaceTexture? {
        return mSurfaceTexture
    }

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        mSurfaceTexture = surfaceTexture
    }

    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {
    }
}
