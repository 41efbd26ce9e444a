/*
 * Gives each source file its own cache folder under the app's files directory and removes folders
 * not requested for 30 days. Each cachePathFor call stores the access time in shared preferences
 * under the cache name. cleanUp reads those times and deletes the folders older than the grace
 * period. setup must run first, since both calls use the stored context and root.
 */
package com.selvatix.vimo.manager

import android.content.Context
import com.syletia.vimoutil.FileUtil
import org.apache.commons.io.FilenameUtils

object GIFCacheDirManager {
    private const val PREF_NAME = "com.syletia.vllo.gif_cache_pref"
    private const val CACHE_ROOT = "cache"
    private const val GRACE_MILLIS = 1000L * 60 * 60 * 24 * 30    // 30 Days

    private lateinit var context: Context
    private var appFilesRoot = ""

    private fun getExpiredCacheNames(graceMillis: Long): List<String> {
        val currentTime = System.currentTimeMillis()
        val prefMap = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).all

        // Every entry is written by putLong, so each value is cast to Long; an entry exactly
        // graceMillis old is kept.
        val timeFilteredMap = prefMap.filter { (currentTime - (it.value as Long)) > graceMillis }

        return timeFilteredMap.keys.map { it }
    }

    private fun recordAccessDate(cacheName: String): Long {
        val currentTimeMillis = System.currentTimeMillis()
        val editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.putLong(cacheName, currentTimeMillis)
        editor.apply()

        return currentTimeMillis
    }

    fun setup(context: Context) {
        this.context = context
        this.appFilesRoot = context.filesDir.absolutePath
    }

    fun cachePathFor(filePath: String): String {
        // The name joins the file name and its size, so "/x/a.gif" of 2048 bytes maps to
        // "a.gif-2048", and a same-named file of another size gets its own folder.
        val cacheName = FilenameUtils.getName(filePath) + '-' + FileUtil.getSize(filePath)
        val cachePath = "$appFilesRoot/$CACHE_ROOT/$cacheName"

        FileUtil.checkAndCreateFolder(cachePath)

        // Each lookup renews the folder's timestamp, which keeps folders still in use from being
        // removed by cleanUp.
        recordAccessDate(cacheName)

        return cachePath
    }

    fun cleanUp() {
        val expiredNames = getExpiredCacheNames(GRACE_MILLIS)

        expiredNames.forEach {
            FileUtil.removeFilePath("$appFilesRoot/$CACHE_ROOT/$it")
        }
    }
}
