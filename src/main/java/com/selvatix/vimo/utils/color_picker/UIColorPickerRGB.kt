/*
 * RGB color picker view in which three rulers edit the red, green and blue channels of one working
 * ColorInfo and an opacity picker edits its opacity. Ruler and opacity callbacks write into that
 * color, then give the delegate a copy: onColorChanging while dragging, onColorChanged when the
 * value settles. setColor replaces the working color, and update pushes it back into the controls.
 * The first global layout also calls update once.
 */
package com.selvatix.vimo.utils.color_picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.databinding.UiColorPickerRgbBinding
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.utils.ColorInfo

class UIColorPickerRGB : VLFrameLayout, IColorPicker {

    /**
     * Set by connectViewBinding; while it is null, every binder?.let block in this class does
     * nothing.
     */
    private var binder: UiColorPickerRgbBinding? = null

    enum class CHANNEL_TAG {
        CHANNEL_RED,
        CHANNEL_GREEN,
        CHANNEL_BLUE,
    }

    private var mDelegate: IColorPickerDelegate? = null
    /**
     * Working color shared by all controls; callers only receive copies through getColor and the
     * delegate callbacks.
     */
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

    override fun connectViewBinding(inflater : LayoutInflater) : ViewBinding {
        binder = UiColorPickerRgbBinding.inflate(inflater, this)

        return binder!!
    }

    private fun customInit() {
        addEvent()
    }

    override fun destroy() {
        binder?.let {
            it.rulerRed.destroy()
            it.rulerGreen.destroy()
            it.rulerBlue.destroy()
        }
        super.destroy()
    }

    /**
     * The ruler and opacity wiring inside binder?.let runs only if binder has been set by the time
     * the constructor calls customInit.
     */
    private fun addEvent() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so update runs on the first layout only, not
                // on every later one.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                update()
            }
        })

        // One delegate serves all three rulers, and the tags set below tell them apart; a ruler
        // whose tag is not a CHANNEL_TAG makes the as-cast throw.
        val rulerDelegate: RulerView.Delegate = object : RulerView.Delegate {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                // value.toInt() truncates, so 200.9 becomes 200.
                this@UIColorPickerRGB.onChannelUpdate(ruler.tag as CHANNEL_TAG, value.toInt())
                mDelegate?.onColorChanging(this@UIColorPickerRGB, mCurrentColor.copy())
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                this@UIColorPickerRGB.onChannelUpdate(ruler.tag as CHANNEL_TAG, value.toInt())
                mDelegate?.onColorChanged(this@UIColorPickerRGB, mCurrentColor.copy())
            }
        }

        binder?.let {
            it.rulerRed.tag = CHANNEL_TAG.CHANNEL_RED
            it.rulerGreen.tag = CHANNEL_TAG.CHANNEL_GREEN
            it.rulerBlue.tag = CHANNEL_TAG.CHANNEL_BLUE

            it.rulerRed.setDelegate(rulerDelegate)
            it.rulerGreen.setDelegate(rulerDelegate)
            it.rulerBlue.setDelegate(rulerDelegate)

            it.pickerOpacity.setDelegate(object : UIOpacityPicker.Delegate {
                override fun onOpacityChanged(opacityPicker: UIOpacityPicker, value: Int, color: ColorInfo) {
                    // The picker's color argument is ignored; only the opacity value is written
                    // into the working color.
                    mCurrentColor.setOpacity(value)
                    mDelegate?.onColorChanged(this@UIColorPickerRGB, mCurrentColor.copy())
                }

                override fun onOpacityChanging(opacityPicker: UIOpacityPicker, value: Int, color: ColorInfo) {
                    mCurrentColor.setOpacity(value)
                    mDelegate?.onColorChanging(this@UIColorPickerRGB, mCurrentColor.copy())
                }
            })
        }
    }

    fun enableOpacity(enable: Boolean) {
        binder?.let {
            it.pickerOpacity?.setEnabled(enable)
        }
    }

    override fun getColor(): ColorInfo {
        return mCurrentColor.copy()
    }

    override fun setColor(color: ColorInfo) {
        // A color that is not ARGB is replaced by white instead of being copied.
        if (color.isARGB) {
            this.mCurrentColor = color.copy()
        } else {
            this.mCurrentColor = ColorInfo.WHITE()
        }
        update()
    }

    fun setDelegate(delegate: IColorPickerDelegate?) {
        this.mDelegate = delegate
    }

    fun update() {
        binder?.let {
            it.pickerOpacity.setColor(mCurrentColor)
            it.rulerRed.setCurrentValue(mCurrentColor.red.toDouble())
            it.rulerGreen.setCurrentValue(mCurrentColor.green.toDouble())
            it.rulerBlue.setCurrentValue(mCurrentColor.blue.toDouble())
        }
    }

    /**
     * A null channel changes no channel, but the opacity picker is still given the working color
     * so it shows the latest RGB values.
     */
    fun onChannelUpdate(channel: CHANNEL_TAG?, value: Int) {
        when (channel) {
            CHANNEL_TAG.CHANNEL_RED -> {
                mCurrentColor.setRed(value)
            }
            CHANNEL_TAG.CHANNEL_GREEN -> {
                mCurrentColor.setGreen(value)
            }
            CHANNEL_TAG.CHANNEL_BLUE -> {
                mCurrentColor.setBlue(value)
            }
            null -> {}
        }
        binder?.let {
            it.pickerOpacity?.setColor(mCurrentColor)
        }
    }
}
