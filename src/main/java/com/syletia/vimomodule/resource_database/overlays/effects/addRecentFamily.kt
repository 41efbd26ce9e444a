package com.syletia.vimomodule.resource_database.overlays.effects

import java.util.Date

/**
 * Adds a family to the recent table, except the "none" family.
 *
 * @param familyName:
 *  input family name.
 */
private suspend fun addRecentFamily(familyName: String) {
    // The "none" family is never stored as recent.
    if (familyName == "fml_effect_none")
        return
    val recent = VLResEffectRecent().apply {
        name = familyName
        // Current time in milliseconds since the epoch.
        date = Date().time
    }
    VLAssetEffectManager.dao.addRecent(recent)
}
