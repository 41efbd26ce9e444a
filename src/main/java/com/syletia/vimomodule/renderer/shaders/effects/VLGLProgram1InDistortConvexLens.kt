/*
 * Builds a one-input GL program that bends the texture inside a circular region around a point,
 * enlarging it like a convex lens, while pixels outside pass through unchanged.
 * collectAttributeLocations reads the six uniform handles from the linked program, and setupParams
 * later uploads the matching values from a VLGLParams1InDistortConvexLens, so the handles have to
 * be collected before any parameters are set. The companion factories build either variant. Both
 * variants share the vertex shader and fragment body and differ only in how texture0 is declared.
 */
package com.syletia.vimomodule.renderer.shaders.effects

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase

class VLGLProgram1InDistortConvexLens : VLGLProgram1InEffectBase() {

    /**
     * Uniform locations start at -1, the value GL returns for a name that is not active, so
     * setupParams skips them until collectAttributeLocations has filled them in.
     */
    private var uniformPosition: Int = -1
    private var uniformSize: Int = -1
    private var uniformStrength: Int = -1
    private var uniformCurve: Int = -1
    private var uniformAspectRatio: Int = -1
    private var uniformAlpha: Int = -1

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformPosition = GLES20.glGetUniformLocation(mProgramHandle, "position")
        uniformSize = GLES20.glGetUniformLocation(mProgramHandle, "size")
        uniformStrength = GLES20.glGetUniformLocation(mProgramHandle, "strength")
        uniformCurve = GLES20.glGetUniformLocation(mProgramHandle, "curve")
        uniformAspectRatio = GLES20.glGetUniformLocation(mProgramHandle, "aspectRatio")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Any other params type returns here before anything is uploaded, including the base class
        // uniforms.
        if (params !is VLGLParams1InDistortConvexLens) return

        super.setupParams(params)

        if (uniformPosition >= 0) {
            GLES20.glUniform2f(uniformPosition, params.position.x, params.position.y)
        }

        if (uniformSize >= 0) {
            GLES20.glUniform1f(uniformSize, params.size)
        }

        if (uniformStrength >= 0) {
            GLES20.glUniform1f(uniformStrength, params.strength)
        }

        if (uniformCurve >= 0) {
            GLES20.glUniform1f(uniformCurve, params.curve)
        }

        if (uniformAspectRatio >= 0) {
            GLES20.glUniform2f(uniformAspectRatio, params.aspectRatio.width, params.aspectRatio.height)
        }

        if (uniformAlpha >= 0) {
            GLES20.glUniform1f(uniformAlpha, params.alpha)
        }
    }

    /**
     * In the fragment body, the inside test uses the offset scaled by aspectRatio, but the remap
     * uses the unscaled offset. Example: position (0.5, 0.5), texel (0.6, 0.5), aspectRatio (1,
     * 1), size 0.3, curve 1, strength 0.5. The distance 0.1 is inside, so len is 0.1 and the shift
     * is 0.5 × 0.1 / 0.9 ≈ 0.056. The pixel samples (0.556, 0.5), nearer the centre, which
     * enlarges the image there.
     */
    companion object {
        // language=glsl
        private const val VERTEX_SHADER_DEFAULT = """uniform mat4 mvpMatrix;
uniform mat4 stMatrix;
attribute vec2 position;
attribute vec2 texCoords;
varying vec2 vTexCoords;
void main() {
     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);
     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;
}
"""

        // language=glsl
        private const val FRAGMENT_SHADER_CONVEX_LENS_BODY = """uniform float alpha;
uniform vec2 position;
uniform float size;
uniform float strength;
uniform float curve;
uniform vec2 aspectRatio;
varying vec2 vTexCoords;
void main() {
     vec2 minu = (vTexCoords - position) * aspectRatio;
     float dis = length(minu);
     if( dis < size) {
          vec2 pos = vTexCoords - position;
          float len = pow(length(pos), curve);
          vec2 newCoord = position + normalize(pos) * (strength * len / (1.0 - len));
          vec4 color = texture2D(texture0, newCoord);
          gl_FragColor = alpha * color;
     } else {
          vec4 color = texture2D(texture0, vTexCoords);
          gl_FragColor = alpha * color;
     }}
"""

        // language=glsl
        private const val FRAGMENT_SHADER_CONVEX_LENS_TEX2D = """precision highp float;
uniform sampler2D   texture0;
""" + FRAGMENT_SHADER_CONVEX_LENS_BODY

        // language=glsl
        private const val FRAGMENT_SHADER_CONVEX_LENS_TEXOES = """#extension GL_OES_EGL_image_external : require
precision highp float;
uniform samplerExternalOES texture0;
""" + FRAGMENT_SHADER_CONVEX_LENS_BODY

        /**
         * Returns a program that samples a regular sampler2D texture.
         */
        fun createProgramTex2D() : VLGLProgram1InDistortConvexLens {
            val program = VLGLProgram1InDistortConvexLens()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_CONVEX_LENS_TEX2D)
            return program
        }

        /**
         * This variant is for external OES textures. The extension directive has to stay ahead of
         * the shared body, which uses texture0 without declaring it.
         */
        fun createProgramTexOES() : VLGLProgram1InDistortConvexLens {
            val program = VLGLProgram1InDistortConvexLens()
            program.setupWithShaders(VERTEX_SHADER_DEFAULT, FRAGMENT_SHADER_CONVEX_LENS_TEXOES)
            return program
        }
    }
}
