/*
 * Stores a rectangle's origin and size as four named float values on one key frame and reads them
 * back as a CGRect.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameWrapperBase
import com.syletia.vimoutil.util.CGRect

/**
 * A key frame holding one rect (x, y, width, height) in normalized coordinates, such as a crop.
 */
class KeyFrameRectWrapper(otherFrame: KeyFrame) : KeyFrameWrapperBase(otherFrame) {
    companion object {
        const val kVALUE_NAME_X = "x"
        const val kVALUE_NAME_Y = "y"
        const val kVALUE_NAME_WIDTH = "w"
        const val kVALUE_NAME_HEIGHT = "h"
    }

    fun setRect(x: Float, y: Float, width: Float, height: Float) {
        keyFrame.put(kVALUE_NAME_X, x)
        keyFrame.put(kVALUE_NAME_Y, y)
        keyFrame.put(kVALUE_NAME_WIDTH, width)
        keyFrame.put(kVALUE_NAME_HEIGHT, height)
    }

    /**
     * Builds a new CGRect on each call from x, y, w and h as they stand, so it reflects the latest
     * setRect.
     */
    fun asCGRect() = CGRect(
        keyFrame[kVALUE_NAME_X], keyFrame[kVALUE_NAME_Y],
        keyFrame[kVALUE_NAME_WIDTH], keyFrame[kVALUE_NAME_HEIGHT]
    )
}
