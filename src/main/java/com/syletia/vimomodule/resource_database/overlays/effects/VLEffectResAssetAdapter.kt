/*
 * Builds the asset objects of effects from effect database rows. The base adapter fills the common
 * fields; then the intensity, value and speed settings are copied, with defaults for null columns.
 */
package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent

/** Makes VLAssetEffectContent from effect rows; a missing default is 1.0, as in the manager; a missing range is 0.0 .. 1.0. */
class VLEffectResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetEffectContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetEffectContent
        (resContent as? VLResEffectContent)?.let {
            // A null flag counts as false. Example: a null minIntensity, maxIntensity 2.0 and a
            // null defaultIntensity give a range of 0.0 to 2.0 with default 1.0.
            asset.intensityAvailable = it.availableIntensity == true
            asset.intensityMin = it.minIntensity ?: 0.0
            asset.intensityMax = it.maxIntensity ?: 1.0
            asset.intensityDef = it.defaultIntensity ?: 1.0
            asset.valueAvailable = it.availableValue == true
            asset.valueMin = it.minValue ?: 0.0
            asset.valueMax = it.maxValue ?: 1.0
            asset.valueDef = it.defaultValue ?: 1.0
            asset.speedAvailable = it.availableSpeed == true
        }
        return asset
    }
}
