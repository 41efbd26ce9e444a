/*
 * Adds video output to a play unit: the surface texture it draws into and a shared bitmap cache.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits

import android.graphics.Bitmap

import com.selvatix.vimo.utils.caches.LRUCache
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture

interface VLInterfaceVideoPlayUnit {
    var surfaceTexture: VMSurfaceTexture?
    fun setImageCache(cache: LRUCache<String, Bitmap>?)
}
