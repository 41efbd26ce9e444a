package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

/**
 * A key of one transition track: its time (0..1 over the transition) and, in each subclass, the
 * value at that time. Each subclass has a copy constructor, as TransitionUnit.copy uses.
 */
open class TransitionValue(var time: Float)

class TransitionCropRect(time: Float, var rect: CGRect) : TransitionValue(time) {
    constructor(other: TransitionCropRect) : this(other.time, other.rect.copy())
}

class TransitionRotate(time: Float, var angle: Float) : TransitionValue(time) {
    constructor(other: TransitionRotate) : this(other.time, other.angle)
}

class TransitionScale(time: Float, var scale: CGSize) : TransitionValue(time) {
    constructor(other: TransitionScale) : this(other.time, other.scale.copy())
}

class TransitionTranslate(time: Float, var offset: CGPoint) : TransitionValue(time) {
    constructor(other: TransitionTranslate) : this(other.time, other.offset.copy())
}

class TransitionOpacity(time: Float, var opacity: Float) : TransitionValue(time) {
    constructor(other: TransitionOpacity) : this(other.time, other.opacity)
}

class TransitionBlur(time: Float, var sigma: Float) : TransitionValue(time) {
    constructor(other: TransitionBlur) : this(other.time, other.sigma)
}

class TransitionMotionBlur(time: Float, var offset: CGPoint) : TransitionValue(time) {
    constructor(other: TransitionMotionBlur) : this(other.time, other.offset.copy())
}
