/*
 * Turns a caption database row into caption asset content. After the base conversion, it copies
 * the sticker columns, the label text slot and the name slot, reusing VLLabelResAssetAdapter's
 * parsers so both slots are read the same way. It extends VLOverlayResAssetAdapter directly, so
 * the label copying is repeated here rather than inherited.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLLabelResAssetAdapter

/** Makes VLAssetCaptionContent from caption rows. */
class VLCaptionResAssetAdapter : VLOverlayResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetCaptionContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // The cast throws ClassCastException if the base returns anything but a
        // VLAssetCaptionContent.
        val asset = super.assetContentFromResContent(resContent) as VLAssetCaptionContent
        (resContent as? VLResCaptionContent)?.let {
            asset.loopFrame = it.loopFrame ?: 0
            asset.totalFrame = it.totalFrame ?: 0
            asset.isSingleColor = it.singleColor == true
            asset.aspectRatio = it.aspectRatio
            asset.scaleMode = it.scaleMode
            asset.textFontName = it.textFontName
            asset.textMasked = it.textMask == true
            // Missing font sizes become 0, and supportsName is false unless the column is true.
            asset.textFontSize = it.textFontSize ?: 0
            asset.supportsName = it.supportName == true
            asset.nameFontSize = it.nameFontSize ?: 0
            asset.nameFontName = it.nameFontName
            asset.textKeyFrameContainer = VLLabelResAssetAdapter.keyFrameContainerFromColumn(it.textActionFrame)
            // "{120, 40}" is trimmed, stripped of its braces, split at the comma and trimmed
            // again, giving CGSize(120f, 40f). A null or empty column gives a zero CGSize.
            asset.textRegionSize = VLLabelResAssetAdapter.regionSizeFromColumn(it.textRegionSize)
            // A null colour gives ColorInfo.NONE; any int, 0 included, becomes a ColorInfo.
            asset.textColor = VLLabelResAssetAdapter.colorFromColumn(it.textColor)
            // The name slot gets its own container parsed from its own JSON column. A null or
            // empty column gives an empty container.
            asset.nameKeyFrameContainer = VLLabelResAssetAdapter.keyFrameContainerFromColumn(it.nameActionFrame)
            asset.nameRegionSize = VLLabelResAssetAdapter.regionSizeFromColumn(it.nameRegionSize)
            asset.nameColor = VLLabelResAssetAdapter.colorFromColumn(it.nameColor)
        }
        return asset
    }
}
