/*
 * Turns taps on three buttons into one alignment value: each tap logs an analytics event, moves
 * the focus to the tapped button and only then passes the value to the delegate. The owner can set
 * the focus from outside through updateBtnFocus, for instance to show the alignment the text
 * already has.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTextStyleAlignmentBinding
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * Left, center and right buttons for the text's horizontal alignment (0: left, 1: center,
 * 2: right). The focused button shows the current alignment.
 */
class TextStyleAlignmentController : ControllerBase {
    interface Delegate {
        fun onAlignmentChanged(alignment: Int)
    }

    private lateinit var binder: ControllerTextStyleAlignmentBinding

    private var delegate: Delegate? = null

    constructor(args: Bundle) : super(args)

    constructor(delegate: Delegate) : super() {
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTextStyleAlignmentBinding.inflate(inflater, container, false)

        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        setOnControlledClickListener(binder.btnLeft, LOCK_DURATION_LONG) { onBtnAlignment("btnLeft", VMAttrText.VLLO_ALIGN_NORMAL) }
        setOnControlledClickListener(binder.btnCenter, LOCK_DURATION_LONG) { onBtnAlignment("btnCenter", VMAttrText.VLLO_ALIGN_CENTER) }
        setOnControlledClickListener(binder.btnRight, LOCK_DURATION_LONG) { onBtnAlignment("btnRight", VMAttrText.VLLO_ALIGN_OPPOSITE) }
    }

    override fun onDestroy() {
        // Cleared so that a tap arriving after destruction reaches no owner.
        delegate = null
        super.onDestroy()
    }

    /**
     * Needs the view bound, since binder is lateinit. Any value other than VLLO_ALIGN_NORMAL or
     * VLLO_ALIGN_OPPOSITE focuses the center button, so an unrecognised value shows as center.
     */
    fun updateBtnFocus(alignment: Int) {
        binder.btnLeft.setFocus(alignment == VMAttrText.VLLO_ALIGN_NORMAL)
        binder.btnCenter.setFocus(alignment != VMAttrText.VLLO_ALIGN_NORMAL && alignment != VMAttrText.VLLO_ALIGN_OPPOSITE)
        binder.btnRight.setFocus(alignment == VMAttrText.VLLO_ALIGN_OPPOSITE)
    }

    private fun onBtnAlignment(event: String, alignment: Int) {
        VLUserAnalytics.onEvent(event)

        // The focus moves before the delegate is told, so the buttons change even when no delegate
        // is set, as after the Bundle constructor.
        updateBtnFocus(alignment)
        delegate?.onAlignmentChanged(alignment)
    }
}
