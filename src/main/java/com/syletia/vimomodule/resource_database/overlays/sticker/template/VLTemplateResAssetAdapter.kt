/*
 * Builds a VLAssetTemplateContent through the base conversion, then copies the template-only
 * fields when the row is a VLResTemplateContent.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter

/** Makes VLAssetTemplateContent from template rows. */
class VLTemplateResAssetAdapter : VLOverlayResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetTemplateContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetTemplateContent
        (resContent as? VLResTemplateContent)?.let {
            asset.loopFrame = it.loopFrame ?: 0
            asset.totalFrame = it.totalFrame ?: 0
            asset.isSingleColor = it.singleColor == true
            asset.aspectRatio = it.aspectRatio
            asset.scaleMode = it.scaleMode
            asset.position = it.position ?: ""
        }
        return asset
    }
}
