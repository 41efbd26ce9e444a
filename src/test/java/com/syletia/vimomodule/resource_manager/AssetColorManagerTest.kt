/*
 * Checks that ColorManager2.setup, given the Robolectric application, loads palette colours,
 * pattern items and gradients. Lookups by index or by name should then return those entries.
 */
package com.syletia.vimomodule.resource_manager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssetColorManagerTest {
    @Test
    fun setupReadsThePalettePatternsAndGradientsFromTheAssets() {
        ColorManager2.setup(RuntimeEnvironment.getApplication())

        assertEquals(0xFFDE413A.toInt(), ColorManager2.getPaletteMainColorAt(0).argb)
        assertEquals(0xFFB84A61.toInt(), ColorManager2.getPaletteDetailColorAt(0, 1).argb)
        assertEquals("color/pattern/pattern_dots.png", ColorManager2.getPatternItemWithName("pattern_dots")!!.patternPath)
        assertEquals("pattern_dots", ColorManager2.getDefaultPatternColorInfo().patternName)
        // The gradient named gradient_sea is expected to be radial, with exactly these two colour
        // stops in this order.
        val gradient = ColorManager2.getGradientItemWithName("gradient_sea")!!.getColorValue().gradientInfo
        assertTrue(gradient.isRadial)
        assertEquals(listOf(0xFF1ABC9C.toInt(), 0xFF2C3E50.toInt()), gradient.colors)
    }
}
