package com.syletia.vimomodule.generator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.syletia.vimomodule.vl_media_framework.VMAudioPCMBuffer;
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.renderer.RenderHelper;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimomodule.renderer.textures.VMTexture2D;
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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * 비디오를 생성하는 생성기
 */
public class VimoVideoGenerator extends VimoGeneratorBase
        implements VMMediaComposition.DataDelegate, VMMediaEncoder.Delegate
{
//////////////////////////////////////////////////////////////////////////////////////////////////
// region __________internal_constants__________ 

    /** PCM 버퍼 크기 */
    private static final int PCM_BUFFER_SIZE = 441000;

    // 오디오 먹싱 후 비디오 생성 순으로 진행

    // 전체 생성 시간 중 오디오 먹싱 작업의 비중 (0..1)
    private static final float WEIGHT_AUDIO_MIX = 0.4f;
    // 전체 생성 시간 중 비디오 생성 작업의 비중 (0..1)
    private static final float WEIGHT_VIDEO_GEN = 0.6f;

    /**
     * With this set, audio chunks are dropped, the PCM map stays empty and the encoder receives
     * only the zeroed silence.
     */
    private static final boolean DEBUG_OPTION_SKIP_AUDIO = false; // 오디오 제외
    /**
     * With this set, drawOverlayDeco always returns null, so frames carry no overlay.
     */
    private static final boolean DEBUG_OPTION_SKIP_OVERLAY = false; // 오버레이 데코레이션 제외

    /** 미디어 아이템에 연결된 VisualClip 의 사용자 데이터 키 */
    private static final String kMediaItem_VisualClip = "visual_clip";

    // endregion __________internal_constants__________
//////////////////////////////////////////////////////////////////////////////////////////////////
// region __________internal_variables__________

    /** 비디오 생성에 사용할 프로젝트 정보 */
    private Project mProject;
    /** 오버레이 데코레이션 연출 리스트 */
    private ArrayList<DecoData> mOverlayDecoList;
    /** 그래픽 트랜지션 연출 리스트 */
    private ArrayList<DecoData> mGraphicTransitionList;

    /** 출력사이즈 */
    private CGSize mOutSize;
    /** 출력 파일 경로 */
    private String mOutputPath;

    /** Context */
    private Context mContext;

    // 오디오 관련

    /** 입력으로부터 읽어들일 PCM 데이터를 담아두기 위한 버퍼객체
     * - 키 : 입력 MediaItem Identifier / 값 : PCM 데이터 버퍼
     * */
    private HashMap<UUID, VMAudioPCMBuffer> mMapPCMBuffer;

    /** 오디오 모음을 수행하고, 그 결과를 mMixedAudioItem 값으로 전달한다. (오디오가 없다면 null) */
    private VimoAudioMixer mAudioMixer;
    /** 먹싱된 오디오 아이템 */
    private VMAudioItem mMixedAudioItem;

    // 비디오 관련
    /** 비디오 미디어 인코더 */
    private VMMediaEncoder mEncoder;

    /** 인코딩용 렌더러 */
    private VideoRendererGL mRenderer;
    /** 드로잉 가능한 화면 범위. */
    private CGRect mSurfaceRect;

    /** 미디어 컴포지션 */
    private VMMediaComposition mComposition;
    /** 미디어 인코더 명세사항 */
    private VMMediaEncoder.Specification mEncoderSpec;

    /** 오버레이 텍스쳐 (데코레이션 연출을 캔버스에 담아 텍스쳐 형태로 렌더링 하기 위함) */
    private ArrayList<VMTexture2D> mOverlayList;

    /** 동기화를 위한 세마포어 */
    private Semaphore mRenderFrameSema;

    /** 현재 비디오 생성 진행률 (0..1) */
    private float mVideoProgress = 0.0f;
    /** 현재 오디오 합성 진행률 (0..1) */
    private float mAudioProgress = 0.0f;

    // endregion __________internal_variables__________
//////////////////////////////////////////////////////////////////////////////////////////////////
// region __________public_method_impl__________

    public VimoVideoGenerator(Context context, Project project, CGSize outSize, String outputPath)
    {
        mContext = context;

        // 필요 객체 생성 등 작업한다.
        mProject = project;
        mOutSize = outSize;
        mOutputPath = outputPath;

        mOverlayDecoList = mProject.getOverlayDecoDataList();
        mGraphicTransitionList = mProject.getGraphicTransitionDecoList();

        // 아직은 사용하지 않는다.
        mAudioMixer = null;
        mMixedAudioItem = null;

        // 디폴트 인코더 명세 세팅
        mEncoderSpec = new VMMediaEncoder.Specification();
        mEncoderSpec.mOutputFormat = 0;
        // Only a default. startVideoEncoding overwrites it depending on whether mixing produced a
        // file.
        mEncoderSpec.mHasAudioTrack = true;
        mEncoderSpec.mHasVideoTrack = true;

        mEncoderSpec.mFPS = VimoVideoConfig.VIDEO_FRAME_RATE;
        mEncoderSpec.mVideoMimeType = VimoVideoConfig.VIDEO_MIME_TYPE;
        mEncoderSpec.mVideoSize = mOutSize;

        mEncoderSpec.mAudioMimeType = VimoVideoConfig.OUTPUT_AUDIO_MIME_TYPE;
        mEncoderSpec.mAudioChannelCount = VimoVideoConfig.OUTPUT_AUDIO_CHANNEL_COUNT;
        mEncoderSpec.mAudioSamplingRate = VimoVideoConfig.OUTPUT_AUDIO_SAMPLE_RATE_HZ;
        mEncoderSpec.mAudioBitRate = VimoVideoConfig.OUTPUT_AUDIO_BIT_RATE;

        // 아직은 사용하지 않는다.
        mEncoder = null;
        mComposition = null;

        mMapPCMBuffer = new HashMap<>();

        // 아직은 사용하지 않는다.
        mRenderer = null;
        mSurfaceRect = null;

        // Starts with no permits, so acquire in the video frame callback blocks until the render
        // thread releases one.
        mRenderFrameSema = new Semaphore(0);

        mOverlayList = new ArrayList<>();
    }

    /** 자원을 모두 해제한다. */
    public void release()
    {
        if(mAudioMixer != null)
        {
            mAudioMixer.release();
            mAudioMixer = null;
        }

        if(mMixedAudioItem != null)
        {
            // The mixed audio file is an intermediate of this generator and is deleted from disk
            // along with its item.
            FileUtil.removeFilePath(mMixedAudioItem.getFilePath());

            mMixedAudioItem.release();
            mMixedAudioItem = null;
        }

        if(mEncoder != null)
        {
            mEncoder.release();
            mEncoder = null;
        }

        if(mComposition != null)
        {
            // Items are released before the composition that holds them.
            for(VMMediaItem mediaItem : mComposition.getMediaItemList(VMMediaItem.TypeDef.VIDEO_ITEM))
            {
                mediaItem.release();
            }
            for(VMMediaItem mediaItem : mComposition.getMediaItemList(VMMediaItem.TypeDef.AUDIO_ITEM))
            {
                mediaItem.release();
            }
            mComposition.release();
            mComposition = null;
        }

        if(mMapPCMBuffer != null)
        {
            mMapPCMBuffer.clear();
            mMapPCMBuffer = null;
        }

        if(mRenderer != null)
        {
            mRenderer.destroy(null);
            mRenderer = null;
        }

        OverlayDecoRenderer.cleanRenderTempData();

        // Dropping the listener stops any further callback. The encoder callbacks notify the
        // listener first and call this afterwards.
        mListener = null;
    }

    @Override
    public boolean start()
    {
        mAudioMixer = new VimoAudioMixer(mProject);
        mAudioMixer.setDelegate(new VimoAudioMixer.Delegate()
        {
            @Override
            public void VMAudioMixer_onProgress(VimoAudioMixer mixer, float progress)
            {
                if (mListener != null)
                {
                    // The mixing phase covers the range 0..WEIGHT_AUDIO_MIX, e.g. mixer progress
                    // 0.5 reports 0.2.
                    mListener.VimoGenerator_onProgress(progress * WEIGHT_AUDIO_MIX);
                }
            }

            @Override
            public void VMAudioMixer_onComplete(VimoAudioMixer mixer, String mixedFilePath, CMTime duration)
            {
                if (mixedFilePath != null)
                {
                    // 오디오가 있으니 아이템 생성
                    CMTimeRange timeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), duration);
                    mMixedAudioItem = VMMediaHelper.createAudioItem(mixedFilePath, 1.0f,
                            timeRange, timeRange);
                }
                else
                {
                    // 오디오가 없는 경우
                    mMixedAudioItem = null;
                }

                // The mixer is released before encoding begins, so at most one phase object is
                // active.
                releaseAudioMixer();
                startVideoEncoding();
            }

            @Override
            public void VMAudioMixer_onCancel(VimoAudioMixer mixer)
            {
                releaseAudioMixer();
                if(mListener != null)
                {
                    // 생성 취소로 VimoGenerator_onFinish 의 인자의 success 는 false 로 넘겨준다.
                    mListener.VimoGenerator_onFinish(null, false);
                }
            }

            @Override
            public void VMAudioMixer_onError(VimoAudioMixer mixer, String errString)
            {
                mError = true;
                releaseAudioMixer();

                if (mListener != null)
                {
                    mListener.VimoGenerator_onError("오류 발생");
                }
            }
        });

        mAudioMixer.start();

        return true;
    }

    @Override
    public void cancel()
    {
        if (mCancel)
        {
            return;
        }

        mCancel = true;

        // Cancels whichever phase is running. The mCancel guard makes repeated calls do nothing.
        if (mAudioMixer != null)
        {
            mAudioMixer.cancel();
        }

        if (mEncoder != null)
        {
            mEncoder.cancel();
        }
    }

    // endregion __________public_method_impl__________
