/*
 * Keeps a colour adjustment in one key frame. Each property reads and writes its own key in
 * keyFrame, so the wrapper holds no copy of the values. A frame built from a time is reset to the
 * defaults. A frame built from an existing KeyFrame keeps the values that frame already has.
 * needApply combines intensity with isIdentity to decide whether the adjustment changes anything.
 */
package com.syletia.vimomodule.key_frame

import com.syletia.vimoutil.time.CMTime

/**
 * The "adjustment" layer. Defaults are those ProjectCompatV13toV14 writes for an action frame
 * without adjustment (all 0, temperature 5000) and FrameAdjust.APPLY_DEFAULT (100) for intensity,
 * which FxAdjustController shows as a percentage.
 */
class KeyFrameWrapperColorAdjust : KeyFrameWrapperBase {

    companion object {
        const val TEMPERATURE_DEFAULT = 5000f
        const val INTENSITY_DEFAULT = 100f
    }

    var brightness: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_BRIGHTNESS]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_BRIGHTNESS, value) }
    var contrast: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_CONTRAST]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_CONTRAST, value) }
    var saturation: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_SATURATION]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_SATURATION, value) }
    var highlights: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_HIGHLIGHTS]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_HIGHLIGHTS, value) }
    var shadows: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_SHADOWS]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_SHADOWS, value) }
    var temperature: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_TEMPERATURE]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_TEMPERATURE, value) }
    var tint: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_TINT]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_TINT, value) }
    var sharpness: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_SHARPNESS]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_SHARPNESS, value) }
    var vibrance: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_VIBRANCE]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_VIBRANCE, value) }
    var hue: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_HUE]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_HUE, value) }
    var intensity: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_ADJUST_INTENSITY]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_ADJUST_INTENSITY, value) }

    /**
     * reset() runs here so that every adjustment key is written with its default value.
     */
    constructor(time: CMTime = CMTime.kZero()) : super(time) {
        reset()
    }

    /**
     * This does not call reset, so the values come from otherFrame as they are.
     */
    constructor(otherFrame: KeyFrame) : super(otherFrame)

    /**
     * The new wrapper goes through the KeyFrame constructor, so reset is not run on the copied
     * values.
     */
    fun copy(): KeyFrameWrapperColorAdjust = KeyFrameWrapperColorAdjust(keyFrame.copy())

    /**
     * Puts every field back to its default, so the adjustment becomes the identity.
     */
    fun reset() {
        brightness = 0f
        contrast = 0f
        saturation = 0f
        highlights = 0f
        shadows = 0f
        // Temperature is the one neutral value here that is not zero.
        temperature = TEMPERATURE_DEFAULT
        tint = 0f
        sharpness = 0f
        vibrance = 0f
        hue = 0f
        intensity = INTENSITY_DEFAULT
    }

    /**
     * False when the adjustment leaves every pixel as it is (as FxAdjustApplyInfo.needApply).
     */
    val needApply: Boolean
        get() = intensity > 0f && !isIdentity()

    /**
     * Every field at its default, as FrameAdjust.isIdentity (exact float equality).
     */
    fun isIdentity(): Boolean {
        // An intensity of 50 with every other field at its default is not identity, so needApply
        // is true. An intensity of 0 makes needApply false whatever the other fields are. A
        // temperature of 5000.001 also breaks identity, because the comparison is exact.
        return brightness == 0f && contrast == 0f && saturation == 0f && highlights == 0f &&
                shadows == 0f && temperature == TEMPERATURE_DEFAULT && tint == 0f &&
                sharpness == 0f && vibrance == 0f && hue == 0f && intensity == INTENSITY_DEFAULT
    }
}
