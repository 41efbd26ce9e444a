/*
 * Builds a GL program that fills geometry with one color: the vertex shader only transforms
 * position by mvpMatrix, and the fragment shader writes solidColor premultiplied by its alpha.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import java.nio.FloatBuffer

/**
 * 파라미터의 color값으로 solid fill을 하는 쉐이더
 * 입력 텍스쳐 요소가 없음 (Program0)
 */
class VLGLProgram0InSolidFill : VLGLProgram0In() {
    companion object {
        private const val VERTEX_SHADER_SOLID_DEFAULT =
            "uniform mat4 mvpMatrix;\n" +
            "attribute vec2 position;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "}\n"

        private const val FRAGMENT_SHADER_SOLID_BODY =
            "precision mediump float;\n" +
            "uniform vec4 solidColor;\n" +
            "void main() {\n" +
            "     gl_FragColor = vec4(solidColor.rgb * solidColor.a, solidColor.a);\n" +
            "}\n"

        fun createProgram(): VLGLProgram0InSolidFill {
            val program = VLGLProgram0InSolidFill()
            program.setupWithShaders(
                VERTEX_SHADER_SOLID_DEFAULT, FRAGMENT_SHADER_SOLID_BODY)
            return program
        }
    }

    protected var uniformSolidColor: Int = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        // This handle stays -1 if solidColor is not active, which makes setupParams skip the
        // upload.
        uniformSolidColor = GLES20.glGetUniformLocation(mProgramHandle, "solidColor")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Other param types return before super.setupParams, so no GL state is set for them.
        if (params !is VLGLParams0InSolidColor) {
            return
        }
        super.setupParams(params)

        if (uniformSolidColor >= 0) {
            val buf = FloatBuffer.wrap(GLHelper.floatsFromIntColor(params.solidColor))
            // Uploads the converted color as a single vec4.
            GLES20.glUniform4fv(uniformSolidColor, 1, buf)
        }
    }

}
