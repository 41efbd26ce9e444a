/*
 * Exports a project to a video file in two phases. First an audio mixer renders the project's
 * sound into one file on a background thread. Then an encoder pulls video frames and PCM from a
 * composition built from the project's visual clips plus that mixed audio. Frame callbacks are
 * drawn on the renderer's thread while the calling thread waits on a semaphore; audio callbacks
 * fill one PCM buffer per media item, and these are summed when the encoder asks for a sample
 * range. Encoder completion, cancel and error each call release(), which tears everything down.
 */
package com.syletia.vimomodule.generator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.selvatix.vimo.utils.workqueue.ThreadHelper;
import com.syletia.vimomodule.vl_media_framework.VMAudioPCMBuffer;
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaCompositionV2;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VLPlayUnitAudio;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VLPlayUnitVideo;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.renderer.input_data.ClipRenderData;
import com.syletia.vimomodule.renderer.input_data.RenderHelper2;
import com.syletia.vimomodule.renderer.input_data.RenderInputData;
import com.syletia.vimomodule.renderer.input_data.TextureApplyOption;
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption;
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimomodule.renderer.textures.VMTexture2D;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * Acts as the composition's data delegate, supplying per-frame video and audio, and as the
 * encoder's delegate, receiving sample requests, progress and the final outcome. Lifecycle state
 * such as mListener, mCancel, mError and mComplete lives in VLGeneratorBase.
 */
public class VLVideoGenerator extends VLGeneratorBase implements VMMediaCompositionV2.DataDelegate, VMMediaEncoder.Delegate {

    private final static boolean DEBUG_OPTION_SKIP_AUDIO = false;
    private final static boolean DEBUG_OPTION_SKIP_OVERLAY = false;
    private final static boolean DEBUG_OPTION_PLAY_AUDIO = false;

    /************************************************************************************************
     * CONSTRUCTOR AREA
     ***********************************************************************************************/
    //region CONSTRUCTOR
    public VLVideoGenerator(Context context, Project project, CGSize outputSize, int fps, String outputFile) {
        // 파라미터 정의
        mContext = context;
        mProject = project;
        mOutSize = outputSize;
        mFPS = fps;
        mOutputPath = outputFile;

        // Both deco lists are read once here and checked on every frame by containsOverlayDeco, so
        // each frame skips overlay drawing quickly when nothing covers its time.
        mOverlayDecoList = mProject.getOverlayDecoDataList();
        mGraphicTransitionList = mProject.getGraphicTransitionDecoList();

        mAudioMixer = null;
        mMixedAudioItem = null;

        mEncoderSpec = new VMMediaEncoder.Specification();
        mEncoderSpec.mOutputFormat = 0;
        // This is only the initial value: startVideoEncoding resets it to whether mixing produced
        // an audio file, and that decides if an audio track is created at all.
        mEncoderSpec.mHasAudioTrack = true;
        mEncoderSpec.mHasVideoTrack = true;
        mEncoderSpec.mFPS = mFPS;
        mEncoderSpec.mVideoMimeType = "video/avc";
        mEncoderSpec.mVideoSize = mOutSize;
        mEncoderSpec.mAudioMimeType = "audio/mp4a-latm";
        mEncoderSpec.mAudioChannelCount = 2;
        mEncoderSpec.mAudioSamplingRate = 44100;
        // 160 * 1024 gives 163840.
        mEncoderSpec.mAudioBitRate = 160 * 1024;
        mEncoder = null;

        // 44100 * 2 * 2 * 2.0f gives 352800. This becomes the capacity passed to every
        // VMAudioPCMBuffer created in VMMediaComposition_onReadyAudioData.
        mPCMBufferSize = (int) (mEncoderSpec.mAudioSamplingRate * 2 * mEncoderSpec.mAudioChannelCount * 2.0f);

        mComposition = null;
        mMapPCMBuffer = new HashMap<>();

        mRenderer = null;
        mSurfaceRect = null;
        // Starts with zero permits, so each acquire in VMMediaComposition_onReadyVideoFrame blocks
        // until the render thread releases one after drawing.
        mRenderFrameSema = new Semaphore(0);
    }
    //endregion

