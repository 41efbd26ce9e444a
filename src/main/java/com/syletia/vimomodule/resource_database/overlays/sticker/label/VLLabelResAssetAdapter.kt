package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter

/** Makes VLAssetLabelContent from label rows. */
class VLLabelResAssetAdapter : VLOverlayResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetLabelContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetLabelContent
        (resContent as? VLResLabelContent)?.let {
            asset.loopFrame = it.loopFrame
            asset.totalFrame = it.totalFrame
            asset.isSingleColor = it.singleColor == true
            asset.aspectRatio = it.aspectRatio
            asset.scaleMode = it.scaleMode
            asset.textFontName = it.textFontName
            asset.textMasked = it.textMask == true
        }
        return asset
    }
}
