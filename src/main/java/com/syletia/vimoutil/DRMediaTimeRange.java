/*
 * Holds a media time span as a start and a duration, in the same unit as each other, and converts
 * it to and from a "start,duration" text form.
 */
package com.syletia.vimoutil;

public class DRMediaTimeRange {
    public long start = 0;
    public long duration = 0;
    private static final String mDelimiter = ",";

    public DRMediaTimeRange() {
        start = 0;
        duration = 0;
    }

    public DRMediaTimeRange(long s, long d) {
        start = s;
        // Negative durations become zero; e.g. (100, -5) gives start 100 and duration 0.
        duration = Math.max(0, d);
    }

    public DRMediaTimeRange(DRMediaTimeRange range) {
        start = range.start;
        duration = Math.max(0, range.duration);
    }

    public DRMediaTimeRange(String timeRangeString) {
        // Expects the form toString produces; e.g. "100,250" gives start 100, duration 250 and
        // end() 350.
        String[] s = timeRangeString.split(mDelimiter);
        start = Long.parseLong(s[0]);
        duration = Long.parseLong(s[1]);
    }

    public long end() {
        return (start + duration);
    }

    @Override
    public String toString() {
        return ((start) + mDelimiter + (duration));
    }
}
