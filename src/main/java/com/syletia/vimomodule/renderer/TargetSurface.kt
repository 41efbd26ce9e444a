package com.syletia.vimomodule.renderer

import android.graphics.SurfaceTexture
import android.opengl.EGLContext
import android.view.Surface
import com.syletia.vimomodule.renderer.gl_context.EGLSession

/**
 * The surface a renderer draws its frames onto (an encoder's input Surface or a view's Surface):
 * an EGLSession of its own (recordable, its context shared with sharedContext) with a window
 * surface on the given Surface. It is made and used on the renderer's GL thread.
 */
class TargetSurface(private val surface: Surface, sharedContext: EGLContext) {
    // The session's ground surface needs a producer of its own; a detached texture does.
    private val groundTexture = SurfaceTexture(false)
    private val session = EGLSession(sharedContext, true, groundTexture)
    private val eglSurface = session.createWindowSurface(surface)

    /**
     * Presentation time of the next frame in nanoseconds; set before swapBuffers.
     */
    var presentationTime: Long = 0
        set(value) {
            field = value
            session.setPresentationTime(eglSurface, value)
        }

    fun makeCurrent() = session.makeCurrent(eglSurface)

    fun swapBuffers(): Boolean = session.swapBuffers(eglSurface)

    /**
     * Releases the EGL objects; the Surface itself belongs to the caller (the encoder or the view).
     */
    fun release() {
        session.releaseSurface(eglSurface)
        session.release()
        groundTexture.release()
    }
}
