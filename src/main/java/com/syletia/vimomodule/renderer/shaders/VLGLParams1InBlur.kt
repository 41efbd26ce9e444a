/*
 * Holds the opacity, sample radius, Gaussian sigma and per-sample coordinate step that
 * VLGLProgram1InBlur uploads as uniforms.
 */
package com.syletia.vimomodule.renderer.shaders

class VLGLParams1InBlur : VLGLParams1In() {
    var alpha : Float = 1f
    var radius: Float = 50f
    var sigma: Float = 30f
    var texelSize : FloatArray = floatArrayOf(0.01f, 0.01f)

    companion object {
        const val BASE_SIZE : Float = 1000.0f
        const val MIN_SCALE : Float = 1.0f
        const val MAX_SCALE : Float =  50f
    }

    init {
        alpha = 1f
    }
}
