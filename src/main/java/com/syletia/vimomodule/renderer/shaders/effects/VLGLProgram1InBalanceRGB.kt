/*
 * Builds a one-input program whose fragment shader adds balance, scaled by the pixel's alpha, to
 * the colour, clamps it, and then scales the whole pixel by alpha. collectAttributeLocations looks
 * up the two extra uniforms after the parent's, and setupParams then writes the factors and alpha.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLShaderDefs

/**
 * Colour balance: each channel is raised by its factor (-1..1), then drawn with alpha.
 */
class VLGLProgram1InBalanceRGB : VLGLProgram1InEffectBase() {
    /**
     * -1 marks a uniform that was not found, and setupParams skips it; the same holds before the
     * locations are collected.
     */
    private var uniform_balance = -1
    private var uniform_alpha = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniform_balance = GLES20.glGetUniformLocation(mProgramHandle, "balance")
        uniform_alpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        if (params !is VLGLParams1InBalanceRGB) return
        super.setupParams(params)

        // glUniform writes to the program that is current in GL, so these values only reach this
        // program while it is in use.
        if (uniform_balance >= 0) GLES20.glUniform3f(uniform_balance, params.redFactor, params.greenFactor, params.blueFactor)
        if (uniform_alpha >= 0) GLES20.glUniform1f(uniform_alpha, params.alpha)
    }

    companion object {

        /**
         * For example, colour (0.4, 0.4, 0.4, 1.0) with balance (0.5, 0.0, -0.5) becomes (0.9,
         * 0.4, 0.0). Clamping to color.a keeps every channel at or below the pixel's alpha. With
         * alpha 0.5 the output is (0.45, 0.2, 0.0, 0.5).
         */
        private const val FRAGMENT_SHADER_BODY =
            "uniform vec3 balance;\n" +
            "uniform float alpha;\n" +
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     vec4 color = texture2D(texture0, vTexCoords);\n" +
            "     vec3 rgb = clamp(color.rgb + balance * color.a, 0.0, color.a);\n" +
            "     gl_FragColor = alpha * vec4(rgb, color.a);\n" +
            "}\n"

        fun createProgramTex2D(): VLGLProgram1InBalanceRGB =
            VLGLProgram1InBalanceRGB().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_1IN + FRAGMENT_SHADER_BODY) }

        fun createProgramTexOES(): VLGLProgram1InBalanceRGB =
            VLGLProgram1InBalanceRGB().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES_1IN + FRAGMENT_SHADER_BODY) }
    }
}
