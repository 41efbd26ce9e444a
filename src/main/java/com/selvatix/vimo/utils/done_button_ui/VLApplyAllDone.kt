/*
 * Provides a button bar with apply-all, done and reset buttons that forwards each click to one
 * optional Listener whose callbacks default to no-ops. connectViewBinding stores the inflated
 * binding in binder. customInit attaches click handlers only if binder is already set when it
 * runs. Every later visibility or enable change is kept in a field but reaches a button only while
 * binder is non-null.
 */
package com.selvatix.vimo.utils.done_button_ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.selvatix.vimo.databinding.CommonApplyAllDoneBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.base_definitions.VimoModuleConfig

class VLApplyAllDone : VLFrameLayout {

    interface Listener {
        fun onApplyAll() {}
        fun onDone() {}
        fun onReset() {}
    }

    var listener: Listener? = null
        /**
         * The JvmName keeps the generated setter from clashing on the JVM with the explicit
         * setListener method below, which Java callers can use instead.
         */
        @JvmName("assignListener") set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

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
            it.btnApplyAll.setOnClickListener { onBtnApplyAll() }
            it.btnDone.setOnClickListener { onBtnDone() }
            it.btnReset.setOnClickListener { listener?.onReset() }
        }
    }

    private fun onBtnApplyAll() {
        // The flag is checked again at click time, so a stored false blocks onApplyAll even while
        // the button is still visible, for example when the flag was set before binding.
        if (useApplyAll) {
            listener?.onApplyAll()
        }
    }

    private fun onBtnDone() {
        listener?.onDone()
    }

    private var binder: CommonApplyAllDoneBinding? = null

    /**
     * Inflates the layout into this view and keeps the binding, so customInit and the setters can
     * reach the buttons.
     */
    override fun connectViewBinding(inflater: LayoutInflater) =
        CommonApplyAllDoneBinding.inflate(inflater, this).apply {
            binder = this
        }

    var useApplyAll: Boolean = true
        /**
         * The JvmName serves the same purpose as for listener. The initial true goes straight into
         * the field without this setter, so it does not touch the button's visibility.
         */
        @JvmName("assignUseApplyAll") set(value) {
            field = value
            binder?.btnApplyAll?.isVisible = value
        }

    fun setUseApplyAll(use: Boolean) {
        useApplyAll = use
    }

    /** Shows the reset button; like useApplyAll, it only takes effect once bound. */
    var useReset: Boolean = false
        @JvmName("assignUseReset") set(value) {
            field = value
            binder?.btnReset?.isVisible = value
        }

    fun setUseReset(use: Boolean) {
        useReset = use
    }

    /** A disabled button stays visible, dimmed. */
    fun enableReset(enabled: Boolean) {
        binder?.btnReset?.let {
            it.isEnabled = enabled
            // Enabling restores full opacity, while disabling applies the shared dim alpha from
            // VimoModuleConfig; before binding, the call does nothing.
            it.alpha = if (enabled) 1f else VimoModuleConfig.dim_Alpha
        }
    }

    fun enableApplyAll(enabled: Boolean) {
        binder?.btnApplyAll?.let {
            it.isEnabled = enabled
            it.alpha = if (enabled) 1f else VimoModuleConfig.dim_Alpha
        }
    }
}
