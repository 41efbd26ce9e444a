/*
 * Turns straight alpha into premultiplied alpha by scaling each texel's RGB by its own alpha. It
 * sets no uniforms of its own, and the no-argument constructor attaches no shaders, so a program
 * is only usable when made through one of the two factory methods, which differ only in the
 * sampler type they declare.
 */
package com.syletia.vimomodule.renderer.shaders

class VLGLProgram1InPremultiplyAlpha : VLGLProgram1In() {

    // MARK: - Companion Object
    companion object {
        // MARK: - Shader Source Strings
        private const val VERTEX_SHADER_DEFAULT = "" +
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
         * A texel of (1.0, 0.5, 0.0, 0.5) becomes (0.5, 0.25, 0.0, 0.5), and alpha itself is
         * passed through unchanged.
         */
        private const val FRAGMENT_SHADER_BODY = "" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +
                "     gl_FragColor = vec4(color.rgb * color.a, color.a);\n" +
                "}\n"
        /**
         * Samples an external OES texture; the extension directive is placed first, before the
         * precision and sampler lines.
         */
        private const val FRAGMENT_SHADER_TEXOES = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES texture0;\n" +
                FRAGMENT_SHADER_BODY
        /**
         * Samples an ordinary 2D texture with the same body.
         */
        private const val FRAGMENT_SHADER_TEX2D = "" +
                "precision mediump float;\n" +
                "uniform sampler2D   texture0;\n" +
                FRAGMENT_SHADER_BODY

        // MARK: - Static Functions
        /**
         * Create Premultiplied Alpha Program With Tex2D Fragment Shader Function
         * @return : Program Instance
         */
        fun createProgramTex2D(): VLGLProgram1InPremultiplyAlpha {
            // The bare instance has no shaders until the next call sets them.
            val program = VLGLProgram1InPremultiplyAlpha()

            // Setup shaders
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_TEX2D)

            // Done
            return program
        }
        /**
         * Create Premultiplied Alpha Program With TexOES Fragment Shader Function
         * @return : Program Instance
         */
        fun createProgramTexOES(): VLGLProgram1InPremultiplyAlpha {
            // Built the same way as the 2D variant, only with the OES fragment source.
            val program = VLGLProgram1InPremultiplyAlpha()

            // Setup shaders
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_TEXOES)

            // Done
            return program
        }
    }
}
