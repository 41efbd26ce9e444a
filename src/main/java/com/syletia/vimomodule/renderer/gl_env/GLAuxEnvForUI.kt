package com.syletia.vimomodule.renderer.gl_env

import android.opengl.EGL14

import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_context.GLFullContext
import com.syletia.vimomodule.renderer.gl_renderer.VLFrameRenderer
import com.syletia.vimomodule.renderer.gl_util.GLDispatcher
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimoutil.util.CGSize

/**
 * The aux environment for UI previews: one renderer on the aux context and its own GL thread,
 * drawing into whichever window surface a cell hands in. Each cell owns its EGLSurfaceWrapper
 * (made and released here), so many cells share the one context.
 */
class GLAuxEnvForUI(
    val glCtx: GLFullContext,
    private val glThread: GLDispatcher = GLDispatcher("aux_gl_thread")
) {
    private val renderer: VLFrameRenderer = VLFrameRenderer(glCtx)

    init {
        glThread.runSync {
            glCtx.makeCurrent(EGL14.EGL_NO_SURFACE)
            renderer.prepare()
        }
    }

    /**
     * Wraps a window surface (Surface or SurfaceTexture) of width x height for drawing.
     */
    fun createEGLSurface(surface: Any, width: Int, height: Int, aspectRatio: Float): EGLSurfaceWrapper {
        var wrapper = EGLSurfaceWrapper.EGL_NO_SURFACE
        glThread.runSync {
            wrapper = EGLSurfaceWrapper(glCtx.createWindowSurface(surface), CGSize(width, height), aspectRatio, true)
        }
        return wrapper
    }

    fun releaseEGLSurface(eglSurface: EGLSurfaceWrapper) {
        if (eglSurface == EGLSurfaceWrapper.EGL_NO_SURFACE) return
        eglSurface.isSurfaceTextureValid = false
        glThread.runSync {
            if (glCtx.getCurrentSurface() == eglSurface.eglSurface) {
                glCtx.makeCurrent(EGL14.EGL_NO_SURFACE)
            }
            glCtx.releaseSurface(eglSurface.eglSurface)
        }
    }

    /**
     * Queues one frame for eglSurface; a high-priority frame goes ahead of the waiting ones.
     * onComplete runs on the GL thread after the frame was swapped; a surface that cannot be
     * drawn (released, zero-sized) is skipped without it.
     */
    fun drawFrameToSurfaceAsync(
        eglSurface: EGLSurfaceWrapper,
        renderInput: RenderInputDataV2,
        isHighPriority: Boolean = false,
        onComplete: (() -> Unit)? = null
    ) {
        val task = {
            if (eglSurface.canDraw) {
                renderer.surfaceSize = eglSurface.surfaceSize
                renderer.aspectRatio = eglSurface.aspectRatio
                glCtx.makeCurrent(eglSurface.eglSurface)
                renderer.drawFrameToSurface(renderInput)
                onComplete?.invoke()
            }
        }
        if (isHighPriority) glThread.runAsyncFirst(task) else glThread.runAsync(task)
    }
}
