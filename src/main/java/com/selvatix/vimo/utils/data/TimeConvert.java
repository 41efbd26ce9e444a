package com.selvatix.vimo.utils.data;

/**
 * The older app name of com.syletia.vimoutil.time.TimeConvert, with the duration texts of the
 * older screens.
 */
public class TimeConvert extends com.syletia.vimoutil.time.TimeConvert {
    /** A duration in milliseconds as "mm:ss" (minutes do not wrap at an hour). */
    public static String convertDuration(long millis) {
        return com.syletia.vimoutil.time.TimeToString.timeToStringMMSS(millis);
    }

    /** A duration in milliseconds as whole minutes, at least 1 for any positive duration ("3 min"). */
    public static String convertMinDuration(long millis) {
        long minutes = millis / 60_000L;
        if (minutes == 0 && millis > 0) {
            minutes = 1;
        }
        return minutes + " min";
    }
}
