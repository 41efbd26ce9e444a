/*
 * Converts time ranges to and from the two-element form [start, duration], as JSON arrays or as
 * property-list NSArrays, with each element handled by CMTimeUtil. The readers fall back to
 * kZeroRange() on input they cannot read. Times read back from JSON come back converted to
 * microseconds, while times read from property lists keep their stored timescale.
 */
package com.syletia.vimoutil.time

import com.dd.plist.NSArray
import org.json.JSONArray

object CMTimeRangeUtil {
  @JvmStatic
  fun jsonArrayToTimeRange(array: JSONArray?): CMTimeRange {
    // A null array, a missing index or a non-array element is printed and gives kZeroRange().
    return array?.let {
      try {
        CMTimeRange(
                CMTimeUtil.jsonArrayToTime(array.getJSONArray(0)),
                CMTimeUtil.jsonArrayToTime(array.getJSONArray(1))
        )
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    } ?: CMTimeRange.kZeroRange()
  }

  @JvmStatic
  fun timeRangeToJsonArray(timeRange: CMTimeRange): JSONArray {
    return JSONArray().apply {
      put(CMTimeUtil.timeToJsonArray(timeRange.start))
      put(CMTimeUtil.timeToJsonArray(timeRange.duration))
    }
  }

  /** The property-list form [start, duration], each written by CMTimeUtil.timeToArray. */
  @JvmStatic
  fun timeRangeToArray(timeRange: CMTimeRange): NSArray {
    val array = NSArray(2)
    array.setValue(0, CMTimeUtil.timeToArray(timeRange.start))
    array.setValue(1, CMTimeUtil.timeToArray(timeRange.duration))
    return array
  }

  /** Reads what timeRangeToArray wrote; a null or short array gives kZeroRange(). */
  @JvmStatic
  fun arrayToTimeRange(array: NSArray?): CMTimeRange {
    if (array == null || array.count() < 2) return CMTimeRange.kZeroRange()
    // An element that is not an NSArray becomes null here, and arrayToTime turns it into kZero().
    return CMTimeRange(
      CMTimeUtil.arrayToTime(array.objectAtIndex(0) as? NSArray),
      CMTimeUtil.arrayToTime(array.objectAtIndex(1) as? NSArray)
    )
  }
}
