/*
 * Models a time as value/timescale seconds, with a flags bit set for validity and the two
 * infinities plus an epoch carried through copies and serialisation. The companion builds times,
 * mostly at DEFAULT_TIMESCALE (microseconds), and wraps the operators in a static API. Addition
 * and subtraction stay in integer units when the timescales match; otherwise they go through
 * double seconds into a microsecond value. Ordering and equality use the infinity flags first and
 * then seconds. Multiplying, dividing and converting return an invalid time as an unchanged copy.
 */
package com.syletia.vimoutil.time

import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.floor

class CMTime {
  companion object {
    /**
     * Bit flags; a new CMTime holds only Valid, and the infinity constructors replace flags with
     * the infinity bit alone, so an infinity is not isValid.
     */
    var kCMTimeFlags_Valid = 1L shl 0
    var kCMTimeFlags_HasBeenRounded = 1L shl 1
    var kCMTimeFlags_PositiveInfinity = 1L shl 2
    var kCMTimeFlags_NegativeInfinity = 1L shl 3
    var kCMTimeFlags_Indefinite = 1L shl 4
    var kCMTimeFlags_ImpliedValueFlagsMask = kCMTimeFlags_PositiveInfinity or kCMTimeFlags_NegativeInfinity or kCMTimeFlags_Indefinite
    /**
     * RoundTowardZero, QuickTime and any other number fall to the else branch of
     * newWithTimescaleConverted, where toLong truncates toward zero.
     */
    var kCMTimeRoundingMethod_RoundHalfAwayFromZero = 1
    var kCMTimeRoundingMethod_RoundTowardZero = 2
    var kCMTimeRoundingMethod_RoundAwayFromZero = 3
    var kCMTimeRoundingMethod_QuickTime = 4
    var kCMTimeRoundingMethod_RoundTowardPositiveInfinity = 5
    var kCMTimeRoundingMethod_RoundTowardNegativeInfinity = 6
    /**
     * A mutable field: jsonArrayToTime reads it on every call, so changing it changes how loaded
     * times are rounded.
     */
    @JvmField
    var kCMTimeRoundingMethod_Default = kCMTimeRoundingMethod_RoundHalfAwayFromZero

    /** One microsecond. */
    @JvmField
    val ONE_MICRO_SEC = CMTime(1L, 1_000_000L)

    // The older static API (Java callers): the same arithmetic as the operators.
    @JvmStatic
    fun kCMTimeZero() = kZero()

    @JvmStatic
    fun New(value: Long, timescale: Long) = CMTime(value, timescale)

    @JvmStatic
    fun NewWithSeconds(seconds: Double) = newWithSeconds(seconds)

    @JvmStatic
    fun NewWithSeconds(seconds: Double, timescale: Long) = newWithSeconds(seconds, timescale)

    @JvmStatic
    fun NewWithMilliSeconds(milliSec: Long) = newWithMilliSeconds(milliSec)

    @JvmStatic
    fun Add(lhs: CMTime, rhs: CMTime) = lhs + rhs

    @JvmStatic
    fun Sub(lhs: CMTime, rhs: CMTime) = lhs - rhs

    /** -1, 0 or 1 as lhs is before, equal to or after rhs. */
    @JvmStatic
    fun Compare(lhs: CMTime, rhs: CMTime) = lhs.compareTo(rhs).coerceIn(-1, 1)

    @JvmStatic
    fun Max(time1: CMTime, time2: CMTime) = max(time1, time2)

    @JvmStatic
    fun Min(time1: CMTime, time2: CMTime) = min(time1, time2)

    @JvmStatic
    fun MulByFloat64(time: CMTime, multiplier: Double) = time * multiplier

    @JvmStatic
    fun CMTimeConvertScale(time: CMTime, newTimescale: Long, method: Int) = time.newWithTimescaleConverted(newTimescale, method)

    @JvmStatic
    fun limitTime(targetTime: CMTime, minTime: CMTime, maxTime: CMTime): CMTime {
      // Clamps targetTime to the range from minTime to maxTime: target 5 s, min 2 s, max 4 s gives
      // min(5, 4) = 4, then max(2, 4) = 4.
      return max(minTime, min(targetTime, maxTime))
    }

    @JvmStatic
    fun kNegativeInfinity() = CMTime(0L, DEFAULT_TIMESCALE).also { it.flags = kCMTimeFlags_NegativeInfinity }

    /**
     * The large value is not what orders this time; compareTo and the operators test the flag
     * before they look at value.
     */
    @JvmStatic
    fun kPositiveInfinity() = CMTime(99999999999L, DEFAULT_TIMESCALE).also { it.flags = kCMTimeFlags_PositiveInfinity }

    @JvmStatic
    fun kZero() = CMTime(0, DEFAULT_TIMESCALE)

    /**
     * On a tie it returns time2; min returns time1, because both test only with >.
     */
    @JvmStatic
    fun max(time1: CMTime, time2: CMTime) = if (time1 > time2) {
      time1
    } else {
      time2
    }

    @JvmStatic
    fun min(time1: CMTime, time2: CMTime) = if (time1 > time2) {
      time2
    } else {
      time1
    }

    @JvmStatic
    fun newWithMicroSeconds(microSec: Long): CMTime {
      return CMTime(microSec, DEFAULT_TIMESCALE)
    }

    @JvmStatic
    fun newWithMilliSeconds(milliSec: Long): CMTime {
      // 1500 ms becomes 1_500_000 at timescale 1_000_000, which is 1.5 s.
      return CMTime(milliSec * 1000L, DEFAULT_TIMESCALE)
    }

    @JvmStatic
    fun newWithSeconds(value: Double): CMTime {
      return newWithSeconds(value, DEFAULT_TIMESCALE)
    }

    @JvmStatic
    fun newWithSeconds(value: Double, timescale: Long): CMTime {
      // toLong truncates toward zero: 1.2345678 s at 1_000_000 gives 1234567.
      return CMTime((value * timescale).toLong(), timescale)
    }

    const val DEFAULT_TIMESCALE = 1_000_000L
  }