    /************************************************************************************************
     * MEMBER VARIABLE DEFINITION AREA
     ***********************************************************************************************/
    //region MEMBER VARIABLE SECTION
    private static final float WEIGHT_AUDIO_MIX = 0.4f; // 0.0 < x < 1.0 : Audio 프로세스에 40%, Video에 60%
    private static final float WEIGHT_VIDEO_GEN = (1.0f - WEIGHT_AUDIO_MIX);

    /**
     * Key that links each VMVideoItem to its VisualClip. It is set in startVideoEncoding and read
     * back in renderVideoFrame.
     */
    private static final String kMediaItem_VisualClip = "visual_clip";

    private Context mContext;
    private Project mProject;
    private CGSize mOutSize;
    private int mFPS;
    private String mOutputPath;

    private List<DecoData> mOverlayDecoList;
    private List<DecoData> mGraphicTransitionList;

    private VLAudioMixer mAudioMixer;
    private VMAudioItem mMixedAudioItem;      // Audio Mix한 결과물 파일

    private VMMediaEncoder.Specification mEncoderSpec;
    private VMMediaEncoder mEncoder;
    private VMMediaCompositionV2 mComposition;

    /**
     * Averaged in the encoder progress callbacks. Audio progress is preset to 1.0 when there is no
     * audio track, so video progress alone can reach the end.
     */
    private float mVideoProgress = 0.0f;
    private float mAudioProgress = 0.0f;

    private int mPCMBufferSize;
    /**
     * One buffer per audio media item, keyed by the item's identifier and created lazily on that
     * item's first data callback.
     */
    private Map<UUID, VMAudioPCMBuffer> mMapPCMBuffer;

    private VideoRendererGL mRenderer = null;
    private CGRect mSurfaceRect;
    private Semaphore mRenderFrameSema;
    //endregion

    /************************************************************************************************
     * INTERNAL DELEGATE IMPLEMENTATION AREA
     ***********************************************************************************************/
    //region INTERNAL DELEGATE IMPLEMENTATION SECTION
    //
    // START OF INTERNAL DELEGATE IMPLEMENTATION SECTION *****
    //

    //
    // END OF INTERNAL DELEGATE IMPLEMENTATION SECTION *****
    //
    //endregion

    /************************************************************************************************
     * INTERNAL RENDERING SUPPORT METHOD AREA
     ***********************************************************************************************/
    //region INTERNAL RENDERING SUPPORT METHOD SECTION
    //
    // START OF INTERNAL RENDERING SUPPORT METHOD SECTION *****
    //


    //
    // END OF INTERNAL RENDERING SUPPORT METHOD SECTION *****
    //
    //endregion

    /************************************************************************************************
     * Support Methods AREA
     ***********************************************************************************************/
    //region INTERNAL SUPPORT METHOD AREA
    //
    // START OF INTERNAL SUPPORT METHOD SECTION *****
    //

    private boolean containsOverlayDeco(CMTime timeOfTimeline) {
        // Returns at the first deco whose range covers the time; the graphic transition list is
        // checked only if no overlay deco matched.
        for (DecoData decoData : mOverlayDecoList) {
            if (decoData.containsTime(timeOfTimeline)) return true;
        }
        for (DecoData decoData : mGraphicTransitionList) {
            if (decoData.containsTime(timeOfTimeline)) return true;
        }
        return false;
    }

    /**
     * The returned list is empty when no deco covers the time or when nothing was drawn; otherwise
     * it holds the renderer's single shared overlay texture.
     */
    private List<VMTexture2D> drawOverlayDeco(CMTime timeOfTimeline) {
        List<VMTexture2D> overlayTextureList = new ArrayList<>(1);

        boolean needSkip = !containsOverlayDeco(timeOfTimeline);

        // Render Overlay Deco & Transition Deco
        if (needSkip) return overlayTextureList;

        VMBitmapTexture2D overlayTexture = mRenderer.getOverlayTexture();
        Canvas canvas = overlayTexture.getCanvas();
        // The same bitmap texture is reused for every frame, so the previous frame's pixels must
        // be wiped before drawing this frame's decos.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        boolean hasSomeOverlay = OverlayDecoRenderer.renderOverlayDecoInProject(mProject, canvas, timeOfTimeline);

        if(hasSomeOverlay) {
            overlayTextureList.add(overlayTexture);
        }

        return overlayTextureList;
    }
    
