/*
 * Keeps up to 20 recently used font names in a HistoryQueue, stored as a JSON array of strings in
 * the app's fonts directory. The object's init creates the directory and loads the list,
 * preferring the JSON file and falling back to the older plist array when the JSON file is missing
 * or fails to parse. Every setItem or deleteFontName changes the queue in memory, trims it to the
 * limit and rewrites the whole JSON file.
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
import java.nio.charset.StandardCharsets

object FontRecentManager {
    private const val MAX_COUNT = 20
    private val mFontDirPath = VimoModuleInfo.appContext.filesDir.absolutePath + File.separator + FontManagerBase.FONT_DIR
    private const val PLIST_FILE_V1 = "recent.plist"
    private const val JSON_FILE_V2 = "font_recents_v2.json"

    private val mJsonPathV2 = mFontDirPath + File.separator + JSON_FILE_V2

    private val mQueue = HistoryQueue<String>()

    init {
        checkDirectory()
        loadAndConvert()
    }

    fun setup() {
        Log.i("VLLO", "FontRecentManager setup")
    }

    @Suppress("SameParameterValue")
    private fun checkAndLoadV1(): Boolean {
        val path = mFontDirPath + File.separator + PLIST_FILE_V1
        val plistPath = File(path)
        if (plistPath.exists()) {
            var recents: NSArray? = null
            try {
                val rootDict = PropertyListParser.parse(plistPath)

                // A root that is not an array throws here and is caught, leaving recents null so
                // the queue stays empty.
                recents = rootDict as NSArray

            } catch (e: Exception) {
                e.printStackTrace()
            }

            recents?.let {
                val count = it.count()
                for (idx in 0 until count) {
                    mQueue.push(it.objectAtIndex(idx).toString())
                }
            }
        }

        return true
    }

    /**
     * Returns false when the JSON file is absent or cannot be read, which makes loadAndConvert try
     * the plist.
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
                // Replaces the queue's whole list with what was read from the file.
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
            val file = File(mJsonPathV2)
            // Overwrite mode, so the file always holds just the current list.
            val fileStream = FileOutputStream(file, false)
            val oStreamWriter = OutputStreamWriter(fileStream, StandardCharsets.UTF_8)

            oStreamWriter.write(json)
            oStreamWriter.close()

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    fun getFontNameAtIndex(idx: Int): String? {
        // Returns null for any idx at or beyond count, e.g. idx 20 when 20 names are held.
        if (idx < mQueue.count()) { return mQueue.getAt(idx) }
        return null
    }

    fun count(): Int {
        return mQueue.count()
    }

    fun setItem(addFontName: String?) {
        if (addFontName == null) return

        // Removing first means a font used again is stored once, not duplicated.
        mQueue.remove(addFontName)
        mQueue.enqueue(addFontName)

        // Drop the oldest names beyond the maximum count
        while (mQueue.count() > MAX_COUNT ) {
            // With MAX_COUNT 20, adding a new name to a full list of 20 makes 21, so one dequeue
            // brings it back to 20.
            mQueue.dequeue()
        }

        save()
    }

    fun deleteFontName(fontName: String?) {
        if (fontName == null) return

        mQueue.remove(fontName)

        save()
    }

}