  @JvmField
  var epoch = 0L
  /**
   * Time scale of the value. timeScale is in the form of a 1 divided by unit-size in seconds (1/xx). For example, "30" means "1/30s" (one unit lasts). "25" means "1/25s". Values must be greater than 0.
   */
  @JvmField
  var timescale: Long
  /**
   * Flags of this CMTime to tell the internal state..
   */
  @JvmField
  var flags: Long = kCMTimeFlags_Valid
  /**
   * Numerator part of the multiplier of the time scale. 1 for example. (value/timeScale) is the time in seconds.
   */
  @JvmField
  var value: Long

  constructor(value: Long, timescale: Long) {
    this.value = value
    this.timescale = timescale
  }

  /**
   * A finite time compares by its seconds as doubles, so 1/2 and 500000/1000000 compare as equal.
   */
  operator fun compareTo(rhs: CMTime): Int {
    if (isNegativeInfinity && rhs.isNegativeInfinity) {
      return 0
    }
    if (isNegativeInfinity) {
      return -1
    }
    if (rhs.isNegativeInfinity) {
      return 1
    }
    if (isPositiveInfinity && rhs.isPositiveInfinity) {
      return 0
    }
    if (isPositiveInfinity) {
      return 1
    }
    if (rhs.isPositiveInfinity) {
      return -1
    }
    return seconds.compareTo(rhs.seconds)
  }

  override fun equals(other: Any?): Boolean {
    // Equality comes from compareTo, so it holds across timescales; a non-CMTime is never equal.
    return this.compareTo(other as? CMTime ?: return false) == 0
  }

  /**
   * Matches equals: infinities share a fixed hash per sign, and finite times hash their seconds,
   * so 1/2 and 3/6 hash alike.
   */
  override fun hashCode(): Int = when {
    isNegativeInfinity -> -1
    isPositiveInfinity -> 1
    else -> seconds.hashCode()
  }

  fun copy(): CMTime {
    val ret = CMTime(value, timescale)
    ret.flags = flags
    ret.epoch = epoch
    return ret
  }

