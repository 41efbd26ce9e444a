/*
 * Places an overlay's container view over its parent, using the keyframed transform of the
 * overlay's OverlayDecoData at the current time. The constructor builds an OverlayDecoView and
 * exposes that view's inner content frame as decoView. Callers attach the container with addDecoTo
 * and then feed times through setCurrentTime, which runs update. update hides the view when the
 * time is invalid or outside the data's range; otherwise it sizes, centres and rotates the view
 * from the transform. setDim and showAnimation change only the container's alpha and scale.
 */
package com.syletia.vimomodule.deco.overlays

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimomodule.utils.DisplayItemModificationResult
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize

open class OverlayDeco(
    var mContext: Context
) {
    /**
     * This must be set before update runs with a valid time, because update reads it with !!.
     */
    open var decoData: OverlayDecoData? = null
    protected var mDim = false
    var mEditing = false
    var mSensitivity = 1.0f
    var mCurrentTime: CMTime = CMTime.kZero()
    //속성

    protected lateinit var containerView: OverlayDecoView
    lateinit var decoView: FrameLayout
    val view: FrameLayout
        get() = containerView
    protected var mPosYStack: List<Float> = ArrayList<Float>()

    /**
     * A modification only marks the data for refresh; nothing happens when decoData is null.
     */
    open fun onModify(mod: DisplayItemModificationResult) {
        decoData?.invalidate()
    }

    @JvmOverloads
    fun addDecoTo(superView: ViewGroup, index: Int = superView.childCount) {
        superView.addView(containerView, index)
    }
    fun removeFromSuperview() {
        (containerView.parent as ViewGroup).removeView(containerView)
    }

    protected val superViewSize: CGSize?
        get() {
            // The size comes from the parent's layout params when it has them, and otherwise from
            // its laid-out width and height. The value is null when the container has no parent.
            val superView = containerView.parent as View?
            if (superView != null) {
                val params = superView.layoutParams
                return if (params != null) {
                    CGSize(params.width, params.height)
                } else {
                    CGSize(superView.width, superView.height)
                }
            }
            return null
        }

    open fun play(){}
    open fun stop(){}

    open val decoScale: Float
        get() = OVERLAY_DECO_DEF_SCALE

    open fun invalidate() {}

    open fun onFinishGesture(zoomed: Boolean, rotated: Boolean) {}

    // The view grows by ADD_ANIMATION_SCALE in 200 ms, then shrinks back in another 200 ms.
    fun showAnimation() {
        AnimationHelper.scaleAnimation(containerView, 1.0f + ADD_ANIMATION_SCALE, 200, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                AnimationHelper.scaleAnimation(containerView, 1.0f, 200, null)
            }
        })
    }

    fun setCurrentTime( currentTime: CMTime) {
        mCurrentTime = currentTime
        update()
    }
    open fun update() {
        // An invalid time always hides the overlay before decoData is touched.
        if (!mCurrentTime.isValid) {
            containerView.visibility = View.INVISIBLE
            return
        }
        if (decoData!!.containsTime(mCurrentTime)) {
            containerView.visibility = View.VISIBLE
            // When the container is detached, the view is made visible but keeps its old
            // placement.
            val superViewSize: CGSize = superViewSize ?: return
            // If no transform keyframe applies at this time, a default transform built for the
            // current time is used instead.
            val frame: KeyFrameWrapperTransform =
                decoData!!.genKeyFrameProperAtDisplayTime(mCurrentTime, KeyFrameDefs.LAYER_SET_TRANSFORM).transform
                    ?: KeyFrameWrapperTransform(mCurrentTime)
            val width = superViewSize.width * frame.width
            // Example: a parent 1000x500, transform width 0.5, position (0.5, 0.5) and aspect
            // ratio 2 give w=500, h=250, x=500-250=250 and y=250-125=125, so the view is centred
            // on the position.
            val height = width / decoData!!.aspectRatio(mCurrentTime)
            val w = width.toInt()
            val h = height.toInt()
            val x = frame.position.x * superViewSize.width - w / 2f
            val y = frame.position.y * superViewSize.height - h / 2f
            // Existing params are reused so that any other settings they hold are kept; new
            // FrameLayout params are made only when there are none.
            var params = containerView.layoutParams
            if (params == null) {
                params = FrameLayout.LayoutParams(w, h)
            } else {
                params.width = w
                params.height = h
            }
            containerView.layoutParams = params
            containerView.x = x
            containerView.y = y
            containerView.rotation = frame.rotateDegree
        } else {
            containerView.visibility = View.INVISIBLE
        }
    }

    fun setDim( dim: Boolean) {
        mDim = dim
        // Dimming swaps alpha between VimoModuleConfig.Dim_Alpha and fully opaque; it never
        // changes visibility.
        containerView.alpha = if (dim) VimoModuleConfig.Dim_Alpha else 1.0f
    }

    val isEditable: Boolean
        get() = decoData?.isScreenEditable() ?: false

    init {
        mCurrentTime = CMTime.kZero()
        mPosYStack = ArrayList()
        // The container must exist before decoView is taken from its content frame.
        containerView = OverlayDecoView(mContext)
        decoView = containerView.mContainerDeco
    }

    companion object {
        const val OVERLAY_DECO_DEF_SCALE = 0.7f
        const val ADD_ANIMATION_SCALE = 0.2f
    }
}
