package com.syletia.vimomodule.renderer.shaders

import com.syletia.vimomodule.renderer.textures.VMBaseTexture

/**
 * One pass of a separable Gaussian blur: sigma and radius in texels, direction the step between
 * taps in texture units, e.g. (1/width, 0) for the horizontal pass.
 */
class VLGLParams1InDirBlur @JvmOverloads constructor(
    inTex: VMBaseTexture? = null,
    var sigma: Float = 0.0f,
    var radius: Float = 0.0f,
    direction: FloatArray = floatArrayOf(0.0f, 0.0f),
    var alpha: Float = 1.0f
) : VLGLParams1In() {
    var texelStep: FloatArray = direction

    init {
        this.inputTexture = inTex
    }
}
