package com.syletia.vimomodule.vl_effect_info

/**
 * Passes its input through unchanged (only the item's transform and opacity apply).
 */
class VLEffectNormal : VLEffectItem() {
    companion object {
        const val NAME: String = "normal"
    }
}
