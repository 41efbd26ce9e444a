package com.syletia.vimomodule.utils

import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSObject
import com.syletia.vimoutil.util.JsonUtil
import com.syletia.vimoutil.util.PlistJsonConverter
import org.json.JSONObject

/**
 * A fill: none, one ARGB color, a gradient, a pattern (by name) or an image, with an opacity of
 * 0..255 for gradient, pattern and image fills. A gradient is a family of sub contents: the same
 * gradient turned by GradientInfo.GRADIENT_ROTATION_ANGLE steps.
 */
class ColorInfo {
    companion object {
        const val TYPE_NONE = "none"
        const val TYPE_ARGB = "argb"
        const val TYPE_GRADIENT = "gradient"
        const val TYPE_PATTERN = "pattern"
        const val TYPE_IMAGE = "image"

        private const val kTYPE = "type"
        private const val kARGB = "argb"
        private const val kOPACITY = "opacity"
        private const val kPATTERN_NAME = "pattern_name"
        private const val kGRADIENT = "gradient"
        private const val kIMAGE = "image"
        private const val kSUB_CONTENT_INDEX = "subContentIndex"

        fun TRANSPARENT() = ColorInfo(0x00000000)
        fun NONE() = ColorInfo().apply { type = TYPE_NONE }
        fun BLACK() = ColorInfo(0xFF000000.toInt())
        fun WHITE() = ColorInfo(0xFFFFFFFF.toInt())
        fun RED() = ColorInfo(0xFFFF0000.toInt())

        /** Reads a plist value: a dictionary written by representation(), or a bare ARGB number. */
        @JvmStatic
        fun loadColorInfo(obj: NSObject?): ColorInfo {
            return when (obj) {
                is NSDictionary -> ColorInfo(obj, TRANSPARENT())
                is NSNumber -> ColorInfo(obj.intValue())
                else -> TRANSPARENT()
            }
        }

        @JvmStatic
        fun fromImageInfo(imageInfo: ImageInfo) = ColorInfo(imageInfo)
    }

    var type: String = TYPE_ARGB
    var argb: Int = 0
    var opacity: Int = 255
    var patternName: String = ""
    var gradientInfo: GradientInfo? = null
    var imageInfo: ImageInfo? = null
    var subContentIndex: Int = 0

    /** An ARGB fill (alpha included). Without arguments: transparent black. */
    constructor(argb: Int = 0) {
        this.type = TYPE_ARGB
        this.argb = argb
    }

    constructor(gradientInfo: GradientInfo) {
        this.type = TYPE_GRADIENT
        this.gradientInfo = gradientInfo
        this.subContentIndex = gradientInfo.subContentIndex
    }

    constructor(patternName: String) {
        this.type = TYPE_PATTERN
        this.patternName = patternName
    }

    constructor(imageInfo: ImageInfo) {
        this.type = TYPE_IMAGE
        this.imageInfo = imageInfo
    }

    /** Reads what archiveToJsonObject wrote; a null object gives a copy of defaultColor. */
    constructor(jsonObject: JSONObject?, defaultColor: ColorInfo) {
        if (jsonObject == null) {
            assign(defaultColor)
            return
        }
        type = JsonUtil.getString(jsonObject, kTYPE, TYPE_ARGB)
        argb = JsonUtil.getInt(jsonObject, kARGB, defaultColor.argb)
        opacity = JsonUtil.getInt(jsonObject, kOPACITY, 255)
        patternName = JsonUtil.getString(jsonObject, kPATTERN_NAME, "")
        subContentIndex = JsonUtil.getInt(jsonObject, kSUB_CONTENT_INDEX, 0)
        gradientInfo = JsonUtil.getJsonObject(jsonObject, kGRADIENT, null)?.let { GradientInfo(it) }
        imageInfo = JsonUtil.getJsonObject(jsonObject, kIMAGE, null)?.let { ImageInfo(it) }
    }

