package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * View drawn without an offscreen layer when its alpha changes.
 */
open class NonOverlappingView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun hasOverlappingRendering(): Boolean = false
}
