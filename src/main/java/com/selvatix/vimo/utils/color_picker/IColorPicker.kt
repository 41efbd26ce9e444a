package com.selvatix.vimo.utils.color_picker

import com.syletia.vimomodule.utils.ColorInfo

/**
 * A view that shows and edits one colour.
 */
interface IColorPicker {
    fun getColor(): ColorInfo
    fun setColor(color: ColorInfo)
}
