/*
 * An abstract base for deco preview tiles. A click on any tile forwards to its `Delegate`, which
 * must be set first or the lateinit access throws. `configure` stores the deco data and an opaque
 * color, then hands control to the subclass's `configureUI`. `setLayoutGuide` builds layout params
 * for subclasses to apply. `applyBgColorFilter` tints two named layers of a `LayerDrawable`
 * background.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import com.selvatix.vimo.R
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.deco.DecoData
import android.graphics.drawable.LayerDrawable

abstract class DecoPreview : VLFrameLayout {
    interface Delegate {
        fun onSelect(decoPreview: DecoPreview)
    }

    constructor(context: Context) : super(context) {
        setOnClickListener {
            delegate.onSelect(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnClickListener {
            delegate.onSelect(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnClickListener {
            delegate.onSelect(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setOnClickListener {
            delegate.onSelect(this)
        }
    }

    protected lateinit var decoData: DecoData

    /**
     * The color used until `configure` supplies one.
     */
    protected var color = 0xFF08C78A.toInt()

    private lateinit var delegate: Delegate

    protected var previewParams: FrameLayout.LayoutParams? = null

    open fun setPreviewImage(bitmap: Bitmap?) {
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    protected abstract fun configureUI()

    fun configure(decoData: DecoData, color: Int) {
        this.decoData = decoData
        // The alpha is forced to fully opaque, so 0x80123456 becomes 0xFF123456.
        this.color = ColorUtils.setAlphaComponent(color, 0xFF)

        configureUI()
    }

    data class LayoutGuide(val previewWidth: Int, val previewHeight: Int)
    open fun setLayoutGuide(layoutGuide: LayoutGuide) {
        /**
         * A new params object is built on every call, and subclasses read it after calling super.
         */
        previewParams = FrameLayout.LayoutParams(layoutGuide.previewWidth, layoutGuide.previewHeight)
    }

    open fun updateState() {
    }

    protected fun applyBgColorFilter(targetView: View) {
        // If the background is not a `LayerDrawable`, or either layer is missing, nothing is
        // tinted.
        val backgroundDrawable = targetView.background as? LayerDrawable ?: return
        val preview = backgroundDrawable.findDrawableByLayerId(R.id.preview_tap) ?: return
        val border = backgroundDrawable.findDrawableByLayerId(R.id.preview_border) ?: return

        // SRC_IN keeps each layer's shape and replaces its colors with `color`.
        val filter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)

        preview.colorFilter = filter
        border.colorFilter = filter
    }
}
