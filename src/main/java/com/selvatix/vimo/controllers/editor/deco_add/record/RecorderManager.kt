package com.selvatix.vimo.controllers.editor.deco_add.record

import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import kotlin.math.max

/**
 * The microphone recorder behind AudioRecordControllerV2: AAC in an MPEG-4 file, 2 channels at
 * 44.1 kHz. The music stream is muted from startRecording until stopRecording.
 */
class RecorderManager(private val context: Context) {
    companion object {
        private const val AUDIO_RECORD_DEF_SAMPLING_RATE = 44100
        private const val AUDIO_RECORD_DEF_CHANNEL_COUNT = 2
        private const val AUDIO_RECORD_DEF_BIT_RATE = 256 * 1024
    }

    private var mediaRecorder: MediaRecorder? = null
    private var isMuted = false
    // The loudest amplitude met so far; it only grows from Short.MAX_VALUE.
    private var ampCaliber = Short.MAX_VALUE.toFloat()

    /**
     * Creates and prepares a recorder writing to outputPath. Returns false when that fails.
     */
    fun prepareRecording(outputPath: String): Boolean {
        releaseRecorder()
        ampCaliber = Short.MAX_VALUE.toFloat()
        mediaRecorder = try {
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioChannels(AUDIO_RECORD_DEF_CHANNEL_COUNT)
                setAudioEncodingBitRate(AUDIO_RECORD_DEF_BIT_RATE)
                setAudioSamplingRate(AUDIO_RECORD_DEF_SAMPLING_RATE)
                setOutputFile(outputPath)
                prepare()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return mediaRecorder != null
    }

    /**
     * Starts the prepared recorder. Throws when nothing was prepared or the recorder cannot start.
     */
    fun startRecording() {
        val recorder = mediaRecorder ?: throw IllegalStateException("recorder is not prepared")
        setAudioMute(true)
        try {
            recorder.start()
        } catch (e: Exception) {
            setAudioMute(false)
            throw e
        }
    }

    /**
     * Stops and releases the recorder; calling it again does nothing.
     */
    fun stopRecording() {
        releaseRecorder()
        setAudioMute(false)
    }

    /**
     * The loudness since the last call, scaled to 0..0.8 of the loudest amplitude met so far.
     */
    fun getCurAmplitude(): Float {
        val recorder = mediaRecorder ?: return 0f
        val amplitude = try { recorder.maxAmplitude.toFloat() } catch (e: Exception) { 0f }
        ampCaliber = max(amplitude, ampCaliber)
        return amplitude * 0.8f / ampCaliber
    }

    private fun releaseRecorder() {
        mediaRecorder?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                // stop before any data was written fails; the file is then left empty
            }
            it.reset()
            it.release()
        }
        mediaRecorder = null
    }

    private fun setAudioMute(isMute: Boolean) {
        if (isMuted == isMute) return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, if (isMute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)
        isMuted = isMute
    }
}
