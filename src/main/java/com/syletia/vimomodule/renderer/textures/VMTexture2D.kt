package com.syletia.vimomodule.renderer.textures

import android.opengl.GLES20
import com.syletia.vimoutil.util.CGSize
import java.nio.Buffer

/**
 * A GL_TEXTURE_2D of the given size, optionally filled from data. It is also a render target:
 * a render unit binds its framebuffer and resizes it to the output size first.
 */
open class VMTexture2D @JvmOverloads constructor(
    size: CGSize,
    private val internalFormat: Int = GLES20.GL_RGBA,
    private val format: Int = GLES20.GL_RGBA,
    data: Buffer? = null
) : VMBaseTexture(size, false) {

    var framebufferId: Int = 0
        private set

    init {
        mTextureId = genTextureId()
        allocate(data)
    }

    protected fun allocate(data: Buffer?) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, mSize.width.toInt(), mSize.height.toInt(),
            0, format, GLES20.GL_UNSIGNED_BYTE, data)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * Reallocates the storage when the size differs; the contents are undefined afterwards.
     */
    fun resize(size: CGSize) {
        if (size == mSize) return
        mSize = size.copy()
        allocate(null)
    }

    /**
     * Binds this texture as the colour attachment of its own framebuffer, made on first use.
     */
    fun bindAsRenderTarget() {
        if (framebufferId == 0) {
            val ids = IntArray(1)
            GLES20.glGenFramebuffers(1, ids, 0)
            framebufferId = ids[0]
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, mTextureId, 0)
    }

    override fun release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
        }
        framebufferId = 0
        super.release()
    }
}
