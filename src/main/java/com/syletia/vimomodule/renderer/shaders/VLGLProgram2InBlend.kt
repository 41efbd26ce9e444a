/*
 * Builds a two-texture blending program. The vertex shader maps texCoords1 through stMatrix1Sub
 * and then stMatrix1, and the fragment body mixes texture0 and texture1 by blendStrength with
 * alpha forced to 1. setupParams accepts only VLGLParams2InBlend, runs the parent inputs, then
 * uploads the sub matrix and the strength.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram2InBlend : VLGLProgram2In() {
    companion object {
        //
        // Shaders for blend
        //

        // vertex shader
        private const val VERTEX_SHADER_BLEND_DEFAULT = "uniform mat4 mvpMatrix;\n" +
                "attribute vec2 position;\n" +
                "uniform mat4 stMatrix;\n" +
                "uniform mat4 stMatrix1;\n" +
                "uniform mat4 stMatrix1Sub;\n" +
                "attribute vec2 texCoords;\n" +
                "attribute vec2 texCoords1;\n" +
                "varying vec2 vTexCoords;\n" +
                "varying vec2 vTexCoords1;\n" +
                "void main() {\n" +
                "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                "     vTexCoords1 = (stMatrix1 * stMatrix1Sub * vec4(texCoords1, 0.0, 1.0)).xy;\n" +
                "}\n"

        /**
         * A blendStrength of 0 gives texture0 and 1 gives texture1; for example, red values 0.2
         * and 0.6 at 0.25 give 0.2 + 0.25 * 0.4 = 0.3. The body declares no samplers or precision,
         * so it needs a prefix such as FRAGMENT_SHADER_PREFIX_TEX2D_2IN.
         */
        private const val FRAGMENT_SHADER_BLEND_BODY = "uniform float blendStrength;\n" +
                "varying vec2 vTexCoords;\n" +
                "varying vec2 vTexCoords1;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +
                "     vec4 color1 = texture2D(texture1, vTexCoords1);\n" +
                "     gl_FragColor = vec4(mix(color.rgb, color1.rgb, blendStrength), 1.0);\n" +
                "}\n"

        private const val FRAGMENT_SHADER_BLEND_TEX2D = VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_2IN +
                FRAGMENT_SHADER_BLEND_BODY

        /**
         * Pairs the blend vertex shader with the caller's fragment shader; any uniform that shader
         * omits gets location -1 and is skipped in setupParams.
         */
        fun createProgramTex2D(fragShader: String): VLGLProgram2InBlend {
            return VLGLProgram2InBlend().apply {
                setupWithShaders(VERTEX_SHADER_BLEND_DEFAULT, fragShader)
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Attribute address.
    protected var uniformStMatrix1Sub : Int = -1
    protected var uniformBlendStrength : Int = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformStMatrix1Sub = GLES20.glGetUniformLocation(mProgramHandle, "stMatrix1Sub")
        uniformBlendStrength = GLES20.glGetUniformLocation(mProgramHandle, "blendStrength")
    }


    override fun setupParams(params: VLGLParamsBase) {
        // Unlike in the parent classes, this check comes before super, so other params types leave
        // even the GL blend state untouched.
        if (params !is VLGLParams2InBlend)
            return

        super.setupParams(params)

        // set Sub matrix
        if (uniformStMatrix1Sub >= 0)
            GLES20.glUniformMatrix4fv(uniformStMatrix1Sub, 1, false, (params as VLGLParams2InBlend).getStMatrix1Sub(), 0)

        // set blend strength
        if (uniformBlendStrength >= 0)
            GLES20.glUniform1f(uniformBlendStrength, (params as VLGLParams2InBlend).getBlendStrength())
    }
}
