package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.VlColorRibbonTextButtonBinding

/**
 * Tab button with a text and a coloured ribbon (bar and triangle) that shows only while the tab
 * has focus.
 */
class VLColorRibbonTextButton : VLFrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var binder: VlColorRibbonTextButtonBinding? = null
    private var mFocus = false

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        return VlColorRibbonTextButtonBinding.inflate(inflater, this, true).also { binder = it }
    }

    fun setFocus(focus: Boolean) {
        mFocus = focus
        binder?.let {
            val ribbonVisibility = if (focus) View.VISIBLE else View.INVISIBLE
            it.viewBar.visibility = ribbonVisibility
            it.viewTriangle.visibility = ribbonVisibility
            it.tvMainText.isSelected = focus
        }
    }

    val isFocus: Boolean
        get() = mFocus
}
