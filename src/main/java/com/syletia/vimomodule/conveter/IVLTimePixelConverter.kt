/*
 * Declares two-way conversion between time, as CMTime or seconds, and pixels, governed by a
 * settable pixels-per-second ratio.
 */
package com.syletia.vimomodule.conveter

import com.syletia.vimoutil.time.CMTime

interface IVLTimePixelConverter {

    fun setPixelPerSec(secondToPixelRatio: Float)

    fun timeToPixel(time: CMTime): Float

    fun secondsToPixel(seconds: Float): Float

    fun pixelToTime(pixel: Float): CMTime

    fun pixelToSeconds(pixel: Float): Float
}
