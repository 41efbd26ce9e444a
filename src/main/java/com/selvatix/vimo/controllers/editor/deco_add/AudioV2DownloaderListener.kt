/*
 * Relays download events for audio asset contents back to the audio deco-add controller. It keeps
 * the controller's table of in-flight downloads, keyed by content name, in step and refreshes the
 * controller after each event. Each downloader carries its VLAssetContent in tag. Progress inserts
 * or overwrites the entry, success hands the content to the asset provider and drops it, and
 * failure shows a toast and drops it.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.widget.Toast
import com.selvatix.vimo.R
import com.selvatix.vimo.utils.VLFileDownloaderTask
import com.syletia.vimomodule.resource_database.VLAssetContent

class AudioV2DownloaderListener(private val controller: DecoAddControllerAudioV2) : VLFileDownloaderTask.Listener {
    /// VLFileDownloaderTask.Listener delegate
    override fun onSuccess(downloader: VLFileDownloaderTask) {
        // The tag must be a VLAssetContent, because this cast throws otherwise.
        val content = downloader.tag as VLAssetContent

        controller.assetProvider.onCompleteContentDownload(content)
        // The entry is removed before update(), so the refresh no longer finds this name among the
        // downloads.
        controller.mapDownloadingTable.remove(content.name)

        controller.update()
    }

    
    override fun onProgress(downloader: VLFileDownloaderTask, progress: Int) {
        val content = downloader.tag as VLAssetContent

        controller.mapDownloadingTable.put(content.name, progress)

        controller.update()
    }

    
    override fun onFail(downloader: VLFileDownloaderTask) {
        val msg = controller.resources!!.getString(R.string.editor_common_download_fail)
        Toast.makeText(controller.applicationContext, msg, Toast.LENGTH_LONG).show()
        (downloader.tag as? VLAssetContent)?.let { controller.mapDownloadingTable.remove(it.name) }

        controller.update()
    }

    override fun onTryURL(downloader: VLFileDownloaderTask, url: String) {}

    override fun onFailURL(downloader: VLFileDownloaderTask, url: String) {}
}
