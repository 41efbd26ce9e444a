/*
 * Video play unit that draws GIF frames onto a surface texture through GifDecoder.
 * configureInternal needs a texture set beforehand; it loads the file with a per-file cache path
 * and resizes the texture to the GIF's dimensions. seekToTime then maps timeline time to source
 * milliseconds and paints the matching frame straight away. The decoder is closed and cleared on a
 * failed load, on reset and on release.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units.impl

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff

import com.selvatix.vimo.manager.GIFCacheDirManager
import com.syletia.gifndk.GifDecoder
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceVideoPlayUnit
import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize

class VLPlayUnitGIFImpl : VLPlayUnitImpl(), VLInterfaceVideoPlayUnit {
    private fun debugMsg(msg: String): String {
        return "VLPlayUnitGIFImpl($mTag).$msg"
    }

    private var decoder: GifDecoder? = null

    private var mSurfaceTexture: VMSurfaceTexture? = null
    override fun getSurfaceTexture(): VMSurfaceTexture? = mSurfaceTexture

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        mSurfaceTexture = surfaceTexture
    }

    override fun configureInternal(): Boolean {
        val isSuper = super.configureInternal()
        if (!isSuper) return false

        var isSuccess = false
        // A texture must already be set, since loading resizes it and seeking draws into it.
        if (this.mSurfaceTexture == null) return false

        try {
            val gifPath = this.mediaItem!!.filePath
            if (gifPath == null) return false

            val cachePath = GIFCacheDirManager.cachePathFor(gifPath)
            decoder = GifDecoder()
            val isLoaded = decoder!!.vlLoad(gifPath, 30, 100, cachePath)
            if (isLoaded) {
                this.mSurfaceTexture!!.resize(CGSize(decoder!!.width, decoder!!.height))
                isSuccess = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // release the decoder when loading did not complete
        if (!isSuccess) {
            decoder?.vlClose()
            decoder = null
        }

        return isSuccess
    }

    override fun resetInternal() {
        super.resetInternal()
        decoder?.vlClose()
        decoder = null
    }

    override fun releaseInternal() {
        mSurfaceTexture = null
        decoder?.vlClose()
        decoder = null
        super.releaseInternal()
    }

    /**
     * Draws immediately instead of buffering, and needs a loaded decoder. If no frame exists for
     * the time, the method returns with mCurrentTime updated and the previous image left on the
     * texture.
     */
    override fun seekToTime(targetTime: CMTime) {
        this.mCurrentTime = targetTime.copy()

        val sourceTime = this.mediaItem!!.timeInSource(targetTime)
        val targetMs = sourceTime.milliseconds.toInt()
        val bitmap = decoder!!.getFrameAtTime(targetMs) ?: return

        val canvas = this.mSurfaceTexture?.lockCanvas()
        if (canvas != null) {
            // Clearing to transparent keeps the previous frame from showing through transparent
            // areas of the new one.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            this.mSurfaceTexture?.unlockCanvasAndPost(canvas)
        }
    }

    /**
     * There is no decoding position to rewind, because every seek picks its frame directly by
     * time.
     */
    override fun forceMoveToStart() {
        // nothing to do...
    }

    override fun moveToStart() {
        // nothing to do...
    }

    override fun debugString(builder: StringBuilder, depth: Int) {
        for (i in 0 until depth) builder.append("\t")
        builder.append("<VLPlayUnitGIFImpl")
        builder.append("\n state = ")
        builder.append(this.currentState)
        builder.append("/>\n")
    }

    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {
        // nothing to do...
    }
}
