package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * Uses the same maxRecentItemCount and contentType as allRecentFamilies and allRecentItems.
 */
fun allRecentFamilyNames(): List<String> = VLAssetEffectManager.dao.getRecentFamilyNames(VLAssetEffectManager.maxRecentItemCount, VLAssetEffectManager.contentType)
