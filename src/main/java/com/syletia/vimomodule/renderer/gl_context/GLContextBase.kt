/*
 * Gives subclasses a lifecycle around one EGLSession: prepare binds the context once for setup
 * work and unbinds it, release runs the subclass hook and then tears the session down, and the
 * remaining methods forward surface, binding, swap and timestamp calls unchanged.
 */
package com.syletia.vimomodule.renderer.gl_context

import android.content.Context
import android.opengl.EGL14
import android.opengl.EGLSurface

import com.syletia.vimomodule.renderer.GLHelper

// Base for GL contexts that delegate their EGL work to an EGLSession.

abstract class GLContextBase(private val eglSession: EGLSession) {
    open fun onPrepare(appContext: Context) {}
    open fun onRelease() {}

    /**
     * Passing EGL_NO_SURFACE binds the session's ground surface, giving GLHelper and onPrepare a
     * current context; unbinding afterwards frees it for whichever thread renders next.
     */
    fun prepare(appContext: Context) {
        eglSession.makeCurrent(EGL14.EGL_NO_SURFACE)
        GLHelper.collectMaxTextureSizeInfo()
        onPrepare(appContext)
        eglSession.makeNothingCurrent()
    }

    fun release() {
        // onRelease runs first so subclass cleanup still has a live context and display.
        onRelease()
        eglSession.release()
    }

    fun makeCurrent(eglSurface: EGLSurface?) = eglSession.makeCurrent(eglSurface)
    fun makeNothingCurrent() = eglSession.makeNothingCurrent()
    fun swapBuffers() = eglSession.swapBuffers()
    fun swapBuffers(eglSurface: EGLSurface?) = eglSession.swapBuffers(eglSurface)
    fun setPresentationTime(nanoSecs: Long) = eglSession.setPresentationTime(nanoSecs)
    fun getCurrentSurface() = eglSession.currentEGLSurface
    fun setPresentationTime(eglSurface: EGLSurface?, nanoSecs: Long) = eglSession.setPresentationTime(eglSurface, nanoSecs)
    fun createOffscreenSurface(width: Int, height: Int): EGLSurface = eglSession.createOffscreenSurface(width, height)
    fun createWindowSurface(surface: Any): EGLSurface = eglSession.createWindowSurface(surface)
    fun releaseSurface(eglSurface: EGLSurface?) = eglSession.releaseSurface(eglSurface)
}
