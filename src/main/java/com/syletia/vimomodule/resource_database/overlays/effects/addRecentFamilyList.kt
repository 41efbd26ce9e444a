package com.syletia.vimomodule.resource_database.overlays.effects

import java.util.Date

/**
 * Adds every family in the list to the recent table.
 *
 * @param familyNameList:
 *  input family name list.
 */
private suspend fun addRecentFamilyList(familyNameList: List<String>) {
    // Each recent entry takes its own current time; items may share a millisecond.
    val list = familyNameList.map { familyName ->
        VLResEffectRecent().apply {
            name = familyName
            date = Date().time
        }
    }
    VLAssetEffectManager.dao.addRecentList(list)
}
