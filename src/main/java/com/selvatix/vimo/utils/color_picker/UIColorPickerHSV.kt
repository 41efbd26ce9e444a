/*
 * Keeps the picked colour as hue, saturation and brightness fields, plus mCurrentColor, which
 * holds the opacity. Hue/saturation and value edits rebuild mCurrentColor through composeColor,
 * while opacity edits change only its alpha. Each edit reports a copy to mDelegate, as changing
 * during a drag or as changed at its end. setColor pushes a colour into the sub-pickers without
 * reporting it.
 */
package com.selvatix.vimo.utils.color_picker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.UiColorPickerHsvBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.utils.ColorInfo

/**
 * HSV mode of the colour picker: a hue/saturation square, a value bar and an opacity bar. The value
 * bar runs from full brightness at its top (0) to black at its bottom (1).
 */
class UIColorPickerHSV : VLFrameLayout, IColorPicker {
    private var binder: UiColorPickerHsvBinding? = null
    private var mDelegate: IColorPickerDelegate? = null

    /**
     * Hue 0, saturation 0 and brightness 1 describe white, which keeps these fields in step with
     * mCurrentColor.
     */
    private var mHue = 0f
    private var mSat = 0f
    private var mBrightness = 1f
    private var mCurrentColor: ColorInfo = ColorInfo.WHITE()

    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = UiColorPickerHsvBinding.inflate(inflater, this)
        return binder!!
    }

    private fun customInit() {
        // If binder is still null here, no sub-picker gets a delegate and no edit is ever
        // reported.
        binder?.let {
            it.pickerHueSat.setDelegate(object : UIHueSatPicker.Delegate {
                override fun onHueSatChanged(picker: UIHueSatPicker, hue: Float, sat: Float) {
                    mHue = hue
                    mSat = sat
                    mDelegate?.onColorChanged(this@UIColorPickerHSV, composeColor())
                }

                override fun onHueSatChanging(picker: UIHueSatPicker, hue: Float, sat: Float) {
                    mHue = hue
                    mSat = sat
                    mDelegate?.onColorChanging(this@UIColorPickerHSV, composeColor())
                }
            })

            it.pickerValue.setDelegate(object : UIValuePicker.Delegate {
                override fun onValueChanged(picker: UIValuePicker, value: Float) {
                    // The bar runs the other way from brightness: a bar value of 0.25 gives a
                    // brightness of 0.75.
                    mBrightness = 1f - value
                    mDelegate?.onColorChanged(this@UIColorPickerHSV, composeColor())
                }

                override fun onValueChanging(picker: UIValuePicker, value: Float) {
                    mBrightness = 1f - value
                    mDelegate?.onColorChanging(this@UIColorPickerHSV, composeColor())
                }
            })

            it.pickerOpacity.setDelegate(object : UIOpacityPicker.Delegate {
                override fun onOpacityChanged(picker: UIOpacityPicker, opacity: Int, color: ColorInfo) {
                    // Hue, saturation and brightness stay as they are and nothing is recomposed;
                    // the opacity bar's own color argument is not used.
                    mCurrentColor.setOpacity(opacity)
                    mDelegate?.onColorChanged(this@UIColorPickerHSV, mCurrentColor.copy())
                }

                override fun onOpacityChanging(picker: UIOpacityPicker, opacity: Int, color: ColorInfo) {
                    mCurrentColor.setOpacity(opacity)
                    mDelegate?.onColorChanging(this@UIColorPickerHSV, mCurrentColor.copy())
                }
            })
        }
    }

    /** Builds the current colour from hue, saturation and brightness, keeping its opacity, and returns a copy. */
    private fun composeColor(): ColorInfo {
        // HSVToColor returns an opaque colour, so the opacity is read first and put back
        // afterwards.
        val opacity = mCurrentColor.getOpacity()
        mCurrentColor = ColorInfo(Color.HSVToColor(floatArrayOf(mHue, mSat, mBrightness)))
        mCurrentColor.setOpacity(opacity)
        // Retints both bars after every hue, saturation or value edit so that they show the new
        // colour.
        updateBars()
        return mCurrentColor.copy()
    }

    private fun updateBars() {
        binder?.let {
            // The value bar is tinted with the fully bright colour of the current hue and saturation.
            it.pickerValue.setColor(ColorInfo(Color.HSVToColor(floatArrayOf(mHue, mSat, 1f))))
            it.pickerOpacity.setColor(mCurrentColor)
        }
    }

    fun setDelegate(delegate: IColorPickerDelegate?) {
        mDelegate = delegate
    }

    fun enableOpacity(enable: Boolean) {
        // Has no effect while binder is null.
        binder?.pickerOpacity?.setEnabled(enable)
    }

    override fun getColor(): ColorInfo {
        return mCurrentColor.copy()
    }

    /** Any colour that is not ARGB is shown as white. */
    override fun setColor(color: ColorInfo) {
        mCurrentColor = if (color.isARGB()) color.copy() else ColorInfo.WHITE()

        val hsv = FloatArray(3)
        // colorToHSV ignores alpha. Opaque red, for example, gives hue 0, saturation 1 and
        // brightness 1, which puts the value bar at 0.
        Color.colorToHSV(mCurrentColor.getArgb(), hsv)
        mHue = hsv[0]
        mSat = hsv[1]
        mBrightness = hsv[2]

        binder?.let {
            it.pickerHueSat.setHueSat(mHue, mSat)
            it.pickerValue.setValue(1f - mBrightness)
        }
        // mDelegate is not called here, so a colour set from code is not reported.
        updateBars()
    }
}
