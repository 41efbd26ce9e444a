/*
 * Plays an IVLMediaComposition by running three worker queues: a command queue for seeks and frame
 * refreshes, a playback queue that runs a timed loop moving currentTime forward, and an audio
 * buffer queue that asks the composition to render audio ahead of the playhead. Audio PCM that the
 * composition hands to the output handler is cut into short slices. Each slice is converted to
 * stereo and speed-adjusted by a per-item processing element, then stored with PTS ranges until
 * the playback loop drains it to the delegate. Video frames go straight to the delegate. play()
 * needs READY and prebuffers audio before the loop starts, stop() returns to READY, and release()
 * leaves the player DESTROYED.
 */
package com.syletia.vimomodule.vl_media_framework.player

import android.util.Log
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaComposition
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaLayer
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimomodule.vl_media_framework.player.IVLMediaPlayer.StateDefs
import com.syletia.vimoutil.time.CMTime
import org.vinuxproject.sonic.Sonic
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class VLMediaPlayerDefault(
    paramComposition: IVLMediaComposition,
    paramDelegate: IVLMediaPlayer.Delegate?
) : IVLMediaPlayer {
    // Fields
    override var state = StateDefs.UNINITIALIZED
    override var delegate = paramDelegate
    override var currentTime = CMTime.kZero()
    override val mediaComposition: IVLMediaComposition = paramComposition

    // Attributes
    private val commandQueue = VLCommandQueue("MediaCmdQueue:" + UUID.randomUUID())
    private val playbackQueue = VLCommandQueue("MediaPlayQueue:" + UUID.randomUUID(), 10)

    /**
     * Sink for composition output: audio passes through the per-item processing elements in
     * mapAudioPE, and video is forwarded unchanged.
     */
    private val compOutputHandler = object : IVLMediaComposition.IOutputHandler {
        override fun onReadyAudioData(composition: IVLMediaComposition, layer: IVLMediaLayer, time: CMTime,
                                      playUnit: VLPlayUnitAudio, pcmBuf: ByteBuffer, refPTS: Long)
        {
            // Audio arriving outside PLAYING is dropped, so nothing is buffered into elements that
            // stop() is about to release.
            if (!isPlaying()) {
                return // skip
            }

            // Only VMAudioItem play units are processed. An element is created on first data for
            // an item, and that first refPTS becomes its start PTS for all later output timing.
            val audioItem = (playUnit.mediaItem as? VMAudioItem) ?: return
            var audioPE = mapAudioPE[audioItem.identifier]
            if (audioPE == null) {
                audioPE = AudioProcessingElement(audioItem, refPTS)
                mapAudioPE[audioItem.identifier] = audioPE
            }

            var tmpPTS = refPTS
            splitPCMBuffers(audioPE, refPTS, pcmBuf).forEach { buf ->
                tmpPTS = buf.first
                // The delegate supplies a gain per slice at that slice's PTS; with no delegate the
                // gain is 0.0f, so the output is silent.
                audioPE.feedData(tmpPTS, buf.second, delegate?.audioGainForItem(this@VLMediaPlayerDefault, CMTime.newWithMicroSeconds(tmpPTS), audioItem) ?: 0.0f)
            }
        }

        override fun onReadyVideoFrame(composition: IVLMediaComposition, time: CMTime,
                                       playUnits: List<List<VLPlayUnitVideo>>)
        {
            delegate?.onDrawVideoFrame(this@VLMediaPlayerDefault, time, playUnits)
        }

        val AUDIO_DATA_SLICE_TIME = 0.033 // 0.033 sec per split chunk
        // Slice size is 2 bytes × channels × round(sampleRate × 0.033). For 44100 Hz stereo that
        // is round(1455.3)=1455 frames, so 5820 bytes. A smaller buffer is returned as one pair; a
        // larger one is copied chunk by chunk across the whole backing array from index 0.
        private fun splitPCMBuffers(ape: AudioProcessingElement, startPTS: Long, srcBuf: ByteBuffer): List<Pair<Long, ByteBuffer>> {
            val bytesPerSample = 2
            val channelCount = ape.inputChannelCount
            val bufferSize = bytesPerSample * channelCount * (ape.inputSampleRate * AUDIO_DATA_SLICE_TIME).roundToInt()
            val ptsPerSample = ape.ptsPerSample

            if (srcBuf.remaining() <= bufferSize) {
                return listOf(Pair(startPTS, srcBuf))
            }

            // source data is too big. split to multiple segment chunk
            val srcBufAry: Array<ByteBuffer> = arrayOf(srcBuf)
            val outList = mutableListOf<Pair<Long, ByteBuffer>>()
            var remain = srcBuf.array().size
            var cursor = 0
            var tmpTotalSampleCount: Long = 0
            var tmpPTS: Long = startPTS
            var splitBuf: ByteBuffer
            while (remain > 0) {
                val dist = if (bufferSize < remain) bufferSize else remain
                splitBuf = ByteBuffer.allocate(dist)
                splitBuf.put(srcBufAry[0].array(), cursor, dist)
                splitBuf.flip()
                // The frame count is truncated, so a trailing partial frame adds no time.
                tmpTotalSampleCount += (dist / (bytesPerSample * channelCount)).toLong() // increase sample count
                outList.add(Pair(tmpPTS, splitBuf))

                cursor += dist
                remain -= dist
                // Each chunk's PTS comes from the frames before it: at 44100 Hz the second chunk
                // starts at startPTS + 1455 × 22.6757 ≈ startPTS + 32993 µs.
                tmpPTS = startPTS + (tmpTotalSampleCount * ptsPerSample).toLong()
            }

            return outList
        }
    }

    /**
     * The handler is installed before any queue starts, so output produced by later commands
     * always has a receiver.
     */
    init {
        // media audio/video update handler
        mediaComposition.outputHandler = compOutputHandler

        // command thread
        commandQueue.start()

        // audio system
        initAudioSystem()
    }

    /**
     * Per-item audio pipeline: channel conversion to stereo, Sonic speed/pitch/volume processing,
     * and a list of output buffers with PTS ranges. The list waits until consumeData drains it.
     */
    private class AudioProcessingElement(val audioItem: VMAudioItem, val startPTS: Long) {
        companion object {
            private const val DEF_BUFFER_SIZE = 1024 * 16
        }
        val inputSampleRate = audioItem.sampleRate
        val inputChannelCount = audioItem.channelCount
        /**
         * At 48000 Hz this gives about 20.833 µs per sample.
         */
        val ptsPerSample: Double = 1.0e6 / audioItem.sampleRate.toDouble() // microseconds/sample
        /**
         * Guarded by synchronized(buffers) in both feedData and consumeData, separate from the
         * element's own monitor.
         */
        var buffers = mutableListOf<Triple<Long, Long, ByteBuffer>>() // <startPTS, endPTS, buffer>
        var audioConverter: Sonic? = null
        private var currentPTS = startPTS
        private var sampleCount: Long = 0
        private var tmpBufCh = ByteArray(DEF_BUFFER_SIZE) // reusable buffer
        private var tmpBufSonic = ByteArray(DEF_BUFFER_SIZE) // reusable buffer
        /**
         * Four bytes is one 16-bit stereo frame, so sampleCount counts output frames.
         */
        private val bytesPerSample = 4

        init {
            // create audio converter with sonic
            val sonic = Sonic(inputSampleRate, 2) // for output, always use stereo
            sonic.speed = audioItem.speedScale.toFloat()
            sonic.pitch = if (audioItem.keepPitchAtSpeed) {
                1.0f
            }
            else {
                sonic.speed
            }

            sonic.rate = 1.0f // sample rate: do not change
            sonic.volume = 1.0f // do not use global-volume: dynamically calculated at each buffer converting time
            audioConverter = sonic
        }

        /**
         * Stereo input with no converter is returned as is. Other channel counts are first
         * converted into tmpBufCh. Sonic may hold data back, so null means "nothing ready yet",
         * not an error.
         */
        private fun convertAudioData(pcmBuf: ByteBuffer): ByteBuffer? {
            // convert channel data, and processing audio via sonic
            val srcBufChannel: ByteArray
            val srcLength: Int // source data length
            if (inputChannelCount == 2 && audioConverter == null) {
                return pcmBuf
            }
            else if (inputChannelCount == 2) {
                srcBufChannel = pcmBuf.array()
                srcLength = pcmBuf.remaining()
            }
            else {
                // Estimated stereo size plus slack: 1000 bytes of mono gives 2016. The array grows
                // to twice that so later calls rarely reallocate.
                val expectedBufSize = pcmBuf.remaining() * 2 / inputChannelCount + 16 // additional 16 byte buffer
                if (tmpBufCh.size < expectedBufSize) {
                    tmpBufCh = ByteArray(expectedBufSize * 2)
                }
                srcBufChannel = tmpBufCh
                srcLength = VMAudioUtil.convertPCMChannels(srcBufChannel, 2, pcmBuf.array(), pcmBuf.remaining(), inputChannelCount)
            }
            try {
                audioConverter?.also {
                    it.putBytes(srcBufChannel, srcLength)

                    // receive converted data
                    val len = it.availableBytes()
                    if (len > 0) {
                        if (len > tmpBufSonic.size) {
                            tmpBufSonic = ByteArray(len * 2)
                        }
                        it.receiveBytes(tmpBufSonic, len)
                        var dstBuf = ByteBuffer.allocate(len)
                        dstBuf.put(tmpBufSonic, 0, len)
                        dstBuf.flip()
                        return dstBuf
                    }
                    else {
                        return null
                    }
                }

                // Reached only when audioConverter is null, for example after release(); the
                // converted samples are copied into a fresh buffer.
                var dstBuf = ByteBuffer.allocate(srcLength)
                dstBuf.put(srcBufChannel, 0, srcLength)
                dstBuf.flip()
                return dstBuf
            }
            catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        private fun sampleCountToPTS(samples: Long): Long {
            return (samples * ptsPerSample).toLong()
        }

        /**
         * The list is copied and cleared under one lock, so each buffer is handed out once even
         * while feedData keeps appending.
         */
        fun consumeData(): List<Triple<Long, Long, ByteBuffer>> {
            val retArray: List<Triple<Long, Long, ByteBuffer>>
            synchronized(buffers) {
                retArray = LinkedList(buffers)
                buffers.clear()
            }
            return retArray
        }

        /**
         * The output range is derived from cumulative output frames, not from the pts argument. At
         * 48000 Hz, 4096 output bytes are 1024 frames, which move nextPTS forward by about 21333
         * µs.
         */
        @Synchronized
        fun feedData(pts: Long, pcmBuf: ByteBuffer, volume: Float) {
            audioConverter?.volume = volume
            convertAudioData(pcmBuf)?.also {
                sampleCount += (it.remaining() / bytesPerSample).toLong()
                val nextPTS = startPTS + sampleCountToPTS(sampleCount)
                synchronized(buffers) {
                    buffers.add(Triple(currentPTS, nextPTS, it ))
                }
                currentPTS = nextPTS
            }
        }

        @Synchronized
        fun release() {
            buffers.clear()
            audioConverter?.also {
                it.flush()
                it.close()
            }
            audioConverter = null
        }
    }

    /**
     * Commands are added with the buffered time in milliseconds as their id.
     */
    private var audioBufferQueue = VLCommandQueue("audioBuf:" + UUID.randomUUID())
    private val mapAudioPE = ConcurrentHashMap<UUID, AudioProcessingElement>()
    private var audioBufCurTime = CMTime.kZero()
    private var audioBufEndTime = CMTime.kZero() // as of now, this is composition's total duration
    companion object {
        private const val CMD_SEEK_WITH_CALLBACK = 101 // seek with completion callback
        private const val CMD_SEEK_WITHOUT_CALLBACK = 102 // seek without callback
        private const val CMD_UPDATE_FRAME = 103

        // Counts are in MEDIA_PLAY_INTERVAL steps; play() prebuffers 24 and queues the rest up to
        // 96 behind the start callback.
        private const val MIN_AUDIO_PRELOAD_COUNT = 24 // audio frames buffered before playback starts
        private const val MAX_AUDIO_PREBUFFER_FRAMES = 96
    }

    private fun initAudioSystem() {

    }

    /**
     * The queue is stopped immediately before elements are released, so no pending render feeds a
     * released element.
     */
    private fun releaseAudioSystem() {
        audioBufferQueue.stopImmediate()
        resetAudioSystem()
    }

    private fun resetAudioSystem() {
        mapAudioPE.forEach {
            it.value.release()
        }
        mapAudioPE.clear()
    }

    /**
     * Returns false once the buffering cursor has passed audioBufEndTime. Otherwise it queues a
     * render at the cursor and advances it by one interval.
     */
    private fun bufferNextAudio(): Boolean {
        if (audioBufCurTime > audioBufEndTime) {
            return false
        }
        // A copy is captured so the queued command keeps this time after the cursor moves on.
        val tmpTime = audioBufCurTime.copy()
        audioBufferQueue.addCmd(tmpTime.milliseconds.toInt()) {
            mediaComposition.updateAudioToTime(tmpTime, playAudio = true, loadInBg = false)
        }
        audioBufCurTime += VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME
        return true
    }

    private fun bufferNextAudioFrames(count: Int) {
        for (i in 0 until count) {
            if (!bufferNextAudio()) {
                break
            }
        }
    }

    /**
     * Drains every element, skipping empty ones, and prunes finished items before delivering. It
     * then queues nextBufferCount more frames, which keeps the audio lead steady when the loop
     * skips frames.
     */
    private fun consumeAudioData(currentTime: CMTime, nextBufferCount: Int) {
        // collect buffered audio data
        val mapAudioData: MutableMap<VMAudioItem, List<Triple<Long, Long, ByteBuffer> /* <startPTS, endExcludedPTS, sample> */ >> = mutableMapOf()
        mapAudioPE.forEach {
            val ape = it.value
            (ape.consumeData().takeIf { lst ->
                lst.isNotEmpty()
            } ?: run {
                null
            })?.also { pcmBufs ->
                mapAudioData[ape.audioItem] = pcmBufs
            }
        }

        pruneAudioBuffer(currentTime)
        if (mapAudioData.isNotEmpty()) {
            delegate?.onAudioDataReady(this, mapAudioData)
        }

        // feed following audio data
        bufferNextAudioFrames(nextBufferCount)
    }

    private fun pruneAudioBuffer(currentTime: CMTime) {
        // remove outdated audio buffers
        val tmpOldAPEs = mutableListOf<UUID>()
        mapAudioPE.forEach {
            val audioItem = it.value.audioItem
            // The element is released once the playhead reaches the end of the item's display
            // range. displayTimeRange must be non-null here, or !! throws.
            if (currentTime >= audioItem.displayTimeRange!!.endExclusive) {
                tmpOldAPEs.add(it.key)
                it.value.release()
            }
        }
        // Keys are removed after the loop so the map is not changed while forEach walks it.
        tmpOldAPEs.forEach {
            mapAudioPE.remove(it)
        }
    }

    /**
     * Pending seeks and updates are flushed. PLAYING is set before prebuffering so the output
     * handler accepts the prebuffered audio. The callback runs on the audio queue once the
     * prebuffer commands are done, and only then does the playback loop start.
     */
    override fun play() {
        if (!isReady()) {
            Log.d("dev", "VLMediaPlayerDefault.play() cannot start play: not in READY state.")
            return
        }
        commandQueue.flush()
        state = StateDefs.PLAYING

        // start audio buffering for preloading short seconds
        startAudioBuffering(MIN_AUDIO_PRELOAD_COUNT) {
            delegate?.willStartPlayback(this)

            // run playback worker
            playbackQueue.start()
            playbackQueue.addCmd(0) {
                playback()
            }
        }
    }

    /**
     * The command queue is flushed even when not playing, so queued seeks are discarded either
     * way.
     */
    override fun stop() {
        commandQueue.flush()
        if (!isPlaying()) { // when already in non-PLAYING state, just ignore stop command.
            return
        }
        // The state leaves PLAYING before the playback queue is flushed, so the loop's isPlaying
        // checks can end it.
        state = StateDefs.STOPPING
        playbackQueue.flush()

        stopAudioBuffering()
        mediaComposition.stop()
        state = StateDefs.READY
    }

    /**
     * Runs stop() first so audio buffering and the composition are halted before the queues are
     * torn down.
     */
    override fun release() {
        stop()
        state = StateDefs.DESTROYED
        delegate?.willFinish(this)

        // release worker threads
        playbackQueue.stopImmediate()
        commandQueue.stopSync()

        // release audio system
        releaseAudioSystem()

        mediaComposition.release()
        delegate = null
    }

    /**
     * Works only in READY. currentTime changes at once, so a later play() starts there even before
     * the seek command runs.
     */
    override fun seekToTime(targetTime: CMTime, onComplete: (() -> Unit)?) {
        if (!isReady()) {
            return
        }
        currentTime = targetTime.copy()
        val runnable = Runnable {
            if (state == StateDefs.DESTROYED) {
                return@Runnable // invalid state. ignore request
            }

            mediaComposition.seekToTime(targetTime)
            onComplete?.invoke()
        }
        // Seeks without a callback go through tryReplaceLastCmd. Seeks with a callback are always
        // appended, so each callback gets its own command.
        if (onComplete == null) {
            commandQueue.tryReplaceLastCmd(VLCommandQueue.VLCommand(CMD_SEEK_WITHOUT_CALLBACK) {
                runnable.run()
            })
        }
        else {
            commandQueue.addCmd(CMD_SEEK_WITH_CALLBACK) {
                runnable.run()
            }
        }
    }

    /**
     * Prebuffer is clamped to [0, 96] and streaming takes the rest: 24 gives 24+72, 200 gives
     * 96+0, −5 gives 0+96. The queued order is reset, prebuffer renders, callback, then streaming
     * renders.
     */
    private fun startAudioBuffering(preBufferCount: Int, onPreBufferComplete: (() -> Unit)? = null) {
        val preBuffer = min(max(0, preBufferCount), MAX_AUDIO_PREBUFFER_FRAMES)
        val streaming = max(MAX_AUDIO_PREBUFFER_FRAMES - preBuffer, 0)
        audioBufEndTime = mediaComposition.totalDuration
        audioBufCurTime = currentTime
        audioBufferQueue.also {
            it.start()
            it.addCmd(0) {
                // reset update to current time
                mediaComposition.resetAudioToTime(currentTime)
            }
            bufferNextAudioFrames(preBuffer) // pre-buffering: preCount
            it.addCmd(0) { onPreBufferComplete?.invoke() }
            bufferNextAudioFrames(streaming) // streaming: remaining frames
        }
    }

    /**
     * The queue is stopped synchronously, then the composition is updated with playAudio = false
     * and all elements are released.
     */
    private fun stopAudioBuffering() {
        audioBufferQueue.also {
            it.stopSync()
        }
        audioBufEndTime = CMTime.kZero()
        audioBufCurTime = CMTime.kZero()

        mediaComposition.updateAudioToTime(currentTime, playAudio = false, loadInBg = false) // reset audio
        resetAudioSystem()
    }

    // Playback thread
    internal fun playback() {
        val intervalTime: Long = VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME.microseconds
        val playbackBaseTime = System.nanoTime() / 1000 // nanotime → micro time
        val frameBaseTime = currentTime.microseconds
        var speed = 1L

        while (isPlaying()) {
            var newTime: CMTime = currentTime + VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME

            // consume audio data
            consumeAudioData(currentTime, speed.toInt())

            // update video
            mediaComposition.updateVideoToTime(currentTime, loadInBg = true)

            // update current time
            mediaComposition.currentTime = currentTime

            // calculate next timing
            val spendTime = System.nanoTime() / 1000 - playbackBaseTime
            var restTime = newTime.microseconds - frameBaseTime

            // adaptive frame processing
            speed = if (spendTime > restTime) { // playback is slow (behind)
                val skipFrames = ((spendTime - restTime) / intervalTime) + 1 // frames to skip ahead
                newTime = newTime + (VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME * skipFrames.toDouble())
                restTime = newTime.microseconds - frameBaseTime

                skipFrames + 1
            }
            else {
                1
            }

            val elapsedTime = newTime - currentTime
            // Called with the old currentTime, before it is replaced by newTime.
            delegate?.onUpdateTime(this, currentTime, newTime, elapsedTime) // report before current time changes
            // EOS is reported instead of moving to a time at or past totalDuration, and the loop
            // ends.
            if (newTime >= mediaComposition.totalDuration) {
                delegate?.onReachEOS(this)
                break
            }
            currentTime = newTime
            if (!isPlaying()) {
                break
            }
            // After a skip, the added intervals exceed the lag, so the sleep is not negative.
            // Sub-millisecond parts are dropped.
            Thread.sleep((restTime - spendTime) / 1000)
        }
    }

    /**
     * Works only in READY. The refresh goes through tryReplaceLastCmd under its own command id and
     * is skipped if the player was destroyed before it runs.
     */
    override fun update() {
        if (!isReady()) {
            return
        }
        val runnable = Runnable {
            if (state == StateDefs.DESTROYED) {
                return@Runnable // invalid state. ignore request
            }

            mediaComposition.updateVideoFrame()
        }
        commandQueue.tryReplaceLastCmd(VLCommandQueue.VLCommand(CMD_UPDATE_FRAME) {
            runnable.run()
        })
    }
}
