/*
 * Draws one input texture with an opacity and a feathered edge: alpha stays at full opacity inside
 * a square region and falls off quadratically beyond it. Each vertex carries a featherCoords pair
 * beside its position and texture coordinates, and the vertex shader passes it through unchanged.
 * The fragment shader measures the pair's largest absolute component against featherThreshold.
 * Factories pick the 2D or the OES fragment shader, and setupParams uploads both uniforms and the
 * attribute data while the program is current.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper

class VLGLProgram1InAlphaFeather : VLGLProgram1In() {
    protected var uniformAlpha = -1
    protected var uniformFeatheThreshold = -1
    protected var attrFeather = -1

    /**
     * Created once with the instance and refilled from the params on every setupParams call.
     */
    private var featherCoordBuffer = GLHelper.createFloatBuffer(1024)

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
        uniformFeatheThreshold = GLES20.glGetUniformLocation(mProgramHandle, "featherThreshold")
        // Unlike the uniforms, this location is used as a vertex array index; -1 means the linked
        // program has no active featherCoords attribute.
        attrFeather = GLES20.glGetAttribLocation(mProgramHandle, "featherCoords")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Parameters of another type leave every uniform and attribute untouched, base ones
        // included.
        if (params !is VLGLParams1InAlphaFeather) return

        super.setupParams(params)

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, params.alpha)
        }

        if (uniformFeatheThreshold >= 0) {
            GLES20.glUniform1f(uniformFeatheThreshold, params.featherThreshold)
        }

        if (attrFeather >= 0) {
            // Two floats per vertex with an 8-byte stride, so x,y pairs are tightly packed. The
            // data is read from client memory in the buffer filled from params.featherCoords, so
            // its pairs must line up with the vertices being drawn.
            GLES20.glVertexAttribPointer(
                attrFeather,
                2,
                GLES20.GL_FLOAT,
                false,
                8,
                GLHelper.fillFloatBuffer(featherCoordBuffer, params.featherCoords)
            )
            GLES20.glEnableVertexAttribArray(attrFeather)
        }
    }

    companion object {
        /**
         * Create program that renders 1 input texture2D. Combined the input with opacity.
         * @return The created program (VLGLProgram1InAlphaFeather)
         */
        fun createProgramTex2D(): VLGLProgram1InAlphaFeather {
            return VLGLProgram1InAlphaFeather().apply {
                setupWithShaders(
                    vsDefault = VERTEX_SHADER_ALPHA_FEATHER_DEFAULT,
                    fsRGBA = FRAGMENT_SHADER_ALPHA_TEX2D
                )
            }
        }

        /**
         * Create program that renders 1 input texture OES. Combined the input with opacity.
         * @return The created program (VLGLProgram1InAlphaFeather)
         */
        fun createProgramTexOES(): VLGLProgram1InAlphaFeather {
            return VLGLProgram1InAlphaFeather().apply {
                setupWithShaders(
                    vsDefault = VERTEX_SHADER_ALPHA_FEATHER_DEFAULT,
                    fsRGBA = FRAGMENT_SHADER_ALPHA_TEXOES
                )
            }
        }

        private const val VERTEX_SHADER_ALPHA_FEATHER_DEFAULT =
            """uniform mat4 mvpMatrix;
uniform mat4 stMatrix;
attribute vec2 position;
attribute vec2 texCoords;
attribute vec2 featherCoords;
varying vec2 vTexCoords;
varying vec2 vFeatherCoords;
void main() {
     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);
     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;
     vFeatherCoords = featherCoords.xy;
}
"""

        private const val FRAGMENT_SHADER_ALPHA_FEATHER_BODY =
            """uniform float opacity;
uniform float featherThreshold;
varying vec2 vTexCoords;
varying vec2 vFeatherCoords;
void main() {
     vec4 color = texture2D(texture0, vTexCoords);
     float f1 = max(abs(vFeatherCoords.x), abs(vFeatherCoords.y)) - featherThreshold;
     float f2 = clamp(f1, 0.0, 1.0);
     float alpha = opacity * (1.0 - f2 * f2);
     gl_FragColor = alpha * color;
}
"""

        /**
         * With featherThreshold 0.8, a fragment at feather coords (0.9, -0.3) gets f1 = 0.9 - 0.8
         * = 0.1, f2 = 0.1 and alpha = opacity * 0.99. A fragment with both components within 0.8
         * keeps full opacity, and an f1 of 1 or more gives alpha 0.
         */
        private const val FRAGMENT_SHADER_ALPHA_TEX2D =
            """precision mediump float;
uniform sampler2D   texture0;
uniform float opacity;
uniform float featherThreshold;
varying vec2 vTexCoords;
varying vec2 vFeatherCoords;
void main() {
     vec4 color = texture2D(texture0, vTexCoords);
     float f1 = max(abs(vFeatherCoords.x), abs(vFeatherCoords.y)) - featherThreshold;
     float f2 = clamp(f1, 0.0, 1.0);
     float alpha = opacity * (1.0 - f2 * f2);
     gl_FragColor = alpha * color;
}
"""

        /**
         * Uses the same feather math as the 2D variant. The extension directive has to precede all
         * other tokens so that samplerExternalOES is available.
         */
        private const val FRAGMENT_SHADER_ALPHA_TEXOES =
            """#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES texture0;
uniform float opacity;
uniform float featherThreshold;
varying vec2 vTexCoords;
varying vec2 vFeatherCoords;
void main() {
     vec4 color = texture2D(texture0, vTexCoords);
     float f1 = max(abs(vFeatherCoords.x), abs(vFeatherCoords.y)) - featherThreshold;
     float f2 = clamp(f1, 0.0, 1.0);
     float alpha = opacity * (1.0 - f2 * f2);
     gl_FragColor = alpha * color;
}
"""
    }
}
