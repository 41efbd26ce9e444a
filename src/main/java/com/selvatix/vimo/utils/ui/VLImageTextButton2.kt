/*
 * Drives a button made of a bound layout holding a background image, an icon, a title and an
 * overlay mark. The binding comes from connectViewBinding, and the view-changing setters act only
 * once it is non-null. XML constructors configure the view through customInit from styled
 * attributes, while Builder collects plain values and applies them through the same setters in
 * build. Enabled state dims the icon and title through alpha, and focus tints the background, icon
 * and title with one of two fixed colours.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.graphics.Color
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
import com.selvatix.vimo.databinding.DrBtnImageText2Binding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import kotlin.math.max

class VLImageTextButton2 : VLFrameLayout {
    /**
     * Assigned in connectViewBinding; while it is null the setters leave the views untouched,
     * though setFocus still records mFocus.
     */
    private var binder: DrBtnImageText2Binding? = null

    /**
     * Read from the vlBtnType attribute; it stays 0 when the attribute is absent or the button is
     * built in code.
     */
    protected var mType: Int = 0
    protected var mFocus: Boolean = false

    var userInfo: Any? = null

    class Builder {
        private var title = ""
        private var textSize = 8
        private var textColor = Color.WHITE
        /**
         * -1 means no icon was chosen: build then skips setImageResource, and the icon stays
         * hidden as customInit left it.
         */
        private var iconImageResID = -1
        private var bgColor = 0
        private var bgImageResID = 0
        private var overlayImageResID = 0
        /**
         * Left at 0, build gives the button 0 by 0 layout params unless withSize is called.
         */
        private var width = 0
        private var height= 0
        private var onClickListener: View.OnClickListener? = null
        private var tag: Any? = null

        /**
         * Applies the values in one pass through the public setters. Background colour, background
         * image and overlay are applied even when unset, so a bgColor of 0 gives a transparent
         * background and a bgImageResID of 0 hides the background image.
         */
        fun build(context: Context) : VLImageTextButton2 {
            val button = VLImageTextButton2(context)
            button.layoutParams = ViewGroup.LayoutParams(width, height)
            button.setTitle(title)
            button.setTextColor(textColor)
            button.setTextSize(textSize.toFloat())
            // Only negative IDs are skipped; 0 still reaches setImageResource, which hides the
            // icon.
            if (iconImageResID >= 0) button.setImageResource(iconImageResID)
            button.setBackgroundColor(bgColor)
            button.setBgImageResource(bgImageResID)
            button.setOverlayImageResID(overlayImageResID)
            button.setOnClickListener(onClickListener)
            button.tag = tag
            return button
        }

        fun withTitle(title: String?): Builder {
            // Null titles are stored as empty strings, so build never passes null to setTitle.
            this.title = title ?: ""
            return this@Builder
        }

        fun withTextSize(textSize: Int): Builder {
            this.textSize = textSize
            return this@Builder
        }

        fun withTextColor(textColor: Int): Builder {
            this.textColor = textColor
            return this@Builder
        }

        fun withIconResID(resID: Int): Builder {
            this.iconImageResID = resID
            return this@Builder
        }

        fun withBgColor(bgColor: Int): Builder {
            this.bgColor = bgColor
            return this@Builder
        }

        fun withBgResID(resID: Int): Builder {
            this.bgImageResID = resID
            return this@Builder
        }

        fun withOverlayResID(resID: Int): Builder {
            this.overlayImageResID = resID
            return this@Builder
        }

        fun withSize(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this@Builder
        }

        fun withOnClickListener(onClickListener: View.OnClickListener?): Builder {
            this.onClickListener = onClickListener
            return this@Builder
        }

        fun withTag(tag: Any?): Builder {
            this.tag = tag
            return this@Builder
        }
    }

    /**
     * Code-created buttons have no attributes, so customInit takes its else branch and clears the
     * icon and title.
     */
    constructor(context: Context) : super(context) {
        customInit(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        customInit(context, attrs)
    }

    override fun connectViewBinding(inflater: LayoutInflater) : ViewBinding {
        // Inflated with attachToParent set to true, so the layout becomes a child of this frame.
        val binder = DrBtnImageText2Binding.inflate(inflater, this, true)
        this.binder = binder
        return binder
    }

    private fun customInit(context: Context, attributeSet: AttributeSet?) {
        // Load attributes
        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.VLImageTextButton2)

            mType = typedArray.getInt(R.styleable.VLImageTextButton2_vlBtnType, 0)

            this.setImageDrawable(typedArray.getDrawable(R.styleable.VLImageTextButton2_vlImageBtnImageSrc))
            val degree = typedArray.getInt(R.styleable.VLImageTextButton2_vlImageBtnImageRotation, 0)
            binder?.ivIcon?.rotation = degree.toFloat()
            // getDimension returns pixels; the value is truncated to an int and used on all four
            // sides, e.g. 4.5 px becomes 4 px.
            val iconPadding = typedArray.getDimension(R.styleable.VLImageTextButton2_vlImageBtnImagePadding, 0f)
            binder?.ivIcon?.setPadding(iconPadding.toInt(), iconPadding.toInt(), iconPadding.toInt(), iconPadding.toInt())

            this.setTitle(typedArray.getString(R.styleable.VLImageTextButton2_vlImageBtnTitle))
            // Set directly on the title rather than through setTextSize, so views inflated from
            // XML get no auto-size range; the default is 8.
            val textSize = typedArray.getInteger(R.styleable.VLImageTextButton2_vlImageBtnTitleSize, 8)
            binder?.tvTitle?.textSize = textSize.toFloat()

            typedArray.recycle()
        }
        else {
            // Without attributes the icon is hidden by the null drawable and the title is emptied.
            this.setImageDrawable(null)
            this.setTitle(null)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling dims the button and enabling restores full alpha, so any earlier setDimmed
        // call is overwritten by the next setEnabled.
        setDimmed(!enabled)
    }

    fun setDimmed(dimmed : Boolean) {
        binder?.let {dr ->
            val dimAlpha = if (dimmed) VimoModuleConfig.Dim_Alpha else 1.0f
            // Only the icon and title fade; the background image keeps its alpha.
            dr.ivIcon.alpha = dimAlpha
            dr.tvTitle.alpha = dimAlpha
        }
    }

    fun setTitle(title: String?) {
        binder?.let {
            if (it.tvTitle != null) {
                it.tvTitle.text = title
            }
        }
    }

    fun setTextSize(size: Float) {
        binder?.let {
            if (it.tvTitle != null) {
                // Clamped to at least 2, then auto-sized between half and full size in 1 dip
                // steps; e.g. 12 gives a range of 6 to 12, and 1 becomes 2 with a range of 1 to 2.
                val textSize = max(2.0f, size)
                it.tvTitle.textSize = textSize
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    it.tvTitle,
                    (textSize / 2).toInt(),
                    textSize.toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_DIP)
            }
        }
    }

    val isFocus : Boolean
        get() { return mFocus }

    fun setFocus(isFocus: Boolean) {
        mFocus = isFocus

        binder?.let {
            // The same colour goes to the background, icon and title, so any colour from
            // setTextColor is replaced on every focus change.
            val colorFilter = if (isFocus) -0xf60452 else -0x2e2e2f
            it.ivBg.setColorFilter(colorFilter)
            it.ivIcon.setColorFilter(colorFilter)
            it.tvTitle.setTextColor(colorFilter)
        }
    }

    fun setImageResource(resID: Int) {
        binder?.let {
            if (it.ivIcon != null) {
                // Positive IDs show and load the image; 0 or a negative ID hides the icon and
                // leaves its old image in place.
                it.ivIcon.visibility = if (resID > 0) View.VISIBLE else View.GONE
                if (resID > 0) {
                    it.ivIcon.setImageResource(resID)
                }
            }
        }
    }

    fun setImageAsset(assetPath: String?) {
        binder?.let {
            if (it.ivIcon != null) {
                // The icon is shown at once, and Glide fills it asynchronously from the given
                // path.
                it.ivIcon.visibility = View.VISIBLE
                Glide.with(context)
                    .load(assetPath)
                    .into(it.ivIcon)
            }
        }
    }

    fun setImageDrawable(drawable: Drawable?) {
        binder?.let {
            if (it.ivIcon != null) {
                it.ivIcon.setImageDrawable(drawable)
                // Visibility follows the drawable, so passing null both clears and hides the icon.
                it.ivIcon.visibility = if (drawable != null) View.VISIBLE else View.GONE
            }
        }
    }

    fun setBgImageResource(resID: Int) {
        binder?.let {
            if (it.ivBg != null) {
                // Same rule as the icon: a non-positive ID hides the background and keeps its
                // previous image.
                it.ivBg.visibility = if (resID > 0) View.VISIBLE else View.GONE
                if (resID > 0) {
                    it.ivBg.setImageResource(resID)
                }
            }
        }
    }

    fun setTextColor(color: Int) {
        binder?.let {
            if (it.tvTitle != null) {
                it.tvTitle.setTextColor(color)
            }
        }
    }

    fun showOverlayImage(isShow: Boolean) {
        binder?.let {
            if (it.ivMarkIcon != null) {
                // The overlay's visibility changes only here; setOverlayImageResID swaps its image
                // without showing it.
                it.ivMarkIcon.visibility = if (isShow) View.VISIBLE else View.GONE
            }
        }
    }

    fun setOverlayImageResID(resID: Int) {
        binder?.let {
            if (it.ivMarkIcon != null) {
                it.ivMarkIcon.setImageResource(resID)
            }
        }
    }
}
