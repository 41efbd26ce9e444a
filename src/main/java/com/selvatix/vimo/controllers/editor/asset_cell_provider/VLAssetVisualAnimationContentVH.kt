/*
 * Plays a looping animation preview in an asset cell. At each step, keyframes from the configured
 * KeyFrameSequenceSet are applied to a shared sample bitmap and rendered through the shared
 * auxiliary GL environment onto the cell's TextureView. configure() stores the keyframes and calls
 * onShow(), which starts a coroutine loop unless the asset is named "animation_none". onHide() and
 * onRecycle() stop the loop. The flags isShown and isPlaying gate both starting and continuing the
 * loop, and the surface listener stores the EGL surface and draws time zero through it.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.core.view.isVisible
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellAnimationBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VLAssetVisualAnimationContentVH(
    itemView: View,
) : VLAssetContentViewHolder(itemView) {
    companion object {
        /**
         * All delays are in milliseconds, and each range is the exclusive bound passed to
         * Random.nextLong.
         */
        private const val ANIMATION_INITIAL_DELAY_RANGE = 400L
        private const val ANIMATION_REPEAT_DELAY_MIN = 200L
        private const val ANIMATION_REPEAT_DELAY_RANGE = 400L
        private const val ANIMATION_STEP_DELAY = 60L
        private const val ANIMATION_STEPS = 20

        /**
         * Decoded once in the companion object and shared by every instance as the preview source
         * image.
         */
        private val sampleBitmap: Bitmap =
            BitmapFactory.decodeResource(
                VimoModuleInfo.getAppContext().resources,
                R.drawable.animation_thumbnail_new2,
            )

        private val bgColor =
            ColorInfo(
                VimoModuleInfo
                    .getAppContext()
                    .getColor(R.color.bg_color_default),
            )
    }

    private val binder = RvCellAnimationBinding.bind(itemView)

    private val glAuxEnv = GLEnvManager.glAuxEnv

    /**
     * Stays EGL_NO_SURFACE until the surface listener's setter lambda replaces it.
     */
    private var eglSurface: EGLSurfaceWrapper = EGLSurfaceWrapper.EGL_NO_SURFACE

    /**
     * Assigned in configure(), and drawFrame() reads it, so configure() must run before any frame
     * is drawn.
     */
    private lateinit var keyFrameContainer: KeyFrameSequenceSet

    /**
     * Makes onShow() start the loop only once until stopAnimation() clears the flag.
     */
    private var isShown = false

    private fun drawFrame(time: CMTime) {
        val keyFrameSet = keyFrameContainer.genFramesAtTime(time)
        val decoKeyFrameSet = DecoKeyFrameSet(keyFrameSet)
        // Offsets the transform by 0.5 on each axis when one exists; a null transform is skipped.
        decoKeyFrameSet.transform?.moveBy(0.5f, 0.5f)

        val renderInput =
            VLRendererAdapterV3.genRenderInput(
                time,
                VHAnimationHelper.createPreviewSnapshotForAnimation(
                    bgColor,
                    decoKeyFrameSet,
                    sampleBitmap,
                    1.25f,
                ),
                emptyMap(),
                { null },
            )

        // The draw is queued on the auxiliary GL environment, so this call does not wait for
        // rendering.
        glAuxEnv.drawFrameToSurfaceAsync(eglSurface, renderInput)
    }

    /**
     * The "none" animation is decided by asset name alone.
     */
    private fun isNone(): Boolean = configObject.assetContent.name == "animation_none"

    private var animationJob: Job? = null
    private var isPlaying = false

    private fun startAnimationLoop() {
        // Prevents a second coroutine from being launched while one is already running.
        if (isPlaying) return
        isPlaying = true

        animationJob =
            CoroutineScope(Dispatchers.Default).launch {
                // The start delay is 0 to 399 ms and the repeat delay is 200 to 599 ms, chosen
                // anew at each start.
                val animator =
                    VHAnimationHelper.VHAnimator(
                        animationStartDelay = Random.nextLong(ANIMATION_INITIAL_DELAY_RANGE),
                        animationSteps = ANIMATION_STEPS,
                        animationStepDelay = ANIMATION_STEP_DELAY,
                        repeat = true,
                        repeatDelay = Random.nextLong(ANIMATION_REPEAT_DELAY_RANGE) + ANIMATION_REPEAT_DELAY_MIN,
                    )

                // Both flags are rechecked every step, and delay() is a cancellation point, so
                // stopAnimation() ends the loop within one step.
                while (isShown && isPlaying) {
                    delay(animator.frameDelayMillis)
                    // The animator's current position is used as a time in seconds.
                    val time = CMTime.newWithSeconds(animator.curPos)
                    drawFrame(time)
                    animator.next()
                }
            }
    }

    private fun stopAnimation() {
        // Clearing isShown here lets the next onShow() start the loop again.
        isShown = false
        isPlaying = false
        animationJob?.cancel()
        animationJob = null
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // Throws ClassCastException if userObject is not a KeyFrameSequenceSet.
        keyFrameContainer = config.userObject as KeyFrameSequenceSet
        binder.clContentContainer.clipToOutline = true
        binder.tvAniName.text = config.assetContent.getLocalizedDisplayName()
        binder.ivLockIcon.isVisible = !config.assetContent.isAvailable

        binder.vBorderSelectedItem.isVisible = config.isSelected
        binder.tvAniName.setTextColor(
            if (config.isSelected) {
                // Colours are ARGB literals converted to Int: the first for the selected cell, the
                // second otherwise.
                0xFF09FBAE.toInt()
            } else {
                0xFFD1D1D1.toInt()
            },
        )

        // The "none" asset shows the static preview image instead of the GL texture view.
        binder.ivAniPreview.isVisible = isNone()
        binder.textureView.isVisible = !isNone()

        onShow()
    }

    /**
     * The listener's getter and setter lambdas keep eglSurface in step with the TextureView's
     * surface.
     */
    init {
        binder.textureView.surfaceTextureListener =
            VHAnimationHelper.createSurfaceTextureListener(
                glAuxEnv,
                { eglSurface },
                {
                    eglSurface = it
                },
                1.25f,
                { drawFrame(CMTime.kZero()) },
            )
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

        if (isShown) return
        isShown = true

        if (!isNone()) {
            startAnimationLoop()
        }
    }
}
