/*
 * Saves a font family as a bookmark stamped with the current epoch milliseconds.
 */
package com.syletia.vimomodule.resource_database.font

import java.util.Date

fun addBookmarkFamily(familyName: String) {
    val bookmark = VLResFontBookmark()
    bookmark.name = familyName
    bookmark.date = Date().time
    VLAssetFontManager.dao.addBookmark(bookmark)
}
