package com.syletia.vimomodule.deco.overlays.effects

import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectContent
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager

/**
 * A special-effect deco (type "effect", layer group4_l1, ProjectCompatV16toV17): plays the effect
 * asset named by its source. Whether its intensity and value can be set comes from that asset.
 */
class FxEffectData : EffectDecoBase() {

    override fun newInstance(): FxEffectData {
        return FxEffectData()
    }

    override fun type(): String {
        return "effect"
    }

    private val effectContent: VLAssetEffectContent?
        get() = VLAssetEffectManager.contentByNameIncludingDeprecated(sourceAssetName) as? VLAssetEffectContent

    val intensityAvailable: Boolean
        get() = effectContent?.intensityAvailable ?: false

    val valueAvailable: Boolean
        get() = effectContent?.valueAvailable ?: false

    override fun getKeyFrameLayerSet(): Set<String> {
        return super.getKeyFrameLayerSet() + setOf("intensity", "value")
    }

    override fun getPartialSettableLayers(): Set<String> {
        return setOf("intensity", "value")
    }
}
