/*
 * Snaps integer positions, float locations and rotation angles to nearby guide values when they
 * fall within a margin. applyMagnet1D does the scanning for integer points, and magnetLoc1D only
 * wraps it for IntArray callers.
 */
package com.syletia.vimomodule.utils

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.ranges.IntProgression

object MagnetHelper {

    /**
     * Returns the index of the first point in scan order whose distance is strictly less than
     * margin, with that point as the position, or (-1, pos) when no point qualifies. Example: pos
     * 48, points [40, 50], margin 5, forward gives (1, 50).
     */
    fun applyMagnet1D(
        pos: Int,
        magnetPoints: List<Int>,
        margin: Int,
        reverseDirection: Boolean
    ): Pair<Int, Int> {
        if (magnetPoints.isEmpty())
            return Pair(-1, pos)

        var magnetIndex = -1

        // When several points lie within margin, reversing the scan makes the last such point win
        // instead of the first.
        val indices: IntProgression = if (reverseDirection)
            magnetPoints.indices.reversed()
        else
            magnetPoints.indices

        for (i in indices) {
            if (abs(pos - magnetPoints[i]) < margin) {
                magnetIndex = i
                break
            }
        }

        return Pair(magnetIndex, if (magnetIndex >= 0) magnetPoints[magnetIndex] else pos)
    }

    /** The older form: only the index of the snapped point, or -1. */
    @JvmStatic
    fun magnetLoc1D(pos: Int, magnetPoints: IntArray, margin: Int): Int =
        applyMagnet1D(pos, magnetPoints.toList(), margin, false).first

    /**
     * Float variant that reports only the index, forward order, with the same strict margin test.
     */
    fun checkMagnetIndex1D(location:Float, magnetPoints:FloatArray, margin:Int): Int {
        if (magnetPoints.isEmpty()) return -1
        for (i in magnetPoints.indices) {
            val point = magnetPoints[i]
            if (abs(location - point) < margin) {
                return i
            }
        }
        return -1
    }

    fun magnetRotate(degree: Float, alignStep: Float, margin: Float): Float {
        // Rounds to the nearest multiple of alignStep. For example, degree 47 with step 45 gives
        // 45; a margin of 5 snaps to 45 because the gap of 2 is below 5.
        val realDegree = (degree / alignStep).roundToInt() * alignStep

        return if (abs(degree - realDegree) < margin)
            realDegree
        else
            degree
    }
}
