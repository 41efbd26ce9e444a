/*
 * Shows a button with a main and a sub text line, an active icon and two corner overlay images,
 * all inflated through a view binding. Every constructor runs customInit, which reads the XML
 * attributes and applies text, size, color and icon visibility to the bound views. The chosen main
 * and sub colors are kept in fields so that setFocus can swap both lines to one fixed focus color
 * and later put them back. The color setters only update the stored color while the button is
 * focused, so the focus color stays until setFocus(false).
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.VlTextButtonWithTextBinding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig

/**
 *  VLTextButtonWithText
 *  - 메인 / 서브 2개의 글자를 표시하는 버튼
 *      : 2개 글자색상(메인, 서브) 조율이 가능해야 함
 */
class VLTextButtonWithText : VLFrameLayout {
    // 필요한 View 들
    private lateinit var binder : VlTextButtonWithTextBinding

    companion object {
        private const val DEFAULT_MAIN_TEXT_SIZE = 14
        private const val DEFAULT_SUB_TEXT_SIZE = 10
    }

    /**
     * Last non-focus color for the main line; setFocus(false) restores it and setMainTextColor
     * updates it even while focused.
     */
    private var mainTextColor : Int = 0
    private var subTextColor : Int = 0

    var userInfo : Any? = null
    private var focused : Boolean = false

    constructor(context: Context) : super(context) {
        customInit(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        customInit(context, attrs)
    }

    /**
     * Reads binder, so connectViewBinding must already have assigned it before this runs,
     * otherwise the lateinit access throws UninitializedPropertyAccessException.
     */
    private fun customInit(aContext: Context, attrs: AttributeSet?) {
        var mainText: String? = ""
        var mainTextSize = DEFAULT_MAIN_TEXT_SIZE
        mainTextColor = -0x2E2E2F
        var subText: String? = ""
        var subTextSize = DEFAULT_SUB_TEXT_SIZE
        subTextColor = -0x2E2E2F
        var iconActiveVisibility = View.GONE

        if (null != attrs) {
            val a = aContext.obtainStyledAttributes(attrs, R.styleable.VLTextButtonWithSub)
            // TypedArray.getString returns null when the attribute is absent, so with attrs
            // present but no mainText the view gets null text rather than the empty default.
            mainText = a.getString(R.styleable.VLTextButtonWithSub_mainText)

            mainTextSize = a.getInteger(R.styleable.VLTextButtonWithSub_mainTextSize, DEFAULT_MAIN_TEXT_SIZE)
            mainTextColor = a.getColor(R.styleable.VLTextButtonWithSub_mainTextColor, mainTextColor)

            subText = a.getString(R.styleable.VLTextButtonWithSub_subText)

            subTextSize = a.getInteger(R.styleable.VLTextButtonWithSub_subTextSize, DEFAULT_SUB_TEXT_SIZE)
            subTextColor = a.getColor(R.styleable.VLTextButtonWithSub_subTextColor, subTextColor)
            // The integer attribute is applied directly as a View visibility, so its value must be
            // one of View.VISIBLE, INVISIBLE or GONE; without the attribute the icon stays GONE.
            iconActiveVisibility = a.getInteger(R.styleable.VLTextButtonWithSub_useIconActive, iconActiveVisibility)

            a.recycle()
        }
        binder.tvMainText.text = mainText
        // TextView.textSize is in sp, so a size of 14 means 14sp.
        binder.tvMainText.textSize = mainTextSize.toFloat()
        binder.tvMainText.setTextColor(mainTextColor)
        binder.tvSubText.text = subText
        binder.tvSubText.textSize = subTextSize.toFloat()
        binder.tvSubText.setTextColor(subTextColor)
        binder.iconActive.visibility = iconActiveVisibility
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = VlTextButtonWithTextBinding.inflate(inflater, this, true)
        return binder
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // disabled 상태는 반투명으로 표시
        binder.root.alpha = if(enabled)  1.0f else VimoModuleConfig.dim_Alpha
    }

    fun setFocus(focus : Boolean) {
        focused = focus
        // focus 상태의 글자 색상
        binder.tvMainText.setTextColor(if (focus) -0xF60452 else mainTextColor)
        binder.tvSubText.setTextColor(if (focus) -0xF60452 else subTextColor)
    }

    val isFocus : Boolean
        get() = focused

    fun setMainText(text: String?) {
        binder.tvMainText.text = text
    }

    fun setMainTextSize(size: Int) {
        binder.tvMainText.textSize = size.toFloat()
    }

    /**
     * While focused the new color is stored but not shown, so the focus color wins until
     * setFocus(false) applies it.
     */
    fun setMainTextColor(color: Int) {
        mainTextColor = color
        if (!focused) {
            binder.tvMainText.setTextColor(color)
        }
    }

    fun setSubText(text: String?) {
        binder.tvSubText.text = text
    }

    fun setSubTextSize(size: Int) {
        binder.tvSubText.textSize = size.toFloat()
    }

    fun setSubTextColor(color: Int) {
        subTextColor = color
        if (!focused) {
            binder.tvSubText.setTextColor(color)
        }
    }

    fun showActiveIcon(flag: Boolean) {
        // Hiding uses INVISIBLE, which keeps the icon's space in the layout, unlike the overlay
        // images below that use GONE.
        binder.iconActive.visibility = if (flag) View.VISIBLE else View.INVISIBLE
    }

    fun setTopLeftOverlayImageResID(resId: Int) {
        binder.ivMarkIconTopLeft.setImageResource(resId)
    }

    fun setTopRightOverlayImageResID(resId: Int) {
        binder.ivMarkIconTopRight.setImageResource(resId)
    }

    fun showTopLeftOverlayImage(flag: Boolean) {
        binder.ivMarkIconTopLeft.visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun showTopRightOverlayImage(flag: Boolean) {
        binder.ivMarkIconTopRight.visibility = if (flag) View.VISIBLE else View.GONE
    }
}
