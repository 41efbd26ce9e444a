package com.syletia.vimomodule.renderer.textures

import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLES20
import android.opengl.GLUtils
import com.syletia.vimoutil.util.CGSize

/**
 * A 2D texture whose pixels come from a Bitmap. reBitmap swaps the source; updateTexImage uploads
 * it (on the GL thread).
 */
class VMBitmapTexture2D(size: CGSize) : VMTexture2D(size) {
    var bitmapObject: Bitmap? = null
        private set

    constructor(bitmap: Bitmap) : this(CGSize(bitmap.width, bitmap.height)) {
        bitmapObject = bitmap
    }

    fun reBitmap(bitmap: Bitmap) {
        bitmapObject = bitmap
    }

    /**
     * Drops the bitmap reference once its pixels are uploaded; the texture keeps them.
     */
    fun releaseBitmap() {
        bitmapObject = null
    }

    /**
     * A canvas over the current bitmap (a mutable one), to draw on before the next upload.
     */
    fun getCanvas(): Canvas? = bitmapObject?.let { Canvas(it) }

    override fun updateTexImage() {
        val bitmap = bitmapObject ?: return
        if (bitmap.isRecycled) return
        val size = CGSize(bitmap.width, bitmap.height)
        if (size != mSize) resize(size)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }
}
