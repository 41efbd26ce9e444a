package com.syletia.vimomodule.base_definitions

import kotlin.math.sqrt

/**
 * Blur and pixellate conversions shared by the renderer, the adapters and the models. A blur is
 * stored as a Gaussian sigma in pixels of a full-HD frame (REFERENCE_AREA); a texture of another
 * area blurs with the sigma scaled by blurComputeAdjustFactor, so the look keeps its proportion.
 */
object CommonEffectDefs {
    const val BLUR_MAX_SIGMA: Double = 30.0
    const val BLUR_MIN_RADIUS: Double = 1.0
    /** The kernel reaches 3 sigma, where the Gaussian weight is below 1.2 %. */
    const val BLUR_MAX_RADIUS: Double = 3.0 * BLUR_MAX_SIGMA

    private const val REFERENCE_AREA: Double = 1920.0 * 1080.0

    fun blurSigmaToRadius(sigma: Double): Double = 3.0 * sigma

    fun blurRadiusToSigma(radius: Double): Double = radius / 3.0
    fun blurRadiusToSigma(radius: Float): Double = blurRadiusToSigma(radius.toDouble())

    /** 0..BLUR_MAX_SIGMA as 0..100. */
    fun blurSigmaToPercent(sigma: Double): Double = sigma / BLUR_MAX_SIGMA * 100.0

    fun blurPercentToSigma(percent: Double): Double = percent / 100.0 * BLUR_MAX_SIGMA
    fun blurPercentToSigma(percent: Float): Double = blurPercentToSigma(percent.toDouble())

    /** Linear scale of a texture of this pixel area against the reference frame. */
    fun blurComputeAdjustFactor(area: Double): Double = sqrt(area / REFERENCE_AREA)
    fun blurComputeAdjustFactor(area: Float): Double = blurComputeAdjustFactor(area.toDouble())

    fun blurComputeAdjustedSigma(sigma: Double, factor: Double): Double = sigma * factor
    fun blurComputeAdjustedSigma(sigma: Float, factor: Double): Double = blurComputeAdjustedSigma(sigma.toDouble(), factor)

    /** Pixel cells keep their proportion the same way as blur. */
    fun pixellateComputeAdjustFactor(area: Float): Double = sqrt(area.toDouble() / REFERENCE_AREA)
}
