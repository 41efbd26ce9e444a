package com.syletia.vimomodule.renderer.input_data

/**
 * A deco that is applied to the whole frame below it (filter, colour adjust, mosaic, effect).
 */
open class FxApplyInfoBase : VisualDecoRenderInfo() {
    /**
     * The kind of pass, for the renderers that switch on it: 0 filter, 1 colour adjust, -1 other
     * (mosaics and effects go their own way).
     */
    open val type: Int get() = -1

    /**
     * False when applying would change nothing; the renderer then skips the pass.
     */
    open fun use(): Boolean {
        return true
    }
}
