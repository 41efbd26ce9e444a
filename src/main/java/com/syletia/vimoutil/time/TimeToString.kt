/*
 * Formats durations as clock strings. One function takes microseconds and a frame rate and goes
 * through TimeComps; the others take milliseconds and split them by plain division. The HHMMSS
 * forms show hours only when they are non-zero, while the MMSS forms let minutes run past 59.
 */
package com.syletia.vimoutil.time

object TimeToString {

    /**
     * Returns a padded String below 10, otherwise the Long itself; string templates print either,
     * and values of 100 or more print in full.
     */
    private fun to2DigitStr(value: Long) = if (value < 10) "0$value" else value
    private fun to3DigitStr(value: Long) = if (value < 10) "00$value" else if (value < 100) "0$value" else value

    private const val MILLIS_HOUR = 3_600_000L
    private const val MILLIS_MIN = 60_000L
    private const val MILLIS_SEC = 1_000L

    @JvmStatic
    fun timeMicroToStringHHMMSSFF(micros: Long, fps: Long): Pair<String, String> {
        val timeComps = TimeComps(micros, fps)
        val str: String = if (timeComps.hour > 0)
            "${to2DigitStr(timeComps.hour)}:${to2DigitStr(timeComps.min)}:${to2DigitStr(timeComps.sec)}"
        else
            "${to2DigitStr(timeComps.min)}:${to2DigitStr(timeComps.sec)}"
        // The frame number comes back separately, padded, so frame 5 gives "05".
        return Pair(str, to2DigitStr(timeComps.ff).toString())
    }

    @JvmStatic
    fun timeToStringHHMMSS(millis: Long): String {
        val hours = millis / MILLIS_HOUR
        val min = (millis % MILLIS_HOUR) / MILLIS_MIN
        val sec = (millis % MILLIS_MIN) / MILLIS_SEC
        // 3_725_000 ms gives "01:02:05"; anything under an hour drops the hour field, as in
        // "02:05".
        return if (hours > 0) "${to2DigitStr(hours)}:${to2DigitStr(min)}:${to2DigitStr(sec)}"
        else "${to2DigitStr(min)}:${to2DigitStr(sec)}"
    }

    @JvmStatic
    fun timeToStringHHMMSS_SSS(millis: Long): String {
        val hours = millis / MILLIS_HOUR
        val min = (millis % MILLIS_HOUR) / MILLIS_MIN
        val sec = (millis % MILLIS_MIN) / MILLIS_SEC
        val millis2 = millis % MILLIS_SEC
        // Hours are always shown here, and a comma goes before three-digit millis: 5_007 ms gives
        // "00:00:05,007".
        return "${to2DigitStr(hours)}:${to2DigitStr(min)}:${to2DigitStr(sec)},${to3DigitStr(millis2)}"
    }

    @JvmStatic
    fun timeToStringMMSS(millis: Long): String {
        // Minutes are not wrapped into hours: 3_725_000 ms gives "62:05".
        val min = (millis / MILLIS_MIN)
        val sec = (millis % MILLIS_MIN) / MILLIS_SEC
        return "${to2DigitStr(min)}:${to2DigitStr(sec)}"
    }

    @JvmStatic
    fun timeToStringMMSS_S(millis: Long): String {
        val min = (millis / MILLIS_MIN)
        val sec = (millis % MILLIS_MIN) / MILLIS_SEC
        // This is a single digit of tenths of a second: 1_250 ms gives "00:01.2".
        val tenMillis = (millis % MILLIS_SEC) / 100
        return "${to2DigitStr(min)}:${to2DigitStr(sec)}.$tenMillis"
    }

    /** The older name of timeToStringMMSS. */
    @JvmStatic
    fun millisToStringMMSS(millis: Long): String = timeToStringMMSS(millis)
}
