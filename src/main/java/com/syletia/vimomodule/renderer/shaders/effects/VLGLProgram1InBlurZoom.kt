/*
 * Builds a GL ES 2.0 program that blurs each fragment along the line toward a chosen point. The
 * factories pair a shared vertex shader with a fragment body prefixed for either a sampler2D or an
 * external OES texture, then pass both to setupWithShaders. collectAttributeLocations caches the
 * position, sigma and alpha uniform locations. setupParams later loads them from a
 * VLGLParams1InBlurZoom and skips any location still at -1.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase

class VLGLProgram1InBlurZoom : VLGLProgram1InEffectBase() {
    private var uniformPosition = -1
    private var uniformSigma = -1
    private var uniformAlpha = -1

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
         * Each fragment takes 41 samples on the segment from vTexCoords toward position, scaled by
         * sigma. A per-fragment pseudo-random offset is added to t, and each sample is weighted by
         * 4(p - p²). For example, t = 20 with offset 0 gives p = 0.5 and weight 1, sampling
         * halfway to position when sigma is 1, while p = 0 gives weight 0. The weighted sum is
         * divided by the total weight and multiplied by alpha, which scales all four channels.
         */
        private const val FRAGMENT_SHADER_BLUR_ZOOM_BODY =
            "uniform float alpha;\n" +
            "uniform vec2 position;\n" +
            "uniform float sigma;\n" +
            "varying vec2 vTexCoords;\n" +
            "float blurRandom(vec2 position) {\n" +
            "float a = 12.9898;\n" +
            "float b = 78.233;\n" +
            "float c = 43758.5453;\n" +
            "float dt = dot(position.xy ,vec2(a,b));\n" +
            "float sn = mod(dt,3.14);\n" +
            "return fract(sin(sn) * c);\n" +
            "}\n" +
            "void main() {\n" +
            "     vec4 color = vec4(0.0);\n" +
            "     float total = 0.0;\n" +
            "     vec2 toCenter = position - vTexCoords;\n" +
            "     float offset = blurRandom(vTexCoords);\n" +
            "     for(float t=0.0 ; t <= 40.0 ; t++) {\n" +
            "         float percent = (t + offset) / 40.0;\n" +
            "         float weight = 4.0 * (percent-percent*percent);\n" +
            "         vec4 sample = texture2D(texture0, vTexCoords + toCenter * percent * sigma);\n" +
            "         color += sample * weight;\n" +
            "         total += weight;\n" +
            "     }\n" +
            "     vec4 result = color / total;\n" +
            "     gl_FragColor = alpha * result;\n" +
            "}\n"

        /**
         * The extension directive has to come first, and the body only refers to texture0, so both
         * variants share it unchanged.
         */
        private const val FRAGMENT_SHADER_BLUR_ZOOM_TEXOES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "uniform samplerExternalOES texture0;\n" +
            FRAGMENT_SHADER_BLUR_ZOOM_BODY

        private const val FRAGMENT_SHADER_BLUR_ZOOM_TEX2D =
            "precision highp float;\n" +
            "uniform sampler2D   texture0;\n" +
            FRAGMENT_SHADER_BLUR_ZOOM_BODY

        fun createProgramTex2D(): VLGLProgram1InBlurZoom {
            val prog = VLGLProgram1InBlurZoom()

            prog.setupWithShaders(
                VERTEX_SHADER_DEFAULT,
                FRAGMENT_SHADER_BLUR_ZOOM_TEX2D
            )

            return prog
        }

        fun createProgramTexOES(): VLGLProgram1InBlurZoom {
            val prog = VLGLProgram1InBlurZoom()

            prog.setupWithShaders(
                VERTEX_SHADER_DEFAULT,
                FRAGMENT_SHADER_BLUR_ZOOM_TEXOES
            )

            return prog
        }
    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        // glGetUniformLocation returns -1 for a name that is not an active uniform, and
        // setupParams treats -1 as "do not set".
        uniformPosition = GLES20.glGetUniformLocation(mProgramHandle, "position")
        uniformSigma = GLES20.glGetUniformLocation(mProgramHandle, "sigma")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {

        // Params of any other type return before super.setupParams, so nothing is set for that
        // draw.
        if(params !is VLGLParams1InBlurZoom) return

        super.setupParams(params)

        // position is in the same space as vTexCoords after stMatrix, because the shader subtracts
        // one from the other.
        if(uniformPosition >= 0)
            GLES20.glUniform2f(uniformPosition, params.position.x, params.position.y)

        if(uniformSigma >= 0)
            GLES20.glUniform1f(uniformSigma, params.sigma)

        if(uniformAlpha >= 0)
            GLES20.glUniform1f(uniformAlpha, params.alpha)
    }
}
