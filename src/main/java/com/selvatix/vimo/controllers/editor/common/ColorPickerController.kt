/*
 * A colour edit screen keeps its own colour (currentColor) and pushes it into the picker view when
 * the view is bound. While the view is bound, every changing or changed event from the picker
 * first updates currentColor and then goes to the delegate as a copy. Done hands the delegate a
 * copy of the last colour. Cancel and Back only report onCancel, so closing the screen is left to
 * the delegate. setCurrentColor may be called before or after binding: the colour is always
 * stored, but it reaches the view only while viewBound is true.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.OnClick
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.utils.color_picker.IColorPicker
import com.selvatix.vimo.utils.color_picker.IColorPickerDelegate
import com.selvatix.vimo.utils.color_picker.UIColorPickerView
import com.syletia.vimomodule.utils.ColorInfo

/**
 * Full colour picker pushed over a menu. It starts from initColor (or the default colour), reports
 * every change to the delegate and ends with onDone (the picked colour) or onCancel.
 */
class ColorPickerController(
    val identifier: Int,
    private val defaultColor: ColorInfo,
    initColor: ColorInfo?,
    private val enableOpacity: Boolean,
    private var delegate: ColorDelegate?
) : ControllerBase() {

    /**
     * onCancel has an empty default, so a delegate that ignores cancelling need not implement it.
     * onDone's colour is nullable in the signature, but this controller passes
     * currentColor.copy(), which is never null.
     */
    interface ColorDelegate {
        fun onCancel(controller: ColorPickerController) {}
        fun onColorChanged(controller: ColorPickerController, color: ColorInfo)
        fun onColorChanging(controller: ColorPickerController, color: ColorInfo)
        fun onDone(controller: ColorPickerController, color: ColorInfo?)
    }

    /**
     * Same as the main constructor with identifier 0.
     */
    constructor(defaultColor: ColorInfo, initColor: ColorInfo?, enableOpacity: Boolean, delegate: ColorDelegate?)
            : this(0, defaultColor, initColor, enableOpacity, delegate)

    @BindView(R.id.view_color_picker) lateinit var mColorPicker: UIColorPickerView
    @BindView(R.id.btn_done) lateinit var mBtnDone: View
    @BindView(R.id.container_cancel_done) lateinit var mContainerCancelDone: ViewGroup

    /**
     * A null initColor falls back to defaultColor; either way the starting value is taken through
     * copy().
     */
    private var currentColor: ColorInfo = (initColor ?: defaultColor).copy()
    /**
     * True from onViewBound until onDestroyView; setCurrentColor touches mColorPicker only while
     * it is set.
     */
    private var viewBound = false

    override fun layoutResID(): Int = R.layout.controller_common_color_picker

    override fun onViewBound(view: View) {
        super.onViewBound(view)
        viewBound = true

        // The default colour, the starting colour and the opacity option are all set before the
        // delegate is attached.
        mColorPicker.setDefaultColor(defaultColor)
        mColorPicker.setColor(currentColor)
        mColorPicker.enableOpacity(enableOpacity)
        mColorPicker.setDelegate(object : IColorPickerDelegate {
            override fun onColorChanged(picker: IColorPicker, color: ColorInfo) {
                // currentColor is updated before the delegate hears of the change, so a Done that
                // follows sends the latest value.
                currentColor = color.copy()
                delegate?.onColorChanged(this@ColorPickerController, color.copy())
            }

            override fun onColorChanging(picker: IColorPicker, color: ColorInfo) {
                currentColor = color.copy()
                delegate?.onColorChanging(this@ColorPickerController, color.copy())
            }
        })
    }

    override fun onDestroyView(view: View) {
        // Cleared first, so from here on setCurrentColor only stores the colour and no longer
        // reaches the view.
        viewBound = false
        // Detaches the listener so that no picker event can reach the delegate once the view is
        // gone.
        mColorPicker.setDelegate(null)
        super.onDestroyView(view)
    }

    /**
     * Shows a colour set from outside; the delegate is not told about it.
     */
    fun setCurrentColor(color: ColorInfo) {
        currentColor = color.copy()
        if (viewBound) {
            mColorPicker.setColor(currentColor)
        }
    }

    @OnClick(R.id.btn_done, R.id.btn_done2)
    fun onBtnDone() {
        delegate?.onDone(this, currentColor.copy())
    }

    @OnClick(R.id.btn_cancel2)
    fun onBtnCancel() {
        delegate?.onCancel(this)
    }

    override fun controlledHandleBack(): Boolean {
        // Back is always consumed (true) and handled like the cancel button; this controller never
        // pops itself.
        delegate?.onCancel(this)
        return true
    }
}