//////////////////////////////////////////////////////////////////////////////////////////////////
// region __________internal_support_methods__________

    private void __________internal_support_methods__________() {}

    /** 오디오 먹싱 객체 파괴 */
    private boolean releaseAudioMixer()
    {
        if (mAudioMixer == null)
        {
            return true;
        }

        mAudioMixer.release();
        mAudioMixer = null;
        return true;
    }

    /** 오디오 먹싱 이후 비디오 인코딩 시작 */
    private boolean startVideoEncoding()
    {
        // An audio track is written only when mixing produced a file. With no audio, the "a0"
        // track below is not registered either.
        mEncoderSpec.mHasAudioTrack = (mMixedAudioItem != null);

        // 비디오 생성기 생성 및 초기화
        mEncoder = new VMMediaEncoder(mContext, this, mEncoderSpec, mOutputPath);
        if (!mEncoder.setup())
        {
            if (mListener != null)
            {
                mListener.VimoGenerator_onError("Failed to setup video encoder!!");
            }
            return false;
        }

        // 인코딩용 렌더러 생성
        mRenderer = new VideoRendererGL(mEncoder.getVideoInputSurface(), mEncoderSpec.mVideoSize, 3);
        mRenderer.setDefaultBGColor2(mProject.getProperties().mBgColor2);
        // Used by transition animations as the drawable area.
        mSurfaceRect = mRenderer.getSurfaceRect();

        // 미디어 컴포지션 생성
        mComposition = new VMMediaComposition(new VMMediaComposition.InitDelegate()
        {
            @Override
            public VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaComposition composition)
            {
                return mRenderer.pollSurfaceTexture();
            }

            @Override
            public void VMMediaComposition_releaseSurfaceTexture(VMMediaComposition composition, VMSurfaceTexture surfaceTexture)
            {
                mRenderer.reclaimSurfaceTexture(surfaceTexture);
            }
        });
        mComposition.setDataDelegate(this);

        mComposition.setAssignPolicy(new VMMediaComposition.AssignPolicyAlternating());

        // 트랙 등록
        if(mEncoderSpec.mHasAudioTrack)
        {
            // Two video tracks are registered for the alternating assign policy set above.
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a0");
        }
        mComposition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v0");
        mComposition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v1");

        // 아이템 등록
        mComposition.beginUpdate();
        for (VisualClip visualClip : mProject.getVisualClipList())
        {
            VMVideoItem videoItem = VMMediaHelper.createVideoItemFromVisualClip(visualClip);
            // Clips that yield no valid item are skipped silently; the video is built from the
            // rest.
            if (videoItem == null || !videoItem.isValid())
            {
                continue;
            }
            mComposition.addMediaItem(videoItem);
            // renderVideoFrame casts this user data back to VisualClip for every play unit, so
            // every video item must carry it.
            videoItem.putUserData(kMediaItem_VisualClip, visualClip);
        }
        if (mMixedAudioItem != null)
        {
            mComposition.addMediaItem(mMixedAudioItem);
        }
        mComposition.commitUpdate();

        // 인코더에 소스(composition) 등록
        mEncoder.setMediaComposition(mComposition);

        // 인코딩용 텍스쳐 추가
        mOverlayList.add(mRenderer.getOverlayTexture());

        // 진행률 초기화
        mVideoProgress = 0.0f;
        // Without an audio track, audio progress is pre-set to 1.0 so the average is not held at
        // half. Reporting then starts at 0.4 + 0.6 × 0.5 = 0.7.
        mAudioProgress = (mEncoderSpec.mHasAudioTrack == false) ? 1.0f : 0.0f;

        // 인코딩 시작
        mEncoder.start();
        return true;
    }

    /** 오버레이 데코 리스트 중 현재 displayTime 이 포함되어 렌더링해야 하는 데코가 존재하는지 여부 */
    private boolean containsOverlayDeco(CMTime displayTime)
    {
        // 오버레이 데코 리스트를 순회하며 포함여부 확인
        for (DecoData decoData : mOverlayDecoList)
        {
            // Overlay decos and graphic transitions both count. If none covers the time, the
            // overlay canvas is neither cleared nor drawn.
            if (decoData.containsTime(displayTime))
            {
                return true;
            }
        }

        for (DecoData decoData : mGraphicTransitionList)
        {
            if (decoData.containsTime(displayTime))
            {
                return true;
            }
        }

        return false;
    }

    // endregion __________internal_support_methods__________
