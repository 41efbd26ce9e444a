package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimomodule.renderer_adapter.ColorAdjustAdapter

/**
 * A colour adjustment at one time: adjustData as the user set it, and the adjust shader's
 * uniforms converted from it by ColorAdjustAdapter.
 */
class FxAdjustApplyInfo(val adjustData: KeyFrameWrapperColorAdjust) : FxApplyInfoBase() {
    override val type: Int get() = 1

    val apply: Float = ColorAdjustAdapter.convertApply(adjustData.intensity)
    val brightness: Float = ColorAdjustAdapter.convertBrightness(adjustData.brightness)
    val contrast: Float = ColorAdjustAdapter.convertContrast(adjustData.contrast)
    val saturation: Float = ColorAdjustAdapter.convertSaturation(adjustData.saturation)
    val hue: Float = ColorAdjustAdapter.convertHue(adjustData.hue)
    val shadows: Float = ColorAdjustAdapter.convertShadows(adjustData.shadows)
    val highlights: Float = ColorAdjustAdapter.convertHighlights(adjustData.highlights)
    val vibrance: Float = ColorAdjustAdapter.convertVibrance(adjustData.vibrance)
    val temperature: Float = ColorAdjustAdapter.convertTemperatureNorm(adjustData.temperature)
    val tint: Float = ColorAdjustAdapter.convertTint(adjustData.tint)
    val sharpness: Float = ColorAdjustAdapter.convertSharpness(adjustData.sharpness)

    /**
     * False when the adjustment leaves every pixel as it is: no intensity, or every value at its
     * default.
     */
    val needApply: Boolean
        get() = adjustData.intensity > 0f && !adjustData.isIdentity()

    override fun use(): Boolean {
        return needApply
    }
}
