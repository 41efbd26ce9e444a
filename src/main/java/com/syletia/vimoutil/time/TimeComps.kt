/*
 * Splits a time into hours, minutes, seconds and frames at a given frame rate, and keeps two
 * totals, micros and frames, that are always rebuilt from those parts by updateFinalValues. The
 * microsecond constructor fills the parts from a duration, and the copy constructor copies the
 * parts. Both set fps and call initInternals before anything else, because the per-minute,
 * per-hour and frame-interval values all depend on fps. shiftTimeByFrame and alignByFrames change
 * the object in place through the frame count and return it for chaining.
 */
package com.syletia.vimoutil.time

import kotlin.math.max
import kotlin.math.min

class TimeComps {

    var frames: Long = 0L
        private set
    var micros: Long = 0L
        private set

    private var framesPerMin = 30 * 60L
    private var framesPerHour = framesPerMin * 60
    /**
     * Whole microseconds per frame, truncated: at 30 fps, 1E6 / 30 = 33333.33 gives 33333.
     */
    private var frameInterval = (1E6 / 30L).toLong()

    var fps: Long = 30L
        private set
    var hour: Long = 0L
        private set
    var min: Long = 0L
        private set
    var sec: Long = 0L
        private set
    var ff: Long = 0L
        private set

    /**
     * Any remainder of micros beyond the last whole frame is dropped.
     */
    constructor(micros: Long, fps: Long) {
        this.fps = fps
        initInternals()

        refreshFromMicroSec(micros)
    }

    constructor(origin: TimeComps)  {
        this.fps = origin.fps
        hour = origin.hour
        min = origin.min
        sec = origin.sec
        ff = origin.ff

        // Must run after fps is copied, since the derived rates are still the 30 fps defaults
        // until now.
        initInternals()

        updateFinalValues()
    }

    private fun initInternals() {
        framesPerMin = fps * 60
        framesPerHour = framesPerMin * 60
        frameInterval = (1E6 / fps).toLong()
    }

    private fun refreshFromFrameCount(frameCount: Long) {
        hour = frameCount / framesPerHour
        min = (frameCount % framesPerHour) / framesPerMin
        sec = (frameCount % framesPerMin) / fps
        ff = frameCount % fps

        updateFinalValues()
    }

    private fun refreshFromMicroSec(microSec: Long) {
        hour = microSec / MICRO_HOUR
        min = (microSec % MICRO_HOUR) / MICRO_MIN
        sec = (microSec % MICRO_MIN) / MICRO_SEC
        // Clamped because the truncated interval can yield fps itself: at 30 fps a remainder of
        // 999999 / 33333 = 30 becomes 29.
        ff = min((microSec % MICRO_SEC) / frameInterval, fps - 1)

        updateFinalValues()
    }

    private fun updateFinalValues() {
        // Uses the truncated interval, so the input's sub-frame remainder is lost: 1.5 s at 30 fps
        // gives sec 1, ff 15, micros 1_499_995.
        micros = hour * MICRO_HOUR+ min * MICRO_MIN + sec * MICRO_SEC + ff * frameInterval
        frames = hour * framesPerHour + min * framesPerMin + sec * fps + ff
    }

    fun alignByFrames(alignFrames: Long): TimeComps {
        // Rounds down to a multiple of alignFrames, for example 47 frames aligned by 10 becomes
        // 40; an alignFrames of 0 throws ArithmeticException.
        refreshFromFrameCount(frames / alignFrames * alignFrames)
        return this
    }

    fun copy() = TimeComps(this)

    fun isZero() = hour == 0L && min == 0L && sec == 0L && ff == 0L

    fun shiftTimeByFrame(shift: Long): TimeComps {
        // A shift past the start clamps to frame 0 rather than going negative.
        val newFrameCount = max(frames + shift, 0L)
        refreshFromFrameCount(newFrameCount)
        return this
    }

    override fun toString(): String {
        return "time(${hour}:${min}:${sec}:$ff)"
    }

    companion object {
        private const val MICRO_HOUR = 60 * 60 * 1_000_000L
        private const val MICRO_MIN = 60 * 1_000_000L
        private const val MICRO_SEC = 1_000_000L
    }
}
