package com.syletia.vimomodule.renderer.input_data

/**
 * One main clip: an overlay render info drawn full frame over its background, plus the
 * transition units that place it.
 */
class ClipRenderInfo : OverlayDecoRenderInfo() {
    var transitionOption: TransitionApplyOption? = null
}
