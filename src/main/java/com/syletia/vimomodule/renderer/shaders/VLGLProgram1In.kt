package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import java.nio.FloatBuffer

/**
 * 입력 texture가 1개 주어지는 쉐이더 작업 수행하는 클래스
 * 연산 쉐이더 작업들은 [VLGLProgramBase]를 직접상속하기 보다는 이 클래스를 상속하여 하나의 쉐이더를 구현하면 됨
 *
 * 기본적으로 shaderProgram의 input params(=VLGLParams1In)를 아래와 같이 설정이 가능함
 *
 * uniform texture0 : for input texture
 * uniform mat4 mvpMatrix : for final drawing rect
 * uniform mat4 stMatrix : for texCoord calculation
 * attribute vec2 position : for clCoord
 * attribute vec2 texCoords : for texCoord (=fragCoord)
 *
 */
open class VLGLProgram1In : VLGLProgramBase() {

    companion object {
        /**
         * 1024 floats, room for 512 two-component vertices per buffer.
         */
        const val MAX_FLOAT_BUFFER_CAPACITY: Int = 1024
    }

    protected var uniformTexture0: Int = -1
    protected var uniformMvpMatrix: Int = -1
    protected var uniformStMatrix: Int = -1
    protected var attributePosition: Int = -1
    protected var attributeTexCoords: Int = -1

    protected var mVertexBuffer: FloatBuffer = GLHelper.createFloatBuffer(MAX_FLOAT_BUFFER_CAPACITY)
    protected var mTexCoordBuffer: FloatBuffer = GLHelper.createFloatBuffer(MAX_FLOAT_BUFFER_CAPACITY)

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()
        uniformTexture0 = GLES20.glGetUniformLocation(mProgramHandle, "texture0")
        uniformMvpMatrix = GLES20.glGetUniformLocation(mProgramHandle, "mvpMatrix")
        uniformStMatrix = GLES20.glGetUniformLocation(mProgramHandle, "stMatrix")

        attributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position")
        attributeTexCoords = GLES20.glGetAttribLocation(mProgramHandle, "texCoords")
    }

    override fun setupParams(params: VLGLParamsBase) {
        // Unlike the subclasses, the base setup runs before the type check, so it applies to any
        // params.
        super.setupParams(params)
        if (params !is VLGLParams1In) {
            return
        }

        // set input texture - texture0
        if (uniformTexture0 >= 0) {
            // With no input texture, the sampler and binding from the previous draw stay as they
            // were.
            params.inputTexture?.let {
                // The sampler reads unit 0, which must match the GL_TEXTURE0 activated below.
                GLES20.glUniform1i(uniformTexture0, 0)
                // External textures only bind through the OES target, not GL_TEXTURE_2D.
                val target = if (it.isTextureOES) {
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                } else {
                    GLES20.GL_TEXTURE_2D
                }

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(target, it.textureId)
                // These parameters change the texture object itself, so they persist after this
                // draw.
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, params.texWrapMode)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, params.texWrapMode)
            }
        }

        // set mvpMatrix
        if (uniformMvpMatrix >= 0) {
            // OpenGL ES 2.0 requires transpose to be false, so the matrix must already be
            // column-major.
            GLES20.glUniformMatrix4fv(uniformMvpMatrix, 1, false, params.mMVPMatrix, 0)
        }

        // set stMatrix
        if (uniformStMatrix >= 0) {
            GLES20.glUniformMatrix4fv(uniformStMatrix, 1, false, params.mSTMatrix, 0)
        }

        // set position
        if (attributePosition >= 0) {
            // Stride 2 * 4 bytes: two floats per vertex.
            GLES20.glVertexAttribPointer(attributePosition, 2, GLES20.GL_FLOAT, false, 2 * 4,
                GLHelper.fillFloatBuffer(mVertexBuffer, params.mVertices))
            GLES20.glEnableVertexAttribArray(attributePosition)
        }


        // set texture tex coord
        if (attributeTexCoords >= 0) {
            GLES20.glVertexAttribPointer(attributeTexCoords, 2, GLES20.GL_FLOAT, false, 2 * 4,
                GLHelper.fillFloatBuffer(mTexCoordBuffer, params.mTexCoords))
            GLES20.glEnableVertexAttribArray(attributeTexCoords)

        }

    }

}
