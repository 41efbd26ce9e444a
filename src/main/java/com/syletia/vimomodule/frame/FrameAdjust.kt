/*
 * Holds ten colour adjustment values for a frame, each with its own range and default, and moves
 * them between memory, JSON and keyframe interpolation. State is only these floats plus whatever
 * the FrameProperties base holds. The copy and JSON constructors and both archive methods handle
 * the base first and then the same ten fields, so a value written by either archive method is read
 * back by the JSON constructor. isIdentity and needApply report whether any field differs from its
 * default, reset restores the defaults, and random fills every field with integer values drawn
 * from its range.
 */
package com.syletia.vimomodule.frame

import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.util.JsonUtil
import java.util.Random
import org.json.JSONObject

/**
 * Every override here calls the FrameProperties version first, so base state is copied, archived
 * or interpolated before these fields.
 */
class FrameAdjust : FrameProperties {

    /**
     * Every default is 0 except temperature (5000) and apply (100, the top of its 0 to 100 range).
     * In this class the MIN and MAX bounds are read only by random; no setter or constructor
     * clamps values to them.
     */
    companion object {
        const val BRIGHTNESS_MIN = -100f
        const val BRIGHTNESS_MAX = 100f
        const val BRIGHTNESS_DEFAULT = 0f

        const val CONTRAST_MIN = -100f
        const val CONTRAST_MAX = 100f
        const val CONTRAST_DEFAULT = 0f

        const val SATURATION_MIN = -100f
        const val SATURATION_MAX = 100f
        const val SATURATION_DEFAULT = 0f

        const val SHADOWS_MIN = -100f
        const val SHADOWS_MAX = 100f
        const val SHADOWS_DEFAULT = 0f

        const val HIGHLIGHT_MIN = -100f
        const val HIGHLIGHT_MAX = 100f
        const val HIGHLIGHT_DEFAULT = 0f

        const val HUE_MIN = -180f
        const val HUE_MAX = 180f
        const val HUE_DEFAULT = 0f

        const val VIBRANCE_MIN = -100f
        const val VIBRANCE_MAX = 100f
        const val VIBRANCE_DEFAULT = 0f

        const val TEMPERATURE_MIN = 1000f
        const val TEMPERATURE_MAX = 12000f
        const val TEMPERATURE_DEFAULT = 5000f
        const val TEMPERATURE_UNIT = 100f

        const val TINT_MIN = -100f
        const val TINT_MAX = 100f
        const val TINT_DEFAULT = 0f

        const val APPLY_MIN = 0f
        const val APPLY_MAX = 100f
        const val APPLY_DEFAULT = 100f

        /**
         * These keys are shared by the JSON constructor and both archive methods; changing one
         * stops saved values under the old key from loading, and they fall back to defaults.
         */
        const val kADJUST_BRIGHTNESS = "brightness"
        const val kADJUST_CONTRAST = "contrast"
        const val kADJUST_SATURATION = "saturation"
        const val kADJUST_SHADOWS = "shadows"
        const val kADJUST_HIGHLIGHTS = "highlights"
        const val kADJUST_HUE = "hue"
        const val kADJUST_VIBRANCE = "vibrance"
        const val kADJUST_TEMPERATURE = "temperature"
        const val kADJUST_TINT = "tint"
        const val kADJUST_APPLY = "apply"
    }

    var brightness = BRIGHTNESS_DEFAULT

    var contrast = CONTRAST_DEFAULT

    var saturation = SATURATION_DEFAULT

    var hue = HUE_DEFAULT

    var shadows = SHADOWS_DEFAULT

    var highlights = HIGHLIGHT_DEFAULT

    var vibrance = VIBRANCE_DEFAULT

    var temperature = TEMPERATURE_DEFAULT

    var tint = TINT_DEFAULT

    var apply = APPLY_DEFAULT

    constructor() : super()

    /**
     * Copies all ten fields after the base copy; copy() relies on this to return an independent
     * FrameAdjust.
     */
    constructor(source: FrameAdjust): super(source) {
        this.brightness = source.brightness
        this.contrast = source.contrast
        this.saturation = source.saturation
        this.hue = source.hue
        this.shadows = source.shadows
        this.highlights = source.highlights
        this.vibrance = source.vibrance
        this.temperature = source.temperature
        this.tint = source.tint
        this.apply = source.apply
    }

