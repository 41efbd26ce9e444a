/*
 * Shows a deco's still image inside a container that is sized and tinted through the base
 * DecoPreview. connectViewBinding inflates the layout attached to this view and keeps the binding.
 * configureUI, setLayoutGuide and setPreviewImage then reach the container and image view through
 * that binding. Every use goes through the nullable binder, so these calls do nothing until the
 * binding has been connected.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.DecoPreviewSwfBinding

/**
 * Preview for sticker, frame and template decos: the deco's still image inside the movie frame.
 */
class DecoPreviewSwf : DecoPreview {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private var binder: DecoPreviewSwfBinding? = null
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // The return inside apply exits connectViewBinding itself, after binder has been stored.
        DecoPreviewSwfBinding.inflate(inflater, this, true).apply {
            binder = this
            return this
        }
    }

    override fun configureUI() {
        binder?.flSwfContainer?.let { applyBgColorFilter(it) }
    }

    override fun setLayoutGuide(layoutGuide: LayoutGuide) {
        super.setLayoutGuide(layoutGuide)

        // Runs after super.setLayoutGuide, so the container takes previewParams as they stand once
        // the base class has handled the new guide.
        binder?.flSwfContainer?.layoutParams = previewParams
    }

    override fun setPreviewImage(bitmap: Bitmap?) {
        super.setPreviewImage(bitmap)

        // A null bitmap is passed on unchanged to the image view.
        binder?.viewImage?.setImageBitmap(bitmap)
    }
}
