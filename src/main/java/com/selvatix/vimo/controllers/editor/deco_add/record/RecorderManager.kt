package com.selvatix.vimo.controllers.editor.deco_add.record

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The microphone recorder behind AudioRecordControllerV2: the microphone's samples (AudioRecord,
 * 16-bit PCM) are encoded to AAC in an MPEG-4 file, 2 channels at 44.1 kHz and 256 kbps, the format
 * the older recorder's MediaRecorder wrote (SoundRecordData's .m4a). The music stream is muted from
 * startRecording until stopRecording.
 */
class RecorderManager(private val context: Context) {
    companion object {
        private const val AUDIO_RECORD_DEF_SAMPLING_RATE = 44100
        private const val AUDIO_RECORD_DEF_CHANNEL_COUNT = 2
        private const val AUDIO_RECORD_DEF_BIT_RATE = 256 * 1024
        private const val BYTES_PER_FRAME = 2 * AUDIO_RECORD_DEF_CHANNEL_COUNT
        private const val TIMEOUT_US = 10_000L
    }

    private var audioRecord: AudioRecord? = null
    private var encoder: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    private var trackIndex = -1
    private var framesQueued = 0L
    private var recordThread: Thread? = null
    @Volatile private var isRecording = false
    // The loudest sample read since the last getCurAmplitude.
    @Volatile private var peakAmplitude = 0
    private var isMuted = false
    // The loudest amplitude met so far; it only grows from Short.MAX_VALUE.
    private var ampCaliber = Short.MAX_VALUE.toFloat()

    /**
     * Opens the microphone, the AAC encoder and the file at outputPath. Returns false when that fails.
     */
    fun prepareRecording(outputPath: String): Boolean {
        releaseRecorder()
        ampCaliber = Short.MAX_VALUE.toFloat()
        return try {
            // at least a tenth of a second of samples, in whole frames
            val minSize = max(AudioRecord.getMinBufferSize(AUDIO_RECORD_DEF_SAMPLING_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT),
                    AUDIO_RECORD_DEF_SAMPLING_RATE * BYTES_PER_FRAME / 10)
            val bufferSize = (minSize + BYTES_PER_FRAME - 1) / BYTES_PER_FRAME * BYTES_PER_FRAME
            val record = AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_RECORD_DEF_SAMPLING_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize)
            audioRecord = record
            check(record.state == AudioRecord.STATE_INITIALIZED) { "the microphone cannot be opened" }

            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, AUDIO_RECORD_DEF_SAMPLING_RATE, AUDIO_RECORD_DEF_CHANNEL_COUNT).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_RECORD_DEF_BIT_RATE)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize)
            }
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            }
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            trackIndex = -1
            framesQueued = 0L
            true
        } catch (e: Exception) {
            e.printStackTrace()
            releaseRecorder()
            false
        }
    }

    /**
     * Starts the prepared recorder: a worker reads the microphone and encodes until stopRecording.
     * Throws when nothing was prepared or the recorder cannot start.
     */
    fun startRecording() {
        val record = audioRecord ?: throw IllegalStateException("recorder is not prepared")
        setAudioMute(true)
        try {
            encoder!!.start()
            record.startRecording()
            check(record.recordingState == AudioRecord.RECORDSTATE_RECORDING) { "the microphone does not record" }
        } catch (e: Exception) {
            setAudioMute(false)
            throw e
        }
        isRecording = true
        val buffer = ByteArray(AUDIO_RECORD_DEF_SAMPLING_RATE * BYTES_PER_FRAME / 10)
        recordThread = thread(name = "RecorderManager") {
            while (isRecording) {
                val read = record.read(buffer, 0, buffer.size)
                if (read < 0) break
                if (read == 0) continue
                peakAmplitude = max(peakAmplitude, peakOf(buffer, read))
                encode(buffer, read, 0)
            }
            encode(buffer, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        }
    }

    /**
     * Stops the microphone, writes the rest of the file and releases everything; calling it again
     * does nothing.
     */
    fun stopRecording() {
        isRecording = false
        recordThread?.join()
        recordThread = null
        releaseRecorder()
        setAudioMute(false)
    }

    /**
     * The loudness since the last call, scaled to 0..0.8 of the loudest amplitude met so far.
     */
    fun getCurAmplitude(): Float {
        val amplitude = peakAmplitude.toFloat()
        peakAmplitude = 0
        ampCaliber = max(amplitude, ampCaliber)
        return amplitude * 0.8f / ampCaliber
    }

    /** The largest magnitude of the 16-bit little-endian samples. */
    private fun peakOf(data: ByteArray, size: Int): Int {
        var peak = 0
        for (i in 0 until size - 1 step 2) {
            peak = max(peak, abs((data[i + 1].toInt() shl 8) or (data[i].toInt() and 0xFF)))
        }
        return peak
    }

    /** Queues size bytes of samples (none with the end-of-stream flag) and writes what the encoder gives. */
    private fun encode(data: ByteArray, size: Int, flags: Int) {
        val codec = encoder ?: return
        var offset = 0
        while (true) {
            val index = codec.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) {
                val input = codec.getInputBuffer(index)!!
                input.clear()
                val n = min(size - offset, input.remaining())
                input.put(data, offset, n)
                offset += n
                codec.queueInputBuffer(index, 0, n, framesQueued * 1_000_000L / AUDIO_RECORD_DEF_SAMPLING_RATE,
                        if (offset >= size) flags else 0)
                framesQueued += n / BYTES_PER_FRAME
            }
            val queued = index >= 0 && offset >= size
            drain(codec, queued && flags != 0)
            if (queued) return
        }
    }

    /** Writes the encoded samples to the file; untilEnd waits for the end of the stream. */
    private fun drain(codec: MediaCodec, untilEnd: Boolean) {
        val mux = muxer ?: return
        val info = MediaCodec.BufferInfo()
        while (true) {
            val index = codec.dequeueOutputBuffer(info, if (untilEnd) TIMEOUT_US else 0L)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) return
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = mux.addTrack(codec.outputFormat)
                mux.start()
            } else if (index >= 0) {
                // the codec's configuration is in the track's format
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                if (info.size > 0 && trackIndex >= 0) {
                    mux.writeSampleData(trackIndex, codec.getOutputBuffer(index)!!, info)
                }
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        }
    }

    private fun releaseRecorder() {
        audioRecord?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                // never started
            }
            it.release()
        }
        audioRecord = null
        encoder?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                // never started
            }
            it.release()
        }
        encoder = null
        muxer?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                // stop before any data was written fails; the file is then left empty
            }
            it.release()
        }
        muxer = null
    }

    private fun setAudioMute(isMute: Boolean) {
        if (isMuted == isMute) return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, if (isMute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)
        isMuted = isMute
    }
}
