/*
 * Holds the app's colour catalogue in one process-wide object, filled by setup from three JSON
 * assets: solid colour packs, pattern packs and gradient packs. setup stores a fixed list of
 * default recent colours and then loads the assets in that order. Each pattern or gradient pack is
 * processed, and its items are gathered into a flat list, a name table and a parallel colour list.
 * Every getter reads these fields, so setup must run first. Before then, the lists are empty and
 * the index-based getters throw.
 */
package com.syletia.vimomodule.resource_manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syletia.vimomodule.utils.ColorInfo
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.LinkedList

/** The name older callers use for ColorManager2. */
typealias ColorManager = ColorManager2

object ColorManager2 {
    private const val SOLID_COLOR_ASSET_FILE = "color_info_list.json"
    private const val PATTERN_ASSET_FILE = "pattern_info_list.json"
    private const val GRADIENT_ASSET_FILE = "gradient_info_list.json"

    /**
     * Asset paths join a "color" folder and the file name with the platform separator, for example
     * "color/color_info_list.json" on Android.
     */
    private val SOLID_COLOR_ASSET_PATH = "color${File.separator}$SOLID_COLOR_ASSET_FILE"
    private val PATTERN_ASSET_PATH = "color${File.separator}$PATTERN_ASSET_FILE"
    private val GRADIENT_ASSET_PATH = "color${File.separator}$GRADIENT_ASSET_FILE"

    // for solid color
    var colorPacks: List<SolidColorPackage> = ArrayList()

    // recent colors
    var defaultRecentColors: List<ColorInfo> = ArrayList()

    // for pattern
    var patternPacks: List<PatternPackage> = ArrayList()

    var patternItemsAll: List<PatternItem> = ArrayList()

    /**
     * The entry at index i is the colour of patternItemsAll[i], because both come from the same
     * item list. The gradient fields follow the same pairing.
     */
    private var patternColorsAll: List<ColorInfo> = LinkedList()

    /**
     * Keyed by item name. When two items share a name, the item loaded later replaces the earlier
     * one. The table is never cleared, so a second setup adds to it.
     */
    var patternItemTable: MutableMap<String, PatternItem> = HashMap()

    // for gradient
    var gradientPacks: List<GradientPackage> = ArrayList()

    var gradientItemsAll: List<GradientItem> = ArrayList()

    private var gradientColorsAll: List<ColorInfo> = LinkedList()

    var gradientItemTable: MutableMap<String, GradientItem> = HashMap()

    /**
     * Calling setup again replaces the lists but keeps the name tables' old entries.
     */
    fun setup(context: Context) {
        // add default recent color
        val defaultColorList = arrayOf(
            ColorInfo(0xFFDE413A.toInt()), ColorInfo(0xFFB84A61.toInt()),
            ColorInfo(0xFFFFBEAE.toInt()), ColorInfo(0xFFEC9B55.toInt()),
            ColorInfo(0xFFF7BB7B.toInt()), ColorInfo(0xFFDC8E6A.toInt()),
            ColorInfo(0xFFF3CF55.toInt()), ColorInfo(0xFFF4C264.toInt()),
            ColorInfo(0xFFE3D7B5.toInt()), ColorInfo(0xFF005E25.toInt()),
            ColorInfo(0xFF83B14E.toInt()), ColorInfo(0xFFA1DFB0.toInt()),
            ColorInfo(0xFF09585D.toInt()), ColorInfo(0xFF578CA9.toInt()),
            ColorInfo(0xFF92ABD1.toInt()), ColorInfo(0xFFA4CDCF.toInt()),
            ColorInfo(0xFF353758.toInt()), ColorInfo(0xFF774F8D.toInt()),
            ColorInfo(0xFFB181AA.toInt()), ColorInfo(0xFFC99EC4.toInt()),
            ColorInfo(0xFF806757.toInt()), ColorInfo(0xFFAD7F5A.toInt()),
        )
        val colorInfoList = mutableListOf<ColorInfo>()
        for (defaultColor in defaultColorList) {
            colorInfoList.add(defaultColor)
        }
        // The defaults are set before the assets load, so they are still available if loading
        // fails.
        defaultRecentColors = colorInfoList

        loadAssets(context)
    }

    fun getPaletteMainColorCount(): Int {
        return colorPacks.size
    }

    /**
     * packIndex must be in 0 until getPaletteMainColorCount(). The result comes from copy() rather
     * than the stored value.
     */
    fun getPaletteMainColorAt(packIndex: Int): ColorInfo {
        return colorPacks[packIndex].getMainColorValue().copy()
    }

    fun getPaletteDetailColorCount(packIndex: Int): Int {
        return colorPacks[packIndex].getItemList().size
    }

