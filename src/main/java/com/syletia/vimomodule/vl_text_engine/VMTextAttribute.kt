/*
 * Holds one set of text styling values (font, scale, fill, background, stroke, shadow and four
 * style flags) and moves it in and out of JSON under the key strings in the companion. A new
 * instance keeps the field defaults. The JSON constructor overwrites those defaults, and
 * archiveToJsonObject writes the same keys back. duplicate and setValuesFrom copy values between
 * instances, and equals checks isActive first and then the styling values.
 */
package com.syletia.vimomodule.vl_text_engine

import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

class VMTextAttribute {
    /**
     * Key strings shared by the JSON constructor and archiveToJsonObject; renaming one stops JSON
     * written under the old name from being read.
     */
    companion object {
        const val kTEXT_ATTR_TEXT_COLOR = "TextColor"
        const val kTEXT_ATTR_TEXT_COLOR_ENABLED = "TextColorEnabled"
        const val kTEXT_ATTR_BG_COLOR = "BGColor"
        const val kTEXT_ATTR_BG_COLOR_ENABLED = "BGColorEnabled"
        const val kTEXT_ATTR_STROKE_COLOR = "StrokeColor"
        const val kTEXT_ATTR_STROKE_ENABLED = "StrokeEnabled"
        const val kTEXT_ATTR_SHADOW_COLOR = "ShadowColor"
        const val kTEXT_ATTR_SHADOW_ENABLED = "ShadowEnabled"
        const val kTEXT_ATTR_FONT_NAME = "FontName"
        const val kTEXT_ATTR_FONT_SCALE = "FontScale"
        const val kTEXT_ATTR_BOLD_ENABLED = "BoldEnabled"
        const val kTEXT_ATTR_ITALIC_ENABLED = "ItalicEnabled"
        const val kTEXT_ATTR_UNDERLINE_ENABLED = "UnderlineEnabled"
        const val kTEXT_ATTR_STRIKETHROUGH_ENABLED = "StrikethroughEnabled"
        const val kTEXT_ATTR_INDEX = "Index"
        const val kTEXT_ATTR_STROKE_WIDTH = "StrokeWidth"
        const val kTEXT_ATTR_SHADOW_OFFSET = "ShadowOffset"
        const val kTEXT_ATTR_SHADOW_RADIUS = "ShadowBlurRadius"
    }

    /**
     * Decides equality first: two inactive instances are equal whatever their other values.
     * Neither JSON method reads or writes it, so an instance built from JSON starts false.
     */
    var isActive = false
    var fontName: String? = ""
    var fontScale = 1.0f
    var textColor = ColorInfo.BLACK()
    var textColorEnabled = true
    var bgColor = ColorInfo.TRANSPARENT()
    var bgColorEnabled = true
    var strokeWidth = 0.0f
    var strokeColor = ColorInfo.TRANSPARENT()
    var strokeEnabled = true
    var shadowOffsetX = 0.0f
    var shadowOffsetY = 0.0f
    var shadowRadius = 0.0f
    var shadowColor = ColorInfo.TRANSPARENT()
    var shadowEnabled = true
    /**
     * Never compared by the value checks and skipped by setValuesFrom, though the JSON round trip
     * carries it.
     */
    var index = -1
    var boldEnabled = false
    var italicEnabled = false
    var underlineEnabled = false
    var strikethroughEnabled = false


