/*
 * Builds a one-input CRT program. The fragment shader darkens the sampled colour by a scrolling
 * sine of y, adds a small noise term hashed from the coordinate and time, clamps, and scales the
 * pixel by alpha. setupParams, given VLGLParams1InNoiseCrt, sets the parent's state, then time,
 * size and alpha.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLShaderDefs

/**
 * CRT noise: scan lines of the given size scrolling with time, with a flicker of random noise.
 */
class VLGLProgram1InNoiseCrt : VLGLProgram1InEffectBase() {
    /**
     * Each location stays -1 until it is found, and setupParams skips any location below 0.
     */
    private var uniform_time = -1
    private var uniform_size = -1
    private var uniform_alpha = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniform_time = GLES20.glGetUniformLocation(mProgramHandle, "time")
        uniform_size = GLES20.glGetUniformLocation(mProgramHandle, "size")
        uniform_alpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        if (params !is VLGLParams1InNoiseCrt) return
        super.setupParams(params)

        if (uniform_time >= 0) GLES20.glUniform1f(uniform_time, params.time)
        if (uniform_size >= 0) GLES20.glUniform1f(uniform_size, params.size)
        if (uniform_alpha >= 0) GLES20.glUniform1f(uniform_alpha, params.alpha)
    }

    companion object {

        private const val FRAGMENT_SHADER_BODY =
            "uniform float time;\n" +
            "uniform float size;\n" +
            "uniform float alpha;\n" +
            "varying vec2 vTexCoords;\n" +
            "float rand(vec2 co) {\n" +
            "     return fract(sin(mod(dot(co, vec2(12.9898, 78.233)), 3.14)) * 43758.5453);\n" +
            "}\n" +
            "void main() {\n" +
            "     vec4 color = texture2D(texture0, vTexCoords);\n" +
            "     float lines = 0.5 + 0.5 * sin((vTexCoords.y + time * 0.1) * 3.14159 / max(size, 0.0001));\n" +
            "     float noise = rand(vTexCoords + vec2(time, time));\n" +
            "     vec3 rgb = color.rgb * (1.0 - 0.3 * lines * step(0.00001, size)) + (noise - 0.5) * 0.1 * color.a;\n" +
            "     gl_FragColor = alpha * vec4(clamp(rgb, 0.0, color.a), color.a);\n" +
            "}\n"

        fun createProgramTex2D(): VLGLProgram1InNoiseCrt =
            VLGLProgram1InNoiseCrt().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_1IN + FRAGMENT_SHADER_BODY) }

        fun createProgramTexOES(): VLGLProgram1InNoiseCrt =
            VLGLProgram1InNoiseCrt().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES_1IN + FRAGMENT_SHADER_BODY) }
    }
}
