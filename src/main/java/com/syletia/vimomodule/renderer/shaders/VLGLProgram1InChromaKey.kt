/*
 * Builds a program that keys out pixels near a colour. setupParams uploads the key colour,
 * thresholds and alpha from VLGLParams1InChromaKey after the superclass has set the common
 * one-input state. The fragment shader converts each texel to HSV and compares it with the key.
 * Uniform locations stay -1 until collectAttributeLocations runs, and any uniform the compiled
 * shader lacks is skipped. The two factories share the vertex shader and body and differ only in
 * the prefix for a 2D or an external OES input.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLShaderDefs

/**
 * Chroma key: a pixel whose hue, saturation and value all lie within the thresholds of the key colour becomes transparent; the rest is drawn with alpha.
 */
class VLGLProgram1InChromaKey : VLGLProgram1In() {
    private var uniform_keyHSV = -1
    private var uniform_thresholdHSV = -1
    private var uniform_alpha = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniform_keyHSV = GLES20.glGetUniformLocation(mProgramHandle, "keyHSV")
        uniform_thresholdHSV = GLES20.glGetUniformLocation(mProgramHandle, "thresholdHSV")
        uniform_alpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Params of any other type are ignored, and no uniform is set for that draw, not even the
        // superclass ones.
        if (params !is VLGLParams1InChromaKey) return
        super.setupParams(params)

        // Indices 0 to 2 of each array go to the vec3 uniforms.
        if (uniform_keyHSV >= 0) GLES20.glUniform3f(uniform_keyHSV, params.hsv[0], params.hsv[1], params.hsv[2])
        if (uniform_thresholdHSV >= 0) GLES20.glUniform3f(uniform_thresholdHSV, params.hsvThreshold[0], params.hsvThreshold[1], params.hsvThreshold[2])
        if (uniform_alpha >= 0) GLES20.glUniform1f(uniform_alpha, params.alpha)
    }

    companion object {
        private const val VERTEX_SHADER_DEFAULT = VLGLProgram1InRGBOnly.VERTEX_SHADER_DEFAULT

        /**
         * Hue wraps around, so the distance takes the shorter way: key hue 0.95 and texel hue 0.05
         * give 0.9, then min(0.9, 0.1) = 0.1. A pixel is keyed only when all three distances are
         * within their thresholds. A keyed pixel outputs zero in all four channels, and every
         * other pixel is scaled by alpha. The e term avoids division by zero on grey or black
         * texels.
         */
        private const val FRAGMENT_SHADER_BODY =
            "uniform vec3 keyHSV;\n" +
            "uniform vec3 thresholdHSV;\n" +
            "uniform float alpha;\n" +
            "varying vec2 vTexCoords;\n" +
            "vec3 rgb2hsv(vec3 c) {\n" +
            "     vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
            "     vec4 p = mix(vec4(c.bg, K.wz), vec4(c.gb, K.xy), step(c.b, c.g));\n" +
            "     vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));\n" +
            "     float d = q.x - min(q.w, q.y);\n" +
            "     float e = 1.0e-10;\n" +
            "     return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)), d / (q.x + e), q.x);\n" +
            "}\n" +
            "void main() {\n" +
            "     vec4 color = texture2D(texture0, vTexCoords);\n" +
            "     vec3 hsv = rgb2hsv(color.rgb);\n" +
            "     float dh = abs(hsv.x - keyHSV.x);\n" +
            "     dh = min(dh, 1.0 - dh);\n" +
            "     float keyed = step(dh, thresholdHSV.x) * step(abs(hsv.y - keyHSV.y), thresholdHSV.y) * step(abs(hsv.z - keyHSV.z), thresholdHSV.z);\n" +
            "     gl_FragColor = alpha * (1.0 - keyed) * color;\n" +
            "}\n"

        fun createProgramTex2D(): VLGLProgram1InChromaKey =
            VLGLProgram1InChromaKey().apply { setupWithShaders(VERTEX_SHADER_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D_1IN + FRAGMENT_SHADER_BODY) }

        fun createProgramTexOES(): VLGLProgram1InChromaKey =
            VLGLProgram1InChromaKey().apply { setupWithShaders(VERTEX_SHADER_DEFAULT, VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEXOES_1IN + FRAGMENT_SHADER_BODY) }
    }
}
