/*
 * Saves each family name as a bookmark through one batched DAO call.
 */
package com.syletia.vimomodule.resource_database.font

import java.util.Date

fun addBookmarkFamilyList(familyNameList: List<String>) {
    val bookmarkFontItemList = familyNameList.map {
        val resourceFontBookmark = VLResFontBookmark()
        resourceFontBookmark.name = it
        // The clock is read per item, so stamps within one batch may differ.
        resourceFontBookmark.date = Date().time
        resourceFontBookmark
    }
    VLAssetFontManager.dao.addBookmarkList(bookmarkFontItemList)
}
