/*
 * Shows a deco's display name in a single text view. connectViewBinding inflates and keeps the
 * binding. configureUI tints the label, then calls updateState, which writes decoData.displayName
 * after the base class has updated. setLayoutGuide gives the label the inherited previewParams.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.DecoPreviewTextBinding

/**
 * Preview that shows the deco's display name.
 */
class DecoPreviewText : DecoPreview {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private var binder: DecoPreviewTextBinding? = null
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // Returning from inside apply exits connectViewBinding with the binding just stored.
        DecoPreviewTextBinding.inflate(inflater, this, true).apply {
            binder = this
            return this
        }
    }

    override fun configureUI() {
        binder?.tvName?.let { applyBgColorFilter(it) }
        // Calling updateState here fills in the name as part of configuring the UI, not only on a
        // later state update.
        updateState()
    }

    override fun setLayoutGuide(layoutGuide: LayoutGuide) {
        super.setLayoutGuide(layoutGuide)

        binder?.tvName?.layoutParams = previewParams
    }

    override fun updateState() {
        super.updateState()

        binder?.tvName?.text = decoData.displayName
    }
}
