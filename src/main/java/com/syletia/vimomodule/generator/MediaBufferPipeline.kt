/*
 * Queues copies of media buffers, each with its BufferInfo, and hands them out head first into a
 * caller's ByteBuffer. enqueue adds at the tail and push puts an entry back at the head, while
 * consumeTo copies from the head according to the mode given at construction. Block mode moves one
 * whole entry per call. Stream mode hands out an oversized entry in capacity-sized pieces.
 */
package com.syletia.vimomodule.generator

import android.media.MediaCodec.BufferInfo
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ShortBuffer

class MediaBufferPipeline(opMode: Int) {
    companion object {
        const val MODE_BLOCK: Int = 0
        const val MODE_STREAM: Int = 1
    }

    data class ConsumeResult(
        val size: Int,
        val presentTime: Long,
        val flags: Int
    )

    class MediaData(srcBuffer: ByteBuffer, bufferInfo: BufferInfo, eos: Boolean, reversed: Boolean = false) {
        var info = BufferInfo()
        var buffer: ByteBuffer
        var eos: Boolean

        init {
            // Either copy reads from srcBuffer's current position; the plain copy advances
            // srcBuffer to its limit, while the reversed copy leaves its position unchanged.
            buffer = if (reversed) copyBufferReversed(srcBuffer) else copyBuffer(srcBuffer)
            // The BufferInfo is kept by reference, so size reductions made in stream mode show up
            // in the caller's object.
            info = bufferInfo
            this.eos = eos
        }

        private fun copyBuffer(srcBuf: ByteBuffer): ByteBuffer {
            val buffer = ByteBuffer.allocate(srcBuf.limit())
            buffer.order(srcBuf.order())
            buffer.put(srcBuf)
            buffer.flip()
            return buffer
        }

        /**
         * Reverses the order of 16-bit values, so shorts 1,2,3 become 3,2,1. The returned buffer
         * keeps position 0 and its limit at its capacity.
         */
        private fun copyBufferReversed(srcBuf: ByteBuffer): ByteBuffer {
            val buffer = ByteBuffer.allocate(srcBuf.limit())
            buffer.order( srcBuf.order())
            val shortTarget = buffer.asShortBuffer()
            val shortSource = srcBuf.asShortBuffer()
            copyShortBufferInReverseOrder(shortTarget, shortSource)
            return buffer
        }

        private fun copyShortBufferInReverseOrder(tgtBuffer: ShortBuffer, srcBuffer: ShortBuffer) {
            val limit = srcBuffer.limit()
            tgtBuffer.clear()
            (0 until limit).reversed().forEach {
                tgtBuffer.put(srcBuffer.get(it))
            }
            tgtBuffer.flip()
        }
    }

    private val buffer: MutableList<MediaData> = mutableListOf()
    var mode: Int = opMode
        private set

    private fun consumeBufferTo(targetBuffer: ByteBuffer): ConsumeResult {
        val data = buffer[0]
        targetBuffer.clear()
        // Throws BufferOverflowException if the target holds fewer bytes than the entry. The
        // result reports info.size, not the number of bytes copied.
        targetBuffer.put(data.buffer)
        targetBuffer.flip()
        buffer.removeAt(0)
        return ConsumeResult(
            data.info.size,
            data.info.presentationTimeUs,
            data.info.flags
        )
    }

    private fun consumeBytesTo(targetBuffer: ByteBuffer): ConsumeResult {
        val data = buffer[0]
        val buffer = data.buffer
        val info = data.info
        val tgtCapacity = targetBuffer.capacity()
        targetBuffer.clear()
        // With size 10000 and capacity 4096, three calls yield 4096, 4096 and then 1808 bytes,
        // each with the same presentation time.
        return if (info.size > tgtCapacity) { // split buffer
            Log.d("devlog", "Split AudioBuffer Block: really happened in action.")
            val position = buffer.position()
            // Reads the backing array directly, which works because entries are heap buffers made
            // with allocate, then moves the position past the copied bytes.
            targetBuffer.put(buffer.array(), buffer.position(), tgtCapacity)
            targetBuffer.flip()
            buffer.position(position + tgtCapacity)
            info.size -= tgtCapacity
            ConsumeResult(tgtCapacity, info.presentationTimeUs, info.flags)
        } else {
            targetBuffer.put(buffer)
            targetBuffer.flip()
            this.buffer.removeAt(0)
            ConsumeResult(info.size, info.presentationTimeUs, info.flags)
        }
    }

    fun consumeTo(targetBuffer: ByteBuffer): ConsumeResult {
        // An empty queue or an unknown mode returns size 0, time 0 and flags 0.
        if (isEmpty()) return ConsumeResult(0, 0, 0)
        return when (mode) {
            MODE_BLOCK -> consumeBufferTo(targetBuffer)
            MODE_STREAM -> consumeBytesTo(targetBuffer)
            else -> ConsumeResult(0, 0, 0)
        }
    }

    fun enqueue(data: MediaData) {
        buffer.add(data)
    }

    fun getSize(): Int {
        return buffer.size
    }

    fun isEmpty(): Boolean {
        return buffer.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return buffer.isNotEmpty()
    }

    fun peek(): MediaData? {
        return if (isNotEmpty()) buffer[0] else null
    }

    /**
     * Puts data at the head, so the next consumeTo or peek sees it before any enqueued entry.
     */
    fun push(data: MediaData) {
        buffer.add(0, data)
    }
}
