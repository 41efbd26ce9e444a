/*
 * Builds a thumbnail bitmap for an AlbumMediaItem on a VLWorkQueue, and the caller reads it
 * through result after completion. On Android Q and later the ContentResolver loads it at the
 * requested size. Earlier versions use MediaStore MINI_KIND thumbnails, with images rotated by
 * their EXIF orientation or decoded from the path when MediaStore has none.
 */
package com.selvatix.vimo.album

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

class ThumbnailWorkItem(private var mMediaItem: AlbumMediaItem?, private val mSize: CGSize, private var mContentResolver: ContentResolver?) :
        VLWorkQueue.VLWorkItem() {

    /**
     * Each instance takes the next value of the shared counter as its ID.
     */
    private val mUniqueID = (gIDCounter++).toString()
    var result : Bitmap? = null
        private set

    override val uniqueID: String
        get() = mUniqueID

    override fun doInBackground(): Int {
        if (mMediaItem != null && mMediaItem!!.path.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // An exception is only printed, so result stays null while SUCCESS is still
                    // returned; callers must check result.
                    result = mContentResolver!!.loadThumbnail(mMediaItem!!.uri!!, Size(mSize.width.toInt(), mSize.height.toInt()), null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {

                // mediaType 0 is handled as an image, and every other value as a video.
                if (mMediaItem!!.mediaType == 0) {

                    var thumbnail = MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, mMediaItem!!.id, MediaStore.Images.Thumbnails.MINI_KIND, null)

                    if (thumbnail == null)
                        thumbnail = BitmapUtil.loadBitmap(mMediaItem!!.path, mSize, false)
                    else {
                        val exifOrientation = MediaInfo.getExifOrientation(mMediaItem!!.path)
                        // Example: orientation 90 rotates the bitmap 90 degrees, so a 96x128
                        // thumbnail becomes 128x96.
                        if (exifOrientation != 0) {
                            val matrix = Matrix()
                            matrix.postRotate(exifOrientation.toFloat())
                            thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.width, thumbnail.height, matrix, true)
                        }
                    }

                    result = thumbnail

                } else
                    result = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, mMediaItem!!.id, MediaStore.Video.Thumbnails.MINI_KIND, null)
            }

        } else {
            // A null item or empty path returns ERROR and leaves result unset.
            return ERROR
        }

        return SUCCESS
    }

    override fun release() {
        // result becomes null here, so it must be read before release runs.
        result = null

        mContentResolver = null
        mMediaItem = null
        super.release()
    }

    companion object {
        const val ERROR = -1
        const val SUCCESS = 1

        var gIDCounter = 1
    }
}
