/*
 * Turns a visual animation content row into its asset object. The base adapter fills the shared
 * fields, and this override then copies the five timing and placement fields that the visual
 * animation row adds.
 */
package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent

/** Makes VLAssetVisualAnimationContent from visual_animation content rows. */
class VLVisualAnimationResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetVisualAnimationContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // The unchecked cast throws ClassCastException unless the base result is a
        // VLAssetVisualAnimationContent.
        val asset = super.assetContentFromResContent(resContent) as VLAssetVisualAnimationContent
        (resContent as? VLResVisualAnimationContent)?.let {
            // A row of any other type skips this block, so anchor, track and the three durations
            // keep the asset's defaults.
            asset.anchor = it.anchor
            asset.track = it.track
            asset.minDuration = it.minDuration
            asset.maxDuration = it.maxDuration
            asset.defaultDuration = it.defaultDuration
        }
        return asset
    }
}
