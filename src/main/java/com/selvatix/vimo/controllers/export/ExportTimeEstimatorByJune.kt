package com.selvatix.vimo.controllers.export

/**
 * Estimates the time an export has left from the rate its progress has moved so far. The first
 * call only marks the starting point; later calls give the remaining milliseconds, or 0 while
 * progress has not moved since that point.
 */
class ExportTimeEstimatorByJune {

    private var startTimeMs: Long = -1L
    private var startProgress: Float = 0f

    /** progress runs from 0 to 1. */
    fun estimateByTime(progress: Float): Long {
        val now = System.currentTimeMillis()
        if (startTimeMs < 0L) {
            startTimeMs = now
            startProgress = progress
            return 0L
        }

        val progressed = progress - startProgress
        if (progressed <= 0f) {
            return 0L
        }

        val elapsed = now - startTimeMs
        return (elapsed * (1f - progress) / progressed).toLong()
    }
}
