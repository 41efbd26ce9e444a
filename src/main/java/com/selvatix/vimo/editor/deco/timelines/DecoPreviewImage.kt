/*
 * An image preview tile. It inflates a thumbnail view, sizes it from the base class's
 * `previewParams`, shows the given bitmap and tints the thumbnail's background layers in the deco
 * color.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.DecoPreviewImageBinding

class DecoPreviewImage : DecoPreview {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun configureUI() {
    }

    private var binder: DecoPreviewImageBinding? = null
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // With attach set to true, the inflated layout is added under this view.
        DecoPreviewImageBinding.inflate(inflater, this, true).apply {
            binder = this
            return this
        }
    }

    override fun setLayoutGuide(layoutGuide: LayoutGuide) {
        super.setLayoutGuide(layoutGuide)

        // Must follow super, which builds `previewParams`.
        binder?.ivThumbnail?.layoutParams = previewParams
    }

    override fun setPreviewImage(bitmap: Bitmap?) {
        super.setPreviewImage(bitmap)

        // A null bitmap clears the thumbnail, but the tint is still reapplied.
        binder?.ivThumbnail?.let { iv ->
            iv.setImageBitmap(bitmap)

            // Uses the current `color`, so before `configure` runs the tint is the default color.
            applyBgColorFilter(iv)
        }
    }
}
