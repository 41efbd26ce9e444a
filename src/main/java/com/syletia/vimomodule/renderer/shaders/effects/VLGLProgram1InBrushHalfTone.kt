/*
 * Builds a GL ES 2.0 program that redraws the image as a grid of rounded dots. Each dot takes its
 * colour from one texel of its cell and its size from that texel's brightness. The factories join
 * a shared vertex shader with a fragment body prefixed for either sampler2D or an external OES
 * texture and hand both to setupWithShaders. collectAttributeLocations caches the amount,
 * smoothness, aspectRatio and alpha locations, and setupParams loads them from a
 * VLGLParams1InBrushHalfTone, skipping any still at -1.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase

class VLGLProgram1InBrushHalfTone : VLGLProgram1InEffectBase() {

    /**
     * Each location stays at -1 until collectAttributeLocations runs, or stays -1 if the linked
     * program has no such active uniform.
     */
    protected var uniformAmount = -1
    protected var uniformSmoothness = -1
    protected var uniformAspectRatio = -1
    protected var uniformAlpha = -1

    companion object {

        private const val VERTEX_SHADER_DEFAULT =
            "uniform mat4 mvpMatrix;\n" +
            "uniform mat4 stMatrix;\n" +
            "attribute vec2 position;\n" +
            "attribute vec2 texCoords;\n" +
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
            "}\n"

        /**
         * A cell is 1/amount wide and aspectRatio/amount tall, and is sampled once at its corner
         * tUv. With amount 10 and aspectRatio 1, uv (0.237, 0.5) samples tUv (0.2, 0.5) and gets
         * nearest (-0.26, -1.0) on the cell's -1..1 scale. radius is the square root of the
         * luma-weighted colour, so white gives 1, which is a box of half-size 0.5 with 0.4
         * rounding. b is negative inside the shape, and smoothstep(smoothness, 0, b) gives 1
         * there, fading to 0 as b reaches smoothness.
         */
        private const val FRAGMENT_SHADER_BRUSH_HALF_TONE_BODY =
            "uniform float alpha;\n" +
            "uniform float amount;\n" +
            "uniform float smoothness;\n" +

            "uniform float aspectRatio;\n" +
            "varying vec2 vTexCoords;\n" +

            "float roundedBox( vec2 position, vec2 size, float radius ) {\n" +
            "return length(max(abs(position) - size, 0.0)) - radius;\n" +
            "}\n" +

            "void main() {\n" +
            "     vec3 luma = vec3(0.299, 0.587, 0.114 );\n" +
            "     vec2 nearest = 2.0 * fract(amount * vec2(1.0, 1.0 / aspectRatio) * vTexCoords) - 1.0;\n" +
            "     float distX = (nearest.x);\n" +
            "     float distY = (nearest.y);\n" +

            "     vec2 d = vec2( 1.0 / amount ) * vec2( 1.0, aspectRatio );\n" +
            "     vec2 tUv = floor( vTexCoords / d ) * d;\n" +

            "     vec4 dotColorCalculation = texture2D(texture0, tUv);\n" +
            "     vec3 gradientColor = dotColorCalculation.rgb;\n" +

            "     float radius = sqrt(dot(dotColorCalculation.rgb, luma));\n" +

            "     vec3 bkgColor = vec3( 0.0 );\n" +
            "     float b = roundedBox( vec2(distX+0.02, distY+0.02), vec2(0.5 * radius), 0.4 * radius);\n" +
            "     gl_FragColor = alpha * vec4( mix( bkgColor, gradientColor.rgb, smoothstep( smoothness, 0.0, b) ), dotColorCalculation.a);\n" +
            "}\n"

        private const val FRAGMENT_SHADER_BRUSH_HALF_TONE_TEXOES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "uniform samplerExternalOES texture0;\n" +
            FRAGMENT_SHADER_BRUSH_HALF_TONE_BODY

        private const val FRAGMENT_SHADER_BRUSH_HALF_TONE_TEX2D =
            "precision highp float;\n" +
            "uniform sampler2D   texture0;\n" +
            FRAGMENT_SHADER_BRUSH_HALF_TONE_BODY

        fun createProgramTex2D(): VLGLProgram1InBrushHalfTone {
            val prog = VLGLProgram1InBrushHalfTone()

            prog.setupWithShaders(
                VERTEX_SHADER_DEFAULT,
                FRAGMENT_SHADER_BRUSH_HALF_TONE_TEX2D
            )

            return prog
        }

        /**
         * Use this variant when texture0 is bound as an external OES image rather than a 2D
         * texture.
         */
        fun createProgramTexOES(): VLGLProgram1InBrushHalfTone {
            val prog = VLGLProgram1InBrushHalfTone()

            prog.setupWithShaders(
                VERTEX_SHADER_DEFAULT,
                FRAGMENT_SHADER_BRUSH_HALF_TONE_TEXOES
            )

            return prog
        }
    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAmount = GLES20.glGetUniformLocation(mProgramHandle, "amount")
        uniformSmoothness = GLES20.glGetUniformLocation(mProgramHandle, "smoothness")
        uniformAspectRatio = GLES20.glGetUniformLocation(mProgramHandle, "aspectRatio")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {

        // Params of any other type return before super.setupParams, so no uniform, not even a base
        // one, is set for that draw.
        if(params !is VLGLParams1InBrushHalfTone) return

        super.setupParams(params)

        // The shader divides by amount, so it must be non-zero.
        if(uniformAmount >= 0)
            GLES20.glUniform1f(uniformAmount, (params as VLGLParams1InBrushHalfTone).amount)

        if(uniformSmoothness >= 0)
            GLES20.glUniform1f(uniformSmoothness, (params as VLGLParams1InBrushHalfTone).smoothness)

        // The shader computes 1.0 / aspectRatio, so it must be non-zero.
        if(uniformAspectRatio >= 0)
            GLES20.glUniform1f(uniformAspectRatio, (params as VLGLParams1InBrushHalfTone).aspectRatio)

        // alpha scales rgb and the texel's own alpha together, so pixels between dots come out
        // black with the cell's alpha rather than transparent.
        if(uniformAlpha >= 0)
            GLES20.glUniform1f(uniformAlpha, (params as VLGLParams1InBrushHalfTone).alpha)
    }
}
