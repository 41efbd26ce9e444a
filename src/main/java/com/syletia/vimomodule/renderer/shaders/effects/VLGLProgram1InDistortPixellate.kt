/*
 * Builds a one-input GL program that pixellates the texture by snapping each coordinate to the
 * centre of a square cell. After the uniform handles are collected from the linked program,
 * setupParams uploads pixelSize and alpha from a VLGLParams1InDistortPixellate and ignores any
 * other params type.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase

class VLGLProgram1InDistortPixellate : VLGLProgram1InEffectBase() {

    private var uniformPixelSize: Int = -1
    private var uniformAlpha: Int = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformPixelSize = GLES20.glGetUniformLocation(mProgramHandle, "pixelSize")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        if (params !is VLGLParams1InDistortPixellate) return

        super.setupParams(params)

        // pixelSize is in texture coordinate units. The shader clamps it to between 0.0000001 and
        // 0.05, so a zero size never reaches mod, and larger values stop at a cell one twentieth
        // of the coordinate range.
        if (uniformPixelSize >= 0) {
            GLES20.glUniform1f(uniformPixelSize, params.pixelSize)
        }

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, params.alpha)
        }
    }

    /**
     * Example of the snap: pixelSize 0.1 clamps to 0.05. Coordinate 0.12 loses mod 0.02 to give
     * 0.10, then adds half a cell to sample 0.125, so every texel in [0.10, 0.15) reads the same
     * colour.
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
        private const val FRAGMENT_SHADER_DISTORT_PIXELLATE_BODY = """uniform float alpha;
uniform float pixelSize;
varying vec2 vTexCoords;
void main() {
float adjustSize = clamp(pixelSize, 0.0000001, 0.05);
     vec2 sampleTexCoords = vTexCoords - mod(vTexCoords, adjustSize) + 0.5 * adjustSize;
     vec4 color = texture2D(texture0, sampleTexCoords);
     gl_FragColor = alpha * color;
}
"""

        // language=glsl
        private const val FRAGMENT_SHADER_DISTORT_PIXELLATE_TEX2D = """precision highp float;
uniform sampler2D   texture0;
""" + FRAGMENT_SHADER_DISTORT_PIXELLATE_BODY

        // language=glsl
        private const val FRAGMENT_SHADER_DISTORT_PIXELLATE_TEXOES = """#extension GL_OES_EGL_image_external : require
precision highp float;
uniform samplerExternalOES texture0;
""" + FRAGMENT_SHADER_DISTORT_PIXELLATE_BODY


        fun createProgramTex2D() : VLGLProgram1InDistortPixellate {
            val program = VLGLProgram1InDistortPixellate()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_DISTORT_PIXELLATE_TEX2D)
            return program
        }

        /**
         * This variant uses an external OES sampler, and its extension directive must come first
         * in the source.
         */
        fun createProgramTexOES() : VLGLProgram1InDistortPixellate {
            val program = VLGLProgram1InDistortPixellate()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_DISTORT_PIXELLATE_TEXOES)
            return program
        }
    }
}
