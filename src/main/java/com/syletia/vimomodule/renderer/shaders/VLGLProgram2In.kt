/*
 * Adds a second texture input to the program chain: a texture1 sampler, an stMatrix1 uniform and a
 * texCoords1 attribute. Their locations are fetched after the parent's. setupParams lets the
 * parent apply its inputs first. Then, for VLGLParams2In only, it binds the second texture on unit
 * 1, uploads stMatrix1 and points texCoords1 at a float buffer reused on every call.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import java.nio.FloatBuffer

open class VLGLProgram2In : VLGLProgram1In() {
    ///////////////////////////////////////////////////////////////////////////
    // Attribute address.
    protected var uniformStMatrix1 : Int = -1
    protected var attributeTexCoords1 : Int = -1
    protected var uniformTexture1 : Int = -1

    // Float buffer for the second texture coordinates.
    protected var texCoordBuffer1: FloatBuffer = GLHelper.createFloatBuffer(MAX_FLOAT_BUFFER_CAPACITY)

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformTexture1 = GLES20.glGetUniformLocation(mProgramHandle, "texture1")
        uniformStMatrix1 = GLES20.glGetUniformLocation(mProgramHandle, "stMatrix1")
        attributeTexCoords1 = GLES20.glGetAttribLocation(mProgramHandle, "texCoords1")
    }

    override fun setupParams(params: VLGLParamsBase) {
        super.setupParams(params)

        if (params !is VLGLParams2In)
            return

        // A location of -1 means texture1 is absent or unused in the shader.
        if (uniformTexture1 >= 0) {
            // Get Second texture, bind it and set to program if required.
            if ((params as VLGLParams2In).getSecondTexture() != null) {
                // Sampler texture1 reads unit 1, matching the GL_TEXTURE1 unit activated below,
                // which stays the active unit after this call.
                GLES20.glUniform1i(uniformTexture1, 1)

                // Get texture target
                val texture = params.getSecondTexture()
                val type = if (texture!!.isTextureOES()) {
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                } else {
                    GLES20.GL_TEXTURE_2D
                }

                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                // The parameter calls below apply to the texture just bound on the active unit, so
                // they must follow this bind.
                GLES20.glBindTexture(type, params.getSecondTexture()!!.getTextureId())

                // Set parameters to the texture
                GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR)
                GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR)
                GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE)

            }
        }

        // set texture matrix 1
        if (uniformStMatrix1 >= 0) {
            GLES20.glUniformMatrix4fv(uniformStMatrix1, 1, false, (params as VLGLParams2In).getStMatrix1(), 0)
        }

        // Set texCoords1
        if (attributeTexCoords1 >= 0) {
            // Packed 8-byte (u, v) pairs go in their own buffer, so filling it does not overwrite
            // the position data.
            GLES20.glVertexAttribPointer(
                attributeTexCoords1, 2, GLES20.GL_FLOAT, false, 2 * Float.SIZE_BYTES,
                GLHelper.fillFloatBuffer(texCoordBuffer1, (params as VLGLParams2In).getTexCoords1()))
            GLES20.glEnableVertexAttribArray(attributeTexCoords1)
        }
    }

}
