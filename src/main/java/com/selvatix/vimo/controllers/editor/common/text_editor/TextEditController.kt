/*
 * Shows a text field whose content and horizontal alignment are owned by a Delegate. Every edit is
 * forwarded through didChangeText, and the Done button, the IME done action or back hands the
 * final text to onFinish. update pulls the text and alignment back from the delegate, and the
 * alignment buttons report a choice and then re-read it. Keyboard height events resize a spacer
 * under the field, held at or above a floor derived from the menu area unless willFinish is set.
 * Only the constructor that takes a Delegate sets the lateinit delegate, which every callback
 * reads.
 */
package com.selvatix.vimo.controllers.editor.common.text_editor

import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ControllerTextEdit2Binding
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter
import kotlin.math.max
import kotlin.math.min

class TextEditController : TextEditorControllerBase {
    companion object {
        /**
         * 50dp converted to pixels; it is subtracted from the menu area height to get the keyboard
         * floor.
         */
        private val HEIGHT_INPUT_FIELD = DpConverter.dpToPx(50)
    }

    /**
     * When true, the keyboard height is applied as reported so the spacer can collapse with the
     * keyboard; it is cleared on every view bind and set on view destruction or by willFinish().
     */
    private var willFinish: Boolean = false

    /**
     * The sentinel start values make the first reported height become both the minimum and the
     * maximum.
     */
    private var minHeight = 999999
    private var maxHeight = -1

    private lateinit var binder: ControllerTextEdit2Binding

    private lateinit var delegate: Delegate

    private var keyboardMinHeight = 0

    interface Delegate {
        fun didChangeText(controller: TextEditController, index: Int, before: Int, count: Int, newText: String)

        fun getCurrentText(controller: TextEditController): String
        fun getHorizAlign(controller: TextEditController): Layout.Alignment {
            return Layout.Alignment.ALIGN_CENTER
        }
        fun onChangeHorizAlign(controller: TextEditController, alignment: Layout.Alignment) {}

        fun canUseHorizAlign(controller: TextEditController): Boolean{
            return false
        }

        fun onFinish(controller: TextEditController, newText: String)
        fun onReload(controller: TextEditController, info: Any?) {}
    }

    constructor(menuAreaHeight: Int, delegate: Delegate) {
        this.delegate = delegate

        // Example: a 400 px menu area with 50dp = 150 px at 3x density gives a 250 px floor for
        // the keyboard spacer.
        keyboardMinHeight = menuAreaHeight - HEIGHT_INPUT_FIELD
    }

    constructor(args: Bundle?) : super(args)

    override fun reload(info: Any?) {
        super.reload(info)
        delegate.onReload(this, info)
        this.update()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val binds = ControllerTextEdit2Binding.inflate(inflater, container, false)
        binder = binds
        return binds
    }

    override fun getContainerKeyboard(): View {
        return binder.containerKeyboard
    }

    override fun getEditText(): EditText {
        return binder.etText
    }

