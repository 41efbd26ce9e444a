/*
 * Owns a GL dispatch thread, a GL context (the main one unless another is given), an EGL window
 * surface and a frame renderer, and runs their GL work on that thread. prepareEGLSurface and
 * prepareRenderer may be called in either order: whichever comes second passes the surface size
 * and aspect ratio to the renderer and makes the surface current. Draw calls reach the renderer
 * only while one exists and the surface wrapper reports it can draw; otherwise they do nothing or
 * return null. release tears down the renderer, then the surface, then the thread.
 */
package com.syletia.vimomodule.renderer.gl_env

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLSurface

import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_context.GLContextManager
import com.syletia.vimomodule.renderer.gl_context.GLFullContext
import com.syletia.vimomodule.renderer.gl_renderer.VLFrameRenderer
import com.syletia.vimomodule.renderer.gl_util.GLDispatcher
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize

class GLMainEnv(
    glCtx: GLFullContext? = GLContextManager.mainContext,
    var glThread: GLDispatcher?= GLDispatcher("main_gl_thread"),
    var eglSurfaceWrapper: EGLSurfaceWrapper = EGLSurfaceWrapper.EGL_NO_SURFACE
) {

    // a null context means the main one
    val glCtx: GLFullContext = glCtx ?: GLContextManager.mainContext
    var renderer: VLFrameRenderer? = null
    /**
     * Held as a copy so later changes to the caller's object do not reach renderers built from it.
     */
    private var globalBgColor: ColorInfo = ColorInfo.TRANSPARENT()

    /**
     * Returns only once the GL thread has run an empty task; does nothing after release has
     * cleared glThread.
     */
    @Synchronized
    fun flush() {
        glThread?.runSync { }
    }

    fun isRendererReady(): Boolean {
        return renderer != null
    }

    private fun isEGLSurfaceReady(): Boolean {
        return eglSurfaceWrapper != EGLSurfaceWrapper.EGL_NO_SURFACE
    }

    /**
     * Both conditions are needed: a renderer with no drawable surface, or a surface with no
     * renderer, has nothing to draw.
     */
    private val canDrawToSurface: Boolean get() = isRendererReady() && eglSurfaceWrapper.canDraw

    @Synchronized
    fun allocMediaTexture(): VMSurfaceTexture? {
        return glCtx.mediaTexPool.poll()
    }

    @Synchronized
    fun reclaimMediaTexture(mediaTexture: VMSurfaceTexture?) {
        glCtx.mediaTexPool.reclaim(mediaTexture)
    }

    @Synchronized
    fun drawFrameToSurfaceSync(renderInput: RenderInputDataV2) {
        // Checked on the caller's thread before blocking, so an unready environment costs no trip
        // to the GL thread.
        if (canDrawToSurface.not()) return
        glThread?.runSync {
            renderer?.drawFrameToSurface(renderInput)
        }
    }

    @Synchronized
    fun drawFrameToSurfaceAsync(renderInput: RenderInputDataV2) {
        glThread?.runAsync {
            // Checked inside the task rather than before queuing it, because the renderer or
            // surface may be released before the task runs.
            if (canDrawToSurface.not()) return@runAsync
            renderer?.drawFrameToSurface(renderInput)
        }
    }

    @Synchronized
    fun drawFrameToSurfaceAsyncReplaceable(renderInput: RenderInputDataV2) {
        glThread?.issueReplaceable {
            if (canDrawToSurface.not()) return@issueReplaceable
            renderer?.drawFrameToSurface(renderInput)
        }
    }

    /****
     * 성공시 비트맵이 리턴되고 실패시 null이 리턴됨.
     */
    @Synchronized
    fun drawFrameToBitmapSync(renderInput: RenderInputDataV2): Bitmap? {
        if (canDrawToSurface.not()) return null
        // Set inside the GL task; stays null if glThread is null or the renderer is gone.
        var ret: Bitmap? = null
        glThread?.runSync {
            ret = renderer?.drawFrameToBitmap(renderInput)
        }
        return ret
    }


    @Synchronized
    fun prepareRenderer() {
        if (isRendererReady()) return
        // If no surface is prepared yet, size and aspect ratio come from the empty wrapper and are
        // replaced later by prepareEGLSurface.
        renderer = VLFrameRenderer(glCtx).apply {
            defaultBGColor = globalBgColor.copy()
            surfaceSize = eglSurfaceWrapper.surfaceSize
            aspectRatio = eglSurfaceWrapper.aspectRatio
        }
        glThread?.runSync {
            // The context must be current on the GL thread before prepare issues any GL calls.
            glCtx.makeCurrent(eglSurfaceWrapper.eglSurface)
            renderer?.prepare()
        }
    }

    @Synchronized
    fun releaseRenderer() {
        if (isRendererReady().not()) return
        glThread?.runSync {
            // Detaches the surface before the renderer frees its GL objects, then leaves no
            // context current.
            glCtx.makeCurrent(EGL14.EGL_NO_SURFACE)
            renderer?.release()
            renderer = null
            glCtx.makeNothingCurrent()
        }
    }

    @Synchronized
    fun prepareEGLSurface(surface: Any, width: Int, height: Int, intendedAspectRatio: Float) {
        // A second call while a surface exists is ignored, so the old surface must be released
        // first.
        if (isEGLSurfaceReady()) return

        val eglSurface: EGLSurface = glCtx.createWindowSurface(surface)

        eglSurfaceWrapper = EGLSurfaceWrapper(
            eglSurface = eglSurface,
            surfaceSize = CGSize(width, height),
            aspectRatio = intendedAspectRatio,
            isSurfaceTextureValid = true
        )

        // Only an existing renderer needs updating; one created later reads these values in
        // prepareRenderer.
        if (isRendererReady()) {
            renderer?.surfaceSize = eglSurfaceWrapper.surfaceSize
            renderer?.aspectRatio = eglSurfaceWrapper.aspectRatio
            glThread?.runSync {
                glCtx.makeCurrent(eglSurfaceWrapper.eglSurface)
            }
        }
    }

    @Synchronized
    fun releaseEGLSurface() {
        if (eglSurfaceWrapper.isSurfaceTextureValid.not()) return
        // Cleared before the GL work, so a repeated call returns early instead of releasing the
        // same surface twice.
        eglSurfaceWrapper.isSurfaceTextureValid = false
        glThread?.runSync {
            if (isRendererReady()) {
                // Without a renderer the surface was never made current here, so there is nothing
                // to detach.
                glCtx.makeCurrent(EGL14.EGL_NO_SURFACE)
            }
            glCtx.releaseSurface(eglSurfaceWrapper.eglSurface)
            eglSurfaceWrapper = EGLSurfaceWrapper.EGL_NO_SURFACE
        }
    }

    val surfaceSize: CGSize get() = eglSurfaceWrapper.surfaceSize

    fun release() {
        // Renderer first, since its release makes the context current and needs the thread, which
        // is released last.
        releaseRenderer()
        releaseEGLSurface()
        glThread?.release()
        glThread = null
    }

    fun setGlobalBgColor(bgColor: ColorInfo) {
        // Kept for renderers created later by prepareRenderer(), and given to the current one: the
        // preview and the video generator set the project's colour just after prepareRenderer().
        this.globalBgColor = bgColor.copy()
        renderer?.defaultBGColor = globalBgColor.copy()
    }
}
