package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetFamily

/**
 * Unlike the recent lists, the count comes from the caller, not VLAssetEffectManager.
 */
fun bookmarkFamilies(maxCount: Int): List<VLAssetFamily> {
    return VLAssetEffectManager.dao.getBookmarkFamilies(maxCount, VLAssetEffectManager.contentType).map {
        VLAssetEffectManager.resAssetConverter().assetFamilyFromResFamily(it)
    }
}