    /**
     * A missing key yields that field's default, so an empty object gives an identity adjustment;
     * present values are stored as read, without range checks.
     */
    constructor(jsonObject: JSONObject) : super(jsonObject) {
        brightness = JsonUtil.getFloat(jsonObject, kADJUST_BRIGHTNESS, BRIGHTNESS_DEFAULT)
        contrast = JsonUtil.getFloat(jsonObject, kADJUST_CONTRAST, CONTRAST_DEFAULT)
        saturation = JsonUtil.getFloat(jsonObject, kADJUST_SATURATION, SATURATION_DEFAULT)

        hue = JsonUtil.getFloat(jsonObject, kADJUST_HUE, HUE_DEFAULT)

        shadows = JsonUtil.getFloat(jsonObject, kADJUST_SHADOWS, SHADOWS_DEFAULT)
        highlights = JsonUtil.getFloat(jsonObject, kADJUST_HIGHLIGHTS, HIGHLIGHT_DEFAULT)

        vibrance = JsonUtil.getFloat(jsonObject, kADJUST_VIBRANCE, VIBRANCE_DEFAULT)
        temperature = JsonUtil.getFloat(jsonObject, kADJUST_TEMPERATURE, TEMPERATURE_DEFAULT)
        tint = JsonUtil.getFloat(jsonObject, kADJUST_TINT, TINT_DEFAULT)
        apply = JsonUtil.getFloat(jsonObject, kADJUST_APPLY, APPLY_DEFAULT)
    }

    /**
     * Returns an integer in [min, max - 1], never max itself. For hue, diff is 360, nextInt(360)
     * gives 0 to 359, and adding -180 gives -180 to 179. nextInt needs a positive bound, so max
     * must exceed min by at least 1.
     */
    private fun randomValue(min: Float, max: Float): Float {
        val diff = max - min

        return Random().nextInt(diff.toInt()) + min
    }

    /**
     * Builds on the object returned by the base and returns it; the overload below writes the same
     * keys into an object the caller already owns.
     */
    override fun archiveToJsonObject(): JSONObject {
        val jsonObject = super.archiveToJsonObject()

        jsonObject.put(kADJUST_BRIGHTNESS, brightness)
        jsonObject.put(kADJUST_CONTRAST, contrast)
        jsonObject.put(kADJUST_SATURATION, saturation)
        jsonObject.put(kADJUST_SHADOWS, shadows)
        jsonObject.put(kADJUST_HIGHLIGHTS, highlights)
        jsonObject.put(kADJUST_HUE, hue)
        jsonObject.put(kADJUST_VIBRANCE, vibrance)
        jsonObject.put(kADJUST_TEMPERATURE, temperature)
        jsonObject.put(kADJUST_TINT, tint)
        jsonObject.put(kADJUST_APPLY, apply)

        return jsonObject
    }

    override fun archiveToJsonObject(jsonObject: JSONObject) {
        super.archiveToJsonObject(jsonObject)

        jsonObject.put(kADJUST_BRIGHTNESS, brightness)
        jsonObject.put(kADJUST_CONTRAST, contrast)
        jsonObject.put(kADJUST_SATURATION, saturation)
        jsonObject.put(kADJUST_SHADOWS, shadows)
        jsonObject.put(kADJUST_HIGHLIGHTS, highlights)
        jsonObject.put(kADJUST_HUE, hue)
        jsonObject.put(kADJUST_VIBRANCE, vibrance)
        jsonObject.put(kADJUST_TEMPERATURE, temperature)
        jsonObject.put(kADJUST_TINT, tint)
        jsonObject.put(kADJUST_APPLY, apply)
    }

    override fun copy(): FrameProperties {
        return FrameAdjust(this)
    }

