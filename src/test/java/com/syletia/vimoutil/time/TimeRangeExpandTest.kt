package com.syletia.vimoutil.time

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TimeRangeExpandTest {
    @Test
    fun negativeAmountPullsBothEndsIn() {
        // The clip menu's split check: a 2 s clip at 1 s with a 0.5 s minimum keeps 1.5 .. 2.5 s.
        val range = CMTimeRange(CMTime.newWithSeconds(1.0), CMTime.newWithSeconds(2.0))
        val inner = range.copy().expandBoth(CMTime.newWithSeconds(0.5).times(-1.0))
        assertEquals(1.5, inner.start.seconds, 1e-6)
        assertEquals(1.0, inner.duration.seconds, 1e-6)
        assertTrue(inner.containsTime(CMTime.newWithSeconds(2.0)))
        assertFalse(inner.containsTime(CMTime.newWithSeconds(1.2)))
        // copy() kept the original as it was
        assertEquals(2.0, range.duration.seconds, 1e-6)
    }
}
