package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

/**
 * The values of a transition unit sampled at one time (TransitionUnit.applicationAt). The
 * defaults are those of a unit without keys: full crop, no move, scale 1, no rotation, opaque.
 */
class TransitionUnitApplication(
    var cropRect: CGRect = CGRect(0f, 0f, 1f, 1f),
    var translate: CGPoint = CGPoint.kZero(),
    var scale: CGSize = CGSize(1f, 1f),
    var rotateAngle: Float = 0f,
    var opacity: Float = 1f,
    var blur: Float = 1f,
    var motionBlur: CGPoint = CGPoint.kZero(),
    var textureCompositionList: List<TransitionUnit.TextureComp> = listOf()
)
