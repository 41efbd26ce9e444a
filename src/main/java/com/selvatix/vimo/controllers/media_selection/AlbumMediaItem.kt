/*
 * Holds one photo or video entry as read from MediaStore, plus a comparator that orders entries
 * newest first by takenTime.
 */
package com.selvatix.vimo.controllers.media_selection

import android.net.Uri

import java.util.Comparator

class AlbumMediaItem {
    /**
     * Only photos whose path ends in exactly ".gif" or ".GIF" count; mixed case such as ".Gif"
     * does not.
     */
    val isGIF: Boolean
        get() = mediaType == AlbumMediaType_Photo && (path.endsWith(".gif") || path.endsWith(".GIF"))

    var uri: Uri? = null
    var id: Long = -1
    var bucketDisplayName: String? = null
    var displayName: String? = null
    var bucketID: String? = null
    var path: String = ""
    var index: Int = 0
    var mediaType: Int = 0
    var duration: Long = 0
    var takenTime: Long = 0

    var mThumbnailStatus = VALUE_NOT_READY
    var mDurationStatus = VALUE_NOT_READY

    /**
     * Sorts descending by takenTime, comparing instead of subtracting so large values can't
     * overflow into the wrong sign.
     */
    class ComparatorRecent : Comparator<AlbumMediaItem> {
        override fun compare(o1: AlbumMediaItem, o2: AlbumMediaItem): Int {
            return if (o2.takenTime == o1.takenTime) 0 else if (o2.takenTime > o1.takenTime) 1 else -1
        }
    }

    companion object {
        /**
         * Values for mediaType.
         */
        const val AlbumMediaType_Photo = 0
        const val AlbumMediaType_Video = 1
        const val AlbumMediaType_Blank = 2

        const val VALUE_UNAVAILABLE = -1
        const val VALUE_NOT_READY = 1
        const val VALUE_READY = 2
    }
}
