package com.syletia.vimomodule.resource_database.font

import android.content.Context
import java.io.File

/**
 * Brings a font database of content version 7 or older to the names of version 8: recents and
 * bookmarks stored under an old font name are stored under the new family name, and downloaded
 * font files get their new file names.
 */
object VLFontManagerCompat {
    private const val CONTENT_VERSION_V8 = 8

    fun ensureCompatibility(context: Context, dao: IVLResFontDao, contentVersion: Int) {
        if (contentVersion >= CONTENT_VERSION_V8) return

        val nameMap = getFontCttNameMapV7toV8()
        dao.getAllRecentList().forEach { recent ->
            nameMap[recent.name]?.let { (_, familyName) ->
                dao.deleteRecent(recent.name)
                dao.insertRecent(VLResFontRecent(familyName).apply { date = recent.date })
            }
        }
        dao.getAllBookmarkList().forEach { bookmark ->
            nameMap[bookmark.name]?.let { (_, familyName) ->
                dao.deleteBookmark(bookmark.name)
                dao.insertBookmark(VLResFontBookmark(familyName).apply { date = bookmark.date; tag = bookmark.tag })
            }
        }

        val fileMap = getFontFileNameMapV7toV8()
        File(context.filesDir, "fonts").walk().filter { it.isFile }.forEach { file ->
            fileMap[file.name]?.let { file.renameTo(File(file.parentFile, it)) }
        }
    }
}
