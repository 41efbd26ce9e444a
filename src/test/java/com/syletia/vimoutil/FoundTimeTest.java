/*
 * Covers the capitalised static CMTime and CMTimeRange API. It checks add, subtract and compare
 * across different timescales, half-open ranges and their plist array form, pixel snapping in
 * TimePixelConverter, and hashing. It also checks TimeConvert's text, where rounding to a whole
 * second carries into the next minute or hour.
 */
package com.syletia.vimoutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dd.plist.NSArray;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.CMTimeRangeUtil;
import com.syletia.vimoutil.time.TimeConvert;

import org.junit.Test;

/** Time and range arithmetic of the older static API, and time / pixel conversion. */
public class FoundTimeTest {
    @Test
    public void arithmeticAcrossTimescales() {
        CMTime oneSecAt30 = CMTime.New(30, 30);
        CMTime halfSec = CMTime.NewWithSeconds(0.5, 1_000_000L);
        // 30/30 is 1 s and the other value is 0.5 s at microsecond scale, so the sum is 1.5 s, or
        // 1,500,000 µs.
        CMTime sum = CMTime.Add(oneSecAt30, halfSec);
        assertEquals(1.5, sum.getSeconds(), 1e-9);
        assertEquals(1_500_000L, sum.getMicroseconds());
        assertEquals(1, CMTime.Compare(oneSecAt30, halfSec));
        assertEquals(0, CMTime.Compare(CMTime.Sub(sum, halfSec), oneSecAt30));
        // 1/3 s at timescale 3 is truncated to whole microseconds.
        assertEquals(333_333L, CMTime.New(1, 3).getMicroseconds());
    }

    @Test
    public void rangeEndIsExclusiveAndRoundTripsThroughPlist() {
        CMTimeRange range = CMTimeRange.MakeFromTo(CMTime.NewWithSeconds(1.0, 1_000_000L), CMTime.NewWithSeconds(3.0, 1_000_000L));
        assertTrue(range.containsTime(CMTime.NewWithSeconds(1.0, 1_000_000L)));
        assertFalse(range.containsTime(range.getEnd()));
        assertFalse(CMTimeRange.kInvalidRange().isValid());

        NSArray array = CMTimeRangeUtil.timeRangeToArray(range);
        CMTimeRange back = CMTimeRangeUtil.arrayToTimeRange(array);
        assertEquals(range.start, back.start);
        assertEquals(range.duration, back.duration);
    }

    @Test
    public void pixelTimesStayOnTheirPixel() {
        TimePixelConverter converter = TimePixelConverter.shared();
        converter.setPixelsPerSec(100f);
        // 1.234 s is on pixel 123, which starts at 1.23 s and ends just before 1.24 s.
        CMTime aligned = converter.pixelAlignedTime(CMTime.NewWithSeconds(1.234, 1_000_000L));
        assertEquals(1.23, aligned.getSeconds(), 1e-6);
        CMTime last = converter.pixelToLastTime(123f);
        // The last time of pixel 123 is one microsecond before 1.24 s. Taking the floor of
        // timeToPixel maps it back to pixel 123, not 124.
        assertEquals(1_239_999L, last.getMicroseconds());
        assertEquals(123, (int) Math.floor(converter.timeToPixel(last)));
    }

    @Test
    public void millisecondTimesAreExactAndHashLikeEquals() {
        // 1001 ms is 1_001_000 µs, not one less.
        assertEquals(1_001_000L, CMTime.NewWithMilliSeconds(1001).getMicroseconds());
        java.util.Set<CMTime> set = new java.util.HashSet<>();
        set.add(CMTime.New(30, 30));
        // 30/30 and one second at microsecond scale are the same instant at different timescales.
        // The set lookup therefore needs equal times to have equal hash codes.
        assertTrue(set.contains(CMTime.NewWithSeconds(1.0, 1_000_000L)));
    }

    @Test
    public void roundedSecondsCarryIntoMinutes() {
        // 59.6 s rounds to 60 s, which is shown as 01:00 and not as 00:60.
        assertEquals("01:00", TimeConvert.timeToStringMMSS(59_600));
        // 3,599.6 s rounds to 3,600 s, which is one hour. Likewise, 61.5 s rounds to 62 s, which
        // is one minute and two seconds.
        assertEquals("1:00:00", TimeConvert.timeToStringHHMMSS(3_599_600));
        assertEquals("0:01:02", TimeConvert.timeToStringHHMMSS(61_500));
    }
}
