/*
 * Mixes the audio of a project's clips, optional picture-in-picture videos and sound items into
 * one stereo AAC .m4a file in the app cache. start collects one audio item per valid element, and
 * each pass places the pending items on a single layer of four audio tracks, which a
 * VLMediaEncoder pulls mixed PCM from. The composition's output handler feeds each item's decoded
 * PCM into a per-item AudioElement that converts channels, rate and speed, while the encoder's
 * mixing callback sums those buffers with per-element gain. Items a pass leaves unassigned are
 * kept, and that pass's output file joins them as a new item for the next pass until none remain.
 * Results, cancellation and errors go to the Delegate, each after release has torn the mixer down.
 */
package com.syletia.vimomodule.generator

import android.media.MediaFormat

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.utils.VMMediaHelper
import com.syletia.vimomodule.vl_media_framework.AGCStereo
import com.syletia.vimomodule.vl_media_framework.VLMediaEncoder
import com.syletia.vimomodule.vl_media_framework.VMAudioPCMBuffer
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaComposition
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaLayer
import com.syletia.vimomodule.vl_media_framework.composition.VLMediaCompositionDefault
import com.syletia.vimomodule.vl_media_framework.composition.VLMediaLayer
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

import java.nio.ByteBuffer
import java.util.UUID

import org.vinuxproject.sonic.Sonic

/**
 * auxLayerEnabled decides whether picture-in-picture videos contribute audio; mProject's lists are
 * read once, in prepare.
 */
class VLAudioMixerV2(private val mProject: Project, private val auxLayerEnabled: Boolean) {

    interface Delegate {
        /**
         * progress covers all passes together on a 0..1 scale, and 1 is sent just before
         * onComplete.
         */
        fun onProgress(audioMixer: VLAudioMixerV2, progress: Float)
        /**
         * outputFilePath is null and duration is zero when no valid audio item was found.
         */
        fun onComplete(audioMixer: VLAudioMixerV2, outputFilePath: String?, duration: CMTime)
        fun onCancel(audioMixer: VLAudioMixerV2)
        fun onError(audioMixer: VLAudioMixerV2, errorMsg: String)
    }

    var delegate: Delegate? = null
    /**
     * Set once by cancel and checked between the steps of start and startPass; a running encoder
     * reports its own cancellation through onCancel.
     */
    private var mCancel = false
    private var mState = STATE_PREPARE
    /**
     * Created in prepare, reset between passes by closePass and released only in release.
     */
    private var mComposition: IVLMediaComposition? = null
    /**
     * Pending items: after each commit it holds only the unassigned items, plus the previous
     * pass's output once that pass completes.
     */
    private var mAudioItems: MutableList<VMMediaItem>? = null

    // progress variables
    private var mTotalItemCount = 0f
    /**
     * Recomputed in startPass and combined with the encoder's progress in onAudioProgress.
     */
    private var mDoneItemCount = 0f
    private var mProcessingItemCount = 0f

    /**
     * closePass releases the audio items this commit assigned, since they have been mixed by then.
     */
    private var lastComposition: IVLMediaLayer.CommitResult? = null

    private var mEncoder: VLMediaEncoder? = null
    private val mEncoderSpec = VLMediaEncoder.Specification()

    private val mPCMBufferSize: Int
    /**
     * Keyed by media item identifier; entries are made on an item's first PCM block and removed
     * once their buffer ends before the block being mixed.
     */
    private val mMapAudioElement: MutableMap<UUID?, AudioElement?>

    /**
     * Fixes the encoder to audio-only stereo AAC at 44,100 Hz and 160*1024 = 163,840 bit/s, and
     * sizes every per-item PCM buffer at 44100*4*2*2.0 = 705,600.
     */
    init {
        mEncoderSpec.mOutputFormat = 0
        mEncoderSpec.mHasAudioTrack = true
        mEncoderSpec.mHasVideoTrack = false
        mEncoderSpec.mFPS = 30
        mEncoderSpec.mAudioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC
        mEncoderSpec.mAudioProfile = VLVideoConfig.OUTPUT_AUDIO_AAC_PROFILE
        mEncoderSpec.mAudioChannelCount = 2
        mEncoderSpec.mAudioSamplingRate = 44100
        mEncoderSpec.mAudioBitRate = 160 * 1024

        // AudioPCMBuffer 크기는 ATU 2배들의 합으로 구성된다.
        mPCMBufferSize =
            (mEncoderSpec.mAudioSamplingRate * 4 * mEncoderSpec.mAudioChannelCount * 2.0).toInt()
        mMapAudioElement = HashMap()
    }

