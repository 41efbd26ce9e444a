/*
 * Renders a project's clips and picture-in-picture videos into an animated GIF file. start runs
 * startVideoEncoding on a new thread, which opens the GifEncoder output and sets up a
 * VLDrainEncoder for video only. A VLRendererGL draws onto that encoder's input surface, and a
 * composition holds a main layer and, when the device supports it, an aux layer. The encoder
 * drives the composition, and each frame comes back through onReadyVideoFrame, where it is drawn
 * to a bitmap and appended to the GIF. The encoder delegate closes the GIF, tells the listener the
 * outcome and calls release, which frees the items, the composition and the renderer.
 */
package com.syletia.vimomodule.generator

import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.overlays.pip.PIPVideoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.renderer.VLRendererGL
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.renderer_adapter.VLOverlayDecoBitmapGenerator
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV2
import com.syletia.vimomodule.utils.VMMediaHelper
import com.syletia.vimomodule.vl_media_framework.VLDrainEncoder
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaComposition
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaLayer
import com.syletia.vimomodule.vl_media_framework.composition.VLMediaCompositionDefault
import com.syletia.vimomodule.vl_media_framework.composition.VLMediaLayer
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VLVisualItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimoutil.thread.ThreadHelper
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import com.waynejo.androidndkgif.GifEncoder

import java.nio.ByteBuffer

// VLGIFGeneratorV2
//  Generates a GIF image from the project's items.

class VLGIFGeneratorV2(mProject: Project, mOutSize: CGSize, mFPS: Int, mOutputPath: String) : VLGeneratorBase() {
    private var mProject: Project
    private var mOutSize: CGSize
    private var mOutputPath: String
    private val mFPS: Int

    /**
     * Created in startVideoEncoding and set back to null by release.
     */
    private var mComposition: IVLMediaComposition? = null
    private var mEncoder: VLDrainEncoder? = null

    /**
     * Assigned before the composition exists, because the surface provider below dereferences it
     * with !! whenever the composition asks for or returns a texture.
     */
    var mRenderer: VLRendererGL? = null
    /**
     * The renderer's surface rect, read on every frame to size the overlay deco bitmaps.
     */
    var mSurfaceRect: CGRect? = null

    private var mVideoProgress = 0f
    private var mEncoderSpec = VLDrainEncoder.Specification()

    /**
     * Milliseconds each GIF frame is shown; init replaces the default of 100 with a value derived
     * from mFPS.
     */
    var gifFrameDelay = 100
    val gifEncoder = GifEncoder()

