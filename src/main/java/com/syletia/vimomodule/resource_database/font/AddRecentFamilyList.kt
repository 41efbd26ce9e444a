/*
 * Saves each family name as a recent-font row through one batched DAO call.
 */
package com.syletia.vimomodule.resource_database.font

import java.util.Date

fun addRecentFamilyList(familyNameList: List<String>) {
    val recentFontItemList = familyNameList.map {
        val resourceFontRecent = VLResFontRecent()
        resourceFontRecent.name = it
        // The clock is read per item, so stamps within one batch may differ.
        resourceFontRecent.date = Date().time
        resourceFontRecent
    }
    VLAssetFontManager.dao.addRecentList(recentFontItemList)
}