    constructor()
    /**
     * A null object leaves every default in place. Colors and flags fall back to defaults when
     * their key is absent. Stroke width, shadow offset, shadow radius, font name, font scale and
     * index are read with org.json getters, which throw JSONException when the key is missing or
     * has the wrong type.
     */
    constructor(jsonObject: JSONObject?) {
        jsonObject?.let {
            textColor = ColorInfo(JsonUtil.getJsonObject(it, kTEXT_ATTR_TEXT_COLOR, null), ColorInfo.BLACK())
            textColorEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_TEXT_COLOR_ENABLED, true)
            bgColor = ColorInfo(JsonUtil.getJsonObject(it, kTEXT_ATTR_BG_COLOR, null), ColorInfo.TRANSPARENT())
            bgColorEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_BG_COLOR_ENABLED, true)
            strokeColor = ColorInfo(JsonUtil.getJsonObject(it, kTEXT_ATTR_STROKE_COLOR, null), ColorInfo.TRANSPARENT())
            strokeWidth = it.getDouble(kTEXT_ATTR_STROKE_WIDTH).toFloat()
            strokeEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_STROKE_ENABLED, true)
            shadowColor = ColorInfo(JsonUtil.getJsonObject(it, kTEXT_ATTR_SHADOW_COLOR, null), ColorInfo.TRANSPARENT())
            // Element 0 becomes the X offset and element 1 the Y offset, matching the two-element
            // array archiveToJsonObject writes.
            with(CGUtil.floatsFromJsonArray(it.getJSONArray(kTEXT_ATTR_SHADOW_OFFSET))) {
                shadowOffsetX = get(0)
                shadowOffsetY = get(1)
            }
            shadowRadius = it.getDouble(kTEXT_ATTR_SHADOW_RADIUS).toFloat()
            shadowEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_SHADOW_ENABLED, true)
            // Stores what the font manager's check returns for the stored name, not the raw
            // string.
            fontName = VLAssetFontManager.checkAndReturnValidFontName(it.getString(kTEXT_ATTR_FONT_NAME))
            fontScale = it.getDouble(kTEXT_ATTR_FONT_SCALE).toFloat()
            boldEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_BOLD_ENABLED, false)
            italicEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_ITALIC_ENABLED, false)
            underlineEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_UNDERLINE_ENABLED, false)
            strikethroughEnabled = JsonUtil.getBoolean(it, kTEXT_ATTR_STRIKETHROUGH_ENABLED, false)
            index = it.getInt(kTEXT_ATTR_INDEX)
        }
    }

    /**
     * Both inactive gives equal with no further check. Both active gives the full value comparison
     * including fontScale. One active and one not gives unequal.
     */
    private fun isEqualTo(attr: VMTextAttribute): Boolean {
        return if (!isActive && !attr.isActive) {
            true
        } else if (isActive && attr.isActive) {
            isSameValueAs(attr)
        } else {
            false
        }
    }

    /**
     * Writes every field except isActive, so passing the result to the JSON constructor restores
     * the rest, with the font name going through the font manager check again.
     */
    fun archiveToJsonObject(): JSONObject {
        return JSONObject().apply {
            put(kTEXT_ATTR_TEXT_COLOR, textColor.archiveToJsonObject())
            put(kTEXT_ATTR_TEXT_COLOR_ENABLED, textColorEnabled)
            put(kTEXT_ATTR_BG_COLOR, bgColor.archiveToJsonObject())
            put(kTEXT_ATTR_BG_COLOR_ENABLED, bgColorEnabled)
            put(kTEXT_ATTR_STROKE_COLOR, strokeColor.archiveToJsonObject())
            put(kTEXT_ATTR_STROKE_WIDTH, strokeWidth)
            put(kTEXT_ATTR_STROKE_ENABLED, strokeEnabled)
            put(kTEXT_ATTR_SHADOW_COLOR, shadowColor.archiveToJsonObject())
            put(kTEXT_ATTR_SHADOW_OFFSET, JSONArray(floatArrayOf(shadowOffsetX, shadowOffsetY)))
            put(kTEXT_ATTR_SHADOW_RADIUS, shadowRadius)
            put(kTEXT_ATTR_SHADOW_ENABLED, shadowEnabled)
            put(kTEXT_ATTR_FONT_NAME, fontName)
            put(kTEXT_ATTR_FONT_SCALE, fontScale)
            put(kTEXT_ATTR_BOLD_ENABLED, boldEnabled)
            put(kTEXT_ATTR_ITALIC_ENABLED, italicEnabled)
            put(kTEXT_ATTR_UNDERLINE_ENABLED, underlineEnabled)
            put(kTEXT_ATTR_STRIKETHROUGH_ENABLED, strikethroughEnabled)
            put(kTEXT_ATTR_INDEX, index)
        }
    }

    /**
     * The copy has index -1 because setValuesFrom skips index.
     */
    fun duplicate(): VMTextAttribute {
        return VMTextAttribute().apply {
            setValuesFrom(this@VMTextAttribute)
        }
    }

    /**
     * Any object that is not a VMTextAttribute, null included, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        return other is VMTextAttribute && isEqualTo(other)
    }

    fun isSameValueAs(attr: VMTextAttribute): Boolean {
        return isSameValueExceptFontScaleAs(attr) &&
                fontScale == attr.fontScale
    }

    /**
     * Compares every styling field except fontScale, index and isActive. Floats are compared
     * exactly, so 1.0f and 1.0000001f differ, and a null fontName matches only null.
     */
    fun isSameValueExceptFontScaleAs(attr: VMTextAttribute): Boolean {
        return fontName == attr.fontName &&
                textColor == attr.textColor &&
                textColorEnabled == attr.textColorEnabled &&
                bgColor == attr.bgColor &&
                bgColorEnabled == attr.bgColorEnabled &&
                strokeWidth == attr.strokeWidth &&
                strokeColor == attr.strokeColor &&
                strokeEnabled == attr.strokeEnabled &&
                shadowOffsetX == attr.shadowOffsetX &&
                shadowOffsetY == attr.shadowOffsetY &&
                shadowRadius == attr.shadowRadius &&
                shadowColor == attr.shadowColor &&
                shadowEnabled == attr.shadowEnabled &&
                boldEnabled == attr.boldEnabled &&
                italicEnabled == attr.italicEnabled &&
                underlineEnabled == attr.underlineEnabled &&
                strikethroughEnabled == attr.strikethroughEnabled
    }

    /**
     * A font scale of zero or below means the text is not drawn; 0.01f still passes.
     */
    fun needDraw(): Boolean {
        return fontScale > 0.0f
    }

    /**
     * Copies every field except index. Colors are taken through their copy(), while the other
     * fields are plain values.
     */
    fun setValuesFrom(src: VMTextAttribute) {
        isActive = src.isActive
        fontName = src.fontName
        fontScale = src.fontScale
        textColor = src.textColor.copy()
        textColorEnabled = src.textColorEnabled
        bgColor = src.bgColor.copy()
        bgColorEnabled = src.bgColorEnabled
        strokeWidth = src.strokeWidth
        strokeColor = src.strokeColor.copy()
        strokeEnabled = src.strokeEnabled
        shadowOffsetX = src.shadowOffsetX
        shadowOffsetY = src.shadowOffsetY
        shadowRadius = src.shadowRadius
        shadowColor = src.shadowColor.copy()
        shadowEnabled = src.shadowEnabled
        boldEnabled = src.boldEnabled
        italicEnabled = src.italicEnabled
        underlineEnabled = src.underlineEnabled
        strikethroughEnabled = src.strikethroughEnabled
    }
}
