package com.syletia.vimomodule.renderer.render_units

import android.opengl.GLES20
import com.syletia.vimomodule.renderer.GLHelper
import com.syletia.vimomodule.renderer.shaders.VLGLParams0In

/**
 * Executes render commands on the GL thread that owns the current context: binds the target
 * (a texture's framebuffer or the window surface), sets the viewport, clears when asked and draws
 * the params' vertices with the command's program.
 */
open class VMRenderUnitBase {

    fun runCmd(renderCmd: VLRenderElement) {
        val outTex = renderCmd.outTex
        val width = renderCmd.outSize.width.toInt()
        val height = renderCmd.outSize.height.toInt()

        if (outTex != null) {
            outTex.resize(renderCmd.outSize)
            outTex.bindAsRenderTarget()
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }
        GLES20.glViewport(0, 0, width, height)

        val option = renderCmd.renderOption
        if (option.mClear) {
            val clearColor = option.mClearColor2
            val rgba = if (clearColor != null && clearColor.isARGB()) {
                GLHelper.floatsFromIntColor(clearColor.getARGBColor())
            } else {
                floatArrayOf(0f, 0f, 0f, 0f)
            }
            GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3])
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }

        val params = renderCmd.params
        renderCmd.programBase.use()
        // setupParams also turns output blending on or off for this draw
        renderCmd.programBase.setupParams(params)
        if (params is VLGLParams0In) {
            GLES20.glDrawArrays(params.glCoordType, 0, params.mVertices.size / 2)
        }

        if (outTex != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }
    }

    fun runCmdList(renderCmdList: List<VLRenderElement>) {
        for (cmd in renderCmdList) runCmd(cmd)
    }

    open fun release() {
    }
}
