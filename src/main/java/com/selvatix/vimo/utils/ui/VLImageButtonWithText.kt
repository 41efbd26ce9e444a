/*
 * Provides a framed button view that shows an icon or a color swatch together with a title, plus
 * optional corner overlay marks, an active indicator, focus coloring and dimming. Every setter
 * writes straight to the inflated view binding, so binder must already exist when the constructors
 * call customInit. Buttons created from XML take their values from styled attributes in
 * customInit. Buttons created in code start from customInit's defaults and are then configured by
 * Builder.build. The icon area has two modes: image mode shows ivIcon and hides iconColor, color
 * mode does the opposite, and each setter switches to the mode it needs.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.VlImageBtnWithTextBinding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.resource_manager.PatternItem
import com.syletia.vimomodule.utils.ColorInfo
import kotlin.math.max

class VLImageButtonWithText : VLFrameLayout
{
    // Assigned in connectViewBinding; customInit and every setter read it, so touching it before
    // that inflation throws UninitializedPropertyAccessException.
    private lateinit var binder: VlImageBtnWithTextBinding

    // 사용자 정보
	private var userInfo: Any? = null

    // Focusing status
    private var mFocus = false

    // view inflate
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding
    {
        // Attaches the inflated layout to this view (attachToParent is true) and keeps the binding
        // for all later view access.
        binder = VlImageBtnWithTextBinding.inflate(inflater, this, true);
        return binder
    }

    // 생성자
    // 코드생성일 경우는 builder 에서 설정해주면 되고
    // xml 로 만들어진 경우는 customInit 함수를 통해서 설정값이 정해진다
    constructor(context: Context) : super(context) { customInit(context, null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { customInit(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { customInit(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { customInit(context, attrs) }

    // 생성 초기화
    private fun customInit(context: Context, attrs: AttributeSet?)
    {
        if (attrs != null)
        {
            // Each read falls back to a default when the attribute is absent; the TypedArray is
            // recycled only after every read.
            val a = context.obtainStyledAttributes(attrs, R.styleable.VLImageTextButton2)

            val imageDrawable = a.getDrawable(R.styleable.VLImageTextButton2_imgDrawable)
            setImageDrawable(imageDrawable)

            val iconRotation = a.getInt(R.styleable.VLImageTextButton2_iconRotation, 0)
            // The integer attribute is used directly as a rotation in degrees.
            binder.ivIcon.rotation = iconRotation.toFloat()

            val iconPadding: Float = a.getDimension(R.styleable.VLImageTextButton2_iconPadding, 0f)
            // One dimension, truncated to Int pixels, pads all four sides equally.
            binder.ivIcon.setPadding(iconPadding.toInt(),iconPadding.toInt(),iconPadding.toInt(),iconPadding.toInt())

            val title = a.getString(R.styleable.VLImageTextButton2_buttonTitle)
            setTitle(title)

            // Read as a plain integer, not a dimension, so a value of 8 becomes 8f in the
            // TextView's default sp unit.
            val textSize = a.getInteger(R.styleable.VLImageTextButton2_buttonTextSize, 8)
            binder.tvTitle.textSize = textSize.toFloat()

            // The attribute holds a raw View visibility constant; without it the active mark is
            // GONE.
            val iconActive = a.getInteger(R.styleable.VLImageTextButton2_iconActive, View.GONE)
            binder.iconActive.visibility = iconActive

            a.recycle()
        }
        else
        {
            // Without attributes the icon is hidden, the title is cleared and the active mark is
            // GONE, leaving Builder.build to fill in real values.
            setImageDrawable(null)

            setTitle(null as String?)

            binder.iconActive.visibility = View.GONE
        }
    }

    // 유저 정보를 리턴
	fun getUserInfo(): Any? = userInfo

	// Focusing 정보 리턴
	fun isFocus(): Boolean = mFocus

	// Dimm 처리
    fun setDimmed(dimmed: Boolean)
    {
        // Alpha is set on the root, so the icon, title and overlays fade together.
        binder.root.alpha = if (!dimmed) 1f else VimoModuleConfig.dim_Alpha
    }

    override fun setEnabled(enabled: Boolean)
    {
        super.setEnabled(enabled)

        // Disabling dims the button; enabling restores alpha 1.
        setDimmed(!enabled)
    }

    // Focus 지정
    fun setFocus(focus: Boolean)
    {
        mFocus = focus

        // Two fixed ARGB values for the focused and unfocused states; the same color tints the
        // vector icon and the title.
        val color: Int = if (focus) 0xFF09FBAE.toInt()
                            else            0xFFD1D1D1.toInt()

        // Icon 을 정해진 칼라로 설정 - vector 용
        binder.ivIcon.setColorFilter(color)

        binder.tvTitle.setTextColor(color)
    }

    // Icon main 'bg' 칼라 설정
    fun setIconMainColor(colorInfo: ColorInfo)
    {
        // Switches to color mode; the gradient view stays hidden unless the gradient branch below
        // reveals it.
        binder.iconColor.visibility = View.VISIBLE
        binder.iconMainColor.visibility = View.VISIBLE
        binder.iconGradient.visibility = View.GONE
		binder.ivIcon.visibility = View.GONE

		// Clears the image, background and alpha left by an earlier call, so switching from a
		// pattern to a plain ARGB color does not leave the old bitmap visible.
		binder.iconMainColor.setImageDrawable(null)
		binder.iconMainColor.background = null
		binder.iconMainColor.alpha = 1f

		// The flags are tested in this order and the first true one wins; if none is set, the
		// swatch stays visible but empty.
		if (colorInfo.isNone)
		{
			binder.iconMainColor.setImageResource(R.drawable.color_none_icon2)
		}
		else if (colorInfo.isARGB)
		{
			val argb	= colorInfo.argb
			binder.iconMainColor.setBackgroundColor(argb)
		}
		else if (colorInfo.isGradient)
		{
			binder.iconMainColor.visibility = View.GONE
			binder.iconGradient.visibility = View.VISIBLE

			val gradient = colorInfo.generateSubContent(colorInfo.subContentIndex)
			binder.iconGradient.setGradient(gradient.gradientInfo)
			// Opacity runs 0..255 and is mapped to alpha 0..1, e.g. 128 gives about 0.5.
			binder.iconGradient.alpha = gradient.opacity / 255f
		}
		else if (colorInfo.isPattern)
		{
			// When no pattern matches the name, a null path is handed to Glide.
			val patternItem			: PatternItem? = ColorManager2.getPatternItemWithName(colorInfo.patternName)
			Glide.with(binder.root)
				.load(patternItem?.iconContentPath)
				.into(binder.iconMainColor)

			binder.iconMainColor.setAlpha(colorInfo.opacity / 255f)
		}
    }

    // Icon sub 'fg' 칼라 설정
    fun setIconSubColor(color: Int?)
    {
        // Null hides the sub swatch and leaves its old background in place; non-null paints and
        // shows it.
        if (color != null)
        {
			binder.iconSubColor.setBackgroundColor(color)
        }
		binder.iconSubColor.visibility = if (color != null) View.VISIBLE else View.GONE
    }

    fun setImageAsset(assetPath: String?)
    {
        // Switches to image mode; the icon is shown even when assetPath is null.
        binder.iconColor.visibility = View.GONE
        binder.ivIcon.visibility = View.VISIBLE

        Glide.with(this.context)
            .load(assetPath)
            .into(binder.ivIcon)
    }

    // icon drawable 설정
    fun setImageDrawable(drawable: Drawable?)
    {
        binder.iconColor.visibility = View.GONE

        // A null drawable hides the icon instead of showing an empty view.
        binder.ivIcon.visibility =  if (drawable != null) View.VISIBLE else View.GONE
        binder.ivIcon.setImageDrawable(drawable)
    }

    // icon resource ID 로 설정
    fun setImageResource(resID: Int)
    {
        binder.iconColor.visibility = View.GONE

        // Only positive IDs are applied. With 0 or -1 the icon is hidden, and ivIcon keeps
        // whatever image it had before.
        binder.ivIcon.visibility =  if (resID > 0) View.VISIBLE else View.GONE
        if (resID > 0) binder.ivIcon.setImageResource(resID)
    }

    // Text color
    fun setTextColor(color: Int)
    {
        binder.tvTitle.setTextColor(color)
    }

    fun setTextSize(size: Float)
    {
        // Clamps the size to at least 2, then enables uniform auto-size from half of it up to the
        // full value in steps of 1. For example, 8 gives a range of 4..8, and 1 is clamped to 2,
        // giving 1..2.
        val fontSize = max(2f, size)

        binder.tvTitle.textSize = fontSize
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binder.tvTitle, fontSize.toInt() / 2, fontSize.toInt(), 1, 1)
    }

    // title set
    fun setTitle(titleResID: Int) {
        binder.tvTitle.setText(titleResID)
    }

    fun setTitle(title: String?) {
        binder.tvTitle.text = title
    }

    // Overlay image (좌상, 우상)
    fun setTopLeftOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopLeft.setImageResource(resID)
    }

    fun setTopRightOverlayImageResID(resID: Int) {
        binder.ivMarkIconTopRight.setImageResource(resID)
    }

    // 사용자 정보 설정
    fun setUserInfo(userInfo: Any?)
    {
        this.userInfo = userInfo
    }

    // Active 표시
    fun showActiveIcon(show: Boolean)
    {
        binder.iconActive.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    // 좌우상단 image show/hide
    fun showTopLeftOverlayImage(show: Boolean)
    {
        binder.ivMarkIconTopLeft.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showTopRightOverlayImage(show: Boolean)
    {
        binder.ivMarkIconTopRight.visibility = if (show) View.VISIBLE else View.GONE
    }


    // Collects settings through chained with* calls and applies them all at once in build, in a
    // fixed order, to a freshly constructed button.
    class Builder
    {
        private var width = 0
        private var height = 0
        private var bgColor = 0

        private var tag: Any? = null
        private var title: String = ""
        // -1 means "no icon"; build tests for >= 0.
        private var iconImageResID = -1

        private var textSize = 8
        private var textColor = -1

        private var topLeftOverlayImageResID = 0
        private var topRightOverlayImageResID = 0
        private var onClickListener: View.OnClickListener? = null


        fun withBgColor(bgColor: Int) : Builder
        {
            this.bgColor =  bgColor
            return this
        }

        fun withOnClickListener(onClickListener: View.OnClickListener?): Builder
        {
            this.onClickListener = onClickListener
            return this
        }

        fun withSize(width: Int, height: Int): Builder
        {
            this.width = width
            this.height = height
            return this
        }

        fun withTag(tag: Any?) : Builder
        {
            this.tag = tag
            return this
        }

        fun withTextColor(textColor: Int) : Builder
        {
            this.textColor = textColor
            return this
        }

        fun withTextSize(textSize: Int) : Builder
        {
            this.textSize = textSize
            return this
        }

        fun withTitle(title: String?): Builder
        {
            this.title = title ?: ""
            return this
        }

        fun withIconResID(resID: Int) : Builder
        {
            iconImageResID = resID
            return this
        }

        fun withTopLeftOverlayResID(resID: Int) : Builder
        {
            topLeftOverlayImageResID = resID
            return this
        }

        fun withTopRightOverlayResID(resID: Int) : Builder
        {
            topRightOverlayImageResID = resID
            return this
        }

        fun build(context: Context): VLImageButtonWithText
        {
            val btn = VLImageButtonWithText(context)
            // Width and height default to 0, so the button has zero size unless withSize is
            // called.
            btn.layoutParams = FrameLayout.LayoutParams(width, height)

            btn.setTitle(title)

            // Text color & size
            btn.setTextColor(textColor)
            btn.setTextSize(textSize.toFloat())

            // icon image
            if (iconImageResID >= 0)
            {
                // An ID of 0 passes this check, but setImageResource still hides the icon because
                // it requires a positive ID.
                btn.setImageResource(iconImageResID)
            }
            else
            {
                btn.setImageDrawable(null)
            }

            // Background color
            btn.setBackgroundColor(bgColor)

            // 좌우 Overlay icon
            btn.setTopLeftOverlayImageResID(topLeftOverlayImageResID)
            // Only the overlay images are set here, not their visibility; showTopLeftOverlayImage
            // and showTopRightOverlayImage control that.
            btn.setTopRightOverlayImageResID(topRightOverlayImageResID)

            // Click Listener
            btn.setOnClickListener(onClickListener)

            // tag
            btn.tag = tag

            return btn
        }
    }
}
