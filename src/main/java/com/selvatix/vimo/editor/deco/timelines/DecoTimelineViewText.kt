/*
 * Serves the text row with the text layout. connectViewBinding inflates that layout into this view
 * and stores the binding. The base view obtains the duration bar and the name preview from that
 * binding through the overridden properties.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ViewDecoTimelineTextBinding

/**
 * Timeline view of a text, label or caption deco.
 */
class DecoTimelineViewText : DecoTimelineView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private var binder: ViewDecoTimelineTextBinding? = null

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // The binding is stored first, then returned, so both getters see the same inflated views.
        return ViewDecoTimelineTextBinding.inflate(inflater, this).also { binder = it }
    }

    /**
     * The !! means this getter throws NullPointerException if it is read before connectViewBinding
     * has run.
     */
    override val decoDuration: DecoDuration
        get() = binder!!.decoDuration

    override val decoPreview: DecoPreview
        get() = binder!!.decoPreview
}
