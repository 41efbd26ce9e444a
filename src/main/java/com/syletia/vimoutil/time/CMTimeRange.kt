/*
 * Models a half-open span of time from start up to start + duration, with both held as CMTime.
 * Constructors copy their arguments, and newFromTo derives the duration as end - start.
 * Containment, clamping and intersection are built from CMTime comparisons. shift and expandBoth
 * mutate the range, while shifted works on a copy.
 */
package com.syletia.vimoutil.time

class CMTimeRange {
  companion object {
    @JvmStatic
    fun kZeroRange() = CMTimeRange()

    /** A range whose start and duration are not valid times (isValid is false). */
    @JvmStatic
    fun kInvalidRange() = CMTimeRange().also {
      it.start.flags = 0L
      it.duration.flags = 0L
    }

    // The older static API (Java callers).
    @JvmStatic
    fun kCMTimeRangeZero() = kZeroRange()

    @JvmStatic
    fun Make(start: CMTime, duration: CMTime) = CMTimeRange(start, duration)

    @JvmStatic
    fun MakeFromTo(start: CMTime, end: CMTime) = newFromTo(start, end)


    @JvmStatic
    fun newFromTo(start: CMTime, end: CMTime): CMTimeRange {
      val range = CMTimeRange()
      range.start = start.copy()
      range.duration = end - start
      return range
    }
  }

  @JvmField
  var start: CMTime
  @JvmField
  var duration: CMTime

  constructor() {
    this.start = CMTime.kZero()
    // A one-microsecond duration, so kZeroRange contains time zero and nothing after it.
    this.duration = CMTime(1L, CMTime.DEFAULT_TIMESCALE)
  }

  constructor(start: CMTime, duration: CMTime) {
    this.start = start.copy()
    this.duration = duration.copy()
  }

  fun durationFraction(ratio: Double) = this.duration * ratio

  fun halfDuration() = durationFraction(0.5)

  /** time measured from this range's start. */
  fun getRelativePosition(time: CMTime) = time - this.start

  val endExclusive get() = this.start + this.duration

  /** The older name of endExclusive. */
  fun getEnd() = endExclusive

  /**
   * plus returns a new CMTime, so apply lowers that result and leaves start untouched; at
   * DEFAULT_TIMESCALE this is one microsecond before endExclusive.
   */
  val endInclusive get() = this.endExclusive.apply { this.value -= 1 }

  fun containsTime(time: CMTime): Boolean {
    return this.start <= time && time < this.endExclusive
  }

  fun containsTimeInFirstHalf(time: CMTime): Boolean {
    return CMTimeRange(this.start, this.durationFraction(0.5)).containsTime(time)
  }

  fun containsTimeInLastHalf(time: CMTime): Boolean {
    val newStart = this.start + this.durationFraction(0.5)
    return CMTimeRange(newStart, this.durationFraction(0.5)).containsTime(time)
  }

  fun containsTimeWithEndMargin(time: CMTime, margin: CMTime): Boolean {
    return CMTimeRange(this.start, this.duration - margin).containsTime(time)
  }

  fun copy(): CMTimeRange {
    return CMTimeRange(this.start, this.duration)
  }

  fun limitsTime(time: CMTime): CMTime {
    // Clamps into start..endInclusive: for start 0 and duration 10 µs, a time of 20 µs gives 9 µs.
    return CMTime.min(CMTime.max(time, this.start), this.endInclusive).copy()
  }


  fun intersectsWith(timeRange: CMTimeRange): Boolean {
    val isEndLessThanOther = timeRange.endExclusive <= this.start
    val isEndGreaterThanOther = this.endExclusive <= timeRange.start
    // The ends are exclusive, so 0-10 and 10-20 do not intersect.
    return !isEndLessThanOther && !isEndGreaterThanOther
  }

  val isValid: Boolean get() = this.start.isValid && this.duration.isValid && this.duration.epoch == 0L && this.duration.value >= 0

  fun shift(offset: CMTime) {
    // Replaces start with a new object, so a CMTime the caller passed earlier is not changed.
    this.start = this.start + offset
  }

  fun shifted(offset: CMTime): CMTimeRange {
    val ret = this.copy()
    ret.shift(offset)
    return ret
  }

  /**
   * Mutates in place and returns this: both ends move out by delta (a negative delta shrinks
   * the range, so 0-10 with -1 becomes 1-9).
   */
  fun expandBoth(delta: CMTime): CMTimeRange {
    this.start = this.start - delta
    this.duration = this.duration + delta.times(2.0)
    return this
  }
}
