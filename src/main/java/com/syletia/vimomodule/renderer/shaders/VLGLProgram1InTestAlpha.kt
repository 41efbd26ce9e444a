/*
 * Builds GL programs that draw a texture's alpha channel, either from a regular 2D texture or from
 * an external OES image texture. Both factories use the same vertex shader and fragment body. They
 * differ only in the header placed in front of the body to declare texture0 and its sampler type.
 */
package com.syletia.vimomodule.renderer.shaders

class VLGLProgram1InTestAlpha : VLGLProgram1In() {
    protected var uniformAlpha = -1

    companion object {
        private val VERTEX_SHADER =
            "uniform mat4 mvpMatrix;\n" +
                    "uniform mat4 stMatrix;\n" +
                    "attribute vec2 position;\n" +
                    "attribute vec2 texCoords;\n" +
                    "varying vec2 vTexCoords;\n" +
                    "void main() {\n" +
                    "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                    "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                    "}\n"

        // Renders the texture's alpha channel as an opaque grayscale image.
        private val FRAGMENT_SHADER = "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     vec4 color = texture2D(texture0, vTexCoords);\n" +
                "     gl_FragColor = vec4(color.a, color.a, color.a, 1.0);\n" +
                "}\n"

        /**
         * A sample with alpha 0.5 comes out as opaque mid gray (0.5, 0.5, 0.5, 1.0), whatever its
         * color channels hold.
         */
        private val FRAGMENT_SHADER_TEX2D = "precision mediump float;\n" +
                "uniform sampler2D   texture0;\n" + FRAGMENT_SHADER

        /**
         * GLSL ES needs the #extension directive before any non-preprocessor token, so it comes
         * ahead of the precision line. The samplerExternalOES type only exists once that extension
         * is enabled.
         */
        private val FRAGMENT_SHADER_TEXOES = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES texture0;\n" + FRAGMENT_SHADER

        fun createProgramTex2D() = VLGLProgram1InTestAlpha().apply {
            setupWithShaders(VERTEX_SHADER, FRAGMENT_SHADER_TEX2D)
        }

        /**
         * Use this factory only when the bound texture is an external OES texture, because its
         * fragment source declares texture0 as samplerExternalOES instead of sampler2D.
         */
        fun createProgramTexOES() = VLGLProgram1InTestAlpha().apply {
            setupWithShaders(VERTEX_SHADER, FRAGMENT_SHADER_TEXOES)
        }
    }
}
