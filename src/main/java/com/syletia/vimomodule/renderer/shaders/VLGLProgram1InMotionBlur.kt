/*
 * Builds a directional motion-blur pass over one 2D texture: the constructor hands fixed shader
 * sources to setupWithShaders, collectAttributeLocations looks up the opacity, velocity and
 * numPixels uniforms, and setupParams writes them from a VLGLParams1InMotionBlur. Each location
 * stays -1 until it is looked up, and every upload is skipped while its location is negative.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

// MARK: - VLGLProgram1InMotionBlur Class
class VLGLProgram1InMotionBlur : VLGLProgram1In() {
    // Protected Properties
    protected var uniformAlpha = -1     // Alpha Uniform
    /**
     * Receives the per-sample step in texture coordinates, not in pixels.
     */
    protected var uniformVelocity = -1  // Velocity Uniform
    /**
     * Number of extra samples taken on each side of the centre texel.
     */
    protected var uniformNumPixels = -1

    // Constructor
    /**
     * Constructor Function
     */
    init {
        // Setup shaders
        this.setupWithShaders(VERTEX_SHADER_MOTION_BLUR_DEFAULT, FRAGMENT_SHADER_BLUR_TEX2D)
    }

    // MARK: - Program Setup Methods
    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        // Collect uniform location
        this.uniformAlpha = GLES20.glGetUniformLocation(this.mProgramHandle, "opacity")

        this.uniformVelocity = GLES20.glGetUniformLocation(this.mProgramHandle, "velocity")

        this.uniformNumPixels = GLES20.glGetUniformLocation(this.mProgramHandle, "numPixels")
    }

    /**
     * Params Setup Function
     * @param params - Video Params
     */
    override fun setupParams(params: VLGLParamsBase) {
        // Check params
        if (params !is VLGLParams1InMotionBlur) return
        // Runs only after the type check, so other param types set no uniforms at all, including
        // the base ones.
        super.setupParams(params)

        // Setup params
        if (this.uniformAlpha >= 0) {
            GLES20.glUniform1f(this.uniformAlpha, params.alpha)
        }

        if (this.uniformVelocity >= 0) {
            // Index 0 is the x step and index 1 is the y step.
            GLES20.glUniform2f(this.uniformVelocity, params.velocity[0], params.velocity[1])
        }

        if (this.uniformNumPixels >= 0) {
            // Sent as a float because the shader's loop counter is a float.
            GLES20.glUniform1f(this.uniformNumPixels, params.numPixels)
        }
    }

    // MARK: - Companion Object : Private Properties
    companion object {
        private const val VERTEX_SHADER_MOTION_BLUR_DEFAULT: String = "" +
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
         * Averages 2n+1 equal-weight samples along the velocity line; for numPixels 2 the weight
         * is 1/5, so the centre and two samples each way add up to full weight, and numPixels 0
         * leaves only the centre sample at weight 1.
         */
        private const val FRAGMENT_SHADER_MOTION_BLUR_BODY: String = "" +
                "varying vec2 vTexCoords;\n" +
                "uniform float opacity;\n" +
                "uniform vec2 velocity;\n" +
                "uniform float numPixels;\n" +
                "void main() {\n" +
                "     float coeff = 1.0 / (2.0 * numPixels + 1.0);\n" +
                "     vec4 color = texture2D(texture0, vTexCoords) * coeff;\n" +
                "     for(float i = 1.0; i <= numPixels; i += 1.0) {\n" +
                "         color += texture2D(texture0, vTexCoords + i * velocity) * coeff;" +
                "         color += texture2D(texture0, vTexCoords - i * velocity) * coeff;" +
                "     }\n" +
                "     gl_FragColor = opacity * color;\n" +
                "}\n"

        /**
         * Supplies the precision and the texture0 sampler that the body reads but does not
         * declare.
         */
        private const val FRAGMENT_SHADER_BLUR_TEX2D: String = "" +
                "precision mediump float;\n" +
                "uniform sampler2D   texture0;\n" +
                FRAGMENT_SHADER_MOTION_BLUR_BODY
    }
}
