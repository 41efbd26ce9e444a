package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetFamily

/**
 * Get all bookmarked families as asset families.
 *
 * @return all bookmark families.
 */
private suspend fun allBookmarkFamilies(): List<VLAssetFamily> {
    // Only bookmarks of this manager's content type are read, each converted to an asset family.
    return VLAssetEffectManager.dao.getAllBookmarkFamilies(VLAssetEffectManager.contentType)
        .map { family ->
            VLAssetEffectManager
                .resAssetConverter().assetFamilyFromResFamily(family)
        }
}
