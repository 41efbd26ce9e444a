/*
 * A frame layout that holds a left and a right size handle, a mover button and a border, all
 * reached through a view binding. Two flags together decide whether the handles and mover are
 * shown, and `changeAlpha` dims only the mover and the border. Touch recognizers passed in are
 * attached straight to the handles and the mover. Every method goes through the nullable `binder`,
 * so calls made before the binding is connected change nothing.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.DecoAdjustViewBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimoutil.event.DRPanGestureRecognizer
import com.syletia.vimoutil.util.DpConverter

class DecoAdjustView : VLFrameLayout {
    companion object {
        const val NORMAL_MODE_ALPHA: Float = 1f
        const val MOVE_MODE_ALPHA: Float = 0.5f

        /**
         * Read once in pixels from dimension resources when the companion object is first used.
         */
        var ADJUST_SIZE_BTN_WIDTH = DpConverter.getDimensionPixelSize(R.dimen.deco_adjust_size_handle_width)
        var ADJUST_MOVE_AREA_WIDTH = DpConverter.getDimensionPixelSize(R.dimen.deco_adjust_move_handle_area)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Returning false tells Android the children do not overlap, so alpha set on this view can be
     * drawn without an offscreen layer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    /**
     * Each assignment re-runs `updateEditControls`, even when the value is unchanged.
     */
    var showEditControls = true
        set(value) {
            field = value
            updateEditControls()
        }

    var canAdjust = true
        set(value) {
            field = value
            updateEditControls()
        }

    private fun updateEditControls() {
        // The controls are visible only when both flags are true, so `showEditControls = true`
        // with `canAdjust = false` hides them. INVISIBLE keeps their space in the layout, unlike
        // GONE.
        val visibility = if (showEditControls && canAdjust) View.VISIBLE else View.INVISIBLE

        binder?.apply {
            leftAdjust.visibility = visibility
            rightAdjust.visibility = visibility
            btnMover.visibility = visibility
        }
    }

    /**
     * The size handles keep their own alpha.
     */
    fun changeAlpha(value: Float) {
        binder?.apply {
            btnMover.alpha = value
            flBorder.alpha = value
        }
    }

    /**
     * This stays null until `connectViewBinding` runs.
     */
    private var binder: DecoAdjustViewBinding? = null
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // The inflated views are placed under this layout, and the same binding is both stored and
        // returned.
        DecoAdjustViewBinding.inflate(inflater, this).apply {
            binder = this

            return this
        }
    }

    /**
     * Passing null for a listener removes that handle's touch handling.
     */
    fun setAdjustTouchListener(leftListener: DRPanGestureRecognizer?, rightListener: DRPanGestureRecognizer?) {
        binder?.apply {
            leftAdjust.setOnTouchListener(leftListener)
            rightAdjust.setOnTouchListener(rightListener)
        }

    }

    fun setOnMoveTouchListener(moveListener: DRPanGestureRecognizer?) {
        binder?.apply {
            btnMover?.setOnTouchListener(moveListener)
        }
    }
}
