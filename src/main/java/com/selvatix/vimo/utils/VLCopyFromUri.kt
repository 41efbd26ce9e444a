/*
 * Copies content from the first readable of several URIs into targetDir/fileName. Each URI is
 * streamed through the content resolver into a file of the same name under the app's files/temp
 * folder, which is renamed onto the target path once the streams are closed. downloadSync walks
 * the list in order, stops at the first success and reports each attempt, each failure and the
 * final result through the listener. downloadAsync runs the same walk on Dispatchers.IO, so
 * callbacks then arrive on a background thread.
 */
package com.selvatix.vimo.utils

import android.net.Uri

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VLCopyFromUri(val uriList: List<Uri>, private val fileName: String, private val targetDir: String, private val listener: Listener?, val tag: Any) {

    interface Listener {
        fun onProgress(copier: VLCopyFromUri, progress: Int)
        fun onSuccess(copier: VLCopyFromUri)
        fun onFail(copier: VLCopyFromUri)
        fun onTryURI(copier: VLCopyFromUri, uri: Uri)
        fun onFailURI(copier: VLCopyFromUri, uri: Uri)
    }

    companion object {
        private const val BUFFER_SIZE = 1024 * 1024
    }

    private var cacheFilePath: String = ""
    private var targetFilePath: String = ""

    /**
     * Both folders are created up front so the copy and the final rename have their directories,
     * and the two paths are fixed here for the instance's lifetime.
     */
    init {
        cacheFilePath = ""
        targetFilePath = ""

        val tempFolder = VimoModuleInfo.appContext.filesDir.absolutePath + "/temp"
        FileUtil.checkAndCreateFolder(tempFolder)
        FileUtil.checkAndCreateFolder(targetDir)

        cacheFilePath = tempFolder + "/" + fileName
        targetFilePath = targetDir + "/" + fileName
    }


    private fun tryDownload(url: Uri): Boolean {
        try {
            val inputStream: InputStream? = VimoModuleInfo.appContext.contentResolver.openInputStream(url)

            if (inputStream != null) {
                // available() serves as the expected length, floored at 1 so the percentage never
                // divides by zero; for example, 3 MB available and 1 MB read gives
                // 100*1048576/3145728 = 33.
                val fileLen = max(inputStream.available(), 1).toLong()

                val bufIn: BufferedInputStream = BufferedInputStream(inputStream)
                bufIn.use {
                val bufOut: BufferedOutputStream = BufferedOutputStream(FileOutputStream(cacheFilePath))
                bufOut.use {
                var buffer = ByteArray(BUFFER_SIZE)

                var downfileLen: Int

                var totalReadSize = 0L
                while (bufIn.read(buffer).also { downfileLen = it } > 0) {
                    bufOut.write(buffer, 0, downfileLen)

                    totalReadSize += downfileLen

                    // progress
                    listener?.onProgress(this, ((100 * totalReadSize) / fileLen).toInt())
                }

                bufOut.close()
                }
                bufIn.close()
                inputStream.close()
                }


                val cacheFile = File(cacheFilePath)
                val targetFile = File(targetFilePath)

                // The rename runs after both use blocks have closed the streams, so the written
                // bytes are in the cache file, and renameTo's result is the success flag.
                return cacheFile.renameTo(targetFile)
            } else {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileUtil.removeFilePath(cacheFilePath)
            return false
        }
    }

    fun downloadAsync() {
        CoroutineScope(Dispatchers.IO).launch {
            downloadSync()
        }
    }

    fun downloadSync(): Boolean {
        // An empty list goes straight to onFail and returns false.
        for (uri in uriList) {
            listener?.onTryURI(this, uri)
            if (tryDownload(uri)) {
                listener?.onSuccess(this)
                return true
            } else {
                listener?.onFailURI(this, uri)
            }
        }

        listener?.onFail(this)

        return false
    }

}
