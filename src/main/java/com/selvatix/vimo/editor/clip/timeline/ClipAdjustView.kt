/*
 * Shows the left and right trim handles of a clip, each with expand and shrink arrow icons. The
 * host tells updateUI which directions are allowed and attaches the pan recognizers that move the
 * handles through setAdjustTouchListener. showEditMenuWithAnimation and hideEditMenuWithAnimation
 * fade both handle containers together and share hideAnimator, so a show can stop a running hide.
 * A finished or cancelled hide leaves the handles invisible at full alpha, which is the state a
 * show starts from.
 */
package com.selvatix.vimo.editor.clip.timeline

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.databinding.ClipAdjustViewBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimoutil.event.DRPanGestureRecognizer
import com.syletia.vimoutil.util.DpConverter

class ClipAdjustView : VLFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Stores the generated binding in binder; every other method reads it through a null-safe call
     * and does nothing while it is null.
     */
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = ClipAdjustViewBinding.inflate(inflater, this)
        return binder!!
    }

    /**
     * Returning false lets the framework apply the fade alpha directly to each child instead of
     * first drawing the view into an offscreen layer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }


    /**
     * INVISIBLE rather than GONE keeps each hidden icon's space, so the handle layout does not
     * shift. Both shrink icons follow the one canShrink flag, so (true, false, true) hides only
     * the right expand icon.
     */
    fun updateUI(canLeftExpand: Boolean, canRightExpand: Boolean, canShrink: Boolean) {
        binder?.apply {
            ivLeftExpand.visibility = if (canLeftExpand) View.VISIBLE else View.INVISIBLE
            ivLeftShrink.visibility = if (canShrink) View.VISIBLE else View.INVISIBLE
            ivRightExpand.visibility = if (canRightExpand) View.VISIBLE else View.INVISIBLE
            ivRightShrink.visibility = if (canShrink) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setAdjustTouchListener(leftTouchListener: DRPanGestureRecognizer, rightTouchListener: DRPanGestureRecognizer) {
        binder?.apply {
            containerHandleLeft.setOnTouchListener(leftTouchListener)
            containerHandleRight.setOnTouchListener(rightTouchListener)
        }
    }

    /**
     * The running hide must be cancelled before the handles are made visible: its cancel callback
     * sets them INVISIBLE, so cancelling it afterwards would hide them again.
     */
    fun showEditMenuWithAnimation(animation: Boolean) {
        binder?.apply {
            hideAnimator?.cancel()
            hideAnimator = null
            containerHandleLeft.isVisible = true
            containerHandleRight.isVisible = true

            if (animation) {
                // Alpha is forced to 0 because each single-value ObjectAnimator below starts from
                // the current alpha, which gives a 300 ms fade from 0 to 1.
                containerHandleLeft.alpha = 0f
                containerHandleRight.alpha = 0f

                val animatorSet = AnimatorSet()
                animatorSet.playSequentially()
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(containerHandleLeft, View.ALPHA, 1f),
                        ObjectAnimator.ofFloat(containerHandleRight, View.ALPHA, 1f)
                )
                animatorSet.interpolator = DecelerateInterpolator()
                animatorSet.duration = ANIMATION_DURATION
                animatorSet.start()

            } else {
                containerHandleLeft.alpha = 1f
                containerHandleRight.alpha = 1f
            }
        }
    }

    fun hideEditMenuWithAnimation(animation: Boolean) {
        binder?.apply {
            if (animation) {
                val animSet = AnimatorSet()
                animSet.playSequentially()
                animSet.playTogether(
                        ObjectAnimator.ofFloat(containerHandleLeft, View.ALPHA, 0f),
                        ObjectAnimator.ofFloat(containerHandleRight, View.ALPHA, 0f)
                )
                animSet.interpolator = DecelerateInterpolator()
                animSet.duration = ANIMATION_DURATION
                animSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // Alpha goes back to 1 once the handles are hidden, so a later show without
                    // animation, or any plain visibility change, shows them opaque.
                    override fun onAnimationEnd(animation: Animator) {
                        containerHandleLeft.visibility = View.INVISIBLE
                        containerHandleRight.visibility = View.INVISIBLE
                        containerHandleLeft.alpha = 1f
                        containerHandleRight.alpha = 1f
                    }

                    // Gives the same end state as a normal finish, so a hide cancelled by
                    // showEditMenuWithAnimation still leaves a consistent starting point.
                    override fun onAnimationCancel(animation: Animator) {
                        containerHandleLeft.visibility = View.INVISIBLE
                        containerHandleRight.visibility = View.INVISIBLE
                        containerHandleLeft.alpha = 1f
                        containerHandleRight.alpha = 1f
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                // Kept so the next showEditMenuWithAnimation can cancel this fade.
                hideAnimator = animSet
                animSet.start()
            } else {
                containerHandleLeft.visibility = View.INVISIBLE
                containerHandleRight.visibility = View.INVISIBLE
                containerHandleLeft.alpha = 1f
                containerHandleRight.alpha = 1f
            }
        }

    }

    companion object {
        private const val ANIMATION_DURATION = 300L
        /**
         * Extra width in pixels, converted from 25 dp by DpConverter.
         */
        val ADJUST_EXTRA_WIDTH = DpConverter.dpToPx(25)
    }

    private var binder: ClipAdjustViewBinding? = null

    private var hideAnimator: AnimatorSet? = null
}
