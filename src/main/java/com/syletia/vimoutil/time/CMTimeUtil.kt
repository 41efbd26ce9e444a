/*
 * Serialises a CMTime as [value, timescale, flags, epoch], either as a JSON array or as a
 * property-list NSArray. Both readers need the first two entries and apply flags and epoch only
 * when present. Any failure gives kZero(). The JSON reader also rescales a valid time to
 * microseconds, while the property-list reader keeps the stored timescale.
 */
package com.syletia.vimoutil.time

import com.dd.plist.NSArray
import com.dd.plist.NSNumber
import org.json.JSONArray

object CMTimeUtil {
  @JvmStatic
  fun jsonArrayToTime(jsonArray: JSONArray?): CMTime {
    return jsonArray?.let {
      try {
        // After reading, a valid time is rescaled with the default rounding: [1, 30] becomes
        // 33333.33..., which rounds to 33333 at 1_000_000; a time whose stored flags lack the
        // Valid bit comes back as an unscaled copy.
        CMTime(jsonArray.getLong(0), jsonArray.getLong(1)).also {
          if(jsonArray.length() > 2) {
            it.flags = jsonArray.getLong(2)
          }
          if(jsonArray.length() > 3) {
            it.epoch = jsonArray.getLong(3)
          }
        }.newWithTimescaleConverted(CMTime.DEFAULT_TIMESCALE, CMTime.kCMTimeRoundingMethod_Default)
      } catch (e: Exception) {
        // A failure such as a missing index or a non-numeric entry is printed, and the ?: turns
        // the null into kZero().
        e.printStackTrace()
        null
      }
    } ?: CMTime.kZero()
  }

  @JvmStatic
  fun timeToJsonArray(time: CMTime): JSONArray {
    return JSONArray().also { jsonArray ->
      jsonArray.put(time.value)
      jsonArray.put(time.timescale)
      jsonArray.put(time.flags)
      jsonArray.put(time.epoch)
    }
  }

  /** The property-list form [value, timescale, flags, epoch], the layout of timeToJsonArray. */
  @JvmStatic
  fun timeToArray(time: CMTime): NSArray {
    val array = NSArray(4)
    array.setValue(0, NSNumber(time.value))
    array.setValue(1, NSNumber(time.timescale))
    array.setValue(2, NSNumber(time.flags))
    array.setValue(3, NSNumber(time.epoch))
    return array
  }

  /** Reads what timeToArray wrote; a null or short array gives kZero(). */
  @JvmStatic
  fun arrayToTime(array: NSArray?): CMTime {
    if (array == null || array.count() < 2) return CMTime.kZero()
    return try {
      // A non-NSNumber entry throws ClassCastException, which the catch turns into kZero().
      val time = CMTime((array.objectAtIndex(0) as NSNumber).longValue(), (array.objectAtIndex(1) as NSNumber).longValue())
      if (array.count() > 2) time.flags = (array.objectAtIndex(2) as NSNumber).longValue()
      if (array.count() > 3) time.epoch = (array.objectAtIndex(3) as NSNumber).longValue()
      time
    } catch (e: Exception) {
      e.printStackTrace()
      CMTime.kZero()
    }
  }
}
