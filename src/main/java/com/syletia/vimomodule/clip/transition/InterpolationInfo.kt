package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.interpolation.CGInterpolation

/**
 * The curve the tracks of a transition unit are eased with: a CGInterpolation formula (TYPE_*)
 * and easing mode (EASE_*).
 */
data class InterpolationInfo(
    var type: Int = CGInterpolation.TYPE_LINEAR,
    var easingMode: Int = CGInterpolation.EASE_IN_OUT
)
