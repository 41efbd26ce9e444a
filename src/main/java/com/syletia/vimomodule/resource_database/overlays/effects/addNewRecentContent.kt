package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * Registers the family of the given asset content as recent.
 *
 * @param assetContent:
 *  input asset content.
 */
private suspend fun addNewRecentContent(assetContent: VLAssetContent) {
    // Recents are kept per family, so any content records its family.
    VLAssetEffectManager.addRecentFamily(assetContent.familyName)
}
