package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * Returns names only for the effect content type; no converter is involved.
 */
fun allNewFamilyNames()  = VLAssetEffectManager.dao.getAllNewFamilyNames(VLAssetEffectManager.contentType)
