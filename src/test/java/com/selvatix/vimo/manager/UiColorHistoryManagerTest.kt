/*
 * Drives ColorHistoryManager through its static calls and checks the lists it returns. The first
 * test adds red, green and red again, and expects red at the front with a single copy. It then
 * adds MAX_COUNT new colours, which should fill the list and push red out. The second test adds
 * two gradients that share their colours and positions but differ in the middle stop, and expects
 * both to be kept, newest first.
 */
package com.selvatix.vimo.manager

import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.GradientInfo
import com.syletia.vimoutil.util.CGPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The colour history lists the most recently used colour first, holds each colour once and keeps
 * no more than its limit.
 */
@RunWith(RobolectricTestRunner::class)
class UiColorHistoryManagerTest {
    @Test
    fun recentColourComesFirstOnceAndTheOldestFallOff() {
        val red = ColorInfo(0xFFFF0000.toInt())
        val green = ColorInfo(0xFF00FF00.toInt())
        ColorHistoryManager.addColorItem(red)
        ColorHistoryManager.addColorItem(green)
        ColorHistoryManager.addColorItem(red)

        assertEquals(red, ColorHistoryManager.getColorList()[0])
        assertEquals(green, ColorHistoryManager.getColorList()[1])
        assertEquals(1, ColorHistoryManager.getColorList().count { it == red })

        // Each new colour is opaque black with i in its low bits, for example 0xFF000001 for i =
        // 1, so all of them differ from red and green.
        for (i in 1..ColorHistoryManager.MAX_COUNT) {
            ColorHistoryManager.addColorItem(ColorInfo(0xFF000000.toInt() or i))
        }
        val list = ColorHistoryManager.getColorList()
        assertEquals(ColorHistoryManager.MAX_COUNT, list.size)
        // The last colour added, with i = MAX_COUNT, is the newest and so comes first.
        assertEquals(ColorInfo(0xFF000000.toInt() or ColorHistoryManager.MAX_COUNT), list[0])
        assertEquals(false, list.contains(red))
    }

    @Test
    fun gradientsThatDifferOnlyInTheirStopsAreBothKept() {
        fun gradient(mid: Float) = ColorInfo(GradientInfo(GradientInfo.TYPE_LINEAR).apply {
            colors = mutableListOf(0xFFFF0000.toInt(), 0xFF00FF00.toInt(), 0xFF0000FF.toInt())
            locations = mutableListOf(0f, mid, 1f)
            positions = mutableListOf(CGPoint(0.5f, 0f), CGPoint(0.5f, 1f))
        })
        ColorHistoryManager.addColorItem(gradient(0.2f))
        ColorHistoryManager.addColorItem(gradient(0.8f))

        val list = ColorHistoryManager.getGradientList()
        // Only the first two entries are compared, because the gradient list may hold other
        // entries after them.
        assertEquals(listOf(gradient(0.8f), gradient(0.2f)), list.take(2))
    }
}
