/*
 * Work item that fills an AlbumMediaItem's duration from its path and always returns SUCCESS. Each
 * instance takes its string ID from a shared counter.
 */
package com.selvatix.vimo.album

import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.thread.VLWorkQueue

class DurationWorkItem(private val mMediaItem: AlbumMediaItem) : VLWorkQueue.VLWorkItem() {
    private val mUniqueID = (gIDCounter++).toString()

    override val uniqueID: String
        get() = mUniqueID

    override fun doInBackground(): Int {
        mMediaItem.duration = MediaUtil.getMediaDuration(mMediaItem.path)
        return SUCCESS
    }

    companion object {
        var gIDCounter = 1
        const val SUCCESS = 1
    }
}
