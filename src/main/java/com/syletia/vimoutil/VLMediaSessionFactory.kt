package com.syletia.vimoutil

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Creates the media session an export writes into. */
object VLMediaSessionFactory {

    @JvmStatic
    @JvmOverloads
    fun create(context: Context, type: VLMediaSessionBase.Type, durationMs: Long = 0L): VLMediaSessionBase =
        MediaStoreSession(context.applicationContext, type, durationMs)

    /**
     * The file is written in the app's cache, then copied into a new MediaStore entry (Movies or
     * Pictures, album folder) on commit. The entry stays pending until the copy is done.
     */
    private class MediaStoreSession(
        private val context: Context,
        type: VLMediaSessionBase.Type,
        private val durationMs: Long
    ) : VLMediaSessionBase(type) {

        // The album folder and the file name prefix are the app's label.
        private val albumName = context.applicationInfo.loadLabel(context.packageManager).toString()
        private val displayName: String
        private val mimeType: String

        init {
            val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val isGif = type == Type.TYPE_GIF
            displayName = "${albumName}_$stamp" + if (isGif) ".gif" else ".mp4"
            mimeType = if (isGif) "image/gif" else "video/mp4"
            val dir = File(context.cacheDir, "media_session")
            if (dir.exists() || dir.mkdirs()) {
                absPath = File(dir, displayName).absolutePath
            }
        }

        override fun commit() {
            val file = absPath?.let { File(it) } ?: return
            if (!file.exists()) return
            val resolver = context.contentResolver
            val isGif = type == Type.TYPE_GIF
            val collection = if (isGif) MediaStoreUtil.externalImagesURI else MediaStoreUtil.externalVideosURI
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                if (!isGif && durationMs > 0) put(MediaStore.Video.VideoColumns.DURATION, durationMs)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val root = if (isGif) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "$root/$albumName")
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }
            val uri = resolver.insert(collection, values) ?: return
            try {
                resolver.openOutputStream(uri)?.use { out ->
                    file.inputStream().use { it.copyTo(out) }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val done = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                    resolver.update(uri, done, null, null)
                }
                newUri = uri
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
                resolver.delete(uri, null, null)
            }
        }

        override fun cancel() {
            absPath?.let { File(it).delete() }
            newUri = null
        }
    }
}
