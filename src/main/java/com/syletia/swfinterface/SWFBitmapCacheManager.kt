/*
 * Caches decoded bitmaps per integer id in two layers: an in-memory map and one file per id under
 * the app's files directory. get looks in memory first, then on disk, and keeps whatever it loads
 * in memory; put writes the file before adding the bitmap to the map. The companion's setup stores
 * the files root, and every path is built from it on each call, so setup has to run before any
 * file is read or written.
 */
package com.syletia.swfinterface

import android.content.Context
import android.graphics.Bitmap
import com.syletia.vimoutil.FileUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class SWFBitmapCacheManager(private val cacheDirName: String) {
    private val cachedBitmapMap = mutableMapOf<Int, Bitmap>()

    private fun getCacheDirPath(): String = "$appFilesRoot/$CACHE_DIR/$cacheDirName"
    /**
     * Maps an id to its file; for example, id 7 becomes <cache dir>/7.dat.
     */
    private val Int.cacheFileName: String
        get() = "${getCacheDirPath()}/$this.dat"

    private fun loadBitmapFromFile(path: String): Bitmap =
        FileInputStream(path).use { fis ->
            ObjectInputStream(fis).use { ois ->
                val buffer = ois.readObject() as IntArray
                // Stored arrays start with width and height, so a 2 by 3 bitmap is saved as 8
                // ints: 2, 3 and then six ARGB pixels.
                val (width, height) = buffer.sliceArray(0..1).run { this[0] to this[1] }
                val pixels = buffer.sliceArray(2..buffer.lastIndex)
                Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
            }
        }

    private fun writeBitmapToFile(path: String, bm: Bitmap) {
        FileUtil.checkAndCreateFolder(getCacheDirPath())
        FileOutputStream(path).use { fos ->
            ObjectOutputStream(fos).use { oos ->
                val infoArray = intArrayOf(bm.width, bm.height)
                val pixels = IntArray(bm.width * bm.height)
                bm.getPixels(pixels, 0, bm.width, 0, 0, bm.width, bm.height)
                oos.writeObject(infoArray + pixels)
            }
        }
    }

    fun get(id: Int): Bitmap? = when {
        cachedBitmapMap.containsKey(id) -> cachedBitmapMap[id]
        FileUtil.checkFileExists(id.cacheFileName) -> loadBitmapFromFile(id.cacheFileName).apply {
            cachedBitmapMap[id] = this
        }
        else -> null
    }

    fun put(id: Int, bm: Bitmap) {
        bm.also {
            writeBitmapToFile(id.cacheFileName, it)
            cachedBitmapMap[id] = it
        }
    }

    fun clearCache(deepClear: Boolean = false) {
        cachedBitmapMap.clear()
        // Only a deep clear deletes the cached files; otherwise the next get reloads them from
        // disk into the map.
        if (deepClear)
            FileUtil.deleteRecursive(File(getCacheDirPath()))
    }

    companion object {
        private const val CACHE_DIR = "cache"
        private var appFilesRoot: String = ""

        fun setup(context: Context) {
            appFilesRoot = context.filesDir.absolutePath
        }
    }
}