    /**
     * Returns true both when there was no mixer and after releasing one. The field is nulled so
     * later calls and release() skip it.
     */
    private boolean releaseAudioMixer() {
        if(mAudioMixer == null)
            return true;

        mAudioMixer.release();
        mAudioMixer = null;
        return true;
    }

    /**
     * Runs on the renderer's thread. It builds one RenderInputData with a ClipRenderData per play
     * unit, in list order, adds the time-based filter, mosaic and overlay data, and draws once.
     * With an empty unit list nothing is drawn for that time.
     */
    private void renderVideoFrame(CMTime time, List<VLPlayUnitVideo> videoUnitList) {
        if (videoUnitList.size() == 0)
            return;

        // 1. RenderData 구조 채우기
        RenderInputData renderData = new RenderInputData();
        // The render data gets its own time instance rather than sharing the callback's object.
        renderData.setTime(time.copy());

        for (int i = 0; i < videoUnitList.size(); i++) {
            VLPlayUnitVideo vpu = videoUnitList.get(i);

            // This user data exists only for items added in startVideoEncoding, which stores the
            // clip right after adding each item.
            VisualClip clip = (VisualClip) vpu.getMediaItem().getUserData(kMediaItem_VisualClip);
            VMSurfaceTexture surfaceTexture = vpu.getSurfaceTexture();
            // The background color is resolved per clip at this time, with the project's
            // background color as the fallback argument.
            ColorInfo bgColor = RenderHelper2.INSTANCE.getBGColor(time, clip, mProject.getProperties().mBgColor);
            TextureApplyOption textureApplyOption = RenderHelper2.INSTANCE.setupTextureDrawInfo(clip, surfaceTexture, bgColor);
            TransitionApplyOption transitionApplyOption = RenderHelper2.INSTANCE.setupTransitionApplyInfo(time, clip);

            ClipRenderData clipRenderData = new ClipRenderData(surfaceTexture, textureApplyOption, transitionApplyOption);
            renderData.getClipList().add(clipRenderData);
        }

        // 2. FX 리스트 구성
        renderData.setFxList(RenderHelper2.INSTANCE.genFxApplyInfo(time, mProject.getFilterDecoDataList()));

        // 2-1. Mosaic FX 리스트 구성
        renderData.setFxMosaicList(RenderHelper2.INSTANCE.genFxMosaicApplyInfo(time, mProject.getMosaicDataList(time), mProject.getAspectRatio()));

        // 3. Overlay 텍스쳐 구성
        List<VMTexture2D> overlayTextureList = drawOverlayDeco(time);
        renderData.setOverlayTextures(overlayTextureList);

        mRenderer.drawFrame(renderData);
    }

