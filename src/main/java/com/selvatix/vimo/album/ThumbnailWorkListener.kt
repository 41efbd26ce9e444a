/*
 * Handles the outcome of thumbnail work: it marks the media item's thumbnail status as failed or
 * loaded and, on success, hands the bitmap to an optional callback on the UI thread.
 */
package com.selvatix.vimo.album

import com.syletia.vimoutil.thread.VLWorkQueue

class ThumbnailWorkListener(
    private val controller: AlbumController,
    private val itemData: AlbumMediaItem,
    private val callback: AlbumController.OnThumbnailLoaded?) : VLWorkQueue.VLWorkListener {

    override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
        // Once the view is destroyed, the status is not updated.
        if (controller.isViewDestroyed()) return

        // anything but result code 1 marks the thumbnail status as -1
        if (resultCode != 1) {
            itemData.mThumbnailStatus = -1
            return
        }

        val result = (workItem as ThumbnailWorkItem).result
        if (result == null) {
            itemData.mThumbnailStatus = -1
            return
        }

        itemData.mThumbnailStatus = 2
        // The view can be destroyed between the work finishing and this post running, hence the
        // second check.
        controller.activity!!.runOnUiThread {
            if (controller.isViewDestroyed()) return@runOnUiThread
            callback?.onThumbnailLoaded(itemData, result)
        }
    }

    override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {
        // NOP
    }
}
