/*
 * Draws a single input texture multiplied by a uniform opacity, from either a regular 2D texture
 * or an external OES texture. A companion factory creates the instance and passes setupWithShaders
 * the shared vertex shader plus the fragment shader for that sampler type.
 * collectAttributeLocations caches the opacity location from the linked program. setupParams then
 * uploads the alpha on top of the base parameters, and must run while this program is current
 * because glUniform1f writes to the program in use.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InAlpha : VLGLProgram1In() {
    /**
     * Location of the opacity uniform. It stays -1 until collected, and glGetUniformLocation also
     * returns -1 when the linked program has no active uniform of that name.
     */
    protected var uniformAlpha = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
    }

    companion object {
        /**
         * Create program that renders 1 input texture2D. Combined the input with opacity.
         * @return The created program (VLGLProgram1InAlpha)
         */
        fun createProgramTex2D(): VLGLProgram1InAlpha {
            return VLGLProgram1InAlpha().apply {
                setupWithShaders(
                    vsDefault = VERTEX_SHADER_ALPHA_DEFAULT,
                    fsRGBA = FRAGMENT_SHADER_ALPHA_TEX2D
                )
            }
        }

        /**
         * Create program that renders 1 input texture OES. Combined the input with opacity.
         * @return The created program (VLGLProgram1InAlpha)
         */
        fun createProgramTexOES(): VLGLProgram1InAlpha {
            return VLGLProgram1InAlpha().apply {
                setupWithShaders(
                    vsDefault = VERTEX_SHADER_ALPHA_DEFAULT,
                    fsRGBA = FRAGMENT_SHADER_ALPHA_TEXOES
                )
            }
        }

        private const val VERTEX_SHADER_ALPHA_DEFAULT =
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

        private const val FRAGMENT_SHADER_ALPHA_BODY =
            """uniform float opacity;
varying vec2 vTexCoords;
void main() {
     vec4 color = texture2D(texture0, vTexCoords);
     gl_FragColor = opacity * color;
}
"""

        /**
         * Multiplying the whole vec4 scales colour and alpha together; for example, opacity 0.5
         * turns (1, 0.4, 0, 1) into (0.5, 0.2, 0, 0.5).
         */
        private const val FRAGMENT_SHADER_ALPHA_TEX2D =
            """precision mediump float;
uniform sampler2D   texture0;
uniform float opacity;
varying vec2 vTexCoords;
void main() {
     vec4 color = texture2D(texture0, vTexCoords);
     gl_FragColor = opacity * color;
}
"""

        private const val FRAGMENT_SHADER_ALPHA_TEXOES =
            """#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES texture0;
uniform float opacity;
varying vec2 vTexCoords;
void main() {
     vec4 color = texture2D(texture0, vTexCoords);
     gl_FragColor = opacity * color;
}
"""
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Any other parameter type is ignored entirely, including the base class setup.
        if (params !is VLGLParams1InAlpha) return

        super.setupParams(params)

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, params.alpha)
        }
    }
}
