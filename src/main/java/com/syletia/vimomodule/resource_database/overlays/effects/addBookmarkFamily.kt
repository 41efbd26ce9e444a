package com.syletia.vimomodule.resource_database.overlays.effects

import java.util.Date

/**
 * Bookmarks a family, except the "none" family.
 *
 * @param familyName:
 *  input family name.
 */
private suspend fun addBookmarkFamily(familyName: String) {
    // The "none" family is never bookmarked, so it never appears in bookmarks.
    if (familyName == "fml_effect_none")
        return
    val bookmark = VLResEffectBookmark().apply {
        name = familyName
        // Current time in milliseconds since the epoch.
        date = Date().time
    }
    VLAssetEffectManager.dao.addBookmark(bookmark)
}