    /**
     * Per-item pipeline from decoded PCM to a buffer in the output format; its fields are filled
     * by onReadyAudioData before any bytes are added.
     */
    private class AudioElement {
        var mStartATU: Long = 0
        var mEndATU: Long = 0
        var mInputChannelCount: Int = 0
        var mOutputChannelCount: Int = 0
        var mAudioConverter: Sonic? = null
        var mAudioPCMBuffer: VMAudioPCMBuffer? = null
        var refAudioDeco: IVLAudibleComp? = null
        /**
         * Scratch buffers start at MIN_AUDIO_BUFFER_SIZE and are replaced with twice the needed
         * size when too small, so they rarely grow twice.
         */
        private var mChBuffer = ByteArray(MIN_AUDIO_BUFFER_SIZE)
        private var mConvBuffer = ByteArray(MIN_AUDIO_BUFFER_SIZE)

        /**
         * Channel conversion runs before Sonic, which is why Sonic is built with the output
         * channel count; the converted or raw bytes end up in mAudioPCMBuffer.
         */
        @Synchronized
        fun addPCMBytes(inputBuffer: ByteArray, inputSize: Int) {
            var byteBuf = inputBuffer
            var size = inputSize
            if (mInputChannelCount != mOutputChannelCount) {
                // Headroom of 16 bytes over the scaled size: 4,096 mono bytes to stereo need
                // 4096*2/1+16 = 8,208, which fits the initial 262,144-byte buffer.
                val bufSizeNeeded =  (size * mOutputChannelCount / mInputChannelCount) + 16
                if (mChBuffer.size < bufSizeNeeded) {
                    mChBuffer = ByteArray(bufSizeNeeded * 2)
                }
                size = VMAudioUtil.convertPCMChannels(mChBuffer, mOutputChannelCount, byteBuf, size, mInputChannelCount)
                byteBuf = mChBuffer
            }
            if (mAudioConverter != null) {
                mAudioConverter!!.putBytes(byteBuf, size)
                // Drains everything Sonic can give after each put, stopping when it reports zero
                // bytes; samples it holds back wait for later input.
                while (true) {
                    val availableBytes = mAudioConverter!!.availableBytes()
                    if (availableBytes == 0) break
                    if (mConvBuffer.size < availableBytes) {
                        mConvBuffer = ByteArray(availableBytes * 2)
                    }
                    mAudioConverter!!.receiveBytes(mConvBuffer, availableBytes)
                    mAudioPCMBuffer!!.addData(mConvBuffer, availableBytes)
                }
            } else {
                mAudioPCMBuffer!!.addData(byteBuf, size)
            }
        }

        /**
         * Called when an element is dropped by checkAndCleanPCMBuffers or closePass.
         */
        @Synchronized
        fun release() {
            if (mAudioConverter != null) mAudioConverter!!.close()
            mAudioConverter = null
            mAudioPCMBuffer = null
        }
    }

    /**
     * Keys are collected first and removed in a second loop so the map is not changed while being
     * iterated. With timeATU 44,100 and a buffer ending at 44,000, that element is released.
     */
    private fun checkAndCleanPCMBuffers(timeATU: Long) {
        val clearList: MutableList<UUID?> = ArrayList()
        for ((key, value) in mMapAudioElement) {
            val aeleEntry = value
            val bufHeadATU = aeleEntry!!.mAudioPCMBuffer!!.endATU
            if (timeATU > bufHeadATU) {
                clearList.add(key)
            }
        }

        for (uuid in clearList) {
            val aeleEntry = mMapAudioElement[uuid]
            aeleEntry!!.release()
            mMapAudioElement.remove(uuid)
        }
    }

