package com.syletia.vimomodule.vl_media_framework

/**
 * Automatic gain control for a stereo float mix: the input scale maps 16-bit samples to ±1, the
 * output scale maps back, then the target level and the largest gain it may apply. The mixer
 * creates one per pass.
 */
class AGCStereo(
    val inputScale: Float,
    val outputScale: Float,
    val targetLevel: Float,
    val maxGain: Float
)