    /**
     * Does nothing, base state included, unless both neighbours are FrameAdjust. Otherwise each
     * field is eased separately from prev toward next using position within period, with the same
     * type and easeMode for all ten.
     */
    override fun interpolate(type: Int, easeMode: Int, prev: FrameProperties, next: FrameProperties, position: Float, period: Float) {
        if (prev is FrameAdjust && next is FrameAdjust) {
            super.interpolate(type, easeMode, prev, next, position, period)

            brightness = CGInterpolation.interpolate(type, easeMode, prev.brightness, next.brightness, position, period)
            contrast = CGInterpolation.interpolate(type, easeMode, prev.contrast, next.contrast, position, period)
            saturation = CGInterpolation.interpolate(type, easeMode, prev.saturation, next.saturation, position, period)
            hue = CGInterpolation.interpolate(type, easeMode, prev.hue, next.hue, position, period)
            shadows = CGInterpolation.interpolate(type, easeMode, prev.shadows, next.shadows, position, period)
            highlights = CGInterpolation.interpolate(type, easeMode, prev.highlights, next.highlights, position, period)
            vibrance = CGInterpolation.interpolate(type, easeMode, prev.vibrance, next.vibrance, position, period)
            temperature = CGInterpolation.interpolate(type, easeMode, prev.temperature, next.temperature, position, period)
            tint = CGInterpolation.interpolate(type, easeMode, prev.tint, next.tint, position, period)
            apply = CGInterpolation.interpolate(type, easeMode, prev.apply, next.apply, position, period)
        }
    }

    /**
     * Uses exact float equality, so a value left by interpolation, such as brightness 0.0001,
     * counts as a change.
     */
    fun isIdentity(): Boolean {
        val isBrightnessDefault = brightness == BRIGHTNESS_DEFAULT
        val isContrastDefault = contrast == CONTRAST_DEFAULT
        val isSaturationDefault = saturation == SATURATION_DEFAULT
        val isHueDefault = hue == HUE_DEFAULT
        val isShadowsDefault = shadows == SHADOWS_DEFAULT
        val isHighlightsDefault = highlights == HIGHLIGHT_DEFAULT
        val isVibranceDefault = vibrance == VIBRANCE_DEFAULT
        val isTemperatureDefault = temperature == TEMPERATURE_DEFAULT
        val isTintDefault = tint == TINT_DEFAULT
        val isApplyDefault = apply == APPLY_DEFAULT

        return isBrightnessDefault && isContrastDefault && isSaturationDefault && isHueDefault && isShadowsDefault && isHighlightsDefault && isVibranceDefault && isTemperatureDefault && isTintDefault && isApplyDefault
    }

    /**
     * True when at least one field differs from its default; reset makes it false again.
     */
    fun needApply(): Boolean {
        return !isIdentity()
    }

    /**
     * Every field gets a whole-number value, temperature for example lands between 1000 and 11999.
     */
    fun random() {
        brightness = randomValue(BRIGHTNESS_MIN, BRIGHTNESS_MAX)
        contrast = randomValue(CONTRAST_MIN, CONTRAST_MAX)
        saturation = randomValue(SATURATION_MIN, SATURATION_MAX)
        shadows = randomValue(SHADOWS_MIN, SHADOWS_MAX)
        highlights = randomValue(HIGHLIGHT_MIN, HIGHLIGHT_MAX)
        hue = randomValue(HUE_MIN, HUE_MAX)
        vibrance = randomValue(VIBRANCE_MIN, VIBRANCE_MAX)
        temperature = randomValue(TEMPERATURE_MIN, TEMPERATURE_MAX)
        tint = randomValue(TINT_MIN, TINT_MAX)
        apply = randomValue(APPLY_MIN, APPLY_MAX)
    }

    fun reset() {
        brightness = BRIGHTNESS_DEFAULT
        contrast = CONTRAST_DEFAULT
        saturation = SATURATION_DEFAULT
        shadows = SHADOWS_DEFAULT
        highlights = HIGHLIGHT_DEFAULT
        hue = HUE_DEFAULT
        vibrance = VIBRANCE_DEFAULT
        temperature = TEMPERATURE_DEFAULT
        tint = TINT_DEFAULT
        apply = APPLY_DEFAULT
    }
}
