package com.syletia.vimomodule.renderer.shaders.effects

import com.syletia.vimomodule.renderer.shaders.VLGLProgram1In

/**
 * Base of the effect programs: a one-input program whose texture0, matrices and coordinates are
 * set up by [VLGLProgram1In]; each effect adds its own uniforms.
 */
open class VLGLProgram1InEffectBase : VLGLProgram1In() {
    companion object {
        const val VERTEX_SHADER_EFFECT_DEFAULT =
            "uniform mat4 mvpMatrix;\n" +
            "uniform mat4 stMatrix;\n" +
            "attribute vec2 position;\n" +
            "attribute vec2 texCoords;\n" +
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
            "}\n"
    }
}
