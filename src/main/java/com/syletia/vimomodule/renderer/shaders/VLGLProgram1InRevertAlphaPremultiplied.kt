/*
 * Builds a single-texture GL program that undoes premultiplied alpha when it samples a 2D texture.
 * The companion puts a precision line and a sampler2D declaration in front of a shared fragment
 * body, then passes both sources to setupWithShaders. The vertex stage moves positions by
 * mvpMatrix and texture coordinates by stMatrix.
 */
package com.syletia.vimomodule.renderer.shaders

class VLGLProgram1InRevertAlphaPremultiplied : VLGLProgram1In() {
    companion object {
        private const val VERTEX_SHADER_REVERT_DEFAULT =
            "uniform mat4 mvpMatrix;\n" +
            "uniform mat4 stMatrix;\n" +
            "attribute vec2 position;\n" +
            "attribute vec2 texCoords;\n" +
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
            "}\n"

        // Divides the color by alpha to undo premultiplication; fully transparent pixels become black.
        private const val FRAGMENT_SHADER_REVERT_BODY = "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     vec4 color = texture2D(texture0, vTexCoords);\n" +
            "     vec3 rgb;\n" +
            "     if(color.a > 0.0)\n" +
            "        rgb = color.rgb / color.a;\n" +
            "     else\n" +
            "        rgb = vec3(0.0);\n" +
            "     gl_FragColor = vec4(rgb, color.a);\n" +
            "}\n"

        /**
         * The body uses texture0 without declaring it, so this header must come first. With it in
         * place, a sample of (0.25, 0.1, 0.05, 0.5) comes out as (0.5, 0.2, 0.1, 0.5).
         */
        private const val FRAGMENT_SHADER_REVERT_TEX2D = "precision mediump float;\n" +
            "uniform sampler2D   texture0;\n" + FRAGMENT_SHADER_REVERT_BODY

        fun createProgramTex2D() = VLGLProgram1InRevertAlphaPremultiplied().apply {
            setupWithShaders(VERTEX_SHADER_REVERT_DEFAULT, FRAGMENT_SHADER_REVERT_TEX2D)
        }
    }
}