    /**
     * Finishes with the current text only when the base does not consume back, and always returns
     * true so back never goes further.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            delegate.onFinish(controller = this, newText = binder.etText.text.toString())
        }

        return true
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        this.willFinish = false

        addEvent()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onDestroyView(view: View) {
        this.willFinish = true

        super.onDestroyView(view)
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height < minHeight) {
            minHeight = height
        }

        if (height > maxHeight) {
            maxHeight = height
        }

        // While editing, keep the keyboard area within the observed range and never below the minimum
        val finalHeight = if (willFinish) {
            height
        } else {
            // minHeight and maxHeight were just widened to include height, so this comes to
            // max(height, keyboardMinHeight); for example, height 100 with a floor of 250 gives
            // 250.
            max(min(max(minHeight, height), maxHeight), keyboardMinHeight)
        }

        binder.containerKeyboard.layoutParams.height = finalHeight
        binder.containerKeyboard.requestLayout()
    }

    private fun addEvent() {
        // Programmatic setText calls, from updateText and delete-all, also reach onTextChanged, so
        // the delegate is told about them too.
        binder.etText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                delegate.didChangeText(this@TextEditController, start, before, count, s.toString())
            }
        })

        // The IME done action takes the same path as the Done button; other actions return false
        // so default handling continues.
        binder.etText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onBtnDone()
                true
            } else {
                false
            }
        }

        this.setOnControlledClickListener(binder.btnDeleteAlltext, LOCK_DURATION_LONG) {
            onBtnDeleteAllText()
        }

        binder.btnDone.setOnClickListener { onBtnDone() }

        this.setOnControlledClickListener(binder.btnLeft, LOCK_DURATION_LONG) {
            onBtnHAlign(Layout.Alignment.ALIGN_NORMAL)
        }

        this.setOnControlledClickListener(binder.btnCenter, LOCK_DURATION_LONG) {
            onBtnHAlign(Layout.Alignment.ALIGN_CENTER)
        }

        this.setOnControlledClickListener(binder.btnRight, LOCK_DURATION_LONG) {
            onBtnHAlign(Layout.Alignment.ALIGN_OPPOSITE)
        }
    }

    private fun onBtnDeleteAllText() {
        VLUserAnalytics.onEvent("btnDeleteAllText")

        binder.etText.setText("")
    }

    private fun onBtnDone() {
        // A false result means the lock is already held, so Done taps inside the lock window are
        // dropped.
        if (!this.lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
            return
        }

        VLUserAnalytics.onEvent("btnDone")

        // The keyboard is hidden before the delegate receives the final text.
        showKeyboard(false)

        delegate.onFinish(controller = this, newText = binder.etText.text.toString())
    }

    private fun onBtnHAlign(nextAlign: Layout.Alignment) {
        VLUserAnalytics.onEvent("btnAlign", mapOf("value" to nextAlign))

        // The button highlight is rebuilt from getHorizAlign afterwards, so it shows what the
        // delegate stored rather than what was tapped.
        delegate.onChangeHorizAlign(controller = this, alignment = nextAlign)

        updateAlignment()
    }

    private fun updateAlignment() {
        // Calls the base update instead of this.update, so that changing alignment does not reload
        // the text and move the cursor.
        super.update()

        if (isViewDestroyed) {
            return
        }

        // With the default delegate answer of false the alignment row stays hidden.
        if (!delegate.canUseHorizAlign(this)) {
            binder.alignmentBtnList.visibility = View.GONE
            return
        }

        binder.alignmentBtnList.visibility = View.VISIBLE

        for (it in binder.alignmentBtnList.children) {
            // Every child of alignmentBtnList must be a VLIconButtonWithTitle, or this cast
            // throws.
            val btn = it as VLIconButtonWithTitle
            btn.setFocus(false)
        }

        // Any alignment other than the three handled here leaves every button unfocused.
        when(delegate.getHorizAlign(this)) {
            Layout.Alignment.ALIGN_NORMAL -> {
                binder.btnLeft.setFocus(true)
            }

            Layout.Alignment.ALIGN_CENTER -> {
                binder.btnCenter.setFocus(true)
            }

            Layout.Alignment.ALIGN_OPPOSITE -> {
                binder.btnRight.setFocus(true)
            }

            else -> {}
        }
    }

    private fun updateText() {
        val text = delegate.getCurrentText(this)
        // This setText goes through the TextWatcher, so the delegate gets didChangeText carrying
        // its own text; the cursor is then placed at the end.
        binder.etText.setText(text)

        binder.etText.setSelection(text.length)
    }

    override fun update() {
        // After view destruction the bound views are gone, so nothing is refreshed.
        if (isViewDestroyed) {
            return
        }

        super.update()

        updateAlignment()
        updateText()
    }

    /**
     * Meant to be called before the editor closes, so the shrinking keyboard is no longer held at
     * the floor.
     */
    fun willFinish() {
        this.willFinish = true

        showKeyboard(false)
    }
}
