/*
 * Chooses the tick spacing of an editor time ruler and lists its tick positions and labels, all
 * counted at a fixed 30 frames per second. determineDisplayUnit returns a pair of frame span and
 * small-tick count. That pair matches cellPointsFor's framesPerDot and smallStep parameters, and
 * cellPointsFor walks a time range to return, for each tick, its microsecond position, whether it
 * is a large tick, and its label.
 */
package com.selvatix.vimo.controllers.editor.misc

import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeComps
import com.syletia.vimoutil.util.DpConverter

object TimeGaugePolicy {
    const val GAUGE_FPS = 30L

    private val GAUGE_UNIT_WIDTH_MIN_PX = DpConverter.dpToPx(40)
    /**
     * Each entry is tried in order by determineDisplayUnit. For example, (5, 3) means a tick every
     * 5 frames with every third tick large, that is, every 15 frames.
     */
    private val GAUGE_SCALE_SPECS = listOf<Pair<Long, Long>>(// <numFrames, numSmallUnitFrames>
        Pair(1L, 5L),
        Pair(2L, 5L),
        Pair(5L, 3L),
        Pair(10L, 3L),
        Pair(30L, 5L),
        Pair(60L, 5L),
        Pair(150L, 3L),
        Pair(300L, 3L),
        Pair(900L, 2L),
        Pair(1800L, 5L),
    )

    /**
     * Large-tick label: "0" at zero, a frame count with "f" while ff is positive, mm:ss under an
     * hour, and hh:mm:ss otherwise.
     */
    private fun timeCompsToText(comps: TimeComps): String = when {
        comps.isZero() -> "0"
        comps.ff > 0 -> "${comps.ff}f"
        comps.hour == 0L -> String.format("%02d:%02d", comps.min, comps.sec)
        else -> String.format("%02d:%02d:%02d", comps.hour, comps.min, comps.sec)
    }

    fun cellPointsFor(framesPerDot: Long, smallStep: Long, timeRange: CMTimeRange): List<Triple<Long, Boolean, String>> {
        val points = mutableListOf<Triple<Long, Boolean, String>>()
        val startUSecs = timeRange.start.microseconds
        val endUSecs = timeRange.endExclusive.microseconds
        // With framesPerDot 5 and smallStep 3, a large tick falls on every 15th frame.
        val numFramesForLargeUnit = smallStep * framesPerDot

        var tc = TimeComps(startUSecs, GAUGE_FPS)
        while (tc.micros < endUSecs) {
            // Each tick is snapped to the frame grid before its position and label are read.
            tc.alignByFrames(framesPerDot)

            val isLargeUnit = (tc.frames % numFramesForLargeUnit == 0L)
            val strText = if (isLargeUnit) timeCompsToText(tc) else ""

            points.add(Triple(tc.micros, isLargeUnit, strText))

            // step to next position
            tc.shiftTimeByFrame(framesPerDot)
        }

        return points
    }

    /**
     * The first table entry whose span reaches GAUGE_UNIT_WIDTH_MIN_PX on screen wins. Past the
     * last entry (1800, 5), the span doubles to 3600, 7200 and so on, keeping 5 small units.
     */
    fun determineDisplayUnit(): Pair<Long, Long> { // <numFrames, numSmallUnitFrames>
        var numFrames = GAUGE_SCALE_SPECS[0].first
        var numSmallUnitFrames = GAUGE_SCALE_SPECS[0].second
        var i = 0
        while (true) {
            if (i < GAUGE_SCALE_SPECS.size) {
                numFrames = GAUGE_SCALE_SPECS[i].first
                numSmallUnitFrames = GAUGE_SCALE_SPECS[i].second
            } else {
                numFrames *= 2
            }

            val uSecs = framesToMicros(numFrames)
            val px = TimePixelConverter.timeToPixel(CMTime.newWithMicroSeconds(uSecs))
            if (px >= GAUGE_UNIT_WIDTH_MIN_PX)
                return Pair(numFrames, numSmallUnitFrames)

            i = i + 1
        }
    }

    /**
     * One frame gives 33333 µs, truncated from 33333.3, and 30 frames give 1000000 µs.
     */
    fun framesToMicros(noFrames: Long): Long = (noFrames * 1_000_000.0 / GAUGE_FPS.toDouble()).toLong()
}
