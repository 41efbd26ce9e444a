/*
 * Saves a font family as recently used, stamped with the current epoch milliseconds.
 */
package com.syletia.vimomodule.resource_database.font

import java.util.Date

fun addRecentFamily(familyName: String) {
    val recent = VLResFontRecent()
    recent.name = familyName
    recent.date = Date().time
    VLAssetFontManager.dao.addRecent(recent)
}
