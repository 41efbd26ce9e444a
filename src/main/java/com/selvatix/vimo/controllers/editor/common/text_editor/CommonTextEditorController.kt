/*
 * Hosts a text-editing screen that shows a title, an initial text, and optional warning, info and
 * thumbnail content, then reports the result to a Delegate as either finish with the text or
 * cancel. ExtraConfig supplies the optional content and decides, per text value, whether the
 * warning shows and whether Done is allowed. After the view is bound, configureUI fills the views
 * and addEventHandlers wires the listeners, in that order. Every text change runs updateRealtime,
 * which keeps the Done button, the warning and the delete-all button in step with the current
 * text.
 */
package com.selvatix.vimo.controllers.editor.common.text_editor

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.ControllerCommonTextEditorBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter

class CommonTextEditorController : TextEditorControllerBase {
    private var titleResId: Int
    private var initialText: String
    private lateinit var extraConfig: ExtraConfig

    private lateinit var delegate: Delegate

    interface Delegate {
        fun onFinish(controller: CommonTextEditorController, text: String)
        fun onCancel(controller: CommonTextEditorController)
    }

    /**
     * Each member has a default: no thumbnail, warning or info text, warning never shown, and Done
     * always allowed. An implementer overrides only the parts it needs.
     */
    interface ExtraConfig {
        fun getThumbnailView(context: Context) : View? {
            return null
        }

        fun getWarningText(): String? {
            return null
        }

        fun isWarningTextShown(text: String): Boolean {
            return false
        }

        fun isDonePossible(text: String): Boolean {
            return true
        }

        fun getInfoText(): String? {
            return null
        }
    }

    companion object {
        val THUMBNAIL_HEIGHT = DpConverter.getDimensionPixelSize(R.dimen.text_editor_thumbnail_height)
    }

    constructor (titleResId: Int, initialText: String, delegate: Delegate, extraConfig: ExtraConfig? = null) : super() {
        this.titleResId = titleResId
        this.initialText = initialText
        this.delegate = delegate
        // An empty anonymous ExtraConfig gives all defaults, so later code can call extraConfig
        // without null checks.
        this.extraConfig = extraConfig ?: object: ExtraConfig {
        }
    }

    constructor (args: Bundle) : super(args) {
        // -1 is the marker for no title; configureUI then leaves the layout's own title untouched.
        this.titleResId = -1
        this.initialText = ""
        this.extraConfig = object: ExtraConfig {
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private lateinit var binder: ControllerCommonTextEditorBinding

    override fun getContainerKeyboard(): View {
        return binder.containerKeyboard
    }

    override fun getEditText(): EditText {
        return binder.etText
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonTextEditorBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        configureUI()
        addEventHandlers()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // UI
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private fun configureUI() {
        if (titleResId != -1) {
            binder.tvTitle.setText(titleResId)
        }
        binder.etText.setText(initialText)
        // Puts the cursor after the last character; for "abc" the selection is 3.
        binder.etText.setSelection(initialText.length)

        val warningText = extraConfig.getWarningText()
        // A null warning or info text keeps whatever text the layout already holds.
        if (warningText != null) {
            binder.tvWarning.setText(warningText)
        }

        val infoText = extraConfig.getInfoText()
        if (infoText != null) {
            binder.tvInformation.setText(infoText)
        }

        val vThumbnail = extraConfig.getThumbnailView(binder.imageContainer.context)
        if (vThumbnail != null) {
            // Existing children are replaced only when a thumbnail is supplied, so a null result
            // leaves the container as laid out.
            binder.imageContainer.removeAllViews()
            binder.imageContainer.addView(vThumbnail)
        }

        // Needed because the text watcher is added after this runs, so the setText above does not
        // trigger updateRealtime; without this call Done would stay enabled for a disallowed
        // initial text.
        updateRealtime(initialText)
    }

    private fun addEventHandlers() {
        binder.etText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Also fires for the programmatic clear in onBtnDeleteAllText, which hides the
                // delete button and re-checks Done.
                updateRealtime(s.toString())
            }
        })

        // The keyboard's Done action goes to the same handler as the button; returning true
        // consumes it, and other actions get default handling.
        binder.etText.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onBtnDone()
                true
            } else {
                false
            }
        }

        binder.btnDeleteAlltext.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDeleteAllText() }
        binder.btnCancel.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnCancel() }
        binder.btnDone.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDone() }
    }

    override fun controlledHandleBack(): Boolean {
        // When the base class does not handle back, the current text is committed through onFinish
        // without checking isDonePossible; back is always reported as handled.
        if (super.controlledHandleBack() == false) {
            delegate.onFinish(this, binder.etText.text.toString())
        }
        return true
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Button Actions
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")

        showKeyboard(false)
        delegate.onCancel(this)
    }

    private fun onBtnDeleteAllText() {
        VLUserAnalytics.onEvent("btnDeleteAllText")
        binder.etText.setText("")
    }

    private fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")

        val text = binder.etText.text.toString()
        // Still required even though the button is dimmed, because the keyboard Done action
        // reaches this method without going through the disabled button.
        if (extraConfig.isDonePossible(text) == false) { return }

        showKeyboard(false)
        delegate.onFinish(this, text)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // State Management
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private fun updateRealtime(text: String) {
        // btnDone: dim
        setDim(binder.btnDone, extraConfig.isDonePossible(text) == false)

        // Warning Message
        val isWarningTextShown = extraConfig.isWarningTextShown(text)
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift as the
        // warning toggles.
        binder.tvWarning.visibility = if (isWarningTextShown) View.VISIBLE else View.INVISIBLE

        // btnDeleteAllText: hidden
        binder.btnDeleteAlltext.visibility = if (text.isEmpty() == false) View.VISIBLE else View.INVISIBLE
    }

    private fun setDim(button: ImageButton, dim: Boolean) {
        // A dimmed button is disabled and drawn at 30% opacity.
        button.isEnabled = !dim
        button.alpha = if (dim) 0.3f else 1.0f
    }
}