    fun getPaletteDetailColorAt(packIndex: Int, itemIndex: Int): ColorInfo {
        // Each item in a solid colour pack is cast to ColorItem. Any other item type throws
        // ClassCastException.
        return (colorPacks[packIndex].getItemList()[itemIndex] as ColorItem).getColorValue().copy()
    }

    /**
     * Unlike the single-value getters, this returns the stored ColorInfo objects without copying
     * them.
     */
    fun getPatternColorsAll(): List<ColorInfo> = patternColorsAll

    fun getGradientColorsAll(): List<ColorInfo> = gradientColorsAll

    fun getAllPatternItems(): List<PatternItem> {
        return patternItemsAll
    }

    fun getDefaultPatternColorInfo(): ColorInfo {
        // The first loaded pattern serves as the default. This throws if no patterns loaded.
        return patternItemsAll[0].getColorValue().copy()
    }

    fun getPatternValueAt(index: Int): ColorInfo {
        return patternItemsAll[index].getColorValue().copy()
    }

    fun getPatternItemWithName(patternName: String): PatternItem? {
        return patternItemTable[patternName]
    }

    fun getAllGradientItems(): List<GradientItem> {
        return gradientItemsAll
    }

    fun getDefaultGradientColorInfo(): ColorInfo {
        return gradientItemsAll[0].getColorValue().copy()
    }

    fun getGradientValueAt(index: Int): ColorInfo {
        return gradientItemsAll[index].getColorValue().copy()
    }

    fun getGradientItemWithName(gradientName: String): GradientItem? {
        return gradientItemTable[gradientName]
    }

    /**
     * The three assets load in sequence inside a single try. An exception stops the remaining
     * loads, prints the stack trace and returns false, while the fields already assigned keep
     * their new values.
     */
    private fun loadAssets(context: Context): Boolean {
        try {
            var `is`: InputStream
            var isr: InputStreamReader

            val gson: Gson = Gson()

            //Solid color
            `is` = context.assets.open(SOLID_COLOR_ASSET_PATH)
            isr = InputStreamReader(`is`, "UTF-8")
            // Gson needs a TypeToken subclass to learn the element type, because the generic
            // ArrayList type is erased at runtime.
            val solidColorInfoListType: Type =
                object : TypeToken<ArrayList<SolidColorPackage?>?>() {}.type
            val colorInfoList: List<SolidColorPackage> =
                gson.fromJson(isr, solidColorInfoListType)
            // colorPacks is assigned before the packs are processed, so it refers to the same
            // objects that processInfo then updates.
            colorPacks = colorInfoList
            isr.close()
            `is`.close()
            for (colorPack in colorInfoList) {
                colorPack.processInfo(context)
            }

            //Pattern
            `is` = context.assets.open(PATTERN_ASSET_PATH)
            isr = InputStreamReader(`is`, "UTF-8")
            val patternInfoListType: Type =
                object : TypeToken<ArrayList<PatternPackage?>?>() {}.type
            val patternPackList: MutableList<PatternPackage> =
                gson.fromJson(isr, patternInfoListType)
            patternPacks = patternPackList
            isr.close()
            `is`.close()
            val patternItems: MutableList<PatternItem> = LinkedList()
            for (patternPack in patternPackList) {
                // The pack is processed before its items are gathered, so the flat list and name
                // table receive the items as processInfo leaves them.
                patternPack.processInfo(context)
                patternItems.addAll(patternPack.getItemList())
                for (patternItem in patternPack.getItemList()) {
                    // Each item is also indexed by name, so getPatternItemWithName finds it
                    // without scanning the list.
                    patternItemTable.put(patternItem.getName(), patternItem)
                }
            }
            patternItemsAll = patternItems
            // Built after every pack has been processed, so each colour reflects its processed
            // item.
            patternColorsAll = patternItems.map { it.getColorValue() }

            //Gradient
            `is` = context.assets.open(GRADIENT_ASSET_PATH)
            isr = InputStreamReader(`is`, "UTF-8")
            val gradientInfoListType: Type =
                object : TypeToken<ArrayList<GradientPackage?>?>() {}.type
            val gradientPackList: MutableList<GradientPackage> =
                gson.fromJson(isr, gradientInfoListType)
            gradientPacks = gradientPackList
            isr.close()
            `is`.close()
            val gradientItems: MutableList<GradientItem> = LinkedList()
            for (gradientPack in gradientPackList) {
                gradientPack.processInfo(context)
                gradientItems.addAll(gradientPack.getItemList())
                for (gradientItem in gradientPack.getItemList()) {
                    gradientItemTable.put(gradientItem.getName(), gradientItem)
                }
            }
            gradientItemsAll = gradientItems
            gradientColorsAll = gradientItems.map { it.getColorValue() }

            // All three catalogues loaded, so every field filled by this method has been set.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
