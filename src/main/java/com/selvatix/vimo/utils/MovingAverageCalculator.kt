package com.selvatix.vimo.utils

import java.util.ArrayDeque

/**
 * The average of the last windowSize values given to getMovingAverage (fewer at the start).
 */
class MovingAverageCalculator(private val windowSize: Int) {
    private val values = ArrayDeque<Long>()
    private var sum = 0L

    /**
     * Adds value to the window, dropping the oldest one when the window is full, and returns the
     * average of the values in it.
     */
    fun getMovingAverage(value: Long): Long {
        values.addLast(value)
        sum += value
        if (values.size > windowSize) {
            sum -= values.removeFirst()
        }
        return sum / values.size
    }
}
