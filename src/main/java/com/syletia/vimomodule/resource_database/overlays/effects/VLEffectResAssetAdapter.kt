package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent

/** Makes VLAssetEffectContent from effect rows; a missing default is 1.0, as in the manager. */
class VLEffectResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetEffectContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetEffectContent
        (resContent as? VLResEffectContent)?.let {
            asset.intensityAvailable = it.availableIntensity == true
            asset.intensityDef = it.defaultIntensity ?: 1.0
            asset.valueAvailable = it.availableValue == true
            asset.valueDef = it.defaultValue ?: 1.0
        }
        return asset
    }
}
