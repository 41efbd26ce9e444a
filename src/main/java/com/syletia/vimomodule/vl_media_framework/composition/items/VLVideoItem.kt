/*
 * Holds the video track of a file. setup clears earlier state, then takes a given format as it is,
 * or opens the file once to read the format and closes it again. videoSize comes from whichever
 * format results. prepareExtractor opens the file and selects the video track. It keeps an earlier
 * format, updates validity, and frees the extractor whenever the item is invalid.
 */
package com.syletia.vimomodule.vl_media_framework.composition.items

import android.media.MediaExtractor
import android.media.MediaFormat

import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.CGSize

/** The video track of a file, decoded onto the play unit's surface texture. */
class VLVideoItem @JvmOverloads constructor(
    mediaPath: String,
    mediaFormat: MediaFormat? = null
) : VLVisualItem(SUB_TYPE_VIDEO) {

    // 영상 트랙의 크기
    var videoSize: CGSize = CGSize.kZero()

    init {
        setup(mediaPath, mediaFormat)
    }

    /**
     * Everything is reset first, so calling setup again on a used item leaves nothing from the old
     * file.
     */
    fun setup(mediaPath: String, mediaFormat: MediaFormat?) {
        releaseExtractor()
        filePath = mediaPath
        this.mediaFormat = null
        mimeType = null
        isValid = false
        videoSize = CGSize.kZero()
        if (mediaFormat != null) {
            this.mediaFormat = mediaFormat
            mimeType = mediaFormat.getString(MediaFormat.KEY_MIME)
            isValid = true
        } else if (prepareExtractor()) {
            // Only the format is needed here; the play unit opens the extractor when it plays.
            releaseExtractor()
        }
        // When no format was found, videoSize stays zero.
        this.mediaFormat?.apply {
            videoSize = CGSize(getInteger(MediaFormat.KEY_WIDTH), getInteger(MediaFormat.KEY_HEIGHT))
        }
    }

    override fun prepareExtractor(): Boolean {
        // An extractor that is already open is reused, and the validity it set earlier is
        // returned.
        if (extractor != null) {
            return isValid
        }
        try {
            extractor = MediaExtractor()
            extractor!!.setDataSource(filePath!!)
            val format = MediaUtil.getAndSelectVideoTrack(extractor!!)
            if (format == null) {
                isValid = false
            } else {
                isValid = true
                // A format passed to setup takes priority over the track's own.
                if (mediaFormat == null) {
                    mediaFormat = format
                }
                mimeType = mediaFormat!!.getString(MediaFormat.KEY_MIME)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isValid = false
        }
        // On failure the extractor is null again, so a later call tries the file afresh.
        if (!isValid) {
            extractor?.release()
            extractor = null
        }
        return isValid
    }
}
