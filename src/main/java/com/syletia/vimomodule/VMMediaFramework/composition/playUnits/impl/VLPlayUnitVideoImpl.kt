/*
 * Drives a MediaCodec video decoder that renders frames onto a surface texture and advances
 * playback to requested times of a media item. A surface texture must be set before
 * configureInternal, which creates, configures and starts the decoder, then primes it by decoding
 * to the item's display start and rewinding there. seekToTime either flushes the decoder and
 * reseeks the source or just decodes forward. decodeToTime alternates draining output and feeding
 * extractor samples until a frame reaches the target, then queues up to two more inputs. Decoding
 * state such as mDecodeTime, mEOS and the source position is inherited, not declared here.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log

import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimomodule.vl_media_framework.composition.items.VMVideoItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitStreamImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceVideoPlayUnit
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimoutil.time.CMTime

class VLPlayUnitVideoImpl: VLPlayUnitStreamImpl(),
    VLInterfaceVideoPlayUnit
{
    // The vl_media_framework base keeps no BufferInfo of its own.
    private val mBufferInfo = MediaCodec.BufferInfo()
    // The decoder is configured to render into this texture's surface, so configureInternal fails
    // while it is null.
    private var mSurfaceTexture: VMSurfaceTexture? = null

    override fun configureInternal(): Boolean
    {
        if (!super.configureInternal()) return false

        val videoItem: VMVideoItem? = mediaItem as VMVideoItem?
        val surface = mSurfaceTexture
        // Returning here leaves no decoder created.
        if (videoItem == null || surface == null) return false

        val mediaFormat = videoItem.mediaFormat
        try
        {
            mDecoder = MediaCodec.createDecoderByType(videoItem.mimeType)
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            mDecoder!!.configure(mediaFormat, surface.reSurface(), null, 0)
            mDecoder!!.start()

            confirmReady()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            // On any failure while creating, configuring, starting or priming, the decoder is
            // released and cleared, so the next configure starts from scratch.
            mDecoder?.release()
            mDecoder = null

            return false
        }

        return true
    }

    override fun releaseInternal()
    {
        mSurfaceTexture = null
        super.releaseInternal()
    }

    // Decodes once up to the display start so the decoder has produced output, then rewinds source
    // and decoder to the start with input already queued.
    private fun confirmReady()
    {
        resetDecodingStatus()

        seekSourceToStart()

        mCurrentTime = mMediaItem!!.displayTimeRange.start.copy()

        decodeToTime(mCurrentTime)

        resetDecoderToStart()
    }

    override fun forceMoveToStart()
    {
        if (!this.isReadyState) return

        resetDecoderToStart()
    }

    override fun moveToStart()
    {
        if (!this.isReadyState) return
        // Skips the rewind when already at the start, whereas forceMoveToStart rewinds regardless.
        if (CMTime.Compare(mCurrentTime, mMediaItem!!.displayTimeRange.start) == 0) return

        resetDecoderToStart()
    }

    override fun seekToTime(targetTime: CMTime)
    {
        if (!this.isReadyState) return

        val videoItem = mMediaItem as VMVideoItem? ?: return

        // seek가 필요한지 판단해보자.
        // 1. targetTime이 currentTime보다 앞이면 할 필요가 있다.
        // 2. targetTime이 currentTime보다 (2초 / 속도) 넘게 뒤이거나 EOS이면 할 필요가 있다.
        // 3. 그 이외에는 그냥 디코딩 해서 간다.
        val currentTime = mCurrentTime.seconds
        val seconds = targetTime.seconds

        // The forward window shrinks as speed grows: at speedScale 2.0 a target up to 1 second
        // ahead is reached by decoding forward, while a later target, an earlier one, or any seek
        // after end of stream flushes and reseeks.
        val sec = 2.0f / videoItem.speedScale

        if (seconds < currentTime || seconds > (currentTime + sec) || mEOS)
        {
            resetDecodingStatus()

            mDecoder!!.flush()

            seekSourceToTime(targetTime)
        }

        decodeToTime(targetTime)

        mCurrentTime = targetTime.copy()
    }

    override fun getSurfaceTexture(): VMSurfaceTexture?
    {
        return mSurfaceTexture
    }

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?)
    {
        mSurfaceTexture = surfaceTexture
    }

    // Frames go straight to the surface, so the cache argument is ignored.
    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {}

    ///////////////////////
    // Decoding

    private fun decodeToTime(time: CMTime)
    {
        val sourceTime = mMediaItem!!.timeInSource(time)
        // Seconds become microseconds to match presentationTimeUs, for example 1.5 s gives
        // 1500000.
        val pts = (sourceTime.seconds * 1000000).toLong()

        // When a frame at or past the target has already come out, nothing more is decoded.
        if (mDecodeTime >= pts)
        {
            return
        }

        while (!mEOS)
        {
            val outputTime = consumeDecoderOutput(pts)
            // When no frame came out during this poll, mDecodeTime is set to -1.
            mDecodeTime = outputTime

            if (outputTime >= pts) break

            val inputTime = feedDecoderInput()
            if (inputTime >= 0)
            {
                advanceSource()
            }
        }

        // Keeps up to two samples queued ahead so the next call finds input waiting.
        fillDecoderInput(2)
    }

    private fun consumeDecoderOutput(renderTime: Long): Long
    {
        var pts: Long = -1

        try
        {
            val outIndex = mDecoder!!.dequeueOutputBuffer(mBufferInfo, 300)
            // End of stream is only detected on a dequeued buffer; negative indices such as
            // try-again leave mEOS false.
            mEOS = outIndex >= 0 && mBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0

            if (outIndex >= 0)
            {
                // Every dequeued buffer with data is rendered, including frames before the target;
                // empty buffers are dropped and report -1.
                val render = mBufferInfo.size > 0
                pts = if (render) mBufferInfo.presentationTimeUs else -1L

                mDecoder!!.releaseOutputBuffer(outIndex, render)
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            Log.d("choi", "내가 미쳤어")
            pts = -1L
        }

        return pts
    }

    private fun feedDecoderInput(): Long
    {
        val extractor = mMediaItem!!.extractor
        if (extractor == null)
        {
            Log.d("choi", "feedDecoderInput() - extractor is null. ${mMediaItem!!.filePath}")
            return -1
        }

        val inIndex = mDecoder!!.dequeueInputBuffer(300)
        if (inIndex < 0) return -1

        val inBuffer = mDecoder!!.getInputBuffer(inIndex)!!
        val sampleSize = extractor.readSampleData(inBuffer, 0)

        // A negative size means the extractor is exhausted, so an empty end-of-stream buffer is
        // queued and the decoder later emits the flag that stops both loops.
        if (sampleSize < 0)
        {
            mDecoder!!.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            return -1
        }

        val extractorTimeUs = extractor.sampleTime
        mDecoder!!.queueInputBuffer(inIndex, 0, sampleSize, extractorTimeUs, 0)
        return extractorTimeUs
    }

    private fun fillDecoderInput(maxCount: Int)
    {
        var count = 0
        while (!mEOS && count < maxCount)
        {
            val t = feedDecoderInput()
            if (t < 0) break

            advanceSource()
            count++
        }
    }

    private fun resetDecoderToStart()
    {
        try
        {
            resetDecodingStatus()
            mDecoder?.flush()
            seekSourceToStart()

            mCurrentTime = mMediaItem!!.displayTimeRange.start.copy()
            fillDecoderInput(2)
        }
        catch (e: Error)
        {
            e.printStackTrace()
        }
    }

    ///////////////////////
    // Debug
    private fun debugMsg(detail: String): String
    {
        return "VLPlayUnitVideoImpl($mTag).$detail"
    }

    override fun debugString(builder: StringBuilder, depth: Int)
    {
        // Indents with one tab per depth level.
        for (i in 0 until depth) builder.append("\t")
        builder.append("<VLPlayUnitVideoImpl")

        builder.append("\n state=")

        builder.append(this.currentState)

        builder.append(" iEOS=").append(mInputEOS)
            .append(" EOS=").append(mEOS)

        builder.append("/>")

        builder.append("\n")
    }
}
