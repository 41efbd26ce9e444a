/*
 * A horizontal button view that shows an icon or a color swatch, a title, an optional background
 * image, an active marker and two corner overlay marks, all inflated through view binding into
 * this frame layout. Views built in code get their settings from Builder.build, which applies them
 * to a new instance; views inflated from XML get them from customInit, which reads the styled
 * attributes. Every setter works through binder, so connectViewBinding must have run before
 * customInit or any setter. The icon area is either the ivIcon image or the iconColor swatch: the
 * image setters hide the swatch, and setIconMainColor hides the image.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.TextViewCompat
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.VlHorizImageBtnWithTextBinding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo

import kotlin.math.max

class VLHorizImageButtonWithText: VLFrameLayout {

    /**
     * Assigned only in connectViewBinding; reading it earlier throws because it is lateinit.
     */
    private lateinit var binder : VlHorizImageBtnWithTextBinding

    /**
     * Holds the last value passed to setFocus so isFocus can return it; it does not affect drawing
     * by itself.
     */
    private var mFocus: Boolean = false
    /**
     * Caller-owned data that this class never reads.
     */
    var userInfo: Any? = null

    /**
     * Each field keeps its default unless a with* call changes it; build applies all of them in a
     * fixed order, so a call made twice keeps its last value.
     */
    public class Builder {
        private var title: String = ""
        private var textColor = Color.WHITE
        private var textSize: Int = 8       // 8sp
        /**
         * A negative value makes build skip setImageResource, while 0 still reaches it and hides
         * the icon.
         */
        private var iconImageResID: Int = -1
        private var bgColor: Int = 0
        private var bgImageResID: Int = 0
        private var onClickListener: View.OnClickListener? = null
        private var tag: Any? = null
        /**
         * Passed unchanged to ViewGroup.LayoutParams, so the default is a 0 by 0 size unless
         * withSize is called.
         */
        private var width: Int = 0
        private var height: Int = 0
        /**
         * 0 is still passed to setImageResource by build; whether the overlays are shown is set
         * separately with showTopLeftOverlayImage and showTopRightOverlayImage.
         */
        private var topLeftOverlayImageResID: Int = 0
        private var topRightOverlayImageResID: Int = 0

        fun withTitle(title: String?): Builder {
            this.title = title ?: ""
            return this
        }

        fun withTextColor(textColor: Int): Builder {
            this.textColor = textColor
            return this
        }

        fun withTextSize(textSize: Int): Builder {
            this.textSize = textSize
            return this
        }

        fun withSize(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        fun withIconResID(resID: Int): Builder {
            this.iconImageResID = resID
            return this
        }

        fun withBgColor(bgColor: Int): Builder {
            this.bgColor = bgColor
            return this
        }

        fun withBgResID(resID: Int): Builder {
            this.bgImageResID = resID
            return this
        }

        fun withOnClickListener(onClickListener: View.OnClickListener?): Builder {
            this.onClickListener = onClickListener
            return this
        }

        fun withTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun withTopLeftOverlayResID(resID: Int): Builder {
            this.topLeftOverlayImageResID = resID
            return this
        }

        fun withTopRightOverlayResID(resID: Int): Builder {
            this.topRightOverlayImageResID = resID
            return this
        }

        /**
         * The single-argument constructor sends customInit down its no-attributes branch, which
         * clears the icon and title and hides the active icon; the builder values then overwrite
         * that state.
         */
        fun build(context: Context): VLHorizImageButtonWithText {
            val button = VLHorizImageButtonWithText(context)

            button.layoutParams = ViewGroup.LayoutParams(width, height)

            button.setTitle(title)
            button.setTextColor(textColor)
            button.setTextSize(textSize.toFloat())
            if (iconImageResID >= 0)
                button.setImageResource(iconImageResID)
            button.setBackgroundColor(bgColor)
            button.setBgImageResource(bgImageResID)
            button.setTopLeftOverlayImageResID(topLeftOverlayImageResID)
            button.setTopRightOverlayImageResID(topRightOverlayImageResID)
            button.setOnClickListener(onClickListener)
            button.tag = this.tag

            return button
        }
    }


    /////////////// functions
    constructor(context: Context): super(context) {
        customInit(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        customInit(context, attrs)
    }

    /**
     * The layout is inflated attached to this view, and the binding is stored before it is
     * returned.
     */
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        val binder = VlHorizImageBtnWithTextBinding.inflate(inflater, this, true)

        this.binder = binder

        return binder
    }

    private fun customInit(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet != null) {
            // Attributes are read by raw index into the VLImageTextButton2 styleable array, so
            // these indices must match the attribute order in that declaration.
            val a = context.obtainStyledAttributes(attributeSet, R.styleable.VLImageTextButton2)

            this.setImageDrawable(a.getDrawable(1))
            binder.ivIcon.rotation = a.getInt(3, 0).toFloat()
            // One dimension is applied as padding on all four sides, truncated to whole pixels.
            val padding: Float = a.getDimension(2, 0f)
            binder.ivIcon.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
            this.setTitle(a.getString(4))
            // This sets the size directly and skips the minimum of 2 and the autosize range that
            // setTextSize applies.
            binder.tvTitle.textSize = a.getInteger(5, 8).toFloat()
            // The integer is used as a View visibility value as it stands, with GONE as the
            // default.
            binder.iconActive.visibility = a.getInteger(0, View.GONE)

            a.recycle()
        } else {
            this.setImageDrawable(null)
            this.setTitle(null)

            binder.iconActive.visibility = View.GONE
        }
    }

    /**
     * A null drawable hides the icon and the swatch together.
     */
    fun setImageDrawable(drawable: Drawable?) {
        binder.iconColor.visibility = View.GONE
        binder.ivIcon.visibility = if (drawable != null) View.VISIBLE else View.GONE
        binder.ivIcon.setImageDrawable(drawable)
    }

    /**
     * SRC_IN keeps the icon's alpha shape and replaces its colors; a later setFocus call replaces
     * this filter.
     */
    fun setImageTint(color: Int) {
        binder.ivIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setImageAsset(assetPath: String?) {
        binder.iconColor.visibility = View.GONE
        // The icon is made visible even before Glide finishes loading, and even when assetPath is
        // null.
        binder.ivIcon.visibility = View.VISIBLE
        Glide.with(context).load(assetPath).into(binder.ivIcon)
    }

    fun setIconSubColor(color: Int?) {
        color?.let { binder.iconSubColor.setBackgroundColor(it) }
        // A null color hides the sub-color view and leaves its last background in place.
        binder.iconSubColor.visibility = if (color != null) View.VISIBLE else View.GONE
    }

    fun setIconMainColor(colorInfo: ColorInfo) {
        binder.iconColor.visibility = View.VISIBLE
        binder.iconMainColor.visibility = View.VISIBLE
        binder.iconGradient.visibility = View.GONE
        binder.ivIcon.visibility = View.GONE

        // The view is reused across color kinds, so the previous background, pattern image and
        // alpha are cleared before the new kind is drawn.
        binder.iconMainColor.setImageDrawable(null)
        binder.iconMainColor.setBackgroundColor(Color.TRANSPARENT)
        binder.iconMainColor.alpha = 1f
        // The kinds are checked in the order none, ARGB, gradient, pattern; if none of them match,
        // the swatch stays visible with the cleared transparent background.
        if (colorInfo.isNone()) {
            binder.iconMainColor.setImageResource(R.drawable.color_none_icon2)
        } else if (colorInfo.isARGB()) {
            binder.iconMainColor.setBackgroundColor(colorInfo.argb)
        } else if (colorInfo.isGradient()) {
            binder.iconMainColor.visibility = View.GONE
            binder.iconGradient.visibility = View.VISIBLE

            val gradientColor = colorInfo.generateSubContent(colorInfo.subContentIndex)
            binder.iconGradient.setGradient(gradientColor.gradientInfo)
            // Opacity uses a 0 to 255 scale, so 128 gives an alpha of about 0.5.
            binder.iconGradient.alpha = gradientColor.opacity.toFloat() / 255
        } else if (colorInfo.isPattern()) {
             Glide.with(binder.root).load(ColorManager2.getPatternItemWithName(
                 colorInfo.patternName)?.iconContentPath).into(binder.iconMainColor)

            // The same 0 to 255 scale applies, so 255 gives full alpha.
            binder.iconMainColor.alpha = colorInfo.opacity.toFloat() / 255
        }
    }

    fun setTitle(title: String?) {
        binder.tvTitle.text = title
    }

    fun setTextColor(color: Int) {
        binder.tvTitle.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        // The size never goes below 2, and autosize runs from half the size up to the size in
        // steps of 1: size 8 gives 4 to 8, and size 1 is raised to 2 and gives 1 to 2.
        val fontSize = max(2f, size)

        binder.tvTitle.setTextSize(fontSize)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binder.tvTitle, (fontSize / 2).toInt(),
            fontSize.toInt(), 1, TypedValue.COMPLEX_UNIT_DIP)
    }

    fun setImageResource(resID: Int) {
        binder.iconColor.visibility = View.GONE

        // Zero or a negative id hides the icon but leaves the previous image in the view.
        binder.ivIcon.visibility = if (resID > 0) View.VISIBLE else View.GONE
        if (resID > 0) binder.ivIcon.setImageResource(resID)
    }

    fun setBgImageResource(resID: Int) {
        // Same rule as setImageResource: an id above zero shows the background, and any other id
        // hides it.
        binder.ivBg.visibility = if (resID > 0) View.VISIBLE else View.GONE
        if (resID > 0) binder.ivBg.setImageResource(resID)
    }

    fun showActiveIcon(show: Boolean) {
        // INVISIBLE keeps the marker's space in the layout, whereas customInit hides it with GONE.
        binder.iconActive.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setTopLeftOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopLeft.setImageResource(resID)
    }

    fun showTopLeftOverlayImage(show: Boolean) {
        binder.ivMarkIconTopLeft.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun setTopRightOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopRight.setImageResource(resID)
    }

    fun showTopRightOverlayImage(show: Boolean) {
        binder.ivMarkIconTopRight.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun setDimmed(dimmed: Boolean) {
        // The alpha is set on the binding root rather than on this view.
        binder.root.alpha = if (!dimmed) 1F else VimoModuleConfig.Dim_Alpha
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Enabling always restores full alpha, which undoes any earlier setDimmed(true).
        this.setDimmed(!enabled)
    }

    fun isFocus(): Boolean {
        return mFocus
    }

    fun setFocus(focus: Boolean) {
        mFocus = focus

        // The two fixed opaque colors replace any text color or image tint set earlier; unfocusing
        // applies the second color and does not bring back the earlier colors.
        val color = if (focus) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt()

        binder.ivBg.setColorFilter(color)
        binder.ivIcon.setColorFilter(color)
        binder.tvTitle.setTextColor(color)
    }
}
