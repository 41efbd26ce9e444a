/*
 * A try/cancel/done bar with an extra reset button, inflated through connectViewBinding and wired
 * by customInit so that btnDone, btnReset, btnCancel and btnLock call the Listener's onDone,
 * onReset, onCancel and onTry. Reset has two separate controls: resetEnabled hides or shows the
 * button, while enableReset keeps it visible and only changes whether it accepts clicks. All
 * binding access is null-safe, so setters run before inflation change only the stored field.
 */
package com.selvatix.vimo.utils.done_button_ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.databinding.CommonTryCancelDoneType2Binding
import com.selvatix.vimo.utils.ui.VLFrameLayout

class VLTryCancelDoneType2 : VLFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var binder : CommonTryCancelDoneType2Binding? = null

    interface Listener {
        fun onReset() {}
        fun onCancel() {}
        fun onTry() {}
        fun onDone() {}
    }
    var listener: Listener? = null

    init {
        // binder is created by connectViewBinding during the super constructor
        customInit()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        this.binder = CommonTryCancelDoneType2Binding.inflate(inflater, this)
        return binder!!
    }

    private fun customInit() {
        this.binder?.also {
            it.btnDone.setOnClickListener { onBtnDone() }
            it.btnReset.setOnClickListener { onBtnReset() }
            it.btnCancel.setOnClickListener { onBtnCancel() }
            it.btnLock.setOnClickListener { onBtnTry() }
        }
    }

    private fun onBtnDone() {
        listener?.onDone()
    }

    private fun onBtnReset() {
        listener?.onReset()
    }

    private fun onBtnCancel() {
        listener?.onCancel()
    }

    private fun onBtnTry() {
        listener?.onTry()
    }

    /**
     * Setting false removes the button from the layout with GONE rather than dimming it; the
     * initial true is stored without running this setter.
     */
    var resetEnabled: Boolean = true
        set(value) {
            field = value
            binder?.btnReset?.visibility = if (field) { View.VISIBLE } else { View.GONE }
        }

    /**
     * Unlike the other bars, this toggles btnLock itself rather than a container, showing it in
     * place of btnDone when locked.
     */
    override var isLocked: Boolean = false
        set(value) {
            field = value
            binder?.also {
                it.btnLock.visibility = if (field) { View.VISIBLE } else { View.GONE }
                it.btnDone.visibility = if (field) { View.GONE } else { View.VISIBLE }
            }
        }

    /**
     * A disabled reset button stays visible at half opacity: enableReset(false) gives alpha 0.5
     * and the disabled view ignores clicks. This does not update resetEnabled.
     */
    fun enableReset(enabled: Boolean) {
        binder?.btnReset?.also {
            it.isEnabled = enabled
            it.alpha = if (enabled) { 1.0f } else { 0.5f }
        }
    }
}
