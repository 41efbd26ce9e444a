/*
 * Renders one sticker overlay deco into a TextureView as a short animated sequence, with crop, an
 * in-animation, a visual effect, a blend mode and opacity all applied together. onViewBound runs
 * the setup in a fixed order: it waits for resources, builds the deco, paints a background bitmap,
 * and then installs a surface listener whose size-ready callback starts the frame loop. The loop
 * runs on a background coroutine. Each frame builds a render input from a preview snapshot of the
 * deco at that time and submits it to the shared auxiliary GL environment. The EGL surface lives
 * in a field that the listener writes and every frame reads.
 */
package com.selvatix.vimo.controllers.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VHAnimationHelper
import com.selvatix.vimo.databinding.ControllerMainOverlayTestBinding
import com.selvatix.vimo.manager.ResourceLoader
import com.syletia.vimomodule.deco.DecoFactory
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLAuxEnvForUI
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.renderer_adapter.VLOverlaySnapshotBitmapGenerator
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationContent
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualInAnimationManager
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainControllerForOverlayRenderTest: MainControllerBase() {
    /**
     * These flags select which deco features setupDecoData applies; all five are fixed to true, so
     * every feature is stacked on the same sticker.
     */
    private val cropEnabled = true
    private val animationEnabled = true
    private val effectEnabled = true
    private val blendEnabled = true
    private val alphaEnabled = true
    private lateinit var binder: ControllerMainOverlayTestBinding

    /**
     * Both are assigned in init, which must run before overlayRenderTest hands them to the surface
     * listener.
     */
    private lateinit var glAuxEnv: GLAuxEnvForUI
    private lateinit var eglSurface: EGLSurfaceWrapper
    private var bgBitmap: Bitmap? = null
    /**
     * Assigned once in setupDecoData; drawFrame dereferences it with !!, so no frame may start
     * before that setup.
     */
    private var decoData: OverlayDecoData? = null

    /**
     * Holds the running frame loop so that the refresh button can cancel it before launching
     * another.
     */
    private var animationJob: Job? = null

    /**
     * Reads the declared layout width, not the measured one, so it is available before layout.
     * setupBgBitmap needs a positive pixel value here, because createBitmap rejects zero or
     * negative sizes such as the MATCH_PARENT constant.
     */
    private val textureViewWidth: Int
        get() = binder.textureView.layoutParams.width
    private val textureViewHeight: Int
        get() = binder.textureView.layoutParams.height

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerMainOverlayTestBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The order matters: init supplies the GL environment, setupBgBitmap reads the bound
        // view's layout params, and the listener installed last can start frames that read
        // decoData.
        init()
        setupDecoData()
        setupBgBitmap()
        overlayRenderTest()
    }

    private fun init() {
        // wait until the resources are loaded
        while (!ResourceLoader.isLoaded()) {
            // Polls in 30 ms steps and blocks the calling thread, so the asset lookups in
            // setupDecoData run only after loading finishes.
            Thread.sleep(30)
        }
        glAuxEnv = GLEnvManager.glAuxEnv
        // Starts with no surface; the listener's setSfc callback replaces it once the
        // TextureView's surface is created.
        eglSurface = EGLSurfaceWrapper.EGL_NO_SURFACE
    }

    private fun overlayRenderTest() {
        // The helper gets getter and setter lambdas over the eglSurface field, so the surface it
        // creates is the one drawFrame reads. Frames start only when the surface size is ready.
        binder.textureView.surfaceTextureListener =
            VHAnimationHelper.createSurfaceTextureListener(
                glAuxEnv = glAuxEnv,
                getSfc = { eglSurface },
                setSfc = { eglSurface = it },
                aspectRatioKeeping = 1f,
                onSurfaceSizeReadyListener = { startAnimationLoop() }
            )
        binder.btnRefresh.setOnClickListener {
            // Cancelling first keeps two loops from submitting frames to the same surface at once.
            animationJob?.cancel()
            startAnimationLoop()
        }
    }

    private fun setupDecoData() {
        // The !! throws if no sticker with this name is loaded.
        val stickerSeason2111Heart1 =
            VLAssetStickerManager.contentByName("sticker_season_2111_heart1")!!

        val projectContext = ProjectContext()

        decoData = (DecoFactory.createDecoDataFromVLAsset(stickerSeason2111Heart1, projectContext) as OverlayDecoData)
            .apply {
                layerID = "layer_id_sticker0"
                // Every transform key frame is centred at 0.5, 0.5, and cropX is set to 0.5 on
                // each one when crop is on.
                forAllKeyFrameInLayer("transform") {
                    it.transform?.x = 0.5f
                    it.transform?.y = 0.5f
                    if (cropEnabled) {
                        it.transform?.cropX = 0.5f
                    }
                }

                if (animationEnabled) {
                    val animContent =
                        VLAssetDecoVisualInAnimationManager.contentByName("overlay_animation_in_spin_left") as VLAssetAnimationContent
                    val theAnimation = VLAnimation(
                        animContent,
                        VLAssetDecoVisualInAnimationManager.keyFrameContainerForAnimation(
                            "overlay_animation_in_spin_left"
                        )!!
                    )
                    // The animation takes the asset's own default duration.
                    theAnimation.userSetDuration = animContent.defaultDuration
                    visualAnimation = theAnimation
                }

                if (effectEnabled) {
                    fxApplyInfo = OverlayDecoData.VisualEffectInfo(
                        "effect_basic_2106_mosaic"
                    )
                }

                if (blendEnabled) {
                    blendModeName = "fml_blend_mode_contrast_hard_light"
                }

                if (alphaEnabled) {
                    // Every opacity key frame gets 0.8.
                    forAllKeyFrameInLayer("opacity") {
                        it.opacity?.value = 0.8f
                    }
                }
            }
    }

    private fun setupBgBitmap() {
        // The bitmap matches the texture view's size, and the transparent_pattern drawable is
        // stretched over its full bounds.
        bgBitmap = Bitmap.createBitmap(textureViewWidth, textureViewHeight, Bitmap.Config.ARGB_8888)
        AppCompatResources.getDrawable(binder.root.context, R.drawable.transparent_pattern)!!
            .apply {
                setBounds(0, 0, bgBitmap!!.width, bgBitmap!!.height)
                draw(Canvas(bgBitmap!!))
            }
    }

    private fun startAnimationLoop() {
        // Each call creates a fresh scope on the Default dispatcher that is not tied to the
        // controller; only animationJob refers to the launched loop.
        animationJob = CoroutineScope(Dispatchers.Default).launch {
            val frameCount = 30
            // 30 frames spaced 60 ms apart, with no delay before the first frame.
            for (i in 1..frameCount) {
                if (i > 1) {
                    delay(60)
                }

                // The integer product comes first, then seconds: for i = 30, (30 - 1) * 60 = 1740,
                // giving 1.74 s; for i = 1 it is 0 s.
                val time = CMTime.newWithSeconds((i - 1) * 60 / 1000.0)
                drawFrame(time)
            }
        }
    }

    private fun drawFrame(time: CMTime) {
        // The snapshot for this time uses a null argument, a transparent colour and 1f. Snapshots
        // become bitmaps sized to the surface as it is at call time.
        val renderInput =
            VLRendererAdapterV3.genRenderInput(
                time,
                VHAnimationHelper.createPreviewSnapshotForOverlayDeco(
                    decoData!!,
                    time,
                    null,
                    ColorInfo.TRANSPARENT(),
                    1f
                ),
                emptyMap(),
                { snapshot -> VLOverlaySnapshotBitmapGenerator.bitmapForSnapshot(snapshot, eglSurface.surfaceSize) }
            )
        // Submission is asynchronous; the loop does not wait for drawing, and only the 60 ms delay
        // paces the frames.
        glAuxEnv.drawFrameToSurfaceAsync(eglSurface, renderInput)
    }

    companion object {
        private const val REPEAT_COUNT = 30
    }
}
