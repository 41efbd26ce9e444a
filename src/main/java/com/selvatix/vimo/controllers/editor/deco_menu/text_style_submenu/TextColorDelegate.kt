package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import com.bluelinelabs.conductor.Router
import com.syletia.vimomodule.utils.ColorInfo

/**
 * Receives the colour and alpha edits of the text style tabs (colour, outline, shadow), which all
 * forward their ColorControlComp's callbacks here.
 */
interface TextColorDelegate {
    fun isColorChanging(color: ColorInfo)
    fun didColorChanged(beforeColor: ColorInfo, afterColor: ColorInfo)
    fun isAlphaChanging(alpha: Int)
    fun didAlphaChanged(beforeAlpha: Int, afterAlpha: Int)

    fun getRouterForColorPicker(): Router?
}