    /**
     * Called on the thread started by start(). The mixer reports through this delegate, and a
     * successful completion moves straight into video encoding on the mixer's callback.
     */
    private void startAudioMixing() {
        mAudioMixer = new VLAudioMixer(mProject);

        mAudioMixer.setDelegate(new VLAudioMixer.Delegate() {
            @Override
            public void VMAudioMixer_onCancel(VLAudioMixer mixer) {
                // Reports a finish with no path and no success but does not call release(); only
                // the mixer is released here.
                releaseAudioMixer();
                if(mListener!=null)
                    mListener.VimoGenerator_onFinish(null, false);
            }

            @Override
            public void VMAudioMixer_onComplete(VLAudioMixer mixer, String filePath, CMTime timeDuration) {
                // A null path means there is no mixed audio. mMixedAudioItem stays null, and the
                // encoder is then set up without an audio track.
                if(filePath != null) {
                    // The same zero-to-duration range is passed as both range arguments of the
                    // audio item.
                    CMTimeRange time = CMTimeRange.Make(CMTime.kCMTimeZero(), timeDuration);
                    mMixedAudioItem = VMMediaHelper.createAudioItem(filePath, 1.0f, time, time);
                }
                else mMixedAudioItem = null;

                releaseAudioMixer();

                // Result 0 means cancelled during setup, a negative value means encoder setup
                // failed, and 1 means encoding started; in that last case the encoder callbacks
                // report the outcome and release.
                int result = startVideoEncoding();
                if(result == 0) {
                    if(mListener!=null)
                        mListener.VimoGenerator_onFinish(null, false);
                    release();
                } else if(result < 0) {
                    if(mListener!=null)
                        mListener.VimoGenerator_onError("Failed to setup video encoder!!");
                    release();
                }
            }

            @Override
            public void VMAudioMixer_onError(VLAudioMixer mixer, final String errorText) {
                // The mixer's error text is not forwarded; the listener receives a fixed message
                // instead.
                mError = true;
                releaseAudioMixer();
                if(mListener!=null)
                    mListener.VimoGenerator_onError("오류 발생");
            }

            @Override
            public void VMAudioMixer_onProgress(VLAudioMixer mixer, float progress) {
                // Scales mixer progress into the first 40%. For example, 0.5 becomes 0.2.
                if(mListener != null)
                    mListener.VimoGenerator_onProgress(progress * WEIGHT_AUDIO_MIX);
            }
        });

        mAudioMixer.start();
    }
    
    /**
     * Builds the encoder, renderer and composition in that order, since each later stage uses the
     * previous one. mCancel is rechecked between stages, and a cancellation returns 0 before
     * starting the encoder.
     */
    private int startVideoEncoding() {
        if(mCancel) return 0;

        mEncoderSpec.mHasAudioTrack = mMixedAudioItem != null;

        mEncoder = new VMMediaEncoder(mContext, null, mEncoderSpec, mOutputPath);

        if(!mEncoder.setup()) return -1;

        if(mCancel) return 0;

        // The renderer draws directly into the encoder's input surface at the output size, so
        // every drawn frame becomes an encoded frame.
        mRenderer = new VideoRendererGL(mEncoder.getVideoInputSurface(), mEncoderSpec.mVideoSize, 3, mProject.getAspectRatio());
        mRenderer.setDefaultBGColor(mProject.getProperties().mBgColor);
        mSurfaceRect = mRenderer.getSurfaceRect();

        if(mCancel) return 0;

        // The composition takes decoder output textures from the renderer's pool and hands them
        // back when done, so the renderer owns every surface texture.
        mComposition = new VMMediaCompositionV2(new VMMediaCompositionV2.InitDelegate() {
            @Override
            public VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaCompositionV2 composition) {
                return mRenderer.pollSurfaceTexture();
            }

            @Override
            public void VMMediaComposition_releaseSurfaceTexture(VMMediaCompositionV2 composition, VMSurfaceTexture surfaceTexture) {
                mRenderer.reclaimSurfaceTexture(surfaceTexture);
            }
        });

        if(mCancel) return 0;

        mComposition.useImageCache(false);
        mComposition.setDataDelegate(VLVideoGenerator.this);
        mComposition.setAssignPolicy(new VMMediaCompositionV2.AssignPolicyAlternating());

        // The audio track is added only when mixed audio exists; otherwise an audio item would
        // have no track to go to.
        if(mEncoderSpec.mHasAudioTrack)
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a0");
        mComposition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v0");
        mComposition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v1");


        if(mCancel) return 0;

        // Items are batched between beginUpdate and commitUpdate. A cancel that breaks out of the
        // loop still commits, and the check after the block then returns 0.
        mComposition.beginUpdate();
        {
            for (VisualClip visualClip: mProject.getVisualClipList()) {
                if(mCancel) break;

                VMVideoItem videoItem = VMMediaHelper.createVideoItemFromVisualClip(visualClip, mOutSize);
                // A clip with no valid video item is skipped and simply does not appear in the
                // output.
                if(videoItem == null || !videoItem.isValid()) continue;

                mComposition.addMediaItem(videoItem);

                videoItem.putUserData(kMediaItem_VisualClip, visualClip);
            }

            if(mMixedAudioItem != null)
                mComposition.addMediaItem(mMixedAudioItem);
        }
        mComposition.commitUpdate();

