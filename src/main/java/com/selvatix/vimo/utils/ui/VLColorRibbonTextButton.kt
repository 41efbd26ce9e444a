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
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { setTitle(attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { setTitle(attrs) }

    // set by connectViewBinding during the super constructor: an initializer here would run after
    // it and clear it
    private lateinit var binder: VlColorRibbonTextButtonBinding
    private var mFocus = false

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        return VlColorRibbonTextButtonBinding.inflate(inflater, this, true).also { binder = it }
    }

    /** The tab's word: the layout's android:text. */
    private fun setTitle(attrs: AttributeSet?) {
        val styled = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        styled.getText(0)?.let { binder.tvMainText.text = it }
        styled.recycle()
    }

    fun setFocus(focus: Boolean) {
        mFocus = focus
        binder.let {
            val ribbonVisibility = if (focus) View.VISIBLE else View.INVISIBLE
            it.viewBar.visibility = ribbonVisibility
            it.viewTriangle.visibility = ribbonVisibility
            it.tvMainText.isSelected = focus
        }
    }

    val isFocus: Boolean
        get() = mFocus
}
