package com.syletia.vimomodule.deco.overlays.effects

import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectContent
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager

/**
 * An effect deco: an effect asset of VLAssetEffectManager, named by the source asset name like a
 * filter deco. Whether its intensity and general value can be set comes from that asset.
 */
class FxEffectData : EffectDecoBase() {

    override fun newInstance(): FxEffectData {
        return FxEffectData()
    }

    override fun type(): String {
        return "fx_effect"
    }

    private val effectAsset: VLAssetEffectContent?
        get() = VLAssetEffectManager.contentByName(sourceInfo.sourceAssetName) as? VLAssetEffectContent

    // an unknown effect has neither
    val intensityAvailable: Boolean
        get() = effectAsset?.intensityAvailable ?: false

    val valueAvailable: Boolean
        get() = effectAsset?.valueAvailable ?: false
}
