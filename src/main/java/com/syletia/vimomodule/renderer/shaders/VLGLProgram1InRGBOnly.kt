/*
 * Builds a one-input program that samples texture0 and writes the colour with alpha fixed at 1.0.
 * Both factories join the shared vertex shader to the 2D or OES fragment prefix and the same body,
 * so only the sampler type differs.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLShaderDefs

/**
 * Copies the colour channels of the input and makes the output opaque.
 */
class VLGLProgram1InRGBOnly : VLGLProgram1In() {

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Any other parameter type returns before the parent runs, so none of its uniforms are
        // set.
        if (params !is VLGLParams1In) return
        super.setupParams(params)

    }

    /**
     * The vertex shader moves position by mvpMatrix and texCoords by stMatrix, and passes the
     * result on as vTexCoords.
     */
    companion object {
        // VLGLProgram1InTest and VLGLProgram1InChromaKey draw with the same vertex shader
        internal const val VERTEX_SHADER_DEFAULT =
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
         * texture0 is not declared in this body, so the fragment prefix must declare it. For
         * example, an input of (0.2, 0.4, 0.6, 0.5) comes out as (0.2, 0.4, 0.6, 1.0).
         */
        private const val FRAGMENT_SHADER_BODY =
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     vec4 color = texture2D(texture0, vTexCoords);\n" +
            "     gl_FragColor = vec4(color.rgb, 1.0);\n" +
            "}\n"

        fun createProgramTex2D(): VLGLProgram1InRGBOnly =
            VLGLProgram1InRGBOnly().apply { setupWithShaders(VERTEX_SHADER_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_1IN + FRAGMENT_SHADER_BODY) }

        fun createProgramTexOES(): VLGLProgram1InRGBOnly =
            VLGLProgram1InRGBOnly().apply { setupWithShaders(VERTEX_SHADER_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES_1IN + FRAGMENT_SHADER_BODY) }
    }
}
