package com.syletia.vimomodule.key_frame

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ColorAdjustResetTest {
    @Test
    fun resetMakesAnEditedAdjustmentTheIdentityAgain() {
        // The clip adjust submenu's reset button: a changed adjustment goes back to no change.
        val adjust = KeyFrameWrapperColorAdjust()
        adjust.brightness = 0.3f
        adjust.temperature = 6500f
        adjust.intensity = 40f
        assertFalse(adjust.isIdentity())

        adjust.reset()
        assertTrue(adjust.isIdentity())
        assertFalse(adjust.needApply)
    }
}
