package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.vl_effect_info.VLEffectHolder
import com.syletia.vimoutil.time.CMTime

/**
 * An effect asset applied at normTime (the effect's own time, 0..1 of one play).
 */
class FxEffectApplyInfo(
    val intensity: Float,
    generalValue: Int,
    val normTime: CMTime,
    val effectHolder: VLEffectHolder
) : FxApplyInfoBase() {
    val generalValue: Float = generalValue.toFloat()
}
