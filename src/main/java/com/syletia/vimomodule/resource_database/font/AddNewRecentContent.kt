/*
 * Records the content's font family as recently used via the manager's addRecentFamily.
 */
package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLAssetContent

fun addNewRecentContent(assetContent: VLAssetContent) {
    VLAssetFontManager.addRecentFamily(assetContent.familyName)
}
