package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameWrapperBase
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGSize

/**
 * A key frame holding one (x, y) pair, read as a point or as a size. It wraps the frame itself,
 * so setXY changes the frame it was made from.
 */
class KeyFrameXYWrapper(otherFrame: KeyFrame) : KeyFrameWrapperBase(otherFrame) {
    companion object {
        const val kVALUE_NAME_X = "x"
        const val kVALUE_NAME_Y = "y"
    }

    val x: Float
        get() = keyFrame[kVALUE_NAME_X]

    val y: Float
        get() = keyFrame[kVALUE_NAME_Y]

    fun setXY(x: Float, y: Float) {
        keyFrame.put(kVALUE_NAME_X, x)
        keyFrame.put(kVALUE_NAME_Y, y)
    }

    fun asCGPoint() = CGPoint(x, y)

    fun asCGSize() = CGSize(x, y)
}