    /**
     * Float counterpart of mixedAudioStreamAtATU: clears the target, then adds each element's
     * interval scaled by its gain.
     */
    private fun mixedAudioStreamAtATU2(targetBuf: FloatArray, startATU: Long, durationATU: Long) {
        val displayTime = VMAudioUtil.ATUtoCMTime(startATU, mEncoderSpec.mAudioSamplingRate)
        targetBuf.fill(0f)
        if (!mMapAudioElement.isEmpty()) {
            for ((_, value) in mMapAudioElement) {
                val ae = value
                val audibleDeco = ae!!.refAudioDeco
                val gain =
                    if (audibleDeco != null) audibleDeco.getAudioGainAtDisplayTime(displayTime) else 1f
                val buf = ae.mAudioPCMBuffer
                buf!!.accIntervalFloat(targetBuf, startATU, durationATU, gain)
            }
        }
    }

    /**
     * Gain is read once per block at startATU, so a fade changes in steps of the block length;
     * with an empty map the block stays silent.
     */
    private fun mixedAudioStreamAtATU(targetBuf: ShortArray, startATU: Long, durationATU: Long) {
        val displayTime = VMAudioUtil.ATUtoCMTime(startATU, mEncoderSpec.mAudioSamplingRate)
        targetBuf.fill(0)

        for ((_, value) in mMapAudioElement) {
            val ae = value
            val audibleDeco = ae!!.refAudioDeco
            val gain =
                if (audibleDeco != null) audibleDeco.getAudioGainAtDisplayTime(displayTime) else 1f
            val buf = ae.mAudioPCMBuffer
            buf!!.accInterval(targetBuf, startATU, durationATU, gain)
        }
    }

    private val mediaEncoderDelegate = object : VLMediaEncoder.Delegate {
            override fun onAudioProgress(encoder: VLMediaEncoder, progress: Float) {
                // With 6 items and 4 mixed in the first pass, done is 0 and processing is 4, so
                // encoder progress 0.5 reports (0 + 0.5*4)/6 ≈ 0.33.
                val totalProgress = (mDoneItemCount + progress * mProcessingItemCount) / mTotalItemCount
                if (delegate != null) {
                    delegate!!.onProgress(this@VLAudioMixerV2, totalProgress)
                }
            }

            override fun onVideoProgress(encoder: VLMediaEncoder, progress: Float) {
            }

            override fun onCancel(encoder: VLMediaEncoder) {
                release()

                if (delegate != null) {
                    delegate!!.onCancel(this@VLAudioMixerV2)
                }
            }

            // When items remain, the output file is wrapped as a new item first, because closePass
            // releases the encoder that knows its path; then the next pass runs with one
            // intermediate item.
            override fun onComplete(encoder: VLMediaEncoder) {
                if (mAudioItems!!.size > 0) {
                    // The new item uses zero to total duration as both of its time ranges and is
                    // appended after the unassigned items.
                    val timeRange = CMTimeRange(CMTime.kZero(), encoder.composition!!.totalDuration)
                    val outputAudioItem = VMMediaHelper.createAudioItem(encoder.outputFilePath, 1.0, timeRange, timeRange)
                    mAudioItems!!.add(outputAudioItem!!)
                    closePass()
                    startPass(1)
                } else {
                    // Path and duration are read before release drops the encoder and composition.
                    val outputFilePath = encoder.outputFilePath
                    val totalDuration = encoder.composition!!.totalDuration
                    release()

                    if (delegate != null) {
                        delegate!!.onProgress(this@VLAudioMixerV2, 1f)
                    }
                    if (delegate != null) {
                        delegate!!.onComplete(this@VLAudioMixerV2, outputFilePath, totalDuration)
                    }
                }
            }

            override fun onError(encoder: VLMediaEncoder, errorMsg: String) {
                release()

                if (delegate != null) {
                    delegate!!.onError(this@VLAudioMixerV2, errorMsg)
                }
            }

            // ---- Audio Mixing
            private var agcBuffer: FloatArray? = null
            // Created per encoder in onPrepareAudioMixing together with agcBuffer, sized by the
            // encoder's bufferSize.
            var agc: AGCStereo? = null
            override fun onPrepareAudioMixing(encoder: VLMediaEncoder, bufferSize: Int) {
                agcBuffer = FloatArray(bufferSize)
                agc = AGCStereo(3.0517578e-05f, 32768.0f, 1.0f, 1.0f)
            }

            override fun requestAudioDataInRange(
                encoder: VLMediaEncoder,
                buffer: ShortArray,
                startATU: Long,
                durationATU: Long
            ) {
                // Cleanup runs after mixing with the same startATU, so an element is dropped only
                // once its buffer ended before a block that has already been mixed.
                mixedAudioStreamAtATU(buffer, startATU, durationATU)
                checkAndCleanPCMBuffers(startATU)
            }
        }

