package com.syletia.vimomodule.renderer.shaders

/**
 * Prefixes declare precision and the samplers texture0 and texture1 used by the shader bodies. The
 * 2IN variants add texture1.
 */
object VLGLShaderDefs {

    //
    // Fill color shaders
    //

    // Vertex shader for programs which produce some fill color.
    const val VERTEX_SHADER_FILL_COLOR = "uniform mat4 mvpMatrix;\n" +
            "attribute vec2 position;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "}\n"

    // Fragment shader for fill color.
    const val FRAGMENT_SHADER_FILL_COLOR = "precision mediump float;\n" +
            "uniform vec4 fillColor;\n" +
            "void main() {\n" +
            "     gl_FragColor = fillColor;\n" +
            "}\n"

    // Texture 2D
    const val FRAGMENT_SHADER_PREFIX_TEX2D_1IN = "precision mediump float;\n" +
            "uniform sampler2D   texture0;\n"

    /**
     * One GL_TEXTURE_2D input; the same prefix as FRAGMENT_SHADER_PREFIX_TEX2D_1IN.
     */
    const val FRAGMENT_SHADER_PREFIX_TEX2D = FRAGMENT_SHADER_PREFIX_TEX2D_1IN

    /**
     * Use with textures bound to GL_TEXTURE_2D.
     */
    const val FRAGMENT_SHADER_PREFIX_TEX2D_2IN = "precision mediump float;\n" +
            "uniform sampler2D   texture0;\n" +
            "uniform sampler2D   texture1;\n"

    // External OES texture
    const val FRAGMENT_SHADER_PREFIX_TEXOES_1IN = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES texture0;\n"
    
    /**
     * The extension directive must come before other statements. samplerExternalOES matches
     * textures bound to GL_TEXTURE_EXTERNAL_OES.
     */
    const val FRAGMENT_SHADER_PREFIX_TEXOES_2IN = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES texture0;\n" +
            "uniform samplerExternalOES texture1;\n"

}
