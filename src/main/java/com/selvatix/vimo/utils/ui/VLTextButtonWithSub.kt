/*
 * Renders a framed button with a main and a sub text line, each with its own text, size and color,
 * and an optional overlay icon. Constructors pass XML attributes to customInit, which reads the
 * styled values or falls back to defaults and pushes them onto the bound views. setFocus paints
 * both lines with one fixed highlight color. The color setters save their color and touch the
 * views only while unfocused, so clearing focus brings the saved colors back.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.VlTextButtonWithSubBinding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig

class VLTextButtonWithSub : VLFrameLayout {

    /**
     * Set only by connectViewBinding; every method reaches the views through a null check, so
     * calls made while it is null change nothing on screen.
     */
    private var binder: VlTextButtonWithSubBinding? = null
    /**
     * While true, both lines show the focus color and the color setters only record their
     * argument.
     */
    private var mFocus = false
    /**
     * Saved colors that setFocus(false) paints back onto the two lines.
     */
    private var mMainTextColor = 0
    private var mSubTextColor = 0

    var userInfo: Any? = null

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

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = VlTextButtonWithSubBinding.inflate(inflater, this)
        return binder!!
    }

    private fun customInit(context: Context, attributeSet: AttributeSet?) {
        val mainText: String?
        var mainTextSize = DEFAULT_MAIN_TEXT_SIZE
        val subText: String?
        var subTextSize = DEFAULT_SUB_TEXT_SIZE
        // The same value is the fallback for a color attribute left unset, so both paths start
        // from one default.
        mMainTextColor = -0x2e2e2f
        mSubTextColor = -0x2e2e2f

        // The run block lets each text val be assigned exactly once: return@run skips the
        // empty-string branch after the attributes were read.
        run {
            if (attributeSet != null) {
                // Styleable indices: 0 main text, 1 main color, 2 main size, 3 sub text, 4 sub color, 5 sub size
                val array = context.obtainStyledAttributes(attributeSet, R.styleable.VLTextButtonWithSub)
                mainText = array.getString(0)
                mainTextSize = array.getInteger(2, DEFAULT_MAIN_TEXT_SIZE)
                mMainTextColor = array.getColor(1, -0x2e2e2f)
                subText = array.getString(3)
                subTextSize = array.getInteger(5, DEFAULT_SUB_TEXT_SIZE)
                mSubTextColor = array.getColor(4, -0x2e2e2f)
                // Recycling releases the typed array, so it must follow the last read.
                array.recycle()
                return@run
            }

            mainText = ""
            subText = ""
        }

        // If the binding is still null here, the parsed values are dropped and the views keep
        // their layout values.
        binder?.let { b ->
            b.tvMainText.apply {
                text = mainText
                textSize = mainTextSize.toFloat()
                setTextColor(mMainTextColor)
            }
            b.tvSubText.apply {
                text = subText
                textSize = subTextSize.toFloat()
                setTextColor(mSubTextColor)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binder?.let { b ->
            val alpha = if (enabled) 1.0f else VimoModuleConfig.Dim_Alpha

            // Only the two text lines dim; the overlay icon keeps its alpha.
            b.tvMainText.alpha = alpha
            b.tvSubText.alpha = alpha
        }
    }

    fun setMainText(text: String?) {
        binder?.let { b ->
            b.tvMainText.text = text
        }
    }

    fun setMainTextSize(size: Int) {
        binder?.let { b ->
            b.tvMainText.textSize = size.toFloat()
        }
    }

    fun setMainTextColor(color: Int) {
        mMainTextColor = color
        // Example: while focused, setMainTextColor(c) stores c but the view keeps the focus color;
        // a later setFocus(false) paints c.
        if (!mFocus) {
            binder?.let { b ->
                b.tvMainText.setTextColor(color)
            }
        }
    }

    fun setSubText(text: String?) {
        binder?.let { b ->
            b.tvSubText.text = text
        }
    }

    fun setSubTextSize(size: Int) {
        binder?.let { b ->
            b.tvSubText.textSize = size.toFloat()
        }
    }

    fun setSubTextColor(color: Int) {
        mSubTextColor = color
        if (!mFocus) {
            binder?.let { b ->
                b.tvSubText.setTextColor(color)
            }
        }
    }

    /**
     * The icon binding is nullable, so this method and showOverlayImage do nothing when the layout
     * has no such view.
     */
    fun setOverlayImageResID(resID: Int) {
        binder?.let { b ->
            b.ivMarkIcon?.setImageResource(resID)
        }
    }

    fun showOverlayImage(show: Boolean) {
        binder?.let { b ->
            b.ivMarkIcon?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    val isFocus: Boolean
        get() = mFocus

    /**
     * Does not compare with the current state, so a repeated call just repaints the same colors.
     */
    fun setFocus(focus: Boolean) {
        mFocus = focus
        binder?.let { b ->
            b.tvMainText.setTextColor(if (focus) -0xf60452 else mMainTextColor)
            b.tvSubText.setTextColor(if (focus) -0xf60452 else mSubTextColor)
        }
    }

    companion object {
        private const val DEFAULT_MAIN_TEXT_SIZE = 14
        private const val DEFAULT_SUB_TEXT_SIZE = 10
    }
}