    private val mediaCompSurfaceProvider: IVLMediaComposition.ISurfaceProvider = object : IVLMediaComposition.ISurfaceProvider {
        override fun allocSurfaceTexture(): VMSurfaceTexture? {
            return mRenderer!!.pollSurfaceTexture()
        }

        override fun reclaimSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
            mRenderer!!.reclaimSurfaceTexture(surfaceTexture)
        }
    }
    private val mediaCompOutputHandler: IVLMediaComposition.IOutputHandler = object : IVLMediaComposition.IOutputHandler {
        // Called by the composition for each output time; it renders the frame and encodes it into
        // the GIF on the calling thread.
        override fun onReadyVideoFrame(composition: IVLMediaComposition, time: CMTime, playUnits: List<List<VLPlayUnitVideo>>) {
            // With no play units nothing is drawn, so the GIF gets no frame for this time.
            if (playUnits.size <= 0) {
                return
            }

            mProject.clearCache(time)

            // Each media item carries either a VLClip (main layer) or a PIP entry (aux layer)
            // under kMediaItem_Clip, so each safe cast returns null for items of the other kind.
            val v = VLRendererAdapterV2.genRenderInput(time, mProject, playUnits, { playUnit ->
                playUnit.mediaItem?.getUserData(kMediaItem_Clip) as? VLClip
            }, { playUnit ->
                playUnit.mediaItem?.getUserData(kMediaItem_Clip) as? PIPVideoData
            }, { time2, overlayDecoData ->
                VLOverlayDecoBitmapGenerator.bitmapForDeco(time2, overlayDecoData, mSurfaceRect!!.size)
            }, true)

            if (v != null) {
                mRenderer?.let { renderer ->
                    val bitmap = renderer.drawFrameToBitmapSync(v)
                    bitmap?.let { b ->
                        gifEncoder.encodeFrame(b, gifFrameDelay)
                        b.recycle()
                    }
                }
            }
        }

        // No audio is consumed, since startVideoEncoding turns the audio track off before the
        // encoder is built.
        override fun onReadyAudioData(composition: IVLMediaComposition, layer: IVLMediaLayer, time: CMTime, playUnit: VLPlayUnitAudio, pcmBuf: ByteBuffer, refPTS: Long) {}
    }
    private val mediaEncoderDelegate: VLDrainEncoder.Delegate = object : VLDrainEncoder.Delegate {
        override fun onPrepareAudioMixing(encoder: VLDrainEncoder, bufferSize: Int) {

        }

        override fun onAudioProgress(encoder: VLDrainEncoder, progress: Float) {

        }

        override fun onVideoProgress(encoder: VLDrainEncoder, progress: Float) {
            mVideoProgress = progress

            // Progress comes only from the video side; the audio callbacks here are empty.
            listener?.onProgress(this@VLGIFGeneratorV2, mVideoProgress)
        }

        // Closing the GIF here finishes whatever frames were already written, and the listener
        // sees a cancel as completion with false.
        override fun onCancel(encoder: VLDrainEncoder) {
            isCanceled = true
            gifEncoder.close()


            listener?.onComplete(this@VLGIFGeneratorV2, false)
            release()
        }

        override fun onComplete(encoder: VLDrainEncoder) {
            isComplete = true
            gifEncoder.close()


            listener?.onComplete(this@VLGIFGeneratorV2, true)
            release()
        }

        // The encoder's errorMsg is not passed on; the listener always gets the same fixed
        // message.
        override fun onError(encoder: VLDrainEncoder, errorMsg: String) {
            isError = true
            gifEncoder.close()


            listener?.onError(this@VLGIFGeneratorV2, "오류가 발생하였습니다.")
            release()
        }

        override fun requestAudioDataInRange(encoder: VLDrainEncoder, buffer: ShortArray, startATU: Int, durationATU: Int) {

        }
    }

    init {

        this.mProject = mProject
        this.mOutSize = mOutSize
        this.mFPS = mFPS
        this.mOutputPath = mOutputPath

        // The spec starts out with both AVC video and AAC audio settings, but startVideoEncoding
        // clears mHasAudioTrack before building the encoder.
        mEncoderSpec.mOutputFormat = 0
        mEncoderSpec.mHasAudioTrack = true
        mEncoderSpec.mHasVideoTrack = true
        mEncoderSpec.mFPS = this.mFPS
        mEncoderSpec.mVideoMimeType = "video/avc"
        mEncoderSpec.mVideoSize = this.mOutSize
        mEncoderSpec.mAudioMimeType = "audio/mp4a-latm"
        mEncoderSpec.mAudioChannelCount = 2
        mEncoderSpec.mAudioSamplingRate = 44100
        mEncoderSpec.mAudioBitRate = 160 * 1024

        // Truncated to whole milliseconds: at 30 fps, 1/30*1000 = 33.3 gives 33, and at 24 fps it
        // gives 41. A zero mFPS gives Infinity, which toInt turns into Int.MAX_VALUE.
        gifFrameDelay = (1f / mFPS * 1000L).toInt()
    }

    /**
     * Returns 1 once the encoder has started, 0 when isCanceled is seen between setup steps, and
     * -1 when the encoder setup fails; start reports the non-1 cases itself.
     */
    private fun startVideoEncoding(): Int {
        if (isCanceled) {
            return 0
        }


        // The GIF file is opened at the output size before any encoder exists, and frames are
        // appended as the composition delivers them.
        gifEncoder.init(mOutSize.width.toInt(), mOutSize.height.toInt(), mOutputPath,  GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST)

        // With the audio track off, the a0 audio track further down is never added.
        mEncoderSpec.mHasAudioTrack = false

        mEncoder = VLDrainEncoder(mEncoderSpec, null)
        // A failed setup returns -1, which start turns into onError.
        if (mEncoder!!.setup() == false) {
            return -1
        }
        if (isCanceled) {
            return 0
        }


        // Setup Renderer
        mRenderer = VLRendererGL(mEncoder!!.videoInputSurface!!, mEncoderSpec.mVideoSize!!, 4, mProject.aspectRatio)
        // The project's background colour fills the parts of the frame that no clip covers.
        mRenderer!!.defaultBGColor = mProject.properties.mBgColor
        mSurfaceRect = mRenderer!!.surfaceRect
        if (isCanceled) {
            return 0
        }

        // Setup composition.
        mComposition = VLMediaCompositionDefault(mediaCompSurfaceProvider, mediaCompOutputHandler)
        if (isCanceled) {
            return 0
        }


        // The image cache is turned off for this composition.
        mComposition!!.useImageCache(false)

        // release later finds this layer by the name "main_layer", so the two names have to match.
        var mediaLayer: IVLMediaLayer = mComposition!!.createLayer {
            VLMediaLayer("main_layer")
        }

        // Channel AlternatingPolicy
        mediaLayer.assignPolicy = IVLMediaLayer.AssignPolicyAlternating()
        // Two visual tracks are added under the alternating assign policy.
        if (mEncoderSpec.mHasAudioTrack) {
            mediaLayer.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a0")
        }
        mediaLayer.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v0")
        mediaLayer.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v1")

        mComposition!!.addLayer(mediaLayer)

        // ---------------- Add PIP layer --------------------
        var auxLayer: IVLMediaLayer? = null
        // On devices without aux layer support, no PIP video is added, and only main-layer clips
        // are rendered.
        if (DeviceManager.canSupportAuxLayer) {
            auxLayer = mComposition!!.createLayer {
                VLMediaLayer("aux_layer")
            }
            auxLayer!!.assignPolicy = IVLMediaLayer.AssignPolicyAlternating()
            auxLayer.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v0")
            auxLayer.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "v1")
            mComposition!!.addLayer(auxLayer)
        }
        // ---------------------------------------------------

        if (isCanceled) {
            return 0
        }


        // Every item is added between beginUpdate and commitUpdate; a cancel only breaks out of
        // the loops, and the update is still committed before the return of 0.
        mComposition!!.beginUpdate()

        // Clips that yield no item, or an item that is not valid, are skipped without any report.
        for (clip in mProject.clipList) {
            if (isCanceled) {
                break
            }

            val videoItem: VLVisualItem? = VMMediaHelper.createVideoItemFromDeco(clip, mOutSize)
            if (videoItem == null) {
                continue
            }

            if (videoItem.isValid == false) {
                continue
            }

            mediaLayer.addMediaItem(videoItem)
            // The clip is stored on the item so that onReadyVideoFrame can map a play unit back to
            // its clip.
            videoItem.putUserData(kMediaItem_Clip, clip)
        }

        // ---------------- Add PIP layer --------------------
        if (DeviceManager.canSupportAuxLayer) {
            for (pipVideoData in mProject.pipVideoList) {
                if (isCanceled) {
                    break
                }

                // Throws if a PIP entry has no videoClip. A PIP video deco (VLVideo) is its own clip.
                val pipVideoClip = if (pipVideoData is PIPVideoData) pipVideoData.videoClip!! else pipVideoData
                val videoItem: VLVisualItem = VMMediaHelper.createVideoItemFromDeco(pipVideoClip, mOutSize) ?: continue
                if (videoItem.isValid == false) {
                    continue
                }

                auxLayer?.addMediaItem(videoItem)
                // The outer PIP entry is stored, not its videoClip, so the PIP lambda's cast to
                // PIPVideoData can succeed.
                videoItem.putUserData(kMediaItem_Clip, pipVideoData)
            }
        }
        // ---------------------------------------------------


        mComposition!!.commitUpdate(null)
        if (isCanceled) {
            return 0
        }


        // Setup encoder.
        mEncoder!!.setComposition(mComposition)
        mVideoProgress = 0f
        if (isCanceled) {
            return 0
        }
        // The delegate is set before start so that progress and completion callbacks reach this
        // generator.
        mEncoder!!.setDelegate(mediaEncoderDelegate)
        mEncoder!!.start()


        return 1
    }

    /**
     * Returns true straight away, and the real outcome arrives later through the listener from the
     * worker thread.
     */
    override fun start(): Boolean {
        mProject.clearCacheAll()
        ThreadHelper.startNewThread(object :Runnable {
            override fun run() {
                val result = startVideoEncoding()
                // For a result of 1, the encoder delegate takes over the closing, reporting and
                // release.
                if (result != 1) {
                    // The GIF file is open only once mEncoder has been created.
                    if (mEncoder != null) {
                        gifEncoder.close()
                    }
                    // A 0 means the run was canceled, which is reported as completion with false,
                    // the same way as the delegate's onCancel.
                    if (result == 0) {
                        listener?.onComplete(this@VLGIFGeneratorV2, false)
                    } else {
                        isError = true
                        listener?.onError(this@VLGIFGeneratorV2, "오류가 발생하였습니다.")
                    }
                    release()
                }
            }
        })
        return true
    }

    /**
     * Repeated calls do nothing. The flag stops startVideoEncoding at its next check, and a
     * running encoder's cancel leads to onCancel for the cleanup.
     */
    override fun cancel() {
        if (isCanceled) {
            return
        }

        isCanceled = true
        mEncoder?.cancel()
    }

    /**
     * Tears down in order: the encoder, then the media items of both layers, then the composition,
     * the renderer, the listener and the project caches. The fields are nulled, so a second call
     * skips everything except clearCacheAll.
     */
    fun release() {
        mEncoder?.release()
        mEncoder = null

        if (mComposition != null) {
            // Items are found through the layer names given at creation; only the aux layer's
            // visual items are released there, because it has no audio track.
            val mediaLayer: IVLMediaLayer ?= mComposition!!.findLayer("main_layer")
            if (mediaLayer != null) {
                val videoItemList: List<VMMediaItem> = mediaLayer.getMediaItemList(VMMediaItem.TypeDef.VISUAL_ITEM)
                for (videoItem in videoItemList) {
                    videoItem.release()
                }

                val audioItemList: List<VMMediaItem> = mediaLayer.getMediaItemList(VMMediaItem.TypeDef.AUDIO_ITEM)
                for (audioItem in audioItemList) {
                    audioItem.release()
                }
            }

            val auxLayer: IVLMediaLayer ?= mComposition!!.findLayer("aux_layer")
            if (auxLayer != null) {
                for (videoItem in auxLayer.getMediaItemList(VMMediaItem.TypeDef.VISUAL_ITEM)) {
                    videoItem.release()
                }
            }

            mComposition!!.release()
            mComposition = null
        }

        mRenderer?.destroy(null)
        mRenderer = null

        // Clearing the listener means no later callback from this generator reaches it.
        listener = null
        mProject.clearCacheAll()
    }

    companion object {
        /**
         * The user-data key under which each media item holds its source clip or PIP entry.
         */
        private const val kMediaItem_Clip = "visual_clip"
    }
}