//////////////////////////////////////////////////////////////////////////////////////////////////
// region __________internal_delegate_impl__________

    private void __________internal_delegate_impl__________() {}

    // endregion __________internal_delegate_impl__________
//////////////////////////////////////////////////////////////////////////////////////////////////
// region __________internal_rendering_support__________

    private void __________internal_rendering_support__________() {}

    /** 입력받은 비디오 플레이유닛들을 렌더링 한다. */
    private void renderVideoFrame(CMTime currentTime, ArrayList<VMVideoPlayUnit> playUnits)
    {
        // Without play units, drawFrame is not called for this time.
        if (playUnits.size() == 0)
        {
            return;
        }

        ArrayList<VMSurfaceTexture> surfaceTextureList = new ArrayList<>();
        for (int i = 0; i < playUnits.size(); i++)
        {
            VMVideoPlayUnit playUnit = playUnits.get(i);

            VisualClip visualClip = (VisualClip)playUnit.getMediaItem().getUserData(kMediaItem_VisualClip);
            VMSurfaceTexture surfaceTexture = playUnit.getSurfaceTexture();

            // 드로잉 정보 초기화를 진행한다.
            RenderHelper.setupTextureDrawInfo(surfaceTexture.getDrawInfo(), visualClip, mProject.getProperties().mBgColor2);

            // 트랜지션에 따른 애니메이션을 적용한다.
            RenderHelper.applyTransitionAnimation(currentTime, surfaceTexture.getDrawInfo(), visualClip, mSurfaceRect);

            // 텍스쳐 리스트에 추가한다.
            surfaceTextureList.add(surfaceTexture);
        }

        // A null time is passed to the renderer as timestamp 0.
        long currentTimeMicroSec = (currentTime != null) ? (long)currentTime.getMicroseconds() : 0L;
        // A null overlay list means the frame is drawn without the overlay texture.
        mRenderer.drawFrame(surfaceTextureList, drawOverlayDeco(currentTime), currentTimeMicroSec);
    }

    /** 필요 시 오버레이 데코를 캔버스에 그려 오버레이 텍스쳐 리스트를 반환하며, 렌더링 스레드에서 호출된다.
     * 시간상 자신의 기간 내에 존재하는 오버레이 데코가 없으면 즉시 null 을 반환한다.
     * 그려진 데코가 없으면 null 을 반환한다.
     * */
    private ArrayList<VMTexture2D> drawOverlayDeco(CMTime renderTime)
    {
        ArrayList<VMTexture2D> overTextureList = null;
        // 오버레이 데코를 렌더링해야 하는 시간 범위인지 확인
        boolean isInOverlay = containsOverlayDeco(renderTime);
        if (DEBUG_OPTION_SKIP_OVERLAY || !isInOverlay)
        {
            return overTextureList;
        }

        // 오버레이 데코 렌더링을 위한 캔버스 얻기
        Canvas canvas = mRenderer.getOverlayTexture().getCanvas();

        // CLEAR replaces every pixel instead of blending, so decos from the previous frame do not
        // linger on the shared overlay texture.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // If nothing was drawn, null is returned even though the canvas was cleared.
        boolean isDraw = OverlayDecoRenderer.renderOverlayDecoInProject(mProject, canvas, renderTime);

        // 하나라도 그린게 있으면
        if (isDraw == true)
        {
            // 위에서 미리 만들어둔 오버레이텍스쳐 리스트를 반환
            overTextureList = mOverlayList;
        }

        return overTextureList;
    }

    // endregion __________internal_rendering_support__________
