/*
 * Shows a looping animated preview of one effect on a TextureView inside a list cell. configure
 * binds the item's data and selection state and then calls onShow, while the surface-texture
 * listener set up in init starts the loop when the surface appears and stops it when it is
 * destroyed. Scroll-state changes also stop and restart the loop. The loop runs as a
 * Default-dispatcher coroutine that asks glAuxEnv to draw each frame asynchronously into
 * eglSurface. It tunes the per-step delay from a moving average of render times shared by every
 * instance.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.Bitmap
import android.view.View
import com.selvatix.vimo.databinding.RvCellEffectBinding
import com.selvatix.vimo.utils.MovingAverageCalculator
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLAuxEnvForUI
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectContent
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager
import com.syletia.vimoutil.time.CMTime
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VLAssetEffectContentVH(itemView: View)
    : VLAssetContentViewHolder(itemView),
    VHScrollStateReceiver {

    private var binder: RvCellEffectBinding
    private var glAuxEnv: GLAuxEnvForUI = GLEnvManager.glAuxEnv
    /**
     * Stays EGL_NO_SURFACE until the surface-texture listener stores a real surface through
     * setEglSurface; drawFrame renders into whatever this holds at call time.
     */
    private var eglSurface: EGLSurfaceWrapper = EGLSurfaceWrapper.EGL_NO_SURFACE
    private lateinit var previewBitmap: Bitmap
    private var effectName: String = ""
    private var animationJob : Job? = null
    private var duration: Double = 0.0
    private var animationSteps: Int = ANIMATION_STEPS
    /**
     * Set true inside the coroutine and cleared by stopAnimation; the loop checks it before every
     * delay so it ends promptly.
     */
    private var isPlaying = false

    companion object {
        private const val ANIMATION_STEPS = 20
        private const val DEFAULT_ANIMATION_STEP_DELAY = 60L                    // 60ms 이면, 약 16fps에 해당
        private const val MIN_DELAY_TIME = 40L
        private const val MAX_DELAY_TIME = 120L
        private const val ANIMATION_INITIAL_DELAY_RANGE = 400L                  // 다른 Item과 animation이 시작되는 시점을 다르게 하기 위해 최대 0 ~ 0.4초의 무작위 delay가 추가로 붙는 범위를 의미
        private const val ANIMATION_REPEAT_DELAY_MIN = 200L
        private const val ANIMATION_REPEAT_DELAY_RANGE = 400L                   // 0.2초 ~ 0.6초 범위의 값이 delay로 loop 마다 생성됨.
        private val delayTimeCalculator = MovingAverageCalculator(100)          // delay 시간을 결정하기 위해 최근 100 frame동안의 렌더링 시간의 평균을 사용함.
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // The cast throws if the content is not a VLAssetEffectContent, and the !! below throws if
        // no effect is registered under this name.
        effectName = (configObject.assetContent as VLAssetEffectContent).name
        previewBitmap = VLAssetEffectManager.bitmapForPackage(configObject.assetContent.packageName)
        val holder = VLAssetEffectManager.effectForName(effectName)!!
        duration = holder.defaultPlayTime
        // Uses 20 steps per second of play time, so a 1.5 s effect gives 30 steps.
        animationSteps = (duration * 20).roundToInt()

        binder.clContentContainer.clipToOutline = true
        binder.tvAniName.text = config.assetContent.localizedDisplayName
        binder.ivLockIcon.visibility = if (config.assetContent.isAvailable) View.GONE else View.VISIBLE
        binder.ivBookmark.visibility = if (config.isBookmarked) View.VISIBLE else View.GONE
        binder.vBorderSelectedItem.visibility = if (config.isSelected) View.VISIBLE else View.GONE
        binder.tvAniName.setTextColor(if (config.isSelected) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())
        // The static preview image is visible only for the "none" item; every other item shows its
        // animation on the texture view.
        binder.ivAniPreview.visibility = if(isNone()) View.VISIBLE else View.INVISIBLE

        onShow()
    }

    override fun onScrollStateChanged(isScrolling: Boolean) {
        if (isScrolling) {
            stopAnimation()
        } else {
            startAnimationLoop()
        }
    }

    /**
     * Elapsed time is measured in whole milliseconds from before the snapshot is built until the
     * async draw reports completion, so a 45,000,000 ns span reaches onComplete as 45.
     */
    private fun drawFrame(time: CMTime, isHighPriority: Boolean = false, onComplete: (Long) -> Unit = {}) {
        val startTime = System.nanoTime()

        val snapshot = VHAnimationHelper.createPreviewSnapshotForEffect(time.seconds, duration, effectName, null, previewBitmap, 1.0f)
        val renderInput = VLRendererAdapterV3.genRenderInput(time, snapshot, emptyMap(), { null })
        glAuxEnv.drawFrameToSurfaceAsync(eglSurface, renderInput, isHighPriority) {
            val elapsedTime = (System.nanoTime() - startTime) / 1000000
            onComplete(elapsedTime)
        }
    }

    private fun isNone(): Boolean {
        return (configObject.assetContent.name == "effect_none")
    }

    // Animation
    private fun startAnimationLoop() {
        if (!isPlaying && !isNone()) {
            animationJob = CoroutineScope(Dispatchers.Default).launch {
                // While the list is scrolling, only the frame at time zero is drawn at high
                // priority so the cell still shows a still image. isPlaying stays false, so a
                // later scroll stop can start the loop.
                if (VHScrollStateReceiver.isScrolling) {
                    drawFrame(CMTime.newWithSeconds(0.0), isHighPriority = true)
                    return@launch
                }
                isPlaying = true
                var isHighPriority = true

                // The random initial delay of 0–399 ms and the repeat delay of 200–599 ms keep
                // neighbouring cells out of step.
                val animator = VHAnimationHelper.VHAnimator(
                    Random.nextLong(ANIMATION_INITIAL_DELAY_RANGE),
                    animationSteps,
                    DEFAULT_ANIMATION_STEP_DELAY,
                    true,
                    Random.nextLong(ANIMATION_REPEAT_DELAY_RANGE) + ANIMATION_REPEAT_DELAY_MIN
                )

                // stopAnimation may already have run while the animator was being set up.
                if (!isPlaying) { return@launch }
                delay(animator.frameDelayMillis)
                while (true) {
                    // Scales the animator's position by the effect duration; a position of 0.5 on
                    // a 2.0 s effect renders at 1.0 s.
                    val time = CMTime.newWithSeconds(duration * animator.curPos)

                    drawFrame(time, isHighPriority) { elapsedTime ->
                        val movingAverage = delayTimeCalculator.getMovingAverage(elapsedTime)
                        // Clamps the averaged render time to 40–120 ms: an average of 25 gives 40,
                        // 70 stays 70, and 150 gives 120.
                        animator.changeStepMillis(min(max(movingAverage, MIN_DELAY_TIME), MAX_DELAY_TIME))
                    }
                    
                    // Only the first frame of a run is requested at high priority.
                    isHighPriority = false

                    animator.next()

                    if (!isPlaying) { return@launch }
                    delay(animator.frameDelayMillis)
                }
            }
        }
    }

    private fun stopAnimation() {
        isPlaying = false
        // Cancellation takes effect at the coroutine's next delay; a draw already queued on
        // glAuxEnv still completes.
        animationJob?.cancel()
        animationJob = null
    }

    init {
        this.binder = RvCellEffectBinding.bind(itemView)

        // Ties the animation to the surface lifecycle, so frames are drawn only while an EGL
        // surface exists.
        binder.textureView.surfaceTextureListener = VHAnimationHelper.createSurfaceTextureListener(
            renderer = glAuxEnv,
            getEglSurface = { eglSurface },
            setEglSurface = { eglSurface = it },
            scale = 1.0f,
            onAvailable = { startAnimationLoop() },
            onDestroyed = { stopAnimation() }
        )
    }
}
