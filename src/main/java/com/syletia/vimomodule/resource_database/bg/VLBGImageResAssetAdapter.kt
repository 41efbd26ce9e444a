/*
 * Builds BG image asset objects on top of the overlay adapter. The factories supply the BG image
 * types, and the content conversion adds aspect ratio and scale mode to what the overlay adapter
 * copies.
 */
package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter

/** Makes VLAssetBGImageContent/Family from BG image rows. */
class VLBGImageResAssetAdapter : VLOverlayResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetBGImageContent()

    override fun newAssetFamily(): VLAssetFamily = VLAssetBGImageFamily()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // Throws ClassCastException if the overlay result is not a VLAssetBGImageContent. A row
        // that is not a VLResBGImageContent leaves both extra fields at their defaults.
        val asset = super.assetContentFromResContent(resContent) as VLAssetBGImageContent
        (resContent as? VLResBGImageContent)?.let {
            asset.aspectRatio = it.aspectRatio
            asset.scaleMode = it.scaleMode
        }
        return asset
    }
}
