/*
 * A try/cancel/done bar built the same way as the other done-button views. The binding inflated in
 * connectViewBinding is used by customInit to route clicks on btnDone, btnCancel and btnLock to
 * the optional Listener's onDone, onCancel and onTry. isLocked swaps between the lock menu and the
 * done button, and every binding access is null-safe, so calls made before inflation are ignored.
 */
package com.selvatix.vimo.utils.done_button_ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.databinding.CommonTryCancelDoneType1Binding
import com.selvatix.vimo.utils.ui.VLFrameLayout

class VLTryCancelDoneType1 : VLFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var binder : CommonTryCancelDoneType1Binding? = null

    interface Listener {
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
        this.binder = CommonTryCancelDoneType1Binding.inflate(inflater, this)
        return binder!!
    }

    private fun customInit() {
        this.binder?.also {
            it.btnDone.setOnClickListener { onBtnDone() }
            it.btnCancel.setOnClickListener { onBtnCancel() }
            // The lock button is the one that reports onTry.
            it.btnLock.setOnClickListener { onBtnTry() }
        }
    }

    private fun onBtnDone() {
        listener?.onDone()
    }

    private fun onBtnCancel() {
        listener?.onCancel()
    }

    private fun onBtnTry() {
        listener?.onTry()
    }

    /**
     * Locking shows containerLockMenu and hides btnDone, and unlocking does the reverse; btnCancel
     * is untouched either way. The false initializer does not call this setter.
     */
    override var isLocked: Boolean = false
        set(value) {
            field = value
            binder?.containerLockMenu?.visibility = if (field) View.VISIBLE else View.GONE
            binder?.btnDone?.visibility = if (field) View.GONE else View.VISIBLE
        }
}
