/*
 * Feeds a shader's mvpMatrix uniform and 2D position attribute from a VLGLParams0In.
 * setupWithShaders in the base class runs collectAttributeLocations once. After that, each
 * setupParams call applies the base blend state, then the matrix, then vertices passed through one
 * float buffer reused by every call on this instance.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import java.nio.FloatBuffer

open class VLGLProgram0In: VLGLProgramBase() {
    companion object {
        // Max capacity of float buffer.
        const val MAX_FLOAT_BUFFER_CAPACITY = 512
    }

    ///////////////////////////////////////////////////////////////////////////
    // Attribute address.
    protected var uniformMvpMatrix : Int = -1
    protected var attributePosition : Int = -1

    // Float buffer for vertices.
    protected var mVertexBuffer: FloatBuffer = GLHelper.createFloatBuffer(MAX_FLOAT_BUFFER_CAPACITY)


    protected override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformMvpMatrix = GLES20.glGetUniformLocation(mProgramHandle, "mvpMatrix")
        attributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position")
    }

    override fun setupParams(params: VLGLParamsBase) {
        super.setupParams(params)

        // Other params types still get the base blend state but nothing else.
        if (params !is VLGLParams0In)
            return

        // Set uniform matrix
        if (uniformMvpMatrix >= 0)
            GLES20.glUniformMatrix4fv(uniformMvpMatrix, 1, false, params.getMMVPMatrix(), 0)

        // Set position
        if (attributePosition >= 0) {
            // A stride of 2 * 4 = 8 bytes means tightly packed (x, y) float pairs, matching the
            // shader's vec2 position.
            GLES20.glVertexAttribPointer(
                attributePosition, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE_BYTES,
                GLHelper.fillFloatBuffer(mVertexBuffer, params.getMVertices())
            )
            GLES20.glEnableVertexAttribArray(attributePosition)
        }
    }
}
