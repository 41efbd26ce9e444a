/*
 * Builds a one-input program that reads red, green and blue from three separately offset samples
 * of texture0 and scales the result by alpha. collectAttributeLocations adds the three offset
 * uniforms and alpha after the parent's. setupParams, given VLGLParams1InRGBShift, sets the
 * parent's state and then the offsets from each CGPoint's x and y.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLShaderDefs

/**
 * Samples the red, green and blue channels at their own offsets.
 */
class VLGLProgram1InRGBShift : VLGLProgram1InEffectBase() {
    /**
     * Each location is -1 until it is found, and setupParams writes only locations of 0 or more.
     */
    private var uniform_redOffset = -1
    private var uniform_greenOffset = -1
    private var uniform_blueOffset = -1
    private var uniform_alpha = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniform_redOffset = GLES20.glGetUniformLocation(mProgramHandle, "redOffset")
        uniform_greenOffset = GLES20.glGetUniformLocation(mProgramHandle, "greenOffset")
        uniform_blueOffset = GLES20.glGetUniformLocation(mProgramHandle, "blueOffset")
        uniform_alpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        if (params !is VLGLParams1InRGBShift) return
        super.setupParams(params)

        // Each offset must be non-null, because its x and y are read directly.
        if (uniform_redOffset >= 0) GLES20.glUniform2f(uniform_redOffset, params.redOffset.x, params.redOffset.y)
        if (uniform_greenOffset >= 0) GLES20.glUniform2f(uniform_greenOffset, params.greenOffset.x, params.greenOffset.y)
        if (uniform_blueOffset >= 0) GLES20.glUniform2f(uniform_blueOffset, params.blueOffset.x, params.blueOffset.y)
        if (uniform_alpha >= 0) GLES20.glUniform1f(uniform_alpha, params.alpha)
    }

    companion object {

        /**
         * Alpha takes the largest of the three sampled alphas, so a pixel is as opaque as its most
         * opaque channel source. For example, with redOffset (0.1, 0) and the other offsets zero,
         * at (0.5, 0.5) red comes from (0.4, 0.5) and green and blue from (0.5, 0.5). If only the
         * red sample has alpha 1, the output alpha is 1.
         */
        private const val FRAGMENT_SHADER_BODY =
            "uniform vec2 redOffset;\n" +
            "uniform vec2 greenOffset;\n" +
            "uniform vec2 blueOffset;\n" +
            "uniform float alpha;\n" +
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     vec4 r = texture2D(texture0, vTexCoords - redOffset);\n" +
            "     vec4 g = texture2D(texture0, vTexCoords - greenOffset);\n" +
            "     vec4 b = texture2D(texture0, vTexCoords - blueOffset);\n" +
            "     float a = max(max(r.a, g.a), b.a);\n" +
            "     gl_FragColor = alpha * vec4(r.r, g.g, b.b, a);\n" +
            "}\n"

        fun createProgramTex2D(): VLGLProgram1InRGBShift =
            VLGLProgram1InRGBShift().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_1IN + FRAGMENT_SHADER_BODY) }

        fun createProgramTexOES(): VLGLProgram1InRGBShift =
            VLGLProgram1InRGBShift().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES_1IN + FRAGMENT_SHADER_BODY) }
    }
}
