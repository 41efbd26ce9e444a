/*
 * Builds one wave-distortion program per wave type. The companion splices that type's GLSL wave()
 * function into a shared fragment body, which moves each texture coordinate across the wave
 * direction before sampling. collectAttributeLocations finds five uniforms after the parent's, and
 * setupParams copies the parameter values into them.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLShaderDefs

/**
 * Wave distortion; one program per wave type (TYPE_LIST).
 */
class VLGLProgram1InDistortWave : VLGLProgram1InEffectBase() {
    /**
     * Each location stays -1 until it is found, and setupParams writes only locations of 0 or
     * more.
     */
    private var uniform_interval = -1
    private var uniform_strength = -1
    private var uniform_rotation = -1
    private var uniform_time = -1
    private var uniform_alpha = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniform_interval = GLES20.glGetUniformLocation(mProgramHandle, "interval")
        uniform_strength = GLES20.glGetUniformLocation(mProgramHandle, "strength")
        uniform_rotation = GLES20.glGetUniformLocation(mProgramHandle, "rotation")
        uniform_time = GLES20.glGetUniformLocation(mProgramHandle, "time")
        uniform_alpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Any other parameter type returns before the parent's setup, leaving every uniform as it
        // was.
        if (params !is VLGLParams1InDistortWave) return
        super.setupParams(params)

        if (uniform_interval >= 0) GLES20.glUniform1f(uniform_interval, params.interval)
        if (uniform_strength >= 0) GLES20.glUniform1f(uniform_strength, params.strength)
        if (uniform_rotation >= 0) GLES20.glUniform1f(uniform_rotation, params.rotation)
        if (uniform_time >= 0) GLES20.glUniform1f(uniform_time, params.time)
        if (uniform_alpha >= 0) GLES20.glUniform1f(uniform_alpha, params.alpha)
    }

    companion object {
        /**
         * These strings select the shape in waveFunction. A createProgram call with any other
         * string constructs the instance and then throws IllegalArgumentException before
         * setupWithShaders runs.
         */
        const val TYPE_SINE = "sin"
        const val TYPE_RECT = "rect"
        const val TYPE_TRIANGLE = "triangle"
        const val TYPE_CIRCLE = "circle"
        const val TYPE_NOISE = "noise"

        /**
         * Every wave type a program is built for; the names match VLEffectDistortWave's.
         */
        val TYPE_LIST = listOf(TYPE_SINE, TYPE_RECT, TYPE_TRIANGLE, TYPE_CIRCLE, TYPE_NOISE)

        /**
         * The shape function maps a phase in 0..1 to -1..1; the fragment is displaced across the
         * wave direction by strength times the shape.
         */
        private fun waveFunction(waveType: String): String = when (waveType) {
            // Square wave: a fract of 0.3 gives -1, and 0.7 gives 1.
            TYPE_RECT -> "float wave(float t) { return step(0.5, fract(t)) * 2.0 - 1.0; }\n"
            // Triangle wave: a fract of 0, 0.25, 0.5 and 0.75 gives 1, 0, -1 and 0.
            TYPE_TRIANGLE -> "float wave(float t) { return abs(fract(t) * 4.0 - 2.0) - 1.0; }\n"
            // Half-circle arcs: a phase of 0.25 gives -1, 0.5 gives 0, and 0.75 gives 1.
            TYPE_CIRCLE -> "float wave(float t) { float x = fract(t) * 2.0 - 1.0; return sign(x) * sqrt(1.0 - (abs(x) * 2.0 - 1.0) * (abs(x) * 2.0 - 1.0)); }\n"
            // A hashed value in -1..1, held for each eighth of a phase unit. Because there is no
            // fract, it does not repeat every whole unit, and mod keeps the sin argument within
            // 0..3.14.
            TYPE_NOISE -> "float wave(float t) { return fract(sin(mod(floor(t * 8.0) * 12.9898, 3.14)) * 43758.5453) * 2.0 - 1.0; }\n"
            // One full sine cycle per unit of phase.
            TYPE_SINE -> "float wave(float t) { return sin(fract(t) * 6.2831853); }\n"
            else -> throw IllegalArgumentException("unknown wave type: $waveType")
        }

        /**
         * max(interval, 0.0001) keeps an interval of 0 from dividing by zero, and a strength of 1
         * moves a fragment at most 0.1 texture units. For example, with sine, rotation 0, interval
         * 0.2, time 0 and strength 1 at (0.05, 0.5), the phase is 0.25 and the wave is 1, so it
         * samples (0.05, 0.6). Alpha then scales all four channels.
         */
        private fun fragmentBody(waveType: String): String =
            "uniform float interval;\n" +
            "uniform float strength;\n" +
            "uniform float rotation;\n" +
            "uniform float time;\n" +
            "uniform float alpha;\n" +
            "varying vec2 vTexCoords;\n" +
            waveFunction(waveType) +
            "void main() {\n" +
            "     float rad = radians(rotation);\n" +
            "     vec2 dir = vec2(cos(rad), sin(rad));\n" +
            "     vec2 across = vec2(-dir.y, dir.x);\n" +
            "     float phase = dot(vTexCoords, dir) / max(interval, 0.0001) + time;\n" +
            "     vec2 uv = vTexCoords + across * wave(phase) * strength * 0.1;\n" +
            "     gl_FragColor = alpha * texture2D(texture0, uv);\n" +
            "}\n"

        /**
         * The 2D and OES versions differ only in the fragment prefix, and both take a name from
         * TYPE_LIST.
         */
        fun createProgramTex2D(waveType: String): VLGLProgram1InDistortWave =
            VLGLProgram1InDistortWave().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_1IN + fragmentBody(waveType)) }

        fun createProgramTexOES(waveType: String): VLGLProgram1InDistortWave =
            VLGLProgram1InDistortWave().apply { setupWithShaders(VERTEX_SHADER_EFFECT_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES_1IN + fragmentBody(waveType)) }
    }
}
