/*
 * Shows four text-emphasis toggles (italic, bold, underline, strikethrough) and reports each
 * change to a Delegate. A button's focus flag is its on/off state. A click flips that flag and
 * sends the new value to the matching delegate method. updateBtnFocus sets all four flags from a
 * VMTextAttribute so the buttons reflect existing text. The delegate is cleared in onDestroy,
 * after which clicks only change the buttons.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTextStyleEmphasisBinding
import com.syletia.vimomodule.vl_text_engine.VMTextAttribute
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class TextStyleEmphasisController : ControllerBase {
    /**
     * Each method gets the state its button has just switched to, not a request to toggle.
     */
    interface Delegate {
        fun changeUnderlineEnabled(enable: Boolean)
        fun changeItalicEnabled(enable: Boolean)
        fun changeBoldEnabled(enable: Boolean)
        fun changeStrikethroughEnabled(enable: Boolean)
    }

    private lateinit var binder: ControllerTextStyleEmphasisBinding

    private var delegate: Delegate? = null

    /**
     * No delegate is set by this constructor, so toggles change only the buttons.
     */
    constructor(args: Bundle) : super(args)

    constructor(delegate: Delegate) : super() {
        this.delegate = delegate
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - Setup
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTextStyleEmphasisBinding.inflate(inflater, container, false)

        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        addEventHandlers()
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - Setup
    private fun addEventHandlers() {
        // Registered from onViewBound, so binder is already inflated when any click handler runs.
        setOnControlledClickListener(binder.btnItalic, LOCK_DURATION_LONG) { onBtnItalic() }
        setOnControlledClickListener(binder.btnBold, LOCK_DURATION_LONG) { onBtnBold() }
        setOnControlledClickListener(binder.btnUnderline, LOCK_DURATION_LONG) { onBtnUnderline() }
        setOnControlledClickListener(binder.btnStrikethrough, LOCK_DURATION_LONG) { onBtnStrikethrough() }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - General
    fun updateBtnFocus(textAttr: VMTextAttribute) {
        // Overwrites all four focus flags without calling the delegate, so syncing the buttons to
        // the text does not send changes back.
        binder.btnItalic.setFocus(textAttr.italicEnabled)
        binder.btnBold.setFocus(textAttr.boldEnabled)
        binder.btnUnderline.setFocus(textAttr.underlineEnabled)
        binder.btnStrikethrough.setFocus(textAttr.strikethroughEnabled)
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - Actions
    private fun onBtnItalic() {
        VLUserAnalytics.onEvent("btnItalic")

        // Focus is read before it is flipped: an unfocused italic button (false) becomes focused,
        // and changeItalicEnabled(true) is sent.
        val focus = binder.btnItalic.isFocus

        binder.btnItalic.setFocus(!focus)
        // The button flips even when no delegate is set.
        delegate?.changeItalicEnabled(!focus)
    }

    private fun onBtnBold() {
        VLUserAnalytics.onEvent("btnBold")

        val focus = binder.btnBold.isFocus

        binder.btnBold.setFocus(!focus)
        delegate?.changeBoldEnabled(!focus)
    }

    private fun onBtnStrikethrough() {
        VLUserAnalytics.onEvent("btnStrikethrough")

        val focus = binder.btnStrikethrough.isFocus

        binder.btnStrikethrough.setFocus(!focus)
        delegate?.changeStrikethroughEnabled(!focus)
    }

    private fun onBtnUnderline() {
        VLUserAnalytics.onEvent("btnUnderline")

        // The analytics event above is sent on every handled click, whether the style is being
        // turned on or off.
        val focus = binder.btnUnderline.isFocus

        binder.btnUnderline.setFocus(!focus)
        delegate?.changeUnderlineEnabled(!focus)
    }
}