    /** Reads what representation() wrote; a null dictionary gives a copy of defaultColor. */
    constructor(dictionary: NSDictionary?, defaultColor: ColorInfo) :
            this(dictionary?.let { PlistJsonConverter.convertNSDictionaryToJsonObject(it) }, defaultColor)

    private fun assign(other: ColorInfo) {
        type = other.type
        argb = other.argb
        opacity = other.opacity
        patternName = other.patternName
        gradientInfo = other.gradientInfo?.copy()
        imageInfo = other.imageInfo?.copy()
        subContentIndex = other.subContentIndex
    }

    val isNone: Boolean
        @JvmName("isNoneValue") get() = type == TYPE_NONE
    val isARGB: Boolean
        @JvmName("isARGBValue") get() = type == TYPE_ARGB
    val isGradient: Boolean
        @JvmName("isGradientValue") get() = type == TYPE_GRADIENT
    val isPattern: Boolean
        @JvmName("isPatternValue") get() = type == TYPE_PATTERN
    val isImage: Boolean
        get() = type == TYPE_IMAGE

    fun isNone(): Boolean = isNone
    fun isARGB(): Boolean = isARGB
    fun isGradient(): Boolean = isGradient
    fun isPattern(): Boolean = isPattern

    fun getARGBColor(): Int = argb

    /** A gradient has one sub content per rotation step; any other fill has one. */
    val subContentCount: Int
        get() = if (isGradient) (360f / GradientInfo.GRADIENT_ROTATION_ANGLE).toInt() else 1

    /** The sub content at index: for a gradient, this gradient turned index steps. */
    fun generateSubContent(index: Int): ColorInfo {
        val ret = copy()
        val gradient = gradientInfo
        if (isGradient && gradient != null) {
            val steps = index - gradient.subContentIndex
            val newGradient = gradient.copy()
            newGradient.rotateCCW(steps * GradientInfo.GRADIENT_ROTATION_ANGLE)
            newGradient.subContentIndex = index
            ret.gradientInfo = newGradient
            ret.subContentIndex = index
        }
        return ret
    }

    fun copy(): ColorInfo = ColorInfo().also { it.assign(this) }

    fun archiveToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(kTYPE, type)
        jsonObject.put(kARGB, argb)
        jsonObject.put(kOPACITY, opacity)
        jsonObject.put(kPATTERN_NAME, patternName)
        jsonObject.put(kSUB_CONTENT_INDEX, subContentIndex)
        gradientInfo?.let { jsonObject.put(kGRADIENT, it.archiveToJsonObject()) }
        imageInfo?.let { jsonObject.put(kIMAGE, it.archiveToJsonObject()) }
        return jsonObject
    }

    /** The plist form of archiveToJsonObject. */
    fun representation(): NSDictionary {
        val dictionary = NSDictionary()
        dictionary.put(kTYPE, type)
        dictionary.put(kARGB, argb)
        dictionary.put(kOPACITY, opacity)
        dictionary.put(kPATTERN_NAME, patternName)
        dictionary.put(kSUB_CONTENT_INDEX, subContentIndex)
        gradientInfo?.let { dictionary.put(kGRADIENT, it.archive()) }
        imageInfo?.let { dictionary.put(kIMAGE, NSObject.fromJavaObject(jsonToMap(it.archiveToJsonObject()))) }
        return dictionary
    }

    private fun jsonToMap(jsonObject: JSONObject): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in jsonObject.keys()) {
            val value = jsonObject.get(key)
            map[key] = if (value is JSONObject) jsonToMap(value) else value
        }
        return map
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ColorInfo) return false
        if (type != other.type || opacity != other.opacity || subContentIndex != other.subContentIndex) return false
        return when (type) {
            TYPE_ARGB -> argb == other.argb
            TYPE_GRADIENT -> gradientInfo?.identifier == other.gradientInfo?.identifier
            TYPE_PATTERN -> patternName == other.patternName
            TYPE_IMAGE -> imageInfo == other.imageInfo
            else -> true
        }
    }

    override fun hashCode(): Int = type.hashCode() * 31 + if (isARGB) argb else 0
}
