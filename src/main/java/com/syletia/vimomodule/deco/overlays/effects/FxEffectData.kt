package com.syletia.vimomodule.deco.overlays.effects

import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectContent
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager

/**
 * An effect deco (type "effect", layer group4_l1, ProjectCompatV16toV17): an effect asset of
 * VLAssetEffectManager, named by the source asset name like a filter deco. Whether its intensity
 * and general value can be set comes from that asset.
 */
class FxEffectData : EffectDecoBase() {

    override fun newInstance(): FxEffectData {
        return FxEffectData()
    }

    override fun type(): String {
        return "effect"
    }

    private val effectAsset: VLAssetEffectContent?
        get() = VLAssetEffectManager.contentByNameIncludingDeprecated(sourceInfo.sourceAssetName) as? VLAssetEffectContent

    // an unknown effect has neither
    val intensityAvailable: Boolean
        get() = effectAsset?.intensityAvailable ?: false

    val valueAvailable: Boolean
        get() = effectAsset?.valueAvailable ?: false

    override fun getKeyFrameLayerSet(): Set<String> {
        return super.getKeyFrameLayerSet() + setOf("intensity", "value")
    }

    override fun getPartialSettableLayers(): Set<String> {
        return setOf("intensity", "value")
    }
}
