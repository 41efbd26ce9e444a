/*
 * Shows one icon in one of several modes: a drawable resource, a color swatch (none, plain ARGB,
 * gradient or pattern), an image loaded by Glide from a path, a text label or a plain drawable. It
 * shows a mode by switching the visibility of child views inflated from the binding.
 * applyNewIconInfo picks a single mode from an IconInfo by a fixed priority, and each setter
 * writes its own field back into the shared iconInfo before updating the views. Every setter uses
 * binder, which is lateinit and only assigned in connectViewBinding, so that method must run
 * before any setter.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.VlIconViewBinding
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo

class VLIconView : VLFrameLayout {
    /**
     * Fields are mutable, and applyNewIconInfo stores the caller's instance by reference, so later
     * setter calls also change the object the caller passed in.
     */
    data class IconInfo (
        var iconImageResID: Int = -1,
        var iconMainColor: ColorInfo? = null,
        var iconSubColor: Int? = null,
        var iconDrawable: Drawable? = null,
        var iconImageAssetPath: String? = null,
        var iconText: String? = null,
        var iconTextColor: Int = 0xffd1d1d1.toInt(),
        var iconTextSize: Float = DEFAULT_ICON_TEXT_SIZE.toFloat(),
    )

    companion object {
        const val DEFAULT_ICON_TEXT_SIZE = 14
    }

    private lateinit var binder: VlIconViewBinding

    /**
     * Only the reference is private to set; callers can still mutate the fields of the returned
     * object.
     */
    var iconInfo = IconInfo()
        private set

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only the first matching field is shown, in this order: resource, main color, asset path,
     * text, then drawable. For example, an IconInfo with iconImageResID = 5 and iconText = "A"
     * shows only the resource. The text stays stored but is not displayed. A null drawable in the
     * last branch clears the image.
     */
    fun applyNewIconInfo(newIconInfo: IconInfo) {
        iconInfo = newIconInfo
        if (iconInfo.iconImageResID > 0) {
            this.setImageResource(iconInfo.iconImageResID)
        } else if (iconInfo.iconMainColor != null) {
            this.setIconMainColor(iconInfo.iconMainColor!!)
            // The sub color is applied only in the main-color branch, and a null sub color hides
            // the sub swatch.
            this.setIconSubColor(iconInfo.iconSubColor)
        } else if (iconInfo.iconImageAssetPath != null) {
            this.setImageAsset(iconInfo.iconImageAssetPath)
        } else if (iconInfo.iconText != null) {
            this.setIconText(iconInfo.iconText)
        } else {
            this.setImageDrawable(iconInfo.iconDrawable)
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // Attaching to this view adds the inflated layout as a child, and the field assignment
        // below lets the setters reach its views.
        val binder = VlIconViewBinding.inflate(inflater, this, true)
        binder.apply {
            this@VLIconView.binder = this
        }
        return binder
    }

    /**
     * Tints only the text and the image view, not the color swatch views.
     */
    fun setColorFilter(color: Int) {
        binder.tvIconText.setTextColor(color)
        binder.ivIcon.setColorFilter(color)
    }

    fun setIconMainColor(colorInfo: ColorInfo) {
        iconInfo.iconMainColor = colorInfo

        binder.tvIconText.visibility = View.GONE
        binder.ivIcon.visibility = View.GONE
        binder.iconColor.visibility = View.VISIBLE

        binder.iconMainColor.visibility = View.VISIBLE
        binder.iconGradient.visibility = View.GONE

        // The same view is reused for the none, ARGB and pattern cases, so the old image, background
        // and alpha are reset first.
        binder.iconMainColor.setImageDrawable(null)
        binder.iconMainColor.background = null
        binder.iconMainColor.alpha = 1.0f

        // If none of these flags is set, the main color view stays visible but empty after the
        // reset above.
        if (colorInfo.isNone) {
            binder.iconMainColor.setImageResource(R.drawable.color_none_icon2)
        } else if (colorInfo.isARGB) {
            binder.iconMainColor.setBackgroundColor(colorInfo.argb)
        } else if (colorInfo.isGradient) {
            // Gradients draw in their own view, so the main color view is hidden in its place.
            binder.iconMainColor.visibility = View.GONE
            binder.iconGradient.visibility = View.VISIBLE

            val subContentInfo = colorInfo.generateSubContent(colorInfo.subContentIndex)
            binder.iconGradient.setGradient(subContentInfo.gradientInfo)
            // Opacity is on a 0 to 255 scale, so 128 gives an alpha of about 0.502.
            binder.iconGradient.alpha = subContentInfo.opacity.toFloat() / 255.0f
        } else if (colorInfo.isPattern) {
            Glide.with(binder.root)
                .load(ColorManager2.getPatternItemWithName(colorInfo.patternName)?.iconContentPath)
                .into(binder.iconMainColor)

            // Set after the Glide request is started, so the pattern keeps this alpha rather than
            // the 1.0 set during the reset.
            binder.iconMainColor.alpha = colorInfo.opacity.toFloat() / 255.0f
        }
    }

    /**
     * The sub swatch is handled separately from the main color and can be shown on its own.
     */
    fun setIconSubColor(subColor: Int?) {
        iconInfo.iconSubColor = subColor
        subColor?.let {
            binder.iconSubColor.setBackgroundColor(it)
        }
        binder.iconSubColor.visibility = if (subColor == null) View.GONE else View.VISIBLE
    }

    /**
     * Records only the text, so any resource ID or color already in iconInfo would still take
     * priority if the same info were passed to applyNewIconInfo again.
     */
    fun setIconText(text: String?) {
        binder.ivIcon.visibility = View.GONE
        binder.iconColor.visibility = View.GONE
        binder.tvIconText.visibility = View.VISIBLE

        iconInfo.iconText = text
        binder.tvIconText.text = text
    }

    fun setIconTextColor(textColor: Int) {
        iconInfo.iconTextColor = textColor
        binder.tvIconText.setTextColor(textColor)
    }

    fun setIconTextSize(textSize: Float) {
        iconInfo.iconTextSize = textSize
        binder.tvIconText.textSize = textSize
    }

    fun setImageAsset(path: String?) {
        iconInfo.iconImageAssetPath = path

        binder.tvIconText.visibility = View.GONE
        binder.iconColor.visibility = View.GONE
        binder.ivIcon.visibility = View.VISIBLE

        Glide.with(context)
            .load(path)
            .into(binder.ivIcon)
    }

    fun setImageDrawable(drawable: Drawable?) {
        iconInfo.iconDrawable = drawable

        binder.tvIconText.visibility = View.GONE
        binder.iconColor.visibility = View.GONE
        binder.ivIcon.visibility = View.VISIBLE

        binder.ivIcon.setImageDrawable(drawable)
    }

    fun setImageResource(resID: Int) {
        iconInfo.iconImageResID = resID

        binder.tvIconText.visibility = View.GONE
        binder.iconColor.visibility = View.GONE
        // A resID of zero or below hides the image. With the text and color views hidden as well,
        // nothing is shown, and the old image is left in place but invisible.
        binder.ivIcon.visibility = if (resID > 0) View.VISIBLE else View.GONE

        if (resID > 0) {
            binder.ivIcon.setImageResource(resID)
        }
    }
}
