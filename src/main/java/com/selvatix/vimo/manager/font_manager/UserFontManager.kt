/*
 * Copies font files that the user picks into a private fonts folder, records each one's file name
 * and display name in a JSON list, and keeps them ready for lookup by name or index. setup() must
 * run first: it sets the folder and JSON paths, reads the saved list and builds the matching
 * FontInfo records and Typefaces. A new font arrives through startCopyFile, which copies the Uri
 * to a cache temp file on a background thread. On the main thread the file is then moved into the
 * folder, registered by add() and reported to the listener. remove() reverses add() and rewrites
 * the JSON.
 */
package com.selvatix.vimo.manager.font_manager

import android.graphics.Typeface
import android.net.Uri
import android.os.AsyncTask

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

object UserFontManager : FontManagerBase()
{
    val FONT_MIME_TYPES = arrayOf("application/octet-stream", "font/*","application/x-font-otf", "application/x-font-ttf")

    /*-----------------------------*
     * UserFontItem
     *-----------------------------*/

    private const val JSON_USER_FONT_FILE = "user.json"
    private const val PACK_NAME = "user_added"

    /**
     * Equality compares both names, so remove() can drop an item from fontList by building a new
     * one with the same values.
     */
    class UserFontItem(val fontName:String, val displayName:String) {
        override fun equals(other: Any?): Boolean {
            val otherFontItem = other as? UserFontItem
            return otherFontItem != null && fontName == otherFontItem.fontName && displayName == otherFontItem.displayName
        }
    }

    /*-----------------------------*
    * private
    *-----------------------------*/
    private lateinit var jsonPath: String

    // packDir 내에는 안드로이드에서 문제 있을 수 있는 특수문자 일절 사용되지 않아야 한다.
    private lateinit var packDir: String

    /**
     * Same order as fontList: loadFonts appends in saved order and add() inserts both at index 0,
     * so the newest font comes first in each.
     */
    private val fontInfoList = mutableListOf<FontInfo>()
    private val mapFontInfo = HashMap<String, FontInfo>()
    private val mapTypeface = HashMap<String, Typeface?>()


    /**
     * Replaced in setup() by the list parsed from the JSON, so it is a var.
     */
    private var fontList = arrayListOf<UserFontItem>()

    /**
     * Rewrites the whole JSON file from fontList on every add or remove, which keeps disk and
     * memory in step; it uses jsonPath, so setup() must have run.
     */
    private fun save() {
        val json = Gson().toJson(fontList).toString()
        val file = File(jsonPath)

        val outputStream: OutputStream = file.outputStream()
        val w = OutputStreamWriter(outputStream, StandardCharsets.UTF_8)
        w.write(json)
        w.close()
    }

    /**
     * The path is the pack folder plus fontName, the same place onPostExecute moves the copied
     * file to. The download fields mark the font as already on disk. bookmark starts false, and
     * loadFonts then sets it.
     */
    private fun createFontInfo(fontItem: UserFontItem) : FontInfo {
        val fontInfo = FontInfo()

        fontInfo.fontName = fontItem.fontName
        fontInfo.displayName = fontItem.displayName
        fontInfo.supportType = "Free"
        fontInfo.licenseType = "USER"
        fontInfo.fontType = "FONT_FILE"
        fontInfo.fileType = FONT_FILE
        fontInfo.filePath = "$packDir/${fontInfo.fontName}"
        fontInfo.fileName = fontInfo.fontName
        fontInfo.downloadUrl = null
        fontInfo.downloadUrl2 = null
        fontInfo.needsDownload = false
        fontInfo.downloadState = DOWNLOAD_COMPLETE
        fontInfo.bookmark = false

        return fontInfo
    }

    private fun add(fontInfo: FontInfo) {
        // This runs before any list or map changes. If it throws, the in-memory state is left
        // unchanged for the caller's rollback.
        val typeface = Typeface.createFromFile(fontInfo.filePath)
        mapTypeface[fontInfo.fileName] = typeface

        fontInfoList.add(0, fontInfo)
        mapFontInfo[fontInfo.fileName] = fontInfo

        val fontItem = UserFontItem(fontInfo.fileName, fontInfo.displayName)
        fontList.add(0, fontItem)

        save()
    }

