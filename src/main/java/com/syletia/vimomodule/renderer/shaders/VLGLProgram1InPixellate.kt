/*
 * Draws one 2D texture as blocks, each filled with the colour at its block's centre, then scales
 * it by opacity. The constructor passes fixed shaders to setupWithShaders,
 * collectAttributeLocations finds the opacity, radius and texelSize uniforms, and setupParams
 * uploads them only for VLGLParams1InPixellate.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InPixellate() : VLGLProgram1In() {
    // Protected Properties
    protected var uniformAlpha: Int = -1                // Alpha Uniform
    /**
     * Block size in multiples of texelSize.
     */
    protected var uniformRadius: Int = -1               // Radius Uniform
    /**
     * Multiplied by radius in the shader to give the block size in texture coordinates.
     */
    protected var uniformTexelSize: Int = -1            // Texel Size Uniform

    // Constructor
    init {
        // Setup shaders
        this.setupWithShaders(VERTEX_SHADER_PIXELLATE_DEFAULT, FRAGMENT_SHADER_PIXELLATE_TEX2D)
    }

    // MARK: - Program Setup Methods
    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        this.uniformAlpha = GLES20.glGetUniformLocation(this.mProgramHandle, "opacity")
        this.uniformRadius = GLES20.glGetUniformLocation(this.mProgramHandle, "radius")
        this.uniformTexelSize = GLES20.glGetUniformLocation(this.mProgramHandle, "texelSize")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Check params
        if (params !is VLGLParams1InPixellate) return
        // Reached only for pixellate params, so any other type leaves every uniform unset.
        super.setupParams(params)

        // Setup params
        if (this.uniformAlpha >= 0) {
            GLES20.glUniform1f(this.uniformAlpha, params.alpha)
        }

        if (this.uniformRadius >= 0) {
            // With radius 8 and a texelSize x of 1/512 the block width is 0.015625, so a
            // coordinate of 0.02 lands in block 1 and samples at 0.0234375.
            GLES20.glUniform1f(this.uniformRadius, params.radius)
        }

        if (this.uniformTexelSize >= 0) {
            // Index 0 feeds the horizontal block size and index 1 the vertical.
            GLES20.glUniform2f(this.uniformTexelSize, params.texelSize[0], params.texelSize[1])
        }
    }

    // MARK: - Companion Object : Private Properties
    companion object {
        // MARK: - Vertex Shader
        private const val VERTEX_SHADER_PIXELLATE_DEFAULT = "" +
                "uniform mat4 mvpMatrix;\n" +
                "uniform mat4 stMatrix;\n" +
                "attribute vec2 position;\n" +
                "attribute vec2 texCoords;\n" +
                "varying vec2 vTexCoords;\n" +
                "void main() {\n" +
                "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                "}\n"
        // MARK: - Fragment Shader Body
        private const val FRAGMENT_SHADER_PIXELLATE_BODY = "" +
                "varying vec2 vTexCoords;\n" +
                "uniform float opacity;\n" +
                "uniform float radius;\n" +
                "uniform vec2 texelSize;\n" +
                "void main() {\n" +
                "     float dx = radius * texelSize.x;" +
                "     float dy = radius * texelSize.y;" +
                "     vec2 tex = vec2(floor(vTexCoords.x/dx)*dx + (dx/2.0), floor(vTexCoords.y/dy)*dy + (dy/2.0));" +
                "     vec4 color = texture2D(texture0, tex);\n" +
                "     gl_FragColor = opacity * color;\n" +
                "}\n"

        // MARK: - Fragment Shader Body TEX2D
        private const val FRAGMENT_SHADER_PIXELLATE_TEX2D = "" +
                "precision mediump float;\n" +
                "uniform sampler2D   texture0;\n" +
                FRAGMENT_SHADER_PIXELLATE_BODY
    }
}
