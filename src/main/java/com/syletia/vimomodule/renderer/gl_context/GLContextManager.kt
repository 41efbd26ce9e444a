/*
 * Sets up the two app-wide GL contexts in two stages. setupGroundSurfaces adds two 16x16
 * TextureViews to a parent view, and their listeners store each SurfaceTexture once Android makes
 * it available, which happens later, after the views are attached and laid out. When
 * isGroundTexReady returns true, setup builds the main context with a recordable config and the
 * aux context without one, neither sharing objects, using these textures as ground surfaces.
 * FBCrash keys and log lines record which surfaces existed at each stage.
 */
package com.syletia.vimomodule.renderer.gl_context

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.view.TextureView
import android.view.ViewGroup

import com.syletia.vimoutil.customer_data.FBCrash

object GLContextManager {
    /**
     * Assigned only by setup; reading either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainContext: GLFullContext; private set;
    lateinit var auxContext2: GLFullContext; private set;

    /**
     * Set from the TextureView listeners on the UI thread; null until the matching view has
     * produced its texture.
     */
    var mainGroundSurface: SurfaceTexture? = null
    var auxGroundSurface: SurfaceTexture? = null

    private fun setupMainContext(appContext: Context) {
        // The !! throws NullPointerException if setup runs before the main texture arrived;
        // checking isGroundTexReady first avoids this.
        mainContext = GLFullContext(EGLSession(EGL14.EGL_NO_CONTEXT, true, mainGroundSurface!!))
        mainContext.prepare(appContext)
    }

    private fun setupAuxContext(appContext: Context) {
        auxContext2 = GLFullContext(EGLSession(EGL14.EGL_NO_CONTEXT, false, auxGroundSurface!!))
        auxContext2.prepare(appContext)
    }

    fun isGroundTexReady(): Boolean {
        return (mainGroundSurface != null && auxGroundSurface != null)
    }

    fun setup(appContext: Context) {
        // Recorded before any context is built, so a crash during setup carries which ground
        // surface was missing.
        FBCrash.setCustomKey("mainGroundSurface", if (mainGroundSurface == null) "null" else "created")
        FBCrash.setCustomKey("auxGroundSurface", if (auxGroundSurface == null) "null" else "created")
        FBCrash.log("GLContextManager::setup")

        setupMainContext(appContext)
        setupAuxContext(appContext)
    }

    // create ground surfaces for GL full contexts
    fun setupGroundSurfaces(appContext: Context, parent: ViewGroup) {
        FBCrash.setCustomKey("mainGroundSurfaceCheckBeforeSetup", if (mainGroundSurface == null) "not yet" else "already created")
        FBCrash.setCustomKey("auxGroundSurfaceCheckBeforeSetup", if (auxGroundSurface == null) "not yet" else "already created")
        FBCrash.log("GLContextManager::setupGroundSurfaces()")

        val mainGroundSurfaceTextureView = TextureView(appContext)
        // Sizes are in pixels; the view only serves to produce a SurfaceTexture.
        mainGroundSurfaceTextureView.layoutParams = ViewGroup.LayoutParams(16, 16)
        mainGroundSurfaceTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                mainGroundSurface = surfaceTexture
                FBCrash.log("mainGroundSurface attached: $width x $height")
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                FBCrash.log("mainGroundSurface size changed to $width x $height")
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                FBCrash.log("mainGroundSurface detached")
                // Returning true lets the TextureView release the SurfaceTexture after this call,
                // while mainGroundSurface still holds its reference.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
                FBCrash.log("mainGroundSurface updated")
            }
        }

        val auxGroundSurfaceTextureView = TextureView(appContext)
        auxGroundSurfaceTextureView.layoutParams = ViewGroup.LayoutParams(16, 16)
        auxGroundSurfaceTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                this@GLContextManager.auxGroundSurface = surfaceTexture
                FBCrash.log("auxGroundSurface attached: $width x $height")
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                FBCrash.log("auxGroundSurface size changed to $width x $height")
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                FBCrash.log("auxGroundSurface detached")
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
                FBCrash.log("auxGroundSurface updated")
            }
        }

        // Index 0 puts each view first among the parent's children, drawn beneath the others; aux,
        // added second, ends up before main.
        parent.addView(mainGroundSurfaceTextureView, 0)
        parent.addView(auxGroundSurfaceTextureView, 0)
    }
}
