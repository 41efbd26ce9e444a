/*
 * Shows a single still image through a play unit: when the configuration is committed, it loads
 * the bitmap for the item's file path and draws it once onto the assigned surface texture. The
 * loaded bitmap goes through an optional shared LRU cache keyed by file path. setSurfaceTexture,
 * and setImageCache if used, must be called before commitConfig. moveToStart and forceMoveToStart
 * do nothing, so the drawn frame stays as it is.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units.impl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.vl_media_framework.composition.items.VLImageItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceVideoPlayUnit
import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize

class VLPlayUnitImageImpl : VLPlayUnitImpl(), VLInterfaceVideoPlayUnit {
    private var mSurfaceTexture: VMSurfaceTexture? = null
    /**
     * Set by setImageCache and keyed by file path; when it is null, every configure loads from
     * file and nothing is stored.
     */
    private var bitmapCache: LRUCache<String, Bitmap>? = null

    private fun debugMsg(detail: String): String {
        return "VLPlayUnitImageImpl($mTag).$detail"
    }

    override fun configureInternal(): Boolean {
        if (!super.configureInternal()) {
            return false
        }
        // A surface texture must be set before commitConfig; without one the base class marks the
        // unit as STATE_ERROR and no image is loaded.
        if (mSurfaceTexture == null) {
            return false
        }
        loadImageContent()
        return true
    }

    override fun releaseInternal() {
        mSurfaceTexture = null
        super.releaseInternal()
    }


    override fun moveToStart() {
    }

    override fun forceMoveToStart() {
    }

    override fun debugString(
        builder: StringBuilder,
        depth: Int
    ) {
        for (i in 0 until depth) {
            builder.append("\t")
        }
        builder.append("<VLPlayUnitImageImpl")


        builder.append("\n state=")
        builder.append(getCurrentState())
        builder.append("/>" + "\n")
    }

    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {
        bitmapCache = cache
    }


    private fun loadImageContent() {

        // Returns when no item is set; an item of another type makes the cast throw instead.
        val item = getMediaItem() as VLImageItem? ?: return

        val bitmap: Bitmap? =
            if (item.filePath != null) {
                val cacheKey = item.filePath
                // Load from file only when the cache has no entry for this path.
                var cached: Bitmap? = bitmapCache?.get(cacheKey)
                if (cached == null) {
                    cached = BitmapUtil.loadBitmap(
                        item.filePath,
                        item.maxSizeConstraint,
                        true
                    )
                    bitmapCache?.put(cacheKey, cached)
                }
                cached
            } else {
                null
            }

        if (bitmap == null) {
            Log.d("choi", "VMVideoPlayUnit() - 이미지를 읽어올 수 없습니다 - ${item.filePath}")
            return
        }

        mSurfaceTexture?.apply {
            // The texture takes the bitmap's own pixel size, so drawing at 0,0 covers it exactly:
            // a 1920x1080 bitmap gives a 1920x1080 texture.
            resize(CGSize(bitmap.width, bitmap.height))
            Thread.sleep(3)
            val canvas: Canvas?
            canvas = lockCanvas()
            // If the canvas cannot be locked, nothing is drawn and configureInternal still returns
            // true.
            if (canvas != null) {
                // CLEAR wipes any earlier frame first, so the bitmap's transparent pixels show
                // nothing behind them.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                canvas.drawBitmap(bitmap, 0f, 0f, null)

                unlockCanvasAndPost(canvas)
            }
        }
    }

    // region VLInterfaceVideoPlayUnit impl.

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        mSurfaceTexture = surfaceTexture
    }

    override fun getSurfaceTexture(): VMSurfaceTexture? {
        return mSurfaceTexture
    }

    // endregion
}
