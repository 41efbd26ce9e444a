/*
 * Builds GL programs that fill geometry with a multi-stop gradient instead of one color. It offers
 * linear, radial, reflect and diamond fragment shaders, which all share one vertex shader that
 * forwards fragPositions as fragCoords. Each fragment shader turns fragCoords into a 0..1 value,
 * relDis, and picks a color from up to ten stops. createProgram compiles the chosen pair and
 * collectAttributeLocations looks up the extra handles. setupParams then pads the caller's stops
 * to ten and uploads them with the start and end points.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import java.nio.FloatBuffer

/**
 * [VLGLProgram0In]의 subclass 클래스
 * solid color 대신에 gradient 쉐이더로 채운다.
 *
 * [VLGLParams0InGradient]로 파라미터 설정해야한다.
 */

class VLGLProgram0InGradient : VLGLProgram0In() {
    companion object {
        private const val VERTEX_SHADER_DEFAULT =
            "uniform mat4 mvpMatrix;\n" +
            "attribute vec2 position;\n" +
            "attribute vec2 fragPositions;\n" +
            "varying vec2 fragCoords;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "     fragCoords = fragPositions;\n" +
            "}\n"

        /**
         * Projects the fragment onto the start-to-end axis and divides by the axis length, so
         * start maps to 0 and end to 1: start (0,0), end (2,0) and fragment (0.5,3) give 0.25. The
         * loop keeps the last stop i with relDis >= locations[i] and blends colors[i] toward
         * colors[i+1] with smoothstep. With stops [0, 0.5, 1] and relDis 0.25, the result is
         * halfway between the first two colors. The output is premultiplied by alpha.
         */
        private const val FRAGMENT_SHADER_LINEAR_GRAD_BODY =
            "precision mediump float;\n" +
            "varying vec2 fragCoords;\n" +
            "uniform vec2 startPos;\n" +
            "uniform vec2 endPos;\n" +
            "uniform vec4 colors[10];\n" +
            "uniform float locations[10];\n" +
            "void main() {\n" +
            "     vec2 direction = normalize(endPos - startPos);\n" +
            "     float dist = distance(startPos, endPos);\n" +
            "     vec2 position = fragCoords - startPos;\n" +
            "     float relDis = clamp(dot(direction, position) / dist, 0.0, 1.0);\n" +
            "     float mixture = 0.0;\n" +
            "     vec4 finalColor = vec4(0);\n" +
            "     for(int i=0; i<9; i++) {\n" +
            "         if(relDis >= locations[i]) {\n" +
            "             mixture = smoothstep(locations[i], locations[i+1], relDis);\n" +
            "             finalColor = mix(colors[i], colors[i+1], mixture);\n" +
            "         }\n" +
            "     }\n" +
            "     gl_FragColor = vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
            "}\n"

        /**
         * Takes the plain distance from startPos divided by the start-to-end distance, so colors
         * form rings around startPos; the stop loop and the premultiplied output match the linear
         * shader.
         */
        private const val FRAGMENT_SHADER_RADIAL_GRAD_BODY =
            "precision mediump float;\n" +
            "varying vec2 fragCoords;\n" +
            "uniform vec2 startPos;\n" +
            "uniform vec2 endPos;\n" +
            "uniform vec4 colors[10];\n" +
            "uniform float locations[10];\n" +
            "void main() {\n" +
            "     float relDis = clamp(distance(startPos, fragCoords) / distance(startPos, endPos), 0.0, 1.0);\n" +
            "     float mixture = 0.0;\n" +
            "     vec4 finalColor = vec4(0);\n" +
            "     for(int i=0; i<9; i++) {\n" +
            "         if(relDis >= locations[i]) {\n" +
            "             mixture = smoothstep(locations[i], locations[i+1], relDis);\n" +
            "             finalColor = mix(colors[i], colors[i+1], mixture);\n" +
            "         }\n" +
            "     }\n" +
            "     gl_FragColor = vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
            "}\n"

        /**
         * Same as the linear shader except that the projection is taken as an absolute value, so
         * points behind startPos mirror those in front of it.
         */
        private const val FRAGMENT_SHADER_REFLECT_GRAD_BODY =
            "precision mediump float;\n" +
            "varying vec2 fragCoords;\n" +
            "uniform vec2 startPos;\n" +
            "uniform vec2 endPos;\n" +
            "uniform vec4 colors[10];\n" +
            "uniform float locations[10];\n" +
            "void main() {\n" +
            "     vec2 direction = normalize(endPos - startPos);\n" +
            "     float dist = distance(startPos, endPos);\n" +
            "     vec2 position = fragCoords - startPos;\n" +
            "     float relDis = clamp(abs(dot(direction, position)) / dist, 0.0, 1.0);\n" +
            "     float mixture = 0.0;\n" +
            "     vec4 finalColor = vec4(0);\n" +
            "     for(int i=0; i<9; i++) {\n" +
            "         if(relDis >= locations[i]) {\n" +
            "             mixture = smoothstep(locations[i], locations[i+1], relDis);\n" +
            "             finalColor = mix(colors[i], colors[i+1], mixture);\n" +
            "         }\n" +
            "     }\n" +
            "     gl_FragColor = vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
            "}\n"

        /**
         * Divides the offset sum |x|+|y| from startPos by the same sum for the unit direction,
         * which gives diamond-shaped bands; unlike the other shaders it does not divide by the
         * start-to-end distance. Direction (1,0) and offset (0.3,0.2) give relDis 0.5.
         */
        private const val FRAGMENT_SHADER_DIAMOND_GRAD_BODY =
            "precision mediump float;\n" +
            "varying vec2 fragCoords;\n" +
            "uniform vec2 startPos;\n" +
            "uniform vec2 endPos;\n" +
            "uniform vec4 colors[10];\n" +
            "uniform float locations[10];\n" +
            "void main() {\n" +
            "     vec2 direction = normalize(endPos - startPos);\n" +
            "     vec2 position = fragCoords - startPos;\n" +
            "     float len = (abs(position.x) + abs(position.y)) / (abs(direction.x) + abs(direction.y));\n" +
            "     float relDis = clamp(len, 0.0, 1.0);\n" +
            "     float mixture = 0.0;\n" +
            "     vec4 finalColor = vec4(0);\n" +
            "     for(int i=0; i<9; i++) {\n" +
            "         if(relDis >= locations[i]) {\n" +
            "             mixture = smoothstep(locations[i], locations[i+1], relDis);\n" +
            "             finalColor = mix(colors[i], colors[i+1], mixture);\n" +
            "         }\n" +
            "     }\n" +
            "     gl_FragColor = vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
            "}\n"


        /**
         * Matches the size of the colors and locations uniform arrays in every gradient shader;
         * setupParams rejects longer inputs and pads shorter ones to this count.
         */
        private const val MAX_LOCATION_COUNT: Int = 10

        /**
         * gradient type에 맞는 프로그램 클래스를 생성하여 return
         */
        fun createProgram(type: String): VLGLProgram0InGradient {
            val program = VLGLProgram0InGradient()

            // Any type other than these four returns an instance on which setupWithShaders was
            // never called.
            when (type) {
                "linear" -> program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_LINEAR_GRAD_BODY)
                "radial" -> program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_RADIAL_GRAD_BODY)
                "reflect" -> program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_REFLECT_GRAD_BODY)
                "diamond" -> program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_DIAMOND_GRAD_BODY)
            }

            return program
        }
    }

    protected var attributeFragPositions: Int = -1
    /**
     * setupParams refills this buffer with params.fragPoints on every call.
     */
    protected var fragCoordBuffer: FloatBuffer = GLHelper.createFloatBuffer(512)

    protected var uniformStartPos: Int = -1
    protected var uniformEndPos: Int = -1
    protected var uniformLocations: Int = -1
    protected var uniformColors: Int = -1

    /**
     * 빈 부분이 있다면 마지막 색으로 채워줌
     * 쉐이더 계산을 단순화 하기 위함
     */
    private fun applicableColors(colors: IntArray): IntArray {
        // Every slot starts as the last supplied color, so unused stops repeat it and blends past
        // the final stop stay that color; an empty array makes last() throw
        // NoSuchElementException.
        val applicableColors = IntArray(MAX_LOCATION_COUNT) { colors.last() }

        colors.forEachIndexed { index, color ->
            applicableColors[index] = color
        }

        return applicableColors
    }

    /**
     * locations 배열에 빈공간이 있으면 1로 채워줌
     * 쉐이더 계산을 단순화 하기 위함
     */
    private fun applicableLocations(locations: FloatArray): FloatArray {
        // Unused stop positions default to 1.0, the top of the clamped relDis range, so they match
        // only at the very end of the gradient; an empty input leaves all ten slots at 1.0.
        val applicableLocations = FloatArray(MAX_LOCATION_COUNT) { 1.0f }

        locations.forEachIndexed { index, location ->
            applicableLocations[index] = location
        }

        return applicableLocations
    }

    /**
     * A handle stays -1 when its name is not active in the linked program, and setupParams skips
     * any such handle.
     */
    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        attributeFragPositions = GLES20.glGetAttribLocation(mProgramHandle, "fragPositions")
        uniformStartPos = GLES20.glGetUniformLocation(mProgramHandle, "startPos")
        uniformEndPos = GLES20.glGetUniformLocation(mProgramHandle, "endPos")
        uniformLocations = GLES20.glGetUniformLocation(mProgramHandle, "locations")
        uniformColors = GLES20.glGetUniformLocation(mProgramHandle, "colors")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Params of any other type are ignored without touching GL state, and super.setupParams is
        // reached only for gradient params.
        if (params !is VLGLParams0InGradient) {
            return
        }
        super.setupParams(params)

        // Validate gradient params count
        if (params.locations.size > MAX_LOCATION_COUNT || params.colors.size > MAX_LOCATION_COUNT) {
            // This check runs before padding, because the padding helpers write each input index
            // into a ten-slot array.
            throw Exception("Gradient uniform colors and locations cannot exceed $MAX_LOCATION_COUNT, " +
                    " locations_count = ${params.locations.size}, colors_count = ${params.colors.size} ")
        }

        if (attributeFragPositions >= 0) {
            // A stride of 2 * 4 bytes is two floats per vertex, matching the vec2 fragPositions
            // attribute.
            GLES20.glVertexAttribPointer(attributeFragPositions, 2, GLES20.GL_FLOAT, false, 2 * 4,
                GLHelper.fillFloatBuffer(fragCoordBuffer, params.fragPoints))
            GLES20.glEnableVertexAttribArray(attributeFragPositions)
        }

        if (uniformStartPos >= 0) {
            // points holds start x, y and then end x, y; the shaders measure fragCoords against
            // them, so they must be in the same space as fragPoints.
            GLES20.glUniform2f(uniformStartPos, params.points[0], params.points[1])
        }

        if (uniformEndPos >= 0) {
            GLES20.glUniform2f(uniformEndPos, params.points[2], params.points[3])
        }

        if (uniformLocations >= 0) {
            val locationArray = FloatBuffer.wrap(applicableLocations(params.locations))
            // All ten floats are uploaded, padded values included.
            GLES20.glUniform1fv(uniformLocations, MAX_LOCATION_COUNT, locationArray)
        }

        if (uniformColors >= 0) {
            val colorArray = applicableColors(params.colors)
            val floatColorsArray = GLHelper.floatArrayFromIntColorArray(colorArray)
            val colorsBuffer = FloatBuffer.wrap(floatColorsArray)
            // A count of 10 makes GL read forty floats from the converted buffer, four per color.
            GLES20.glUniform4fv(uniformColors, MAX_LOCATION_COUNT, colorsBuffer)
        }
    }
}