    private fun remove(fontInfo: FontInfo) {
        // The file is deleted before the entries. filePath is never null here because
        // createFontInfo always sets it.
        FileUtil.removeFilePath(fontInfo.filePath!!)

        mapTypeface.remove(fontInfo.fileName)
        fontInfoList.remove(fontInfo)
        mapFontInfo.remove(fontInfo.fileName)

        val fontItem = UserFontItem(fontInfo.fontName, fontInfo.displayName)
        fontList.remove(fontItem)

        save()
    }

    /**
     * Maps are keyed by fontName, which is the same key add() uses, since createFontInfo sets
     * fileName to fontName.
     */
    private fun loadFonts() {
        for (fontItem in fontList) {
            val fontInfo = createFontInfo(fontItem)
            fontInfo.bookmark = FontFacade.bookmarkHasFontName(fontInfo.fontName)

            fontInfoList.add(fontInfo)
            mapFontInfo[fontInfo.fontName] = fontInfo

            // A missing or unreadable file throws here and ends the loop in setup's catch, so only
            // the fonts before it stay loaded.
            val translationTypeface = Typeface.createFromFile(fontInfo.filePath)
            mapTypeface[fontInfo.fontName] = translationTypeface
        }

    }

    /*-----------------------------*
     * override/implements methods
     *-----------------------------*/