  operator fun div(divider: Double): CMTime {
    return if (isValid) {
      // Keeps the timescale and truncates the value: 7/30 divided by 2.0 gives 3/30.
      CMTime((this.value / divider).toLong(), timescale)
    } else {
      this.copy()
    }
  }


  val isNegativeInfinity: Boolean
    get() = flags and kCMTimeFlags_NegativeInfinity != 0L

  val isPositiveInfinity: Boolean
    get() = flags and kCMTimeFlags_PositiveInfinity != 0L

  operator fun minus(rhs: CMTime): CMTime {
    return when {
      isPositiveInfinity || rhs.isNegativeInfinity -> kPositiveInfinity()
      isNegativeInfinity || rhs.isPositiveInfinity -> kNegativeInfinity()
      else -> if (this.timescale == rhs.timescale) {
        CMTime(this.value - rhs.value, this.timescale)
      } else {
        // 1/30 minus 1/25 is -0.0066666... s, which becomes -6666 at timescale 1_000_000.
        newWithSeconds(this.seconds - rhs.seconds, DEFAULT_TIMESCALE);
      }
    }
  }

  operator fun plus(rhs: CMTime): CMTime {
    return when {
      isPositiveInfinity || rhs.isPositiveInfinity -> kPositiveInfinity()
      isNegativeInfinity || rhs.isNegativeInfinity -> kNegativeInfinity()
      else -> if (this.timescale == rhs.timescale) {
        CMTime(this.value + rhs.value, this.timescale)
      } else {
        newWithSeconds(this.seconds + rhs.seconds, DEFAULT_TIMESCALE);
      }
    }
  }

  /**
   * Flags are not consulted here; at the same timescale a zero rhs value makes the Long remainder
   * throw ArithmeticException.
   */
  operator fun rem(rhs: CMTime): CMTime {
    return if (this.timescale == rhs.timescale) {
      CMTime(this.value % rhs.value, this.timescale)
    } else {
      // With different timescales the remainder is taken in seconds and written at this time's
      // timescale.
      newWithSeconds(this.seconds % rhs.seconds, timescale);
    }
  }

  operator fun times(multiplier: Double): CMTime {
    return if (isValid) {
      // Keeps the timescale: 10/30 times 1.5 gives 15/30.
      CMTime((this.value * multiplier).toLong(), timescale)
    } else {
      this.copy()
    }
  }

  fun newWithTimescaleConverted(newTimescale: Long, method: Int): CMTime {
    if (!this.isValid) {
      return this.copy()
    }
    // Multiplied before dividing, so a whole result stays whole: value 3 at timescale 30 to
    // 1_000_000 gives exactly 100000.0, which ceil and floor keep.
    val converted = value.toDouble() * newTimescale / this.timescale
    val newValue = when (method) {
      // Half away from zero: 2.5 gives floor(3.0) = 3 and -2.5 gives ceil(-3.0) = -3.
      kCMTimeRoundingMethod_RoundHalfAwayFromZero -> if (converted >= 0) floor(converted + 0.5) else ceil(converted - 0.5)
      kCMTimeRoundingMethod_RoundAwayFromZero -> if (converted >= 0) ceil(converted) else floor(converted)
      kCMTimeRoundingMethod_RoundTowardPositiveInfinity -> ceil(converted)
      kCMTimeRoundingMethod_RoundTowardNegativeInfinity -> floor(converted)
      else -> converted
    }.toLong()
    return CMTime(newValue, newTimescale)
  }

  /** Whole microseconds (truncated), the unit MediaCodec and MediaExtractor take. */
  val microseconds: Long get() = if (timescale == DEFAULT_TIMESCALE) value else value * DEFAULT_TIMESCALE / timescale

  val milliseconds get() = seconds * 1E3

  val nanoSeconds get() = seconds * 1E9

  /**
   * One unit later at the same timescale: one microsecond later at DEFAULT_TIMESCALE.
   */
  val nextTime get() = copy().also { it.value++ }

  /**
   * Plain value/timescale as a double; the infinity flags do not affect it.
   */
  val seconds get() = this.value.toDouble() / this.timescale

  val isValid get() = this.flags and kCMTimeFlags_Valid != 0L

}
