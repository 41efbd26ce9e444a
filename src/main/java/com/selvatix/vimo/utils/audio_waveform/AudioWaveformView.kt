/*
 * Draws a waveform as vertical bars, one every 2 dp, across the visible part of a timeline. Before
 * drawing, the caller sets waveformData, timePixelConverter, timeRange, timeShift, speed and
 * visibleRect. onDraw turns the start time into a pixel via the converter and snaps bars to
 * multiples of the bar spacing. It then steps time by one spacing per bar. Each bar's size is
 * scale × gain × normalized value × available height. reset restores the data and timing fields to
 * their defaults.
 */
package com.selvatix.vimo.utils.audio_waveform

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import com.syletia.vimomodule.conveter.VLTimePixelConverterBase
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class AudioWaveformView : View {
    companion object {
        const val MODE_HISTOGRAM = 0
        const val MODE_SYMMETRIC = 1

        /**
         * Each bar is drawn 1 dp wide, and bars are spaced 2 dp apart.
         */
        private val UNIT_WIDTH = DpConverter.dpToPx(1)
        private val UNIT_DISTANCE = DpConverter.dpToPx(2)
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var waveformData: AudioWaveformData? = null
    var gainFunc: ((timeMs: Long) -> Float)? = null
    var timePixelConverter: VLTimePixelConverterBase? = null

    /**
     * The setter stores a copy, so later changes to the caller's object do not move the drawing.
     */
    var timeRange = CMTimeRange.kZeroRange()
        set(value) { field = value.copy() }

    var timeShift = CMTime.kZero()
        set(value) { field = value.copy() }

    /**
     * Timeline time is source time divided by speed. When stepping along the bars, pixel time is
     * multiplied back by speed to get source time.
     */
    var speed = 1.0

    var visibleRect = Rect(0, 0, 0, 0)

    private val paintObj = Paint()
    var color = Color.WHITE

    var displayMode = MODE_SYMMETRIC

    var scale = 1.0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (waveformData == null) return

        val visibleRect = visibleRect
        val h = height

        val waveformStartTime = timeRange.start + timeShift
        // The start time is divided by speed. For example, 4 s of source at speed 2 lands at the
        // pixel for 2 s.
        val assetStartX = timePixelConverter!!.secondsToPixel((waveformStartTime.seconds / speed).toFloat()).roundToInt()

        val startX = visibleRect.left + assetStartX

        // align
        val dx = (startX / UNIT_DISTANCE) * UNIT_DISTANCE

        val startOffsetX = dx - startX
        // The width is extended by the offset so the last bars still reach the right edge.
        val endX = visibleRect.width() + abs(startOffsetX)

        // Source time at pixel dx, which matches the first bar drawn at startOffsetX.
        var currentTimeMs = timePixelConverter!!.pixelToTime(dx).milliseconds * speed
        val distanceTimeMs = timePixelConverter!!.pixelToTime(UNIT_DISTANCE).milliseconds * speed

        paintObj.setColor(color)
        paintObj.strokeWidth = UNIT_WIDTH.toFloat()

        // draw background
        (background as? ColorDrawable)?.let { canvas.drawColor(it.color) }

        // When no gain function is set, the gain is a constant 1.
        val gainFunc = this.gainFunc ?: { _: Long -> 1.0f }

        when (displayMode) {
            MODE_HISTOGRAM -> {
                var x = startOffsetX
                while (x < endX) {
                    val timeMs = currentTimeMs.roundToInt()

                    val height = scale * gainFunc(timeMs.toLong()) * waveformData!!.normValueAt(timeMs, distanceTimeMs.roundToInt()) * h
                    // Bars are at least 1 px tall, so silent stretches still show a baseline.
                    val lineWidth = max(height.toInt(), 1)

                    // Histogram bars grow upward from the bottom edge.
                    canvas.drawLine(
                        x.toFloat(), h.toFloat(),
                        x.toFloat(),
                        (h - lineWidth).toFloat(),
                        paintObj
                    )

                    x += UNIT_DISTANCE
                    currentTimeMs += distanceTimeMs
                }
            }

            MODE_SYMMETRIC -> {

                val centerY = h / 2
                var x = startOffsetX
                while (x < endX) {
                    val timeMs = currentTimeMs.roundToInt()

                    // Half the height is used because the bar extends the same length on both
                    // sides of centerY.
                    val height = scale * gainFunc(timeMs.toLong()) * waveformData!!.normValueAt(timeMs, distanceTimeMs.roundToInt()) * centerY
                    val lineWidth = max(height.toInt(), 1)

                    canvas.drawLine(
                        x.toFloat(), centerY - lineWidth.toFloat(),
                        x.toFloat(),
                        (lineWidth + centerY).toFloat(),
                        paintObj
                    )

                    x += UNIT_DISTANCE
                    currentTimeMs += distanceTimeMs
                }
            }
        }
    }

    /**
     * The converter, visibleRect, color and displayMode are kept. No invalidate is issued, so the
     * view does not redraw by itself.
     */
    fun reset() {
        waveformData = null
        gainFunc = null

        timeRange = CMTimeRange.kZeroRange()
        timeShift = CMTime.kZero()
        speed = 1.0
        scale = 1.0
    }
}
