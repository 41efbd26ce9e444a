/*
 * Builds a one-input GL program that repeats a rectangular region of the texture in a grid, with
 * divide copies along each axis. Uniform handles are collected from the linked program, and then
 * setupParams uploads divideCount, cropRect and alpha from a VLGLParams1InDistortDivide. Any other
 * params type is ignored and nothing is uploaded.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase

class VLGLProgram1InDistortDivide : VLGLProgram1InEffectBase() {

    private var uniformDivide: Int = -1
    private var uniformCropRect: Int = -1
    private var uniformAlpha: Int = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformDivide = GLES20.glGetUniformLocation(mProgramHandle, "divide")
        uniformCropRect = GLES20.glGetUniformLocation(mProgramHandle, "cropRect")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        if (params !is VLGLParams1InDistortDivide) return

        super.setupParams(params)

        if (uniformDivide >= 0) {
            GLES20.glUniform1f(uniformDivide, params.divideCount)
        }

        // cropRect is packed as x, y, width, height, so the shader uses .xy as the origin and .zw
        // as the tile size. Example: rect (0.25, 0.25, 0.5, 0.5), divide 2, coordinate 0.5. This
        // gives (0.5 − 0.25) × 2 = 0.5, and mod 0.5 leaves 0; adding 0.25 samples 0.25, the start
        // of the region, as the second tile begins.
        if (uniformCropRect >= 0) {
            GLES20.glUniform4f(uniformCropRect, params.cropRect.x, params.cropRect.y, params.cropRect.width, params.cropRect.height)
        }

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, params.alpha)
        }
    }

    /**
     * The fragment output multiplies every channel, colour included, by alpha. The two fragment
     * variants differ only in the sampler declaration placed ahead of the shared body.
     */
    companion object {
        // language=glsl
        private const val VERTEX_SHADER_DEFAULT = """uniform mat4 mvpMatrix;
uniform mat4 stMatrix;
attribute vec2 position;
attribute vec2 texCoords;
varying vec2 vTexCoords;
void main() {
     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);
     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;
}
"""

        // language=glsl
        private const val FRAGMENT_SHADER_DISTORT_DIVIDE_BODY = """uniform float alpha;
uniform vec4 cropRect;
uniform float divide;
varying vec2 vTexCoords;
void main() {
     vec2 texPos = mod((vTexCoords - cropRect.xy) * divide, cropRect.zw) + cropRect.xy;
     vec4 color = texture2D(texture0, texPos);
     gl_FragColor = color * alpha;
}
"""

        // language=glsl
        private const val FRAGMENT_SHADER_DISTORT_DIVIDE_TEX2D = """precision highp float;
uniform sampler2D   texture0;
""" + FRAGMENT_SHADER_DISTORT_DIVIDE_BODY

        // language=glsl
        private const val FRAGMENT_SHADER_DISTORT_DIVIDE_TEXOES = """#extension GL_OES_EGL_image_external : require
precision highp float;
uniform samplerExternalOES texture0;
""" + FRAGMENT_SHADER_DISTORT_DIVIDE_BODY


        fun createProgramTex2D() : VLGLProgram1InDistortDivide {
            val program = VLGLProgram1InDistortDivide()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_DISTORT_DIVIDE_TEX2D)
            return program
        }

        fun createProgramTexOES() : VLGLProgram1InDistortDivide {
            val program = VLGLProgram1InDistortDivide()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_DISTORT_DIVIDE_TEXOES)
            return program
        }
    }
}
