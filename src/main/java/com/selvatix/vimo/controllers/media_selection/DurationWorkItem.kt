/*
 * Reads a media file's duration in doInBackground and writes it onto the shared AlbumMediaItem,
 * always returning SUCCESS; each instance takes the next value of a shared counter as its ID.
 */
package com.selvatix.vimo.controllers.media_selection

import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.thread.VLWorkQueue

class DurationWorkItem(val mMediaItem: AlbumMediaItem) : VLWorkQueue.VLWorkItem() {

    private val mUniqueID: String = (gIDCounter++).toString()

    override fun doInBackground(): Int {
        val duration = MediaUtil.getMediaDuration(mMediaItem.path)
        mMediaItem.duration = duration

        return SUCCESS
    }

    override fun getUniqueID(): String {
        return mUniqueID
    }

    companion object {
        var gIDCounter = 1
        const val SUCCESS = 1
    }
}
