/*
 * Owns one EGL display, config and OpenGL ES 2 context, plus a small window surface built on a
 * caller-supplied SurfaceTexture that stands in whenever no real surface is given. Construction
 * runs initSession, which gets and initializes the default display, picks an RGB888 config,
 * creates the context and then the ground surface; any failure releases what was made and
 * rethrows. Callers then create window or pbuffer surfaces, bind one with makeCurrent, draw, stamp
 * and swap, and finish with release. currentEGLSurface remembers the last surface bound, and the
 * no-argument swapBuffers and setPresentationTime act on it.
 */
package com.syletia.vimomodule.renderer.gl_context

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface

import com.syletia.vimoutil.customer_data.FBCrash

/**
 * sharedContext lets the new context share textures and other GL objects with an existing one, and
 * the default EGL_NO_CONTEXT shares nothing. isRecordable picks the attribute list with the
 * recordable flag set, and groundSurfaceTexture is used only at the end of construction.
 */
class EGLSession(val sharedContext: EGLContext? = EGL14.EGL_NO_CONTEXT,
                 val isRecordable: Boolean = false,
                 private val groundSurfaceTexture: SurfaceTexture
){
    var eglDisplay = EGL14.EGL_NO_DISPLAY; private set
    var eglContext = EGL14.EGL_NO_CONTEXT; private set
    var eglConfig: EGLConfig? = null; private set
    /**
     * Fallback surface built from groundSurfaceTexture; makeCurrent binds it when handed null or
     * EGL_NO_SURFACE, and only release destroys it.
     */
    private var eglGroundSurface: EGLSurface? = null
    /**
     * Tracks only surfaces bound through this session; it goes back to EGL_NO_SURFACE after
     * makeNothingCurrent or release.
     */
    var currentEGLSurface: EGLSurface? = EGL14.EGL_NO_SURFACE; private set

    /**
     * EGL keeps errors pending until read, so the loop drains every queued code and records each
     * through FBCrash, then throws once with the last: two pending errors give two recorded
     * exceptions and a single RuntimeException naming the second. With nothing pending it returns
     * silently.
     */
    private fun checkEGLError(msg: String) {
        var error: Int
        var lastError = EGL14.EGL_SUCCESS
        var hasError = false

        while (EGL14.eglGetError().also { error = it } != EGL14.EGL_SUCCESS) {
            val errorStr = msg + " - EGL error: 0x" + Integer.toHexString(error)
            FBCrash.recordException(Exception(errorStr))
            lastError = error
            hasError = true
        }

        if (hasError) {
            val errorStr = msg + " - EGL error: 0x" + Integer.toHexString(lastError)
            throw RuntimeException(errorStr)
        }
    }

    init {
        try {
            // On failure, release tears down whatever initSession had created before the exception
            // reaches the caller.
            initSession()
        } catch (e: Exception) {
            release()
            throw e
        }
    }

    @Throws(Exception::class)
    private fun initSession() {
        if (isInvalidDisplay(eglDisplay)) {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            if (isInvalidDisplay(eglDisplay)) {
                throw Exception("Failed to get EGL Display")
            }
        }

        val version = IntArray(2)
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            // Resetting the display here makes the cleanup in init skip the EGL teardown calls.
            eglDisplay = EGL14.EGL_NO_DISPLAY
            throw Exception("Failed to initialize EGL with display $eglDisplay")
        }

        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Only the first matching config is requested; a numConfigs of zero means nothing matched
        // and counts as failure even when the call returns true.
        if (!EGL14.eglChooseConfig(eglDisplay, if (isRecordable) EGL_ATTR_RECORDABLE else EGL_ATTR_DEFAULT,
                0, configs, 0, configs.size, numConfigs, 0) || numConfigs[0] <= 0) {
            throw Exception("Failed to find RGB888 ES2 EGL config(recordable $isRecordable).")
        }
        // eglConfig must be set before createWindowSurface runs below, because surfaces are
        // created with it.
        eglConfig = configs[0]

        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext, EGL_ATTR_VERSION_GLES20, 0)

        // Checked before the null test so the real EGL error code is recorded and thrown when
        // context creation fails.
        checkEGLError("EGLSession::initSession()")

        if (isInvalidContext(eglContext)) {
            throw Exception("null EGLContext, it's not allowable.")
        }

        // ground surface used to bind the context when no valid surface is given to makeCurrent().
        eglGroundSurface = createWindowSurface(groundSurfaceTexture)
    }

    fun release() {
        if (!isInvalidDisplay(eglDisplay)) {
            // Unbinding comes first because EGL defers destroying a surface or context that is
            // still current on this thread.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            if (eglGroundSurface != null) EGL14.eglDestroySurface(eglDisplay, eglGroundSurface)
            eglGroundSurface = null
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }

        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        currentEGLSurface = EGL14.EGL_NO_SURFACE
        eglConfig = null
    }

    private fun isInvalidDisplay(display: EGLDisplay?): Boolean {
        return display == null || display == EGL14.EGL_NO_DISPLAY
    }

    private fun isInvalidContext(context: EGLContext?): Boolean {
        return context == null || context == EGL14.EGL_NO_CONTEXT
    }

    private fun isInvalidSurface(surface: EGLSurface?): Boolean {
        return surface == null || surface == EGL14.EGL_NO_SURFACE
    }

    fun makeCurrent(eglSurface: EGLSurface?) {
        // Example: makeCurrent(null) binds the ground surface and currentEGLSurface then points at
        // it, so a following swapBuffers() targets the ground surface.
        val surface = if (isInvalidSurface(eglSurface)) eglGroundSurface else eglSurface

        // The same surface serves as draw and read. On failure checkEGLError records and throws
        // the pending EGL error; the generic exception below is thrown only if none was pending.
        if (!EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
            checkEGLError("EGLSession::makeCurrent(singleSurface)")
            throw RuntimeException("eglMakeCurrent(singleSurface) failed")
        }

        currentEGLSurface = surface
    }

    fun makeNothingCurrent() {
        val ok = EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        if (!ok) {
            checkEGLError("EGLSession::makeNothingCurrent()")
            throw RuntimeException("makeCurrentNothing failed")
        }

        currentEGLSurface = EGL14.EGL_NO_SURFACE
    }

    /**
     * Reads the calling thread's current state, so it is true only on the thread that bound this
     * context with eglSurface as its draw surface.
     */
    fun isCurrent(eglSurface: EGLSurface) = (eglContext == EGL14.eglGetCurrentContext()
            && eglSurface == EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW))

    @Throws(RuntimeException::class)
    fun createWindowSurface(surface: Any): EGLSurface {
        // EGL window surfaces on Android accept only a Surface or SurfaceTexture, so other types
        // are rejected here with a readable message.
        if (surface !is Surface && surface !is SurfaceTexture) {
            throw RuntimeException("invalid surface: $surface")
        }

        val surfaceAttribs = intArrayOf(
            EGL14.EGL_NONE
        )

        // The "surface" will be a "SurfaceTexture" if TextureView is used,
        // while it will be a "Surface" if SurfaceView is used.
        val eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs, 0)
        checkEGLError("eglCreateWindowSurface")
        if (isInvalidSurface(eglSurface)) {
            throw RuntimeException("surface was null")
        }

        return eglSurface
    }

    fun createOffscreenSurface(width: Int, height: Int): EGLSurface {
        val surfaceAttribs = intArrayOf(
            EGL14.EGL_WIDTH, width,
            EGL14.EGL_HEIGHT, height,
            EGL14.EGL_NONE
        )

        val eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs, 0)
        checkEGLError("eglCreatePbufferSurface")
        if (isInvalidSurface(eglSurface)) {
            throw RuntimeException("surface was null")
        }

        return eglSurface
    }

    /**
     * Surfaces from createWindowSurface and createOffscreenSurface belong to the caller and are
     * destroyed here, not by release.
     */
    fun releaseSurface(eglSurface: EGLSurface?) {
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
    }

    fun setPresentationTime(nanoSecs: Long) {
        setPresentationTime(currentEGLSurface, nanoSecs)
    }

    // nanosecond resolution.
    fun setPresentationTime(eglSurface: EGLSurface?, nanoSecs: Long) {
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nanoSecs)
    }

    fun swapBuffers() = swapBuffers(currentEGLSurface)

    fun swapBuffers(eglSurface: EGLSurface?) = EGL14.eglSwapBuffers(eglDisplay, eglSurface)

    companion object {
        private const val EGL_RECORDABLE_ANDROID = 0x3142

        // red bit width 8, green bit width 8, blue bit width 8,
        // renderable type with opengl es v2
        private val EGL_ATTR_DEFAULT = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
        )

        // same as the default, plus EGL_RECORDABLE_ANDROID
        private val EGL_ATTR_RECORDABLE = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        )

        // opengl es version 2
        private val EGL_ATTR_VERSION_GLES20 = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
        )
    }
}
