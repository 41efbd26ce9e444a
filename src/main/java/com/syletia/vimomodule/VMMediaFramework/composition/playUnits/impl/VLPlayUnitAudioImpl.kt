/*
 * Decodes the audio track of a media item with a MediaCodec decoder fed from the item's extractor,
 * and hands each decoded chunk to a callback with its time mapped onto the display timeline.
 * configureInternal creates and starts the decoder, then confirmReady primes it and leaves it at
 * the display start. bufferToTime alternates between draining output and feeding input until
 * output reaches the target's source time. seekToTime flushes and reseeks only when it cannot
 * decode forward. mInputEOS, mEOS, mDecodeTime and mCurrentTime carry the decode position between
 * calls, and decodeThrough drives feeding and draining on two threads.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl

import android.media.MediaCodec
import android.util.Log

import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitStreamImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceAudioPlayUnit
import com.syletia.vimoutil.time.CMTime

import java.nio.ByteBuffer
import java.util.concurrent.Semaphore

import kotlin.concurrent.thread

class VLPlayUnitAudioImpl : VLPlayUnitStreamImpl(), VLInterfaceAudioPlayUnit {
    // The vl_media_framework base keeps no BufferInfo of its own.
    private val mBufferInfo = MediaCodec.BufferInfo()

    /**
     * Buffers to the display start and then calls resetDecoderToStart, so the unit ends with the
     * decoder flushed and the source seeked back to the start.
     */
    private fun confirmReady() {
        resetDecodingStatus()
        seekSourceToStart()
        mCurrentTime = mMediaItem!!.displayTimeRange.start.copy()
        bufferToTime(mCurrentTime, null)
        resetDecoderToStart()
    }

    /**
     * Returns the source presentation time in microseconds of a dequeued non-empty buffer. Returns
     * -1 on timeout, on a format change or for an empty buffer, such as a bare end-of-stream
     * marker.
     */
    private fun consumeDecoderOutput(renderTime: Long, callback : VLInterfaceAudioPlayUnit.DataReadyCallback?): Long {
        val decoder = mDecoder!!
        val outIndex: Int = decoder.dequeueOutputBuffer(mBufferInfo, 300)
        if (outIndex >= 0) {
            // mEOS changes only when a buffer is actually dequeued, so a timeout never clears or
            // sets it.
            mEOS = ((mBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
        }

        return if (outIndex >= 0) {
            val hasDecodedFrame = (mBufferInfo.size > 0)
            val dts = if (hasDecodedFrame) mBufferInfo.presentationTimeUs else -1L
            if (hasDecodedFrame && (callback != null)) {
                val decoder2 = mDecoder!!
                val buf = decoder2.getOutputBuffer(outIndex)!!
                // Maps source time to display time. For example, with dts 3,000,000,
                // sourceStartTimeUs 1,000,000, speedScale 2 and displayStartTimeUs 500,000, the
                // result is 2,000,000 / 2 + 500,000 = 1,500,000.
                val pts = ((dts - mMediaItem!!.sourceStartTimeUs).toFloat() / mMediaItem!!.speedScale).toLong() + mMediaItem!!.displayStartTimeUs
                // Copies into a heap buffer so the callback's data stays valid after
                // releaseOutputBuffer hands the codec buffer back.
                val dataBuffer = ByteBuffer.allocate(mBufferInfo.size)
                dataBuffer.put(buf)
                buf.clear()
                // Rewinds after put so the callback reads from the first byte.
                dataBuffer.position(0)
                callback.onDataReady(this, dataBuffer, pts)
            }
            // Every dequeued index must be released, otherwise the decoder runs out of output
            // buffers; render is false because there is no surface.
            decoder.releaseOutputBuffer(outIndex, false)
            dts
        } else {
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                decoder.outputFormat
            }
            -1L
        }
    }

    /**
     * Returns the time of the sample it queued, or -1 if input has already ended, no input buffer
     * frees up within 300 µs, the source is exhausted, or an exception occurs. It does not advance
     * the extractor; callers call advanceSource after a non-negative result.
     */
    private fun feedDecoderInput(): Long {
        try {
            val extractor = mMediaItem!!.extractor

            if (mInputEOS) {
                return -1L
            }
            val decoder = mDecoder!!

            val inIndex = decoder.dequeueInputBuffer(300)
            if (inIndex < 0) {
                return -1L
            }

            val buf = decoder.getInputBuffer(inIndex)!!
            val sampleSize = extractor.readSampleData(buf, 0)
            // A negative size means the extractor has no more samples. The end-of-stream flag is
            // queued once, and mInputEOS stops any further queuing.
            if (sampleSize < 0) {
                decoder.queueInputBuffer(
                    inIndex,
                    0, 0, 0,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                )
                mInputEOS = true
                return -1L
            } else {
                val presentationTimeUs = extractor.sampleTime
                decoder.queueInputBuffer(
                    inIndex,
                    0, sampleSize, presentationTimeUs,
                    0
                )
                return presentationTimeUs
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            Log.d("choi", "feedDecoderInput exception occurred.")
            return -1L
        }
    }

    /**
     * Queues at most maxCount samples, stopping at either end of stream or at the first sample
     * that could not be queued.
     */
    private fun fillDecoderInput(maxCount : Int) {
        for (i in 0 until maxCount) {
            if (mEOS || mInputEOS) {
                break
            }
            val dts = feedDecoderInput()
            if (dts >= 0L) {
                advanceSource()
            }
            else {
                break
            }
        }
    }

    private fun resetDecoderToStart() {
        try {
            resetDecodingStatus()
            // Flushing drops queued input and pending output, so samples from the old position
            // cannot come out after the reseek.
            mDecoder?.flush()
            seekSourceToStart()
            mCurrentTime = mMediaItem!!.displayTimeRange.start.copy()
        }
        catch (e: Error) {
            e.printStackTrace()
        }
    }

    //=== VLInterfaceAudioPlayUnit ===
    override fun bufferToTime(targetTime: CMTime, callback: VLInterfaceAudioPlayUnit.DataReadyCallback?) {
        if (!isReadyState) return
        // Clamps the target to the display end before mapping it into source microseconds.
        val t = CMTime.Min(targetTime, mediaItem!!.displayTimeRange.getEnd())
        var seek = mMediaItem!!.timeInSource(t).microseconds.toLong()
        // The decoder has already output data at or past the target, so it only tops up input.
        if (mDecodeTime >= seek) {
            fillDecoderInput(2)
            return
        }
        // For example, with seek at 2,000,000, an output at 1,980,000 continues the loop and one
        // at 2,010,000 stops it. Timeouts return -1, which keeps the loop going until output end
        // of stream.
        while (!mEOS) {
            mDecodeTime = consumeDecoderOutput(seek, callback)
            if (mDecodeTime >= seek) {
                break
            }
            if (feedDecoderInput() >= 0L) {
                advanceSource()
            }
        }
        // Pre-queues up to two samples so the next call has input waiting.
        fillDecoderInput(2)
        mCurrentTime = t.copy()
    }

    override fun configureInternal(): Boolean {
        if (!super.configureInternal()) {
            return false
        }

        val format = mMediaItem!!.mediaFormat
        try {
            mDecoder = MediaCodec.createDecoderByType(mMediaItem!!.mimeType)
            mDecoder!!.configure(format, /* surface */ null, /* crypto */ null, /* flags */ 0)
            mDecoder!!.start()
            confirmReady()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the decoder is released and cleared, so a failed configure leaves no
            // codec behind.
            if (mDecoder != null) {
                mDecoder!!.release()
            }
            mDecoder = null
            return false
        }
    }

    override fun debugString(builder : StringBuilder, depth : Int) {
        for (i in 0 until depth) {
            builder.append("\t")
        }
        builder.append("<VLPlayUnitAudioImpl")
        builder.append("\n state = ").append(currentState)
        builder.append(" iEOS=").append(mInputEOS)
        builder.append(" EOS=").append(mEOS)
        builder.append("/>\n")
    }

    /**
     * Blocks the caller until output end of stream. One thread feeds input until input end of
     * stream, while another drains output into the callback and then releases the zero-permit
     * semaphore.
     */
    fun decodeThrough(callback: VLInterfaceAudioPlayUnit.DataReadyCallback) {
        if (!isReadyState) return
        val blockSema : Semaphore = Semaphore(0)
        thread {
            while ((!mInputEOS)) {
                fillDecoderInput(16)
            }
        }
        thread {
            while ((!mEOS)) {
                mDecodeTime = consumeDecoderOutput(0, callback)
            }
            blockSema.release()
        }
        blockSema.acquireUninterruptibly()
    }

    override fun forceMoveToStart() {
        if (!isReadyState) return
        resetDecoderToStart()
    }

    override fun moveToStart() {
        if (!isReadyState) return
        // Resets only when the current time differs from the display start; forceMoveToStart
        // resets unconditionally.
        if (CMTime.Compare(mCurrentTime, mMediaItem!!.displayTimeRange.start) != 0) {
            resetDecoderToStart()
        }
    }

    override fun seekToTime(targetTime : CMTime) {
        if (!isReadyState) return
        val curSec = mCurrentTime.seconds;
        val targetSec = targetTime.seconds
        // With speedScale 2, the margin is 1 s. From current 5 s, a target of 5.8 s decodes
        // forward without a flush, while 6.5 s, 4 s or any target after end of stream flushes and
        // reseeks.
        val timeMargin = 2.0f / mediaItem!!.speedScale
        if ((targetSec < curSec) || (targetSec > (curSec + timeMargin)) || mEOS) {
            resetDecodingStatus()
            mDecoder!!.flush()
            seekSourceToTime(targetTime)
        }
        bufferToTime(targetTime, null)
        // Stores the unclamped target, replacing the clamped time that bufferToTime set.
        mCurrentTime = targetTime.copy()
    }
}
