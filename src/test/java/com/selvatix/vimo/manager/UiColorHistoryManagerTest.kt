package com.selvatix.vimo.manager

import com.syletia.vimomodule.utils.ColorInfo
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

        for (i in 1..ColorHistoryManager.MAX_COUNT) {
            ColorHistoryManager.addColorItem(ColorInfo(0xFF000000.toInt() or i))
        }
        val list = ColorHistoryManager.getColorList()
        assertEquals(ColorHistoryManager.MAX_COUNT, list.size)
        assertEquals(ColorInfo(0xFF000000.toInt() or ColorHistoryManager.MAX_COUNT), list[0])
        assertEquals(false, list.contains(red))
    }
}
