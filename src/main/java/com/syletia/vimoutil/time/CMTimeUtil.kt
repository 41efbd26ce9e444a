package com.syletia.vimoutil.time

import org.json.JSONArray

object CMTimeUtil {
  fun jsonArrayToTime(jsonArray: JSONArray?): CMTime {
    return jsonArray?.let {
      try {
        // The result is always converted to timescale 1_000_000. For valid times this resets flags
        // to Valid and epoch to 0.
        CMTime(jsonArray.getLong(0), jsonArray.getLong(1)).also {
          // Flags and epoch are optional entries. Without them the defaults are Valid and 0.
          if(jsonArray.length() > 2) {
            it.flags = jsonArray.getLong(2)
          }
          if(jsonArray.length() > 3) {
            it.epoch = jsonArray.getLong(3)
          }
        }.newWithTimescaleConverted(1000000L, CMTime.kCMTimeRoundingMethod_Default)
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    } ?: CMTime.kZero()
  }

  fun timeToJsonArray(time: CMTime): JSONArray {
    return JSONArray().also { jsonArray ->
      jsonArray.put(time.value)
      jsonArray.put(time.timescale)
      jsonArray.put(time.flags)
      jsonArray.put(time.epoch)
    }
  }
}
