package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * @return all bookmark items.
 */
private suspend fun allBookmarkItems(): List<VLResEffectBookmark> {
    // Raw bookmark rows with their dates, limited to this content type.
    return VLAssetEffectManager.dao.getAllBookmarkList(VLAssetEffectManager.contentType)
}
