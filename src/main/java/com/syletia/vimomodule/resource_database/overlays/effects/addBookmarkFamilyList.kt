package com.syletia.vimomodule.resource_database.overlays.effects

import java.util.Date

/**
 * Bookmarks every family in the list.
 *
 * @param familyNameList:
 *  input family name list.
 */
private suspend fun addBookmarkFamilyList(familyNameList: List<String>) {
    // Each bookmark takes its own current time; items may share a millisecond.
    val list = familyNameList.map { familyName ->
        VLResEffectBookmark().apply {
            name = familyName
            date = Date().time
        }
    }
    VLAssetEffectManager.dao.addBookmarkList(list)
}
