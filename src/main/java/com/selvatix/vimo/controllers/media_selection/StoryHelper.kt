package com.selvatix.vimo.controllers.media_selection

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils

/**
 * Thumbnails of picked files for the selected-items strip.
 */
object StoryHelper {
    /**
     * A width x height thumbnail, centre-cropped, of an image file or of a video file's first
     * frame; null when the file can't be read.
     */
    fun createThumbnailsFile(path: String, width: Int, height: Int): Bitmap? {
        val source = BitmapFactory.decodeFile(path) ?: try {
            MediaMetadataRetriever().use { retriever ->
                retriever.setDataSource(path)
                retriever.getFrameAtTime(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return null

        return ThumbnailUtils.extractThumbnail(source, width, height)
    }
}
