/*
 * Provides a button bar with done, reset, cancel and lock buttons that forwards each click to an
 * optional Listener whose methods default to no-ops; the lock button reports onTry. The binding
 * saved by connectViewBinding is what customInit and the setters act on, and while it is null they
 * change nothing on screen. Locking swaps the done button for the lock button.
 */
package com.selvatix.vimo.utils.done_button_ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.selvatix.vimo.databinding.CommonTryCancelDoneTypeBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout

class VLTryCancelDoneType : VLFrameLayout {

    interface Listener {
        fun onDone() {}
        fun onReset() {}
        fun onCancel() {}
        fun onTry() {}
    }

    var listener: Listener? = null

    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        customInit()
    }

    private fun customInit() {
        binder?.let {
            it.btnDone.setOnClickListener { onBtnDone() }
            it.btnReset.setOnClickListener { onBtnReset() }
            it.btnCancel.setOnClickListener { onBtnCancel() }
            it.btnLock.setOnClickListener { onBtnTry() }
        }
    }

    private fun onBtnCancel() {
        listener?.onCancel()
    }

    private fun onBtnDone() {
        listener?.onDone()
    }

    private fun onBtnReset() {
        listener?.onReset()
    }

    private fun onBtnTry() {
        listener?.onTry()
    }

    private var binder: CommonTryCancelDoneTypeBinding? = null

    override fun connectViewBinding(inflater: LayoutInflater) =
        CommonTryCancelDoneTypeBinding.inflate(inflater, this).apply {
            binder = this
        }

    /**
     * Controls only whether reset is shown, unlike enableReset, which keeps it shown and toggles
     * its enabled state and opacity.
     */
    var resetEnabled: Boolean = true
        set(value) {
            field = value
            binder?.btnReset?.isVisible = value
        }

    fun enableReset(enabled: Boolean) {
        binder?.btnReset?.apply {
            isEnabled = enabled
            alpha = if (enabled) 1.0f else 0.5f
        }
    }

    /**
     * Exactly one of lock and done is visible: true shows lock and hides done, and false does the
     * reverse. While the view is locked and bound, done cannot be clicked.
     */
    override var isLocked: Boolean = false
        set(value) {
            field = value
            binder?.let {
                it.btnLock.isVisible = value
                it.btnDone.isVisible = !value
            }
        }
}
