package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimoutil.util.CGSize
import java.nio.ByteBuffer

// MARK: - VLGLProgram1InFilter Class
/**
 * VLGLProgram1InFilter, single-input filter program with optional tone curve textures.
 */
class VLGLProgram1InFilter : VLGLProgram1In() {
    // Protected Properties
    protected var uniformToneCurves : IntArray? = null // Tone Curve Uniform texture
    protected var uniformApply : Int = -1   // Apply Ratio Uniform
    protected var toneCurveCount : Int = 0  // Tone Curves Count
    protected var toneCurveTextures : Array<VMTexture2D?>? = null
                            // Tone Curve Texture Params

    override fun collectAttributeLocations() {
        // The base locations are collected first, then this program's own uniforms.
        super.collectAttributeLocations()

        // Collect Uniform Location
        this.uniformApply = GLES20.glGetUniformLocation(this.mProgramHandle, "opacity")

        // Uses the toneCurveCount set by createProgram. With no curves the location array stays
        // null.
        if (this.toneCurveCount > 0) {
            this.uniformToneCurves = IntArray(this.toneCurveCount)
            for (toneCurveIndex in 0 until this.toneCurveCount) {
                // Sampler names are 1-based: index 0 looks up "tc_tex1", index 1 "tc_tex2".
                this.uniformToneCurves!![toneCurveIndex] = GLES20.glGetUniformLocation(this.mProgramHandle, "tc_tex" + (toneCurveIndex + 1))
            }
        } else {
            this.uniformToneCurves = null
        }
    }

    // MARK: - Release/Cleanup
    /**
     * Deallocate Function
     */
    override fun release() {
        // Release textures.
        for (toneCurveTexture in this.toneCurveTextures.orEmpty()) {
            // Slots that are still null are skipped.
            toneCurveTexture?.release()
        }
        this.toneCurveTextures = null

        this.uniformToneCurves = null
        super.release()
    }

    // MARK: - Program Setup Methods
    /**
     * Params Setup Function
     * @param params - Video Params
     */
    override fun setupParams(params: VLGLParamsBase) {
        // Check Video Params
        if (params !is VLGLParams1InFilter) return
        // Params of any other type return before even the base setup runs, so no uniform is set.
        super.setupParams(params)

        // Apply Params
        if (this.uniformApply >= 0) {
            // applyRatio is written to the shader's "opacity" uniform.
            GLES20.glUniform1f(this.uniformApply, params.applyRatio)
        }

        for (toneCurveIndex in 0 until this.toneCurveCount) {
            // Tone curve textures use texture units starting at 2
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2 + toneCurveIndex)

            // Needs every slot filled by setupToneCurve. A null array or slot throws here.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.toneCurveTextures!![toneCurveIndex]!!.textureId)

            // Set Uniform
            if (this.uniformToneCurves!![toneCurveIndex] >= 0) {
                // The sampler gets the same unit that was activated above, e.g. index 1 uses
                // GL_TEXTURE3, so it gets 3.
                GLES20.glUniform1i(this.uniformToneCurves!![toneCurveIndex], toneCurveIndex + 2)
            }
        }
    }

    /**
     * Tone Curve Texture Setup Function
     */
    fun setupToneCurve(toneCurveData : List<ByteArray>?) {
        // Setup Tone Curves
        if (this.toneCurveCount > 0 && toneCurveData != null) {
            // Allocate memory for tone curve textures
            this.toneCurveTextures = arrayOfNulls(this.toneCurveCount)
            // toneCurveData needs at least toneCurveCount entries, or indexing throws. Each entry
            // becomes one 256x1 RGBA texture.
            for (toneCurveIndex in 0 until this.toneCurveCount) {
                // Setup tone curve texture
                val toneCurveBuffer = ByteBuffer.wrap(toneCurveData[toneCurveIndex])
                toneCurveBuffer.position(0)

                // Create tone curve texture
                this.toneCurveTextures!![toneCurveIndex] = VMTexture2D(size = CGSize(256, 1),
                                                  internalFormat = GLES20.GL_RGBA,
                                                  format = GLES20.GL_RGBA,
                                                  data = toneCurveBuffer)
            }
        }
    }


    // MARK: - Companion Object : Static Methods
    companion object {
        // MARK: - Static Methods
        fun createProgram(filterCode: FilterCodeGenerator.FilterCodeData): VLGLProgram1InFilter {
            val program = VLGLProgram1InFilter()

            // Set before setupToneCurve and shader setup, because both the texture array and the
            // uniform array are sized from this count.
            program.toneCurveCount = filterCode.mToneCurveCount
            program.setupToneCurve(filterCode.mToneCurveData)

            // Setup shaders
            program.setupWithShaders(filterCode.mVertexShaderString, filterCode.mFragmentShaderString)

            // Done
            return program
        }
    }
}
