package com.syletia.vimomodule.renderer.shaders

import com.syletia.vimomodule.renderer.textures.VMBaseTexture

/**
 * One input drawn with every channel scaled by alpha (the "opacity" uniform).
 */
class VLGLParams1InAlpha @JvmOverloads constructor(
    inputTexture: VMBaseTexture? = null,
    alphaValue: Float = 1.0f
) : VLGLParams1In() {
    var alpha: Float = alphaValue

    init {
        this.inputTexture = inputTexture
    }
}
