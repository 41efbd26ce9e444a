/*
 * Draws one input texture into the output area with the attached program and params. readyToRender
 * allows a render only once inputTexture is set, and reset clears it again, so a texture must be
 * assigned again after each reset. doRender sets the viewport to the output size, may clear, sets
 * blending, binds the texture on unit 0 and issues one draw call.
 */
package com.syletia.vimomodule.renderer.renderUnits

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import com.syletia.vimomodule.renderer.shaders.VLGLParams1In
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimomodule.renderer.textures.VMBaseTexture

class VMRenderUnit1In : VMRenderUnitBase {

    var inputTexture : VMBaseTexture? = null

    constructor() : super()
    constructor(outputSize : CGSize) : super(outputSize)

    override fun reset() {
        super.reset()
        inputTexture = null
    }

    override fun readyToRender(): Boolean {
        if (inputTexture != null) {
            return true
        }
        return false
    }

    override fun doRender() {
        // set viewport
        GLES20.glViewport(0, 0, mOutputSize.width.toInt(), mOutputSize.height.toInt())

        // clear
        if(mOption!!.mClear){
            // Clearing happens only when the option asks for it and the clear color is in ARGB
            // form.
            if(mOption!!.mClearColor2.isARGB()){
                val rgba : FloatArray = GLHelper.floatsFromIntColor(mOption!!.mClearColor2.getARGBColor())
                GLES20.glClearColor(rgba[0], rgba[1],rgba[2],rgba[3])
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            }
        }

        GLES20.glEnable(GLES20.GL_BLEND)
        // Premultiplied sources already carry alpha in their RGB, so the color factor is ONE
        // instead of SRC_ALPHA; the alpha channel always uses ONE, ONE, so source alpha is added
        // to destination alpha.
        if (mOption!!.mAlphaPremultiplied) {
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE)
        } else {
            GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE)
        }

        // External OES textures must be bound to their own target rather than GL_TEXTURE_2D.
        val textureTarget : Int = if (inputTexture!!.isTextureOES()) GLES11Ext.GL_TEXTURE_EXTERNAL_OES else GLES20.GL_TEXTURE_2D

        // bind input texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(textureTarget, inputTexture!!.getTextureId())
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        // draw
        mProgram?.use()
        val params = mParams as VLGLParams1In
        mProgram?.setupParams(params)
        // Each vertex takes two floats, so 8 floats in mVertices draw 4 vertices; the cast throws
        // if mParams is not a VLGLParams1In.
        GLES20.glDrawArrays(params.glCoordType, 0, params.mVertices.size / 2)

        GLES20.glFlush()

    }
}
