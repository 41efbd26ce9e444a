/*
 * A list cell that loops a short preview of a visual animation on its thumbnail image. configure
 * binds the name, lock icon and selection styling, and for any content other than "animation_none"
 * sets up a range of defaultDuration seconds and a fresh preview runnable. onShow posts that
 * runnable after a random delay. Each tick steps currentTime by 33 ms, samples keyFrameContainer
 * at a normalized key time, applies the transform and opacity to the image view and reposts
 * itself. Past the end of the range it holds a rest pose for one second and restarts. onHide and
 * onRecycle remove pending callbacks, and onRecycle also resets the image layout.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.os.Handler
import android.os.Looper
import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellAnimationBinding
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualAnimationContent
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGPoint
import kotlin.random.Random

open class VLAssetVisualAnimationWithoutBlurContentVH(itemView: View): VLAssetContentViewHolder(itemView) {
    companion object {
        const val ANIMATION_LIST_PREVIEW_TERM = 1000L
        const val ANIMATION_LIST_PREVIEW_UPDATE_PERIOD = 33L
    }

    private var binder: RvCellAnimationBinding = RvCellAnimationBinding.bind(itemView)
    /**
     * The handler uses the looper of the thread that builds the holder, and the !! makes
     * construction throw on a thread that has no looper.
     */
    private val handler = Handler(Looper.myLooper()!!)

    private var isNone = false
    /**
     * Guards against posting the loop twice: onShow only posts while this is false, and the
     * runnable stops once it is cleared.
     */
    private var animating = false

    private var animationDuration = CMTime.kZero()
    private var animationRange = CMTimeRange.kZeroRange()
    private var currentTime = CMTime.kZero()

    open val thumbnailResId = R.drawable.text_animation_image_abc

    private var keyFrameContainer: KeyFrameSequenceSet? = null
    private var runnable: Runnable? = null

    /**
     * Position is a fraction of the view size, so t.x = 0.5 on a 200 px wide view gives x = 100.
     * Vertical scale is derived as width / aspectRatio, and the crop rect is scaled to pixels and
     * used as clip bounds.
     */
    private fun applyAnimation(decoFrame: DecoKeyFrameSet) {
        val iv = binder.ivAniPreview

        decoFrame.transform?.also { t ->
            iv.x = iv.width * t.x
            iv.y = iv.height * t.y
            iv.rotation = t.rotateDegree
            iv.scaleX = t.width
            iv.scaleY = t.width / t.aspectRatio

            val cropRect = t.cropRect.scaledBy(iv.width.toFloat(), iv.height.toFloat())
            iv.clipBounds = cropRect.asRect()
        }

        decoFrame.opacity?.also { o ->
            iv.alpha = o.value
        }
    }

    private fun resetPreviewLayout() {
        val iv = binder.ivAniPreview
        // A view that has not been laid out has zero width or height, so there is nothing to
        // reset.
        if (iv.width * iv.height == 0) {
            return
        }

        val decoFrameSet = DecoKeyFrameSet.newWithDefaultTransformAndOpacity()
        decoFrameSet.transform?.also {
            it.position = CGPoint.kZero()
        }
        applyAnimation(decoFrameSet)
    }

    private fun runnableForAniPreview() = Runnable {
        // A runnable that is still posted after onHide exits here without reposting, which ends
        // the loop.
        if (isNone || !animating) {
            return@Runnable
        }

        val animationContent = configObject.assetContent as VLAssetVisualAnimationContent

        val keyTime: CMTime
        val updatePeriod: Long
        if (animationRange.containsTime(currentTime)) {
            // The key time is the ratio of currentTime.value to animationDuration.value, so key
            // frames are sampled on a 0 to 1 scale rather than in real seconds.
            keyTime = CMTime.newWithSeconds(currentTime.value.toDouble() / animationDuration.value)
            updatePeriod = ANIMATION_LIST_PREVIEW_UPDATE_PERIOD   // 30 fps
            currentTime = CMTime.newWithSeconds(currentTime.seconds + (updatePeriod / 1000.0))
        } else {
            // Past the range, "in" animations rest at their end pose (1.0) and others at their
            // start pose (0.0) for 1000 ms, then currentTime restarts at zero.
            keyTime = CMTime.newWithSeconds(if (animationContent.track == "in") 1.0 else 0.0)
            updatePeriod = ANIMATION_LIST_PREVIEW_TERM
            currentTime = CMTime.kZero()
        }

        keyFrameContainer?.genFramesAtTime(keyTime)?.also { keyFrameSet ->
            applyAnimation(DecoKeyFrameSet(keyFrameSet))
        }

        // The repost goes through the runnable field, so nulling it in onRecycle breaks the chain.
        runnable?.also {
            handler.postDelayed(it, updatePeriod)
        }
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // If userObject is not a KeyFrameSequenceSet, the loop still ticks but applies nothing.
        keyFrameContainer = config.userObject as? KeyFrameSequenceSet

        binder.tvAniName.text = config.assetContent.getLocalizedDisplayName()
        binder.ivLockIcon.setVisibility(if (config.assetContent.isAvailable) View.GONE else View.VISIBLE);

        isNone = (config.assetContent.name == "animation_none")
        binder.ivAniPreview.setImageResource(if (isNone) R.drawable.common_icon_none else thumbnailResId)
        binder.vBorderSelectedItem.visibility = if (config.isSelected) View.VISIBLE else View.GONE
        binder.tvAniName.setTextColor(if (config.isSelected) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())

        // A recycled holder may still carry the tint of a previously selected "none" cell.
        binder.ivAniPreview.clearColorFilter()
        if (isNone && config.isSelected) {
            binder.ivAniPreview.setColorFilter(0xFF09FBAE.toInt())
        }

        if (!isNone) {
            // Any content that is not "animation_none" must be a VLAssetVisualAnimationContent, or
            // this cast throws.
            val animationContent = config.assetContent as VLAssetVisualAnimationContent

            animationDuration = CMTime.newWithSeconds(animationContent.defaultDuration)
            animationRange = CMTimeRange(CMTime.kZero(), animationDuration)

            currentTime = CMTime.kZero()
            runnable = runnableForAniPreview()
        }

        // If the holder is already animating, onShow does nothing, and the running loop picks up
        // the newly assigned runnable on its next repost.
        onShow()
    }

    override fun onShow() {
        super.onShow()

        if (isNone || animating) {
            return
        }

        animating = true
        runnable?.also {
            // nextLong(100, 1000) gives a start delay of 100 to 999 ms.
            handler.postDelayed(it, Random.nextLong(100, 1000))
        }
    }

    override fun onHide() {
        super.onHide()

        if (isNone || !animating) {
            return
        }

        animating = false
        runnable?.also {
            handler.removeCallbacks(it)
        }
    }

    override fun onRecycle() {
        super.onRecycle()

        keyFrameContainer = null
        runnable?.also {
            handler.removeCallbacks(it)
        }
        runnable = null
        // Clearing animating lets the next onShow start a new loop after this holder is configured
        // again.
        animating = false

        resetPreviewLayout()
    }
}
