/*
 * Extracts one still frame from a video file at a target time and stores it as a bitmap. prepare()
 * opens an extractor on the video track and builds an AVC encoder whose input surface is the
 * target of a renderer. That renderer is created on a dedicated handler thread. prepare() then
 * configures a decoder to output onto the renderer's input surface texture and runs a trial decode
 * to confirm frames arrive. generateBitmap() seeks to the sync sample before the target, decodes
 * and renders until the target time is reached, and then has the render thread draw the frame into
 * bitmap. Work posted to the render thread is awaited on a semaphore, and release() and failed
 * preparation both end in reclaimResources().
 */
package com.syletia.vimomodule.generator.stillcut

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import com.syletia.vimomodule.renderer.IVLSimpleRenderer
import com.syletia.vimomodule.renderer.VLSimpleRendererImpl
import com.syletia.vimomodule.vl_media_framework.VLMediaUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.CGSize

import java.util.concurrent.Semaphore

class VLVideoStillCutGenerator(
    path: String,
    timeUs: Long,
    delegate: VLStillCutGenerator.Delegate?
): VLStillCutGenerator(path, timeUs, delegate) {

    /**
     * Only ever set to true in this class, so after one codec exception every later decode loop of
     * this instance exits at once.
     */
    private var hasError: Boolean = false
    /**
     * Holds the result of the last preparation; while false, generateBitmap returns without
     * touching bitmap.
     */
    private var hasVideoTrack: Boolean = true

    /**
     * Assigned in prepare(); reclaimResources calls quitSafely on it, so release() requires
     * prepare() to have run first.
     */
    private lateinit var renderThread: HandlerThread
    private lateinit var renderHandler: Handler
    private var renderer: IVLSimpleRenderer? = null
    /**
     * Encoder input surface that the renderer draws into.
     */
    private var videoSurface: Surface? = null
    private var videoDurationUS: Long = 0L
    /**
     * Display size after rotation, so width and height are swapped for 90 and 270 degree sources.
     */
    private var videoSize: CGSize? = null

    /**
     * The eos flag records that an end-of-stream input buffer was already queued, so it is queued
     * only once per decode pass.
     */
    class DecoderModule(
        var dec: MediaCodec?,
        var trackFormat: MediaFormat?,
        var outputFormat: MediaFormat?,
        var extractor: MediaExtractor?,
        var eos: Boolean
    ) {}

    class EncoderModule(
        var enc: MediaCodec?,
        var createFormat: MediaFormat?,
        var outputFormat: MediaFormat?,
        var trackID: Int,
        var time: Long
    ) {}

    companion object {
        /**
         * Dequeue timeout in microseconds, so each loop pass polls the codec rather than blocking.
         */
        private const val TIME_OUT_US: Long = 100L
    }

    private var videoDec = DecoderModule(
        null,
        null,
        null,
        null,
        false
    )
    private var videoEnc = EncoderModule(
        null,
        null,
        null,
        -1,
        0L
    )

    //-------------------------------------------------------------------------------- Overrides
    override fun generateBitmap() {
        if (!hasVideoTrack) {
            return
        }

        generateBitmapInternal()
    }

    override fun prepare(): Boolean {
        // Cleared so an instance cancelled earlier can be prepared and run again.
        isCanceled = false

        // The thread must exist first because prepareRenderer posts to renderHandler.
        prepareThreadsAndHandlers()

        hasVideoTrack = prepareVideoProcessingComponents()
        if (!hasVideoTrack) {
            // An inner failure may already have cleaned up; every step there is null-checked, and
            // quitSafely on a quit thread just returns false.
            reclaimResources()

            return false
        }
        return true
    }

    override fun release() {
        super.release()

        reclaimResources()
    }

    //---------------------------------------------------------------------------------- Privates
    private fun checkAndPrepareVideoSource(): Boolean {
        var passed = true

        try {
            videoDec.extractor = MediaExtractor()
            videoDec.extractor!!.setDataSource(sourcePath)
            val videoTrack = MediaUtil.getAndSelectVideoTrack(videoDec.extractor!!)
            if (videoTrack == null) {
                videoDec.extractor?.release()
                videoDec.extractor = null
                passed = false
            } else {
                videoDec.trackFormat = videoTrack
                // getLong throws if the track has no duration, which lands in the catch and fails
                // preparation.
                videoDurationUS = videoDec.trackFormat!!.getLong(MediaFormat.KEY_DURATION)
                val videoWidth = videoDec.trackFormat!!.getInteger(MediaFormat.KEY_WIDTH)
                val videoHeight = videoDec.trackFormat!!.getInteger(MediaFormat.KEY_HEIGHT)
                // Example: a 1920x1080 track rotated 90 degrees gives videoSize 1080x1920, while 0
                // or 180 keeps 1920x1080.
                if (MediaUtil.getVideoRotation(sourcePath) % 180 == 0) {
                    videoSize = CGSize(videoWidth, videoHeight)
                } else {
                    videoSize = CGSize(videoHeight, videoWidth)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            videoDec.extractor?.release()
            videoDec.extractor = null
            passed = false
        }

        return passed
    }

    /**
     * Decodes from the start until the first non-empty output buffer, discarding it and capturing
     * outputFormat when the format changes. Returns false on an exception, on cancellation before
     * a frame, or when end of stream arrives with no data.
     */
    @SuppressLint("WrongConstant")
    private fun confirmDecoderAndMediaFormat(module: DecoderModule): Boolean {
        module.extractor!!.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

        var acceptableDataReceived = 0

        loop@ while (acceptableDataReceived == 0 && !isCanceled && !hasError) {
            try {
                val inputBufferID = module.dec!!.dequeueInputBuffer(TIME_OUT_US)
                if (inputBufferID >= 0) {
                    feedDecoderInput(module, inputBufferID)
                }
                val info = MediaCodec.BufferInfo()
                val outputBufferID = module.dec!!.dequeueOutputBuffer(info, TIME_OUT_US)
                if (outputBufferID >= 0) {
                    // Codec config buffers carry no frame data.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Released unrendered and not counted, so the loop keeps waiting for a
                        // real frame.
                        module.dec!!.releaseOutputBuffer(outputBufferID, false)
                        continue@loop
                    }
                    // Empty output keeps the loop going; an empty end-of-stream buffer breaks out
                    // with 0, giving false.
                    acceptableDataReceived = if (info.size > 0) 1 else 0
                    // Rendering is off, so trial frames never reach the renderer's surface.
                    module.dec!!.releaseOutputBuffer(outputBufferID, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        break@loop
                    }
                } else if (outputBufferID == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    module.outputFormat = module.dec!!.outputFormat
                }
            } catch (e: Exception) {
                e.printStackTrace()
                hasError = true
                // Set only to leave the loop; the hasError check below turns this into false.
                acceptableDataReceived = 1
            }
        }

        if (hasError) {
            return false
        }

        return acceptableDataReceived != 0
    }

    /**
     * Returns null if any call throws. Bitrate example: 1080x1920 at 30 fps is 1080*1920*30*0.15 =
     * 9,331,200 bits per second.
     */
    private fun createOutVideoFormat(inputFormat: MediaFormat, targetSize: CGSize): MediaFormat? {
        try {
            // Falls back to 30 fps when the source format has no frame rate.
            val frameRate = if (inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
            } else 30
            val outputFormat = MediaFormat.createVideoFormat(
                "video/avc",
                targetSize.width.toInt(),
                targetSize.height.toInt()
            )
            // Surface color format makes the encoder read input from the surface created in
            // prepareVideoEncoder.
            outputFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            outputFormat.setInteger(
                MediaFormat.KEY_BIT_RATE,
                (targetSize.width.toInt() * targetSize.height.toInt() * frameRate * 0.15f).toInt())
            // Asks for a key frame every second.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)

            return outputFormat
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun feedDecoderInput(module: DecoderModule, inputBufferID: Int) {
        module.dec!!.getInputBuffer(inputBufferID)?.let {
            val sampleSize = module.extractor!!.readSampleData(it, 0)
            // Read before advance() so the time belongs to the sample just copied.
            val presentationTimeUs = module.extractor!!.sampleTime
            // A sample is queued when it holds data, then the extractor advances past it.
            // Otherwise a single empty end-of-stream buffer is queued.
            if (sampleSize > 0) {
                module.dec!!.queueInputBuffer(
                    inputBufferID, 0, sampleSize, presentationTimeUs, 0)
                module.extractor!!.advance()
            } else {
                // After the last sample, readSampleData keeps returning no data on each call, so
                // this guard stops a second end-of-stream buffer.
                if (!module.eos) {
                    module.dec!!.queueInputBuffer(
                        inputBufferID,
                        0,
                        0,
                        0L,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    )
                    module.eos = true
                }
            }
        }
    }

    /**
     * Example: with target 5,000,000 and sync samples every 2 seconds, the seek lands at
     * 4,000,000. Frames are then decoded and released to the surface until one at or past
     * 5,000,000 ends the loop.
     */
    private fun generateBitmapInternal() {
        videoDec.extractor!!.seekTo(targetTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        // Discards buffers left from the confirm pass so stale output is not returned after the
        // seek.
        videoDec.dec!!.flush()
        // End of stream queued during the confirm pass was flushed away, so it is queued again.
        videoDec.eos = false

        var eosOut = false
        // Starting at -1 makes the loop run at least once, even for a target of 0.
        var presentationTimeUs: Long = -1
        loop@ while (presentationTimeUs < targetTimeUs && !eosOut) {
            if (isCanceled || hasError) {
                // Leaves bitmap unset when cancelled or after an error.
                return
            }

            try {
                val inputBufferID = videoDec.dec!!.dequeueInputBuffer(TIME_OUT_US)
                if (inputBufferID >= 0) {
                    feedDecoderInput(videoDec, inputBufferID)
                }
                val info = MediaCodec.BufferInfo()
                val outputBufferID = videoDec.dec!!.dequeueOutputBuffer(info, TIME_OUT_US)
                if (outputBufferID >= 0) {
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        videoDec.dec!!.releaseOutputBuffer(outputBufferID, false)
                        continue@loop
                    }

                    val doRender = info.size > 0
                    presentationTimeUs = info.presentationTimeUs
                    videoDec.dec!!.releaseOutputBuffer(outputBufferID, doRender)

                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        // Decoder end of stream is passed on to the encoder's input surface.
                        videoEnc.enc!!.signalEndOfInputStream()
                        eosOut = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                hasError = true
                return
            }
        }

        val semaphore = Semaphore(0)

        renderer!!.getInputSurfaceTexture().awaitNewFrame()

        // The renderer was created on the render thread, so drawing is posted there too and the
        // caller blocks until bitmap is assigned.
        renderHandler.post {
            bitmap = renderer!!.drawTextureToBitmap(renderer!!.getInputSurfaceTexture(), 0L)
            semaphore.release()
        }

        semaphore.acquireUninterruptibly()
    }

    /**
     * Needs videoSize and videoSurface, so it must follow prepareVideoEncoder. The calling thread
     * waits until setup finishes on the render thread.
     */
    private fun prepareRenderer(): Boolean {
        val semaphore = Semaphore(0)

        renderHandler.post {
            renderer = VLSimpleRendererImpl(videoSize!!)
            renderer!!.setup(videoSurface!!)

            semaphore.release()
        }

        semaphore.acquireUninterruptibly()

        return true
    }

    private fun prepareThreadsAndHandlers() {
        renderThread = HandlerThread("renderThread")
        renderThread.start()
        // The looper exists only after start(), hence this order.
        renderHandler = Handler(renderThread.looper)
    }

    /**
     * Decoder output goes to the renderer's input surface texture, so prepareRenderer must have
     * run first.
     */
    private fun prepareVideoDecoder(): Boolean {
        var passed = true

        try {
            val decoder = VLMediaUtil.createRegularVideoDecoder(videoDec.trackFormat!!)
            if (decoder == null) {
                passed = false
            } else {
                videoDec.dec = decoder
                videoDec.dec!!.configure(
                    videoDec.trackFormat!!, renderer!!.getInputSurfaceTexture().reSurface()!!, null, 0)
                videoDec.dec!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            videoDec.dec?.release()
            videoDec.dec = null
            passed = false
        }

        return passed
    }

    private fun prepareVideoEncoder(): Boolean {
        var passed = true

        try {
            val createFormat = createOutVideoFormat(videoDec.trackFormat!!, videoSize!!)
            if (createFormat == null) {
                passed = false
            } else {
                videoEnc.createFormat = createFormat

                val encoder = VLMediaUtil.createRegularEncoder(createFormat)
                if (encoder == null) {
                    passed = false
                } else {
                    videoEnc.enc = encoder
                    encoder.configure(createFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    // MediaCodec requires the input surface to be created between configure and
                    // start.
                    videoSurface = encoder.createInputSurface()
                    encoder.start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            videoEnc.enc?.release()
            videoEnc.enc = null
            passed = false
        }

        return passed
    }

    /**
     * Order matters: source, encoder, renderer, decoder, then a trial decode, each step using what
     * the one before set up.
     */
    private fun prepareVideoProcessingComponents(): Boolean {
        if (!checkAndPrepareVideoSource()) {
            return false
        }

        if (!prepareVideoEncoder()) {
            reclaimResources()

            return false
        }

        prepareRenderer()

        if (!prepareVideoDecoder()) {
            reclaimResources()

            return false
        }

        if (!confirmDecoderAndMediaFormat(videoDec)) {
            // No cleanup here; prepare() calls reclaimResources when this returns false.
            return false
        }

        return true
    }

    /**
     * Releases encoder, decoder and extractor, stops the render thread, then releases the renderer
     * on the calling thread; fields are nulled so repeated calls skip them.
     */
    private fun reclaimResources() {
        videoEnc.enc?.release()
        videoEnc.enc = null

        videoDec.dec?.release()
        videoDec.dec = null

        videoDec.extractor?.release()
        videoDec.extractor = null

        renderThread.quitSafely()

        renderer?.release()
        renderer = null
    }
}
