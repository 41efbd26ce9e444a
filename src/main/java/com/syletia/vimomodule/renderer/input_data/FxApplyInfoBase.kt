package com.syletia.vimomodule.renderer.input_data

/**
 * A deco that is applied to the whole frame below it (filter, colour adjust, mosaic, effect).
 */
open class FxApplyInfoBase : VisualDecoRenderInfo() {
    /**
     * False when applying would change nothing; the renderer then skips the pass.
     */
    open fun use(): Boolean {
        return true
    }
}
