/*
 * Turns a sticker database row into sticker asset content: the base conversion runs first, then
 * this adapter copies the five sticker columns onto its result.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter

/**
 * Makes VLAssetStickerContent from sticker rows, with their frame counts, colour mode and aspect.
 */
class VLStickerResAssetAdapter : VLOverlayResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetStickerContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // The cast throws ClassCastException if the base returns anything but a
        // VLAssetStickerContent.
        val asset = super.assetContentFromResContent(resContent) as VLAssetStickerContent
        (resContent as? VLResStickerContent)?.let {
            // Null frame counts become 0 and a null single-colour flag becomes false; aspect ratio
            // and scale mode pass through, null included. Rows of other types skip this block.
            asset.loopFrame = it.loopFrame ?: 0
            asset.totalFrame = it.totalFrame ?: 0
            asset.isSingleColor = it.singleColor == true
            asset.aspectRatio = it.aspectRatio
            asset.scaleMode = it.scaleMode
        }
        return asset
    }
}
