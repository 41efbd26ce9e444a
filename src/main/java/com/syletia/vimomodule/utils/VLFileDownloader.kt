/*
 * Downloads one file by trying each URL in order over HttpURLConnection, streaming into a
 * UUID-prefixed cache file in the target folder and renaming it to the target path after the
 * stream ends. Listener callbacks report each attempt, percentage progress and the final outcome.
 * downloadAsync runs the same sequence on the IO dispatcher.
 */
package com.syletia.vimomodule.utils

import android.util.Log
import com.syletia.vimoutil.FileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.io.FilenameUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class VLFileDownloader {
    val urlList: List<URL>
    val savePath: String
    val listener: Listener?
    val tag: Any?

    private var cacheFilePath = ""
    /**
     * Both constructors fill these; partial data only ever lands in the cache path, never the
     * target path.
     */
    private var targetFilePath = ""

    constructor(urlList2: List<URL>, savePath2: String, listener2: Listener?, tag2: Any?) {
        urlList = urlList2
        listener = listener2
        savePath = savePath2
        tag = tag2

        // Splitting savePath2 puts the cache file beside the target, so renameTo moves it within
        // one folder.
        val targetDirPath = FilenameUtils.getFullPath(savePath2)
        val fileName = FilenameUtils.getName(savePath2)
        targetFilePath = targetDirPath + "/" + fileName
        cacheFilePath = targetDirPath + "/" + UUID.randomUUID().toString() + "_" + fileName

        // The folder must exist before FileOutputStream opens the cache path in tryDownload.
        FileUtil.checkAndCreateFolder(targetDirPath)
    }

    /**
     * Here savePath becomes the joined folder and name rather than a caller-given path.
     */
    constructor(urlList2: List<URL>, fileName2: String, targetDir2: String, listener2: Listener?, tag2: Any?) {
        urlList = urlList2
        listener = listener2
        tag = tag2

        targetFilePath = targetDir2 + "/" + fileName2
        savePath = targetFilePath
        cacheFilePath = targetDir2 + "/" + UUID.randomUUID().toString() + "_" + fileName2
        FileUtil.checkAndCreateFolder(targetDir2)
    }

    private fun tryDownload(url:URL):Boolean{
        var conn: HttpURLConnection? = null
        var fileIS: InputStream? = null
        var cacheOS: BufferedOutputStream? = null
        try {
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = TIME_OUT
            conn.readTimeout = TIME_OUT

            // contentLength is -1 when the server gives no length, and then no progress is
            // reported. Example: 524288 of 2097152 bytes reports 25.
            val fullLength = conn.contentLength.toLong()
            fileIS = conn.inputStream
            cacheOS = BufferedOutputStream(FileOutputStream(cacheFilePath))

            val writeBytes = ByteArray(BUFFER_SIZE)
            var progress = 0L
            var readBytes = fileIS.read(writeBytes)
            // read returns -1 at end of stream, which ends the loop.
            while (readBytes > 0) {
                cacheOS.write(writeBytes, 0, readBytes)

                progress += readBytes
                if (fullLength > 0)
                    listener?.onProgress(this, (progress * 100 / fullLength).toInt())

                readBytes = fileIS.read(writeBytes)
            }

            // Closing before the rename flushes buffered bytes into the cache file.
            cacheOS.close()
            fileIS.close()
            conn.disconnect()

            val file = File(cacheFilePath)
            // The rename result is the attempt's result; false sends downloadSync on to the next
            // URL.
            return file.renameTo(File(targetFilePath))
        }
        catch (e:Exception){
            Log.d("devlog", "failed to download file $url")
            e.printStackTrace()
            // Any failure during connect, read or write deletes the partial cache file.
            FileUtil.removeFilePath(cacheFilePath)
        }
        finally {
            // These repeat the closes for the exception path; errors from closing are ignored so
            // they cannot replace the result.
            try { cacheOS?.close() } catch (e: Exception) { }
            try { fileIS?.close() } catch (e: Exception) { }
            conn?.disconnect()
        }

        return false
    }

    /**
     * Nothing is returned; callers learn the result only through listener callbacks, which run on
     * an IO thread.
     */
    fun downloadAsync(){
        CoroutineScope(Dispatchers.IO).launch {
            downloadSync()
        }
    }

    /**
     * Callbacks come in order onTryURL, then onSuccess and stop, or onFailURL and the next URL;
     * onFail follows only when all URLs fail, and immediately for an empty list.
     */
    fun downloadSync():Boolean{
        for(url in urlList){
            listener?.onTryURL(this, url)
            if(tryDownload(url)){
                listener?.onSuccess(this)
                return true
            }

            listener?.onFailURL(this, url)
        }
        listener?.onFail(this)

        return false
    }

    /**
     * Default empty bodies let implementers override only the callbacks they need.
     */
    interface Listener{
        fun onTryURL(downloader: VLFileDownloader, url:URL){}
        fun onProgress(downloader: VLFileDownloader, progress:Int){}
        fun onSuccess(downloader: VLFileDownloader){}
        fun onFailURL(downloader: VLFileDownloader, url:URL){}
        fun onFail(downloader: VLFileDownloader){}
    }

    companion object{
        /**
         * A 1 MiB read buffer; the timeout is 10 seconds for connecting and for each read.
         */
        private const val BUFFER_SIZE = 1024*1024
        private const val TIME_OUT = 10*1000
    }
}
