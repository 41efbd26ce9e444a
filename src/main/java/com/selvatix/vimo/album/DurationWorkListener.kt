/*
 * Receives the result of duration work from the work queue, records it on the media item and
 * notifies an optional callback on the UI thread.
 */
package com.selvatix.vimo.album

import com.syletia.vimoutil.thread.VLWorkQueue

class DurationWorkListener(
    private val controller: AlbumController,
    private val itemData: AlbumMediaItem,
    private val callback: AlbumController.OnDurationLoaded?) : VLWorkQueue.VLWorkListener {

    override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
        // result code 1 marks the status as 2, anything else as -1
        itemData.mDurationStatus = if (resultCode == 1) (2) else (-1)
        // The status is set before this post, so it is recorded even when the view is destroyed
        // and the callback is skipped.
        controller.activity!!.runOnUiThread {
            if (controller.isViewDestroyed()) return@runOnUiThread
            callback?.onDurationLoaded(itemData)
        }
    }

    override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {
        // NOP
    }
}
