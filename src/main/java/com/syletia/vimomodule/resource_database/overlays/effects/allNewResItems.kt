package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * Returns the unconverted query result, which allNewFamilies maps to VLAssetFamily.
 */
fun allNewResItems() = VLAssetEffectManager.dao.getAllNewFamilies(VLAssetEffectManager.contentType)
