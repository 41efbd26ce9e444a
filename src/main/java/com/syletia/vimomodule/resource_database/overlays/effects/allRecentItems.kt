package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * Unconverted recent entries, queried with the same maxRecentItemCount as the family lists.
 */
fun allRecentItems() = VLAssetEffectManager.dao.getRecentList(VLAssetEffectManager.maxRecentItemCount, VLAssetEffectManager.contentType)
