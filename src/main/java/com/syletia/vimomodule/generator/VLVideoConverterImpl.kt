/*
 * Transcodes a video file to the target size, re-encoding its audio to AAC and writing both into
 * one MPEG-4 file. prepare() opens separate extractors for the video and audio tracks and builds
 * the codecs, a renderer and a muxer that writes to cachePath. start() launches one worker thread
 * per track. The video path runs decoder, renderer surface texture, a draw on the render thread,
 * the encoder input surface, and then the muxer. The audio path runs decoder, a queue of copied
 * buffers, the encoder, and then the muxer. The muxer starts only once both encoder formats are
 * known. Each loop calls checkComplete on exit, and it tears everything down once, then renames
 * the cache file to outputPath on success.
 */
package com.syletia.vimomodule.generator

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.syletia.vimomodule.renderer.IVLSimpleRenderer
import com.syletia.vimomodule.renderer.VLSimpleRendererImpl
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimomodule.generator.converter.IVLVideoConverter
import com.syletia.vimoutil.util.CGSize
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class VLVideoConverterImpl(
    inputPath2: String,
    outputPath2: String,
    cachePath2: String,
    targetSize: CGSize,
    delegate2: IVLVideoConverter.Delegate?
) : IVLVideoConverter(inputPath2, outputPath2, cachePath2, targetSize, delegate2) {

    /**
     * Decoder state for one track: the codec, the extractor's track format used to build both
     * decoder and encoder, and eos, set once end-of-stream has been queued into the codec.
     */
    class DecoderModule(
        var dec: MediaCodec?,
        var format: MediaFormat?,
        var extractor: MediaExtractor?,
        var eos: Boolean
    )

    /**
     * Encoder state for one track: format is filled from INFO_OUTPUT_FORMAT_CHANGED, trackID stays
     * -1 until setupMediaMuxer adds the track, and time holds the presentation time of the last
     * written sample, read by reportProgress.
     */
    class EncoderModule(
        var enc: MediaCodec?,
        var format: MediaFormat?,
        var trackID: Int,
        var time: Long
    )

    /**
     * A decoded audio chunk copied out of the decoder so the decoder buffer can be released at
     * once; eos marks a sentinel entry with no data.
     */
    class AudioData(
        val buffer: ByteBuffer,
        val info: MediaCodec.BufferInfo,
        val eos: Boolean
    )

    /**
     * The renderer is created, drawn with and released only by runnables posted to this thread.
     */
    private lateinit var renderThread: HandlerThread
    private lateinit var renderHandler: Handler
    private var renderer: IVLSimpleRenderer? = null
    /**
     * Input surface created by the video encoder; the renderer is set up to draw onto it.
     */
    private var videoSurface: Surface? = null

    private var videoDec = DecoderModule(null, null, null, false)
    private var videoEnc = EncoderModule(null, null, -1, 0)
    private var videoComplete = false
    private var videoDurationUS: Long = 0
    /**
     * Written by either worker loop and read by both, so an error in one track also stops the
     * other.
     */
    @Volatile private var hasError = false
    /**
     * Set by cancel() or latched by isCancelled() once the delegate reports a cancel.
     */
    @Volatile private var cancelled = false
    /**
     * Both worker threads call checkComplete, so this keeps teardown and onComplete from running
     * twice.
     */
    private var allFinished = false
    @Volatile private var muxerReady = false
    private var muxer: MediaMuxer? = null

    /**
     * Cleared by prepare when the input has no audio track; then no audio loop runs and the muxer
     * waits only for the video format.
     */
    private var hasAudioTrack = true
    private var audioDec = DecoderModule(null, null, null, false)
    private var audioEnc = EncoderModule(null, null, -1, 0)
    private var audioComplete = false
    /**
     * A plain LinkedList, touched only by the audio thread inside synchronized(audioDec).
     */
    private var audioBufferQueue: Queue<AudioData> = LinkedList<AudioData>()
    private var audioDurationUS: Long = 0

    /**
     * Starts with no permits; setupMediaMuxer releases one per track so a writer blocked in
     * writeEncoderOutput can go on.
     */
    private val muxerReadySema = Semaphore(0)
    // one render token: the decoder waits until the previous frame has been drawn on the render thread
    private val renderSema = Semaphore(1)

    /**
     * Synchronized on this instance so the two threads cannot run teardown at the same time.
     */
    @Synchronized
    private fun checkComplete() {
        if (allFinished) return
        // Goes on only when cancelled, failed, or when video is complete and audio is either
        // absent or complete; for example, if video finishes first while audio still runs, this
        // returns and the audio thread's later call finishes the job.
        if (!(isCancelled() || hasError || (!(hasAudioTrack && !audioComplete) && videoComplete)))
            return

        // acquire decoder locks to avoid releasing decoders while an encoding loop uses them
        synchronized(videoDec) {
            synchronized(audioDec) {
                reclaimResources()
            }
        }

        // The muxer has been released inside reclaimResources, so the file at cachePath is final
        // before it is renamed.
        if (!isCancelled() && !hasError) {
            // move the temporary file to the output path
            val renameSucceed = File(cachePath).renameTo(File(outputPath))
            if (!renameSucceed)
                delegate?.onReportError(this, "Cannot rename temporary file to output path.")
            // On success cancelled is false and error is true only when the rename failed.
            delegate?.onComplete(this, false, !renameSucceed)

        } else delegate?.onComplete(this, isCancelled(), hasError)

        allFinished = true
    }

    /**
     * On failure the half-built codec is released and the field nulled, so reclaimResources skips
     * it; the caller sees false.
     */
    private fun createAudioDecoder(inputFormat: MediaFormat): Boolean {
        var ret = true
        try {
            audioDec.dec = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME))
            audioDec.dec!!.configure(inputFormat, null, null, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            audioDec.dec?.release()
            audioDec.dec = null
            ret = false
        }
        return ret
    }

    private fun createAudioEncoder(audioOutFormat: MediaFormat): Boolean {
        var ret = true
        try {
            audioEnc.enc = MediaCodec.createEncoderByType(audioOutFormat.getString(MediaFormat.KEY_MIME))
            audioEnc.enc!!.configure(audioOutFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        } catch (e: Exception) {
            e.printStackTrace()
            audioEnc.enc?.release()
            audioEnc.enc = null
            ret = false
        }
        return ret
    }

    /**
     * Called with cachePath, so output lands in the temporary file until checkComplete renames it.
     */
    private fun createMediaMuxer(outputPath: String): Boolean {
        var ret = true
        try {
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: Exception) {
            e.printStackTrace()
            muxer?.release()
            muxer = null
            ret = false
        }
        return ret
    }

    /**
     * Keeps the input sample rate and channel count and changes only the codec to AAC, at 16 *
     * 10240 = 163840 bits per second.
     */
    private fun createOutAudioFormat(inputFormat: MediaFormat): MediaFormat {
        val sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val audioOutFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        audioOutFormat.setInteger(MediaFormat.KEY_BIT_RATE, 16 * 10240)
        return audioOutFormat
    }

    /**
     * Keeps the input MIME type, so the encoder uses the same codec type as the source at the
     * target size; any exception yields null, which prepareVideoEncoder treats as failure.
     */
    private fun createOutVideoFormat(inputFormat: MediaFormat, targetSize: CGSize): MediaFormat? {
        var ret: MediaFormat? = null
        try {
            val mime = inputFormat.getString(MediaFormat.KEY_MIME)
            val width = targetSize.width.toInt()
            val height = targetSize.height.toInt()
            // Falls back to 30 fps when the track format has no frame rate.
            val frameRate = if (inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE))
                                inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else 30

            ret = MediaFormat.createVideoFormat(mime, width, height)
            // Surface color format is needed because frames reach the encoder through its input
            // surface, not byte buffers.
            ret.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            )
            ret.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            // Bit rate is pixels × fps × 0.17; for example 1280 × 720 × 30 × 0.17 gives about
            // 4,700,160 bits per second.
            ret.setInteger(MediaFormat.KEY_BIT_RATE, (width * height * frameRate * 0.17f).toInt())
            // One key frame per second.
            ret.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        } catch (e: Exception) {
            e.printStackTrace()
            ret = null
        }
        return ret
    }

    /**
     * Configured with the renderer's surface, so decoded frames go to that surface texture instead
     * of output byte buffers.
     */
    private fun createVideoDecoder(inputFormat: MediaFormat, outSurface: Surface): Boolean {
        var ret = true
        try {
            videoDec.dec = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME))
            videoDec.dec!!.configure(inputFormat, outSurface, null, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            videoDec.dec?.release()
            videoDec.dec = null
            ret = false
        }
        return ret
    }

    private fun createVideoEncoder(videoOutFormat: MediaFormat): Boolean {
        var ret = true
        try {
            videoEnc.enc = MediaCodec.createEncoderByType(videoOutFormat.getString(MediaFormat.KEY_MIME))
            videoEnc.enc!!.configure(videoOutFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        } catch (e: Exception) {
            e.printStackTrace()
            videoEnc.enc?.release()
            videoEnc.enc = null
            ret = false
        }

        return ret
    }
    
    /**
     * Moves one extractor sample into the codec input buffer at index, which must come from
     * dequeueInputBuffer.
     */
    private fun feedDecoderInput(module: DecoderModule, index: Int) {
        val inBuffer = module.dec!!.getInputBuffer(index)
        if (inBuffer == null) return

        val sampleSize = module.extractor!!.readSampleData(inBuffer, 0)
        val sampleTS = module.extractor!!.sampleTime

        // End of stream is queued when the sample is empty. The eos flag keeps it from being
        // queued twice.
        if (sampleSize <= 0) {
            if (!module.eos) {
                module.dec!!.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                module.eos = true
            }
        } else {
            // The extractor's sample time becomes the buffer's presentation time, and advance
            // moves to the next sample for the following call.
            module.dec!!.queueInputBuffer(index, 0, sampleSize, sampleTS, 0)
            module.extractor!!.advance()
        }
    }

    /**
     * Polls the delegate only until it first reports true; after that the result stays true
     * without further calls.
     */
    private fun isCancelled(): Boolean {
        if (!cancelled) cancelled = delegate?.onCheckCancel(this) ?: false
        return cancelled
    }

    /**
     * Only valid when prepare found an audio track, since it dereferences audioDec.format.
     */
    private fun prepareAudioDecoder(): Boolean {
        val inputFormat = audioDec.format!!
        return createAudioDecoder(inputFormat)
    }

    private fun prepareAudioEncoder(): Boolean {
        val inputFormat = audioDec.format!!
        val audioOutFormat = createOutAudioFormat(inputFormat)
        return createAudioEncoder(audioOutFormat)
    }

    /**
     * Builds and sets up the renderer on the render thread and blocks the caller until that is
     * done. videoSurface must already exist, so prepareVideoEncoder has to run first. Always
     * returns true.
     */
    private fun prepareRenderer(): Boolean {
        val latch = Semaphore(0)
        renderHandler.post(object : Runnable {
            override fun run() {
                renderer = VLSimpleRendererImpl(targetSize)
                renderer!!.setup(videoSurface!!)
                latch.release()
            }
        })
        latch.acquireUninterruptibly()
        return true
    }

    private fun prepareThreadsAndHandlers() {
        renderThread = HandlerThread("renderThread")
        renderThread.start()
        renderHandler = Handler(renderThread.looper)
    }

    /**
     * Depends on prepareRenderer having run, because the decoder's output surface comes from the
     * renderer.
     */
    private fun prepareVideoDecoder(): Boolean {
        val inputFormat = videoDec.format!!
        val outSurface = renderer!!.getInputSurfaceTexture().reSurface()!!
        return createVideoDecoder(inputFormat, outSurface)
    }

    /**
     * The encoder's output format is derived from the video decoder's input format. The input
     * surface is created after configure and before start, as MediaCodec requires.
     */
    private fun prepareVideoEncoder(): Boolean {
        val inputFormat = videoDec.format!!
        val videoOutFormat = createOutVideoFormat(inputFormat, targetSize)
        var ret = false
        if (videoOutFormat != null) {
            ret = createVideoEncoder(videoOutFormat)
            if (ret) videoSurface = videoEnc.enc!!.createInputSurface()
        }
        return ret
    }

    /**
     * Also called from prepare's failure paths, where some codecs may still be null. The render
     * thread is drained and joined before the video encoder is released, because the renderer
     * draws onto that encoder's surface.
     */
    private fun reclaimResources() {
        muxer?.release()

        // quitSafely lets draws already posted to the render thread run before the looper stops,
        // and join waits for them, so the encoder's input surface outlives every draw.
        renderHandler.post(object : Runnable {
            override fun run() {
                if (renderer != null) renderer!!.release()
            }
        })
        renderThread.quitSafely()
        renderThread.join()

        if (videoEnc.enc != null) videoEnc.enc!!.release()
        if (videoDec.dec != null) videoDec.dec!!.release()
        if (videoDec.extractor != null) videoDec.extractor!!.release()

        if (audioEnc.enc != null) audioEnc.enc!!.release()
        if (audioDec.dec != null) audioDec.dec!!.release()
        if (audioDec.extractor != null) audioDec.extractor!!.release()
    }

    /**
     * Progress is the sum of encoded timestamps over the sum of durations. For example, video at 5
     * s and audio at 4 s of 10 s each gives 9 / 20 = 0.45. Without audio, 1 is added to both sides
     * instead.
     */
    private fun reportProgress() {
        val encTS = videoEnc.time + if (hasAudioTrack) audioEnc.time else 1
        val durationUS = videoDurationUS + if (hasAudioTrack) audioDurationUS else 1
        val progress = encTS.toFloat() / durationUS
        delegate?.onProgress(this, progress)
    }
    
    // start muxer after both video and audio encoder have generated their formats
    private fun setupMediaMuxer() {
        // Both worker threads call this when their format arrives, so the lock makes track adding
        // and start() happen once.
        synchronized(muxerReadySema) {
            if (muxerReady) return
            if (videoEnc.format == null) return
            if ((hasAudioTrack && audioEnc.format == null)) return

            // Video is always added first; trackIDs are what writeEncoderOutput passes to
            // writeSampleData.
            videoEnc.trackID = muxer!!.addTrack(videoEnc.format!!)
            if (hasAudioTrack) audioEnc.trackID = muxer!!.addTrack(audioEnc.format!!)
            muxer!!.start()
            muxerReady = true
            // Two permits are released, one for each writer that may be waiting; later writers
            // skip the semaphore because muxerReady is true.
            muxerReadySema.release(2)
        }
    }
    
    /**
     * Runs on a new thread. Each pass moves at most one decoder input, one decoder output into the
     * queue, one queued chunk into the encoder and one encoder output to the muxer, all with short
     * timeouts, so the loop polls.
     */
    private fun startAudioEncodingLoop() {
        Thread(object : Runnable {
            override fun run() {
                audioEnc.enc!!.start()
                audioDec.dec!!.start()
                audioComplete = false
                while (!(audioComplete || isCancelled() || hasError)) {
                    // Held for the whole pass so checkComplete cannot release these codecs while
                    // they are in use.
                    synchronized(audioDec) {
                        try {
                            val curTimeoutUS = TIME_OUT_US
                            // feed input to decoder
                            val decInIndex = audioDec.dec!!.dequeueInputBuffer(curTimeoutUS)
                            if (decInIndex >= 0) feedDecoderInput(audioDec, decInIndex)
                            // retrieve audio decoder output, transfer it to buffer queue
                            val decOutInfo = MediaCodec.BufferInfo()
                            val decOutIndex = audioDec.dec!!.dequeueOutputBuffer(
                                decOutInfo,
                                curTimeoutUS
                            )
                            if (decOutIndex >= 0) {
                                // Codec config data from the decoder is not audio, so it is
                                // returned without queuing.
                                if ((decOutInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    audioDec.dec!!.releaseOutputBuffer(decOutIndex, false)
                                } else {
                                    val outputBuffer =
                                        audioDec.dec!!.getOutputBuffer(decOutIndex)
                                    if (outputBuffer != null) {
                                        // Copied into a buffer of decOutInfo.size because the
                                        // decoder buffer is handed back right after, and rewound
                                        // so the encoder copy reads from the start.
                                        val bufferCopy =
                                            ByteBuffer.allocate(decOutInfo.size)
                                        bufferCopy.put(outputBuffer)
                                        bufferCopy.position(0)
                                        val infoCopy = MediaCodec.BufferInfo()
                                        infoCopy.set(
                                            decOutInfo.offset,
                                            decOutInfo.size,
                                            decOutInfo.presentationTimeUs,
                                            decOutInfo.flags
                                        )
                                        // The copied info keeps the decoder flags, so an
                                        // end-of-stream flag travels with the last data chunk.
                                        audioBufferQueue.add(AudioData(bufferCopy, infoCopy, false))
                                    }
                                    if ((decOutInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                                        // The sentinel makes sure the encoder gets end-of-stream
                                        // even if the final decoder buffer carried no data.
                                        audioBufferQueue.add(AudioData(ByteBuffer.allocate(1), MediaCodec.BufferInfo(), true))
                                    audioDec.dec!!.releaseOutputBuffer(decOutIndex, false)
                                }
                            }
                            // feed audio buffer queue to encoder input
                            if (!audioBufferQueue.isEmpty()) {
                                // If no encoder input buffer is free, the chunk stays queued for a
                                // later pass.
                                val encInIndex = audioEnc.enc!!.dequeueInputBuffer(TIME_OUT_US)
                                if (encInIndex >= 0) {
                                    val encInHead = audioEnc.enc!!.getInputBuffer(encInIndex)
                                    val encInPacket = audioBufferQueue.poll()
                                    if (encInHead != null) {
                                        if (encInPacket.eos)
                                            audioEnc.enc!!.queueInputBuffer(encInIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                        else {
                                            // Copies the chunk into the encoder buffer from
                                            // position 0 and rewinds it; the queued size comes
                                            // from the chunk's info.
                                            encInHead.position(0)
                                            encInHead.put(encInPacket.buffer)
                                            encInHead.position(0)
                                            audioEnc.enc!!.queueInputBuffer(encInIndex, 0, encInPacket.info.size,
                                                encInPacket.info.presentationTimeUs, encInPacket.info.flags)
                                        }
                                        // Once the packet being queued carries the decoder's
                                        // end-of-stream flag, nothing more is queued.
                                        if ((encInPacket.info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                            // Clearing the queue drops the sentinel that follows a
                                            // data chunk already flagged end-of-stream, so
                                            // end-of-stream reaches the encoder once.
                                            audioBufferQueue.clear()
                                        }
                                    }
                                }
                            }
                            // write output buffer to muxer
                            val encOutInfo = MediaCodec.BufferInfo()
                            val encOutIndex = audioEnc.enc!!.dequeueOutputBuffer(encOutInfo,
                                TIME_OUT_US)
                            if (encOutIndex >= 0) {
                                // audioComplete turns true only when the encoder emits its
                                // end-of-stream buffer.
                                audioComplete = writeEncoderOutput(audioEnc, encOutIndex, encOutInfo)
                                reportProgress()
                            } else if (encOutIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                if (encOutIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    // The encoder reports its output format before its first
                                    // encoded buffer; the muxer starts once the video format has
                                    // also arrived.
                                    audioEnc.format = audioEnc.enc!!.outputFormat
                                    setupMediaMuxer()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            hasError = true
                        }
                    }
                }
                // Called after the loop, outside the lock, so teardown can take both module locks.
                checkComplete()
            }
        }).start()
    }
    
    /**
     * Same polling structure as the audio loop, but decoded frames go through the renderer into
     * the encoder's input surface instead of through a queue.
     */
    private fun startVideoEncodingLoop() {
        Thread(object : Runnable {
            override fun run() {
                videoEnc.enc!!.start()
                videoDec.dec!!.start()
                videoComplete = false
                while (!(videoComplete || isCancelled() || hasError)) {
                    synchronized(videoDec) {
                        try {
                            val curTimeout = TIME_OUT_US
                            // feed input to decoder
                            val decInputIndex = videoDec.dec!!.dequeueInputBuffer(curTimeout)
                            if (decInputIndex >= 0) {
                                feedDecoderInput(videoDec, decInputIndex)
                            }
                            // retrieve decoder output to renderer
                            val info = MediaCodec.BufferInfo()
                            val decOutputIndex = videoDec.dec!!.dequeueOutputBuffer(info, curTimeout)
                            if (decOutputIndex >= 0) {
                                if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    videoDec.dec!!.releaseOutputBuffer(decOutputIndex, false)
                                } else {
                                    // Frames with data are released with render set to true, which
                                    // sends them to the renderer's surface texture.
                                    val render = info.size > 0
                                    videoDec.dec!!.releaseOutputBuffer(decOutputIndex, render)
                                    if (render) {
                                        // The token is returned only by the posted draw, so the
                                        // video thread waits for the previous draw before it posts
                                        // the next, and at most one draw is in flight.
                                        renderSema.acquireUninterruptibly()  // acquire render token
                                        renderer!!.getInputSurfaceTexture().awaitNewFrame()
                                        renderHandler.post(object : Runnable {
                                            override fun run() {
                                                // info is a new object on each pass, so the posted
                                                // draw reads this frame's timestamp even after the
                                                // loop moves on.
                                                renderer!!.drawTextureToSurface(renderer!!.getInputSurfaceTexture(), info.presentationTimeUs)
                                                renderSema.release()  // return render token
                                            }
                                        })
                                    }
                                    // signal encoder we are finished
                                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        // A surface-input encoder has no input buffers to flag, so
                                        // end of input is signalled through this call.
                                        videoEnc.enc!!.signalEndOfInputStream()
                                    }
                                }
                            }
                            // retrieve encoder output to muxer
                            val encInfo = MediaCodec.BufferInfo()
                            val encIndex = videoEnc.enc!!.dequeueOutputBuffer(
                                encInfo,
                                TIME_OUT_US
                            )
                            if (encIndex >= 0) {
                                // videoComplete turns true only when the encoder emits its
                                // end-of-stream buffer.
                                videoComplete = writeEncoderOutput(videoEnc, encIndex, encInfo)
                                reportProgress()
                            } else if (encIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    videoEnc.format = videoEnc.enc!!.outputFormat
                                    setupMediaMuxer()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            hasError = true
                        }
                    }
                }
                checkComplete()
            }
        }).start()
    }

    /**
     * Writes one encoder output buffer to the muxer and always releases it. Returns true only when
     * that buffer carries end-of-stream.
     */
    private fun writeEncoderOutput(module: EncoderModule, index: Int, info: MediaCodec.BufferInfo): Boolean {
        // The muxer cannot accept samples before start(), which needs both track formats. The
        // first track to produce output waits here until the other track's format arrives, or
        // until an error or cancellation. The muxerReady check skips the semaphore once started.
        while (!muxerReady && !muxerReadySema.tryAcquire(TIME_OUT_US, TimeUnit.MICROSECONDS)) {
            if (hasError || isCancelled()) {
                // The buffer is dropped unwritten and false is returned; the caller's loop then
                // exits on the same error or cancel check.
                module.enc!!.releaseOutputBuffer(index, false)
                return false
            }
        }

        val encodedData = module.enc!!.getOutputBuffer(index)
        var eos = false
        if (encodedData != null) {
            if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                eos = true
            }
            if (info.size > 0) {
                // codec config buffers are not written; the muxer gets them from the output format
                if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    // The sample is written and time is updated only for real samples, so codec
                    // config buffers and empty end-of-stream buffers do not move progress.
                    muxer!!.writeSampleData(module.trackID, encodedData, info)
                    module.time = info.presentationTimeUs
                }
            }
        }
        module.enc!!.releaseOutputBuffer(index, false)
        return eos
    }

    /**
     * Only sets the flag. Each loop notices it at its next check, and teardown runs on a worker
     * thread in checkComplete.
     */
    override fun cancel() {
        cancelled = true
    }

    @Throws(IOException::class)
    override fun prepare(): Boolean {
        prepareThreadsAndHandlers()

        videoDec.extractor = MediaExtractor()
        try {
            videoDec.extractor!!.setDataSource(inputPath)
        } catch (e: Exception) {
            renderThread.quitSafely()
            throw e
        }
        val videoIndex = MediaUtil.getAndSelectVideoTrackIndex(videoDec.extractor!!)
        // A negative index means the file has no video track, and the conversion is refused.
        if (videoIndex < 0) {
            if (videoDec.extractor != null) videoDec.extractor!!.release()
            renderThread.quitSafely()
            delegate?.onReportError(this, "No video track in the video clip.")
            return false
        }
        videoDec.format = videoDec.extractor!!.getTrackFormat(videoIndex)
        videoDurationUS = videoDec.format!!.getLong(MediaFormat.KEY_DURATION)

        // A second extractor on the same file lets the audio thread read samples independently of
        // the video thread's extractor.
        audioDec.extractor = MediaExtractor()
        audioDec.extractor!!.setDataSource(inputPath)
        val audioIndex = MediaUtil.getAndSelectAudioTrackIndex(audioDec.extractor!!)
        // Without an audio track the output is video-only, and reportProgress uses its +1 terms
        // instead of audio values.
        if (audioIndex < 0) {
            if (audioDec.extractor != null) audioDec.extractor!!.release()
            hasAudioTrack = false
        } else {
            audioDec.format = audioDec.extractor!!.getTrackFormat(audioIndex)
            audioDurationUS = audioDec.format!!.getLong(MediaFormat.KEY_DURATION)
            hasAudioTrack = true
        }
        
        if (!prepareVideoEncoder()) {
            reclaimResources()
            delegate?.onReportError(this, "Cannot create video encoder")
            return false
        }
        prepareRenderer()
        if (!prepareVideoDecoder()) {
            reclaimResources()
            delegate?.onReportError(this, "Cannot create video decoder")
            return false
        }
        if (hasAudioTrack) {
            if (!prepareAudioEncoder()) {
                reclaimResources()
                delegate?.onReportError(this, "Cannot create audio encoder")
                return false
            }
            if (!prepareAudioDecoder()) {
                reclaimResources()
                delegate?.onReportError(this, "Cannot create audio decoder")
                return false
            }
        }

        // Created last, so a codec failure never leaves an empty file at cachePath.
        if (!createMediaMuxer(cachePath)) {
            reclaimResources()
            delegate?.onReportError(this, "Cannot create media muxer")
            return false
        }

        return true
    }

    /**
     * Must follow a successful prepare(). Returns at once; the result arrives through the
     * delegate's onComplete.
     */
    override fun start() {
        startVideoEncodingLoop()
        if (hasAudioTrack) startAudioEncodingLoop()
    }

    companion object {
        /**
         * Every dequeue and semaphore wait uses this 100 µs timeout, so loops return often to
         * recheck cancel and error.
         */
        private const val TIME_OUT_US: Long = 100L
    }
}
