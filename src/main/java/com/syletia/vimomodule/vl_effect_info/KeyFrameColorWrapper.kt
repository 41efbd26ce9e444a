/*
 * Stores a colour's four channels as separate named float values on one key frame and reads them
 * back as an array.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameWrapperBase

/**
 * A key frame holding one colour as r, g, b, a floats in 0..1.
 */
class KeyFrameColorWrapper(otherFrame: KeyFrame) : KeyFrameWrapperBase(otherFrame) {
    companion object {
        const val kVALUE_NAME_RED = "r"
        const val kVALUE_NAME_GREEN = "g"
        const val kVALUE_NAME_BLUE = "b"
        const val kVALUE_NAME_ALPHA = "a"
    }

    fun setRGBA(red: Float, green: Float, blue: Float, alpha: Float) {
        keyFrame.put(kVALUE_NAME_RED, red)
        keyFrame.put(kVALUE_NAME_GREEN, green)
        keyFrame.put(kVALUE_NAME_BLUE, blue)
        keyFrame.put(kVALUE_NAME_ALPHA, alpha)
    }

    /**
     * Returns a new array in r, g, b, a order, read from the key frame at the time of the call.
     */
    fun asFloatArray() = floatArrayOf(
        keyFrame[kVALUE_NAME_RED], keyFrame[kVALUE_NAME_GREEN],
        keyFrame[kVALUE_NAME_BLUE], keyFrame[kVALUE_NAME_ALPHA]
    )
}
