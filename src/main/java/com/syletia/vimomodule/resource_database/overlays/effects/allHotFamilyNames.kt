package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * Returns the names directly, filtered by the effect content type, without conversion.
 */
fun allHotFamilyNames() = VLAssetEffectManager.dao.getAllHotFamilyNames(VLAssetEffectManager.contentType)
