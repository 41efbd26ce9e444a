/*
 * Applies an animated grain to one input texture: the fragment shader multiplies each sampled
 * pixel by a pseudo-random factor. That factor comes from the pixel's texture coordinate shifted
 * by time, and alpha then scales the whole result. The companion factories pair one shared vertex
 * shader with a fragment shader for either a 2D texture or an external OES texture. setupParams
 * uploads time and alpha only after collectAttributeLocations has found their locations.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20

import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase

/**
 * VLGLProgram1InNoiseGrain
 *
 * 노이즈 그레인 효과로 애니메이션이 가능하다.
 *
 */
class VLGLProgram1InNoiseGrain : VLGLProgram1InEffectBase() {
    private var uniformTime = -1
    private var uniformAlpha = -1

    /**
     * Calls the base lookup first, then adds this effect's two uniforms; both reads need
     * mProgramHandle to hold the linked program.
     */
    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniformTime = GLES20.glGetUniformLocation(mProgramHandle, "time")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Any other params type returns before super, so not even the base uniforms are set for
        // that call.
        if (params !is VLGLParams1InNoiseGrain) return
        super.setupParams(params)
        if (uniformTime >= 0) {
            // time moves the noise input by time * 0.01 on both axes, so a time of 100 shifts the
            // sample point by 1.0 and the grain pattern changes as time changes.
            GLES20.glUniform1f(uniformTime, params.time)
        }
        if (uniformAlpha >= 0) {
            // alpha multiplies all four output channels, so 0.5 halves both color and opacity.
            GLES20.glUniform1f(uniformAlpha, params.alpha)
        }
    }

    companion object {
        private const val VERTEX_SHADER_DEFAULT = "" +
                "uniform mat4 mvpMatrix;\n" +
                "uniform mat4 stMatrix;\n" +
                "attribute vec2 position;\n" +
                "attribute vec2 texCoords;\n" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                "}\n"
        private const val FRAGMENT_SHADER_NOISE_GRAIN_BODY = "" +
                "uniform float alpha;\n" +
                "uniform float time;\n" +
                "varying vec2 vTexCoords;\n" +
                "float noiseRandom(vec2 position) {\n" +
                "return fract((sin(dot(position.xy ,vec2(0.9898,78.233)))) * 4375.85453);\n" +
                "}\n" +
                "void main() {\n" +
                "     vec4 result = texture2D(texture0, vTexCoords);\n" +
                "     result *= (1.0+(noiseRandom(vTexCoords + time * 0.01)-0.2)*0.15);\n" +
                "     gl_FragColor = alpha * result;\n" +
                "}\n"
        /**
         * noiseRandom returns a value n in [0, 1) because of fract, so the pixel factor 1 + (n -
         * 0.2) * 0.15 runs from 0.97 at n = 0 to just under 1.12 as n nears 1.
         */
        private const val FRAGMENT_SHADER_NOISE_GRAIN_TEX2D = "" +
                "precision highp float;\n" +
                "uniform sampler2D   texture0;\n" +
                "uniform float alpha;\n" +
                "uniform float time;\n" +
                "varying vec2 vTexCoords;\n" +
                "float noiseRandom(vec2 position) {\n" +
                "return fract((sin(dot(position.xy ,vec2(0.9898,78.233)))) * 4375.85453);\n" +
                "}\n" +
                "void main() {\n" +
                "     vec4 result = texture2D(texture0, vTexCoords);\n" +
                "     result *= (1.0+(noiseRandom(vTexCoords + time * 0.01)-0.2)*0.15);\n" +
                "     gl_FragColor = alpha * result;\n" +
                "}\n"
        /**
         * Same math as the 2D version, but it samples through samplerExternalOES, which needs the
         * GL_OES_EGL_image_external directive on the first line.
         */
        private const val FRAGMENT_SHADER_NOISE_GRAIN_TEXOES = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision highp float;\n" +
                "uniform samplerExternalOES texture0;\n" +
                "uniform float alpha;\n" +
                "uniform float time;\n" +
                "varying vec2 vTexCoords;\n" +
                "float noiseRandom(vec2 position) {\n" +
                "return fract((sin(dot(position.xy ,vec2(0.9898,78.233)))) * 4375.85453);\n" +
                "}\n" +
                "void main() {\n" +
                "     vec4 result = texture2D(texture0, vTexCoords);\n" +
                "     result *= (1.0+(noiseRandom(vTexCoords + time * 0.01)-0.2)*0.15);\n" +
                "     gl_FragColor = alpha * result;\n" +
                "}\n"

        /**
         * 1개 텍스처에 이펙트를 적용하는 Shader Porgram을 생성 합니다.
         *
         * @return 생성된 Shader Program
         */
        fun createProgramTex2D(): VLGLProgram1InNoiseGrain {
            // Pairs the shared vertex shader with the sampler2D fragment shader;
            // createProgramTexOES is the variant for an external OES texture.
            val program = VLGLProgram1InNoiseGrain()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_NOISE_GRAIN_TEX2D)
            return program
        }

        /**
         * 1개 텍스처에 이펙트를 적용하는 Shader Porgram을 생성 합니다.
         *
         * @return 생성된 Shader Program
         */
        fun createProgramTexOES(): VLGLProgram1InNoiseGrain {
            val program = VLGLProgram1InNoiseGrain()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_NOISE_GRAIN_TEXOES)
            return program
        }
    }
}
