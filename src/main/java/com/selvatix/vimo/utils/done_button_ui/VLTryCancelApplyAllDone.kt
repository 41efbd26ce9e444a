/*
 * A bottom action bar with apply-all, done, cancel and try buttons inflated into a VLFrameLayout.
 * Each button click is forwarded to the optional Listener, and two properties switch which parts
 * of the layout are shown. connectViewBinding stores the inflated binding, customInit attaches the
 * click handlers through it, and the setters of useApplyAll and isLocked change visibilities
 * through the same binding, doing nothing while it is null.
 */
package com.selvatix.vimo.utils.done_button_ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.databinding.CommonTryCancelApplyAllDoneBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout

class VLTryCancelApplyAllDone : VLFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var binder : CommonTryCancelApplyAllDoneBinding? = null

    /**
     * Every callback has an empty default body, so an implementer overrides only the buttons it
     * cares about.
     */
    interface Listener {
        fun onCancel() {}
        fun onTry() {}
        fun onDone() {}
        fun onApplyAll() {}
    }
    var listener: Listener? = null

    init {
        // binder is created by connectViewBinding during the super constructor
        customInit()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        this.binder = CommonTryCancelApplyAllDoneBinding.inflate(inflater, this)
        return binder!!
    }

    private fun customInit() {
        // Handlers are attached only if binder is non-null at this point; otherwise no button is
        // wired.
        this.binder?.also {
            it.btnApplyAll.setOnClickListener { onBtnApplyAll() }
            it.btnDone.setOnClickListener { onBtnDone() }
            it.btnCancel.setOnClickListener { onBtnCancel() }
            it.btnLock.setOnClickListener { onBtnTry() }
        }
    }

    private fun onBtnApplyAll() {
        // The click is dropped while useApplyAll is false, even though the setter also hides the
        // button then.
        if (useApplyAll) {
            listener?.onApplyAll()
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
     * The initial true is stored without running the setter, so the button's visibility comes from
     * the layout until the first assignment.
     */
    var useApplyAll: Boolean = true
        set(value) {
            field = value
            binder?.btnApplyAll?.visibility = if (field ) View.VISIBLE else View.GONE
        }

    /**
     * Locked shows containerLockMenu and hides containerDoneMenu, and unlocked does the reverse,
     * so after any assignment made while the binding exists exactly one of the two is visible.
     */
    override var isLocked: Boolean = false
        set(value) {
            field = value
            binder?.containerLockMenu?.visibility = if (field) View.VISIBLE else View.GONE
            binder?.containerDoneMenu?.visibility = if (field) View.GONE else View.VISIBLE
        }
}
