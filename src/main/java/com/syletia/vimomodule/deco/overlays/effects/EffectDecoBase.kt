/*
 * Base class for effect decos, which reports its type as "effect_base".
 */
package com.syletia.vimomodule.deco.overlays.effects

import com.syletia.vimomodule.deco.overlays.VisualDecoData

open class EffectDecoBase : VisualDecoData() {

    override fun type(): String {
        return "effect_base"
    }

}
