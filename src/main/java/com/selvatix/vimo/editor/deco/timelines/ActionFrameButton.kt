/*
 * Shows a tappable frame that holds a CMTime and a highlight flag, and reports each tap to its
 * listener. Turning the highlight on swaps the icon to the "on" drawable and plays a brief
 * scale-up pulse, while turning it off only restores the "off" drawable. The binding created in
 * connectViewBinding is what the highlight setter updates.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.ActionFrameButtonBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimoutil.time.CMTime

open class ActionFrameButton : VLFrameLayout {
    interface Listener {
        fun onActionFrameButtonClick(actionFrameButton: ActionFrameButton)
    }

    private var binder: ActionFrameButtonBinding? = null

    var isHighlight = false
        set(value) {
            // Skipping unchanged values keeps repeated assignments of true from replaying the
            // pulse animation.
            if (field == value) return

            field = value

            if (value) {
                // binder stays null until connectViewBinding runs, so before then the icon change
                // is skipped but the animation still plays.
                binder?.actionIv?.setImageResource(R.drawable.clip_icon_partial_on)
                focusAnimation()
            } else {
                binder?.actionIv?.setImageResource(R.drawable.clip_icon_partial_off)
            }
        }

    private fun focusAnimation() {
        // Scales up to 1.3 with duration 300, then onAnimationEnd scales back to 1 with duration
        // 200, so the view ends at its normal size.
        AnimationHelper.scaleAnimation(this, 1.3f, 300, object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                AnimationHelper.scaleAnimation(this@ActionFrameButton, 1f, 200, null)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })
    }

    var listener: Listener? = null

    var time = CMTime.kZero()
    set(targetTime) {
        field = targetTime.copy()
    }

    constructor(context: Context) : super(context) {
        // The listener is looked up when the tap happens, so it can be assigned after
        // construction; each constructor installs the same handler.
        this.setOnClickListener { this.listener?.onActionFrameButtonClick(this) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setOnClickListener { this.listener?.onActionFrameButtonClick(this) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.setOnClickListener { this.listener?.onActionFrameButtonClick(this) }
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // Passing true attaches the inflated layout as children of this frame.
        binder = ActionFrameButtonBinding.inflate(inflater, this, true)
        return binder!!
    }
}
