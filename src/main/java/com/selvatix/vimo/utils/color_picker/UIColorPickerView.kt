/*
 * Combines three child color pickers (palette, HSV and RGB) stacked in one layout, showing only
 * the one whose mode is current, and keeps a single current color shared by all three. A change in
 * any child becomes the current color, is redrawn as decimal text, hex text and swatch, and is
 * forwarded to the outer delegate with this view as the picker. Setting a color from outside
 * pushes it into all three children, so switching modes keeps the same color. The button and
 * picker arrays and their mode tags are filled in customInit, and only when binder has already
 * been set through connectViewBinding.
 */
package com.selvatix.vimo.utils.color_picker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.UiColorPickerViewBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.utils.ColorInfo

class UIColorPickerView : VLFrameLayout, IColorPicker {
    /**
     * Receives taps on the eyedropper button; the default body does nothing, so an implementer
     * overrides it only when needed.
     */
    interface EyeDropperDelegate {
        fun onBtnEyedropper() {}
    }

    private enum class MODES {
        MODE_PALETTE, MODE_HSV, MODE_RGB
    }

    private var mDelegate: IColorPickerDelegate? = null
    private var mEyeDropperDelegate: EyeDropperDelegate? = null

    private var binder : UiColorPickerViewBinding? = null

    private lateinit var mButtons: Array<VLIconButtonWithTitle>
    private lateinit var mPickers: Array<ViewGroup>
    /**
     * Holds the same three child views as mPickers, typed as IColorPicker, so updateColor can push
     * the current color to each of them.
     */
    private lateinit var mPickers2: Array<IColorPicker>

    private var mDefaultColor: ColorInfo = ColorInfo.WHITE()
    /**
     * getColor, setColor and the delegate callbacks copy this value, so callers do not keep a
     * reference to the instance the view mutates.
     */
    private var mCurrentColor: ColorInfo = ColorInfo.WHITE()
    private var mCurrentMode = MODES.MODE_PALETTE

    companion object {
        private val eyedropperColorThreshold = Color.parseColor("#DDDDDD")
    }

