package com.syletia.vimomodule.conveter

import com.syletia.vimoutil.time.CMTime
import kotlin.math.floor

/**
 * Converts between timeline time and pixels at pixelsPerSec (default 100: 1.5 s is 150 px).
 */
open class VLTimePixelConverterBase : IVLTimePixelConverter {
    var pixelsPerSec: Float = 100f
        @JvmName("pixelsPerSecValue") get
        @JvmName("pixelsPerSecAssign") set

    override fun setPixelPerSec(secondToPixelRatio: Float) {
        pixelsPerSec = secondToPixelRatio
    }

    fun setPixelsPerSec(pixelPerSec: Float) = setPixelPerSec(pixelPerSec)

    fun getPixelsPerSec(): Float = pixelsPerSec

    /** The older name of setPixelPerSec. */
    fun setSecondToPixelRatio(secondToPixelRatio: Float) = setPixelPerSec(secondToPixelRatio)

    override fun timeToPixel(time: CMTime): Float = (time.seconds * pixelsPerSec).toFloat()

    override fun secondsToPixel(seconds: Float): Float = seconds * pixelsPerSec

    override fun pixelToTime(pixel: Float): CMTime = pixelToTime(pixel.toDouble())

    fun pixelToTime(pixel: Double): CMTime = CMTime.newWithSeconds(pixel / pixelsPerSec)

    fun pixelToTime(pixel: Int): CMTime = pixelToTime(pixel.toDouble())

    fun pixelToTime(pixel: Long): CMTime = pixelToTime(pixel.toDouble())

    override fun pixelToSeconds(pixel: Float): Float = pixel / pixelsPerSec

    /** The start time of the whole pixel that time falls on. */
    fun pixelAlignedTime(time: CMTime): CMTime = pixelToTime(floor(time.seconds * pixelsPerSec))

    /** The last time (one microsecond before the next pixel) that still falls on the pixel at pixel. */
    fun pixelToLastTime(pixel: Float): CMTime = pixelToTime(floor(pixel.toDouble()) + 1.0) - CMTime.ONE_MICRO_SEC

    /** The time two pixels span. */
    fun twoPixelTime(): CMTime = pixelToTime(2.0)
}
