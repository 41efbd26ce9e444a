/*
 * Gives callers one entry point over the bookmark, recent, basic and user font managers. Most
 * methods forward straight to one manager. Lookups by name try user fonts first, then basic fonts,
 * and fall back to the app default font. Removing a user font also takes its name out of the
 * bookmark and recent lists. For picked files, extractUserFontFileInfo reads a file's size and
 * name, checkValidFile tests its extension, makeUserFontNames builds its stored and display names,
 * and startCopyingUserFontFile hands it to UserFontManager.
 */
package com.selvatix.vimo.manager.font_manager

import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.provider.MediaStore

import com.syletia.vimomodule.VimoModuleInfo

import java.util.UUID

import org.apache.commons.io.FilenameUtils

object FontFacade {

    /* Language pack(s) */
    const val LANG_PACK_JAPANESE = "ja"
    const val LANG_PACK_KOREAN = "ko"

    const val SECTION_BOOKMARK = 0
    const val SECTION_RECENT = 1
    const val SECTION_USER = 2

    val userFontMimeTypes = UserFontManager.FONT_MIME_TYPES

    /* font manager setup */
    fun setupFontManager() {
        // Naming FontRecentManager and FontBookmarkManager runs their object init on first access,
        // which creates the fonts directory and loads their lists; their setup methods themselves
        // only log.
        FontRecentManager.setup()
        FontBookmarkManager.setup()
        BasicFontManager.setup()
        UserFontManager.setup()
    }

    /* manage font bookmark & recent font */
    fun bookmarkHasFontName(fontName: String): Boolean = FontBookmarkManager.hasFontName(fontName)
    fun getBookmarkFontCount(): Int = FontBookmarkManager.count()
    fun getFontNameAtBookmarkIndex(idx: Int): String? = FontBookmarkManager.getFontNameAtIndex(idx)
    fun addBookmarkFontItem(fontName: String) = FontBookmarkManager.setItem(fontName)
    fun deleteBookmarkFontItem(fontName: String) = FontBookmarkManager.deleteFontName(fontName)

    fun getRecentFontCount(): Int = FontRecentManager.count()
    fun getFontNameAtRecentIndex(idx: Int): String? = FontRecentManager.getFontNameAtIndex(idx)
    fun addRecentFontItem(fontName: String) = FontRecentManager.setItem(fontName)

    /* basic font manager delegate */
    fun getBasicFontInfoAtIndex(index: Int): FontManagerBase.FontInfo? {
        return BasicFontManager.getFontInfoAtIndex(index)
    }

    fun getBasicFontTotalCount(): Int {
        return BasicFontManager.getTotalFontCount()
    }

    fun setBasicFontDownloadCallback(callback: OnFontDownloadListener?) {
        BasicFontManager.setDownloadCallback(callback)
    }

    fun getLocalLanguageCode(): String {
        return BasicFontManager.getLocalLanguageCode()
    }

    fun getLocalFontCount(): Int {
        return BasicFontManager.getLocalFontCount()
    }

    fun getLocalFontInfoAtIndex(index: Int): FontManagerBase.FontInfo? {
        return BasicFontManager.getLocalFontInfoAtIndex(index)
    }

    fun startBasicFontDownload(fontInfo: FontManagerBase.FontInfo) {
        BasicFontManager.startDownload(fontInfo)
    }

    fun getAppDefaultTypeface(): Typeface?{
        return BasicFontManager.getAppDefaultTypeface()
    }

    fun getAppDefaultFontInfo(): FontManagerBase.FontInfo{
        return BasicFontManager.getAppDefaultFontInfo()
    }

    /* user font manager delegate */
    fun getUserFontCount(): Int {
        return UserFontManager.getTotalFontCount()
    }

    fun getUserFontInfoAtIndex(index: Int): FontManagerBase.FontInfo {
        return UserFontManager.getFontInfoAtIndex(index)
    }

    fun setUserFontDownloadCallback(callback: OnFontDownloadListener?) {
        UserFontManager.setDownloadCallback(callback)
    }

    fun getUserFontDirPath(): String {
        return UserFontManager.getUserFontDirPath()
    }

