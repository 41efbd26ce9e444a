/*
 * Video play unit for GIF files. configureInternal opens a GifDecoder on the item's file, using a
 * cache path derived from that file, and resizes the surface texture to the GIF's size. seekToTime
 * maps the target to source milliseconds, fetches that frame and draws it onto the texture's
 * canvas. A surface texture must be set before configuration. releaseInternal and resetInternal
 * close the decoder, and moveToStart and forceMoveToStart do nothing, since seekToTime fetches
 * every frame by time.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl

import android.graphics.Bitmap

import com.syletia.vimoutil.data_collection.LRUCache
import com.selvatix.vimo.manager.GIFCacheDirManager
import com.syletia.gifndk.GifDecoder
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceVideoPlayUnit
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize

class VLPlayUnitGIFImpl : VLPlayUnitImpl(), VLInterfaceVideoPlayUnit {
    private fun debugMsg(aMsg: String): String {
        return ("VLPlayUnitGIFImpl(" + mTag + ")." + aMsg)
    }

    private var mSurfaceTexture : VMSurfaceTexture? = null
    private var mDecoder : GifDecoder? = null

    //=== Overrides
    override fun configureInternal(): Boolean {
        if (!super.configureInternal()) {
            return false
        }
        if (mSurfaceTexture == null) {
            return false
        }
        try {
            this.mDecoder = GifDecoder()
            this.mDecoder?.vlLoad(mediaItem!!.filePath, 15, 100, GIFCacheDirManager.cachePathFor(mediaItem!!.filePath!!))
            // Sizes the texture to the GIF, so a frame drawn at the origin covers it exactly.
            mSurfaceTexture!!.resize(CGSize.CGSizeMake(mDecoder!!.width, mDecoder!!.height))
        } catch (e: Exception) {
            e.printStackTrace()
            // Closes a partly opened decoder so a failed configure holds no decoder.
            mDecoder?.vlClose()
            mDecoder = null
            return false
        }
        return true
    }

    override fun debugString(builder : StringBuilder, depth : Int) {
        for (i in 0 until depth) {
            builder.append("\t")
        }
        builder.append("<VLPlayUnitGIFImpl")
        builder.append("\n state = ").append(currentState)
        builder.append("/>\n")
    }

    override fun forceMoveToStart() {
    }

    override fun getSurfaceTexture() : VMSurfaceTexture? {
        return mSurfaceTexture
    }

    override fun moveToStart() {
    }

    override fun releaseInternal() {
        mSurfaceTexture = null
        mDecoder?.vlClose()
        mDecoder = null
        super.releaseInternal()
    }

    override fun resetInternal() {
        // Unlike releaseInternal, this closes the decoder but keeps the surface texture, so only
        // configuration has to be repeated.
        super.resetInternal()
        mDecoder?.vlClose()
        mDecoder = null
    }

    override fun seekToTime(targetTime : CMTime) {
        mCurrentTime = targetTime.copy()
        var timeInSource = mediaItem!!.timeInSource(targetTime)
        // For example, a source time of 1.25 s gives frame time 1250.
        var idx = timeInSource.milliseconds.toInt()
        val bitmap = mDecoder!!.getFrameAtTime(idx)
        val sourceCanvas = mSurfaceTexture!!.lockCanvas()
        sourceCanvas!!.drawBitmap(bitmap, 0f, 0f, null)
        mSurfaceTexture!!.unlockCanvasAndPost(sourceCanvas)

        // Recycled only after unlockCanvasAndPost, once its pixels have been drawn onto the
        // canvas.
        bitmap.recycle()
    }

    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {
    }

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        mSurfaceTexture = surfaceTexture
    }
}
