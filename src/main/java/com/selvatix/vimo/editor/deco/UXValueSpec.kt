package com.selvatix.vimo.editor.deco

/**
 * How a value the engine keeps (internal) is shown on a ruler or button (display). The two ranges
 * are mapped piecewise linearly through their minimum, default and maximum, so the internal
 * default always shows as the display default: line spacing -1.0 .. 0.2 .. 1.4 shows as
 * -100 .. 20 .. 100.
 */
class UXValueSpec(
    val internalMin: Double,
    val internalMax: Double,
    val internalDefault: Double,
    val displayMin: Double,
    val displayMax: Double,
    val displayDefault: Double,
    val displayUnit: Double,
    val displayFormat: String
) {
    /**
     * A ratio shown in percent: 0.0 .. 1.0 shows as 0 .. 100. Without a default the maximum is the
     * default (full opacity).
     */
    constructor(internalMin: Float, internalMax: Float, internalDefault: Float = internalMax) : this(
        internalMin.toDouble(), internalMax.toDouble(), internalDefault.toDouble(),
        internalMin * 100.0, internalMax * 100.0, internalDefault * 100.0,
        1.0, PERCENT_FORMAT
    )

    fun convertInternalToDisplay(internalValue: Double): Double =
        map(internalValue, internalMin, internalDefault, internalMax, displayMin, displayDefault, displayMax)

    fun convertDisplayToInternal(displayValue: Double): Double =
        map(displayValue, displayMin, displayDefault, displayMax, internalMin, internalDefault, internalMax)

    companion object {
        const val PERCENT_FORMAT = "%1.0f"

        private fun map(v: Double, fromMin: Double, fromDef: Double, fromMax: Double,
                        toMin: Double, toDef: Double, toMax: Double): Double {
            return if (v <= fromDef) {
                if (fromDef == fromMin) toDef else toMin + (v - fromMin) * (toDef - toMin) / (fromDef - fromMin)
            } else {
                if (fromMax == fromDef) toDef else toDef + (v - fromDef) * (toMax - toDef) / (fromMax - fromDef)
            }
        }
    }
}
