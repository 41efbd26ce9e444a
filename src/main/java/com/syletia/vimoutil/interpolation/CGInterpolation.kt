/*
 * Eases a value, point, size or rectangle from one state to another. Every public call goes
 * through progress, which turns a position within a period into one shaped fraction, and then
 * mixes each component linearly with that fraction, so all components of a point, size or
 * rectangle move in step. The overloads taking atTime, fromTime and toTime shift time to start at
 * fromTime and forward to the position and period forms. No state is kept between calls.
 */
package com.syletia.vimoutil.interpolation

import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow

/**
 * Interpolation between two values at a moment of a period. The curve is chosen by a formula
 * (TYPE_*) and an easing mode (EASE_*): the progress p = position / period (clamped to 0..1) is
 * shaped by the formula, then the value is from + (to - from) * shaped(p).
 * The older calls (easeInterpolation, pointInterpolation, rectInterpolation) take one method,
 * used as the formula with EASE_IN_OUT.
 */
object CGInterpolation {
    /**
     * These are curve ids for easeIn. An id not listed here falls through to the plain curve p,
     * which gives p unchanged in every ease mode, the same as linear.
     */
    const val TYPE_LINEAR = 0
    const val TYPE_QUADRATIC = 1
    const val TYPE_CUBIC = 2
    const val TYPE_QUARTIC = 3
    const val TYPE_QUINTIC = 4
    const val TYPE_SINE = 5
    const val TYPE_EXPONENTIAL = 6
    const val TYPE_CIRCULAR = 7

    /**
     * Any mode other than EASE_IN or EASE_OUT is treated as EASE_IN_OUT.
     */
    const val EASE_IN_OUT = 0
    const val EASE_IN = 1
    const val EASE_OUT = 2

    /** The curve f(p) for p in 0..1 with f(0) = 0, f(1) = 1, easing in. */
    private fun easeIn(type: Int, p: Double): Double = when (type) {
        TYPE_QUADRATIC -> p * p
        TYPE_CUBIC -> p * p * p
        TYPE_QUARTIC -> p.pow(4)
        TYPE_QUINTIC -> p.pow(5)
        TYPE_SINE -> 1.0 - cos(p * PI / 2.0)
        // 2^(10(p - 1)) is about 0.001 at p = 0, not 0, so p = 0 is returned as 0 to keep f(0) =
        // 0. At p = 1 it is 2^0 = 1.
        TYPE_EXPONENTIAL -> if (p <= 0.0) 0.0 else 2.0.pow(10.0 * (p - 1.0))
        // Quarter-circle curve: p = 0.6 gives 1 - sqrt(0.64) = 0.2.
        TYPE_CIRCULAR -> 1.0 - kotlin.math.sqrt(1.0 - p * p)
        else -> p
    }

    /** Shaped progress of position within period (0 at or before the start, 1 at or after the end). */
    @JvmStatic
    fun progress(type: Int, easeMode: Int, position: Float, period: Float): Float {
        // A zero or negative period counts as finished, so callers get the end value instead of a
        // division by zero.
        if (period <= 0f) return 1f
        val p = (position / period).toDouble().coerceIn(0.0, 1.0)
        // Linear ignores the ease mode, so p = 0.25 gives 0.25.
        if (type == TYPE_LINEAR) return p.toFloat()
        // Ease out mirrors the in curve: quadratic at p = 0.25 gives 1 - 0.75² = 0.4375. In-out
        // runs the in curve at double speed over the first half, scaled into 0..0.5, and the
        // mirrored curve over the second half. For example, quadratic at 0.25 gives easeIn(0.5) /
        // 2 = 0.125, and both halves meet at 0.5.
        val shaped = when (easeMode) {
            EASE_IN -> easeIn(type, p)
            EASE_OUT -> 1.0 - easeIn(type, 1.0 - p)
            else -> if (p < 0.5) easeIn(type, p * 2.0) / 2.0 else 1.0 - easeIn(type, (1.0 - p) * 2.0) / 2.0
        }
        return shaped.toFloat()
    }

    /**
     * With from 10, to 20 and p 0.125 the result is 11.25. Because p stays in 0..1, the result
     * stays between from and to.
     */
    private fun mix(from: Float, to: Float, p: Float) = from + (to - from) * p

    @JvmStatic
    fun interpolate(type: Int, easeMode: Int, from: Float, to: Float, position: Float, period: Float): Float =
        mix(from, to, progress(type, easeMode, position, period))

    /**
     * atTime 1.5, fromTime 1, toTime 3 becomes position 0.5 of period 2, so p = 0.25. A toTime at
     * or before fromTime yields the to value.
     */
    @JvmStatic
    fun interpolate(interpolationType: Int, easingMode: Int, from: Float, to: Float, atTime: Float, fromTime: Float, toTime: Float): Float =
        interpolate(interpolationType, easingMode, from, to, atTime - fromTime, toTime - fromTime)

    @JvmStatic
    fun interpolatePoint(type: Int, easeMode: Int, from: CGPoint, to: CGPoint, position: Float, period: Float): CGPoint {
        val p = progress(type, easeMode, position, period)
        return CGPoint(mix(from.x, to.x, p), mix(from.y, to.y, p))
    }

    @JvmStatic
    fun interpolatePoint(interpolationType: Int, easingMode: Int, from: CGPoint, to: CGPoint, atTime: Float, fromTime: Float, toTime: Float): CGPoint =
        interpolatePoint(interpolationType, easingMode, from, to, atTime - fromTime, toTime - fromTime)

    @JvmStatic
    fun interpolateSize(type: Int, easeMode: Int, from: CGSize, to: CGSize, position: Float, period: Float): CGSize {
        val p = progress(type, easeMode, position, period)
        return CGSize(mix(from.width, to.width, p), mix(from.height, to.height, p))
    }

    @JvmStatic
    fun interpolateSize(interpolationType: Int, easingMode: Int, from: CGSize, to: CGSize, atTime: Float, fromTime: Float, toTime: Float): CGSize =
        interpolateSize(interpolationType, easingMode, from, to, atTime - fromTime, toTime - fromTime)

    @JvmStatic
    fun interpolateRect(type: Int, easeMode: Int, from: CGRect, to: CGRect, position: Float, period: Float): CGRect {
        val p = progress(type, easeMode, position, period)
        return CGRect(
            mix(from.origin.x, to.origin.x, p), mix(from.origin.y, to.origin.y, p),
            mix(from.size.width, to.size.width, p), mix(from.size.height, to.size.height, p)
        )
    }

    @JvmStatic
    fun interpolateRect(interpolationType: Int, easingMode: Int, from: CGRect, to: CGRect, atTime: Float, fromTime: Float, toTime: Float): CGRect =
        interpolateRect(interpolationType, easingMode, from, to, atTime - fromTime, toTime - fromTime)

    /**
     * The older form takes a curve id, always eases in and out, and measures t from 0 over
     * duration.
     */
    @JvmStatic
    fun easeInterpolation(method: Int, from: Float, to: Float, t: Float, duration: Float): Float =
        interpolate(method, EASE_IN_OUT, from, to, t, duration)

    @JvmStatic
    fun pointInterpolation(method: Int, from: CGPoint, to: CGPoint, t: Float, duration: Float): CGPoint =
        interpolatePoint(method, EASE_IN_OUT, from, to, t, duration)

    @JvmStatic
    fun rectInterpolation(method: Int, from: CGRect, to: CGRect, t: Float, duration: Float): CGRect =
        interpolateRect(method, EASE_IN_OUT, from, to, t, duration)
}
