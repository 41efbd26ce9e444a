package com.syletia.vimoutil.time

import org.json.JSONArray

object CMTimeRangeUtil {
  /**
   * A null or malformed array yields kZeroRange() (start 0, duration 1 µs). The stack trace is
   * printed instead of the error being thrown.
   */
  fun jsonArrayToTimeRange(array: JSONArray?): CMTimeRange {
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

  /**
   * The layout [start, duration] matches the indices read by jsonArrayToTimeRange.
   */
  fun timeRangeToJsonArray(timeRange: CMTimeRange): JSONArray {
    return JSONArray().apply {
      put(CMTimeUtil.timeToJsonArray(timeRange.start))
      put(CMTimeUtil.timeToJsonArray(timeRange.duration))
    }
  }

}
