/*
 * Turns a frame database row into sticker-shaped asset content of type "frame": after the base
 * conversion, it copies the same five columns that sticker rows carry. The frame drawing code can
 * therefore treat the result as a VLAssetStickerContent.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerContent

/** A frame is drawn like a sticker: makes VLAssetStickerContent of type "frame" from frame rows. */
class VLFrameResAssetAdapter : VLOverlayResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetStickerContent("frame")

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // The cast throws ClassCastException if the base returns anything but a
        // VLAssetStickerContent.
        val asset = super.assetContentFromResContent(resContent) as VLAssetStickerContent
        (resContent as? VLResFrameContent)?.let {
            // Null counts become 0 and a null single-colour flag becomes false; aspect ratio and
            // scale mode stay null when missing. Rows that are not VLResFrameContent skip this
            // block.
            asset.loopFrame = it.loopFrame ?: 0
            asset.totalFrame = it.totalFrame ?: 0
            asset.isSingleColor = it.singleColor == true
            asset.aspectRatio = it.aspectRatio
            asset.scaleMode = it.scaleMode
        }
        return asset
    }
}
