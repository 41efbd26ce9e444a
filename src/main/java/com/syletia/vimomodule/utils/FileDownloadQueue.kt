/*
 * Tracks downloads by save path: add rejects a path already in progress, records it with progress
 * 0, and hands a VLFileDownloader's downloadAsync call to downloadSerializer as work. The shared
 * downloaderCallback updates the progress table as reports arrive. On success or failure it
 * removes the path and calls completeCurrentWorkAndHandleNext, then forwards the event to delegate
 * with downloader.tag and the save path.
 */
package com.syletia.vimomodule.utils

import java.net.URL

class FileDownloadQueue {
    interface Delegate {
        fun onCompleteDownload(item: Any, savePath: String)
        fun onFailDownload(item: Any, savePath: String)
        fun onTryURL(item: Any, savePath: String, url: URL) {}
        fun onFailURL(item: Any, savePath: String, url: URL) {}
        fun onProgress(item: Any, savePath: String, progress: Int) {}
    }

    var delegate: Delegate? = null

    private val downloadSerializer = VLWorkSerializer()
    /**
     * Maps each save path to its last reported progress. A key is present from add until that
     * download succeeds or fails, and isDownloading tests exactly that.
     */
    private var mapDownloadingTable: MutableMap<String, Int> = mutableMapOf()

    fun add(item: Any, urlList: List<URL>, savePath: String): Boolean {
        // A duplicate save path returns false and creates no second downloader.
        if (isDownloading(savePath))
            return false

        mapDownloadingTable[savePath] = 0

        val downloader = VLFileDownloader(urlList, savePath, downloaderCallback, item)
        downloadSerializer.addWork {
            downloader.downloadAsync()
        }

        return true
    }

    fun isDownloading(savePath: String): Boolean {
        return mapDownloadingTable.containsKey(savePath)
    }

    fun progress(savePath: String): Int {
        // Returns 0 both for a path that was just added and for one that is not in the table.
        return mapDownloadingTable[savePath] ?: 0
    }

    private val downloaderCallback: VLFileDownloader.Listener = object : VLFileDownloader.Listener {
        override fun onSuccess(downloader: VLFileDownloader) {
            // The path is removed before the delegate runs, so onCompleteDownload can add the same
            // save path again.
            mapDownloadingTable.remove(downloader.savePath)
            downloadSerializer.completeCurrentWorkAndHandleNext()
            delegate?.onCompleteDownload(downloader.tag!!, downloader.savePath)
        }

        override fun onFail(downloader: VLFileDownloader) {
            mapDownloadingTable.remove(downloader.savePath)
            downloadSerializer.completeCurrentWorkAndHandleNext()
            delegate?.onFailDownload(downloader.tag!!, downloader.savePath)
        }

        override fun onTryURL(downloader: VLFileDownloader, url: URL) {
            delegate?.onTryURL(downloader.tag!!, downloader.savePath, url)
        }

        override fun onFailURL(downloader: VLFileDownloader, url: URL) {
            delegate?.onFailURL(downloader.tag!!, downloader.savePath, url)
        }

        override fun onProgress(downloader: VLFileDownloader, progress: Int) {
            mapDownloadingTable[downloader.savePath] = progress
            delegate?.onProgress(downloader.tag!!, downloader.savePath, progress)
        }
    }
}
