package com.selvatix.vimo.manager

import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo

/**
 * Recently used colours, most recent first, one list per kind (solid, gradient, pattern). Using a
 * colour again moves it to the front; each list keeps at most MAX_COUNT entries. Until a solid
 * colour is used, the solid list holds the palette's default recent colours.
 */
object ColorHistoryManager {
    const val MAX_COUNT = 30

    private var colorList: MutableList<ColorInfo>? = null
    private val gradientList = mutableListOf<ColorInfo>()
    private val patternList = mutableListOf<ColorInfo>()

    @JvmStatic
    fun shared(): ColorHistoryManager = this

    @JvmStatic
    fun sharedManager(): ColorHistoryManager = this

    private fun solidColors(): MutableList<ColorInfo> {
        return colorList ?: ColorManager2.defaultRecentColors.map { it.copy() }.toMutableList().also { colorList = it }
    }

    private fun addTo(list: MutableList<ColorInfo>, color: ColorInfo) {
        list.remove(color)
        list.add(0, color.copy())
        while (list.size > MAX_COUNT) {
            list.removeAt(list.size - 1)
        }
    }

    /** A colour that is none of solid, gradient or pattern is not recorded. */
    fun addColorItem(color: ColorInfo) {
        when {
            color.isARGB() -> addTo(solidColors(), color)
            color.isGradient() -> addTo(gradientList, color)
            color.isPattern() -> addTo(patternList, color)
        }
    }

    fun setColor(color: ColorInfo) {
        addColorItem(color)
    }

    fun setColor(argb: Int) {
        addColorItem(ColorInfo(argb))
    }

    fun getColorList(): List<ColorInfo> = solidColors().toList()

    fun getGradientList(): List<ColorInfo> = gradientList.toList()

    fun getPatternList(): List<ColorInfo> = patternList.toList()

    /** Number of solid colours. */
    fun count(): Int = solidColors().size

    fun getColorAtIndex(index: Int): ColorInfo = solidColors()[index]
}
