package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * @return all bookmark family name list.
 */
private suspend fun allBookmarkFamilyNames(): List<String> {
    // Only names are returned, limited to this manager's content type.
    return VLAssetEffectManager.dao.getAllBookmarkFamilyNames(VLAssetEffectManager.contentType)
}