    private val eyeDropperDefaultBackground by lazy {
        ContextCompat.getDrawable(
            VimoModuleInfo.appContext,
            R.drawable.shape_color_colorpicker_pattern_repeat
        )
    }

    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        customInit()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        customInit()
    }

    private fun addEvent() {
        // One listener serves all three children, and neither callback checks which child fired.
        // The other children are not updated here; they get the new color the next time
        // updateColor runs, for example on a mode switch.
        val pickerDelegate: IColorPickerDelegate = object : IColorPickerDelegate {
            override fun onColorChanged(picker: IColorPicker, color: ColorInfo) {
                mCurrentColor = color.copy()
                displayColor()
                mDelegate?.onColorChanged(this@UIColorPickerView, mCurrentColor.copy())
            }

            override fun onColorChanging(picker: IColorPicker, color: ColorInfo) {
                mCurrentColor = color.copy()
                displayColor()
                mDelegate?.onColorChanging(this@UIColorPickerView, mCurrentColor.copy())
            }
        }

        binder?.let {
            it.ctrPaletteMode.setDelegate(pickerDelegate)
            it.ctrRgbMode.setDelegate(pickerDelegate)
            it.ctrHsvMode.setDelegate(pickerDelegate)

            // Each mode button carries its MODES value as a tag, which onBtnMode reads at click
            // time.
            it.btnPalette.setOnClickListener(this::onBtnMode)
            it.btnHsv.setOnClickListener(this::onBtnMode)
            it.btnRgb.setOnClickListener(this::onBtnMode)

            it.btnEyedropper.setOnClickListener {
                mEyeDropperDelegate?.let { delegate ->
                    delegate.onBtnEyedropper()
                }
            }
        }
    }

    private fun customInit() {
        binder?.let {
            // Buttons and pickers are tagged with their MODES value, so update matches them to
            // mCurrentMode by tag rather than by array position.
            mButtons = arrayOf(it.btnPalette, it.btnHsv, it.btnRgb)
            it.btnPalette.tag = MODES.MODE_PALETTE
            it.btnHsv.tag = MODES.MODE_HSV
            it.btnRgb.tag = MODES.MODE_RGB

            mPickers = arrayOf(it.ctrPaletteMode, it.ctrHsvMode, it.ctrRgbMode)
            it.ctrPaletteMode.tag = MODES.MODE_PALETTE
            it.ctrHsvMode.tag = MODES.MODE_HSV
            it.ctrRgbMode.tag = MODES.MODE_RGB

            mPickers2 = arrayOf(it.ctrPaletteMode, it.ctrHsvMode, it.ctrRgbMode)
        }

        addEvent()
        // Applies the initial palette mode and the white starting color to the buttons, the child
        // visibility and the text.
        update()
    }

    private fun displayColor() {
        binder?.let { b ->
            if (mCurrentColor.isARGB()) {
                val colorText1 = String.format("A : %03d, R : %03d, G : %03d, B : %03d",
                    mCurrentColor.alpha, mCurrentColor.red, mCurrentColor.green, mCurrentColor.blue)
                val colorText2 = String.format("%08X", mCurrentColor.argb)

                b.tvColorArgb.text = colorText1
                b.tvColorHex.text = colorText2

                b.viewCurrentColor.setBackgroundColor(mCurrentColor.argb)

                // eyedropper
                b.btnEyedropper.setBackgroundColor(mCurrentColor.argb)
                // The button background is the current color, so the glyph tint is chosen to
                // contrast with it.
                b.btnEyedropper.setColorFilter(getEyeDropperColor())
            } else if (mCurrentColor.isNone()) {
                b.tvColorArgb.setText(R.string.common_none)
                b.tvColorHex.text = ""

                // With no color, the swatch is cleared and the eyedropper shows the patterned
                // drawable with a white glyph.
                b.viewCurrentColor.setBackgroundColor(Color.TRANSPARENT)

                // eyedropper
                b.btnEyedropper.background = eyeDropperDefaultBackground
                b.btnEyedropper.setColorFilter(Color.WHITE)
            }
        }
    }

    /**
     * This compares the relative luminance of the color with that of the threshold, so opaque
     * white (0xFFFFFFFF) gets a black glyph and opaque black gets a white one.
     */
    private fun getEyeDropperColor() = if (ColorUtils.calculateLuminance(mCurrentColor.argb) >= ColorUtils.calculateLuminance(eyedropperColorThreshold)) Color.BLACK else Color.WHITE

    private fun onBtnMode(v: View) {
        val mode = v.tag as MODES
        // Tapping the button of the mode already shown does nothing; otherwise update switches
        // visibility and re-pushes the current color.
        if (mCurrentMode == mode) return

        mCurrentMode = mode
        update()
    }

    /**
     * Refreshes the palette's default color and gives every child the current color, so whichever
     * child is visible matches it.
     */
    private fun updateColor() {
        binder?.let { b ->
            b.ctrPaletteMode?.setDefaultColor(mDefaultColor)
        }

        for (picker in mPickers2) {
            picker.setColor(mCurrentColor)
        }

        displayColor()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // Inflates the layout into this view and keeps the binding; until it runs, binder is null
        // and every binder?.let block is skipped.
        binder = UiColorPickerViewBinding.inflate(inflater, this)
        return binder as UiColorPickerViewBinding
    }

    fun enableOpacity(enabled: Boolean) {
        binder?.let {
            it.ctrPaletteMode.enableOpacity(enabled)
            it.ctrHsvMode.enableOpacity(enabled)
            it.ctrRgbMode.enableOpacity(enabled)
        }
    }

    // IColorPicker
    //==============================================================================================
    override fun getColor(): ColorInfo {
        return mCurrentColor.copy()
    }

    override fun setColor(color: ColorInfo) {
        mCurrentColor = color.copy()
        updateColor()
    }

    // other
    //==============================================================================================
    fun getDefaultColor(): ColorInfo {
        return mDefaultColor.copy()
    }

    fun setDefaultColor(defaultColor: ColorInfo) {
        // Only the palette child uses a default color, so the HSV and RGB children are not told.
        mDefaultColor = defaultColor.copy()
        binder?.let { binder ->
            binder.ctrPaletteMode?.setDefaultColor(mDefaultColor)
        }
    }

    fun setDelegate(delegate: IColorPickerDelegate?) {
        mDelegate = delegate
    }

    fun setEyeDropperDelegate(delegate: EyeDropperDelegate?) {
        mEyeDropperDelegate = delegate
    }

    fun update() {
        // Focuses the button whose tag equals mCurrentMode. INVISIBLE, unlike GONE, keeps the
        // hidden pickers in layout, so they still take up space in the stack.
        for (i in mButtons.indices) {
            mButtons[i].setFocus(mCurrentMode == mButtons[i].tag)
        }

        for (i in mPickers.indices) {
            mPickers[i].visibility = if (mCurrentMode == mPickers[i].tag) View.VISIBLE else View.INVISIBLE
        }

        updateColor()
    }
}
