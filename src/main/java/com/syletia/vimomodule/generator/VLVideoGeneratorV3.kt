/*
 * Exports a project to an MP4 file in two phases. First an audio mixer renders the project's audio
 * to a file on a background thread. When it finishes, startVideoEncoding builds a media
 * composition from the project's clips, picture-in-picture videos and the mixed audio, and hands
 * it to a VLMediaEncoder. The composition's output handler draws each frame through glMainEnv into
 * the encoder's input surface and fills mMapPCMBuffer, which the encoder delegate reads back when
 * it asks for audio. Progress is reported in two weighted parts, isCanceled is checked between
 * setup steps, and each path that ends an encoding run calls release.
 */
package com.syletia.vimomodule.generator

import android.media.MediaMuxer

import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.renderer.gl_env.GLMainEnv
import com.syletia.vimomodule.renderer.gl_util.GLDispatcher
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.renderer_adapter.VLOverlaySnapshotBitmapGenerator
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimomodule.renderer_adapter.snapshot.SnapshotAdapter
import com.syletia.vimomodule.utils.VMMediaHelper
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
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGSize

import java.nio.ByteBuffer
import java.util.UUID

/**
 * This VideoGenerator is based on VLMediaComposition framework.
 */


class VLVideoGeneratorV3(private var mProject: Project, private var mOutSize: CGSize,
                         private var mFPS: Int, private var mOutputPath: String,
                         private val auxLayerEnabled: Boolean): VLGeneratorBase() {
    // progress weights and values
    private val WEIGHT_AUDIO_MIX: Float = 0.3f
    /**
     * The two weights sum to 1: mixing reports into the 0 to 0.3 range and encoding into the 0.3
     * to 1.0 range.
     */
    private val WEIGHT_VIDEO_GEN: Float = 0.7f
    /**
     * Written by the encoder delegate's progress callbacks and reset in startVideoEncoding before
     * the encoder starts.
     */
    private var mVideoProgress: Float = 0f
    private var mAudioProgress: Float = 0f

    // User-data key holding the clip ID of a visual item.
    private val kMediaItem_Clip: String = "visual_clip"

    /**
     * Exists only from startAudioMixing until its delegate reports cancel, error or completion,
     * when releaseAudioMixer drops it.
     */
    private var audioMixer: VLAudioMixerV2? = null
    /**
     * Stays null when the mixer produced no output file, and the encoder is then set up without an
     * audio track; release deletes its file.
     */
    private var mMixedAudioItem: VMAudioItem? = null   // mixedStream
    private var mEncoder: VLMediaEncoder? = null
    private var mComposition: IVLMediaComposition? = null
    private var mEncoderSpec: VLMediaEncoder.Specification = VLMediaEncoder.Specification()
    /**
     * Holds one PCM buffer per audio media item identifier, created on that item's first audio
     * data and summed by requestAudioDataInRange.
     */
    private var mMapPCMBuffer: MutableMap<UUID, VMAudioPCMBuffer> = mutableMapOf()

    /**
     * Runs GL work on its own dispatcher thread, lends textures to the composition and draws
     * frames into the encoder's surface.
     */
    var glMainEnv: GLMainEnv = GLMainEnv(null, GLDispatcher("video_gen_thread"))
    /**
     * Set once in init from the audio sampling rate and channel count.
     */
    private var mPCMBufferSize: Int = 0

    init {
        mEncoderSpec.mOutputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4

        mEncoderSpec.mHasAudioTrack = true
        mEncoderSpec.mHasVideoTrack = true

        // video specification
        mEncoderSpec.mFPS = mFPS
        mEncoderSpec.mVideoMimeType = "video/avc"
        mEncoderSpec.mVideoSize = mOutSize

        // audio specification
        mEncoderSpec.mAudioMimeType = "audio/mp4a-latm"
        mEncoderSpec.mAudioProfile = VLVideoConfig.OUTPUT_AUDIO_AAC_PROFILE
        mEncoderSpec.mAudioChannelCount = 2
        // With these values, mPCMBufferSize in init comes to 44100 × 2 × 2 × 2.0 = 352800.
        mEncoderSpec.mAudioSamplingRate = 44100
        mEncoderSpec.mAudioBitRate = 163840

        // PCM Buffer size
        mPCMBufferSize = (mEncoderSpec.mAudioSamplingRate * 2 * mEncoderSpec.mAudioChannelCount * 2.0).toInt()
    }

    /**
     * Returns true on every call.
     */
    private fun releaseAudioMixer(): Boolean {
        FBCrash.log("VLVideoGenerator::releaseAudioMixer() complete")
        audioMixer?.release()
        audioMixer = null
        return true
    }

    /**
     * Runs on the thread spawned by start; the mixer's delegate decides whether video encoding
     * follows.
     */
    private fun startAudioMixing() {
        FBCrash.log("VLVideoGenerator::startAudioMixing() begin")
        // create audio mixer
        audioMixer = VLAudioMixerV2(mProject, auxLayerEnabled)
        audioMixer!!.delegate = object : VLAudioMixerV2.Delegate {
            // A cancelled mix ends the run as incomplete without starting video encoding.
            override fun onCancel(audioMixer: VLAudioMixerV2) {
                FBCrash.log("VLVideoGenerator::startAudioMixing() cancel")
                releaseAudioMixer()
                listener?.onComplete(this@VLVideoGeneratorV3, false)
            }

            override fun onComplete(
                audioMixer: VLAudioMixerV2,
                outputFilePath: String?,
                duration: CMTime
            ) {
                FBCrash.log("VLVideoGenerator::startAudioMixing() complete")
                // The same zero-to-duration range is used as both time ranges of the audio item,
                // so it spans the whole mix.
                mMixedAudioItem =
                    if (outputFilePath != null) {
                        val range = CMTimeRange(CMTime.kZero(), duration)
                        VMMediaHelper.createAudioItem(outputFilePath, 1.0, range, range)
                    } else
                        null

                // The mixer is freed before encoding starts, so only the mixed file is used from
                // here on.
                releaseAudioMixer()

                // A result of 1 means the encoder started and its delegate ends the run; 0 means
                // setup stopped on cancel; a negative value means encoder setup failed.
                val nRet = startVideoEncoding()
                if (nRet == 0) {
                    listener?.onComplete(this@VLVideoGeneratorV3, false)
                    release()
                } else if (nRet < 0) {
                    listener?.onError(this@VLVideoGeneratorV3, "Failed to setup video encoder!!")
                    release()
                }
            }

            // Marks the run as failed and frees the mixer before passing the message on.
            override fun onError(audioMixer: VLAudioMixerV2, errorMsg: String) {
                FBCrash.log("VLVideoGenerator::startAudioMixing() error: $errorMsg")
                isError = true
                releaseAudioMixer()
                listener?.onError(this@VLVideoGeneratorV3, errorMsg)
            }

            // Scales mixer progress by the audio weight, so a finished mix reports 0.3.
            override fun onProgress(audioMixer: VLAudioMixerV2, progress: Float) {
                this@VLVideoGeneratorV3.listener?.onProgress(
                    this@VLVideoGeneratorV3,
                    progress * this@VLVideoGeneratorV3.WEIGHT_AUDIO_MIX
                )
            }

        }

        audioMixer!!.start()
    }


    /**
     * Lets the composition take and return surface textures from glMainEnv, which decoded video
     * frames are rendered into.
     */
    private val mediaCompSurfaceProvider = object : IVLMediaComposition.ISurfaceProvider {
        override fun allocSurfaceTexture(): VMSurfaceTexture? {
            return glMainEnv.allocMediaTexture()
        }

        override fun reclaimSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
            glMainEnv.reclaimMediaTexture(surfaceTexture)
        }

    }


    /**
     * Receives the composition's decoded output: audio goes into the PCM buffers, and video frames
     * are drawn at once.
     */
    private val mediaCompOutputHandler = object : IVLMediaComposition.IOutputHandler  {
        override fun onReadyAudioData(composition: IVLMediaComposition, layer: IVLMediaLayer,
                                      time: CMTime, playUnit: VLPlayUnitAudio,
                                      pcmBuf: ByteBuffer, refPTS: Long) {
            // Buffers are keyed by the media item's identifier, so every chunk from one item goes
            // into the same buffer.
            val mediaItemKey  = playUnit.mediaItem!!

            var pcmBuffer = mMapPCMBuffer.get(mediaItemKey.identifier)
            if (pcmBuffer == null) {
                // The buffer starts at the first chunk's reference time and runs to the end of the
                // item's display range, both converted to audio time units at the output sampling
                // rate.
                val startATU = VMAudioUtil.usToATU(refPTS, mEncoderSpec.mAudioSamplingRate)
                val endATU = VMAudioUtil.CMTimeToATU(mediaItemKey.displayTimeRange!!.endExclusive, mEncoderSpec.mAudioSamplingRate)
                pcmBuffer = VMAudioPCMBuffer(mPCMBufferSize, mEncoderSpec.mAudioChannelCount,
                        startATU, endATU - startATU)
                mMapPCMBuffer[mediaItemKey.identifier] = pcmBuffer
            }

            // array() needs a heap buffer with an accessible backing array and throws otherwise.
            val pcmArray = pcmBuf.array()
            pcmBuffer.addData(pcmArray, pcmBuf.remaining())
        }

        // Flattens the nested play units and keeps only those tagged with a clip ID and holding a
        // texture; a later unit with the same clip ID replaces an earlier one.
        private fun genMapClipID2SurfaceTexture(playUnits: List<List<VLPlayUnitVideo>>): Map<UUID, VMSurfaceTexture> {
            var result: MutableMap<UUID, VMSurfaceTexture> = mutableMapOf<UUID, VMSurfaceTexture>()

            for (playUnitList in playUnits) {
                for (playUnit in playUnitList) {
                    var clipID = playUnit.mediaItem?.getUserData(kMediaItem_Clip) as? UUID
                    var videoTexture = playUnit.surfaceTexture

                    if (clipID != null && videoTexture != null) {
                        result[clipID] = videoTexture
                    }
                }
            }

            return result
        }


        override fun onReadyVideoFrame(composition: IVLMediaComposition, time: CMTime,
                                       playUnits: List<List<VLPlayUnitVideo>>) {
            // No play units at this time means no frame is drawn.
            if (playUnits.isEmpty()) {
                return
            }

            // Dynamic resources are cleared for this time before the snapshot is built from the
            // project.
            mProject.clearDynamicResources(time)

            // The snapshot, the clip-to-texture map and an overlay bitmap builder sized to the GL
            // surface form the render input.
            val snapshot = SnapshotAdapter.genSnapshot(mProject, time)
            val mapClipID2surfaceTexture = genMapClipID2SurfaceTexture(playUnits)
            val renderInputData =
                    VLRendererAdapterV3.genRenderInput(time, snapshot, mapClipID2surfaceTexture, {
                        VLOverlaySnapshotBitmapGenerator.bitmapForSnapshot(
                                it,
                                glMainEnv.surfaceSize
                        )
                    })

            // draw a video frame
            glMainEnv.drawFrameToSurfaceSync(renderInputData)
        }

    }

    /**
     * Turns encoder events into listener calls and feeds the encoder audio from the PCM buffers.
     */
    private val mediaEncoderDelegate = object : VLMediaEncoder.Delegate {
        private fun getWeightedProgress(): Float {
            // Video counts for 90% and audio for 10% of the encoding share; for example, video 0.5
            // and audio 1.0 give 0.3 + (0.45 + 0.1) × 0.7 = 0.685.
            return WEIGHT_AUDIO_MIX + ((mVideoProgress * 0.9f + mAudioProgress * 0.1f) * WEIGHT_VIDEO_GEN)
        }

        override fun onAudioProgress(encoder: VLMediaEncoder, progress: Float) {
            mAudioProgress = progress
            listener?.onProgress(this@VLVideoGeneratorV3, getWeightedProgress())
        }

        // A cancel from the encoder ends the run as incomplete and frees everything.
        override fun onCancel(encoder: VLMediaEncoder) {
            isCanceled = true
            listener?.onComplete(this@VLVideoGeneratorV3, false)
            release()
        }

        // Reports full progress before completion, then frees all resources.
        override fun onComplete(encoder: VLMediaEncoder) {
            isComplete = true
            // The encoder's loops report the time of each frame before it is counted, so the last
            // one is reported here, as the audio mixer reports 1 before its completion.
            listener?.onProgress(this@VLVideoGeneratorV3, 1f)
            listener?.onComplete(this@VLVideoGeneratorV3, true)
            release()
        }

        // Marks the run as failed, passes the message on and frees everything.
        override fun onError(encoder: VLMediaEncoder, errorMsg: String) {
            isError = true
            listener?.onError(this@VLVideoGeneratorV3, errorMsg)
            release()
        }

        override fun onPrepareAudioMixing(encoder: VLMediaEncoder, bufferSize: Int) {
            // do nothing
        }

        override fun onVideoProgress(encoder: VLMediaEncoder, progress: Float) {
            mVideoProgress = progress
            listener?.onProgress(this@VLVideoGeneratorV3, getWeightedProgress())
        }

        // Fills the encoder's buffer for the requested window by adding every item's PCM data at
        // gain 1; an empty map leaves silence.
        override fun requestAudioDataInRange(
            encoder: VLMediaEncoder,
            buffer: ShortArray,
            startATU: Long,
            durationATU: Long
        ) {
            // The buffer is cleared first so it holds only this window's summed data.
            buffer.fill(0)

            for ((_, pcmBuffer) in mMapPCMBuffer) {
                pcmBuffer.accInterval(buffer, startATU, durationATU, 1f)
            }
        }

    }

    /**
     * Builds the encoder, GL surface and composition in that order, since the EGL surface needs
     * the encoder's input surface.
     */
    private fun startVideoEncoding(): Int {
        FBCrash.log("VLVideoGenerator::startVideoEncoding() begin")
        if (isCanceled) {
            return 0
        }

        // The audio track is dropped when mixing gave no file.
        mEncoderSpec.mHasAudioTrack = mMixedAudioItem != null

        mEncoder = VLMediaEncoder(mEncoderSpec, null, mOutputPath, "videoMain")
        // A failed encoder setup returns -1 before any GL or composition work.
        if (!mEncoder!!.setup()) {
            return -1
        }

        if (isCanceled) {
            return 0
        }

        // The renderer and background colour are prepared before the EGL surface is bound at the
        // output size.
        glMainEnv.prepareRenderer()
        glMainEnv.setGlobalBgColor(mProject.properties.mBgColor.copy())

        glMainEnv.prepareEGLSurface(
                mEncoder!!.videoInputSurface!!,
                mEncoderSpec.mVideoSize!!.width.toInt(), mEncoderSpec.mVideoSize!!.height.toInt(),
                mProject.aspectRatio)

        if (isCanceled) {
            return 0
        }

        // The composition gets its textures from mediaCompSurfaceProvider and sends its output to
        // mediaCompOutputHandler.
        mComposition = VLMediaCompositionDefault(mediaCompSurfaceProvider, mediaCompOutputHandler)

        if (isCanceled) {
            return 0
        }

        mComposition!!.useImageCache(false)

        // The main layer has two visual tracks with an alternating assign policy, plus an audio
        // track only when mixed audio exists.
        val layerMain = mComposition!!.createLayer { VLMediaLayer("main_layer") }
        layerMain.assignPolicy = IVLMediaLayer.AssignPolicyAlternating()

        if (mEncoderSpec.mHasAudioTrack) {
            layerMain.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a0")
        }

        layerMain.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v0")
        layerMain.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v1")
        mComposition!!.addLayer(layerMain)

        // The aux layer holds picture-in-picture videos and is created only when auxLayerEnabled
        // is set.
        var layerAux: IVLMediaLayer? = null
        if (auxLayerEnabled) {
            layerAux = mComposition!!.createLayer { VLMediaLayer("aux_layer") }
            layerAux.assignPolicy = IVLMediaLayer.AssignPolicyAlternating()

            layerAux.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v0")
            layerAux.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v1")
            mComposition!!.addLayer(layerAux)
        }

        if (isCanceled) {
            return 0
        }

        // Items are added between beginUpdate and commitUpdate.
        mComposition!!.beginUpdate()

        // create video medias
        for (clipData in mProject.clipList) {
            // A cancel here stops adding clips, but the update is still committed before the next
            // check returns 0.
            if (isCanceled) {
                break
            }

            // Invalid clips, and clips whose media item can't be built or is invalid, are left
            // out.
            if (clipData.isValid) {
                val vlMediaItem = VMMediaHelper.createVideoItemFromDeco(clipData, mOutSize)
                if (vlMediaItem != null && vlMediaItem.isValid) {
                    layerMain.addMediaItem(vlMediaItem)

                    // Tag the item with its clip ID so rendered frames can be matched to the clip.
                    vlMediaItem.putUserData(kMediaItem_Clip, clipData.identifier)
                }
            }
        }

        // add audio media
        if (mMixedAudioItem != null) {
            // The single mixed audio item carries all of the project's audio into the composition.
            layerMain.addMediaItem(mMixedAudioItem!!)
        }

        if (auxLayerEnabled) {
            // create overlay video medias
            for (videoData in mProject.pipVideoList) {
                if (isCanceled) {
                    break
                }

                if (videoData.isValid) {
                    val vlMediaItem = VMMediaHelper.createVideoItemFromDeco(videoData, mOutSize)
                    if (vlMediaItem != null && vlMediaItem.isValid) {
                        layerAux?.addMediaItem(vlMediaItem)

                        // The overlay item is tagged the same way as main clips, so the render
                        // input can find its texture.
                        vlMediaItem.putUserData(kMediaItem_Clip, videoData.identifier)
                    }
                }
            }
        }

        // Commits every item added since beginUpdate.
        mComposition!!.commitUpdate(null)

        if (isCanceled) {
            return 0
        }

        // The composition is attached before the encoder starts so frames and audio can be pulled
        // from it.
        mEncoder!!.composition = mComposition

        // start encoder
        mVideoProgress = 0f
        // Without an audio track, audio progress starts at 1 so the weighted value can still reach
        // 1.0.
        mAudioProgress = if (!mEncoderSpec.mHasAudioTrack) 1f else 0f

        if (isCanceled) {
            return 0
        }

        // The delegate is set before start so no encoder event is missed.
        mEncoder!!.delegate = mediaEncoderDelegate
        mEncoder!!.start()
        FBCrash.log("VLVideoGenerator::startVideoEncoding() setup complete")

        return 1
    }

    /**
     * Repeated calls do nothing; otherwise cancel reaches whichever of the mixer and encoder
     * exists.
     */
    override fun cancel() {
        if (isCanceled) {
            return
        }

        isCanceled = true
        audioMixer?.cancel()
        mEncoder?.cancel()
    }

    /**
     * Frees the mixer, the mixed file, the encoder, composition items, the composition, the PCM
     * buffers and the GL environment.
     */
    fun release() {
        audioMixer?.release()
        audioMixer = null

        mMixedAudioItem?.let {
            // Deletes the mixed audio file from disk before releasing its item.
            FileUtil.removeFilePath(it.filePath!!)
            it.release()
            mMixedAudioItem = null
        }

        mEncoder?.release()
        mEncoder = null

        // Items in the main and aux layers are released one by one before the composition itself.
        mComposition?.let {
            it.findLayer("main_layer")?.let {
                it.getMediaItemList(VMMediaItem.TypeDef.VISUAL_ITEM).forEach {
                    it.release()
                }

                it.getMediaItemList(VMMediaItem.TypeDef.AUDIO_ITEM).forEach {
                    it.release()
                }
            }

            it.findLayer("aux_layer")?.let {
                it.getMediaItemList(VMMediaItem.TypeDef.VISUAL_ITEM).forEach {
                    it.release()
                }
            }

            it.release()
            mComposition = null
        }

        mMapPCMBuffer.clear()

        glMainEnv.release()
        // Clearing the listener means no callback after release reaches the caller.
        listener = null

        mProject.clearAllDynamicResources()
    }

    /**
     * Start generator
     */
    override fun start(): Boolean {
        // Returns true at once; mixing and encoding go on in a new thread and report through the
        // listener.
        FBCrash.log("VLVideoGenerator::start()")

        // Clear dynamic resources before video generation.
        mProject.clearAllDynamicResources()

        FBCrash.setCustomKey("lastEncodeProjectDuration", mProject.duration.seconds)
        FBCrash.setCustomKey("lastEncodeClipCount", mProject.clipCount)
        FBCrash.setCustomKey("lastEncodeResolution", mOutSize.toString())

        Thread {
            startAudioMixing()
        }.start()

        return true
    }
}
