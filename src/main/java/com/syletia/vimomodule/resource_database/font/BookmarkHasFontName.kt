package com.syletia.vimomodule.resource_database.font

// 알 수 없는 폰트 이름이면 false, 아니면 해당 패밀리의 북마크가 DB 에 있는지 여부.
fun bookmarkHasFontName(fontName: String): Boolean = VLAssetFontManager.mapAllFont[fontName]?.let {
    // Asks the DB on the calling thread, not the in-memory bookmark list.
    VLAssetFontManager.dao.getBookmarkByName(it.familyName) != null
} ?: false
