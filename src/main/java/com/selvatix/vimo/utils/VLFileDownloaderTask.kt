/*
 * Downloads one file in the background, trying a list of URLs in turn until one succeeds. Data is
 * streamed into a temp file under the app's files directory and then renamed into the target
 * directory, so the target path only gets the file once a copy completes. Listener callbacks
 * report each attempt and each failed URL from the worker thread. Progress, final success and
 * final failure are reported on the main thread through AsyncTask.
 */
package com.selvatix.vimo.utils

import android.os.AsyncTask
import android.util.Log
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class VLFileDownloaderTask(
    private val fileName: String,
    private val targetDir: String,
    private val listener: Listener,
    val tag: Any
) : AsyncTask<String, Int, Boolean>() {

    companion object {
        private const val BUFFER_SIZE: Int = 1024 * 256 // 256KB
    }

    private var cachePath: String = ""
    private var targetPath: String = ""

    init {
        // Both folders are created when the task is constructed, on the constructing thread,
        // before any download starts.
        val cacheDir = VimoModuleInfo.appContext.filesDir.toString() + "/temp"
        FileUtil.checkAndCreateFolder(cacheDir)
        FileUtil.checkAndCreateFolder(this.targetDir)

        this.cachePath = cacheDir + "/" + this.fileName
        this.targetPath = this.targetDir + "/" + this.fileName
    }

    private fun tryDownload(urlString: String): Boolean {
        var openedConnection: URLConnection? = null
        var openedInput: BufferedInputStream? = null
        var openedOutput: FileOutputStream? = null
        try {
            val url = URL(urlString)
            val connection = url.openConnection().also { openedConnection = it }
            connection.connect()
            // contentLength is -1 when the server reports no size, and progress is then never
            // published.
            val fileLength = connection.contentLength

            // download the file
            val input = BufferedInputStream(url.openStream(), BUFFER_SIZE).also { openedInput = it }
            val output = FileOutputStream(this.cachePath).also { openedOutput = it }

            val data = ByteArray(BUFFER_SIZE)
            var total: Long = 0
            var count: Int
            while (run {
                    count = input.read(data)
                    count
                } != -1) {
                total += count.toLong()
                if (fileLength > 0)
                    // total is a Long so total * 100 cannot overflow; with 524288 of 2097152 bytes
                    // read this publishes 25.
                    publishProgress((total * 100 / fileLength).toInt())
                output.write(data, 0, count)
            }

            output.flush()
            output.close()
            input.close()

            val cacheFile = File(this.cachePath)
            val targetFile = File(this.targetPath)
            // The rename result decides the attempt, so a fully written temp file that cannot be
            // moved counts as a failed attempt.
            val isSuccess = cacheFile.renameTo(targetFile)

            return isSuccess
        } catch (e: Exception) {
            // Any error ends this attempt with false, so doInBackground moves on to the next URL.
            Log.e("Error: ", e.message?:"")
        } finally {
            // These close streams that an exception left open mid-copy; closing an already closed
            // stream again has no effect.
            try { openedOutput?.close() } catch (e: Exception) { }
            try { openedInput?.close() } catch (e: Exception) { }
            (openedConnection as? HttpURLConnection)?.disconnect()
        }

        return false
    }

    override fun doInBackground(vararg params: String): Boolean {
        // The first successful URL ends the loop, and onFailURL fires only for URLs whose attempt
        // returned false.
        for (urlString in params) {
            this.listener.onTryURL(this, urlString)
            val success = tryDownload(urlString)
            if (success) {
                return true
            }

            this.listener.onFailURL(this, urlString)
        }

        return false
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)

        // Success also requires the renamed file to exist at targetPath by the time the result
        // reaches the main thread.
        if (result) {
            val targetFile = File(this.targetPath)
            if (targetFile.exists()) {
                this.listener.onSuccess(this@VLFileDownloaderTask)
            }
            else {
                this.listener.onFail(this@VLFileDownloaderTask)
            }
        }
        else {
            this.listener.onFail(this@VLFileDownloaderTask)
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        if (values.isNotEmpty()) {
            this.listener.onProgress(this@VLFileDownloaderTask, values[0]!!)
        }
    }

    interface Listener {
        fun onTryURL(downloader: VLFileDownloaderTask, url: String)

        fun onFailURL(downloader: VLFileDownloaderTask, url: String)

        fun onProgress(downloader: VLFileDownloaderTask, progress: Int)

        fun onSuccess(downloader: VLFileDownloaderTask)

        fun onFail(downloader: VLFileDownloaderTask)
    }
}
