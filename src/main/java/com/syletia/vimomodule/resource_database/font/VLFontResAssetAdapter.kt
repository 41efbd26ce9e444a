/*
 * Converts between font rows and font assets. Reading lets the base adapter fill the shared fields
 * and then copies resourceType. Writing fills a new VLResFontContent through fillResContent,
 * copies resourceType and stamps the current time in milliseconds.
 */
package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent
import java.util.Date

/** Makes VLAssetFontContent from font rows, and font rows from fonts the user adds. */
class VLFontResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetFontContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetFontContent
        (resContent as? VLResFontContent)?.let {
            asset.resourceType = it.resourceType
        }
        return asset
    }

    /** A content row for [asset], dated now. */
    fun resContentFromAssetContent(asset: VLAssetContent): VLResContent {
        return VLResFontContent().also {
            fillResContent(it, asset)
            // A plain VLAssetContent has no resourceType, so its row gets an empty string.
            it.resourceType = (asset as? VLAssetFontContent)?.resourceType ?: ""
            it.date = Date().time
        }
    }
}
