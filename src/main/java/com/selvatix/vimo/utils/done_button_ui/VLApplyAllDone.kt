package com.selvatix.vimo.utils.done_button_ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.selvatix.vimo.databinding.CommonApplyAllDoneBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout

class VLApplyAllDone : VLFrameLayout {

    interface Listener {
        fun onApplyAll() {}
        fun onDone() {}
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

    /**
     * Listeners are wired only if binder is already set when this runs; if it is still null,
     * neither button reports clicks.
     */
    private fun customInit() {
        binder?.let {
            it.btnApplyAll.setOnClickListener { onBtnApplyAll() }
            it.btnDone.setOnClickListener { onBtnDone() }
        }
    }

    private fun onBtnApplyAll() {
        // Hiding the button is not the only guard: a click arriving while useApplyAll is false is
        // dropped here too.
        if (useApplyAll) {
            listener?.onApplyAll()
        }
    }

    private fun onBtnDone() {
        listener?.onDone()
    }

    private var binder: CommonApplyAllDoneBinding? = null

    override fun connectViewBinding(inflater: LayoutInflater) =
        CommonApplyAllDoneBinding.inflate(inflater, this).apply {
            binder = this
        }

    /**
     * Setting this before binding only stores the flag; the button's visibility is not updated.
     */
    var useApplyAll: Boolean = true
        set(value) {
            field = value
            binder?.btnApplyAll?.isVisible = value
        }
}
