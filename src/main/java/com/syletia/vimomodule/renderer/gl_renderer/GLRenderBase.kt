/*
 * Holds the render unit and surface state shared by GL renderers. prepare creates the unit and
 * release drops it, and until prepare runs the unit is null, so the performRender calls do
 * nothing. surfaceSize and aspectRatio are left for subclasses and callers to set.
 */
package com.syletia.vimomodule.renderer.gl_renderer

import com.syletia.vimomodule.renderer.gl_context.GLContextBase
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderUnitBase
import com.syletia.vimoutil.util.CGSize

/**
 * Render 기본 class
 *
 */
open class GLRenderBase(val glCtx: GLContextBase) {
    /**
     * Half a pixel as a fraction of surface width, e.g. width 1080 gives 0.5/1080. A zero-width
     * surface, as with the kZero default, yields 0 instead of dividing by zero.
     */
    val mPixelAdjustUnit: Float
        get() =
            if (surfaceSize.width > 0f) {
                0.5f / surfaceSize.width
            } else {
                0.0f
            }

    protected var renderUnitCommon: VMRenderUnitBase? = null
    var surfaceSize: CGSize = CGSize.kZero()
    var aspectRatio: Float = 1.0f

    protected fun performRender(renderCmd: VLRenderElement) {
        renderUnitCommon?.runCmd(renderCmd)
    }

    protected fun performRender(renderCmdList: List<VLRenderElement>) {
        renderUnitCommon?.runCmdList(renderCmdList)
    }

    open fun prepare() {
        renderUnitCommon = VMRenderUnitBase()
    }

    open fun release() {
        renderUnitCommon?.release()
        renderUnitCommon = null
    }
}
