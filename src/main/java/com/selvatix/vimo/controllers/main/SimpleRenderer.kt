/*
 * Fills the whole GL surface with one colour picked at random from a fixed list, then presents it.
 * draw calls fillSolidColor, which sets the viewport to the surface size and renders a single
 * solid-fill element, and then swaps buffers. Each call can show a different colour.
 */
package com.selvatix.vimo.controllers.main

import android.graphics.Color
import android.opengl.GLES20

import com.syletia.vimomodule.renderer.gl_context.GLFullContext
import com.syletia.vimomodule.renderer.gl_renderer.GLRenderBase
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderOption
import com.syletia.vimomodule.renderer.shaders.VLGLParams0InSolidColor

import kotlin.random.Random

class SimpleRenderer(glFullContext: GLFullContext) : GLRenderBase(glFullContext) {
    /**
     * The solidFill shader from this set is dereferenced with !! at render time, so it must be
     * present.
     */
    private val shaderSet = glFullContext.shaderSet

    fun draw() {
        fillSolidColor()
        // The swap follows rendering so that the filled frame becomes visible; fillSolidColor
        // alone does not present anything.
        glCtx.swapBuffers()
    }

    fun fillSolidColor() {
        val colorList = arrayListOf(
            Color.rgb(255, 0, 0),
            Color.rgb(0, 0, 255),
            Color.rgb(255, 255, 0),
            Color.rgb(0, 255, 255),
            Color.rgb(136, 136, 136),
            Color.rgb(0, 255, 0),
            Color.rgb(255, 0, 255),
            Color.rgb(255, 255, 255)
        )
        // nextInt(8) returns 0 to 7, so every entry of the list can be chosen.
        val colorIndex = Random.nextInt(colorList.size)
        val colorRGB = colorList[colorIndex]

        // The viewport spans the whole surface; float sizes are truncated by toInt, so 1079.9
        // becomes 1079.
        GLES20.glViewport(
            /* x = */ 0,
            /* y = */ 0,
            /* width = */ surfaceSize.width.toInt(),
            /* height = */ surfaceSize.height.toInt(),
        )
        performRender(
            VLRenderElement(
                shaderSet.solidFill!!,
                VLGLParams0InSolidColor(colorRGB),
                null,
                surfaceSize,
                VMRenderOption(),
            )
        )
    }
}
