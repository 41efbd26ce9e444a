/*
 * Loads a thumbnail bitmap for one album media item as a VLWorkQueue work item. The constructor
 * stores the item, the target size and the content resolver, and takes a numeric ID from a shared
 * counter. doInBackground fills result through MediaStore, choosing the API by platform level, and
 * release drops the bitmap and all references. Callers read result after a SUCCESS code, and
 * result can still be null at that point.
 */
package com.selvatix.vimo.controllers.media_selection

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.provider.MediaStore
import android.util.Size

import com.syletia.vimoutil.media.MediaInfo
import com.syletia.vimoutil.thread.VLWorkQueue
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize

class ThumbnailWorkItem(mediaItem: AlbumMediaItem?, size: CGSize, contentResolver: ContentResolver?) :
    VLWorkQueue.VLWorkItem() {
    private val mUniqueID: String
    private val mSize: CGSize
    var mMediaItem: AlbumMediaItem? = null
    private var mContentResolver: ContentResolver? = null
    var result: Bitmap? = null
        private set

    override fun getUniqueID(): String {
        return mUniqueID
    }

    override fun doInBackground(): Int {
        // An item with an empty path is rejected even on API 29 and above, where only its uri is
        // used.
        if (mMediaItem == null || mMediaItem!!.path.isEmpty()) return ERROR

        // From API 29 the resolver's loadThumbnail is used. The size is truncated to whole pixels,
        // so 120.7 by 90.2 asks for 120 by 90. A failure is only printed, and result stays null.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                result = mContentResolver!!.loadThumbnail(
                    mMediaItem!!.uri!!,
                    Size(mSize.width.toInt(), mSize.height.toInt()),
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (mMediaItem!!.mediaType == AlbumMediaItem.AlbumMediaType_Photo) {
                var bmp = MediaStore.Images.Thumbnails.getThumbnail(
                    mContentResolver,
                    mMediaItem!!.id,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null
                )

                if (bmp != null) {
                    // A nonzero EXIF orientation, such as 90, rotates the bitmap by that many
                    // degrees with filtering, so the thumbnail matches the photo's display
                    // orientation.
                    val orientation = MediaInfo.getExifOrientation(mMediaItem!!.path)
                    if (orientation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(orientation.toFloat())
                        bmp = Bitmap.createBitmap(
                            bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                            matrix, true
                        )
                    }
                } else {
                    // When MediaStore has no thumbnail, the photo is decoded from its file path at
                    // the requested size.
                    bmp = BitmapUtil.loadBitmap(mMediaItem!!.path, mSize, false)
                }

                result = bmp
            } else {
                // Videos have no fallback, so result is null when MediaStore has no mini
                // thumbnail.
                result = MediaStore.Video.Thumbnails.getThumbnail(
                    mContentResolver,
                    mMediaItem!!.id,
                    MediaStore.Video.Thumbnails.MINI_KIND,
                    null
                )
            }
        }

        return SUCCESS
    }

    override fun release() {
        result = null
        mContentResolver = null
        mMediaItem = null
        super.release()
    }

    init {
        mMediaItem = mediaItem
        mSize = size
        mContentResolver = contentResolver
        // Each new item takes the next counter value, so the first two items get IDs 1 and 2.
        mUniqueID = (gIDCounter++).toString()
    }

    companion object {
        var gIDCounter: Int = 1
        const val ERROR: Int = -1
        const val SUCCESS: Int = 1
    }
}
