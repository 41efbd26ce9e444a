/*
 * Decodes one video item with MediaCodec onto a surface texture, reading samples from the item's
 * extractor. configureInternal creates the decoder on the texture's surface and starts it, then
 * confirmReady decodes one frame and rewinds to the item's display start. seekToTime either keeps
 * decoding forward from the current position, or flushes the decoder and reseeks the source first.
 * decodeToTime then alternates draining output and feeding input until a rendered frame's
 * presentation time reaches the target. mCurrentTime, mDecodeTime, mEOS and mInputEOS carry the
 * position between calls, so flushing the decoder and seeking the source must happen together.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units.impl

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.vl_media_framework.VLMediaUtil
import com.syletia.vimomodule.vl_media_framework.composition.items.VLVideoItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceVideoPlayUnit
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimoutil.time.CMTime

class VLPlayUnitVideoImpl : VLPlayUnitStreamImpl(), VLInterfaceVideoPlayUnit {

    /**
     * Must be set through setSurfaceTexture before configureInternal, which returns false without
     * it; releaseInternal clears it.
     */
    private var mSurfaceTexture: VMSurfaceTexture? = null

    /** 준비 상태 확인 - 첫 프레임 디코딩
     *
     * 디코더 초기화 이후 첫 프레임을 디코딩한다.
     */
     private fun confirmReady() {
        FBCrash.log("VLPlayUnitVideoImpl(${mediaItemID})::confirmReady()")
        resetDecodingStatus()
        seekSourceToStart()

        mCurrentTime = mMediaItem!!.displayTimeRange!!.start.copy()
        decodeFirstFrame()
        // After the first frame is rendered, rewinds the decoder and queues two samples, so
        // decoding resumes from the display start.
        resetDecoderToStart()
    }

    /** 디코더 출력 수신
     *
     * MediaCodec의 디코딩 버퍼에 접근하여 디코딩된 시간을 반환한다.
     */
    private fun consumeDecoderOutput() : Pair<Int, Long> {
        val info = MediaCodec.BufferInfo()
        // Waits at most 300 µs; a negative index is either no buffer ready or an INFO_ code such
        // as INFO_OUTPUT_FORMAT_CHANGED, and is returned with time -1.
        val index = mDecoder!!.dequeueOutputBuffer(info, 300L)
        mEOS = ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)

        if(index >= 0) {
            val decodeTime = if (info.size > 0) info.presentationTimeUs else -1L
            // Renders to the surface only when the buffer holds data; empty buffers such as an
            // end-of-stream marker are released without rendering.
            mDecoder!!.releaseOutputBuffer(index, info.size > 0)
            return Pair(index, decodeTime)
        }
        return Pair(index, -1L)
    }

    /** 디코더 디코딩 - 첫 프레임
     *
     * MediaCodec과 MediaExtractor를 사용하여 첫 프레임을 디코딩한다.
     */
    private fun decodeFirstFrame() {
        FBCrash.log("VLPlayUnitVideoImpl(${mediaItemID})::decodeFirstFrame()")
        while(!mEOS) {
            // The extractor is advanced only when a sample was actually queued, so a busy decoder
            // never skips a sample.
            if (feedDecoderInput().second) { advanceSource() }
            val outputBufferId = consumeDecoderOutput().first
            // Stops at the first real output frame or format change, so exactly the first frame
            // reaches the surface.
            if (outputBufferId >= 0 || outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { break }
        }
    }

    /** 디코더 디코딩
     *
     * MediaCodec과 MediaExtractor를 사용하여 설정된 시간까지 프레임을 디코딩한다.
     */
    private fun decodeToTime(time: CMTime) {
        val sourceTime = mMediaItem!!.timeInSource(time)
        // Converts to microseconds to match presentationTimeUs, e.g. 1.5 s of source time gives
        // 1500000.
        val targetTime = (sourceTime.seconds * 1000000L).toLong()
        // A frame at or after the target is already decoded, so nothing more is done.
        if (mDecodeTime >= targetTime) { return }

        try {
            while (!mEOS) {
                val outputDecodeTime = consumeDecoderOutput().second
                if (outputDecodeTime >= 0L) { mDecodeTime = outputDecodeTime }

                // Output is drained before input is fed, so the loop exits as soon as a decoded
                // frame reaches the target.
                if (mEOS || mDecodeTime >= targetTime) {  break }
                if (feedDecoderInput().second) { advanceSource() }
            }
            // Queues up to two more samples so the decoder has input waiting for the next call.
            fillDecoderInput(2)

        } catch (exception: Exception) {
            exception.printStackTrace()
            FBCrash.recordException(Exception("VLLO Exception: VLPlayUnitVideoImpl(" + mediaItemID + ") ISE check : \n"
                    + "display time: " + time.microseconds + "\n"
                    + "source time: " + sourceTime.microseconds + "\n"
                    + "target time: " + targetTime + "\n"
                    + "decode time: " + mDecodeTime + "\n"
                    + "eos: " + mEOS + "\n"))
            throw exception
        }
    }

    /** 디코더 입력 전송
     *
     * MediaCodec에 MediaExtractor를 사용하여 비디오 / 엘리먼트 데이터를 전송한다.
     */
    private fun feedDecoderInput(): Pair<Long, Boolean> {
        val extractor = mMediaItem!!.extractor
        if (extractor == null) {
            Log.d("dev", "feedDecoderInput() - extractor is null. ${mMediaItem?.filePath}")
            return Pair(-1L, false)
        }
        if (mInputEOS) { return Pair(-1L, false) }

        val inputBufferId = mDecoder!!.dequeueInputBuffer(300L)
        if (inputBufferId < 0) { return Pair(-1L, false) }

        val inputBuffer = mDecoder!!.getInputBuffer(inputBufferId)!!
        val sampleSize = extractor.readSampleData(inputBuffer, 0)
        if (sampleSize < 0) {
            // A negative size means the extractor has no more samples; an empty buffer flagged
            // END_OF_STREAM tells the decoder, which later sets mEOS.
            mDecoder!!.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            mInputEOS = true
            return Pair(-1L, false)
        }
        val sampleTime = extractor.sampleTime
        mDecoder!!.queueInputBuffer(inputBufferId, 0, sampleSize, sampleTime, 0)
        // The sample time and true are returned only when a real sample was queued.
        return Pair(sampleTime, true)
    }

    /** 디코더 입력 채우기
     *
     * MediaCodec에 MediaExtractor를 사용하여 비디오 / 엘리먼트 데이터를 전송한다.
     */
    private fun fillDecoderInput(count: Int) {
        var counter = 0
        // Stops early when no input buffer is free or input has ended.
        while (!mEOS && counter < count) {
            if (!feedDecoderInput().second) { break }
            advanceSource()
            counter += 1
        }
    }

    /** 재생시간 초기화
     *
     * MediaExtractor와 MediaCodec의 재생시간을 초기화한다.
     */
    private fun resetDecoderToStart() {
        try {
            resetDecodingStatus()
            // Flush discards queued input and pending output before the extractor is reseeked, so
            // no stale frames appear after the rewind.
            mDecoder?.flush()
            seekSourceToStart()
            mCurrentTime = mMediaItem!!.displayTimeRange!!.start.copy()
            fillDecoderInput(2)

        } catch (err: Error) {
            err.printStackTrace()
            FBCrash.log("VLPlayUnitVideoImpl(${mediaItemID})::resetDecoderToStart() exception with $err")
        }
    }

    // VLPlayUnitStreamImpl overrides ---------------------------------------------------------------------------------

    override fun configureInternal(): Boolean {
        if (super.configureInternal()) {

            val item = mediaItem as VLVideoItem? ?: return false
            val surfaceTexture = mSurfaceTexture ?: return false
            val mediaFormat = item.mediaFormat
            FBCrash.log("VLPlayUnitVideoImpl(${mediaItemID})::configureInternal() size: ${item.videoSize}")

            try {
                mSurfaceTexture?.resize(item.videoSize)
                mDecoder = VLMediaUtil.createRegularVideoDecoder(mediaFormat!!) ?: return false
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
                // Output goes to the texture's surface, so frames are rendered rather than read
                // back.
                mDecoder!!.configure(mediaFormat, surfaceTexture.reSurface(), null, 0)
                mDecoder!!.start()

                confirmReady()
                FBCrash.log("VLPlayUnitVideoImpl(${mediaItemID})::configureInternal() success")
                return true

            } catch (exception: Exception) {
                exception.printStackTrace()
                FBCrash.log("VLPlayUnitVideoImpl(${mediaItemID})::configureInternal() failed with message: $exception")
                // On failure the decoder is released and nulled so the unit is not left half
                // configured.
                mDecoder?.release()
                mDecoder = null
                return false
            }
        }
        return false
    }

    override fun debugString(builder: StringBuilder, depth: Int) {
        for(d in 0 until depth) { builder.append("\t") }
        builder.append("<VLPlayUnitVideoImpl(" + mediaItemID + ")").append("\n state=").append(currentState).append(" iEOS=").append(mInputEOS).append(" EOS=").append(mEOS).append("/>\n")
    }

    override fun forceMoveToStart() {
        if (!isReadyState) {return}
        resetDecoderToStart()
    }

    override fun moveToStart() {
        if (!isReadyState) {return}
        // Rewinds only when not already at the display start; forceMoveToStart rewinds
        // unconditionally.
        if (mCurrentTime != mMediaItem!!.displayTimeRange!!.start) { resetDecoderToStart() }
    }

    override fun releaseInternal() {
        mSurfaceTexture = null
        super.releaseInternal()
    }

    /**
     * Video frames come from the decoder, so the image cache is ignored.
     */
    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {}

    // VLInterfaceVideoPlayUnit implementation ------------------------------------------------------------------------

    override fun seekToTime(targetTime: CMTime) {
        if (!isReadyState) {return}
        val item = mMediaItem as VLVideoItem? ?: return
        val currentTime = mCurrentTime.seconds
        val targetSeconds = targetTime.seconds
        // Forward window of 2 s divided by speed, e.g. speedScale 0.5 gives 4 s: from current 3.0,
        // target 6.5 decodes forward, while 7.5 reseeks.
        val forwardWindow = (2f / item.speedScale).toDouble()

        // Seeking backwards, jumping past the window, or seeking after end of stream requires a
        // flush and reseek, since decoding only moves forward.
        if (targetSeconds < currentTime || targetSeconds > currentTime + forwardWindow || mEOS) {
            resetDecodingStatus()
            mDecoder!!.flush()
            seekSourceToTime(targetTime)
        }
        decodeToTime(targetTime)
        // Records the requested time, not the decoded frame's time.
        mCurrentTime = targetTime.copy()
    }

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        mSurfaceTexture = surfaceTexture
    }

    override fun getSurfaceTexture(): VMSurfaceTexture? {
        return mSurfaceTexture
    }
}
