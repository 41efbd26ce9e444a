/*
 * Encodes a composition's video and audio tracks into one output file, using MediaCodec encoders
 * and a MediaMuxer. setup() checks the Specification, creates an encoder for each enabled track
 * (video frames enter through an input Surface, audio through queued PCM buffers) and opens the
 * muxer. start() then runs one worker thread per track; each loop steps through the composition
 * one frame interval at a time, drains encoder output into the muxer and signals end of stream
 * once the total duration is reached. The muxer only starts after every enabled encoder has
 * reported its output format, so a writer waits on a semaphore until then. When the last loop
 * ends, finishProcessing releases everything and reports cancel, error or completion to the
 * delegate.
 */
package com.syletia.vimomodule.vl_media_framework

import android.media.MediaCodec
import android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG
import android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM
import android.media.MediaCodec.BufferInfo
import android.media.MediaCodec.CONFIGURE_FLAG_ENCODE
import android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
import android.media.MediaCodec.INFO_TRY_AGAIN_LATER
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaComposition
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Intended call order is construct, set composition, setup() (must return true), then start().
 * Results arrive only through delegate callbacks. cancel() only raises a flag, while release()
 * frees resources directly.
 */
class VLMediaEncoder(
    private val spec: Specification,
    var delegate: Delegate?,
    val outputFilePath: String,
    private val tag: String = "notag"
) {
    /**
     * checkConfiguration accepts a Specification only if it has at least one track, a positive
     * mFPS, a mime type and size for video, and a mime type for audio. mFPS also sets the length
     * of each audio chunk.
     */
    class Specification {
        var mOutputFormat: Int = 0
        var mHasVideoTrack: Boolean = false
        var mHasAudioTrack: Boolean = false
        var mFPS: Int = 0
        var mVideoMimeType: String? = null
        var mVideoSize: CGSize? = null
        var mAudioMimeType: String? = null
        var mAudioChannelCount: Int = 0
        var mAudioSamplingRate: Int = 0
        var mAudioBitRate: Int = 0
        var mAudioProfile: Int = 0
        override fun toString(): String {
            return "[ format: $mOutputFormat\n, hasVideoTracks: $mHasVideoTrack\n, hasAudioTracks: $mHasAudioTrack\n, fps: $mFPS\n, video mime: $mVideoMimeType\n, video size: $mVideoSize\n, audio mime: $mAudioMimeType\n, audio channel count: $mAudioChannelCount\n, audio sample rate: $mAudioSamplingRate\n, audio bit rate: $mAudioBitRate ]"
        }
    }

    /**
     * Every callback runs on one of the worker threads started by start(), not on the caller's
     * thread. requestAudioDataInRange must fill buffer from index 0 with durationATU interleaved
     * frames starting at startATU, because feedAudioEncoder copies exactly that many from the
     * front.
     */
    interface Delegate {
        fun onPrepareAudioMixing(encoder: VLMediaEncoder, bufferSize: Int)
        fun requestAudioDataInRange(
            encoder: VLMediaEncoder,
            buffer: ShortArray,
            startATU: Long,
            durationATU: Long
        )

        fun onVideoProgress(encoder: VLMediaEncoder, progress: Float)
        fun onAudioProgress(encoder: VLMediaEncoder, progress: Float)
        fun onError(encoder: VLMediaEncoder, errorMsg: String)
        fun onCancel(encoder: VLMediaEncoder)
        fun onComplete(encoder: VLMediaEncoder)
    }

    companion object {
        /**
         * TIMEOUT_USEC is in microseconds, so each dequeue poll waits at most 0.3 ms. The two
         * muxer constants allow 50 waits of 200 ms, about 10 seconds, before a writer gives up.
         */
        const val TIMEOUT_USEC: Long = 300
        const val AUDIO_PREBUFFER_TIME = 2.0
        private const val MUXER_CHECK_INTERVAL_MILLIS = 200L
        private const val MUXER_CHECK_MAX_COUNT = 50

        /**
         * Shared by all instances and used only to number instances in log lines.
         */
        private var encCounter = 0
    }

    private var encId: Int = 0
    private var audioProgress = 0.0
    private var videoProgress = 0.0
    /**
     * Either worker loop may set these; isAborted then turns true and stops both loops.
     */
    private var isError = false
    private var errorMessage = ""

    private var mFrameInterval = CMTime.kZero()
    /**
     * Volatile because cancel() is called from another thread while the worker loops poll this
     * flag.
     */
    @Volatile private var mCancel = false
    private var mVideoComplete = false
    private var mAudioComplete = false
    private var mFinished = false
    /**
     * Volatile because the writer's wait loop reads it outside the synchronized setup method.
     */
    @Volatile private var mIsMuxerReady = false
    /**
     * Starts with no permits. checkAndSetupMediaMuxer releases permits so a writer blocked in
     * tryAcquire wakes before its 200 ms interval runs out.
     */
    private val mMuxerReadySema = Semaphore(0)
    private var mMediaMuxer: MediaMuxer? = null

    private var mVideoEncoderInfo = EncoderInfo()
    private var mAudioEncoderInfo = EncoderInfo()

    /**
     * Set by createVideoEncoder during setup and nulled by releaseVideoEncoder; it is the only
     * input path for video frames.
     */
    var videoInputSurface: Surface? = null
        private set
    var composition: IVLMediaComposition? = null

    init {
        encId = encCounter++
        FBCrash.log("VLMediaEncoder<$tag:$encId> created.")
    }

    /**
     * Both worker threads reach this when their encoder reports INFO_OUTPUT_FORMAT_CHANGED, so it
     * is synchronized. MediaMuxer needs all tracks added before start(), so whichever thread
     * arrives first with only its own format returns, and the second one adds every track and
     * starts the muxer.
     */
    @Synchronized private fun checkAndSetupMediaMuxer() {
        if (mIsMuxerReady) return

        FBCrash.log("VLMediaEncoder<$tag:$encId>::checkAndSetupMediaMuxer()")
        // With both tracks enabled, if the video format arrives first, the audio check below
        // returns until the audio thread supplies its format.
        if (spec.mHasVideoTrack && mVideoEncoderInfo.mFormat == null) return
        if (spec.mHasAudioTrack && mAudioEncoderInfo.mFormat == null) return

        if (spec.mHasVideoTrack) {
            mVideoEncoderInfo.mTrackIndex =
                mMediaMuxer!!.addTrack(mVideoEncoderInfo.mFormat!!)
        }
        if (spec.mHasAudioTrack) {
            mAudioEncoderInfo.mTrackIndex =
                mMediaMuxer!!.addTrack(mAudioEncoderInfo.mFormat!!)
        }
        mMediaMuxer!!.start()
        mIsMuxerReady = true
        mMuxerReadySema.release(5)
        FBCrash.log("VLMediaEncoder<$tag:$encId>::checkAndSetupMediaMuxer() muxer setup successful.")
    }

    /**
     * A zero or negative mFPS is rejected here, which also keeps the later divisions by mFPS in
     * createAudioEncoder and setup from dividing by zero.
     */
    private fun checkConfiguration(): Boolean {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::checkConfiguration()")
        FBCrash.setCustomKey("encConfig_hasAudioTrack", spec.mHasAudioTrack)
        FBCrash.setCustomKey("encConfig_hasVideoTrack", spec.mHasVideoTrack)
        FBCrash.setCustomKey("encConfig_fps", spec.mFPS)
        if (!spec.mHasAudioTrack && !spec.mHasVideoTrack) return false
        if (spec.mFPS <= 0) return false
        if (spec.mHasVideoTrack) {
            if (spec.mVideoMimeType == null) return false
            if (spec.mVideoSize == null) return false
        }
        return if (spec.mHasAudioTrack) {
            spec.mAudioMimeType != null
        } else true
    }

    private fun createAudioEncoder(): Boolean {
        var ret = false
        if (spec.mHasAudioTrack) {
            try {
                FBCrash.log("VLMediaEncoder<$tag:$encId>::createAudioEncoder()")
                val audioFormat = MediaFormat.createAudioFormat(
                    spec.mAudioMimeType!!,
                    spec.mAudioSamplingRate,
                    spec.mAudioChannelCount
                )
                // Bytes of 16-bit PCM in one frame interval, doubled, evaluated left to right in
                // integer math. For 2 channels, 44100 Hz and 30 fps: 2*2*44100 = 176400, /30 =
                // 5880, *2 = 11760 bytes. The audio loop's per-interval chunk is 5880 bytes, so it
                // fits.
                val mediaInputBufferSize = spec.mAudioChannelCount *
                        2 *
                        spec.mAudioSamplingRate /
                        spec.mFPS *
                        2

                audioFormat.setInteger(MediaFormat.KEY_FRAME_RATE, spec.mFPS)
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, spec.mAudioBitRate)
                audioFormat.setInteger(
                    MediaFormat.KEY_MAX_INPUT_SIZE,
                    mediaInputBufferSize
                )
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, spec.mAudioProfile)

                FBCrash.setCustomKey("fps", spec.mFPS)
                FBCrash.setCustomKey(
                    "bitrate",
                    spec.mAudioBitRate
                )
                FBCrash.setCustomKey("buffer_size", mediaInputBufferSize)
                FBCrash.setCustomKey(
                    "aacProfile",
                    spec.mAudioProfile
                )

                with(mAudioEncoderInfo) {
                    // Because with is inline, this return leaves createAudioEncoder with false. No
                    // encoder has been stored yet, so nothing needs releasing.
                    val codec = VLMediaUtil.createRegularEncoder(audioFormat) ?: return false
                    mEncoder = codec
                    // No surface is given, so audio input goes through input buffers filled by
                    // feedAudioEncoder.
                    codec.configure(audioFormat, null, null, CONFIGURE_FLAG_ENCODE)
                    codec.start()
                }
                ret = true
            } catch (e: Exception) {
                e.printStackTrace()
                FBCrash.log("VLMediaEncoder<$tag:$encId>::createAudioEncoder() fail with exception $e")
                releaseAudioEncoder()
            }
        }
        return ret
    }

    private fun createVideoEncoder(): Boolean {
        var ret = false
        if (spec.mHasVideoTrack) {
            try {
                FBCrash.log("VLMediaEncoder<$tag:$encId>::createVideoEncoder()")
                val videoFormat = MediaFormat.createVideoFormat(
                    spec.mVideoMimeType!!,
                    spec.mVideoSize!!.width.toInt(),
                    spec.mVideoSize!!.height.toInt()
                )
                videoFormat.setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                )

                // Bit rate scales with pixel count and frame rate. For 1280x720 at 30 fps: 921600
                // * 30 * 0.15 = 4,147,200 bits per second.
                val videoBitRate = (spec.mVideoSize!!.width *
                        spec.mVideoSize!!.height * spec.mFPS * 0.15f).toInt()
                videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate)
                videoFormat.setInteger(
                    MediaFormat.KEY_FRAME_RATE,
                    spec.mFPS
                )
                // Requests a key frame about every second.
                videoFormat.setInteger(
                    MediaFormat.KEY_I_FRAME_INTERVAL,
                    1
                )

                FBCrash.setCustomKey("fps", spec.mFPS)
                FBCrash.setCustomKey("bitrate", videoBitRate)

                with(mVideoEncoderInfo) {
                    val codec = VLMediaUtil.createRegularEncoder(videoFormat) ?: return false
                    mEncoder = codec
                    codec.configure(videoFormat, null, null, CONFIGURE_FLAG_ENCODE)
                    // MediaCodec allows createInputSurface only between configure and start, so
                    // this order is required.
                    videoInputSurface = codec.createInputSurface()
                    codec.start()
                }
                ret = true
            } catch (e: Exception) {
                e.printStackTrace()
                FBCrash.log("VLMediaEncoder<$tag:$encId>::createVideoEncoder() fail with exception $e")
                releaseVideoEncoder()
            }
        }
        return ret
    }

    /**
     * Busy-polls for a free input slot and returns without queuing anything if the encode is
     * aborted meanwhile. The presentation time is time.microseconds. Called with sampleCount 0 and
     * the EOS flag, it queues an empty end-of-stream buffer.
     */
    private fun feedAudioEncoder(time: CMTime, buffer: ShortArray, sampleCount: Int, flags: Int = 0) {
        var encodeInputBufferIndex: Int
        while (true) {
            if (isAborted()) return
            encodeInputBufferIndex =
                mAudioEncoderInfo.mEncoder!!.dequeueInputBuffer(TIMEOUT_USEC)
            if (encodeInputBufferIndex >= 0) break
        }
        val encoderInputBuffer = mAudioEncoderInfo.mEncoder!!
            .getInputBuffer(encodeInputBufferIndex)!!
        val encoderInputShortBuffer = encoderInputBuffer.asShortBuffer()
        encoderInputShortBuffer.clear()
        // Each ATU is one short (2 bytes) per channel, so sampleCount is counted in interleaved
        // 16-bit frames, not in shorts.
        encoderInputShortBuffer.put(buffer, 0, sampleCount * spec.mAudioChannelCount)
        encoderInputShortBuffer.flip()
        // Size is in bytes. For example, 1470 frames of stereo audio are 2940 shorts, or 5880
        // bytes.
        mAudioEncoderInfo.mEncoder!!.queueInputBuffer(
            encodeInputBufferIndex, 0, sampleCount * spec.mAudioChannelCount * 2,
            time.microseconds, flags
        )
    }

    /**
     * Relies on writeEncoderOutputToMediaMuxer leaving the last dequeued buffer's flags in
     * mEncoderBufferInfo. It keeps draining until that buffer carries EOS or the encode is
     * aborted.
     */
    private fun drainEncoderToEndOfStream(encoderInfo: EncoderInfo) {
        do {
            writeEncoderOutputToMediaMuxer(encoderInfo)
        } while (!isAborted() && encoderInfo.mEncoderBufferInfo.flags and BUFFER_FLAG_END_OF_STREAM == 0)
    }

    /**
     * Each worker thread calls this when its loop ends. Being synchronized, only the call that
     * finds every enabled track complete goes past the checks, and mFinished stops a second
     * teardown. Cancel takes precedence over error, and error over completion.
     */
    @Synchronized private fun finishProcessing() {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::finishProcessing()")
        if (mFinished) return
        if (spec.mHasVideoTrack && !mVideoComplete) return
        if (spec.mHasAudioTrack && !mAudioComplete) return
        mFinished = true
        // The muxer is stopped before the encoders are freed, so the output file is finalized
        // first.
        releaseMediaMuxer()
        releaseVideoEncoder()
        releaseAudioEncoder()
        if (mCancel) delegate?.onCancel(this)
        else if (isError) delegate?.onError(this, errorMessage)
        else delegate?.onComplete(this)
    }

    private fun isAborted(): Boolean {
        return mCancel || isError
    }

    private fun releaseAudioEncoder() {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::releaseAudioEncoder()")
        mAudioEncoderInfo.mEncoder?.release()
        mAudioEncoderInfo.mEncoder = null
    }

    /**
     * stop() is called only on a started muxer, since MediaMuxer throws on stopping one that never
     * started. release() sits in finally so it runs even if stop throws, and exceptions from
     * either are logged and swallowed. Clearing the fields makes a later call skip the stop.
     */
    private fun releaseMediaMuxer() {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::releaseMediaMuxer()")
        try {
            try {
                if (mIsMuxerReady) mMediaMuxer?.stop()
            } finally {
                mMediaMuxer?.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FBCrash.log("VLMediaEncoder<$tag:$encId>::releaseMediaMuxer() exception with $e")
        }
        mIsMuxerReady = false
        mMediaMuxer = null
    }

    /**
     * Frees the input surface and the codec and clears both references, so a repeated call finds
     * nothing to free.
     */
    private fun releaseVideoEncoder() {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::releaseVideoEncoder()")
        if (videoInputSurface != null) videoInputSurface!!.release()
        videoInputSurface = null
        mVideoEncoderInfo.mEncoder?.release()
        mVideoEncoderInfo.mEncoder = null
    }

    /**
     * Runs in two phases. A prebuffer decodes the composition audio up to two seconds ahead, or to
     * the total duration if that is shorter. After that, each step decodes one more interval ahead
     * and encodes one interval, so decoding stays ahead of the audio requested from the delegate.
     */
    private fun startAudioEncodingLoop() {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::startAudioEncodingLoop()")

        val audioPreBufferingTime = CMTime.newWithSeconds(AUDIO_PREBUFFER_TIME, 1000000L)
        val endPrebufferTime = CMTime.min(
            audioPreBufferingTime,
            composition!!.totalDuration
        )
        var encodeTime = CMTime.kZero()
        var decodeTime = CMTime.kZero()

        // Room for three frame intervals of interleaved shorts. For 44100 Hz stereo at 30 fps that
        // is about 8820 shorts after truncation by toInt, well above the 2940 needed for one
        // interval.
        val bufferSize = 3 * spec.mAudioSamplingRate *
                spec.mAudioChannelCount *
                mFrameInterval.seconds
        val encodeBuffer = ShortArray(bufferSize.toInt())
        delegate?.onPrepareAudioMixing(this, bufferSize.toInt())

        audioProgress = 0.0
    Loop@
        // For a 1.5 second composition at 30 fps, the prebuffer limit is 1.5 s, so this decodes
        // about 45 intervals first. A failure here sets isError, so the main loop below never
        // runs.
        while (decodeTime < endPrebufferTime && !isAborted()) {
            try {
                composition!!.updateAudioToTime(decodeTime, playAudio = true, loadInBg = false)
                decodeTime += mFrameInterval
            } catch (e: Exception) {
                e.printStackTrace()
                isError = true
                errorMessage = "Audio Prebuffering Error: $e"
                FBCrash.log(errorMessage)
                break@Loop
            }
        }

    Loop@
        while (!isAborted()) {
            try {
                // Using <= means a step landing exactly on totalDuration still runs. Both ATU ends
                // then clamp to totalDuration, so requestLength is zero.
                if (encodeTime <= composition!!.totalDuration) {
                    if (decodeTime < composition!!.totalDuration) {
                        composition!!.updateAudioToTime(decodeTime, playAudio = true, loadInBg = false)
                        decodeTime += mFrameInterval
                    }

                    val nextTime = encodeTime + mFrameInterval
                    val fromATU = VMAudioUtil.CMTimeToATU(
                        encodeTime,
                        spec.mAudioSamplingRate
                    )
                    val toATU = VMAudioUtil.CMTimeToATU(
                        CMTime.min(
                            nextTime,
                            composition!!.totalDuration
                        ),
                        spec.mAudioSamplingRate
                    )
                    // The final chunk can be shorter than one interval, because toATU is clamped
                    // to totalDuration.
                    val requestLength = toATU - fromATU

                    delegate?.requestAudioDataInRange(
                        this, encodeBuffer,
                        fromATU, requestLength
                    )
                    feedAudioEncoder(encodeTime, encodeBuffer, requestLength.toInt())

                    writeEncoderOutputToMediaMuxer(mAudioEncoderInfo)

                    audioProgress = encodeTime.seconds / composition!!.totalDuration.seconds
                    delegate?.onAudioProgress(this, audioProgress.toFloat())
                    encodeTime = nextTime
                } else {
                    FBCrash.log("VLMediaEncoder<$tag:$encId>::startAudioEncodingLoop() EOS reached")
                    // Queues an empty EOS-flagged input buffer at encodeTime, then drains until
                    // the encoder emits its own EOS buffer.
                    feedAudioEncoder(encodeTime, encodeBuffer, 0, BUFFER_FLAG_END_OF_STREAM)
                    drainEncoderToEndOfStream(mAudioEncoderInfo)
                    break@Loop
                }
            } catch (e: Exception) {
                e.printStackTrace()
                isError = true
                errorMessage = "VLLO Exception: VLMediaEncoder startAudioEncodingLoop Error : \n" +
                        "encode time: ${encodeTime.microseconds}\n" +
                        ", decode time: ${decodeTime.microseconds}\n" +
                        ", total duration: ${composition?.totalDuration?.microseconds}\n" +
                        ", cancel: $mCancel\n" +
                        ", spec: $spec\n" +
                        " error: $e"
                FBCrash.log(errorMessage)
                FBCrash.recordException(Exception(errorMessage))
                break@Loop
            }
        }
    }

    /**
     * Each step asks the composition to update video to the current time and then drains any
     * encoded frames. lastFrameTime is one microsecond before the end, so the clamped time stays
     * inside the composition.
     */
    private fun startVideoEncodingLoop() {
        val totalDuration = composition!!.totalDuration
        val lastFrameTime = totalDuration - CMTime.ONE_MICRO_SEC
        var encodeTime = CMTime.kZero()
        videoProgress = 0.0
        FBCrash.log(
            "VLMediaEncoder<$tag:$encId>::startVideoEncodingLoop() duration: $totalDuration lastFrameTime: $lastFrameTime"
        )
        while (!isAborted()) {
            try {
                val drainTime = CMTime.limitTime(
                    encodeTime,
                    CMTime.kZero(),
                    lastFrameTime
                )
                composition!!.updateVideoToTime(drainTime, loadInBg = false)
                writeEncoderOutputToMediaMuxer(mVideoEncoderInfo)
                // For a 1 second composition, once encodeTime reaches 1 s the update above has
                // already run at 999999 µs. The encoder then gets end of input, which for surface
                // input is signalEndOfInputStream, not an EOS buffer.
                if (encodeTime < totalDuration) {
                    videoProgress = encodeTime.seconds / totalDuration.seconds
                    delegate?.onVideoProgress(this, videoProgress.toFloat())
                    encodeTime += mFrameInterval
                } else {
                    FBCrash.log("VLMediaEncoder<$tag:$encId>::startVideoEncodingLoop() EOS reached")
                    mVideoEncoderInfo.mEncoder!!.signalEndOfInputStream()
                    drainEncoderToEndOfStream(mVideoEncoderInfo)
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
                isError = true
                errorMessage = "VLLO Exception: VLMediaEncoder startVideoEncodingLoop Error : \n" +
                        "current time: ${encodeTime.microseconds}\n" +
                        ", total duration: ${totalDuration.microseconds}\n" +
                        ", cancel: $mCancel\n" +
                        ", spec: $spec\n" +
                        " error: $e"
                FBCrash.log(errorMessage)
                FBCrash.recordException(Exception(errorMessage))
                break
            }
        }
    }

    /**
     * Polls output until none is ready, the output format changes (recorded, then the call ends),
     * an EOS buffer appears, or the encode is aborted. Any exception thrown here reaches the
     * calling loop's catch and becomes an error.
     */
    private fun writeEncoderOutputToMediaMuxer(encoderInfo: EncoderInfo) {
        var shouldBreak = false
        while (!isAborted()) {
            val encoderOutputBufferIndex =
                encoderInfo.mEncoder!!.dequeueOutputBuffer(
                    encoderInfo.mEncoderBufferInfo, TIMEOUT_USEC
                )
            if (encoderOutputBufferIndex < 0) {
                // INFO_TRY_AGAIN_LATER and any other negative code not handled here also end the
                // call. Callers simply poll again on a later step.
                if (encoderOutputBufferIndex == INFO_TRY_AGAIN_LATER) Unit
                else if (encoderOutputBufferIndex == INFO_OUTPUT_FORMAT_CHANGED) {
                    encoderInfo.mFormat = encoderInfo.mEncoder!!.outputFormat
                    checkAndSetupMediaMuxer()
                }
                break
            }
            val encoderOutputBuffer =
                encoderInfo.mEncoder!!.getOutputBuffer(encoderOutputBufferIndex)
                    ?: throw RuntimeException("encoderOutputBuffer $encoderOutputBufferIndex was null")
            // Codec config buffers are not written; the muxer gets the format from the track.
            if (encoderInfo.mEncoderBufferInfo.flags and BUFFER_FLAG_CODEC_CONFIG == 0) {
                // The EOS buffer ends the loop after it is released. Its flags remain in
                // mEncoderBufferInfo for drainEncoderToEndOfStream.
                if (encoderInfo.mEncoderBufferInfo.flags and BUFFER_FLAG_END_OF_STREAM != 0)
                    shouldBreak = true
                else if (encoderInfo.mEncoderBufferInfo.size > 0) {
                    var muxerCheckCount = 0
                    // The other track may not have reported its format yet, so this waits up to 50
                    // semaphore intervals for the muxer to start. It stops waiting as soon as the
                    // muxer starts or the encode aborts.
                    while (!mIsMuxerReady && muxerCheckCount < MUXER_CHECK_MAX_COUNT) {
                        if (isAborted()) return
                        mMuxerReadySema.tryAcquire(MUXER_CHECK_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
                        muxerCheckCount++
                    }
                    if (!mIsMuxerReady) throw RuntimeException("VLLO Error: MediaMuxer initialization failed")
                    mMediaMuxer!!.writeSampleData(
                        encoderInfo.mTrackIndex,
                        encoderOutputBuffer, encoderInfo.mEncoderBufferInfo
                    )
                }
            }
            // Every dequeued index goes back to the codec, including config and EOS buffers.
            // Otherwise the encoder would run out of output buffers.
            encoderInfo.mEncoder!!.releaseOutputBuffer(encoderOutputBufferIndex, false)
            if (shouldBreak) break
        }
    }

    /**
     * The loops see this at their next isAborted check. The worker threads then end, and
     * finishProcessing releases resources and calls onCancel.
     */
    fun cancel() {
        mCancel = true
    }

    /**
     * Frees muxer and encoders immediately and drops the delegate, so no further callbacks are
     * delivered. Each helper nulls what it freed, so running this after finishProcessing frees
     * nothing twice.
     */
    fun release() {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::release()")
        releaseMediaMuxer()
        releaseVideoEncoder()
        releaseAudioEncoder()
        delegate = null
    }

    /**
     * Steps run in order: validate, video encoder, audio encoder, muxer. Each failure releases the
     * encoders created so far and returns false. mFrameInterval is set last; at 30 fps it is 1/30
     * s on a microsecond timescale.
     */
    fun setup(): Boolean {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::setup()")
        if (!checkConfiguration()) {
            FBCrash.log("VLMediaEncoder<$tag:$encId>::setup() fail due to checkConfiguration()")
            return false
        }
        if (spec.mHasVideoTrack && !createVideoEncoder()) {
            FBCrash.log("VLMediaEncoder<$tag:$encId>::setup() fail due to createVideoEncoder()")
            return false
        }
        if (spec.mHasAudioTrack && !createAudioEncoder()) {
            FBCrash.log("VLMediaEncoder<$tag:$encId>::setup() fail due to createAudioEncoder()")
            releaseVideoEncoder()
            return false
        }

        try {
            mIsMuxerReady = false
            mMediaMuxer =
                MediaMuxer(outputFilePath, spec.mOutputFormat)
        } catch (e: Exception) {
            e.printStackTrace()
            releaseVideoEncoder()
            releaseAudioEncoder()
            FBCrash.log("VLMediaEncoder<$tag:$encId>::setup() fail with exception $e")
            return false
        }
        mFrameInterval = CMTime.newWithSeconds(1.0 / spec.mFPS, 1000000L)
        return true
    }

    /**
     * Returns at once. Each enabled track gets its own thread, which waits 100 ms, runs its loop,
     * marks the track complete and calls finishProcessing. composition must be set beforehand,
     * because both loops dereference it.
     */
    fun start() {
        FBCrash.log("VLMediaEncoder<$tag:$encId>::start()")
        if (spec.mHasVideoTrack) {
            Thread {
                Thread.sleep(100)
                startVideoEncodingLoop()
                mVideoComplete = true
                finishProcessing()
            }.start()
        }
        if (spec.mHasAudioTrack) {
            Thread {
                Thread.sleep(100)
                startAudioEncodingLoop()
                mAudioComplete = true
                finishProcessing()
            }.start()
        }
    }

    /**
     * Per-track state. mFormat is filled on the first format change, and mTrackIndex stays -1
     * until the muxer adds the track. mEncoderBufferInfo is reused for every dequeue, so it always
     * describes the most recent buffer.
     */
    private data class EncoderInfo(
        var mFormat: MediaFormat? = null,
        var mEncoder: MediaCodec? = null,
        var mEncoderBufferInfo: BufferInfo = BufferInfo(),
        var mTrackIndex: Int = -1
    )
}
