package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper

/**
 * Wraps one GL program handle, where 0 means no program.
 */
open class VLGLProgramBase {
    ///////////////////////////////////////////////////////////////////////////
    // Shader Program handle
    protected var mProgramHandle : Int = 0

    /**
     * @brief Get uniform and attribute locations. Called after the program has been created.
     */
    protected open fun collectAttributeLocations() {
    }

    /**
     * @brief	Release current program
     */
    open fun release() {
        // Resetting the handle makes repeated release calls harmless.
        if (mProgramHandle != 0)
            GLES20.glDeleteProgram(mProgramHandle)
        mProgramHandle = 0
    }

    open fun setupParams(params: VLGLParamsBase)
    {
        // RGB uses source-over by source alpha, while alpha adds. For example, source 0.5 onto
        // destination 0.5 gives 1.0.
        if (params.getUseGLBlendOnOutput()) {
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFuncSeparate(
                GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE)
        }
        else
            GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * @brief	This function compile shaders and create program. Call collectAttributeLocations() to
     *          get attribute address.
     * @param[in] vsDefault String of vertex shader program.
     * @param[in] fsRGBA String of fragment shader program.
     */
    fun setupWithShaders( vsDefault: String, fsRGBA: String) {
        // Needs a current GL context. Locations can only be queried after the handle exists.
        mProgramHandle = GLHelper.createProgram(vsDefault, fsRGBA)
        collectAttributeLocations()
    }

    /**
     * @brief	Use this program.
     */
    fun use() {
        // With no program, the previously bound program stays in use.
        if (mProgramHandle != 0)
            GLES20.glUseProgram(mProgramHandle)
    }

}
