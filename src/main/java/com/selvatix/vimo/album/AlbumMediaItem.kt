/*
 * Holds one MediaStore photo or video row as filled by AlbumManager's queries, with readiness
 * status fields, a GIF check on the path suffix and a newest-first comparator.
 */
package com.selvatix.vimo.album

import android.net.Uri
import java.util.Comparator

class AlbumMediaItem {
    companion object {
        const val VALUE_UNAVAILABLE = -1
        const val VALUE_NOT_READY = 1
        const val VALUE_READY = 2

        const val AlbumMediaType_Photo : Int = 0
        const val AlbumMediaType_Video : Int = 1
        const val AlbumMediaType_Blank : Int = 2
    }

    var uri: Uri? = null
    @JvmField var mediaType:Int = AlbumMediaType_Photo

    /**
     * Stays -1 until filled from the cursor's _ID column.
     */
    @JvmField var id:Long = -1
    @JvmField var path:String = ""
    @JvmField var addTime:Long = 0
    @JvmField var displayName:String? = null
    @JvmField var bucketID:String? = null
    @JvmField var bucketDisplayName:String? = null

    @JvmField var index:Int = 0    // 리스트에서의 순서.

    @JvmField var duration = 0L

    @JvmField var mThumbnailStatus: Int = VALUE_NOT_READY
    @JvmField var mDurationStatus: Int = VALUE_NOT_READY

    /**
     * Lowercase ".gif" and uppercase ".GIF" count only for photos, and mixed case such as ".Gif"
     * never matches.
     */
    fun isGIF(): Boolean {
        if (this.mediaType == AlbumMediaType_Photo) {
            if (path.endsWith(".gif")) { return true }
        }

        if (this.mediaType == AlbumMediaType_Photo && path.endsWith(".GIF")) {
            return true
        }

        return false
    }

    /**
     * Orders by addTime descending: compare(100, 200) returns 1, so the item added at 200 comes
     * first; equal times give 0.
     */
    class ComparatorRecent : Comparator<AlbumMediaItem> {
        override fun compare(o1: AlbumMediaItem, o2: AlbumMediaItem): Int {
            if (o2.addTime == o1.addTime) return 0
            else if (o2.addTime > o1.addTime) return 1
            return -1
        }
    }

}
