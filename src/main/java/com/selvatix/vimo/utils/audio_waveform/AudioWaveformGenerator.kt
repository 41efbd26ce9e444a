/*
 * Builds a waveform level table for an audio file by splitting its duration into up to six ranges
 * and analysing each range on its own thread. setDataSource must run first: for each range it
 * creates a VMAudioItem, a VLPlayUnitAudio and a mono VMAudioPCMBuffer at matching indices.
 * performSync then starts one thread per range. Each thread decodes ahead, addPCMBytes mixes the
 * PCM into that range's buffer, and measureAudioPower turns each window into a 0–127 level stored
 * in the shared result. All threads share the hasError and mCancel flags, and performSync ends
 * with reset, so every run needs a new setDataSource.
 */
package com.selvatix.vimo.utils.audio_waveform

import android.util.Log
import com.syletia.vimomodule.vl_media_framework.VMAudioPCMBuffer
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceAudioPlayUnit
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfacePlayUnit
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class AudioWaveformGenerator {

    companion object {
        private const val PRE_BUFFER_TIME = 4.0f
        private val PRE_BUFFER_CMTIME = CMTime.newWithSeconds(PRE_BUFFER_TIME.toDouble())

        private const val OUT_CHANNEL_COUNT = 1
        /**
         * Shifting a 16-bit peak right by 8 maps it to 0–127; for example, a peak of 20000 becomes
         * 78.
         */
        private const val VALUE_SHIFT = 8

        private const val MAX_SPLIT_COUNT = 6
        /**
         * setDataSource uses one range per 10 s of duration, capped at MAX_SPLIT_COUNT, so a 95 s
         * file gets min(6, 9.5) = 6 ranges.
         */
        private const val MIN_SPLIT_SECONDS = 10.0f
    }

    private var numSplits: Int = MAX_SPLIT_COUNT
    private var mAudioItems: MutableList<VMAudioItem> = ArrayList()
    private var mPCMBuffers: List<VMAudioPCMBuffer> = emptyList()
    private var mAudioPlayUnits: MutableList<VLPlayUnitAudio> = ArrayList()

    private var mCompleteCount: Int = 0
    private var mValidCount: Int = 0
    private var mNumInputChannels: Int = 0
    private var mSampleRate: Int = 0

    var result: AudioWaveformData? = null
        private set
    private var mCancel = false
    private var hasError = false

    /**
     * Reads one window of a range's buffer into targetBuf, with readInterval as the sample count
     * read, and returns the peak absolute sample as a level. Reading every step-th sample shortens
     * long windows, and an empty read returns 0. A sample of -32768 gives 32768 shr 8 = 128, which
     * min clamps to 127 so that it fits a Byte.
     */
    private fun measureAudioPower(unitNo: Int, targetBuf: ShortArray, startATU: Long, durationATU: Long): Byte {
        val readInterval = mPCMBuffers[unitNo].readInterval(targetBuf, startATU, durationATU)
        var maxValue = 0

        val step = max(readInterval / 200, 1)   // no more than 200 points
        val measureCount = readInterval / step
        if (measureCount <= 0)
            return 0

        for (index in 0 until readInterval step step) {
            maxValue = max(maxValue, abs(targetBuf[index].toInt()))
        }

        return min(maxValue shr VALUE_SHIFT, 127).toByte()
    }

    /**
     * Creates one item per range on the same file, with source and display range both equal to
     * that range at speed 1. At the first invalid item, every item built so far is released and
     * the list is left empty before returning false.
     */
    private fun prepareAudioItems(audioItems: MutableList<VMAudioItem>, filepath: String, splitRanges: List<CMTimeRange>): Boolean {
        audioItems.clear()

        var result = true
        for (index in splitRanges.indices) {
            val cmTimeRange = splitRanges[index]
            val audio = VMAudioItem(filepath, null)
            if (!audio.isValid) {
                Log.d("dev", "prepareAudioItems() error - $index")
                audio.release()
                result = false
                break
            }

            audio.speedScale = 1.0
            audio.sourceTimeRange = cmTimeRange
            audio.displayTimeRange = cmTimeRange
            audioItems.add(audio)

            audio.prepareExtractor()
        }

        if (!result) {
            audioItems.forEach { it.release() }
            audioItems.clear()
        }

        return result
    }

    /**
     * Unit i wraps item i, so unit i plays range i. A unit in error state sets hasError and
     * returns false at once; units already added stay in the list until the caller's reset
     * releases them.
     */
    private fun prepareAudioPlayUnits(audioPlayUnits: MutableList<VLPlayUnitAudio>, audioItems: List<VMAudioItem>): Boolean {
        audioPlayUnits.clear()

        for (index in audioItems.indices) {
            val item = audioItems[index]

            val audio = VLPlayUnitAudio()
            audio.setMediaItem(item)

            audio.beginConfig()
            audio.commitConfig()

            if (audio.isErrorState()) {
                audio.release()
                hasError = true
                return false
            }

            // pre buffering
            audio.seekToTime(item.displayTimeRange!!.start)
            // With the null callback, none of this warm-up data reaches addPCMBytes; setDataSource
            // creates the PCM buffers only after this. The last seek leaves the unit at its range
            // start.
            audio.bufferToTime(item.displayTimeRange!!.start, null)
            audio.forceMoveToStart()

            audio.seekToTime(item.displayTimeRange!!.start)

            audioPlayUnits.add(audio)
        }

        return true
    }

    /**
     * mSampleRate must be set first, because each buffer's ATU start and length come from it. At
     * 44100 Hz, setDataSource passes 4.0 × 44100 × 1 × 4 = 705600 as bufferSize.
     */
    private fun preparePCMBuffers(splitRanges: List<CMTimeRange>, bufferSize: Int) : List<VMAudioPCMBuffer> {
        return splitRanges.map { cmTimeRange ->
            val startATU = VMAudioUtil.CMTimeToATU(cmTimeRange.start, mSampleRate)
            val durationATU = VMAudioUtil.CMTimeToATU(cmTimeRange.duration, mSampleRate)
            VMAudioPCMBuffer(bufferSize, OUT_CHANNEL_COUNT, startATU, durationATU)
        }
    }

    /**
     * Makes back-to-back ranges from zero on 25 ms boundaries, and splitCount must be at least 1.
     * For 95000 ms and 6 splits: 3800 units, base 633 and extra 2 + 633 = 635, which gives five
     * ranges of 15825 ms and a last one of 15875 ms that ends at 95000.
     */
    private fun splitDuration(duration: CMTime, splitCount: Int): List<CMTimeRange> {
        // round up to whole 25 ms units; the remainder goes to the last range
        val unitMs = 25L
        val unitCount = (duration.milliseconds.toLong() + unitMs - 1L) / unitMs
        val base = unitCount / splitCount
        val extra = (unitCount % splitCount) + base
        val units = CMTime.newWithMilliSeconds(base * unitMs)

        val result = ArrayList<CMTimeRange>()

        var currentTime = CMTime.kZero()
        for (i in 0 until splitCount) {
            result.add(CMTimeRange(currentTime, units))
            currentTime =  currentTime.plus(units)
        }
        result.last().duration = CMTime.newWithMilliSeconds(unitMs * extra)

        return result
    }

    /**
     * Runs on its own thread for one range. It first decodes up to PRE_BUFFER_TIME past the range
     * start, or up to the range end for short ranges. After that, each pass buffers one more
     * MEASURE_TIME_UNIT and measures one window, so decoding stays about that far ahead of
     * measuring. An exception sets hasError, which also stops the other threads at their next
     * check.
     */
    @Suppress("UnnecessaryVariable")
    private fun startAnalysis(playUnit: VLPlayUnitAudio, unitNo: Int) {
        if (hasError || mCancel)
            return

        try {
            val item = playUnit.getMediaItem()!!
            val itemRange = item.displayTimeRange!!
            val limitTime = CMTime.min(itemRange.start.plus(PRE_BUFFER_CMTIME), itemRange.endExclusive)
            val addToBufferCB = object : VLInterfaceAudioPlayUnit.DataReadyCallback {
                override fun onDataReady(unit: VLInterfacePlayUnit, pcmBuf: ByteBuffer, displayPTS: Long) {
                    addPCMBytes(unitNo, pcmBuf.array(), pcmBuf.remaining())
                }
            }

            var bufferTime = itemRange.start
            var measureStart = itemRange.start
            val measureEndExclusive = itemRange.endExclusive
            var pcmBuf = ShortArray(81920)

            while (bufferTime < limitTime && !hasError && !mCancel) {
                playUnit.bufferToTime(bufferTime, addToBufferCB)
                bufferTime += AudioWaveformDefs.MEASURE_TIME_UNIT
            }

            while (!hasError && !mCancel && measureStart < measureEndExclusive) {
                if (bufferTime < measureEndExclusive) {
                    playUnit.bufferToTime(bufferTime, addToBufferCB)
                    bufferTime += AudioWaveformDefs.MEASURE_TIME_UNIT
                }

                val measureEnd = measureStart + AudioWaveformDefs.MEASURE_TIME_UNIT
                val startATU = VMAudioUtil.CMTimeToATU(measureStart, mSampleRate)
                // Converting both ends and subtracting keeps each window starting exactly where
                // the previous one ended in ATU. The last window is cut off at the range end.
                val durationATU = VMAudioUtil.CMTimeToATU(CMTime.min(measureEnd, measureEndExclusive), mSampleRate) - startATU

                // When a window needs more than half the buffer, the buffer is replaced by one
                // three times the window length.
                if (pcmBuf.size < 2 * durationATU)
                    pcmBuf = ShortArray(durationATU.toInt() * 3)

                val measureLevel = measureAudioPower(unitNo, pcmBuf, startATU, durationATU)
                // A window starting at 15825 ms goes to rawData[633].
                val rawPosition = (measureStart.milliseconds / 25).roundToInt()
                result!!.rawData[rawPosition] = measureLevel
                measureStart = measureEnd
            }

            mCompleteCount += 1
        } catch (ex: Exception) {
            FBCrash.recordException(ex)
            hasError = true
        }
    }

    /**
     * Runs inside bufferToTime on an analysis thread. Non-mono input is mixed into a temporary
     * buffer sized for the output plus 16 bytes; 4096 stereo bytes give 2048 + 16 = 2064. Only the
     * size that convertPCMChannels returns is appended.
     */
    fun addPCMBytes(unitNo: Int, inputBuffer: ByteArray, inputSize: Int) {
        var currentInputBuffer = inputBuffer
        var currentInputSize = inputSize
        if (mNumInputChannels != OUT_CHANNEL_COUNT) {
            val bufferSize = (inputSize * OUT_CHANNEL_COUNT) / mNumInputChannels + 16
            val tmpBuffer = ByteArray(bufferSize)
            val newSize = VMAudioUtil.convertPCMChannels(tmpBuffer, OUT_CHANNEL_COUNT, inputBuffer, inputSize, mNumInputChannels)
            currentInputBuffer = tmpBuffer
            currentInputSize = newSize
        }

        mPCMBuffers[unitNo].addData(currentInputBuffer, currentInputSize)
    }

    fun cancel() {
        mCancel = true
    }

    /**
     * Blocks until every range thread has joined, then calls exactly one callback on the calling
     * thread; cancel wins over error. Clearing mCancel first means a cancel made before this call
     * has no effect. The final reset sets result to null, so onComplete must keep its argument.
     */
    fun performSync(onComplete: (AudioWaveformData) -> Unit, onCancel: () -> Unit, onError: () -> Unit) {
        mCancel = false
        mCompleteCount = 0

        val aryJob = (0 until numSplits).map { index ->
            Thread {
                startAnalysis(mAudioPlayUnits[index], index)
            }
        }

        aryJob.forEach {
            it.start()
        }

        aryJob.forEach {
            it.join()
        }

        when {
            mCancel -> onCancel()
            hasError -> onError()
            else -> {
                result!!.postProcess()
                onComplete(result!!)
            }
        }

        reset()
    }

    fun reset() {
        mAudioPlayUnits.forEach { playUnit ->
            playUnit.release()
        }
        mAudioPlayUnits.clear()

        mAudioItems.forEach { it.release() }
        mAudioItems.clear()
        mPCMBuffers = emptyList()

        mCompleteCount = 0
        mValidCount = 0
        result = null

        mCancel = false
        hasError = false
    }

    /**
     * Each failure path calls reset and returns false. Channel count and sample rate are read from
     * the first item, since all items share the file, and must be known before the PCM buffers are
     * created.
     */
    fun setDataSource(srcFilePath: String, duration: CMTime): Boolean {
        if (! FileUtil.checkFileExists(srcFilePath)) {
            FBCrash.log("setDataSource() - illegal parameters - $srcFilePath, $duration")
            return false
        }

        reset()

        // calculate split count
        numSplits = max(min((MAX_SPLIT_COUNT).toDouble(), (duration.seconds / MIN_SPLIT_SECONDS)) ,1.0).toInt()
        val splitRanges = splitDuration(duration, numSplits)

        // create media items
        mAudioItems = ArrayList()
        if (!prepareAudioItems(mAudioItems, srcFilePath, splitRanges)) {
            reset()
            return false
        }

        // create play units

        mAudioPlayUnits = ArrayList()
        if (!prepareAudioPlayUnits(mAudioPlayUnits, mAudioItems)) {
            reset()
            return false
        }

        // create pcm buffers

        with (mAudioItems.first()) {
            mNumInputChannels = channelCount
            mSampleRate = sampleRate

            if (mNumInputChannels <= 0 || mSampleRate <= 0) {
                reset()
                return false
            }
        }

        val bufferSize = (PRE_BUFFER_TIME * mSampleRate * OUT_CHANNEL_COUNT * 4).toInt()
        mPCMBuffers = preparePCMBuffers(splitRanges, bufferSize)
        mValidCount = mAudioPlayUnits.size

        // setup resource

        result = AudioWaveformData(duration, 25, srcFilePath)
        return true
    }
}
