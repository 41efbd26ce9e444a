/*
 * Drives a list cell that previews a clip animation by rendering key frames of a sample image into
 * a TextureView through the shared auxiliary GL environment. The surface listener stores the EGL
 * surface and draws the time-zero frame. configure binds the label, lock icon and selection
 * styling, then calls onShow, which starts a coroutine loop that redraws at stepped times. The
 * isShown and isPlaying flags gate that loop; onHide and onRecycle clear both and cancel the job,
 * so a later onShow can start it again.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View

import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellAnimationBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimoutil.time.CMTime

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VLAssetClipVisualAnimationContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {
    private val binder = RvCellAnimationBinding.bind(itemView)
    /**
     * Shared GL environment from GLEnvManager; every draw from this holder is queued on it
     * asynchronously.
     */
    private val glAuxEnv = GLEnvManager.glAuxEnv

    /**
     * Starts as EGL_NO_SURFACE and is replaced by the surface listener; drawFrame draws to
     * whatever surface is current.
     */
    private var eglSurface: EGLSurfaceWrapper = EGLSurfaceWrapper.EGL_NO_SURFACE
    private var isPlaying = false
    private var isShown = false

    private var keyFrameContainer: KeyFrameSequenceSet? = null
    private var animationJob: Job? = null

    init {
        binder.textureView.surfaceTextureListener = VHAnimationHelper.createSurfaceTextureListener(glAuxEnv,
            { eglSurface }, { surface -> eglSurface = surface }, VLAssetClipVisualAnimationVHProvider.CONTENT_ASPECT_RATIO,
            { drawFrame(CMTime.kZero()) })
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // drawFrame dereferences this with !!, so configure must run before any frame is drawn.
        keyFrameContainer = config.userObject as KeyFrameSequenceSet

        binder.clContentContainer.clipToOutline = true

        binder.tvAniName.text = config.assetContent.localizedDisplayName
        binder.ivLockIcon.visibility = if (config.assetContent.isAvailable) View.GONE else View.VISIBLE
        binder.vBorderSelectedItem.visibility = if (config.isSelected) View.VISIBLE else View.GONE
        binder.tvAniName.setTextColor(if (config.isSelected) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())

        // The none entry keeps its static preview visible, tinted with the selection colour when
        // selected; other entries hide it so the rendered texture shows through.
        if (isNone) {
            binder.ivAniPreview.visibility = View.VISIBLE
            if (config.isSelected) {
                binder.ivAniPreview.setColorFilter(0xFF09FBAE.toInt())
            } else {
                binder.ivAniPreview.clearColorFilter()
            }
        } else {
            binder.ivAniPreview.visibility = View.INVISIBLE
        }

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

        // Prevents a second loop when onShow runs again without an intervening stopAnimation.
        if (isShown) {
            return
        }

        isShown = true

        if (!isNone) {
            startAnimationLoop()
        }
    }

    private fun drawFrame(time: CMTime) {
        val keyFrame = this.keyFrameContainer!!.genFramesAtTime(time)
        val decoFrame = DecoKeyFrameSet(keyFrame)
        // Shifts the transform by half a unit on each axis before the snapshot is built.
        decoFrame.transform?.moveBy(0.5f, 0.5f)

        val snapshot = VHAnimationHelper.createPreviewSnapshotForAnimation(keyFrameSet = decoFrame,
            sampleBitmap = sampleBitmap, aspectRatio = VLAssetClipVisualAnimationVHProvider.CONTENT_ASPECT_RATIO)

        val renderInput: RenderInputDataV2 = VLRendererAdapterV3.genRenderInput(time, snapshot, emptyMap(), { null })

        glAuxEnv.drawFrameToSurfaceAsync(eglSurface, renderInput)
    }

    /**
     * Matched on the asset name, so it changes with whatever content was last bound.
     */
    private val isNone get() = configObject.assetContent.name == "animation_none"

    private fun startAnimationLoop() {
        if (isPlaying) {
            return
        }

        isPlaying = true

        animationJob = CoroutineScope(Dispatchers.Default).launch {
            // The initial delay is 0 to 399 ms and the pause after each pass is 200 to 599 ms,
            // drawn once per loop so neighbouring cells animate out of step.
            val delayBetweenPlay = Random.nextLong(ANIMATION_INITIAL_DELAY_RANGE)
            val delayAfterPlay = Random.nextLong(ANIMATION_REPEAT_DELAY_RANGE) + ANIMATION_REPEAT_DELAY_MIN
            val animator = VHAnimationHelper.VHAnimator(delayBetweenPlay, ANIMATION_STEPS, ANIMATION_STEP_DELAY, true, delayAfterPlay)

            // Both flags are checked before every step, so stopAnimation ends the loop even if
            // cancellation has not yet reached the delay.
            while (isShown && isPlaying) {
                delay(animator.frameDelayMillis)

                val time = CMTime.newWithSeconds(animator.curPos)
                drawFrame(time)

                animator.next()
            }
        }
    }

    private fun stopAnimation() {
        // Resetting isShown lets the next onShow pass its guard and restart the loop.
        isShown = false
        isPlaying = false

        animationJob?.cancel()
        animationJob = null
    }

    companion object {
        private const val ANIMATION_INITIAL_DELAY_RANGE = 400L
        private const val ANIMATION_REPEAT_DELAY_MIN    = 200L
        private const val ANIMATION_REPEAT_DELAY_RANGE  = 400L
        private const val ANIMATION_STEP_DELAY          = 60L
        private const val ANIMATION_STEPS               = 20

        /**
         * Decoded once and shared by every holder as the image the animation is applied to.
         */
        private val sampleBitmap: Bitmap = BitmapFactory.decodeResource(VimoModuleInfo.appContext.resources, R.drawable.ani_sample_image1)
    }
}
