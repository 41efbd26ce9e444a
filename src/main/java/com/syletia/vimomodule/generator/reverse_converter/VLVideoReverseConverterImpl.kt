/*
 * Reverses a video file's playback order. It decodes the video track, and the audio track if one
 * is present, in short time intervals taken from the end backwards. It re-encodes them as AVC and
 * AAC with mirrored timestamps and muxes them into an MPEG-4 file at the cache path, which is
 * renamed to the output path on success. prepare() must run first: it opens extractors and
 * decoders, decodes one frame to learn each decoder's output format, builds encoders and splits
 * each track into a stack of intervals. start() then runs one coroutine per track; writers block
 * on a semaphore until the muxer starts, and the delegate is told the outcome once both loops end.
 */
package com.syletia.vimomodule.generator.reverse_converter

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log

import com.syletia.vimomodule.generator.MediaBufferPipeline
import com.syletia.vimomodule.vl_media_framework.VLMediaUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.CGSize

import java.io.File
import java.util.Stack
import java.util.concurrent.Semaphore

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * State is shared between the video and audio coroutines launched by start(). The two tracks meet
 * only at the muxer, its readiness flag and the semaphore.
 */
class VLVideoReverseConverterImpl(inputPath: String, outputPath: String, cachePath: String, targetSize: CGSize, delegate: IVLReverseConverter.Delegate?) :
    IVLReverseConverter(inputPath, outputPath, cachePath, targetSize, delegate) {
    /**
     * Set by each track's coroutine when its loop ends. finishProcessing does nothing until every
     * present track has its flag set.
     */
    private var videoProcessingFinished = false
    private var audioProcessingFinished = false

    /**
     * Per-track decoding state: the extractor feeding the codec, the track's source format, and
     * the decoder's reported output format (filled in by confirmDecoderAndMediaFormat). It also
     * holds an eos flag that stops feedDecoderInput from queuing another end-of-stream input.
     */
    class DecoderModule(
        var dec: MediaCodec?,
        var trackFormat: MediaFormat?,
        var outputFormat: MediaFormat?,
        var extractor: MediaExtractor?,
        var eos: Boolean
    )
    /**
     * Stays true until prepare sets it from whether all of that track's components came up, so a
     * missing or broken audio track only drops audio.
     */
    private var hasVideoTrack = true
    private var videoDec: DecoderModule = DecoderModule(null, null, null, null, false)
    /**
     * trackID stays -1 until setupMediaMuxer adds the track to the muxer.
     */
    private var videoEnc: EncoderModule = EncoderModule(null, null, null, -1, 0)
    private var hasAudioTrack = true
    private var audioDec: DecoderModule = DecoderModule(null, null, null, null, false)
    private var audioEnc: EncoderModule = EncoderModule(null, null, null, -1, 0)

    private var muxer: MediaMuxer? = null
    /**
     * Starts with no permits. setupMediaMuxer, cancel and each finished track loop release two,
     * one for each track writer that may be blocked in writeEncoderOutput.
     */
    private val muxerReadySema = Semaphore(0)
    /**
     * Set only inside the synchronized setupMediaMuxer after muxer.start(). reclaimResources calls
     * stop only when it is true.
     */
    private var muxerReady = false

    private var videoDurationUS : Long = 0
    private var audioDurationUS : Long = 0


    /**
     * Taken from the encoder format in prepareVideoEncoder and used to size the intervals of both
     * tracks, audio included.
     */
    private var videoFps: Int = DEF_FPS
    private var totalVideoIntervalCount: Int = 0
    private var totalAudioIntervalCount: Int = 0
    /**
     * Each pair is [start, end) in microseconds as Float. Intervals are pushed in time order, so
     * pop yields the latest part of the track first, which is what makes the output come out
     * reversed.
     */
    private var videoIntervalStack = Stack<Pair<Float, Float>>()
    private var audioIntervalStack = Stack<Pair<Float, Float>>()



    /**
     * Decodes from the start until the first output frame with data, so that the decoder's output
     * format is known before encoders are built from it. Config-only buffers are released without
     * ending the loop. Returns false on an exception, an error or cancellation. The decoded data
     * is discarded, because every interval later seeks and flushes the decoder again.
     */
    private fun confirmDecoderAndMediaFormat(module : DecoderModule) : Boolean {
        val extractor = module.extractor!!
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

        var decConfirmed = false
        while (!decConfirmed && !isCancelled() && !hasError) {
            try {
                feedDecoderInput(module, 1000000L)
                val outInfo = MediaCodec.BufferInfo()
                val dec = module.dec!!
                val outBufIndex = dec.dequeueOutputBuffer(outInfo, TIME_OUT_US)
                if (outBufIndex >= 0) {
                    if ((outInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // 혹시나 설정 프레임만 계속 나오면 finished는 false 유지
                        dec.releaseOutputBuffer(outBufIndex, false)
                    } else {
                        // 여기서 처음으로 "실제 프레임"을 처리
                        decConfirmed = (outInfo.size > 0)
                        dec.releaseOutputBuffer(outBufIndex, false)
                    }
                } else if (outBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    module.outputFormat = dec.outputFormat
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                decConfirmed = false
                break
            }
        }

        return !hasError && decConfirmed
    }

    private fun createMediaMuxer(): Boolean {
        var muxerCreated = true
        try {
            // The muxer writes to the cache path; finishProcessing moves the file to outputPath
            // only after a run without error or cancel.
            this.muxer = MediaMuxer(cachePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: Exception) {
            e.printStackTrace()
            delegate?.onReportError(this, "Cannot create media muxer.")
            muxerCreated = false
            this.muxer?.release()
            this.muxer = null
        }

        return muxerCreated
    }

    /**
     * Builds an AAC format with the sample rate from the decoder's output, which can differ from
     * the container's, and the channel count from the source track. The bitrate is fixed at 160 *
     * 1024 = 163,840 bit/s. Needs audioModule.outputFormat, so confirmDecoderAndMediaFormat must
     * have run first.
     */
    private fun createOutAudioFormat(audioModule: DecoderModule) : MediaFormat {
        val outputMediaFormat = audioModule.outputFormat!!
        val sampleRate = outputMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val inputMediaFormat = audioModule.trackFormat!!
        val channelCount = inputMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        // The buffer size is at least DEF_AUDIO_BUF_MAX_SIZE (524,288 bytes); a larger value from
        // the source track is kept.
        val maxInputSize = if (inputMediaFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
            max(inputMediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), DEF_AUDIO_BUF_MAX_SIZE)
        else
            DEF_AUDIO_BUF_MAX_SIZE
        val bitrate = 160 * 1024

        val outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize)
        return outputFormat
    }

    /**
     * Returns null when any lookup throws, for example when the decoder output format has no
     * KEY_COLOR_FORMAT.
     */
    private fun createOutVideoFormat(sourceFormat: MediaFormat, outputFormat: MediaFormat, targetSize: CGSize): MediaFormat? {
        return try {
            val rotationDegree =
                if (sourceFormat.containsKey(MEDIA_FORMAT_ROTATION_DEGREES)) sourceFormat.getInteger(MEDIA_FORMAT_ROTATION_DEGREES) else 0
            val rotation =
                if (sourceFormat.containsKey(MEDIA_FORMAT_ROTATION)) sourceFormat.getInteger(MEDIA_FORMAT_ROTATION) else 0
            val frameRate =
                if (sourceFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) sourceFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else DEF_FPS

            // Width and height come from the decoder's output and fall back to targetSize only
            // when the decoder did not report them.
            val width = if (outputFormat.containsKey(MediaFormat.KEY_WIDTH)) outputFormat.getInteger(MediaFormat.KEY_WIDTH) else targetSize.width.toInt()
            val height = if (outputFormat.containsKey(MediaFormat.KEY_HEIGHT)) outputFormat.getInteger(MediaFormat.KEY_HEIGHT) else targetSize.height.toInt()
            // The encoder uses the decoder's color format, which is the layout of the decoded
            // buffers that encodeInterval copies into encoder inputs.
            val colorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT)

            val mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, DEF_VIDEO_BUF_MAX_SIZE)
            mediaFormat.setInteger(MEDIA_FORMAT_ROTATION, rotation)
            mediaFormat.setInteger(MEDIA_FORMAT_ROTATION_DEGREES, rotationDegree)
            // Worked example: 1280 x 720 at 30 fps gives 921,600 * 30 * 0.17 = 4,700,160 bit/s.
            mediaFormat.setInteger(
                MediaFormat.KEY_BIT_RATE,
                (width * height * frameRate * 0.17f).toInt()
            )
            // Asks for one key frame per second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            mediaFormat
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Seeks to the sync frame at or before the interval start, then decodes forward. Frames before
     * frameInterval.first are decoded only as references and dropped, and frames in [first,
     * second) are pushed to outPipe. Stops at the first frame at or past second, or at end of
     * stream. An exception sets hasError, which stops both track loops.
     */
    private fun decodeInterval(outPipe: MediaBufferPipeline, module: DecoderModule, frameInterval: Pair<Float, Float>, reverseData : Boolean) {
        seekToIntervalStart(module, frameInterval)

        var decFinished = false
        while (!decFinished && !isCancelled() && !hasError) {
            try {
                // 입력 넣기
                feedDecoderInput(module, frameInterval.second.toLong())

                val outInfo = MediaCodec.BufferInfo()
                val dec = module.dec!!
                val outBufIndex = dec.dequeueOutputBuffer(outInfo, TIME_OUT_US)

                if (outBufIndex >= 0) {
                    if ((outInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // 혹시나 설정 프레임만 계속 나오면 finished는 false 유지
                        dec.releaseOutputBuffer(outBufIndex, false)
                    } else {
                        val ptUS = outInfo.presentationTimeUs.toFloat()
                        val retained = (ptUS >= frameInterval.first && ptUS < frameInterval.second)

                        if (outInfo.size > 0) {
                            if (retained) {
                                // The buffer goes back to the codec right after the push, so the
                                // pipe entry must not rely on this ByteBuffer afterwards.
                                val bBuffer = dec.getOutputBuffer(outBufIndex)
                                if (bBuffer != null) {
                                    outPipe.push(MediaBufferPipeline.MediaData(bBuffer, outInfo, false, reverseData))
                                }
                            }
                        }

                        dec.releaseOutputBuffer(outBufIndex, false)

                        // With interval (9,800,000, 10,000,000), a frame at 9,966,667 is kept and
                        // decoding goes on. When no frame at or past 10,000,000 follows, end of
                        // stream ends the loop instead.
                        if (ptUS >= frameInterval.second || ((outInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
                            decFinished = true
                            break
                        }
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                hasError = true
                break
            }
        }
    }

    /**
     * Feeds one pipe of decoded buffers into the encoder, rewriting each timestamp with
     * presentTime. It writes encoded output to the muxer as that output appears.
     */
    private fun encodeInterval(module: EncoderModule, inPipe :  MediaBufferPipeline, lastInterval: Boolean = false, presentTime : (Long) -> Long) {
        if (inPipe.isEmpty())
            return
        // A block pipe (video) counts as finished once as many non-config outputs have been
        // written as buffers were in the pipe and the pipe is drained. This relies on one encoder
        // output per input buffer. A stream pipe (audio) does not: its buffers may hold fewer
        // samples than one encoder frame, so it is finished once the pipe is drained (what the
        // encoder still holds is written while the next interval is fed), and its last interval
        // sends end of stream with its last buffer and is finished at the encoder's end of
        // stream. An empty pipe returns at once.
        val maxIdx = inPipe.getSize()
        val stream = inPipe.mode == MediaBufferPipeline.MODE_STREAM

        var encFinished = false
        var sampleCount = 0
        var endOfStream = false
        while (!encFinished && !isCancelled() && !hasError) {
            try {
                if (inPipe.isNotEmpty()){
                    // Encoder 에 데이터 집어넣기
                    val enc = module.enc!!
                    // Input and output alternate in one loop, at most one step each per pass. The
                    // 100 µs timeouts keep either side from blocking the other.
                    val inBufIndex = enc.dequeueInputBuffer(TIME_OUT_US)
                    if (inBufIndex >= 0) {
                        val inputBuffer = enc.getInputBuffer(inBufIndex)!!
                        val mediaData = inPipe.consumeTo(inputBuffer)
                        val pTime = presentTime(mediaData.presentTime)
                        // Only the audio loop passes lastInterval. In that case the final buffer
                        // of the final interval carries end of stream.
                        val flags = if (lastInterval && inPipe.isEmpty()) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
                        enc.queueInputBuffer(inBufIndex, 0, mediaData.size, pTime, flags)
                    }
                }

                // Encoder 의 결과 가져와서 파일로 쓰기
                val info = MediaCodec.BufferInfo()
                val enc = module.enc!!
                val outBufIndex = enc.dequeueOutputBuffer(info, TIME_OUT_US)
                if (outBufIndex >= 0) {
                    val configFlag = (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                    // Overwritten on every dequeued buffer. Only the stream rule in the finish
                    // test reads it.
                    endOfStream = (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                    if (info.size > 0 && !configFlag) {
                        writeEncoderOutput(module, outBufIndex, info)
                        sampleCount++
                    }
                    else {
                        enc.releaseOutputBuffer(outBufIndex, false)
                    }
                } else if (outBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    module.outputFormat = enc.outputFormat
                    // Each encoder reports its output format once. The muxer can start only after
                    // every present track has reported one.
                    setupMediaMuxer()
                }

                // For a video pipe that held 14 buffers, the loop ends once the pipe is empty and
                // 14 non-config frames have been written.
                if (inPipe.isEmpty() && (if (stream) !lastInterval || endOfStream else sampleCount >= maxIdx))
                    encFinished = true

            } catch (e: Exception) {
                e.printStackTrace()
                hasError = true
                break
            }
        }
    }

    /**
     * Returns true whenever an input buffer was obtained, including when end of stream was queued.
     * A sample with data is queued, the track's last one included. Past the end an end-of-stream
     * buffer is queued instead, unless the module is already marked eos.
     */
    private fun feedDecoderInput(module: DecoderModule, interval: Long) : Boolean {
        val dec = module.dec!!
        val index = dec.dequeueInputBuffer(TIME_OUT_US)
        if (index < 0)
            return false

        var fed = false
        val inputBuffer = dec.getInputBuffer(index)
        if (inputBuffer != null) {
            val extractor = module.extractor!!
            val sampleSize = extractor.readSampleData(inputBuffer, 0)
            val presentationTimeUs = extractor.sampleTime
            // advance runs even at the end. There readSampleData returns a negative size, which
            // takes the end-of-stream branch.
            extractor.advance()
            if (sampleSize > 0) {
                dec.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, 0)
            } else {
                if (!module.eos)
                    dec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            }
            fed = true
        }

        return fed
    }

    /**
     * Runs after both track coroutines complete, and the guard returns while a present track is
     * unfinished. Resources are released before the delegate hears the result. On cancel or error
     * the cache file is not renamed.
     */
    private fun finishProcessing() {
        if ((hasAudioTrack && !audioProcessingFinished) || (hasVideoTrack && !videoProcessingFinished)) {
            return
        }

        reclaimResources()
        if (isCancelled() || hasError) {
            delegate?.onComplete(this, isCancelled(), hasError)
            return
        }

        val renamed = File(cachePath).renameTo(File(outputPath))
        if (!renamed) {
            delegate?.onReportError(this, "Cannot rename temporary file to output path.")
        }
        // A failed rename reaches onComplete as an error.
        hasError = !renamed
        delegate?.onComplete(this, false, hasError)
    }

    /**
     * Polls the delegate on every call, so each loop pass checks for cancellation. Once cancelled,
     * the delegate is no longer asked.
     */
    private fun isCancelled(): Boolean {
        if (!cancelled && delegate?.onCheckCancel(this) == true)
            cancel()

        return cancelled
    }

    /**
     * Opens a separate extractor for audio, selects its track and starts a decoder on it. Returns
     * false if there is no audio track, no decoder or an exception, releasing what was made. The
     * caller reports the error.
     */
    private fun prepareAudioDecoder() : Boolean {
        var res = true

        try {
            val extractor = MediaExtractor()
            extractor.setDataSource(inputPath)
            audioDec.extractor = extractor
            val audioTrackFormat = MediaUtil.getAndSelectAudioTrack(audioDec.extractor!!)
            if (audioTrackFormat == null) {
                Log.d("devlog", "No audio track")
                audioDec.extractor?.release()
                audioDec.extractor = null
                return false
            }

            audioDec.trackFormat = audioTrackFormat
            audioDurationUS = audioDec.trackFormat!!.getLong(MediaFormat.KEY_DURATION)

            audioDec.dec = VLMediaUtil.createRegularAudioDecoder(audioDec.trackFormat!!)
            if (audioDec.dec == null) {
                audioDec.extractor?.release()
                audioDec.extractor = null
                return false
            }

            audioDec.dec!!.configure(audioDec.trackFormat, null, null, 0)
            audioDec.dec!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
            res = false
            audioDec.extractor?.release()
            audioDec.extractor = null
            audioDec.dec?.release()
            audioDec.dec = null
        }

        return res
    }

    /**
     * Needs audioDec.outputFormat from confirmDecoderAndMediaFormat. If no encoder is created, it
     * returns false and leaves audioEnc.enc as it was.
     */
    private fun prepareAudioEncoder() : Boolean {
        var res = true

        try {
            audioEnc.createFormat = createOutAudioFormat(audioDec)
            val enc = VLMediaUtil.createRegularEncoder(audioEnc.createFormat!!) ?: return false
            audioEnc.enc = enc
            audioEnc.enc!!.configure(audioEnc.createFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            audioEnc.enc!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
            res = false
            audioEnc.enc?.release()
            audioEnc.enc = null
        }

        return res
    }

    /**
     * The order is decoder, then first decoded frame, then encoder, because the encoder format is
     * built from the decoder's output format. A failure here only makes prepare drop the audio
     * track.
     */
    private fun prepareAudioProcessingComponents() : Boolean {
        if (!prepareAudioDecoder()) {
            delegate?.onReportError(this, "Cannot create audio decoder.")
            return false
        }

        if (!confirmDecoderAndMediaFormat(audioDec)) {
            delegate?.onReportError(this, "Cannot configure audio decoder.")
            return false
        }

        if (!prepareAudioEncoder()) {
            delegate?.onReportError(this, "Cannot create audio encoder.")
            return false
        }

        return true
    }

    /**
     * Same steps as prepareAudioDecoder on a separate extractor. Unlike the audio path, each
     * failure reports its own error here, and prepareVideoProcessingComponents reports another one
     * on top.
     */
    private fun prepareVideoDecoder() : Boolean {
        var res = true
        try {
            val extractor = MediaExtractor()
            extractor.setDataSource(inputPath)
            videoDec.extractor = extractor
            val videoTrackFormat = MediaUtil.getAndSelectVideoTrack(videoDec.extractor!!)
            if (videoTrackFormat == null) {
                videoDec.extractor?.release()
                videoDec.extractor = null
                delegate?.onReportError(this, "No video track in the video clip.")
                return false
            }
            videoDec.trackFormat = videoTrackFormat
            videoDurationUS = videoDec.trackFormat!!.getLong(MediaFormat.KEY_DURATION)

            videoDec.dec = VLMediaUtil.createRegularVideoDecoder(videoDec.trackFormat!!)
            if (videoDec.dec == null) {
                videoDec.extractor?.release()
                videoDec.extractor = null
                delegate?.onReportError(this, "Cannot create video decoder.")
                return false
            }

            videoDec.dec!!.configure(videoDec.trackFormat, null, null, 0)
            videoDec.dec!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
            res = false
            delegate?.onReportError(this, "Cannot create video decoder for ReverseConverter.")
            videoDec.extractor?.release()
            videoDec.extractor = null
            videoDec.dec?.release()
            videoDec.dec = null
        }

        return res
    }

    /**
     * Needs videoDec.outputFormat. A null format or a null encoder returns false. videoFps is set
     * before the encoder is created.
     */
    private fun prepareVideoEncoder() : Boolean {
        var res = true
        try {
            val createFormat = createOutVideoFormat(videoDec.trackFormat!!, videoDec.outputFormat!!, targetSize)
                ?: return false
            videoFps = createFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
            videoEnc.createFormat = createFormat

            val enc = VLMediaUtil.createRegularEncoder(createFormat) ?: return false
            videoEnc.enc = enc
            enc.configure(createFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            enc.start()
        } catch (e: Exception) {
            e.printStackTrace()
            res = false
            videoEnc.enc?.release()
            videoEnc.enc = null
        }

        return res
    }

    /**
     * The same decoder, first-frame, encoder order as for audio. Here a failure makes prepare fail
     * as a whole.
     */
    private fun prepareVideoProcessingComponents() : Boolean {
        if (!prepareVideoDecoder()) {
            delegate?.onReportError(this, "Cannot create video decoder.")
            return false
        }

        if (!confirmDecoderAndMediaFormat(videoDec)) {
            delegate?.onReportError(this, "Cannot configure video decoder.")
            return false
        }

        if (!prepareVideoEncoder()) {
            delegate?.onReportError(this, "Cannot create video encoder.")
            return false
        }

        return true
    }

    /**
     * The muxer is stopped only if it was started, and it is released even if stop throws. An
     * exception there is logged, so the codecs and extractors are still released. Only the muxer
     * field is reset to null; the other fields keep their released objects.
     */
    private fun reclaimResources() {
        try {
            try {
                if (muxerReady) {
                    muxer?.stop()
                }
            } finally {
                muxer?.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        muxer = null
        videoEnc.enc?.release()
        videoDec.dec?.release()
        videoDec.extractor?.release()

        audioEnc.enc?.release()
        audioDec.dec?.release()
        audioDec.extractor?.release()
    }

    /**
     * Each track's progress is the share of intervals already popped; an interval counts as done
     * once popped, before it is decoded. For example, 22 video intervals with 11 left gives 0.5,
     * which is averaged with audio when both tracks exist.
     */
    private fun reportProgress() {
        var videoProgress = 0f
        var audioProgress = 0f

        videoProgress = if (hasVideoTrack)
            1f-videoIntervalStack.size.toFloat() / totalVideoIntervalCount
        else
            0f

        audioProgress = if (hasAudioTrack)
            1f-audioIntervalStack.size.toFloat() / totalAudioIntervalCount
        else
            0f

        val progress = if (hasVideoTrack && hasAudioTrack)
            (videoProgress + audioProgress) / 2.0f
        else if (hasVideoTrack)
            videoProgress
        else if (hasAudioTrack)
            audioProgress
        else
            0f

        delegate?.onProgress(this, progress)
    }

    /**
     * Flushing drops any input and output still in the decoder from the previous interval, so no
     * frames from it are mistaken for this one.
     */
    private fun seekToIntervalStart(module: DecoderModule, frameInterval: Pair<Float, Float>) {
        val extractor = module.extractor!!
        extractor.seekTo(frameInterval.first.toLong(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        val dec = module.dec!!
        dec.flush()
    }

    /**
     * Synchronized because both track coroutines can reach it from encodeInterval on a format
     * change. The first call that finds every present track's encoder format adds the tracks,
     * starts the muxer and wakes the writers; later calls return at once.
     */
    @Synchronized
    private fun setupMediaMuxer() {
        if (muxerReady)
            return

        // 비디오 output format 이나 오디오 output format 이 아직 설정되지 않았으면
        if ((hasVideoTrack && videoEnc.outputFormat == null))
            return
        if ((hasAudioTrack && audioEnc.outputFormat == null))
            return

        if (hasVideoTrack) {
            // createOutVideoFormat always sets rotation-degrees, with 0 as the default, so this
            // lookup has a value.
            muxer!!.setOrientationHint(videoEnc.createFormat!!.getInteger(MEDIA_FORMAT_ROTATION_DEGREES))
            videoEnc.trackID = muxer!!.addTrack(videoEnc.outputFormat!!)
        }

        if (hasAudioTrack) {
            audioEnc.trackID = muxer!!.addTrack(audioEnc.outputFormat!!)
        }

        muxer!!.start()
        muxerReady = true
        muxerReadySema.release(2)
    }

    /**
     * Worked example: 10,000,000 µs at 30 fps with 14 frames gives adjustment 466,666.67 and 21
     * full intervals ending at 9,800,000. The 200,000 µs tail is longer than one frame (33,333),
     * so a 22nd interval (9,800,000, 10,000,000) is pushed last and popped first.
     */
    private fun splitIntoIntervals(mediaDuration: Float, fps: Float, frameCountPerInterval: Int): Stack<Pair<Float, Float>> {
        val intervalStack = Stack<Pair<Float, Float>>()
        val adjustment = frameCountPerInterval * (1000000.0f / fps)
        val intervalCount = (mediaDuration / adjustment).toInt()

        var start = 0.0f
        var end = 0.0f
        for (i in 0 until intervalCount) {
            start = end
            end += adjustment

            intervalStack.push(Pair(start, end))
        }

        // 한 프레임보다 긴 나머지 구간만 추가
        val leftOverDuration = mediaDuration - end
        // A tail of one frame or less is dropped. A longer tail becomes a shorter last interval
        // that ends exactly at mediaDuration.
        if (leftOverDuration > 1000000.0f / fps) {
            intervalStack.push(Pair(end, mediaDuration))
        }

        return intervalStack
    }

    /**
     * Audio pipes use mode 1 and are decoded with reverseData true. The last interval popped,
     * which is the start of the track, is marked lastInterval so the encoder receives end of
     * stream.
     */
    private fun startAudioProcessingLoop() {
        var lastFramePtUS = -1L
        while (!audioIntervalStack.isEmpty() && !isCancelled() && !hasError) {
            val audioInterval = audioIntervalStack.pop()
            val buffPipe = MediaBufferPipeline(1)
            decodeInterval(buffPipe, audioDec, audioInterval, true)
            // lastFramePtUS is fixed once, from the head of the first non-empty pipe, which holds
            // the latest part of the track. Every later timestamp is mirrored against it.
            if (lastFramePtUS < 0L && buffPipe.isNotEmpty()) {
                lastFramePtUS = buffPipe.peek()!!.info.presentationTimeUs
            }
            // 첫 구간의 시작 시각에서 빼서 시간 순서를 뒤집음
            encodeInterval(audioEnc, buffPipe, audioIntervalStack.isEmpty()) {
                // With lastFramePtUS 9,800,000, a buffer at 9,000,000 gets 800,000 and one at 0
                // gets 9,800,000. Anything above 9,800,000 clamps to 0.
                pt -> max(lastFramePtUS - pt, 0L)
            }
            reportProgress()
        }
    }

    /**
     * Video pipes use mode 0 and reverseData false. encodeInterval is called without lastInterval
     * here, so its block rule decides when each interval is done.
     */
    private fun startVideoProcessingLoop() {
        var lastFramePtUS = -1L
        while (!videoIntervalStack.isEmpty() && !isCancelled() && !hasError) {
            val videoInterval = videoIntervalStack.pop()
            val buffPipe = MediaBufferPipeline(0)
            decodeInterval(buffPipe, videoDec, videoInterval, false)
            if (lastFramePtUS < 0L && buffPipe.isNotEmpty()) {
                lastFramePtUS = buffPipe.peek()!!.info.presentationTimeUs
            }
            // 첫 구간의 시작 시각에서 빼서 시간 순서를 뒤집음
            encodeInterval(videoEnc, buffPipe) {
                pt -> max(lastFramePtUS - pt, 0L)
            }
            reportProgress()
        }
    }

    /**
     * Blocks until the muxer has started or the semaphore is released for another reason. A cancel
     * returns before writing. Records the sample time in module.time and returns whether the
     * sample carried end of stream; encodeInterval does not use that result.
     */
    private fun writeEncoderOutput(module: EncoderModule, outputBufferId: Int, bufInfo: MediaCodec.BufferInfo): Boolean {
        if (!muxerReady) {
            muxerReadySema.acquireUninterruptibly()
        }
        if (isCancelled())
            return false

        val encoder = module.enc!!
        var finished = false

        val outputBuffer = encoder.getOutputBuffer(outputBufferId)
        if (outputBuffer != null) {
            finished = (bufInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
            muxer!!.writeSampleData(module.trackID, outputBuffer, bufInfo)
            module.time = bufInfo.presentationTimeUs
        }

        encoder.releaseOutputBuffer(outputBufferId, false)

        return finished
    }

    /**
     * Releasing two permits wakes the writers of both tracks blocked on the muxer, and they then
     * see the cancel.
     */
    override fun cancel() {
        cancelled = true
        muxerReadySema.release(2)
    }

    /**
     * Video is required: without it everything is released and false is returned, while audio is
     * optional. Intervals are built only after the encoders exist, because videoFps comes from the
     * video encoder format. Audio intervals use the same fps with 40 frames, for example 40 *
     * 33,333.33 = 1,333,333 µs at 30 fps.
     */
    override fun prepare(): Boolean {
        hasVideoTrack = prepareVideoProcessingComponents()
        if (!hasVideoTrack) {
            reclaimResources()
            return false
        }
        hasAudioTrack = prepareAudioProcessingComponents()
        if (!createMediaMuxer()) {
            reclaimResources()
            return false
        }

        if (hasVideoTrack) {
            videoIntervalStack = splitIntoIntervals(videoDurationUS.toFloat(), videoFps.toFloat(), VIDEO_FRAMES_PER_BLOCK)
            totalVideoIntervalCount = videoIntervalStack.size
        }

        if (hasAudioTrack) {
            audioIntervalStack = splitIntoIntervals(audioDurationUS.toFloat(), videoFps.toFloat(), AUDIO_FRAMES_PER_BLOCK)
            totalAudioIntervalCount = audioIntervalStack.size
        }

        videoProcessingFinished = false
        audioProcessingFinished = false
        return true
    }

    /**
     * Returns the job of an outer coroutine on Dispatchers.Default. The inner coroutineScope waits
     * for both track coroutines, so finishProcessing runs after both loops end. Each loop releases
     * two permits when done, so a writer blocked in the other track is not left waiting.
     */
    override fun start() : Job {
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        val job = coroutineScope.launch {
            coroutineScope {
                if (hasVideoTrack) {
                    launch {
                        startVideoProcessingLoop()
                        videoProcessingFinished = true
                        muxerReadySema.release(2)
                    }
                }
                if (hasAudioTrack) {
                    launch {
                        startAudioProcessingLoop()
                        audioProcessingFinished = true
                        muxerReadySema.release(2)
                    }
                }
            }

            // 두 프로세스가 모두 끝나면 finishProcessing() 호출하도록.
            finishProcessing()
        }

        return job
    }

    /**
     * Per-track encoding state: the started codec, the format it was configured with, and the
     * output format it reports. It also holds the muxer track index (-1 before addTrack) and the
     * time of the last written sample.
     */
    class EncoderModule(
        var enc: MediaCodec?,
        var createFormat: MediaFormat?,
        var outputFormat: MediaFormat?,
        var trackID: Int,
        var time: Long
    )

    companion object {
        /**
         * Dequeue timeout in microseconds, so every codec poll returns almost at once and the
         * loops spin until data arrives.
         */
        private const val TIME_OUT_US = 100L
        private const val DEF_FPS = 30
        /**
         * 4 MiB input buffers for video; 512 KiB is the minimum for audio.
         */
        private const val DEF_VIDEO_BUF_MAX_SIZE = 1024 * 1024 * 4
        private const val DEF_AUDIO_BUF_MAX_SIZE = 1024 * 512
        /**
         * Interval lengths in frames at videoFps: 40 frames for audio and 14 for video per
         * interval.
         */
        private const val AUDIO_FRAMES_PER_BLOCK = 40
        private const val VIDEO_FRAMES_PER_BLOCK = 14
        /**
         * Format keys read from the source track and copied to the encoder format.
         * rotation-degrees also sets the muxer orientation hint.
         */
        private const val MEDIA_FORMAT_ROTATION = "rotation"
        private const val MEDIA_FORMAT_ROTATION_DEGREES = "rotation-degrees"
    }
}