        if(mCancel) return 0;

        // The encoder must hold the composition before start() so it can pull frames and audio
        // from it.
        mEncoder.mComposition = mComposition;
        mVideoProgress = 0.0f;
        // Without an audio track the audio half of the progress average is already complete.
        mAudioProgress = mEncoderSpec.mHasAudioTrack ? 0.0f : 1.0f;

        if(mCancel) return 0;

        mEncoder.setDelegate(VLVideoGenerator.this);
        mEncoder.start();

        return 1;
    }
    //endregion

    /************************************************************************************************
     * DELEGATE Implementation AREA
     ***********************************************************************************************/
    //region Composition Delegate
    //
    // Composition
    //

    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaCompositionV2 composition, CMTime timeOfTimeline, VLPlayUnitAudio playUnit, ByteBuffer buffer, long length) {
        // The first call for an item sizes its buffer. The start offset comes from length via
        // usToATU, and the sample length runs from there to the item's display end converted by
        // CMTimeToATU, both at the encoder's sampling rate. Later calls only append data.
        VMMediaItem mediaItem = playUnit.getMediaItem();

        VMAudioPCMBuffer audioPCMBuffer = mMapPCMBuffer.get(mediaItem.getIdentifier());

        if(audioPCMBuffer == null) {
            int srcPCMOffset = VMAudioUtil.usToATU(length, mEncoderSpec.mAudioSamplingRate);
            int pcmLength = VMAudioUtil.CMTimeToATU(mediaItem.getDisplayTimeRange().getEnd(), mEncoderSpec.mAudioSamplingRate) - srcPCMOffset;
            audioPCMBuffer = new VMAudioPCMBuffer(mPCMBufferSize, mEncoderSpec.mAudioChannelCount, srcPCMOffset, pcmLength);

            mMapPCMBuffer.put(mediaItem.getIdentifier(), audioPCMBuffer);
        }

        // buffer.array() needs an array-backed buffer, and remaining() gives the byte count
        // appended.
        byte[] audioData = buffer.array();
        audioPCMBuffer.addData(audioData, buffer.remaining());
    }

    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaCompositionV2 composition, final CMTime timeOfTimeline, List<VLPlayUnitVideo> videoPlayUnitList) {
        // Drawing must happen on the GL thread. Blocking here until the semaphore is released
        // keeps the composition from advancing before this frame has been drawn.
        mRenderer.runOnRenderThread(() -> {
            renderVideoFrame(timeOfTimeline, videoPlayUnitList);
            mRenderFrameSema.release();
        });
        mRenderFrameSema.acquireUninterruptibly();
    }
    //
    // Audio Encoder
    //

    @Override
    public void VMMediaEncoder_audioDataInRange(VMMediaEncoder encoder, short[] outPCMBuffer, int pcmOffset, int nrSamples) {
        // The output is zeroed first because each buffer adds into it. Mixing is a plain sum over
        // all item buffers at gain 1.0 for the requested range.
        Arrays.fill(outPCMBuffer, (short) 0);

        for(Map.Entry<UUID, VMAudioPCMBuffer> audioBufEntry : mMapPCMBuffer.entrySet()) {
            audioBufEntry.getValue().accInterval(outPCMBuffer, pcmOffset, nrSamples, 1.0f);
        }
    }

    //
    // Audio Encoder
    //

    @Override
    public void VMMediaEncoder_onAudioProgress(VMMediaEncoder encoder, float progress) {
        // The total is 0.4 + 0.6 × the average of video and audio progress. For example, video 0.5
        // and audio 1.0 give 0.4 + 0.6 × 0.75 = 0.85.
        mAudioProgress = progress;

        if(mListener != null)
            mListener.VimoGenerator_onProgress(WEIGHT_AUDIO_MIX + WEIGHT_VIDEO_GEN*(mVideoProgress + mAudioProgress)*0.5f);
    }

    //
    // Common Encoder
    //

    @Override
    public void VMMediaEncoder_onCancel(VMMediaEncoder encoder) {
        // The listener receives the output path with success false, and release() then tears
        // everything down.
        mCancel = true;
        if(mListener != null) {
            mListener.VimoGenerator_onFinish(mOutputPath, false);
        }

        release();
    }

    @Override
    public void VMMediaEncoder_onComplete(VMMediaEncoder encoder) {
        // Encoding 완료 루틴
        mComplete = true;

        // The success callback fires before release(), which nulls mListener, so it is the last
        // notification.
        if(mListener != null) {
            mListener.VimoGenerator_onFinish(mOutputPath, true);
        }

        release();
    }

    @Override
    public void VMMediaEncoder_onError(VMMediaEncoder encoder, String message) {
        // The encoder's message is dropped; the listener gets a fixed text, then everything is
        // released.
        mError = true;

        if(mListener != null) {
            mListener.VimoGenerator_onError("오류가 발생하였습니다.");
        }

        release();
    }

    @Override
    public void VMMediaEncoder_onVideoProgress(VMMediaEncoder encoder, float progress) {
        // Same combined formula as the audio progress callback, so both stages move one shared
        // progress value.
        mVideoProgress = progress;

        if(mListener != null)
            mListener.VimoGenerator_onProgress(WEIGHT_AUDIO_MIX + WEIGHT_VIDEO_GEN*(mVideoProgress + mAudioProgress)*0.5f);
    }
    //endregion

    /************************************************************************************************
     * PUBLIC METHOD SECTION
     ***********************************************************************************************/
    //region PUBLIC METHODS
    //
    // START OF PUBLIC METHODS SECTION *****
    //

    @Override
    public void cancel() {
        // A repeated cancel is ignored. It cancels whichever stage exists; the final notification
        // comes back through the mixer's or encoder's onCancel callback.
        if(mCancel) return;
        mCancel = true;

        if(mAudioMixer != null) {
            mAudioMixer.cancel();
        }
        if(mEncoder != null) {
            mEncoder.cancel();
        }
    }

    /**
     * Each field is nulled after release, so a second call skips it.
     * OverlayDecoRenderer.cleanRenderTempData runs on every call, and clearing mListener stops any
     * later notifications.
     */
    public void release() {
        // Audio Mixer
        if(mAudioMixer != null) {
            mAudioMixer.release();
            mAudioMixer = null;
        }
        // Audio Mixer 결과물인 Audio item
        if(mMixedAudioItem != null) {
            // The mixed audio is a temporary file, so its file is deleted along with the item.
            FileUtil.removeFilePath(mMixedAudioItem.getFilePath());
            mMixedAudioItem.release();
            mMixedAudioItem = null;
        }
        // Video Encoder
        if(mEncoder!=null) {
            mEncoder.release();
            mEncoder = null;
        }
        // Media Composition
        if(mComposition != null) {
            // Items are released before the composition that held them, using its item lists for
            // each type.
            for(VMMediaItem videoItem: mComposition.getMediaItemList(VMMediaItem.TypeDef.VIDEO_ITEM)) {
                videoItem.release();
            }

            for(VMMediaItem audioItem: mComposition.getMediaItemList(VMMediaItem.TypeDef.AUDIO_ITEM)) {
                audioItem.release();
            }
            mComposition.release();
            mComposition = null;
        }
        // 기타 잔잔한 데이터
        if(mMapPCMBuffer != null) {
            mMapPCMBuffer.clear();
            mMapPCMBuffer = null;
        }

        if(mRenderer != null) {
            mRenderer.destroy(null);
            mRenderer = null;
        }

        OverlayDecoRenderer.cleanRenderTempData();

        mListener = null;
        mContext = null;
    }

    /**
     * Returns true immediately. Mixing, then encoding, runs on a new thread, and the outcome
     * arrives only through listener callbacks.
     */
    @Override
    public boolean start() {
        // Audio Mixer 시작
        ThreadHelper.startNewThread(() -> startAudioMixing());

        return true;
    }
    //
    // END OF PUBLIC METHODS SECTION *****
    //
    //endregion
    
}
