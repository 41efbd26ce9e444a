package com.selvatix.vimo.editor.deco

/**
 * The value specs the editor's rulers and menu buttons share.
 */
object UXValueSpecFactory {
    private const val SPEED_FORMAT = "%.1fx"

    /** Speed shows as it is, from 1/maxSlowDown to maxSpeedUp times, 1x by default. */
    fun createSpeedSpec(maxSpeedUp: Double, maxSlowDown: Double): UXValueSpec =
        UXValueSpec(1.0 / maxSlowDown, maxSpeedUp, 1.0, 1.0 / maxSlowDown, maxSpeedUp, 1.0, 0.1, SPEED_FORMAT)

    /** Volume 0 .. 2, full volume (1.0) by default: 0 .. 200 %. */
    fun createVolumeSpec(): UXValueSpec = UXValueSpec(0.0f, 2.0f, 1.0f)

    /** Opacity 0 .. 1, opaque by default. */
    fun createOpacitySpec(): UXValueSpec = UXValueSpec(0.0f, 1.0f, 1.0f)

    /** Blur 0 .. 1, none by default. */
    fun createBlurSpec(): UXValueSpec = UXValueSpec(0.0f, 1.0f, 0.0f)

    /** Filter strength 0 .. 1, full by default. */
    fun createStrengthSpec(): UXValueSpec = UXValueSpec(0.0f, 1.0f, 1.0f)

    /** An effect's intensity in its own range, shown in percent. */
    fun createIntensitySpec(min: Double, max: Double, def: Double): UXValueSpec = percentSpec(min, max, def)

    /** An effect's general value in its own range, shown in percent. */
    fun createValueSpec(min: Double, max: Double, def: Double): UXValueSpec = percentSpec(min, max, def)

    private fun percentSpec(min: Double, max: Double, def: Double) =
        UXValueSpec(min, max, def, min * 100.0, max * 100.0, def * 100.0, 1.0, UXValueSpec.PERCENT_FORMAT)
}
