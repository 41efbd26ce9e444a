/*
 * Sends a text attribute through representation() and back through the constructor that reads that
 * dictionary, and checks the default used when the text color key is absent.
 */
package com.syletia.vimomodule.VMTextEngine

import com.syletia.vimomodule.utils.ColorInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VMTextAttributeTest {
    @Test
    fun theStoredPlistFormLoadsBackWithItsColors() {
        val attr = VMTextAttribute()
        attr.mTextColor = ColorInfo(0xFF112233.toInt())
        // This is a pattern color rather than a plain one, so the round trip must also carry the
        // pattern's name.
        attr.mStrokeColor = ColorInfo(ColorInfo.TYPE_PATTERN, "pattern_dots")
        attr.mStrokeWidth = 2.5f
        attr.mIndex = 3

        val loaded = VMTextAttribute(attr.representation())

        assertEquals(attr.mTextColor, loaded.mTextColor)
        assertEquals("pattern_dots", loaded.mStrokeColor.patternName)
        assertEquals(2.5f, loaded.mStrokeWidth, 0f)
        assertEquals(3, loaded.mIndex)
    }

    @Test
    fun aColorMissingFromTheStoredFormFallsBackToItsDefault() {
        val dic = VMTextAttribute().representation()
        // Removing the key by its constant mimics a stored form that never had a text color.
        dic.remove(VMTextAttribute.kTEXT_ATTR_TEXT_COLOR)

        assertEquals(ColorInfo.BLACK(), VMTextAttribute(dic).mTextColor)
    }
}
