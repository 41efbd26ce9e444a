/*
 * Drives a MediaCodec audio decoder from the media item's extractor and passes decoded chunks to a
 * callback, with timestamps mapped onto the composition timeline. bufferToTime alternates between
 * draining one output buffer and feeding one input sample until the decode position reaches the
 * target, then pre-queues a few more samples. The shared fields mInputEOS, mEOS, mDecodeTime and
 * mCurrentTime track progress. Whenever the position jumps, resetDecodingStatus, a codec flush and
 * a source seek are done together. configureInternal creates and starts the decoder, then primes
 * it through confirmReady.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units.impl

import android.media.MediaCodec
import android.util.Log

import com.syletia.vimomodule.vl_media_framework.VLMediaUtil
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceAudioPlayUnit
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceAudioPlayUnit.DataReadyCallback
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime

import java.nio.ByteBuffer

class VLPlayUnitAudioImpl : VLPlayUnitStreamImpl(), VLInterfaceAudioPlayUnit {

    /**
     * Queues at most one extractor sample and returns its pts with true, or -1 with false when
     * nothing was queued: no extractor, input already ended, no free buffer within 300 µs, end of
     * stream, or an exception. It does not advance the extractor, so callers must call
     * advanceSource after each success.
     */
    private fun feedDecoderInput(): Pair<Long, Boolean> {
        try {
            val extractor = this.mMediaItem!!.extractor
            if (extractor == null) {
                Log.d("choi", "feedDecoderInput() - extractor is null. ${mMediaItem?.filePath}")
                return Pair(-1, false)
            }
            if (this.mInputEOS) return Pair(-1, false)
            val inputBufId = this.mDecoder!!.dequeueInputBuffer(300L)

            if (inputBufId < 0) return Pair(-1, false)
            val inputBuf = this.mDecoder!!.getInputBuffer(inputBufId)!!
            val chunkSize = extractor.readSampleData(inputBuf, 0)
            // A negative read size means the source has no more samples. An empty end-of-stream
            // buffer is queued once, and mInputEOS blocks any further feeding.
            if (chunkSize < 0) {
                this.mDecoder!!.queueInputBuffer(
                    inputBufId,
                    0,
                    0,
                    0L,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                )
                this.mInputEOS = true
                return Pair(-1, false)
            } else {
                val pts = extractor.sampleTime
                this.mDecoder!!.queueInputBuffer(inputBufId, 0, chunkSize, pts, 0)
                return Pair(pts, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("choi", "feedDecoderInput exception occurred.")
            FBCrash.log("VLPlayUnitAudioImpl($mediaItemID)::feedDecoderInput() exception with $e")
            return Pair(-1, false)
        }
    }

    /**
     * Dequeues at most one decoded buffer, waiting up to 300 µs. Returns the buffer id or a
     * negative INFO code, paired with the source pts, or -1 when no data came out. Exceptions are
     * recorded together with renderTime and then rethrown.
     */
    private fun consumeDecoderOutput(
        renderTime: Long,
        dataCallback: DataReadyCallback?
    ): Pair<Int, Long> {
        val bufInfo = MediaCodec.BufferInfo()
        try {
            val renderBufId = this.mDecoder!!.dequeueOutputBuffer(bufInfo, 300L)
            // mEOS is overwritten on every call from this dequeue's flags, so it ends up false
            // unless this buffer carried end of stream.
            this.mEOS = bufInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0

            if (renderBufId >= 0) {
                val bufPts = if (bufInfo.size > 0) bufInfo.presentationTimeUs else -1L
                if (bufInfo.size > 0 && dataCallback != null) {
                    val renderBuf = this.mDecoder!!.getOutputBuffer(renderBufId)!!
                    // The data is copied into a fresh buffer because the codec buffer is handed
                    // back by releaseOutputBuffer right after the callback.
                    val buffer = ByteBuffer.allocate(bufInfo.size)
                    buffer.put(renderBuf)
                    buffer.flip()

                    // Maps the source pts onto the timeline: subtract the source start, divide by
                    // speed, then add the display start. Example: pts 5,000,000, source start
                    // 1,000,000, speed 2.0 and display start 10,000,000 give 12,000,000 µs.
                    val displayPts = (((bufPts - this.mMediaItem!!.sourceStartTimeUs) / this.mMediaItem!!.speedScale.toDouble()).toLong() + this.mMediaItem!!.displayStartTimeUs)
                    dataCallback.onDataReady(this, buffer, displayPts)
                }
                this.mDecoder!!.releaseOutputBuffer(renderBufId, false)
                return Pair(renderBufId, bufPts)
            } else if (renderBufId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val format = this.mDecoder!!.outputFormat
                this.mMediaItem?.mediaFormat = format
                // Subsequent data will conform to new format.
            }
            return Pair(renderBufId, -1L)
        } catch (e: Exception) {
            e.printStackTrace()
            FBCrash.recordException(Exception("VLLO Exception: VLPlayUnitAudioImpl($mediaItemID) consumeDecoderOutput ISE : \nrender time: $renderTime\n, buffer info: $bufInfo"))
            throw e
        }
    }

    /**
     * Pre-queues up to maxCount samples, stopping at the first failed feed or once either
     * end-of-stream flag is set.
     */
    private fun fillDecoderInput(maxCount: Int) {
        for (i in 0 until maxCount) {
            if (this.mEOS || this.mInputEOS) break
            else {
                val (_, success) = this.feedDecoderInput()
                if (success) {
                    this.advanceSource()
                } else break
            }
        }
    }

    /**
     * Only Error is caught here, so an Exception from flush or the seek reaches the caller.
     */
    private fun resetDecoderToStart() {
        try {
            this.resetDecodingStatus()
            this.mDecoder?.flush()
            this.seekSourceToStart()
            mCurrentTime = mMediaItem!!.displayTimeRange!!.start.copy()
        } catch (e: Error) {
            e.printStackTrace()
            FBCrash.log("VLPlayUnitAudioImpl($mediaItemID)::resetDecoderToStart() exception with $e")
        }
    }

    /**
     * If the unit is ready, decodes up to the clip start with no callback, discarding that output.
     * It then rewinds everything, so playback starts from a flushed decoder positioned at the
     * start.
     */
    private fun confirmReady() {
        FBCrash.log("VLPlayUnitAudioImpl($mediaItemID)::confirmReady()")
        this.resetDecodingStatus()
        this.seekSourceToStart()
        this.mCurrentTime = this.mMediaItem!!.displayTimeRange!!.start.copy()
        this.bufferToTime(this.mCurrentTime, null)
        this.resetDecoderToStart()
    }

    /**
     * Clamps the target to the clip's display end, converts it to source microseconds, and decodes
     * forward while delivering every decoded chunk to the callback.
     */
    override fun bufferToTime(targetTime: CMTime, callback: DataReadyCallback?) {
        if (!this.isReadyState()) return
        val adjustedTime = CMTime.min(targetTime, this.mediaItem!!.displayTimeRange!!.endExclusive)
        val timeInSource = this.mMediaItem!!.timeInSource(adjustedTime)
        val timeUs = timeInSource.microseconds

        // Output has already reached the target, so nothing is drained. Only two more samples are
        // queued, and mCurrentTime is left unchanged on this path.
        if (this.mDecodeTime >= timeUs) {
            fillDecoderInput(2)
            return
        }
        // decode frames until processing the frame for the time or the output EOS.
        try {
            while (!mEOS) {
                val (_, pts) = consumeDecoderOutput(timeUs, callback)

                // A poll that yields no data returns pts -1, which leaves mDecodeTime where it
                // was.
                if (pts >= 0) this.mDecodeTime = pts
                if (this.mEOS || (this.mDecodeTime >= timeUs)) break

                val (_, success) = feedDecoderInput()
                if (success) this.advanceSource()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FBCrash.recordException(Exception("VLLO Exception: VLPlayUnitAudioImpl($mediaItemID) bufferToTime for ISE : \ntarget time: ${targetTime.microseconds}\n, target time adjusted: ${adjustedTime.microseconds}\n, target time src: ${timeInSource.microseconds}\n, target time long: ${timeUs}\n, decode time: ${mDecodeTime}\n, eos: ${mEOS}"))
            throw e
        }
        // buffer future content.
        fillDecoderInput(2)
        this.mCurrentTime = adjustedTime.copy()
    }

    /**
     * Runs only after the base configuration succeeds. A null decoder returns false without
     * logging. On any exception the decoder is released and cleared, so no half-started codec is
     * kept.
     */
    override fun configureInternal(): Boolean {
        val isSuper = super.configureInternal()
        if (!isSuper) return false

        var isSucceeded = false
        val format = this.mMediaItem!!.mediaFormat

        FBCrash.log("VLPlayUnitAudioImpl($mediaItemID)::configureInternal()")
        try {
            val decoder = VLMediaUtil.createRegularAudioDecoder(format!!);
            if (decoder == null) return false
            this.mDecoder = decoder
            this.mDecoder!!.configure(format, null, null, 0)
            this.mDecoder!!.start()
            this.confirmReady()
            FBCrash.log("VLPlayUnitAudioImpl($mediaItemID)::configureInternal() success")
            isSucceeded = true
        } catch (e: Exception) {
            e.printStackTrace()
            FBCrash.log("VLPlayUnitAudioImpl($mediaItemID)::configureInternal() failed with message: $e")
            this.mDecoder?.release()
            this.mDecoder = null
        }
        return isSucceeded;
    }

    override fun debugString(builder: StringBuilder, depth: Int) {
        for (i in 0 until depth) builder.append("\t")
        builder.append("<VLPlayUnitAudioImpl($mediaItemID)")
        builder.append("\n state = ")
        builder.append(this.currentState)
        builder.append(" iEOS=")
        builder.append(this.mInputEOS)
        builder.append(" EOS=")
        builder.append(this.mEOS)
        builder.append("/>\n")
    }

    override fun forceMoveToStart() {
        if (!this.isReadyState()) return
        resetDecoderToStart()
    }

    /**
     * Rewinds only when not already at the clip start; forceMoveToStart rewinds unconditionally.
     */
    override fun moveToStart() {
        if (!this.isReadyState()) return
        if (this.mCurrentTime != this.mMediaItem!!.displayTimeRange!!.start) {
            resetDecoderToStart()
        }
    }

    override fun seekToTime(targetTime: CMTime) {
        if (!this.isReadyState()) return
        val targetTS = targetTime.seconds
        val currTS = this.mCurrentTime.seconds
        // The move counts as sequential when the target lies within 2/speed seconds after the
        // current time. Example: current 3.0 s at speed 2.0 gives a window of 3.0–4.0 s, so 3.5
        // keeps decoder state, while 2.9 or 4.1 flushes and seeks.
        val isSequential = (targetTS >= currTS)
                && (targetTS <= (currTS + (2.0f / this.mediaItem!!.speedScale)))

        // Once output has ended, any seek restarts from the source, because the drained decoder
        // cannot continue.
        if (!isSequential || this.mEOS) {
            this.resetDecodingStatus()
            this.mDecoder!!.flush()
            this.seekSourceToTime(targetTime)
        }
        // Only the position is recorded here; the actual decoding happens in later bufferToTime
        // calls.
        this.mCurrentTime = targetTime.copy()
    }
}
