/*
 * Tracks the file download of one audio asset and keeps the owner's downloading table and download
 * queue in step with it. Each downloader's tag must be the VLAssetContent being fetched, or the
 * casts throw. Progress is recorded per content name. Success or failure removes that entry, lets
 * the download serializer move on, and refreshes the screen on the main thread.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.utils.VLFileDownloader
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloaderCallback(private val owner: DecoSelectionControllerAudioV2) : VLFileDownloader.Listener {
    override fun onProgress(downloader: VLFileDownloader, progress: Int) {
        val content = downloader.tag as VLAssetContent
        // Overwrites the previous value, so the table holds only the latest progress for each
        // content name.
        owner.mapDownloadingTable[content.name] = progress
    }

    override fun onSuccess(downloader: VLFileDownloader) {
        val content = downloader.tag as VLAssetContent
        owner.assetProvider.onCompleteContentDownload(content)

        owner.mapDownloadingTable.remove(content.name)
        // The same call is made on failure, so the serializer moves on to its next work however
        // this download ends.
        owner.downloadSerializer.completeCurrentWorkAndHandleNext()

        // 메인 쓰레드로 처리를 해야 다운로드 상태를 화면에 표현할 수 있다.
        CoroutineScope(Dispatchers.Main).launch {
            owner.update()
            // 다운로드 후 자동 선택
            if (!owner.isViewDestroyed) owner.selectAudioItem(content)
        }
    }

    override fun onTryURL(downloader: VLFileDownloader, url: URL) {

    }

    override fun onFailURL(downloader: VLFileDownloader, url: URL) {

    }

    override fun onFail(downloader: VLFileDownloader) {
        // 에러 표시.
        val content = downloader.tag as VLAssetContent
        owner.mapDownloadingTable.remove(content.name)
        owner.downloadSerializer.completeCurrentWorkAndHandleNext()

        // 메인 쓰레드로 처리를 해야 다운로드 상태를 화면에 표현할 수 있다.
        CoroutineScope(Dispatchers.Main).launch {
            // No toast is shown when the owner has no resources.
            owner.resources?.let { ToastHelper.showLongToastAtBottom(it.getString(R.string.editor_common_download_fail)) }

            owner.update()
        }
    }

}