    /**
     * Only audio matters here; video frames are ignored.
     */
    private val mediaCompOutHandler = object : IVLMediaComposition.IOutputHandler {
            override fun onReadyVideoFrame(
                composition: IVLMediaComposition,
                time: CMTime,
                playUnits: List<List<VLPlayUnitVideo>>
            ) {
            }

            override fun onReadyAudioData(
                composition: IVLMediaComposition,
                layer: IVLMediaLayer,
                time: CMTime,
                playUnit: VLPlayUnitAudio,
                pcmBuf: ByteBuffer,
                refPTS: Long
            ) {
                // An item's first PCM block creates its element; later blocks reuse it by
                // identifier.
                val audioItem = playUnit.mediaItem as VMAudioItem?
                var ae = mMapAudioElement[audioItem!!.identifier]
                if (ae == null) {
                    ae = AudioElement()
                    // The element's range runs from this first block's refPTS, converted with
                    // usToATU, to the end of the item's display range.
                    val startATU = VMAudioUtil.usToATU(refPTS, mEncoderSpec.mAudioSamplingRate)
                    val endATU = VMAudioUtil.CMTimeToATU(
                        audioItem.displayTimeRange!!.endExclusive,
                        mEncoderSpec.mAudioSamplingRate
                    )
                    ae.mAudioPCMBuffer = VMAudioPCMBuffer(
                        mPCMBufferSize,
                        mEncoderSpec.mAudioChannelCount,
                        startATU,
                        endATU - startATU
                    )

                    val mf = audioItem.mediaFormat
                    val inputSamplingRate = mf!!.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    val inputChannelCount = mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    // Sonic is used only when the source rate differs from 44,100 Hz or the speed
                    // scale is not 1; for 48,000 Hz input, rate is 48000/44100 ≈ 1.088.
                    if (inputSamplingRate != mEncoderSpec.mAudioSamplingRate
                        || audioItem.speedScale != 1.0
                    ) {
                        val rate = inputSamplingRate.toFloat() / mEncoderSpec.mAudioSamplingRate
                        val sonic = Sonic(inputSamplingRate, mEncoderSpec.mAudioChannelCount)
                        sonic.speed = audioItem.speedScale.toFloat()
                        // Unless keepPitchAtSpeed is set, pitch follows speed, so 2x playback also
                        // raises pitch by 2.
                        sonic.pitch = if (audioItem.keepPitchAtSpeed) 1f else sonic.speed
                        sonic.rate = rate
                        sonic.volume = 1.0f
                        ae.mAudioConverter = sonic
                    }
                    ae.mStartATU = startATU
                    ae.mEndATU = endATU
                    ae.mInputChannelCount = inputChannelCount
                    ae.mOutputChannelCount = mEncoderSpec.mAudioChannelCount

                    // Looks up the element by clip, then sound, then picture-in-picture key; a
                    // value that is not IVLAudibleComp leaves refAudioDeco null, which mixes at
                    // gain 1.
                    var audioDeco =
                        audioItem.getUserData(kMediaItem_Clip)
                    if (audioDeco == null) {
                        audioDeco = audioItem.getUserData(kMediaItem_SoundData)
                    }
                    if (audioDeco == null) {
                        audioDeco = audioItem.getUserData(kMediaItem_PIPVideo)
                    }
                    ae.refAudioDeco = audioDeco as? IVLAudibleComp
                    mMapAudioElement[audioItem.identifier] = ae
                }
                // The whole backing array is passed, with remaining() bytes as the size.
                val pcmBytes = pcmBuf.array()
                ae.addPCMBytes(pcmBytes, pcmBuf.remaining())
            }
        }

