/*
 * Shows one effect as a grid cell. configure binds the name, lock state and selection state, and
 * every effect except the none entry plays a short looping preview on the TextureView. The surface
 * listener built by VHAnimationHelper reads and stores eglSurface through the two lambdas, and its
 * last callback starts the loop. The loop runs on a background coroutine and sends each frame to
 * the shared GL auxiliary environment. onHide and onRecycle stop it by clearing isShown and
 * isPlaying and cancelling the job.
 */
package com.selvatix.vimo.controllers.main

import android.graphics.Bitmap
import android.view.View
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VHAnimationHelper
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.databinding.RvCellEffectBinding
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLAuxEnvForUI
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimomodule.renderer_adapter.snapshot.OverlaySnapshot
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectContent
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager
import com.syletia.vimoutil.time.CMTime
import kotlin.collections.emptyMap
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VLAssetEffectContentVHForTest(itemView: View) : VLAssetContentViewHolder(itemView) {

    private var binder = RvCellEffectBinding.bind(itemView)
    private var itemPosition = 0
    private var isShown = false

    private var glAuxEnv: GLAuxEnvForUI = GLEnvManager.glAuxEnv
    private var eglSurface: EGLSurfaceWrapper = EGLSurfaceWrapper.EGL_NO_SURFACE

    private var effectName: String = ""
    private lateinit var previewBitmap: Bitmap

    private var isPlaying = false
    private var animationJob: Job? = null
    private var duration = 0.0
    /**
     * Number of distinct frames in one pass of the effect. configure sets it from duration at
     * ANIMATION_STEPS frames per second of effect time.
     */
    private var animationSteps = ANIMATION_STEPS

    companion object {
        private const val REPEAT_COUNT: Int = 30
        private const val ANIMATION_STEPS: Int = 20
    }

    init {
        binder.textureView.surfaceTextureListener = VHAnimationHelper.createSurfaceTextureListener(
            glAuxEnv,
            { eglSurface },
            { eglSurface = it },
            1.0f,
            {
                if (!isNone()) {
                    startAnimationLoop()
                }
            }
        )
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // userObject must be an Int here, or the cast throws.
        itemPosition = config.userObject as Int
        effectName = (configObject.assetContent as VLAssetEffectContent).let { it.name }
        previewBitmap = VLAssetEffectManager.bitmapForPackage(configObject.assetContent.packageName)

        // The !! throws if the manager has no effect registered under this name.
        val effect = VLAssetEffectManager.effectForName(effectName)!!

        duration = effect.defaultPlayTime
        // For example, a 1.5 s default play time gives 30 steps, covering effect times 0 to 1.45 s
        // in 0.05 s increments.
        animationSteps = (duration * ANIMATION_STEPS).roundToInt()

        binder.clContentContainer.clipToOutline = true

        binder.tvAniName.text = config.assetContent.localizedDisplayName

        binder.ivLockIcon.visibility = if (config.assetContent.isAvailable) View.GONE else View.VISIBLE
        binder.vBorderSelectedItem.visibility = if (config.isSelected) View.VISIBLE else View.GONE

        binder.tvAniName.setTextColor( if (config.isSelected) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())
        // The static preview image is visible only for the none effect; other effects are drawn on
        // the TextureView instead.
        binder.ivAniPreview.visibility = if (isNone()) View.VISIBLE else View.INVISIBLE

        onShow()
    }

    override fun onHide() {
        super.onHide()
        stopAnimation()
    }

    override fun onRecycle() {
        super.onRecycle()
        stopAnimation()
    }

    override fun onShow() {
        super.onShow()
        if(isShown) {
            return
        }

        isShown = true

    }

    private fun isNone() = configObject.run { assetContent.name == "effect_none" }

    private fun startAnimationLoop() {
        // Prevents a second loop from starting if the surface callback fires again while one is
        // still running.
        if (isPlaying) {
            return
        }

        isPlaying = true
        animationJob = CoroutineScope(Dispatchers.Default).launch {
            // Redraws the preview frame up to REPEAT_COUNT times while the cell stays visible.
            var i = 0
            // The loop ends after REPEAT_COUNT frames, or as soon as stopAnimation clears either
            // flag.
            while (isShown && isPlaying) {
                i++
                if (i > REPEAT_COUNT) {
                    break
                }

                if (i > 1) {
                    delay(60)
                }

                // Steps wrap around, so a 10-step effect plays its cycle three times within 30
                // frames. coerceAtLeast(1) keeps the modulo valid when duration rounds to zero
                // steps.
                val step = (i - 1) % animationSteps.coerceAtLeast(1)
                val time = CMTime.newWithSeconds(step.toDouble() / ANIMATION_STEPS)
                drawFrame(time)
            }
        }
    }

    private fun stopAnimation() {
        // isShown stays false until onShow sets it again, and the loop condition needs it true
        // before any frame is drawn.
        isShown = false
        isPlaying = false
        animationJob?.cancel()
        animationJob = null
    }

    private fun drawFrame(time: CMTime) {
        val overlay = VHAnimationHelper.createPreviewSnapshotForEffect(
            time.seconds,
            duration,
            effectName,
            previewBitmap = previewBitmap,
            scale = 1.0f
        )

        val renderInput = VLRendererAdapterV3.genRenderInput(
            time, overlay, emptyMap(), { _: OverlaySnapshot -> null }
        )
        // The frame is only queued here; the GL environment draws it onto eglSurface
        // asynchronously.
        glAuxEnv.drawFrameToSurfaceAsync(eglSurface, renderInput)
    }
}
