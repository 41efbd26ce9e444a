/*
 * Builds a one-input program that writes each sampled texel of texture0 unchanged. It uses the
 * vertex shader of VLGLProgram1InRGBOnly and either the 2D or the OES fragment prefix.
 */
package com.syletia.vimomodule.renderer.shaders

import com.syletia.vimomodule.renderer.shaders.VLGLShaderDefs

/**
 * Test program: draws the input as it is.
 */
class VLGLProgram1InTest : VLGLProgram1In() {

    companion object {
        private const val VERTEX_SHADER_DEFAULT = VLGLProgram1InRGBOnly.VERTEX_SHADER_DEFAULT

        /**
         * Unlike VLGLProgram1InRGBOnly's body, this one keeps alpha, so (0.2, 0.4, 0.6, 0.5) stays
         * (0.2, 0.4, 0.6, 0.5).
         */
        private const val FRAGMENT_SHADER_BODY =
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     gl_FragColor = texture2D(texture0, vTexCoords);\n" +
            "}\n"

        fun createProgramTex2D(): VLGLProgram1InTest =
            VLGLProgram1InTest().apply { setupWithShaders(VERTEX_SHADER_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_1IN + FRAGMENT_SHADER_BODY) }

        fun createProgramTexOES(): VLGLProgram1InTest =
            VLGLProgram1InTest().apply { setupWithShaders(VERTEX_SHADER_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES_1IN + FRAGMENT_SHADER_BODY) }
    }
}