    override fun setup() {
        // Folder inside the app's private files dir; the JSON file sits beside the user_added
        // subfolder.
        val fontsPath = "${VimoModuleInfo.appContext.filesDir.absolutePath}/fonts"
        FileUtil.checkAndCreateFolder(fontsPath)

        jsonPath = "$fontsPath/$JSON_USER_FONT_FILE"
        packDir = "$fontsPath/$PACK_NAME"
        FileUtil.checkAndCreateFolder(packDir)

        val file = File(jsonPath)
        // On first run there is no JSON, so fontList stays empty and nothing is loaded.
        if (file.exists()) {
            try {
                val gson = Gson()
                val reader = FileReader(file)
                val arrayType = object : TypeToken<ArrayList<UserFontItem>>() {}.type

                // use() closes the reader even if parsing throws.
                fontList = reader.use { gson.fromJson(it, arrayType) }
                loadFonts()
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun checkFontNameExist(fontName: String): Boolean {
        return mapFontInfo.containsKey(fontName)
    }

    override fun getTypeface(fontName: String): Typeface? {
        return mapTypeface[fontName]
    }

    override fun getTotalFontCount(): Int {
        return fontInfoList.size
    }

    /**
     * index must be in 0 until getTotalFontCount(), or the list throws.
     */
    override fun getFontInfoAtIndex(index: Int): FontInfo {
        return fontInfoList[index]
    }

    override fun getFontInfoByName(fontName: String): FontInfo? {
        return mapFontInfo[fontName]
    }


    /**
     * Scans the saved items and returns on the first display name that matches exactly.
     */
    fun checkDisNameExist(disName: String) : Boolean
    {
        fontList.forEach { font ->
            if (font.displayName == disName) {
                return true
            }
        }

        return false
    }


    /**
     * Valid only after setup() has set packDir.
     */
    fun getUserFontDirPath() : String
    {
        return packDir
    }

    fun removeUserFont(fontInfo: FontInfo) {
        remove(fontInfo)
    }


    /*-----------------------------*
    * Download Task
    *-----------------------------*/
    private var downloadTask: CopyFileFromURI? = null
    private var downloadListenerOn: OnFontDownloadListener? = null

    fun setDownloadCallback(listener: OnFontDownloadListener?) {
        downloadListenerOn = listener
    }

    /**
     * Only one task is tracked. A second call replaces the reference without cancelling the
     * earlier task.
     */
    fun startCopyFile(uri: Uri, fileSize: Long, fontItem: UserFontItem) {
        downloadTask = CopyFileFromURI(fileSize, fontItem)
        downloadTask?.execute(uri)
    }


    /**
     * After cancel, AsyncTask runs onCancelled instead of onPostExecute. Because the listener is
     * also cleared, no completion or failure callback is sent.
     */
    fun cancelCopyingFile() {
        downloadTask?.cancel(true)
        completeOrFailDownloadTask()
    }


    private fun completeOrFailDownloadTask() {
        downloadTask = null
        downloadListenerOn = null
    }

    /**
     * A nested class, not an inner one. It reaches packDir, createFontInfo and add() through the
     * enclosing object.
     */
    class CopyFileFromURI(private val fileSize: Long, private val fontItem:UserFontItem) : AsyncTask<Uri, Int, Boolean>()
    {
        private lateinit var tempFile: File
        override fun doInBackground(vararg params: Uri?): Boolean {
            var bis: BufferedInputStream? = null
            var bos: BufferedOutputStream? = null
            try {
                val uri = params[0]!!
                val resolver = VimoModuleInfo.appContext.contentResolver
                val inputStream = resolver.openInputStream(uri)
                bis = BufferedInputStream(inputStream)

                // createTempFile needs a prefix of at least three characters. A shorter fontName
                // throws, and the catch returns false.
                tempFile = File.createTempFile(fontItem.fontName, null, VimoModuleInfo.appContext.cacheDir)
                val fos = FileOutputStream(tempFile)
                bos = BufferedOutputStream(fos)
                val buf = ByteArray(1024 * 1024)

                var read = 0
                var totalRead = 0L
                read = bis.read(buf)
                while (read != -1) {
                    totalRead += read
                    // With fileSize 4,000,000, the first 1,048,576-byte read gives
                    // 100*1048576/4000000 = 26. A fileSize of 0 throws ArithmeticException, which
                    // the catch turns into false.
                    val progress = (100 * totalRead / fileSize).toInt()
                    publishProgress(progress)

                    bos.write(buf, 0, read)
                    read = bis.read(buf)
                }

                bos.close()
                bis.close()
                inputStream?.close()
            }
            catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            finally {
                try { bos?.close() } catch (e: Exception) {}
                try { bis?.close() } catch (e: Exception) {}
            }

            return true
        }

        override fun onPostExecute(success: Boolean) {
            if (success) {
                // renameTo returns false rather than throwing, which the else branch handles.
                val destFile = File("$packDir/${fontItem.fontName}")
                val reName = tempFile.renameTo(destFile)
                if (reName) {
                    val fontInfo = createFontInfo(fontItem)
                    try {
                        add(fontInfo)
                        downloadListenerOn?.onFontDownloadComplete(fontInfo)
                    }
                    catch (e: Exception) {
                        // Rolls back a font that add() rejected: the moved file is deleted, any
                        // entries are dropped, and the JSON is rewritten before reporting failure.
                        destFile.delete()
                        remove(fontInfo)
                        downloadListenerOn?.onFailFontDownload(null)
                    }
                }
                else {
                    tempFile.delete()
                    downloadListenerOn?.onFailFontDownload(null)
                }
            }
            else {
                // the copy may have failed before the temp file was created
                if (::tempFile.isInitialized && tempFile.exists()) {
                    tempFile.delete()
                }

                downloadListenerOn?.onFailFontDownload(null)
            }

            // Clears both the task and the listener after every outcome, so setDownloadCallback
            // must be called again before the next copy.
            completeOrFailDownloadTask()
        }

        /**
         * Runs on the main thread in place of onPostExecute. It only deletes the partial temp file
         * and notifies no one.
         */
        override fun onCancelled(result: Boolean?) {
            if (::tempFile.isInitialized && tempFile.exists()) {
                tempFile.delete()
            }
        }

        override fun onProgressUpdate(vararg values: Int?) {
            if (values.isEmpty()) return
            // values[0] is the percent sent by publishProgress in doInBackground.
            downloadListenerOn?.onDownloadProgress(null, values[0]!!)
        }
    }
}
