package com.syletia.vimomodule.renderer.input_data

class RenderInfoContainer {
    private var decoRenderInfo : VisualDecoRenderInfo? = null
    private var genFunc : (() -> VisualDecoRenderInfo?)? = null

    // Created lazily from genFunc on first access when no render info was given.
    val renderInfo : VisualDecoRenderInfo?
        get() {
            if(decoRenderInfo == null) {
                // A non-null result is cached, so genFunc runs once; null comes back when neither
                // value was given or genFunc had nothing to draw (e.g. a deco without a bitmap).
                val func = this.genFunc ?: return null
                decoRenderInfo = func.invoke()
            }

            return decoRenderInfo
        }

    constructor(renderInfo : VisualDecoRenderInfo) {
        this.decoRenderInfo = renderInfo
        this.genFunc = null
    }

    constructor(genFunc2 : () -> VisualDecoRenderInfo?) {
        this.decoRenderInfo = null
        this.genFunc = genFunc2
    }
}
