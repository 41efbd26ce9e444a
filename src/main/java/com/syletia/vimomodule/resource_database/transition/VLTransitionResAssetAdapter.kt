/*
 * Builds a VLAssetTransitionContent from a content row. The base adapter fills the shared fields,
 * then every transition column that is not null overwrites the asset's default. For example, a row
 * with beforeRatio null keeps 0.5.
 */
package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent

/** Makes VLAssetTransitionContent from transition rows; empty columns keep the defaults. */
class VLTransitionResAssetAdapter : VLBaseResAssetAdapter() {
    /**
     * Supplies the asset type that assetContentFromResContent casts to.
     */
    override fun newAssetContent(): VLAssetContent = VLAssetTransitionContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // The cast holds while the base class builds its result with newAssetContent; any other
        // type would throw ClassCastException here.
        val asset = super.assetContentFromResContent(resContent) as VLAssetTransitionContent
        (resContent as? VLResTransitionContent)?.let {
            // Each null column is skipped, leaving the default from VLAssetTransitionContent, such
            // as resourceType "none" or bgColor 0.
            it.resourceType?.let { v -> asset.resourceType = v }
            it.beforeRatio?.let { v -> asset.beforeRatio = v }
            it.defaultDuration?.let { v -> asset.defaultDuration = v }
            it.maxDuration?.let { v -> asset.maxDuration = v }
            it.minDuration?.let { v -> asset.minDuration = v }
            it.hasSound?.let { v -> asset.hasSound = v }
            it.hasTransparent?.let { v -> asset.hasTransparent = v }
            it.requireClipOverlap?.let { v -> asset.requireClipOverlap = v }
            it.bgColor?.let { v -> asset.bgColor = v }
            it.adjustableDuration?.let { v -> asset.adjustableDuration = v }
        }
        // A row that is not a VLResTransitionContent comes back with only the shared fields set
        // and every transition default in place.
        return asset
    }
}
