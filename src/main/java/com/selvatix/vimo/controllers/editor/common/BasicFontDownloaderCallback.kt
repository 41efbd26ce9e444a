/*
 * Tracks basic font downloads for FontSelectionController2: progress events record the latest
 * value under the font's name in the controller's mapDownloadingTable. Success and failure both
 * remove that entry and call completeCurrentWorkAndHandleNext, so the controller's download
 * serializer can move on. Every event then refreshes the font list on Dispatchers.Main, so UI work
 * runs on the main thread whichever thread reports it.
 */
package com.selvatix.vimo.controllers.editor.common

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.font.VLAssetFontContent
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.utils.VLFileDownloader
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BasicFontDownloaderCallback(
    private val controller: FontSelectionController2
) : VLFileDownloader.Listener {
    override fun onSuccess(downloader: VLFileDownloader) {
        // The tag must be a VLAssetFontContent, or this cast throws ClassCastException.
        val contentInfo = downloader.tag as VLAssetFontContent
        // The font manager is updated before the entry is removed and the list refreshed.
        VLAssetFontManager.checkAndUpdateBasicFontDownload(contentInfo)

        controller.mapDownloadingTable.remove(contentInfo.name)
        controller.downloadSerializer.completeCurrentWorkAndHandleNext()

        CoroutineScope(Dispatchers.Main).launch {
            controller.updateFontList()
        }
    }

    override fun onFail(downloader: VLFileDownloader) {
        // Only the name is needed here, so the broader VLAssetContent cast is enough.
        val contentInfo = downloader.tag as VLAssetContent

        controller.mapDownloadingTable.remove(contentInfo.name)
        controller.downloadSerializer.completeCurrentWorkAndHandleNext()

        CoroutineScope(Dispatchers.Main).launch {
            // Throws if resources is null when this runs.
            val errMsg = controller.resources!!.getString(R.string.editor_common_download_fail)
            ToastHelper.showLongToastAtBottom(errMsg)

            controller.updateFontList()
        }
    }

    override fun onProgress(downloader: VLFileDownloader, progress: Int) {
        val contentInfo = downloader.tag as VLAssetFontContent
        controller.mapDownloadingTable[contentInfo.name] = progress

        CoroutineScope(Dispatchers.Main).launch {
            controller.updateFontList()
        }
    }

    /**
     * Individual URL attempts and failures are ignored; only the overall outcome matters.
     */
    override fun onFailURL(downloader: VLFileDownloader, url: URL) {
    }

    override fun onTryURL(downloader: VLFileDownloader, url: URL) {
    }
}