//////////////////////////////////////////////////////////////////////////////////////////////////
// region __________implements__________

    /** VMMediaComposition 에 의해 지정된 CMTime 에서 플레이가 되어야하는
     * VideoPlayUnit 들이 준비된 시점에 호출됨 (비디오 프레임 콜백) */
    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition mediaComposition,
                                                     final CMTime time,
                                                     final ArrayList<VMVideoPlayUnit> playUnits)
    {
        // 인코딩용 렌더러 측 스레드가 처리해야 함. run() 완료 후 여기의 스레드를 풀어줌
        mRenderer.runOnRenderThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the renderer's thread. The calling thread stays blocked meanwhile, so
                // playUnits is used by one frame at a time.
                renderVideoFrame(time, playUnits);
                // 실제 프레임 그리기 완료 후 세마포어를 풀어줌
                mRenderFrameSema.release();
            }
        });

        // 렌더링이 끝나 release 가 호출될 때 까지 대기
        mRenderFrameSema.acquireUninterruptibly();
    }

    /** VMMediaComposition 에 의해 지정된 CMTime 에서 플레이가 되어야하는
     * AudioPlayUnit 들이 준비된 시점에 호출됨 (오디오 청크 콜백)
     * 청크 데이터를 일단 내부에 적재해놓음 */
    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaComposition mediaComposition,
                                                    CMTime time,
                                                    VMAudioPlayUnit playUnit,
                                                    ByteBuffer data,
                                                    long startUs)
    {
        if(DEBUG_OPTION_SKIP_AUDIO)
        {
            return;
        }
        VMMediaItem mediaItem = playUnit.getMediaItem();

        // There is one buffer per media item identifier, created on that item's first chunk. Its
        // start comes from that chunk's startUs and its length runs to the item's display end.
        VMAudioPCMBuffer pcmBuffer = mMapPCMBuffer.get(mediaItem.getIdentifier());
        if(pcmBuffer == null)
        {
            int pcmStartATU = VMAudioUtil.usToATU(startUs, mEncoderSpec.mAudioSamplingRate);
            int endATU = VMAudioUtil.CMTimeToATU(mediaItem.getDisplayTimeRange().getEnd(),
                    mEncoderSpec.mAudioSamplingRate);

            pcmBuffer = new VMAudioPCMBuffer(PCM_BUFFER_SIZE,
                    mEncoderSpec.mAudioChannelCount,
                    pcmStartATU,
                    endATU - pcmStartATU);

            mMapPCMBuffer.put(mediaItem.getIdentifier(), pcmBuffer);
        }
        // data must be backed by an accessible array, which ByteBuffer.array() requires.
        pcmBuffer.addData(data.array(), data.remaining());
    }

    /** 인코더가 오디오 데이터를 써야하는 시점에 호출됨
     * out 버퍼에 현재까지 적재된 오디오 데이터를 모두 더해줌 */
    @Override
    public void VMMediaEncoder_audioDataInRange(VMMediaEncoder mediaEncoder,
                                                short[] out,
                                                int startATU,
                                                int atuCount)
    {
        // 무음으로 배열 초기화 (short[] 기준)
        Arrays.fill(out, (short)0);

        // 모든 버퍼 순회하면서 더해줌
        for(Map.Entry<UUID, VMAudioPCMBuffer> entry :
                mMapPCMBuffer.entrySet())
        {
            // Every buffer adds its samples for the interval at gain 1.0 into the same array.
            entry.getValue().accInterval(out, startATU, atuCount, 1.0f);
        }
    }

    /** 인코딩 진행률을 전달받을 콜백 함수 (비디오 인코딩 관련) */
    @Override
    public void VMMediaEncoder_onVideoProgress(VMMediaEncoder mediaEncoder, float progress)
    {
        mVideoProgress = progress;
        if(mListener != null)
        {
            // The encoding phase covers WEIGHT_AUDIO_MIX..1.0 using the average of video and audio
            // progress. For example, video 0.5 and audio 1.0 give 0.4 + 0.6 × 0.75 = 0.85.
            mListener.VimoGenerator_onProgress(WEIGHT_AUDIO_MIX +
                    (WEIGHT_VIDEO_GEN * ((mVideoProgress + mAudioProgress) * 0.5f)));
        }
    }

    /** 인코딩 진행률을 전달받을 콜백 함수 (오디오 인코딩 관련) */
    @Override
    public void VMMediaEncoder_onAudioProgress(VMMediaEncoder mediaEncoder, float progress)
    {
        mAudioProgress = progress;
        if(mListener != null)
        {
            mListener.VimoGenerator_onProgress(WEIGHT_AUDIO_MIX +
                    (WEIGHT_VIDEO_GEN * ((mVideoProgress + mAudioProgress) * 0.5f)));
        }
    }

    /** 인코딩이 완료된 시점에 호출됨 */
    @Override
    public void VMMediaEncoder_onComplete(VMMediaEncoder mediaEncoder)
    {
        // The listener is told before release(), because release() clears mListener.
        mComplete = true;
        if(mListener != null)
        {
            mListener.VimoGenerator_onFinish(mOutputPath, true);
        }

        VimoVideoGenerator.this.release();
    }

    /** 인코딩 취소가 완료된 시점에 호출됨 */
    @Override
    public void VMMediaEncoder_onCancel(VMMediaEncoder mediaEncoder)
    {
        // Set here too, for a cancel that was not started through cancel(). The output path is
        // passed, with success false.
        mCancel = true;
        if(mListener != null)
        {
            mListener.VimoGenerator_onFinish(mOutputPath, false);
        }

        VimoVideoGenerator.this.release();
    }

    /** 인코딩 관련 치명적 오류 상황에 호출됨 */
    @Override
    public void VMMediaEncoder_onError(VMMediaEncoder mediaEncoder, String errorStr)
    {
        // The encoder's error text is not forwarded; the listener gets a fixed message.
        mError = true;
        if(mListener != null)
        {
            mListener.VimoGenerator_onError("오류가 발생하였습니다.");
        }

        VimoVideoGenerator.this.release();
    }

    // endregion __________implements__________
}
