package com.syletia.vimomodule.resource_database.font

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * fontName 에 해당하는 폰트를 북마크에 추가하고 북마크 목록 맨 앞으로 옮긴다.
 *
 * @param fontName 북마크에 추가할 폰트 이름
 */
fun addBookmarkFontItem(scope: CoroutineScope, fontName: String) {
    val fontItem = VLAssetFontManager.mapAllFont[fontName] ?: return

    // The DB write runs later on IO; the list below changes without waiting for it.
    scope.launch(Dispatchers.IO) {
        val bookmark = VLResFontBookmark()
        bookmark.name = fontItem.familyName
        bookmark.date = Date().time
        VLAssetFontManager.dao.addBookmark(bookmark)
    }
    fontItem.bookmark = true
    // Removing first moves an existing entry to the front instead of duplicating it.
    VLAssetFontManager.bookmarkFontList.remove(fontItem)
    VLAssetFontManager.bookmarkFontList.add(0, fontItem)
}
