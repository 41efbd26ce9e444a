/*
 * Turns media stock rows into VLAssetMediaStockContent: the base adapter fills the shared fields,
 * then duration, aspect ratio and scale mode are copied over.
 */
package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent

/** Makes VLAssetMediaStockContent from media stock rows. */
class VLMediaStockResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetMediaStockContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetMediaStockContent
        (resContent as? VLResMediaStockContent)?.let {
            // A null duration becomes 0.0 seconds and a null aspect ratio becomes 1.0, the same
            // defaults VLAssetMediaStockContent starts with.
            asset.duration = it.duration ?: 0.0
            asset.aspectRatio = it.aspectRatio ?: 1.0
            asset.scaleMode = it.scaleMode
        }
        return asset
    }
}
