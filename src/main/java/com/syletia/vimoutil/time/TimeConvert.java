/*
 * Converts millisecond times into timeline pixel offsets, fade alpha values and clock-style
 * strings. The H:MM:SS and MM:SS formatters round to the nearest second by adding 500 ms first,
 * while the variants ending in tenths of a second truncate instead. The String overload parses its
 * input and hands it to the long formatter, falling back to the zero string on bad input. All
 * methods are static and keep no state.
 */
package com.syletia.vimoutil.time;

/*
time conversion between milliseconds and other type of time
 */
public class TimeConvert {
    /**
     * Each time is split into hours, minutes and seconds by dividing by these units and taking
     * remainders.
     */
    private static final long MILLIS = 1000;			// millisec/sec
    private static final long MILLIS_MIN = MILLIS * 60; // millisec/min
    private static final long MILLIS_HOUR = MILLIS_MIN * 60; // millisec/hour

    /**
     * Computes pixel / pixelPerSeconds * duration in float and truncates; e.g. pixel 50,
     * pixelPerSeconds 100, duration 2000 gives 1000.
     */
    public static long PixelToTimaAtDuration(int pixel, long duration, int pixelPerSeconds) {
        return (long) (((float) pixel / ((float) pixelPerSeconds)) * (float) duration);
    }

    /**
     * Computes time / duration * pixelPerSeconds in float and truncates; e.g. time 1000, duration
     * 2000, pixelPerSeconds 100 gives 50.
     */
    public static int TimeToPixelAtDuration(long time, long duration, int pixelPerSeconds) {
        return (int) (((float) time / ((float) duration)) * (float) pixelPerSeconds);
    }

    // fade in: return alpha value from 0 to 1 at given amount of time
    public static float fadeInAlphaFromTime(long time, long fadeInDuration) {
        // The ratio is not clamped; e.g. time 250 of 1000 gives 0.25, and a time past the duration
        // gives more than 1.
        return (float) time / (float) fadeInDuration;
    }

    // fade out: return alpha value from 1 to 0 at given amount of time
    public static float fadeOutAlphaFromTime(long time, long fadeOutDuration) {
        // e.g. time 250 of 1000 gives 0.75.
        return 1 - (float) time / (float) fadeOutDuration;
    }

    // convert time to string(String) as (h:mm:ss)
    public static String timeToStringHHMMSS(long time) {

		/* init check */
        if (time == 0) return "0:00:00";

        // Adding 500 ms before splitting rounds to the nearest second; e.g. 3,599,600 ms becomes
        // 3,600,100 and prints as 1:00:00.
        long h = (time + 500) / MILLIS_HOUR;
        long m = ((time + 500) % MILLIS_HOUR) / MILLIS_MIN;
        long s = ((time + 500) % MILLIS_MIN) / MILLIS;

        String displayString = null;
        String hour = String.valueOf(h);
        String minute = null;
        String second = null;

        // Minutes and seconds are zero-padded to two digits, while hours are printed without
        // padding.
        if (m == 0) {
            minute = "00";
        } else {
            if (m < 10) {
                minute = String.valueOf(0) + String.valueOf(m);
            } else
                minute = String.valueOf(m);
        }

        if (s == 0) {
            second = "00";

        } else {
            if (s < 10) {
                second = String.valueOf(0) + String.valueOf(s);
            } else
                second = String.valueOf(s);
        }


        if (h > 0) {
            displayString = hour + ":" + minute + ":" + second;
        } else {
            displayString = String.valueOf(0) + ":" + minute + ":" + second;
        }

        return displayString;
    }

    // String -> HH:MM:SS format
    public static String timeToStringHHMMSS(String str) {
        // Returned for null, empty or non-numeric input, and it matches the long overload's output
        // for zero.
        String displayString = "0:00:00";

        if (str == null || str.length() == 0 || str.compareTo("") == 0)
            return displayString;

        long time = 0;

        try {
            // A parse failure prints its stack trace and returns the zero string instead of
            // throwing.
            time = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return displayString;
        }

        return timeToStringHHMMSS(time);
    }

    // convert time to string(String) as (h:mm:ss.s)
    public static String timeToStringHHMMSS_S(long time) {
        StringBuilder str = new StringBuilder();

		/* init check */
        if (time == 0) return "0:00:00.0";

        // Truncates rather than rounds, unlike timeToStringHHMMSS, so a shown second is only
        // reached once the time gets there.
        long h = time / MILLIS_HOUR;
        long m = (time % MILLIS_HOUR) / MILLIS_MIN;
        long s = (time % MILLIS_MIN) / MILLIS;
        // Tenths of a second, a single digit from 0 to 9; e.g. 61,789 ms prints as 0:01:01.7.
        long ms = (time % MILLIS) / 100;

        if (h > 0) {
            str.append(h);
        } else {
            str.append("0");
        }

        str.append(":");

        if (m == 0) {
            str.append("00");
        } else {
            if (m < 10) {
                str.append("0");
                str.append(m);
            } else {
                str.append(m);
            }
        }

        str.append(":");

        if (s == 0) {
            str.append("00");
        } else {
            if (s < 10) {
                str.append("0");
                str.append(s);
            } else {
                str.append(s);
            }
        }

        str.append(".");

        str.append(ms);

        return str.toString();
    }

    // convert time to string(String) as (mm:ss)
    public static String timeToStringMMSS(long time) {

		/* init check */
        if (time == 0) return "00:00";

        // Rounded to the nearest second, and minutes do not wrap at 60; e.g. 3,725,000 ms prints
        // as 62:05.
        long m = (time + 500) / MILLIS_MIN;
        long s = ((time + 500) % MILLIS_MIN) / MILLIS;

        String displayString = null;
        String minute = null;
        String second = null;

        if (m == 0) {
            minute = "00";
        } else {
            if (m < 10) {
                minute = String.valueOf(0) + String.valueOf(m);
            } else
                minute = String.valueOf(m);
        }

        if (s == 0) {
            second = "00";

        } else {
            if (s < 10) {
                second = String.valueOf(0) + String.valueOf(s);
            } else
                second = String.valueOf(s);
        }


        displayString = minute + ":" + second;

        return displayString;
    }

    // convert time to string(String) as (mm:ss.s)
    public static String timeToStringMMSS_S(long time) {
        StringBuilder str = new StringBuilder();

		/* init check */
        if (time == 0) return "00:00.0";

        // Truncated like timeToStringHHMMSS_S; e.g. 125,450 ms gives m 2, s 5 and ms 4, printed as
        // 02:05.4.
        long m = time / MILLIS_MIN;
        long s = (time % MILLIS_MIN) / MILLIS;
        long ms = (time % MILLIS) / 100;


        if (m == 0) {
            str.append("00");
        } else {
            if (m < 10) {
                str.append("0");
                str.append(m);
            } else {
                str.append(m);
            }
        }

        str.append(":");

        if (s == 0) {
            str.append("00");
        } else {
            if (s < 10) {
                str.append("0");
                str.append(s);
            } else {
                str.append(s);
            }
        }

        str.append(".");

        str.append(ms);

        return str.toString();
    }
}
