package com.syletia.vimomodule.resource_database.font

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * fontName 에 해당하는 폰트를 최근에 사용한 폰트에 추가하고 목록 맨 앞으로 옮긴다.
 *
 * @param fontName 최근에 사용한 폰트에 추가할 폰트 이름
 */
fun addRecentFontItem(scope: CoroutineScope, fontName: String) {
    val fontItem = VLAssetFontManager.mapAllFont[fontName] ?: return

    // Saved on IO, keyed by family name; the list reorders without waiting.
    scope.launch(Dispatchers.IO) {
        val recent = VLResFontRecent()
        recent.name = fontItem.familyName
        recent.date = Date().time
        VLAssetFontManager.dao.addRecent(recent)
    }

    // Remove first so a repeat use moves the item rather than adding it twice.
    VLAssetFontManager.recentFontList.remove(fontItem)
    VLAssetFontManager.recentFontList.add(0, fontItem)
}
