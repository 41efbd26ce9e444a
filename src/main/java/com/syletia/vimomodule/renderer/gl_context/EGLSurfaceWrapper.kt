package com.syletia.vimomodule.renderer.gl_context

import android.opengl.EGL14
import android.opengl.EGLSurface

import com.syletia.vimoutil.util.CGSize

// Wraps an EGLSurface together with its size, aspect ratio and validity state.

class EGLSurfaceWrapper(val eglSurface: EGLSurface, val surfaceSize: CGSize, val aspectRatio: Float, var isSurfaceTextureValid: Boolean) {
    /**
     * The comparison uses equals(), so any wrapper around EGL14.EGL_NO_SURFACE also counts as no
     * surface.
     */
    val canDraw: Boolean
        get() = (isSurfaceTextureValid && this != EGL_NO_SURFACE && !surfaceSize.hasZeroArea)

    /**
     * The size, aspect ratio and validity flag play no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is EGLSurfaceWrapper) {
            return false
        }

        // compare only the wrapped EGLSurface
        return (this.eglSurface == other.eglSurface)
    }

    companion object {
        val EGL_NO_SURFACE = EGLSurfaceWrapper(EGL14.EGL_NO_SURFACE, CGSize.kZero(), 1.0f, false)
    }
}
