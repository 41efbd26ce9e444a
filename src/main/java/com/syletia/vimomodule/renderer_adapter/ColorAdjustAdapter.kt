package com.syletia.vimomodule.renderer_adapter

import com.syletia.vimoutil.interpolation.CGInterpolation

/**
 * Converts colour adjust values as the user sets them (mostly -100..100, hue in degrees,
 * temperature in kelvin around 5000) into the adjust shader's uniforms, as the renderers'
 * computeAdjustParam did.
 */
object ColorAdjustAdapter {
    fun convertBrightness(value: Float): Float = CGInterpolation.interpolate(0, 0, -0.3f, 0.3f, value, -100f, 100f)

    fun convertContrast(value: Float): Float = CGInterpolation.interpolate(0, 0, -0.3f, 0.3f, value, -100f, 100f)

    fun convertSaturation(value: Float): Float = CGInterpolation.interpolate(0, 0, 0f, 2f, value, -100f, 100f)

    /**
     * Degrees to radians, negative hues brought into 0..360 first (-90 gives 270).
     */
    fun convertHue(value: Float): Float = ((value + 360f) % 360f * 0.017453292519943295).toFloat()

    fun convertShadows(value: Float): Float = CGInterpolation.interpolate(0, 0, -1f, 1f, value, -100f, 100f)

    fun convertHighlights(value: Float): Float = CGInterpolation.interpolate(0, 0, -1f, 1f, value, -100f, 100f)

    fun convertVibrance(value: Float): Float = CGInterpolation.interpolate(0, 0, -1f, 1f, value, -100f, 100f)

    /**
     * 5000 is neutral. Cooler values scale by 0.0004 and warmer ones by 6e-05: 3000 gives -0.8.
     */
    fun convertTemperatureNorm(value: Float): Float {
        val temperature = value - 5000f
        return temperature * (if (temperature < 0f) 0.0004f else 6e-05f)
    }

    fun convertTint(value: Float): Float = CGInterpolation.interpolate(0, 0, -5f, 5f, value, -100f, 100f)

    /**
     * 0..100 to the sharpen weight 0..1.
     */
    fun convertSharpness(value: Float): Float = CGInterpolation.interpolate(0, 0, 0f, 1f, value, 0f, 100f)

    /**
     * The intensity percentage 0..100 to the shader's mix factor 0..1.
     */
    fun convertApply(value: Float): Float = CGInterpolation.interpolate(0, 0, 0f, 1f, value, 0f, 100f)
}
