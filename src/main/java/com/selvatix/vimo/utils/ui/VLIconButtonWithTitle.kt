/*
 * A framed button combining an icon view, a title label, two corner overlay marks and an active
 * mark, all reached through one view binding. Every constructor funnels into customInit, which
 * reads XML attributes into a fresh ButtonInfo and passes it to applyNewButtonInfo. The title
 * setters then keep buttonInfo in step with what the label shows. Focus recolors both the icon and
 * the title, and while focused it blocks setIconTextColor.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.VlIconBtnWithTitleBinding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.utils.ColorInfo
import kotlin.math.max

class VLIconButtonWithTitle : VLFrameLayout {

    constructor(context: Context) : super(context) {
        customInit(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        customInit(context, attrs)
    }

    /**
     * Holds what applyNewButtonInfo pushes into the views; its fields are var so the title setters
     * can update the stored instance in place.
     */
    data class ButtonInfo(
        var title: String = "",
        var titleColor: Int = 0xFFD1D1D1.toInt(),
        var titleSize: Float = DEFAULT_TITLE_SIZE.toFloat(),
        var iconInfo: VLIconView.IconInfo = VLIconView.IconInfo()
    )

    var userInfo: Any? = null
    private var mFocus = false
    /**
     * Assigned only in connectViewBinding; customInit and every setter read it, so
     * connectViewBinding must have run before customInit or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binder: VlIconBtnWithTitleBinding
    var buttonInfo = ButtonInfo()
        private set

    /**
     * Without attributes the ButtonInfo defaults apply, so a button built in code gets an empty
     * title of size 8 and a default IconInfo.
     */
    private fun customInit(context: Context, attributeSet: AttributeSet?) {
        val btnInfo = ButtonInfo()

        // Hidden by default; only the tb_active_mark_icon attribute can make it start visible.
        binder.iconActive.visibility = View.GONE

        if (attributeSet != null) {
            // default values from AttributeSet
            val a = context.obtainStyledAttributes(attributeSet, R.styleable.VLIconButtonWithTitle)
            val rotation = a.getInt(R.styleable.VLIconButtonWithTitle_icon_rotation, 0)
            binder.iconView.rotation = rotation.toFloat()

            val padding = a.getDimension(R.styleable.VLIconButtonWithTitle_icon_padding, 0f)
            binder.iconView.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())

            val title = a.getString(R.styleable.VLIconButtonWithTitle_tb_title)
            btnInfo.title = title ?: ""

            btnInfo.titleSize = a.getInteger(
                R.styleable.VLIconButtonWithTitle_tb_titleSize,
                DEFAULT_TITLE_SIZE
            ).toFloat()

            val iconInfo = btnInfo.iconInfo
            iconInfo.iconDrawable =
                a.getDrawable(R.styleable.VLIconButtonWithTitle_tb_icon)
            iconInfo.iconText = a.getString(R.styleable.VLIconButtonWithTitle_tb_iconText)
            iconInfo.iconTextSize =
                a.getInteger(R.styleable.VLIconButtonWithTitle_tb_iconTextSize, 14).toFloat()
            iconInfo.iconTextColor =
                a.getColor(R.styleable.VLIconButtonWithTitle_tb_iconTextColor, 0xFFD1D1D1.toInt())
            // The raw integer is used directly as a View visibility constant, so the attribute
            // must hold VISIBLE (0), INVISIBLE (4) or GONE (8).
            binder.iconActive.visibility =
                a.getInteger(R.styleable.VLIconButtonWithTitle_tb_active_mark_icon, View.GONE)

            // Frees the TypedArray, so every attribute has to be read before this call.
            a.recycle()
        }
        applyNewButtonInfo(btnInfo)
    }

    fun applyNewButtonInfo(newBtnInfo: ButtonInfo) {
        // Stores the passed object itself, so later setTitle, setTitleColor and setTitleSize calls
        // also mutate the caller's instance.
        buttonInfo = newBtnInfo

        setTitle(newBtnInfo.title)
        setTitleColor(buttonInfo.titleColor)
        setTitleSize(buttonInfo.titleSize)
        binder.iconView.applyNewIconInfo(buttonInfo.iconInfo)
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = VlIconBtnWithTitleBinding.inflate(inflater, this, true)
        return binder
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling also dims the whole root to VimoModuleConfig.dim_Alpha; enabling restores full
        // opacity.
        setDimmed(!enabled)
    }

    fun setDimmed(dimmed: Boolean) {
        binder.root.alpha = if (dimmed) VimoModuleConfig.dim_Alpha else 1f
    }

    /**
     * Replaces the label color without touching buttonInfo.titleColor, so leaving focus shows the
     * unfocused gray rather than the configured title color until setTitleColor or
     * applyNewButtonInfo runs again.
     */
    fun setFocus(focus: Boolean) {
        mFocus = focus
        val selColor: Int = if (mFocus) {
            0xFF09FBAE.toInt()
        } else {
            0xFFD1D1D1.toInt()
        }

        binder.iconView.setColorFilter(selColor)
        binder.tvTitle.setTextColor(selColor)
    }

    val isFocus: Boolean
        get() = mFocus

    fun setIconSubColor(color: Int?) {
        binder.iconView.setIconSubColor(color)
    }

    fun setIconMainColor(colorInfo: ColorInfo) {
        binder.iconView.setIconMainColor(colorInfo)
    }

    fun setIconText(text: String?) {
        binder.iconView.setIconText(text)
    }

    fun setIconTextColor(color: Int) {
        // While focused, the passed color is dropped rather than deferred, so it is not applied
        // when focus ends.
        if (!mFocus) {
            binder.iconView.setIconTextColor(color)
        }
    }

    fun setIconTextSize(size: Float) {
        binder.iconView.setIconTextSize(size)
    }

    fun setImageAsset(assetPath: String?) {
        binder.iconView.setImageAsset(assetPath)
    }

    fun setImageDrawable(drawable: Drawable?) {
        binder.iconView.setImageDrawable(drawable)
    }

    fun setImageResource(resID: Int) {
        binder.iconView.setImageResource(resID)
    }

    /**
     * Unlike the String overload, this leaves buttonInfo.title unchanged.
     */
    fun setTitle(titleResID: Int) {
        binder.tvTitle.setText(titleResID)
    }

    fun setTitle(title: String?) {
        // buttonInfo stores "" for a null title, while the label receives the null directly.
        buttonInfo.title = title ?: ""
        binder.tvTitle.text = title
    }

    fun setTitleColor(color: Int) {
        buttonInfo.titleColor = color
        binder.tvTitle.setTextColor(color)
    }

    fun setTopRightOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopRight.setImageResource(resID)
    }

    fun setTopLeftOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopLeft.setImageResource(resID)
    }

    fun showTopRightOverlayImage(show: Boolean) {
        binder.ivMarkIconTopRight.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun showTopLeftOverlayImage(show: Boolean) {
        binder.ivMarkIconTopLeft.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /** @param show true : show, false : hide (INVISIBLE) */
    fun showActiveIcon(show: Boolean) {
        // Hiding uses INVISIBLE, so the mark keeps its layout space, unlike the GONE set at init.
        binder.iconActive.visibility = if (show) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun setTitleSize(size: Float) {
        // The raw size is stored even when it is below the displayed minimum of 2.
        buttonInfo.titleSize = size

        val finalSize = max(2f, size)
        binder.tvTitle.textSize = finalSize

        // Auto-size runs from half to the full size in steps of 1, with unit 1 meaning dip. For
        // the default 8 the text may shrink to 4, and for 5 the lower bound becomes 2 through
        // integer division.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binder.tvTitle, finalSize.toInt() / 2, finalSize.toInt(), 1, 1
        )
    }

    companion object {
        /**
         * Used both as the ButtonInfo default and as the fallback when the tb_titleSize attribute
         * is absent.
         */
        private const val DEFAULT_TITLE_SIZE = 8
    }
}
