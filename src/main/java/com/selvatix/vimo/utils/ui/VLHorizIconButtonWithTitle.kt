/*
 * A custom frame-layout button that shows an icon with a title, plus optional active and corner
 * overlay marks. Its state is held in a ButtonInfo, filled from XML attributes at construction and
 * pushed to the views through applyNewButtonInfo. The title setters write both the view and
 * ButtonInfo. Focus and dimming change only the views.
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
import com.selvatix.vimo.databinding.VlHorizIconBtnWithTitleBinding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.utils.ColorInfo
import kotlin.math.max

class VLHorizIconButtonWithTitle : VLFrameLayout {
    companion object {
        /**
         * Fallback title size, used both for ButtonInfo defaults and when the titleSize attribute
         * is absent.
         */
        private val DEFAULT_TITLE_SIZE = 8
    }

    /**
     * Mutable holder for the title and icon settings. applyNewButtonInfo keeps the passed instance
     * itself, so later title setters also change the caller's object.
     */
    data class ButtonInfo(
        var title: String = "",
        var titleColor: Int = 0xFFD1D1D1.toInt(),
        var titleSize: Float = DEFAULT_TITLE_SIZE.toFloat(),
        var iconInfo: VLIconView.IconInfo = VLIconView.IconInfo()
    )

    /**
     * Read by setIconTextColor, which skips its change while focused so the focus highlight is not
     * overwritten.
     */
    private var mFocus: Boolean = false

    var buttonInfo: ButtonInfo = ButtonInfo()
        private set

    /**
     * Free slot for callers to attach their own data; nothing in this class reads it.
     */
    var userInfo: Any? = null

    /**
     * Set only by connectViewBinding. customInit reads it, so it must already be assigned when a
     * constructor body runs, or the lateinit access throws.
     */
    private lateinit var binder: VlHorizIconBtnWithTitleBinding

    constructor(context: Context) : super(context) { customInit(context, null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { customInit(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { customInit(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { customInit(context, attrs) }

    /**
     * Starts from a fresh ButtonInfo and hides the active icon. With attributes present, it
     * overlays the XML values, then applies everything once through applyNewButtonInfo.
     */
    private fun customInit(context: Context, attrs: AttributeSet?) {
        buttonInfo = ButtonInfo()

        binder.iconActive.visibility = View.GONE

        if( attrs != null ) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.VLIconButtonWithTitle)

            var rotate = ta.getInt(R.styleable.VLIconButtonWithTitle_iconRotDegree, 0)
            binder.iconView.rotation = rotate.toFloat()

            var iconPadding = ta.getDimension(R.styleable.VLIconButtonWithTitle_iconPadding, 0f)
            binder.iconView.setPadding(iconPadding.toInt(), iconPadding.toInt(), iconPadding.toInt(), iconPadding.toInt())

            val title = ta.getString(R.styleable.VLIconButtonWithTitle_title) ?: ""
            buttonInfo.title = title
            buttonInfo.titleSize = ta.getInteger(R.styleable.VLIconButtonWithTitle_titleSize, DEFAULT_TITLE_SIZE).toFloat()

            buttonInfo.iconInfo.iconDrawable = ta.getDrawable(R.styleable.VLIconButtonWithTitle_iconDrawable)
            buttonInfo.iconInfo.iconText = ta.getString(R.styleable.VLIconButtonWithTitle_iconText)
            buttonInfo.iconInfo.iconTextSize = ta.getInteger(R.styleable.VLIconButtonWithTitle_iconTextSize, 14).toFloat()
            buttonInfo.iconInfo.iconTextColor = ta.getColor(R.styleable.VLIconButtonWithTitle_iconTextColor, 0xFFD1D1D1.toInt())

            // The raw integer goes straight into visibility, so the attribute must hold a View
            // visibility constant; absent, the icon stays GONE.
            var drawVisibility = ta.getInteger(R.styleable.VLIconButtonWithTitle_showActiveIcon, View.GONE)
            binder.iconActive.visibility = drawVisibility

            // The TypedArray must be recycled after all reads. Values read before this line stay
            // valid.
            ta.recycle()
        }

        applyNewButtonInfo(buttonInfo)
    }

    /**
     * Replaces the stored info, then reapplies title text, color and size and the icon settings
     * from it. This also restores the stored title color after a focus highlight.
     */
    fun applyNewButtonInfo(newBtnInfo: ButtonInfo) {
        buttonInfo = newBtnInfo

        setTitle(buttonInfo.title)
        setTitleColor(buttonInfo.titleColor)
        setTitleSize(buttonInfo.titleSize)

        binder.iconView.applyNewIconInfo(buttonInfo.iconInfo)
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = VlHorizIconBtnWithTitleBinding.inflate(inflater, this, true)
        return binder
    }

    fun isFocus(): Boolean { return mFocus }

    fun setDimmed(dimmed:Boolean) {
        // Disabled buttons take the module-wide dim alpha; enabled ones return to fully opaque.
        binder.root.alpha = if ( dimmed == true ) VimoModuleConfig.dim_Alpha else 1f
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setDimmed(enabled.not())
    }

    /**
     * Recolors icon and title directly without touching buttonInfo.titleColor. The stored color
     * comes back only through setTitleColor or applyNewButtonInfo.
     */
    fun setFocus(focus: Boolean) {
        mFocus = focus

        // highlight color while focused, default gray otherwise
        var color = if ( focus ) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt()
        binder.iconView.setColorFilter(color)
        binder.tvTitle.setTextColor(color)
    }

    fun setIconMainColor(colorInfo: ColorInfo) {
        binder.iconView.setIconMainColor(colorInfo)
    }

    fun setIconSubColor(color: Int?) {
        binder.iconView.setIconSubColor(color)
    }

    fun setIconText(text: String?) {
        binder.iconView.setIconText(text)
    }

    fun setIconTextColor(color: Int) {
        if ( mFocus == false ) {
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
     * Only the view changes here; buttonInfo.title keeps its previous value.
     */
    fun setTitle(titleResID: Int) {
        binder.tvTitle.setText(titleResID)
    }

    fun setTitle(title: String?) {
        buttonInfo.title = title ?: ""
        binder.tvTitle.text = title
    }

    fun setTitleColor(color: Int) {
        buttonInfo.titleColor = color
        binder.tvTitle.setTextColor(color)
    }

    /**
     * Size is clamped to at least 2. Auto-size then allows shrinking to half the integer size: for
     * example 8.7 gives 8, so a range of 4 to 8 in steps of 1.
     */
    fun setTitleSize(size: Float) {
        buttonInfo.titleSize = size
        val fontSize = max(2f, size)
        binder.tvTitle.setTextSize(fontSize)
        val fontInt = fontSize.toInt()
        // let the title shrink down to half of its size to fit
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binder.tvTitle, (fontInt)/2, fontInt, 1,1)
    }

    fun setTopLeftOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopLeft.setImageResource(resID)
    }

    fun setTopRightOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopRight.setImageResource(resID)
    }

    fun showActiveIcon(show: Boolean) {
        // INVISIBLE keeps the icon's layout space, unlike the overlay images below, which use GONE
        // when hidden.
        binder.iconActive.visibility = if( show ) View.VISIBLE else View.INVISIBLE
    }

    fun showTopLeftOverlayImage(show:Boolean) {
        binder.ivMarkIconTopLeft.visibility = if ( show ) View.VISIBLE else View.GONE
    }

    fun showTopRightOverlayImage(show:Boolean) {
        binder.ivMarkIconTopRight.visibility = if ( show ) View.VISIBLE else View.GONE
    }
}
