package com.syletia.vimomodule.key_frame

import com.syletia.vimoutil.time.CMTime

/**
 * A key frame of one float, stored under KeyFrameDefs.KEY_FRAME_SINGLE_FLOAT_VALUE ("v"): the layers
 * opacity, blur, volume, intensity, value and feather (DecoKeyFrameSet).
 */
class KeyFrameWrapperSingleFloat : KeyFrameWrapperBase {

    var value: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_SINGLE_FLOAT_VALUE]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_SINGLE_FLOAT_VALUE, value) }

    constructor(time: CMTime, value: Float) : super(time) {
        this.value = value
    }

    constructor(otherFrame: KeyFrame) : super(otherFrame)
}
