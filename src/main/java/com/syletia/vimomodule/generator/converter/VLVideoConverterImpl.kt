/*
 * Transcodes one input media file into an MPEG-4 file of the target frame size, re-encoding video
 * as AVC and audio as AAC, and renames the temporary result at cachePath to outputPath. prepare
 * must run before start: it builds the render thread, the video chain (extractor, decoder into the
 * renderer's input surface, renderer into the encoder's surface, encoder), the optional audio
 * chain with its buffer pipeline, and the muxer. start runs the video and audio loops as two
 * coroutines that share one muxer, which starts only once every present track's encoder has
 * reported its format. When both loops end, resources are released and the delegate gets the
 * result.
 */
package com.syletia.vimomodule.generator.converter

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import com.syletia.vimomodule.generator.MediaBufferPipeline
import com.syletia.vimomodule.renderer.IVLSimpleRenderer
import com.syletia.vimomodule.renderer.VLSimpleRendererImpl
import com.syletia.vimomodule.vl_media_framework.VLMediaUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.CGSize
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Owns the codecs, extractors, renderer and muxer for one conversion; inputPath, outputPath,
 * cachePath, targetSize and delegate are passed to IVLVideoConverter and used from there.
 */
class VLVideoConverterImpl(
    inputPath: String,
    outputPath: String,
    cachePath: String,
    targetSize: CGSize,
    delegate: IVLVideoConverter.Delegate?
) : IVLVideoConverter(inputPath, outputPath, cachePath, targetSize, delegate) {

    companion object {
        /**
         * Timeout in microseconds for every dequeue call and for each poll of muxerReadySema, so
         * the loops wait only briefly and recheck cancellation and errors between waits.
         */
        private const val TIME_OUT_US = 100L
        /**
         * Lower bound for the audio encoder's KEY_MAX_INPUT_SIZE: 512 * 1024 = 524288 bytes.
         */
        private const val DEF_AUDIO_BUF_MAX_SIZE = 512 * 1024
    }

    /**
     * State of one decode chain; eos becomes true once feedDecoderInput has queued the
     * end-of-stream input buffer, and outputFormat is filled in by confirmDecoderAndMediaFormat.
     */
    class DecoderModule {
        var dec: MediaCodec? = null
        var trackFormat: MediaFormat? = null
        var outputFormat: MediaFormat? = null
        var extractor: MediaExtractor? = null
        var eos: Boolean = false

        constructor(dec: MediaCodec?, trackFormat: MediaFormat?, outputFormat: MediaFormat?, extractor: MediaExtractor?, eos: Boolean) {
            this.dec = dec
            this.trackFormat = trackFormat
            this.outputFormat = outputFormat
            this.extractor = extractor
            this.eos = eos
        }

    }

    /**
     * State of one encode chain; trackID is the muxer track index set in setupMediaMuxer (-1 until
     * then) and time is the presentation time in microseconds of the last sample written, which
     * reportProgress reads.
     */
    class EncoderModule {
        var enc: MediaCodec? = null
        var createFormat: MediaFormat? = null
        var outputFormat: MediaFormat? = null
        var trackID: Int = -1
        var time: Long = 0L

        constructor(enc: MediaCodec?, createFormat: MediaFormat?, outputFormat: MediaFormat?, trackID: Int, time: Long) {
            this.enc = enc
            this.createFormat = createFormat
            this.outputFormat = outputFormat
            this.trackID = trackID
            this.time = time
        }
    }

    /*
    components
     */

    private var renderer: IVLSimpleRenderer? = null
    /**
     * Input surface of the video encoder, created in prepareVideoEncoder; the renderer is set up
     * to draw into it, so it must exist before prepareRenderer runs.
     */
    private var videoSurface: Surface? = null
    /**
     * All renderer work runs on this thread; prepareThreadsAndHandlers must run before
     * prepareRenderer or reclaimResources, both of which use renderHandler.
     */
    private lateinit var renderThread: HandlerThread
    private lateinit var renderHandler: Handler

    /**
     * Both track flags start true and are replaced in prepare by the result of preparing each
     * chain; setupMediaMuxer, reportProgress, start and finishProcessing read them to decide which
     * tracks exist.
     */
    private var hasVideoTrack = true
    private var videoDec: DecoderModule = DecoderModule(null, null, null, null, false)
    private var videoEnc: EncoderModule = EncoderModule(null, null, null, -1, 0)

    private var hasAudioTrack = true
    private var audioDec: DecoderModule = DecoderModule(null, null, null, null, false)
    private var audioEnc: EncoderModule = EncoderModule(null, null, null, -1, 0)
    /**
     * Carries decoded audio from the decoder to the encoder inside startAudioProcessingLoop; an
     * entry with eos set marks end of stream.
     */
    private var audioPipeline: MediaBufferPipeline = MediaBufferPipeline(1)

    private var muxer: MediaMuxer? = null
    /**
     * Becomes true once setupMediaMuxer has added the tracks and started the muxer;
     * reclaimResources calls stop only in that case.
     */
    private var muxerReady: Boolean = false
    /**
     * Starts with no permits, so a writer that finds the muxer not ready blocks until
     * setupMediaMuxer releases permits.
     */
    private val muxerReadySema = Semaphore(0)
    /**
     * One permit: the video loop takes it before posting a draw and the draw block gives it back,
     * so at most one draw is pending on the render thread at a time.
     */
    private val renderSema = Semaphore(1)

    /*
    Internal states
     */

    private var videoDurationUS: Long = 0
    private var audioDurationUS: Long = 0
    /**
     * Written by cancel from the caller's thread and read by both loops; once true it stays true.
     */
    @Volatile
    private var cancelled: Boolean = false
    /**
     * Set by either loop or by confirmDecoderAndMediaFormat; one failure stops both loops, since
     * each checks it on every pass.
     */
    @Volatile
    private var hasError: Boolean = false
    private var allFinished: Boolean = false

    /*
    prepare video source MediaExtractor
     */
    private fun checkAndPrepareVideoSource(): Boolean {
        // Local result that hides the field of the same name; it stays false unless a video track
        // is found and its duration read.
        var hasVideoTrack = false
        try {

            // find video track in the input video
            videoDec.extractor = MediaExtractor()
            videoDec.extractor!!.setDataSource(inputPath)

            val videoTrackFormat = MediaUtil.getAndSelectVideoTrack(videoDec.extractor!!)
            if(videoTrackFormat == null) {
                // This video clip does not contain video track. Let the delegate know.
                videoDec.extractor?.release()
                delegate?.onReportError(this, "No video track in the video clip.")
            } else {
                videoDec.trackFormat = videoTrackFormat
                // Duration in microseconds, the video part of the denominator in reportProgress;
                // getLong throws if the format lacks it, which lands in the catch and yields
                // false.
                videoDurationUS = videoDec.trackFormat!!.getLong(MediaFormat.KEY_DURATION)
                hasVideoTrack = true
            }
        } catch (e: Exception) {
            // Any failure, including a bad path in setDataSource, ends with no extractor and a
            // false result.
            delegate?.onReportError(this, "Error while preparing video source extractor.")
            e.printStackTrace()
            videoDec.extractor?.release()
            videoDec.extractor = null
        }

        return hasVideoTrack
    }

    /*
    prepare audio source MediaExtractor
     */
    private fun checkAndPrepareAudioSource(): Boolean {
        var hasAudioTrack = false
        try {

            // find audio track in the input video
            audioDec.extractor = MediaExtractor()
            audioDec.extractor!!.setDataSource(inputPath)

            val audioTrackFormat = MediaUtil.getAndSelectAudioTrack(audioDec.extractor!!)
            // A missing audio track is not reported here, unlike a missing video track;
            // prepareAudioProcessingComponents reports it when this returns false.
            if(audioTrackFormat == null) {
                Log.d("choi", "video converter: no audio track")
                // This video clip does not contain audio track. Skip preparing audio.
                audioDec.extractor?.release()
                audioDec.extractor = null
            } else {
                audioDec.trackFormat = audioTrackFormat
                audioDurationUS = audioDec.trackFormat!!.getLong(MediaFormat.KEY_DURATION)
                hasAudioTrack = true
            }
        } catch (e: Exception) {
            // On failure the extractor is dropped and false is returned, which later turns audio
            // off.
            e.printStackTrace()
            audioDec.extractor?.release()
            audioDec.extractor = null
        }

        return hasAudioTrack
    }

    /*
    create video decoder that outputs to the renderer's input surface.
     */
    private fun prepareVideoDecoder(): Boolean {

        var decoderReady = false
        try {
            // create decoder according to the format of the input source media
            val decoder = VLMediaUtil.createRegularVideoDecoder(videoDec.trackFormat!!) ?: return false

            // set input surface for decoder
            videoDec.dec = decoder
            // The decoder renders into a surface taken from the renderer's input texture, so
            // prepareRenderer must have run first.
            decoder.configure(videoDec.trackFormat!!, renderer!!.inputSurfaceTexture.reSurface()!!, null, 0)
            decoder.start()

            decoderReady = true
        } catch (e: Exception) {
            e.printStackTrace()
            videoDec.dec?.release()
            videoDec.dec = null
        }

        return decoderReady
    }

    /*
    create audio decoder
     */
    private fun prepareAudioDecoder(): Boolean {
        var decoderReady = false
        try {
            // create decoder according to the format of the input source media
            val decoder = VLMediaUtil.createRegularAudioDecoder(audioDec.trackFormat!!) ?: return false
            audioDec.dec = decoder
            // No output surface: decoded PCM comes back in byte buffers that the audio loop reads.
            decoder.configure(audioDec.trackFormat!!, null, null, 0)
            decoder.start()

            decoderReady = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            audioDec.dec?.release()
            audioDec.dec = null
        }

        return decoderReady
    }

    /*
    decoder > (synchronous read-output loop) > format determined > MediaFormat
     */
    private fun confirmDecoderAndMediaFormat(module: DecoderModule): Boolean {
        // Rewinds so the probe starts at the first sync sample; the processing loops rewind and
        // flush again later, so samples used here are read a second time.
        module.extractor!!.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

        var decoderConfigured = false
        // Feeds input and drains output until the first non-empty, non-config output buffer
        // appears, by which point the decoder has produced real data and its output format is
        // known; probe output is discarded, never rendered.
        while (!decoderConfigured && !isCancelled() && !hasError) {
            try {
                // feed decoder input buffer
                val inputBufferIndex = module.dec!!.dequeueInputBuffer(TIME_OUT_US)
                if (inputBufferIndex >= 0) {
                    feedDecoderInput(module, inputBufferIndex)
                }

                // extract decoder output buffer
                val decoderBufferInfo = MediaCodec.BufferInfo()
                val outputBufferIndex: Int = module.dec!!.dequeueOutputBuffer(decoderBufferInfo, TIME_OUT_US)
                if (outputBufferIndex >= 0) {

                    // check if the output buffer is codec config flag
                    if (decoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Config buffers carry no media; continue skips the size test so they
                        // never count as the first output.
                        module.dec!!.releaseOutputBuffer(outputBufferIndex, false)
                        continue
                    }

                    // check if the output buffer is not empty
                    decoderConfigured = decoderBufferInfo.size > 0

                    // release decoder output buffer
                    module.dec!!.releaseOutputBuffer(outputBufferIndex, false)
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // This format is what createOutAudioFormat reads for the sample rate, so the
                    // audio encoder can only be built after the probe.
                    module.outputFormat = module.dec!!.outputFormat
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                hasError = true
                // Setting decoderConfigured ends the loop; hasError makes the result false and
                // also stops any other loop that reads the flag.
                decoderConfigured = true
            }
        }

        // Also false when the loop left through cancellation before any output arrived.
        return !hasError && decoderConfigured
    }

    /*
    create video encoder with configuration proper for given source media stream and
    a Surface for framebuffer.
     */
    private fun prepareVideoEncoder(): Boolean {
        var encoderReady = false
        try {
            // create format for output media.
            val outFormat = createOutVideoFormat(videoDec.trackFormat!!, targetSize)
                    ?: return false
            videoEnc.createFormat = outFormat

            // create simple video encoder and input surface for images
            val videoEncoder: MediaCodec = VLMediaUtil.createRegularEncoder(outFormat)
                    ?: return false
            videoEnc.enc = videoEncoder
            // Frames arrive only through the surface created next; MediaCodec requires
            // createInputSurface after configure and before start.
            videoEncoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            videoSurface = videoEncoder.createInputSurface()
            videoEncoder.start()
            encoderReady = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            videoEnc.enc?.release()
            videoEnc.enc = null
        }

        return encoderReady
    }

    /*
    create audio encoder with configuration proper for given source media stream and
    no associative Surface.
     */
    private fun prepareAudioEncoder(): Boolean {
        var encoderReady = false
        try {
            // create format for output media.
            val outputFormat = createOutAudioFormat(audioDec)
            audioEnc.createFormat = outputFormat

            // create simple audio encoder
            val encoder: MediaCodec? = VLMediaUtil.createRegularEncoder(outputFormat)
            encoder ?: return false
            audioEnc.enc = encoder
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()
            encoderReady = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            audioEnc.enc?.release()
            audioEnc.enc = null
        }

        return encoderReady
    }

    /**
     * Builds and sets up the renderer on the render thread, the same thread that later draws, and
     * blocks the caller on a local semaphore until setup has finished. It returns true in every
     * case.
     */
    private fun prepareRenderer(): Boolean {
        val sema = Semaphore(0)
        renderHandler.post {
            renderer = VLSimpleRendererImpl(targetSize)
            renderer!!.setup(videoSurface!!)
            sema.release()
        }

        sema.acquireUninterruptibly()

        return true
    }

    private fun prepareThreadsAndHandlers() {
        renderThread = HandlerThread("renderThread")
        renderThread.start()
        renderHandler = Handler(renderThread.looper)
    }

    /**
     * Order matters: the encoder provides the surface the renderer draws into, the renderer
     * provides the surface the decoder outputs to, and only then can the decoder be probed for its
     * output format.
     */
    private fun prepareVideoProcessingComponents(): Boolean {

        if (!checkAndPrepareVideoSource()) {
            delegate?.onReportError(this, "Failed to prepare video source.")
            return false
        }


        if (!prepareVideoEncoder()) {
            reclaimResources()
            delegate?.onReportError(this, "Cannot create video encoder.")
            return false
        }

        prepareRenderer()

        if (!prepareVideoDecoder()) {
            reclaimResources()
            delegate?.onReportError(this, "Cannot create video decoder.")
            return false
        }

        // A probe failure returns without reclaimResources here; prepare releases everything when
        // this returns false.
        if (!confirmDecoderAndMediaFormat(videoDec)) {
            delegate?.onReportError(this, "Cannot configure video decoder.")
            return false
        }

        return true
    }

    /**
     * Audio is decoded before its encoder is made, because createOutAudioFormat takes the sample
     * rate from the decoder output format filled in by the probe. A false result only drops the
     * audio track; prepare carries on with video alone.
     */
    private fun prepareAudioProcessingComponents(): Boolean {
        if (!checkAndPrepareAudioSource()) {
            delegate?.onReportError(this, "Cannot resolve audio track.")
            return false
        }

        if(!prepareAudioDecoder()) {
            delegate?.onReportError(this, "Cannot create audio decoder")
            return false
        }

        if(!confirmDecoderAndMediaFormat(audioDec)) {
            delegate?.onReportError(this, "Cannot configure audio decoder.")
            return false
        }

        if(!prepareAudioEncoder()) {
            delegate?.onReportError(this, "Cannot create audio encoder")
            return false
        }

        return true
    }

    /**
     * Stops the muxer only if it was started, since MediaMuxer.stop throws on an unstarted muxer,
     * and releases it in finally either way; an exception from either is printed and swallowed so
     * the codecs below are still released.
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        muxer = null

        // quitSafely lets draw blocks that were already posted run before the thread exits. The
        // renderer is released on its own thread after them, and join waits for both, so the
        // encoder's input surface outlives every draw.
        renderHandler.post { renderer?.release() }
        renderThread.quitSafely()
        renderThread.join()

        videoEnc.enc?.release()
        videoDec.dec?.release()
        videoDec.extractor?.release()

        audioEnc.enc?.release()
        audioDec.dec?.release()
        audioDec.extractor?.release()
    }

    /**
     * Moves one extractor sample into the given decoder input buffer at offset 0 with the sample's
     * own timestamp, then advances the extractor. If getInputBuffer gives null nothing is queued;
     * after end of stream has been queued once, later calls queue nothing and the dequeued index
     * stays with the caller.
     */
    private fun feedDecoderInput(module: DecoderModule, index: Int) {
        val inBuf: ByteBuffer = module.dec!!.getInputBuffer(index) ?: return

        // grab a media sample from extractor
        val sampleSize = module.extractor!!.readSampleData(inBuf, 0)
        val presentationTimeUs = module.extractor!!.sampleTime
        // End of stream is queued once the read yields no data. module.eos limits this to a
        // single EOS buffer per decoder.
        if (sampleSize <= 0) {
            if (!module.eos) {
                module.dec!!.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                module.eos = true
            }
        } else {
            module.dec!!.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, 0)
            module.extractor!!.advance()
        }
    }

    /**
     * Each pass moves at most one item through each stage: one sample into the decoder, one
     * decoded frame through the renderer into the encoder's surface, and one encoded buffer into
     * the muxer. The loop ends when the encoder's end-of-stream buffer is written, on
     * cancellation, or on any exception, which sets hasError.
     */
    private fun startVideoProcessingLoop() {
        // reset extractor and decoder MediaCodec
        videoDec.extractor!!.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        // flush discards whatever the probe left in the decoder so output restarts from the first
        // sample.
        videoDec.dec!!.flush()
        // End of stream queued during the confirm pass was flushed away, so it is queued again.
        videoDec.eos = false

        var eosDetected = false
        while (!eosDetected && !isCancelled() && !hasError) {
            try {
                // feed decoder input buffer
                val inputBufferIndex = videoDec.dec!!.dequeueInputBuffer(TIME_OUT_US)
                if (inputBufferIndex >= 0) {
                    feedDecoderInput(videoDec, inputBufferIndex)
                }

                // extract decoder output buffer
                val decoderBufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
                val outputBufferIndex: Int = videoDec.dec!!.dequeueOutputBuffer(decoderBufferInfo, TIME_OUT_US)
                if (outputBufferIndex >= 0) {

                    // check if the output buffer is codec config flag
                    if (decoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        videoDec.dec!!.releaseOutputBuffer(outputBufferIndex, false)
                    } else {
                        val needRender: Boolean = decoderBufferInfo.size > 0
                        // Passing true sends the frame to the renderer's input surface; empty
                        // buffers are released without rendering.
                        videoDec.dec!!.releaseOutputBuffer(outputBufferIndex, needRender)

                        if (needRender) {
                            // wait until exclusive access
                            renderSema.acquireUninterruptibly()

                            // wait for the decoded frame to arrive on the input texture
                            renderer!!.inputSurfaceTexture.awaitNewFrame()

                            // decoderBufferInfo is a new object on each pass, so the posted block
                            // reads this frame's timestamp even after the loop has moved on.
                            renderHandler.post {
                                renderer!!.drawTextureToSurface(
                                    renderer!!.inputSurfaceTexture,
                                    decoderBufferInfo.presentationTimeUs
                                )
                                renderSema.release()
                            }
                        }

                        if (decoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            // The encoder takes input from a surface, so end of stream is
                            // signalled on the encoder rather than queued as a buffer.
                            videoEnc.enc!!.signalEndOfInputStream()
                        }
                    }
                }

                // check if encoder output is valid
                val encBufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
                val encOutputBufferIndex: Int = videoEnc.enc!!.dequeueOutputBuffer(encBufferInfo, TIME_OUT_US)
                if (encOutputBufferIndex >= 0) {

                    // write encoded frame into the destination media
                    eosDetected = writeEncoderOutput(videoEnc, encOutputBufferIndex, encBufferInfo)

                    reportProgress()
                } else if (encOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    // store encoder MediaFormat
                    videoEnc.outputFormat = videoEnc.enc!!.outputFormat
                    // The video format alone may not be enough: setupMediaMuxer returns early
                    // until the audio encoder has also reported its format when audio is present.
                    setupMediaMuxer()
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                hasError = true
                eosDetected = true
            }
        }
    }

    /**
     * Synchronized because both loops call it when their encoder reports a format. It adds tracks
     * and starts the muxer once, and only after every present track has an output format; with
     * audio present, the call from whichever encoder reports first returns early and the second
     * does the work.
     */
    @Synchronized
    private fun setupMediaMuxer() {
        if (muxerReady) {
            return
        }

        if(hasVideoTrack && videoEnc.outputFormat == null) {
            return
        }
        if(hasAudioTrack && audioEnc.outputFormat == null) {
            return
        }

        if(hasVideoTrack) {
            videoEnc.trackID = muxer!!.addTrack(videoEnc.outputFormat!!)
        }
        if(hasAudioTrack) {
            audioEnc.trackID = muxer!!.addTrack(audioEnc.outputFormat!!)
        }

        muxer!!.start()
        muxerReady = true
        // Two permits, one for a writer waiting in each loop; after that, writers see muxerReady
        // true and skip the wait.
        muxerReadySema.release(2)
    }

    /**
     * Writes one encoded buffer to the muxer track of the given module and releases the buffer on
     * every path. It returns true when the buffer carries end of stream, and also when it stopped
     * waiting for the muxer because of cancellation or an error, so the caller's loop ends.
     */
    private fun writeEncoderOutput(module: EncoderModule, bufferIndex: Int, bufferInfo: MediaCodec.BufferInfo): Boolean {
        var eosDetected = false
        if (!muxerReady) {
            // if muxer is not ready yet, block until it is all set-up, or stop on cancel or error.
            while (!muxerReadySema.tryAcquire(TIME_OUT_US, TimeUnit.MICROSECONDS)) {
                if (isCancelled() || hasError) {
                    module.enc!!.releaseOutputBuffer(bufferIndex, false)
                    return true
                }
            }
        }

        val outputBuffer: ByteBuffer? = module.enc!!.getOutputBuffer(bufferIndex)
        if (outputBuffer != null) {
            // Codec config data reaches the muxer through the track format given to addTrack, so
            // it is not written as a sample.
            val skipSample = bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
            eosDetected = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0

            // encoder config flag, skip write
            if (bufferInfo.size > 0 && !skipSample) {
                muxer!!.writeSampleData(module.trackID, outputBuffer, bufferInfo)
                // Only written samples advance time, so progress follows what is actually in the
                // file.
                module.time = bufferInfo.presentationTimeUs
            }
        }
        module.enc!!.releaseOutputBuffer(bufferIndex, false)

        return eosDetected
    }

    /**
     * Bitrate is 0.15 bits per pixel per frame: for 1280x720 at 30 fps, 1280 * 720 * 30 * 0.15 =
     * 4147200 bits per second. Frame rate falls back to 30 when the source format lacks it; any
     * exception yields null.
     */
    private fun createOutVideoFormat(inputFormat: MediaFormat, targetSize: CGSize): MediaFormat? {
        try {
            val targetWidth = targetSize.width.toInt()
            val targetHeight = targetSize.height.toInt()
            val frameRate = if(inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else 30
            val outputFormat: MediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, targetWidth, targetHeight)
            // Surface color format because input comes from the encoder's input surface, not byte
            // buffers.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            outputFormat.setInteger(
                MediaFormat.KEY_FRAME_RATE,
                frameRate
            )
            outputFormat.setInteger(
                MediaFormat.KEY_BIT_RATE,
                (targetWidth * targetHeight * frameRate * 0.15f).toInt()
            )
            // One sync frame per second of output.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)

            return outputFormat
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Sample rate comes from the decoder's output format, so it is known only after the probe,
     * while channel count comes from the track format. The input size limit is the larger of the
     * track's value and 524288: a track reporting 8192 gets 524288.
     */
    private fun createOutAudioFormat(audioModule: DecoderModule): MediaFormat {
        val sampleRate = audioModule.outputFormat!!.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channelCount = audioModule.trackFormat!!.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val maxAudioBufSize = if(audioModule.trackFormat!!.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) max(audioModule.trackFormat!!.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), DEF_AUDIO_BUF_MAX_SIZE) else DEF_AUDIO_BUF_MAX_SIZE

        val mediaFormat: MediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        // set output audio bitrate to 160kbps.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 0x28000)
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxAudioBufSize)

        return mediaFormat
    }

    /**
     * Ratio of written time to total duration over present tracks. With audio, video at 5 s of 10
     * s and audio at 4 s of 10 s give (5000000 + 4000000) / 20000000 = 0.45; without audio, 1 is
     * added to both sides, leaving video time over video duration. Both loops call it after each
     * encoded buffer.
     */
    private fun reportProgress() {
        val prog: Float = (videoEnc.time + (if(hasAudioTrack) audioEnc.time else 1)).toFloat() / (videoDurationUS + (if(hasAudioTrack) audioDurationUS else 1))
        delegate?.onProgress(this, prog)
    }

    override fun cancel() {
        cancelled = true
    }

    /**
     * Asks the delegate only while not yet cancelled; a true answer is kept, so later calls return
     * true without asking. No delegate counts as not cancelled.
     */
    private fun isCancelled(): Boolean {
        if (!cancelled) {
            cancelled = delegate?.onCheckCancel(this) ?: false
        }
        return cancelled
    }

    /**
     * Video is required: its failure releases everything and returns false. Audio is optional: on
     * failure hasAudioTrack becomes false and conversion goes on video-only. The muxer writes to
     * cachePath, and finishProcessing later moves the file to outputPath.
     */
    override fun prepare(): Boolean {
        prepareThreadsAndHandlers()
        hasVideoTrack = prepareVideoProcessingComponents()
        if(!hasVideoTrack) {
            // destroy all video processing resources
            reclaimResources()
            return false
        }

        // audio processing part
        hasAudioTrack = prepareAudioProcessingComponents()

        // prepare muxer
        if (!createMediaMuxer(cachePath)) {
            reclaimResources()
            delegate?.onReportError(this, "Cannot create media muxer.")
            return false
        }

        videoProcessingFinished = false
        audioProcessingFinished = false
        return true
    }

    /**
     * Runs the loops as children of coroutineScope, which returns only after both have ended, so
     * finishProcessing sees every finish flag set. The outer launch returns at once; the result
     * reaches the caller only through the delegate.
     */
    override fun start() {
        CoroutineScope(Dispatchers.Default).launch {
            coroutineScope {
                if(hasVideoTrack) {
                    launch {
                        startVideoProcessingLoop()
                        videoProcessingFinished = true
                    }
                }
                if(hasAudioTrack) {
                    launch {
                        startAudioProcessingLoop()
                        audioProcessingFinished = true
                    }
                }
            }

            finishProcessing()
        }
    }

    private var videoProcessingFinished: Boolean = false
    private var audioProcessingFinished: Boolean = false

    /**
     * Releases everything first, which stops the muxer and so finalizes the file before it is
     * moved by the rename below.
     */
    private fun finishProcessing() {
        // check if both audio and video processing is completed
        if(hasAudioTrack && !audioProcessingFinished) {
            return
        }
        if(hasVideoTrack && !videoProcessingFinished) {
            return
        }

        reclaimResources()

        // check cancelled states
        if(isCancelled() || hasError) {
            // Cancellation wins over success: the temporary file stays at cachePath and is not
            // renamed.
            delegate?.onComplete(this, isCancelled(), hasError)
        } else {
            val destFile = File(cachePath)
            val targetFile = File(outputPath)
            val succRename: Boolean = destFile.renameTo(targetFile)
            if(!succRename) {
                delegate?.onReportError(this, "Cannot rename temporary file to output path.")
            }

            // A failed rename turns a finished conversion into an error result.
            hasError = !succRename

            delegate?.onComplete(this, false, hasError)
        }

        allFinished = true
    }

    /**
     * Each pass feeds one sample to the decoder, moves one decoded buffer into audioPipeline,
     * feeds the encoder from the pipeline head, and writes one encoded buffer. Decoder end of
     * stream becomes an extra pipeline entry marked eos, which makes the encoder receive an empty
     * end-of-stream input; the loop ends when the encoder's end-of-stream output is written.
     */
    private fun startAudioProcessingLoop() {
        // reset extractor and decoder MediaCodec
        audioDec.extractor!!.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        audioDec.dec!!.flush()
        // End of stream queued during the confirm pass was flushed away, so it is queued again.
        audioDec.eos = false

        var eosDetected = false
        var encoderInputEos = false
        while (!eosDetected && !isCancelled() && !hasError) {
            try {
                // feed decoder input buffer
                val inputBufferIndex = audioDec.dec!!.dequeueInputBuffer(TIME_OUT_US)
                if (inputBufferIndex >= 0) {
                    feedDecoderInput(audioDec, inputBufferIndex)
                }

                // extract decoder output buffer
                val decoderBufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
                val outputBufferIndex: Int = audioDec.dec!!.dequeueOutputBuffer(decoderBufferInfo, TIME_OUT_US)
                if (outputBufferIndex >= 0) {

                    // push buffer to pipeline
                    if(decoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        audioDec.dec!!.releaseOutputBuffer(outputBufferIndex, false)
                    } else {
                        val outputBuffer = audioDec.dec!!.getOutputBuffer(outputBufferIndex)
                        if(outputBuffer != null) {
                            audioPipeline.enqueue(MediaBufferPipeline.MediaData(outputBuffer, decoderBufferInfo, false, false))
                        }
                        if(decoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            // One-byte placeholder; for this entry only the eos marker is read,
                            // never its data.
                            audioPipeline.enqueue(MediaBufferPipeline.MediaData(ByteBuffer.allocate(1), decoderBufferInfo, true, false))
                        }
                        audioDec.dec!!.releaseOutputBuffer(outputBufferIndex, false)
                    }
                }

                // get from pipeline and feed to encoder
                if(!encoderInputEos && audioPipeline.isNotEmpty()) {
                    val availableInputIdx = audioEnc.enc!!.dequeueInputBuffer(TIME_OUT_US)
                    if(availableInputIdx >= 0) {
                        val encInputBuf = audioEnc.enc!!.getInputBuffer(availableInputIdx)
                        if(encInputBuf != null) {
                            if(audioPipeline.peek()!!.eos) {
                                // just pass end-of-stream flag
                                audioEnc.enc!!.queueInputBuffer(availableInputIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                encoderInputEos = true
                            } else {
                                // consumeTo fills the encoder buffer from the pipeline head and
                                // gives back the size, time and flags to queue with it.
                                val mediaData = audioPipeline.consumeTo(encInputBuf)
                                audioEnc.enc!!.queueInputBuffer(availableInputIdx, 0, mediaData.size, mediaData.presentTime, mediaData.flags)
                                // A data entry can itself carry the end-of-stream flag, which also
                                // ends feeding.
                                encoderInputEos = mediaData.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                            }
                        }
                    }
                }

                // check encoder output
                val encOutInfo = MediaCodec.BufferInfo()
                val availableOutputIdx = audioEnc.enc!!.dequeueOutputBuffer(encOutInfo, TIME_OUT_US)
                if(availableOutputIdx >= 0) {
                    eosDetected = writeEncoderOutput(audioEnc, availableOutputIdx, encOutInfo)

                    reportProgress()
                } else if (availableOutputIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    // store encoder MediaFormat
                    audioEnc.outputFormat = audioEnc.enc!!.outputFormat
                    // Same muxer start rule as in the video loop.
                    setupMediaMuxer()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                hasError = true
                eosDetected = true
            }
        }
    }

    /**
     * Called with cachePath, so output goes to the temporary path first. The muxer is not started
     * here; setupMediaMuxer starts it once tracks are added.
     */
    private fun createMediaMuxer(outputPath: String): Boolean {
        var succMuxerCreate = false
        try {
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            succMuxerCreate = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            muxer?.release()
            muxer = null
        }

        return succMuxerCreate
    }
}
