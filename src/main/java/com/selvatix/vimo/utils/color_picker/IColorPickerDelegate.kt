package com.selvatix.vimo.utils.color_picker

import com.syletia.vimomodule.utils.ColorInfo

/**
 * onColorChanging reports each step of a drag, onColorChanged the final colour.
 */
interface IColorPickerDelegate {
    fun onColorChanged(picker: IColorPicker, color: ColorInfo)
    fun onColorChanging(picker: IColorPicker, color: ColorInfo)
}