    fun getFontInfo(fontName: String?): FontManagerBase.FontInfo {
        // A null name skips both lookups and gives the app default info directly.
        if (fontName == null) return getAppDefaultFontInfo()

        // User fonts are checked first, so a user font wins over a basic font with the same
        // fontName.
        var fontInfo = UserFontManager.getFontInfoByName(fontName)
        if (fontInfo == null) {
            fontInfo = BasicFontManager.getFontInfoByName(fontName)
        }
        if (fontInfo == null) {
            fontInfo = getAppDefaultFontInfo()
        }

        return fontInfo
    }

    fun getTypeface(fontName: String?): Typeface? {
        // Mirrors getFontInfo: null name gives the default typeface, otherwise the user font, then
        // the basic font, then the default. The result can still be null if the default typeface
        // is null.
        if (fontName == null) return BasicFontManager.getAppDefaultTypeface()
        var typeface: Typeface? = UserFontManager.getTypeface(fontName)
        if (typeface == null) {
            typeface = BasicFontManager.getTypeface(fontName)
        }
        if (typeface == null) {
            typeface = BasicFontManager.getAppDefaultTypeface()
        }

        return typeface
    }

    fun checkFontNameExist(fontName: String?): Boolean {
        // Returns false for null. The || short-circuits, so BasicFontManager is asked only when no
        // user font matches.
        return (fontName != null && (UserFontManager.checkFontNameExist(fontName) || BasicFontManager.checkFontNameExist(fontName)))
    }

    fun checkDisNameExist(disName: String): Boolean {
        return UserFontManager.checkDisNameExist(disName)
    }

    fun startCopyingUserFontFile(uri: Uri, fileSize: Long, fileName: String, disName: String) {
        val userFontItem = UserFontManager.UserFontItem(fileName, disName)
        UserFontManager.startCopyFile(uri, fileSize, userFontItem)
    }

    fun cancelCopyingUserFontFile() {
        UserFontManager.cancelCopyingFile()
    }

    fun removeUserFont(fontManagerInfo: FontManagerBase.FontInfo) {
        UserFontManager.removeUserFont(fontManagerInfo)
        // Clearing the name from the bookmark and recent lists keeps them from naming a font that
        // no longer exists. Both calls rewrite their JSON files.
        deleteBookmarkFontItem(fontManagerInfo.fontName)
        FontRecentManager.deleteFontName(fontManagerInfo.fontName)
    }

    fun checkValidFile(originDisName: String) : Boolean {
        for (ext in SUPPORTED_FONT_EXTENSIONS) {
            // Compares the text after the last dot with "otf" or "ttf" exactly, e.g. "Nice.ttf"
            // passes and "Nice" with no extension gives "" and fails.
            if (FilenameUtils.getExtension(originDisName) == ext) {
                return true
            }
        }
        return false
    }

    fun extractUserFontFileInfo(uri: Uri): Pair<Long, String>? {
        val projection = arrayOf(MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME)
        val resolver = VimoModuleInfo.appContext.contentResolver
        // The projection order fixes the column indexes used below: 0 is SIZE and 1 is
        // DISPLAY_NAME.
        val cursor: Cursor? = resolver.query(uri, projection, null, null, null)

        cursor?.let {
            var info: Pair<Long, String>? = null
            // Only the first row is read. An empty cursor leaves info null, and the cursor is
            // closed either way.
            if (it.moveToFirst()) {
                val size = it.getLong(0)
                val name: String = it.getString(1)
                info = Pair(size, name)
            }

            it.close()

            return info
        }

        // Reached only when the query itself returns a null cursor.
        return null
    }

    fun makeUserFontNames(originDisName: String): Array<String> {
        val baseName = FilenameUtils.getBaseName(originDisName)
        val extension = FilenameUtils.getExtension(originDisName)
        // The stored name is a random UUID plus the original extension. For example, "My Font.ttf"
        // gives something like "3f2a….ttf" as the system name and "My Font" as the display name,
        // at indexes 0 and 1.
        val systemFontName = UUID.randomUUID().toString() + "." + extension
        val displayName = baseName

        return arrayOf(systemFontName, displayName)
    }

    private val SUPPORTED_FONT_EXTENSIONS = arrayOf("otf", "ttf")
}
