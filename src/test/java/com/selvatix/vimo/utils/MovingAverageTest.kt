/*
 * Checks that the calculator averages at most the last window of values, three here.
 */
package com.selvatix.vimo.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class MovingAverageTest {
    @Test
    fun averagesOnlyTheLastWindowOfValues() {
        val calculator = MovingAverageCalculator(3)
        assertEquals(40L, calculator.getMovingAverage(40L))
        // Before the window fills, the average covers only the values seen so far: (40 + 60) / 2 =
        // 50, then (40 + 60 + 80) / 3 = 60.
        assertEquals(50L, calculator.getMovingAverage(60L))
        assertEquals(60L, calculator.getMovingAverage(80L))
        // 40 leaves the window: (60 + 80 + 100) / 3
        assertEquals(80L, calculator.getMovingAverage(100L))
    }
}
