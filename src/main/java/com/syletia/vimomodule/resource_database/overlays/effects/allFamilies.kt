package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetFamily

/**
 * Get all available family list in res database.
 *
 * @return all family list.
 */
private suspend fun allFamilies(): List<VLAssetFamily> {
    // Every family of this content type, bookmarked or not, converted to asset families.
    return VLAssetEffectManager.dao.getAllFamilyList(VLAssetEffectManager.contentType)
        .map { family ->
            VLAssetEffectManager
                .resAssetConverter().assetFamilyFromResFamily(family)
        }
}
