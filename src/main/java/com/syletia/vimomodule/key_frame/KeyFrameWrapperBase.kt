package com.syletia.vimomodule.key_frame

import com.syletia.vimoutil.time.CMTime

open class KeyFrameWrapperBase {
    /**
     * Only the constructors assign this.
     */
    var keyFrame = KeyFrame()
        private set

    var interEasing: Int
        get() = this.keyFrame.interEasing
        set(value) {
            this.keyFrame.interEasing = value
        }

    var interFormula: Int
        get() = this.keyFrame.interFormula
        set(value) {
            this.keyFrame.interFormula = value
        }

    /**
     * Both the getter and the setter copy, so a caller's `CMTime` is never shared with the wrapped
     * frame.
     */
    var time: CMTime
        get() = this.keyFrame.time.copy()
        set(value) {
            this.keyFrame.time = value.copy()
        }

    constructor(time: CMTime = CMTime.kZero()) {
        // simple key frame
        var simpleKeyFrame = KeyFrame()
        simpleKeyFrame.time = time.copy()
        this.keyFrame = simpleKeyFrame
    }

    // Copy Constructor
    constructor(otherWrapper: KeyFrameWrapperBase) : this(otherWrapper.keyFrame.copy())

    /**
     * The copy constructor reaches this with an already-copied frame. A direct call stores
     * `otherFrame` itself, so changes to it show through this wrapper.
     */
    constructor(otherFrame: KeyFrame) {
        this.keyFrame = otherFrame
    }

    override fun equals(other: Any?): Boolean {
        // Either a wrapper or a bare `KeyFrame` is accepted, and only the wrapped frames are
        // compared.
        val otherFrame = when (other) {
            is KeyFrameWrapperBase -> {
                other.keyFrame
            }
            is KeyFrame -> { // can compare with simple key frame directly
                other
            }
            else ->
                return false
        }

        // compare each field of simple key frame
        return this.keyFrame == otherFrame
    }

    override fun toString(): String {
        // to log the content of KeyFrame. (하나의 키프레임의 내용을 로깅하기 위한 용도)
        return keyFrame.toString()
    }
}
