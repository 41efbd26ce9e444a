/*
 * Blends an elliptical vignette over a single input texture. The fragment shader builds the
 * ellipse from center and two points, right and up, whose distances from center give the semi-axes
 * rx and ry. A pixel's projections onto those directions give dist, and smoothstep turns dist into
 * a 0-to-1 weight that mixes the texture color toward vignetteColor; alpha then scales everything.
 * The companion factories choose a sampler2D or external OES fragment shader.
 * collectAttributeLocations must find the six uniform locations before setupParams can upload
 * values from a VLGLParams1InNoiseVignette.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20

import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase

/**
 * VLGLProgram1InNoiseVignette
 *
 * 리얼 그레인 비네트 효과
 *
 */
class VLGLProgram1InNoiseVignette : VLGLProgram1InEffectBase() {
    // Uniform Handles
    private var uniformCenter = -1
    /**
     * up and right are points in texture coordinates marking the ends of the two vignette
     * semi-axes measured from center.
     */
    private var uniformUp = -1
    private var uniformRight = -1
    private var uniformFallOffLength = -1
    private var uniformVignetteColor = -1
    private var uniformAlpha = -1
    /**
     * The base lookup runs first; a name the linked shader does not use comes back as -1 and is
     * then skipped in setupParams.
     */
    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniformCenter = GLES20.glGetUniformLocation(mProgramHandle, "center")
        uniformUp = GLES20.glGetUniformLocation(mProgramHandle, "up")
        uniformRight = GLES20.glGetUniformLocation(mProgramHandle, "right")
        uniformFallOffLength = GLES20.glGetUniformLocation(mProgramHandle, "fallOffLength")
        uniformVignetteColor = GLES20.glGetUniformLocation(mProgramHandle, "vignetteColor")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Any other params type returns before super, so the base uniforms are not set either.
        if (params !is VLGLParams1InNoiseVignette) return
        super.setupParams(params)
        if (uniformCenter >= 0) {
            GLES20.glUniform2f(uniformCenter, params.center.x, params.center.y)
        }
        if (uniformUp >= 0) {
            // up and right are passed as width/height pairs, and the shader reads them as x/y
            // points, not as sizes.
            GLES20.glUniform2f(uniformUp, params.up.width, params.up.height)
        }
        if (uniformRight >= 0) {
            GLES20.glUniform2f(uniformRight, params.right.width, params.right.height)
        }
        if (uniformFallOffLength >= 0) {
            // fallOffLength widens both semi-axes to set where the fade ends: with rx = ry = 0.3
            // and fallOffLength 0.2, the fade runs from dist 0.09 to 0.25.
            GLES20.glUniform1f(uniformFallOffLength, params.fallOffLength)
        }
        if (uniformVignetteColor >= 0) {
            // vigColor is read by index 0 to 3 into vignetteColor's r, g, b and a; the shader
            // multiplies rgb by a before mixing, so a lower a also darkens the tint.
            GLES20.glUniform4f(uniformVignetteColor, params.vigColor.get(0), params.vigColor.get(1),
                params.vigColor.get(2), params.vigColor.get(3)
            )
        }
        if (uniformAlpha >= 0) {
            // alpha scales all four output channels after the vignette mix, so 0 makes the whole
            // output transparent black.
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
        private const val FRAGMENT_SHADER_NOISE_VIGNETTE_BODY = "" +
                "uniform float alpha;\n" +
                "uniform vec2 center;\n" +
                "uniform vec2 up;\n" +
                "uniform vec2 right;\n" +
                "uniform float fallOffLength;\n" +
                "uniform vec4 vignetteColor;\n" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +
                "     vec2 xdirect = normalize(right - center);\n" +
                "     vec2 ydirect = normalize(up - center);\n" +
                "     vec2 diff = vTexCoords - center;\n" +
                "     float rx = distance(center, right);\n" +
                "     float ry = distance(center, up);\n" +
                "     float xval = abs(dot(xdirect, diff));\n" +
                "     float yval = abs(dot(ydirect, diff));\n" +
                "     float dist = sqrt(xval*xval*ry*ry + yval*yval*rx*rx);\n" +
                "     float percent = smoothstep(rx*ry, (rx+fallOffLength)*(ry+fallOffLength), dist);\n" +
                "     gl_FragColor = alpha * vec4(mix(color.rgb, vignetteColor.rgb * vignetteColor.a, percent), mix(color.a, vignetteColor.a, percent));\n" +
                "}\n"
        /**
         * dist equals rx * ry on the ellipse rim, because there xval²·ry² + yval²·rx² = rx²·ry².
         * For example, center (0.5, 0.5), right (0.8, 0.5) and up (0.5, 0.8) give rx = ry = 0.3.
         * The pixel (1.0, 0.5) then has xval 0.5 and dist 0.15, so with fallOffLength 0.2, percent
         * = smoothstep(0.09, 0.25, 0.15) ≈ 0.32 of the vignette color. abs on both projections
         * makes the ellipse symmetric about both axes.
         */
        private const val FRAGMENT_SHADER_NOISE_VIGNETTE_TEX2D = "" +
                "precision highp float;\n" +
                "uniform sampler2D   texture0;\n" +
                "uniform float alpha;\n" +
                "uniform vec2 center;\n" +
                "uniform vec2 up;\n" +
                "uniform vec2 right;\n" +
                "uniform float fallOffLength;\n" +
                "uniform vec4 vignetteColor;\n" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +
                "     vec2 xdirect = normalize(right - center);\n" +
                "     vec2 ydirect = normalize(up - center);\n" +
                "     vec2 diff = vTexCoords - center;\n" +
                "     float rx = distance(center, right);\n" +
                "     float ry = distance(center, up);\n" +
                "     float xval = abs(dot(xdirect, diff));\n" +
                "     float yval = abs(dot(ydirect, diff));\n" +
                "     float dist = sqrt(xval*xval*ry*ry + yval*yval*rx*rx);\n" +
                "     float percent = smoothstep(rx*ry, (rx+fallOffLength)*(ry+fallOffLength), dist);\n" +
                "     gl_FragColor = alpha * vec4(mix(color.rgb, vignetteColor.rgb * vignetteColor.a, percent), mix(color.a, vignetteColor.a, percent));\n" +
                "}\n"
        /**
         * Same math as the 2D version, but texture0 is a samplerExternalOES, which requires the
         * GL_OES_EGL_image_external directive at the top.
         */
        private const val FRAGMENT_SHADER_NOISE_VIGNETTE_TEXOES = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision highp float;\n" +
                "uniform samplerExternalOES texture0;\n" +
                "uniform float alpha;\n" +
                "uniform vec2 center;\n" +
                "uniform vec2 up;\n" +
                "uniform vec2 right;\n" +
                "uniform float fallOffLength;\n" +
                "uniform vec4 vignetteColor;\n" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +
                "     vec2 xdirect = normalize(right - center);\n" +
                "     vec2 ydirect = normalize(up - center);\n" +
                "     vec2 diff = vTexCoords - center;\n" +
                "     float rx = distance(center, right);\n" +
                "     float ry = distance(center, up);\n" +
                "     float xval = abs(dot(xdirect, diff));\n" +
                "     float yval = abs(dot(ydirect, diff));\n" +
                "     float dist = sqrt(xval*xval*ry*ry + yval*yval*rx*rx);\n" +
                "     float percent = smoothstep(rx*ry, (rx+fallOffLength)*(ry+fallOffLength), dist);\n" +
                "     gl_FragColor = alpha * vec4(mix(color.rgb, vignetteColor.rgb * vignetteColor.a, percent), mix(color.a, vignetteColor.a, percent));\n" +
                "}\n"

        /**
         * 1개 텍스처에 이펙트를 적용하는 Shader Porgram을 생성 합니다.
         *
         * @return 생성된 Shader Program
         */
        fun createProgramTex2D(): VLGLProgram1InNoiseVignette {
            // Pairs the shared vertex shader with the sampler2D fragment shader;
            // createProgramTexOES is the variant for an external OES texture.
            val program = VLGLProgram1InNoiseVignette()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_NOISE_VIGNETTE_TEX2D)
            return program
        }

        /**
         * 1개 텍스처에 이펙트를 적용하는 Shader Porgram을 생성 합니다.
         *
         * @return 생성된 Shader Program
         */
        fun createProgramTexOES(): VLGLProgram1InNoiseVignette {
            val program = VLGLProgram1InNoiseVignette()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_NOISE_VIGNETTE_TEXOES)
            return program
        }
    }
}