    /**
     * Returns true after releasing and notifying onCancel, so callers just stop.
     */
    private fun checkCancelAndNotify(): Boolean {
        if (mCancel) {
            release()
            if (delegate != null) {
                delegate!!.onCancel(this@VLAudioMixerV2)
            }
            return true
        }
        return false
    }

    /**
     * A random UUID gives each pass its own file, so the next pass can read the previous output.
     */
    private fun generateAudioOutFilePath(): String {
        return VimoModuleInfo.appContext.cacheDir.absolutePath + "/audio_mix_" + UUID.randomUUID().toString() + ".m4a"
    }

    /**
     * Ends one pass but keeps the composition, reset, and the pending items for the next one.
     */
    private fun closePass() {
        if (lastComposition != null) {
            for (item in lastComposition!!.assignedAudioItems) {
                item!!.release()
            }
        }

        if (mComposition != null) mComposition!!.reset()
        for ((_, value) in mMapAudioElement) value!!.release()
        mMapAudioElement.clear()

        if (mEncoder != null) mEncoder!!.release()
        mEncoder = null
    }

    /// --------- [STEP 1] 시작 전 준비
    private fun prepare(): Boolean {
        // Returns false only when cancelled during collection; otherwise builds one layer of four
        // tracks a0 to a3 with a first-available assign policy.
        FBCrash.log("VLAudioMixer::prepare()")
        mAudioItems = collectAudioItemOnInit()
        mTotalItemCount = mAudioItems!!.size.toFloat()

        if (mCancel) return false

        mComposition = VLMediaCompositionDefault(null, mediaCompOutHandler)
        val layer =
            mComposition!!.createLayer { VLMediaLayer(LAYER_ID_AUDIO) }

        layer.assignPolicy = IVLMediaLayer.AssignPolicyFirstAvailable()
        for (i in 0..3) {
            layer.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a$i")
        }
        mComposition!!.addLayer(layer)
        return true
    }

    /**
     * Order is clips, then picture-in-picture videos when enabled, then sounds; each item is
     * tagged with its source so onReadyAudioData can find its gain, and invalid sources are
     * skipped.
     */
    private fun collectAudioItemOnInit(): MutableList<VMMediaItem> {
        val items: MutableList<VMMediaItem> = ArrayList()
        for (clipDeco in mProject.clipList) {
            if (mCancel) break
            if (clipDeco.isValid) {
                val audioItem = VMMediaHelper.createAudioItemFromDeco(clipDeco) ?: continue
                if (audioItem.isValid) {
                    audioItem.putUserData(kMediaItem_Clip, clipDeco)
                    items.add(audioItem)
                }
            }
        }

        if (auxLayerEnabled) {
            for (pipDeco in mProject.getPIPVideoList()) {
                if (mCancel) break
                if (pipDeco.isValid) {
                    val audioItem = VMMediaHelper.createAudioItemFromDeco(pipDeco) ?: continue
                    if (audioItem.isValid) {
                        audioItem.putUserData(kMediaItem_PIPVideo, pipDeco)
                        items.add(audioItem)
                    }
                }
            }
        }

        for (soundDeco in mProject.soundDecoDataList) {
            if (mCancel) break
            if (soundDeco.isValid) {
                val audioItem = VMMediaHelper.createAudioItemFromDeco(soundDeco) ?: continue
                if (audioItem.isValid) {
                    audioItem.putUserData(kMediaItem_SoundData, soundDeco)
                    items.add(audioItem)
                }
            }
        }
        return items
    }

