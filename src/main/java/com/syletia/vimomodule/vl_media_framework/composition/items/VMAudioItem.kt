package com.syletia.vimomodule.vl_media_framework.composition.items

import android.media.MediaExtractor
import android.media.MediaFormat

import com.syletia.vimoutil.MediaUtil

/**
 * The audio track of a media file. With a known format the file is not opened until a play unit
 * needs it.
 */
class VMAudioItem @JvmOverloads constructor(
    mediaPath: String,
    mediaFormat: MediaFormat? = null
) : VMMediaItem(TypeDef.AUDIO_ITEM) {

    private var mKeepPitchAtSpeed = false

    /** Whether a changed speed keeps the pitch (time-stretch) rather than shifting it. */
    val keepPitchAtSpeed: Boolean
        get() = mKeepPitchAtSpeed

    fun setKeepPitchAtSpeed(keepPitch: Boolean) {
        mKeepPitchAtSpeed = keepPitch
    }

    val sampleRate: Int
        get() = mediaFormat?.getInteger(MediaFormat.KEY_SAMPLE_RATE) ?: 0

    val channelCount: Int
        get() = mediaFormat?.getInteger(MediaFormat.KEY_CHANNEL_COUNT) ?: 0

    init {
        initWithMedia(mediaPath, mediaFormat)
    }

    fun initWithMedia(mediaPath: String, mediaFormat: MediaFormat?) {
        releaseExtractor()
        filePath = mediaPath
        this.mediaFormat = null
        mimeType = null
        isValid = false
        if (mediaFormat != null) {
            this.mediaFormat = mediaFormat
            mimeType = mediaFormat.getString(MediaFormat.KEY_MIME)
            isValid = true
        } else if (prepareExtractor()) {
            // Only the format was needed; the play unit opens the extractor again.
            releaseExtractor()
        }
    }

    override fun prepareExtractor(): Boolean {
        if (extractor != null) {
            return isValid
        }
        try {
            extractor = MediaExtractor()
            extractor!!.setDataSource(filePath!!)
            val format = MediaUtil.getAndSelectAudioTrack(extractor!!)
            if (format == null) {
                isValid = false
            } else {
                isValid = true
                // A format given at creation is kept: a decoder may have updated it.
                if (mediaFormat == null) {
                    mediaFormat = format
                }
                mimeType = mediaFormat!!.getString(MediaFormat.KEY_MIME)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isValid = false
        }
        if (!isValid) {
            extractor?.release()
            extractor = null
        }
        return isValid
    }
}
