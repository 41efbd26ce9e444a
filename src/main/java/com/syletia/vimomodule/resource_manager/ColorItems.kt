package com.syletia.vimomodule.resource_manager

import android.content.Context
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.GradientInfo
import com.syletia.vimoutil.util.CGPoint

/*
 * The colour packs ColorManager2 reads with Gson from the JSON files in assets/color. Field names are the JSON
 * keys; colours are "AARRGGBB" hex strings. processInfo() runs once after loading and works out
 * the values the app reads (ColorInfo, asset paths).
 */

private fun argbFromHex(hex: String): Int = hex.toLong(16).toInt()

/** One entry of a colour pack: a solid colour, a pattern or a gradient. */
abstract class ColorItemBase {
    private var name: String = ""

    /** "free" or "paid", as the purchase check reads it. */
    var supportType: String = "free"

    /** Picture shown for the item in lists (a URI Glide loads), or null when it has none. */
    @Transient
    var iconAssetPath: String? = null
        protected set

    fun getName(): String = name

    abstract fun getColorValue(): ColorInfo

    open fun processInfo(context: Context) {}
}

/** The name the older colour list (common/ColorItemSelectionController) gives a pack entry. */
typealias CommonColorItem = ColorItemBase

class ColorItem : ColorItemBase() {
    private var color: String = "FF000000"

    override fun getColorValue(): ColorInfo = ColorInfo(argbFromHex(color))
}

/** A picture repeated over the area; its file is assets/color/pattern/<fileName>. */
class PatternItem : ColorItemBase() {
    private var fileName: String = ""

    /** Path of the pattern picture inside the assets. */
    @Transient
    var patternPath: String = ""
        private set

    /** The pattern picture (asset path) serves as its icon. */
    val patternIconPath: String
        get() = patternPath

    /** The pattern picture as a URI Glide loads. */
    val iconContentPath: String?
        get() = iconAssetPath

    override fun getColorValue(): ColorInfo = ColorInfo(ColorInfo.TYPE_PATTERN, getName())

    override fun processInfo(context: Context) {
        patternPath = "color/pattern/$fileName"
        iconAssetPath = "file:///android_asset/$patternPath"
    }
}

/** type is a GradientInfo type; positions are [x, y] pairs, locations the colour stops. */
class GradientItem : ColorItemBase() {
    private var type: String = GradientInfo.TYPE_LINEAR
    private var colors: List<String> = emptyList()
    private var locations: List<Float> = emptyList()
    private var positions: List<List<Float>> = emptyList()

    override fun getColorValue(): ColorInfo {
        val gradientInfo = GradientInfo(type).apply {
            identifier = getName()
            colors = this@GradientItem.colors.map { argbFromHex(it) }.toMutableList()
            locations = this@GradientItem.locations.toMutableList()
            positions = this@GradientItem.positions.map { CGPoint(it[0], it[1]) }.toMutableList()
        }
        return ColorInfo(gradientInfo)
    }
}

abstract class ColorPackageBase<T : ColorItemBase> {
    private var name: String = ""

    fun getName(): String = name

    abstract fun getItemList(): List<T>

    open fun processInfo(context: Context) {
        for (item in getItemList()) {
            item.processInfo(context)
        }
    }
}

/** A palette: its main colour and the shades listed under it. */
class SolidColorPackage : ColorPackageBase<ColorItem>() {
    private var mainColor: String = "FF000000"
    private var items: List<ColorItem> = emptyList()

    fun getMainColorValue(): ColorInfo = ColorInfo(argbFromHex(mainColor))

    override fun getItemList(): List<ColorItem> = items
}

class PatternPackage : ColorPackageBase<PatternItem>() {
    private var items: List<PatternItem> = emptyList()

    override fun getItemList(): List<PatternItem> = items
}

class GradientPackage : ColorPackageBase<GradientItem>() {
    private var items: List<GradientItem> = emptyList()

    override fun getItemList(): List<GradientItem> = items
}
