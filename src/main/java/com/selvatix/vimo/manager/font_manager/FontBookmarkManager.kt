/*
 * Keeps the user's bookmarked font names in a HistoryQueue and stores them as a JSON array of
 * strings in the app's fonts directory. The object's init runs on first use: it creates the
 * directory, then loads the list from the JSON file, or from the older plist array when the JSON
 * file is missing or unreadable. setItem and deleteFontName change the queue in memory and then
 * rewrite the whole JSON file, so the file follows the latest change.
 */
package com.selvatix.vimo.manager.font_manager

import android.util.Log

import com.dd.plist.NSArray
import com.dd.plist.PropertyListParser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.data_collection.HistoryQueue

import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.OutputStreamWriter

object FontBookmarkManager {
    /**
     * This is the same fonts directory FontRecentManager uses, so both managers' files sit side by
     * side there.
     */
    private val mFontDirPath = VimoModuleInfo.appContext.filesDir.absolutePath + File.separator + FontManagerBase.FONT_DIR
    private const val PLIST_BOOKMARK_FILE_V1 = "bookmark.plist"
    private const val JSON_BOOKMARK_FILE_V2 = "font_bookmark_v2.json"

    private val mJsonPathV2 = mFontDirPath + File.separator + JSON_BOOKMARK_FILE_V2

    private val mQueue = HistoryQueue<String>()

    init {
        checkDirectory()
        loadAndConvert()
    }

    @JvmStatic
    fun sharedManager(): FontBookmarkManager = this

    fun setup() {
        Log.i("VLLO", "FontBookmarkManager setup")
    }

    @Suppress("SameParameterValue")
    private fun checkAndLoadV1(): Boolean {
        val path = mFontDirPath + File.separator + PLIST_BOOKMARK_FILE_V1
        val plistPath = File(path)
        if (plistPath.exists()) {
            var bookmarks: NSArray? = null
            try {
                val rootDict = PropertyListParser.parse(plistPath)

                // A root that is not an array throws here and is caught, which leaves bookmarks
                // null so nothing is loaded.
                bookmarks = rootDict as NSArray

            } catch (e: Exception) {
                e.printStackTrace()
            }

            bookmarks?.let {
                val count = it.count()
                for (idx in 0 until count) {
                    mQueue.push(it.objectAtIndex(idx).toString())
                }
            }
        }

        return true
    }

    /**
     * Returns true only when the JSON file exists and parses. Returning false sends loadAndConvert
     * to the plist path.
     */
    private fun checkAndLoadV2(): Boolean {
        val jsonPathV2 = File(mJsonPathV2)
        if (jsonPathV2.exists()) {
            return try {
                val gson = Gson()
                val type = object : TypeToken<ArrayList<String>>() {}.type
                val list = JsonReader(FileReader(mJsonPathV2)).use { jsonReader ->
                    gson.fromJson<ArrayList<String>>(jsonReader, type)
                }
                // Replaces the queue's whole list, so anything loaded before is discarded.
                mQueue.list = list
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        }

        return false
    }

    private fun checkDirectory() {
        val path = File(mFontDirPath)
        if (!path.exists())
            if (!path.mkdirs())
                Log.d("choi", "Cannot create path " + mFontDirPath)
    }

    private fun loadAndConvert() {
        if (!checkAndLoadV2()) {
            checkAndLoadV1()
        }
    }

    private fun save(): Boolean {
        try {
            val json = Gson().toJson(mQueue.list)
            var file = File(mJsonPathV2)
            // Passing false opens the file in overwrite mode, so each save writes the full list
            // from scratch.
            var fileStream = FileOutputStream(file, false)
            var oStreamWriter = OutputStreamWriter(fileStream, Charsets.UTF_8)

            oStreamWriter.write(json)
            oStreamWriter.close()

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    fun hasFontName(fontName: String): Boolean {
        return mQueue.contains(fontName)
    }

    fun getFontNameAtIndex(idx: Int): String? {
        // Returns null for any idx at or past the end. For example, idx 3 with 3 names gives null.
        if (idx < mQueue.count()) { return mQueue.getAt(idx) }
        return null
    }

    fun count(): Int {
        return mQueue.count()
    }

    fun setItem(fontName: String?) {
        if (fontName == null) return

        // Taking the name out before enqueueing keeps a bookmark that is added again from being
        // stored twice.
        mQueue.remove(fontName)
        mQueue.enqueue(fontName)

        save()
    }

    fun deleteFontName(fontName: String?) {
        if (fontName == null) return

        mQueue.remove(fontName)

        save()
    }
}
