/*
 * Applies a one-dimensional Gaussian blur along the direction given by texelStep, then scales the
 * result by opacity. The constructor calls setupWithShaders with the 2D-texture fragment shader,
 * so this program has no OES variant. collectAttributeLocations caches the four uniform locations.
 * setupParams uploads alpha, radius, sigma and texelStep while the program is current, and each
 * draw blurs along only that one direction.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InDirBlur : VLGLProgram1In() {
    private var uniformAlpha = -1
    private var uniformRadius = -1
    private var uniformSigma = -1
    private var uniformTexelStep = -1

    /**
     * This block comes after the uniform fields, so their -1 initializers have already run and any
     * location written during setupWithShaders is not reset afterwards.
     */
    init {
        setupWithShaders(
            vsDefault = VERTEX_SHADER_BLUR_DEFAULT,
            fsRGBA = FRAGMENT_SHADER_BLUR_TEX2D
        )
    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
        uniformRadius = GLES20.glGetUniformLocation(mProgramHandle, "radius")
        uniformSigma = GLES20.glGetUniformLocation(mProgramHandle, "sigma")
        uniformTexelStep = GLES20.glGetUniformLocation(mProgramHandle, "texelStep")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Only VLGLParams1InDirBlur is handled; any other type returns before even the base
        // parameters are set.
        if (params !is VLGLParams1InDirBlur) return
        super.setupParams(params)

        val blur = params as VLGLParams1InDirBlur
        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, blur.alpha)
        }
        if (uniformRadius >= 0) {
            GLES20.glUniform1f(uniformRadius, blur.radius)
        }
        if (uniformSigma >= 0) {
            GLES20.glUniform1f(uniformSigma, blur.sigma)
        }
        if (uniformTexelStep >= 0) {
            // texelStep sets both the direction and the spacing of the samples in texture
            // coordinates; for example, (1/width, 0) steps one texel horizontally.
            GLES20.glUniform2f(uniformTexelStep, blur.texelStep[0], blur.texelStep[1])
        }
    }

    companion object {
        private const val VERTEX_SHADER_BLUR_DEFAULT =
            """uniform mat4 mvpMatrix;
uniform mat4 stMatrix;
attribute vec2 position;
attribute vec2 texCoords;
varying vec2 vTexCoords;
void main() {
     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);
     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;
}
"""

        private const val FRAGMENT_SHADER_BLUR_BODY =
            "varying vec2 vTexCoords;\n" +
            "uniform float opacity;\n" +
            "uniform float radius;\n" +
            "uniform float sigma;\n" +
            "uniform vec2 texelStep;\n" +
            "void main() {\n" +
            "     float gaussian_prefix = 1.0 / (sqrt(2.0 * 3.1415926) * sigma);" +
            "     float gaussian_exp = -0.5 / (sigma * sigma);" +
            "     vec4 avgValue = vec4(0.0);\n" +
            "     float coeff_sum = 0.0;" +
            "     float coeff = gaussian_prefix;" +
            "     avgValue = texture2D(texture0, vTexCoords) * coeff;" +
            "     coeff_sum += coeff;" +
            "     for(float i = 1.0; i <= radius; i += 1.0) {\n" +
            "         coeff = gaussian_prefix * exp(gaussian_exp * i * i);" +
            "         avgValue += texture2D(texture0, vTexCoords + i * texelStep) * coeff;" +
            "         avgValue += texture2D(texture0, vTexCoords - i * texelStep) * coeff;" +
            "         coeff_sum += 2.0 * coeff;" +
            "     }\n" +
            "     vec4 color = avgValue / coeff_sum;\n" +
            "     gl_FragColor = opacity * color;\n" +
            "}\n"

        /**
         * Samples the centre plus radius texels on each side with weights exp(-i*i /
         * (2*sigma*sigma)), then divides by their sum, so the normalising prefix cancels out. With
         * radius 2 and sigma 1 the relative weights are 1, 0.607 and 0.135, which sum to about
         * 2.484 and give the centre about 40% of the result. The loop only takes whole steps up to
         * radius, so radius 2.5 samples like 2, and any radius below 1 returns the unblurred
         * sample. Sigma must be non-zero because both factors divide by it.
         */
        private const val FRAGMENT_SHADER_BLUR_TEX2D =
            "precision mediump float;\n" +
            "uniform sampler2D   texture0;\n" +
            "varying vec2 vTexCoords;\n" +
            "uniform float opacity;\n" +
            "uniform float radius;\n" +
            "uniform float sigma;\n" +
            "uniform vec2 texelStep;\n" +
            "void main() {\n" +
            "     float gaussian_prefix = 1.0 / (sqrt(2.0 * 3.1415926) * sigma);" +
            "     float gaussian_exp = -0.5 / (sigma * sigma);" +
            "     vec4 avgValue = vec4(0.0);\n" +
            "     float coeff_sum = 0.0;" +
            "     float coeff = gaussian_prefix;" +
            "     avgValue = texture2D(texture0, vTexCoords) * coeff;" +
            "     coeff_sum += coeff;" +
            "     for(float i = 1.0; i <= radius; i += 1.0) {\n" +
            "         coeff = gaussian_prefix * exp(gaussian_exp * i * i);" +
            "         avgValue += texture2D(texture0, vTexCoords + i * texelStep) * coeff;" +
            "         avgValue += texture2D(texture0, vTexCoords - i * texelStep) * coeff;" +
            "         coeff_sum += 2.0 * coeff;" +
            "     }\n" +
            "     vec4 color = avgValue / coeff_sum;\n" +
            "     gl_FragColor = opacity * color;\n" +
            "}\n"
    }
}
