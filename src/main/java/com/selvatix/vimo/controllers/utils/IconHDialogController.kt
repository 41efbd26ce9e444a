/*
 * Shows a dialog with an optional icon, a title, a description and one or two labelled buttons,
 * and reports the user's choice to a Delegate as a cancel or a button index. The content comes
 * only through the five-argument constructor. connectViewBinding inflates the layout into binder,
 * then onViewBound calls setupUI, which fills the views and only then attaches the click handlers.
 * Back and the close button both end in onCancel, and no choice pops the dialog here, so closing
 * it is left to the delegate.
 */
package com.selvatix.vimo.controllers.utils

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerIconHdialogBinding

class IconHDialogController : ControllerBase {

    interface Delegate {
        fun onCancel(controller: IconHDialogController)
        fun onBtnClick(controller: IconHDialogController, buttonIndex: Int)
    }

    private var icon: Drawable? = null
    private var title: CharSequence? = null
    private var desc: CharSequence? = null
    /**
     * Set only by the content constructor; the Bundle constructor leaves it uninitialized, which
     * onViewBound checks.
     */
    private lateinit var buttonList: Array<String>

    private var delegate: Delegate? = null

    private lateinit var binder: ControllerIconHdialogBinding

    // Constructor & Life cycle.
    constructor(icon: Drawable?, title: CharSequence?, description: CharSequence?, buttonList: Array<String>, delegate: Delegate?) : super() {
        this.icon = icon
        this.title = title
        desc = description
        this.buttonList = buttonList
        this.delegate = delegate
    }

    constructor(args: Bundle?) : super(args) {
    }

    override fun onDestroy() {
        // Drops the drawable and the delegate on destroy; any later onCancel or onBtnClick call
        // then does nothing through the safe call.
        icon = null

        delegate = null

        super.onDestroy()
    }

    // ViewBinding
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerIconHdialogBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no buttons or delegate to answer; it closes.
        if (!::buttonList.isInitialized) { router.popController(this); return }

        // UI 설정.
        setupUI()
    }

    // UI
    override fun controlledHandleBack(): Boolean {
        // When the base returns false, back counts as cancel and input is locked as after a click;
        // true is returned either way, so back is always consumed here.
        if (!super.controlledHandleBack()) {

            onBtnCancel()

            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    private fun addEventHandlers() {
        // 취소 버튼.
        setOnControlledClickListener(binder.btnClose, LOCK_DURATION_LONG) { onBtnCancel() }

        // btn1.
        setOnControlledClickListener(binder.btnFirst, LOCK_DURATION_LONG) { onBtnIndex(0) }

        // btn2.
        setOnControlledClickListener(binder.btnSecond, LOCK_DURATION_LONG) { onBtnIndex(1) }
    }

    private fun onBtnCancel() {
        delegate?.onCancel(this)
    }

    private fun onBtnIndex(buttonIndex: Int) {
        delegate?.onBtnClick(this, buttonIndex)
    }

    private fun setupUI() {
        val num_btns = buttonList.size

        // One or two buttons are expected; any other count is only logged, and setup goes on.
        if (!(num_btns > 0 && num_btns <= 2)) {
            Log.e("choi", "IconHDialogController - wrong number of buttons.")
        }

        if (icon == null) {
            binder.ivIcon.visibility = View.GONE
            // Without an icon the title is centred horizontally as well; with one it is centred
            // only vertically.
            binder.tvTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        } else {
            binder.ivIcon.setImageDrawable(icon)
            binder.tvTitle.gravity = Gravity.CENTER_VERTICAL
        }

        binder.tvTitle.text = title
        binder.tvDesc.text = desc

        // With ["OK"] the second button and its separator are hidden; any other size takes the
        // else branch, so ["No", "Yes"] fills both buttons, reported as indices 0 and 1.
        if (num_btns == 1) {
            binder.btnFirst.text = buttonList[0]
            binder.separator.visibility = View.GONE
            binder.btnSecond.visibility = View.GONE

            binder.btnFirst.setContentDescription("button - " + buttonList[0])
        } else {
            binder.btnFirst.text = buttonList[0]
            binder.btnSecond.text = buttonList[1]
            binder.separator.visibility = View.VISIBLE
            binder.btnSecond.visibility = View.VISIBLE

            binder.btnFirst.setContentDescription("button - " + buttonList[0])
            binder.btnSecond.setContentDescription("button - " + buttonList[1])
        }

        addEventHandlers()
    }
}
