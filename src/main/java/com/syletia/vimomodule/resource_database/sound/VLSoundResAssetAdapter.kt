/*
 * Builds a VLAssetSoundContent through the base conversion, then copies the sound fields when the
 * row is a VLResSoundContent. Nulls become 0.0, empty lists or an empty string.
 */
package com.syletia.vimomodule.resource_database.sound

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent

/**
 * Makes VLAssetSoundContent from sound rows (BGM, SFX): duration, tags and repository. The tag
 * columns hold comma-separated lists, paired by index.
 */
open class VLSoundResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetSoundContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetSoundContent
        (resContent as? VLResSoundContent)?.let {
            asset.duration = it.duration ?: 0.0
            asset.tagList = splitList(it.tagList)
            asset.tagDisplayNameList = splitList(it.tagDisplayNameList)
            asset.repository = it.repository ?: ""
            // isFile is a property, not a column; rows whose class does not override it become
            // assets.
            asset.resourceType = if (it.isFile) VLAssetSoundContent.RESOURCE_TYPE_FILE else VLAssetSoundContent.RESOURCE_TYPE_ASSET
        }
        return asset
    }

    /**
     * For example, " a, b ,c" gives [a, b, c], and "a,,b" keeps an empty middle entry; null or
     * empty gives an empty list.
     */
    private fun splitList(s: String?): List<String> =
        if (s.isNullOrEmpty()) emptyList() else s.split(",").map { it.trim() }
}
