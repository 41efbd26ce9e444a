/*
 * Checks the two crop-edge moves on a crop rect that spans x 0.2 to 0.8.
 */
package com.syletia.vimomodule.frame

import com.syletia.vimoutil.util.CGRect
import org.junit.Assert.assertEquals
import org.junit.Test

class EngineActionFrameOverlayTest {
    @Test
    fun cropLeftMovesTheLeftEdgeAndKeepsTheRightOne() {
        val frame = ActionFrameOverlay()
        frame.cropRect = CGRect(0.2f, 0f, 0.6f, 1f)
        // The left edge moves to 0.3 while the right edge stays at 0.8, so the width drops from
        // 0.6 to 0.5.
        frame.cropLeftTo(0.3f)
        assertEquals(0.3f, frame.cropRect.x, 1e-6f)
        assertEquals(0.5f, frame.cropRect.width, 1e-6f)
    }

    @Test
    fun cropLeftPastTheRightEdgeLeavesTheCropRect() {
        val frame = ActionFrameOverlay()
        frame.cropRect = CGRect(0.2f, 0f, 0.6f, 1f)
        // 0.9 lies past the right edge at 0.8, so the rect is left as it was.
        frame.cropLeftTo(0.9f)
        assertEquals(0.2f, frame.cropRect.x, 1e-6f)
        assertEquals(0.8f, frame.cropRect.maxX, 1e-6f)
    }

    @Test
    fun cropRightShrinksTheWidthByTheNewInset() {
        val frame = ActionFrameOverlay()
        frame.cropRect = CGRect(0.2f, 0f, 0.6f, 1f)
        // The argument is an inset from the right, so 1 - 0.3 puts the right edge at 0.7.
        frame.cropRightTo(0.3f)
        assertEquals(0.7f, frame.cropRect.maxX, 1e-6f)
    }
}
