/*
 * Collects one piece of text and returns it through a Delegate. Once the view is bound, the field
 * is prefilled with initialText and the done, cancel and IME-done actions are wired. Done, the IME
 * done key and hardware back all send the current text to onFinish, while only the cancel button
 * calls onCancel.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ControllerSimpleTextEditorBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 *
 * # SimpleTextEditorController
 *
 * 단순 텍스트를 입력받는 화면
 *
 */
class SimpleTextEditorController : TextEditorControllerBase {

    /**
     * Prefill for the field; it stays empty when the controller is built from a Bundle.
     */
    private var initialText : String = ""
    private lateinit var delegate: Delegate

    private lateinit var binder: ControllerSimpleTextEditorBinding


    constructor(args: Bundle) : super(args)


    constructor(initialText: String, delegate: Delegate) : super() {
        this.initialText = initialText
        this.delegate = delegate
    }

    /**
     * The IME done key reuses onBtnDone, so it is locked and reported the same way as the button;
     * returning true consumes it, and any other action id falls through to default handling.
     */
    private fun addEvent() {
        binder.etText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onBtnDone()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }


        binder.btnCancel.setOnClickListener { onBtnCancel() }
        binder.btnDone.setOnClickListener { onBtnDone() }
    }


    private
    fun onBtnCancel() {
        // When the lock call returns false, the tap is ignored and the delegate is not called.
        if (!lockInteractionForDuration(LOCK_DURATION_LONG))
            return

        VLUserAnalytics.onEvent("btnCancel")

        showKeyboard(false)
        delegate.onCancel(this)
    }

    private
    fun onBtnDone() {
        if (!lockInteractionForDuration(LOCK_DURATION_LONG))
            return

        VLUserAnalytics.onEvent("btnDone")

        showKeyboard(false)
        delegate.onFinish(this, binder.etText.text.toString())
    }

    interface Delegate {
        fun onFinish(controller: SimpleTextEditorController, text: String)
        fun onCancel(controller: SimpleTextEditorController)
    }


    //----------------------------------------------------------------------------------------------
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerSimpleTextEditorBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * Back counts as finishing, not cancelling: unless the base handled it, the current text goes
     * to onFinish, and the event is reported as handled in every case.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            VLUserAnalytics.onEvent("btnHwBack")
            delegate.onFinish(this, binder.etText.text.toString())
        }

        return true
    }

    override fun getEditText(): EditText {
        return binder.etText
    }

    override fun getContainerKeyboard(): View {
        return binder.containerKeyboard
    }

    /**
     * Runs the base setup first, which prepares the input manager; the cursor is then placed after
     * the prefill, so "abc" puts it at position 3.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder.etText.setText(initialText)
        binder.etText.setSelection(initialText.count())

        addEvent()
    }
}