    /// --------- [STEP 2] 패스 시작
    private fun startPass(intermediateItemCount: Int): Boolean {
        // Returns false with no pending items, on cancellation, or when encoder setup fails, which
        // is reported as onError.
        if (mAudioItems!!.size == 0) return false
        if (checkCancelAndNotify()) return false

        FBCrash.log("VLAudioMixer::startPass($intermediateItemCount)")

        mComposition!!.beginUpdate()
        val masterLayer = mComposition!!.findLayer(LAYER_ID_AUDIO)

        masterLayer!!.addMediaItemList(mAudioItems!!)

        // Only the first commit result is used, as the composition has a single layer.
        var outputResult = mComposition!!.commitUpdate(null)[0]
        lastComposition = outputResult

        val unassignedAudioItems = outputResult.unassignedAudioItems
        // Second pass of that example: 2 unassigned plus 1 output pending, so done = 6-3+1 = 4 and
        // processing = 3-1-0 = 2; the intermediate item is not counted as progress.
        mDoneItemCount = mTotalItemCount - mAudioItems!!.size + intermediateItemCount
        mProcessingItemCount =
            (mAudioItems!!.size - intermediateItemCount - unassignedAudioItems.size).toFloat()
        mAudioItems!!.clear()
        mAudioItems!!.addAll(unassignedAudioItems)

        if (checkCancelAndNotify()) return false

        val mediaOutFilePath = generateAudioOutFilePath()
        mEncoder = VLMediaEncoder(
            mEncoderSpec,
            mediaEncoderDelegate,
            mediaOutFilePath,
            "audioMixer"
        )
        mEncoder!!.composition = mComposition
        if (!mEncoder!!.setup()) {
            release()
            if (delegate != null) {
                delegate!!.onError(this@VLAudioMixerV2, "setup failed")
            }
            return false
        }
        mEncoder!!.start()
        return true
    }

    /// ---------  중간 취소
    fun cancel() {
        // A second call does nothing; without an encoder, the flag is picked up by the next
        // checkCancelAndNotify.
        if (mCancel) return
        mCancel = true

        if (mEncoder != null) mEncoder!!.cancel()
    }

    /// --------- 파워풀한 뒷마무리
    fun release() {
        // Ends the current pass, then frees the composition and any pending items; every terminal
        // path runs it before notifying the delegate.
        FBCrash.log("VLAudioMixer::release()")

        closePass()

        if (mComposition != null) mComposition!!.release()
        mComposition = null

        if (mAudioItems != null) {
            for (item in mAudioItems!!) {
                item.release()
            }
            mAudioItems!!.clear()
        }
        mAudioItems = null
    }

    /// ---------  외부에서 요청
    fun start() {
        // prepare's result is not checked; a cancellation during it is caught by the next check.
        FBCrash.log("VLAudioMixer::start()")

        // STEP 1 시작전 준비
        this.prepare()
        if (checkCancelAndNotify()) return

        // STEP 2
        mState = STATE_RUNNING
        // With nothing to mix, completion is reported at once with a null path and zero duration.
        if (mAudioItems!!.size > 0) {
            startPass(0)
        } else {
            release()

            if (delegate != null) {
                delegate!!.onProgress(this@VLAudioMixerV2, 1f)
            }
            if (delegate != null) {
                delegate!!.onComplete(this@VLAudioMixerV2, null, CMTime.kZero())
            }
        }
    }

    companion object {
        private const val STATE_PREPARE = 0
        private const val STATE_RUNNING = 1

        /**
         * Initial size of each AudioElement's scratch buffers, 262,144 bytes.
         */
        private const val MIN_AUDIO_BUFFER_SIZE = 256 * 1024

        private const val LAYER_ID_AUDIO = "audio"

        /**
         * User-data keys linking an audio item to the element it came from.
         */
        private const val kMediaItem_Clip = "clip_id"
        private const val kMediaItem_SoundData = "sound_id"
        private const val kMediaItem_PIPVideo = "pipvideo"
    }
}
