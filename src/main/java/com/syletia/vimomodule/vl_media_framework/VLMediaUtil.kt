package com.syletia.vimomodule.vl_media_framework

import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaFormat

import com.syletia.vimomodule.VMMediaFramework.VMMediaBase

/**
 * Creates codecs from the regular codec list: the codec that list names for the format, or the
 * platform's default for the format's type when the list names none. Each returns null when no
 * codec can be created.
 */
object VLMediaUtil {

    private fun createRegularCodec(format: MediaFormat, encoder: Boolean): MediaCodec? {
        return try {
            val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
            val name = if (encoder) codecList.findEncoderForFormat(format) else codecList.findDecoderForFormat(format)
            val mime = format.getString(MediaFormat.KEY_MIME)!!
            when {
                name != null -> MediaCodec.createByCodecName(name)
                encoder -> MediaCodec.createEncoderByType(mime)
                else -> MediaCodec.createDecoderByType(mime)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** An encoder for the format, not yet configured. */
    fun createRegularEncoder(format: MediaFormat): MediaCodec? = createRegularCodec(format, true)

    /** A decoder for the video format, not yet configured. */
    fun createRegularVideoDecoder(format: MediaFormat): MediaCodec? = createRegularCodec(format, false)

    /** A decoder for the audio format, not yet configured. */
    fun createRegularAudioDecoder(format: MediaFormat): MediaCodec? = createRegularCodec(format, false)

    /** A surface-input video encoder, configured and not started. */
    fun createVideoEncoder(mime: String, frameWidth: Int, frameHeight: Int, frameRate: Int, iFrameInterval: Int): MediaCodec? =
        VMMediaBase.createVideoEncoder(mime, frameWidth, frameHeight, frameRate, iFrameInterval)
}
