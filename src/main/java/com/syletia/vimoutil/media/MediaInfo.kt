package com.syletia.vimoutil.media

import android.content.ContentResolver
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import com.syletia.vimoutil.util.CGSize

/** Image orientation and size, and content URIs of media files. */
object MediaInfo {
    /** Clockwise rotation in degrees (0, 90, 180, 270) written in the image's EXIF data. */
    @JvmStatic
    fun getExifOrientation(path: String): Int {
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    /** Pixel size of the image file as stored (EXIF rotation not applied). */
    @JvmStatic
    fun getImageOriginalSize(path: String): CGSize {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return CGSize(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    private fun findId(resolver: ContentResolver, collection: Uri, path: String): Long? {
        return resolver.query(collection, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null)?.use { c ->
            if (c.moveToFirst()) c.getLong(0) else null
        }
    }

    /** Content URI of an image by its path, or null when MediaStore does not hold it. */
    @JvmStatic
    fun getUriFromPath(resolver: ContentResolver, path: String): Uri? {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return findId(resolver, collection, path)?.let { ContentUris.withAppendedId(collection, it) }
    }

    /** Content URI of a video: by id when id is 0 or more, else looked up by path. */
    @JvmStatic
    fun getVideoUriFromPath(resolver: ContentResolver, path: String, id: Long): Uri? {
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val videoId = if (id >= 0) id else findId(resolver, collection, path) ?: return null
        return ContentUris.withAppendedId(collection, videoId)
    }
}
