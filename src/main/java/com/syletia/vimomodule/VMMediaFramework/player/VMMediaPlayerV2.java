package com.syletia.vimomodule.VMMediaFramework.player;

import android.media.AudioTrack;
import android.util.Log;

import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaCompositionV2;
import com.syletia.vimomodule.vl_media_framework.composition.VMMediaTrack;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio;
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTime;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.vinuxproject.sonic.Sonic;

/**
 * Uses three threads: commands such as seeks run on mCmdThread, the per-tick loop runs on
 * mPlaybackThread, and audio decoding runs on mAudioBufferThread. mAudioBufferSema limits how many
 * intervals the audio thread may run ahead of playback.
 */
public class VMMediaPlayerV2 implements VMMediaCompositionV2.InitDelegate
                                     , VMMediaCompositionV2.DataDelegate {

//------------------------------------------------------------------------------
// Public types
//------------------------------------------------------------------------------

    /** Delegate */
    public interface Delegate {
        float VMMediaPlayer_audioGainForItem(VMMediaPlayerV2 player, CMTime displayTime, VMAudioItem item);
        void VMMediaPlayer_onPlayAudio(VMMediaPlayerV2 player, CMTime displayTime, VMAudioItem item, List<ByteBuffer> sampleBufferList);

        void VMMediaPlayer_onFinishAudioUnit(VMMediaPlayerV2 player, VLPlayUnitAudio au);

        /** for video */
        void VMMediaPlayer_onDrawVideoFrame(VMMediaPlayerV2 player, CMTime displayTime, List<VLPlayUnitVideo> videoPlayUnits);
        VMSurfaceTexture VMMediaPlayer_requestSurfaceTexture(VMMediaPlayerV2 player);
        void VMMediaPlayer_releaseSurfaceTexture(VMMediaPlayerV2 player, VMSurfaceTexture texture);

        /** for playback */
        void VMMediaPlayer_onUpdateTime(VMMediaPlayerV2 player, CMTime displayTime);
        void VMMediaPlayer_onReachEOS(VMMediaPlayerV2 player);
        void VMMediaPlayer_willStartPlayback(VMMediaPlayerV2 player);
        void VMMediaPlayer_willFinish(VMMediaPlayerV2 player);
    }

    public enum StateDefs {

        UNINITIALIZED,

        READY,
        LOADING,
        STOPPING,
        PLAYING,

        DESTROYED,
    }

//------------------------------------------------------------------------------
// Private constants
//------------------------------------------------------------------------------

    /** Audio prebuffer/preload 설정 */
    private static final int MAX_AUDIO_PREBUFFER_FRAMES = 100;
    /**
     * Intervals to buffer before the playback loop starts. startAudioBuffering clamps this to
     * 0..MAX_AUDIO_PREBUFFER_FRAMES.
     */
    private static final int MIN_AUDIO_PRELOAD_COUNT = 20;
    private static final int AUDIO_PRELOAD_TIMEOUT_MILLIS = 300;

//------------------------------------------------------------------------------
// Private data type
//------------------------------------------------------------------------------

    /** Audio 프레임 데이터 */
    private static class AudioElement {
        /** 오디오 프레임 타임 */
        public List<Long>         mTimestamps   = null;
        /** compact pcm (ByteBuffer) data */
        public List<ByteBuffer>   mBuffer       = null;
        /** 오디오 프레임 item */
        public VMAudioItem        mAudioItem    = null;
        /** 오디오 프레임 converter (AudioConverter) */
        public Sonic              mAudioConverter = null;
    }

//------------------------------------------------------------------------------
// Private data members
//------------------------------------------------------------------------------

    /** VMMediaCompositionV2 */
    private VMMediaCompositionV2 mComposition;
    /** Delegate */
    private Delegate mDelegate;

    /** Playback 쓰레드 (playback  thread) */
    private DispatchQueue mPlaybackThread;
    /** 현재 재생 시간 */
    private CMTime mCurrentTime;


    /** 커맨드 큐 */
    private VMCommandQueue mCmdQueue;
    /** 커맨드 쓰레드 */
    private DispatchQueue mCmdThread;

    /** 오디오 비동기 버퍼링 작업 쓰레드 */
    private DispatchQueue mAudioBufferThread;
    /** 비동기 오디오 버퍼링 프레임 수 제한 */
    private Semaphore mAudioBufferSema;

    private byte[] mAudioChTmpBuffer;
    private byte[] mAudioConvTmpBuffer;


    private List<Sonic> mAudioConverterList;
    private Queue<Sonic> mAudioConverterPool;

    /** 재생 가능한 모든 오디오 각각의 오디오 컨텍스트 */
    private Map<UUID, AudioElement> mMapAudioElement;

    private boolean mCancelAudioBuffering = false;

    /** 현재 state */
    private StateDefs mState;


//------------------------------------------------------------------------------
// Construction
//------------------------------------------------------------------------------

    public VMMediaPlayerV2(Delegate delegate) {

        /** 상태 플래그 초기화 */
        mCancelAudioBuffering = false;
        mAudioBufferSema = null;
        mState = StateDefs.UNINITIALIZED;

        mDelegate = delegate;
        mCurrentTime = CMTime.kCMTimeZero();

        /** 모든 vimo 미디어에 대한 관리 디테일을 함께 하는 합성 컨트롤러 */
        mComposition = new VMMediaCompositionV2(this);
        /** image cache 사용 설정 */
        mComposition.useImageCache(true);
        /** 합성 데이터 접근을 위한 delegate */
        mComposition.setDataDelegate(this);
        /** AssignPolicyAlternating 할당 정책 */
        mComposition.setAssignPolicy(new VMMediaCompositionV2.AssignPolicyAlternating());

        /** 커맨드 핸들링을 위한 쓰레드 & 커맨드 큐 */
        initCmdQueue();

        /** 재생 루프 쓰레드 */
        mPlaybackThread = new DispatchQueue("MediaPlaybackThread" + UUID.randomUUID().toString(),
                null);

        /** 오디오 버퍼링 서브 시스템 초기화 */
        initAudioSystem();

    }

//------------------------------------------------------------------------------
// Public methods
//------------------------------------------------------------------------------

    /**
     * 미디어 아이템 추가
     * internally calls VMMediaCompositionV2.addMediaItem().
     *
     * @param item The item to add.
     */
    public void addMediaItem(VMMediaItem item) {
        mComposition.addMediaItem(item);
    }

    /**
     * VMMediaTrack 추가
     *
     * @param trackIdentifierHint (optional)
     * @return created VMMediaTrack object.
     */
    public VMMediaTrack addMediaTrack(VMMediaItem.TypeDef type, String trackIdentifierHint) {
        return mComposition.addMediaTrack(type, trackIdentifierHint);
    }

    /**
     * 플레이어에 대한 업데이트 구성을 시작
     */
    public void beginUpdate() {
        /** 플레이백을 정지한후 큐를 flush (모든 커맨드 삭제) */
        stopAndFlush();
        /** 상태 LOADING */
        mState = StateDefs.LOADING;
        /** 합성 업데이트 시작 */
        mComposition.beginUpdate();
    }

    /**
     * 플레이어에 대한 업데이트 구성을 완료한다. 모든 변경 사항을 반영한다.
     */
    public void commitUpdate() {
        /** 합성 업데이트 반영 */
        mComposition.commitUpdate();
        /** 상태 READY */
        mState = StateDefs.READY;
    }

    /** 상세 디버그 정보 전달 */
    public void debugString(StringBuilder sb, int level) {
        int i;
        for (i = 0; i < level; i++) {
            sb.append("\t");
        }
        sb.append("<MediaPlayer>\n");

        /** composition */
        mComposition.debugString(sb, level + 1);

        for (i = 0; i < level; i++) {
            sb.append("\t");
        }
        sb.append("</MediaPlayer>\n");
    }

    /**
     * 현재 재생 시간을 반환한다.
     *
     * @return 현재 재생 시간.
     */
    public CMTime getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * 지정된 유형의 모든 미디어 아이템 목록 반환
     */
    public List<VMMediaItem> getMediaItemList(VMMediaItem.TypeDef type) {
        return mComposition.getMediaItemList(type);
    }

    /**
     * 지정된 유형 및 인덱스의 VMMediaTrack 객체를 반환한다.
     *
     * @param type Filter for track type.
     * @param order VMMediaTrack 객체에 대한 제로 기반 색인.
     * @return VMMediaTrack 지정된 유형 및 인덱스에 대한 객체.
     */
    public VMMediaTrack getMediaTrack(VMMediaItem.TypeDef type, int order) {
        return mComposition.getMediaTrack(type, order);
    }

    /**
     * composition 내부에 VMMediaTrack 객체가 존재하는 개수를 반환한다.
     *
     * @param type Filter for track type.
     * @return 지정된 유형의 VMMediaTrack 개수.
     */
    public int getMediaTrackCount(VMMediaItem.TypeDef type) {
        return mComposition.getMediaTrackCount(type);
    }

    /**
     * 플레이어 및 하위 개체를 무효화한다.
     */
    public void invalidate() {
        /** 합성 객체를 무효화한다. */
        if (mComposition != null) {
            mComposition.invalidate();
        }
    }

    /**
     * 플레이어 해제 여부 반환
     */
    public boolean isDestroyed() {
        return (mState == StateDefs.DESTROYED);
    }

    /**
     * Playback 중인지 여부 반환
     */
    public boolean isPlaying() {
        return (mState == StateDefs.PLAYING);
    }

    /**
     * playback 시작가능한 상태(READY STATE)인지 여부 반환
     */
    public boolean isReady() {
        return (mState == StateDefs.READY);
    }

    /**
     * READY 상태에서 재생을 시작한다.
     */
    public void play() {
        if (!isReady()) {
            Log.d("VMPlayerLog", "VMMediaPlayer.play() cannot start play: not in READY state.");
            return;
        }
        // Lets queued composition seeks finish before buffering starts from mCurrentTime.
        mCmdThread.flush();
        mState = StateDefs.PLAYING;
        // The video loop is posted only from the preload completion, so audio is already buffered
        // ahead when the first tick consumes it. If buffering is cancelled first, the loop never
        // starts.
        startAudioBuffering(MIN_AUDIO_PRELOAD_COUNT, () -> {
            /** delegate callback */
            if (mDelegate != null) {
                mDelegate.VMMediaPlayer_willStartPlayback(this);
            }

            /** 비디오 재생 루프 시작 */
            mPlaybackThread.postRunnable(this::playback, 0);
        });
    }

    /**
     * Playback 중지 이후 플레이어와 모든 리소스들을 해제한다. 플레이어는 해제이후 다시 사용할 수 없다.
     */
    public void release() {
        // Stops while the state is still PLAYING, because stop() returns early for any other
        // state. DESTROYED is set before the threads are released, so command runnables still
        // queued bail out.
        stopAndFlush();
        mState = StateDefs.DESTROYED;

        /** notify delegate of finish */
        if (mDelegate != null) {
            mDelegate.VMMediaPlayer_willFinish(this);
        }

        if (mPlaybackThread != null) {
            DispatchQueue.releaseBlocking(mPlaybackThread);
            mPlaybackThread = null;
        }

        releaseCmdQueue();
        releaseAudioSystem();


        /** 합성 객체 해제 */
        mComposition.release();
        mDelegate = null;
    }

    /**
     * 미디어 코덱과 내부 리소스를 해제한다.
     */
    public void releaseCodecs() {
        stopAndFlush();
        if (mComposition != null) {
            mComposition.releaseCodecs();
        }
    }

    /**
     * 구성에 포함된 지정된 미디어 아이템을 제거한다.
     *
     * @param item 제거할 미디어 아이템
     */
    public void removeMediaItem(VMMediaItem item) {
        mComposition.removeMediaItem(item);
    }

    /**
     * 플레이어의 컨텐츠 타임 탐색 요청
     *
     * @param time 탐색할 타임.
     * @param exact 정확한 탐색 요청.
     * @param completionHandler 탐색 완료시 실행되는 콜백
     */
    public void seekToTime(CMTime time, boolean exact, Runnable completionHandler) {
        if (!isReady()) {
            return;
        }

        /** 현재 시간 갱신 후 seek 커맨드를 큐에 넣는다. */
        mCurrentTime = time.copy();

        final Runnable seekAction = () -> {
            // Rechecked here because the player may be released between queuing and running.
            if (mState == StateDefs.DESTROYED) {
                return;
            }

            mComposition.seekToTime(time, exact);
            if (completionHandler != null) {
                completionHandler.run();
            }
        };

        // Seeks without a callback are merged by replace, so rapid scrubbing runs only the latest
        // one. Seeks with a callback are all kept, so every handler runs.
        if (completionHandler == null) {
            mCmdQueue.replace(new VMCommandQueue.VMCommand(VMCommandQueue.VMCommand.CMD_SEEK_WITHOUT_CALLBACK, seekAction));
        } else {
            mCmdQueue.enqueue(new VMCommandQueue.VMCommand(VMCommandQueue.VMCommand.CMD_SEEK_WITH_CALLBACK, seekAction));
        }

        // One exec is posted per call even when replace merged the command. The extra execs find
        // the queue empty and do nothing.
        scheduleCmdExec();
    }

    /**
     * Delegate 설정 or 입력된 Delegate 로 설정
     *
     * @param delegate The delegate.
     */
    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * playback 중지 후 READY 상태로 돌아간다.
     */
    public void stop() {
        if (!isPlaying()) {
            return;
        }

        // STOPPING makes playback() and onReadyAudioData see not-playing while the threads are
        // flushed.
        mState = StateDefs.STOPPING;
        mCmdThread.flush();
        mPlaybackThread.flush();
        // Runs after the playback thread is flushed, so no tick calls consumeAudioData while the
        // buffers and semaphore are reset.
        stopAudioBuffering();


        /** 합성 객체 재생 중지 */
        mComposition.stop();
        mState = StateDefs.READY;
    }

    /**
     * 모든 커맨드 즉시 flush. 디코더 동시 정지
     */
    public void stopAndFlush() {
        stop();
        flushCmdQueue();
    }

    /**
     * 비디오 프레임 업데이트
     */
    public void update() {
        mComposition.updateVideoFrame();
    }

//------------------------------------------------------------------------------
// Public methods - Interface - VMMediaCompositionV2.InitDelegate
//------------------------------------------------------------------------------

    @Override
    public VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaCompositionV2 composition) {
        return ((mDelegate != null) ? mDelegate.VMMediaPlayer_requestSurfaceTexture(this) : null);
    }

    @Override
    public void VMMediaComposition_releaseSurfaceTexture(VMMediaCompositionV2 composition, VMSurfaceTexture texture) {
        if (mDelegate != null) {
            mDelegate.VMMediaPlayer_releaseSurfaceTexture(this, texture);
        }
    }

//------------------------------------------------------------------------------
// Public methods - Interface - VMMediaCompositionV2.DataDelegate
//------------------------------------------------------------------------------

    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaCompositionV2 composition, CMTime displayTime, List<VLPlayUnitVideo> playUnits) {
        if (mDelegate != null) {
            mDelegate.VMMediaPlayer_onDrawVideoFrame(this, displayTime, playUnits);
        }
    }

    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaCompositionV2 composition, CMTime displayTime, VLPlayUnitAudio au, ByteBuffer pcm, long timestamp) {

        // Audio that arrives while not PLAYING, including during stop, is dropped.
        if (!isPlaying()) {
            return;
        }

        VMAudioItem audioItem = (VMAudioItem) au.getMediaItem();
        UUID mediaItemKey = audioItem.getIdentifier();
        AudioElement audioElement = mMapAudioElement.get(mediaItemKey);

        // The first frame of an item creates its element and takes a pooled converter set to the
        // item's sample rate and speed. The element stays until pruneAudioBuffer or
        // resetAudioSystem removes it.
        if (audioElement == null) {
            audioElement = new AudioElement();
            audioElement.mAudioItem = audioItem;
            audioElement.mTimestamps = new LinkedList<>();
            audioElement.mBuffer = new LinkedList<>();
            mMapAudioElement.put(mediaItemKey, audioElement);
            audioElement.mAudioConverter = pollAudioConverter();
            audioElement.mAudioConverter.flush();
            audioElement.mAudioConverter.setSampleRate(audioItem.getSampleRate());
            audioElement.mAudioConverter.setSpeed((float) audioItem.getSpeedScale());
            audioElement.mAudioConverter.setVolume(1.0f);
        }

        // Get the gain value.
        float gainValue = 0.0f;
        if (mDelegate != null) {
            gainValue = mDelegate.VMMediaPlayer_audioGainForItem(this, displayTime, audioItem);
        }
        audioElement.mAudioConverter.setVolume(gainValue);

        ByteBuffer convOutBuffer = convertAudioData(audioElement, pcm);

        if (convOutBuffer != null) {
            // The same lock as consumeAudioData, which reads and trims these lists on the playback
            // thread. Timestamps and buffers must stay index-aligned.
            synchronized (mMapAudioElement) {
                audioElement.mTimestamps.add(timestamp);
                audioElement.mBuffer.add(convOutBuffer);
            }
        }
    }

//------------------------------------------------------------------------------
// Private methods
//------------------------------------------------------------------------------

    /**
     * Buffer audio data until end time.
     * The completion handler runs once preloadCount frames are buffered.
     */
    private void audioBufferLoop(int preloadCount, Runnable completionHandler) {
        // Each interval takes one semaphore permit, and each playback tick returns one. This lets
        // buffering run at most MAX_AUDIO_PREBUFFER_FRAMES (100) intervals ahead. The handler runs
        // at most once: after preloadCount intervals, or when the loop ends if fewer were
        // buffered. It does not run on cancel before that point. With preloadCount 0 the count
        // never equals it, so the handler runs only after endTime is passed.
        int bufferedFrameCount = 0;

        // Check end condition.
        CMTime endTime = mComposition.getTotalDuration();
        CMTime curTime = mCurrentTime; // we do not change mCurrentTime in this thread.

        // Check if the completion handler has called.
        boolean requiredCompletionHandler = completionHandler != null;
        boolean notRunCompletionHandler = true;

        // Now, run buffering.
        while (CMTime.Compare(curTime, endTime) <= 0) {
            // We use an extra thread, so the thread can be blocked by acquiring the mAudioBufferSema.
            mAudioBufferSema.acquireUninterruptibly();

            // Check cancel buffering flag.
            if (mCancelAudioBuffering) {
                // The completion handler is not called when cancelled.
                notRunCompletionHandler = false;
                break;
            }

            // Buffer.
            mComposition.updateAudioToTime(curTime, true, false);

            // Move to the next
            curTime = CMTime.Add(curTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);

            // Update the loop count
            bufferedFrameCount++;

            // Run completion handler if buffered audio frame count reaches preloadCount.
            if (requiredCompletionHandler && bufferedFrameCount == preloadCount) {
                completionHandler.run();
                notRunCompletionHandler = false;
            }
        }

        // If the completion handler was not called, just call it now.
        if (requiredCompletionHandler && notRunCompletionHandler) {
            completionHandler.run();
        }
    }

    /** 시작 ~ 끝 시간범위 내의 오디오 프레임들을 delegate 에 전달한다. */
    private void consumeAudioData(CMTime rangeStartTime, CMTime rangeEndTime) {
        synchronized (mMapAudioElement) {
            long endTimestamp = rangeEndTime.getMicroseconds();

            /** Consume audio frames which has timestamp <= end */
            for (Map.Entry<UUID, AudioElement> elem : mMapAudioElement.entrySet()) {
                AudioElement e = elem.getValue();

                List<ByteBuffer> sampleBufferList = new LinkedList<>();
                int consumeCount = 0;
                while ((consumeCount < e.mTimestamps.size())
                        && (e.mTimestamps.get(consumeCount) <= endTimestamp)) {
                    sampleBufferList.add(e.mBuffer.get(consumeCount));
                    consumeCount++;
                }

                // Send sampleBuffer with information (delegate)
                if ((mDelegate != null) && (sampleBufferList.size() > 0)) {
                    mDelegate.VMMediaPlayer_onPlayAudio(this, rangeStartTime, e.mAudioItem, sampleBufferList);
                }

                // Remove consumed timestamp and buffers.
                for (int i = 0; i < consumeCount; i++) {
                    e.mTimestamps.remove(0);
                    e.mBuffer.remove(0);
                }
            }

            /** 표시 구간이 끝난 오디오 아이템 제거 */
            pruneAudioBuffer(rangeEndTime);
        }

        // Returns the one permit this tick owes the buffer loop, freeing room for one more
        // interval.
        mAudioBufferSema.release();
    }

    /** VMMediaPlayer 의 pcm 오디오 데이터 변환. */
    private ByteBuffer convertAudioData(AudioElement audioElement, ByteBuffer pcm) {
        // Channel convert.
        int channels = audioElement.mAudioItem.getChannelCount();
        byte[] buffer = null;
        int length = 0;

        if ((channels == 2) && (audioElement.mAudioConverter == null)) {
            // If there is no need to convert.
            return pcm;
        }

        if (channels != 2) {
            // Room for the stereo result plus 16 spare bytes. Example: mono 4096 bytes gives
            // 4096*2/1+16 = 8208, and the buffer grows to 16416. Six channels with 12000 bytes
            // gives 4016.
            int convBufLen = pcm.remaining() * 2 / channels + 16; // 2 is for 2 channel out
            if (mAudioChTmpBuffer.length < convBufLen) {
                mAudioChTmpBuffer = new byte[convBufLen * 2];
            }

            length = VMAudioUtil.convertPCMChannels(mAudioChTmpBuffer, 2, pcm.array(),
                    pcm.remaining(), channels);
            buffer = mAudioChTmpBuffer;
        } else {
            buffer = pcm.array();
            length = pcm.remaining();
        }

        ByteBuffer dst = null;

        try {
            // Speed & pitch convert.
            if (audioElement.mAudioConverter != null) {
                Sonic ac = audioElement.mAudioConverter;
                ac.putBytes(buffer, length);
                int outSize = ac.availableBytes();
                // The converter may hold input back, so an empty result is normal and adds no
                // frame.
                if (outSize <= 0) {
                    return null;
                }
                if (mAudioConvTmpBuffer.length < outSize) {
                    mAudioConvTmpBuffer = new byte[outSize * 2];
                }
                ac.receiveBytes(mAudioConvTmpBuffer, outSize);
                // A new buffer per frame, because both temp arrays are reused on the next call
                // while this frame waits in the list.
                dst = ByteBuffer.allocate(outSize);
                dst.put(mAudioConvTmpBuffer, 0, outSize);
            } else {
                dst = ByteBuffer.allocate(length);
                dst.put(buffer, 0, length);
            }
        } catch (Exception e) {
            // Conversion or allocation failed.
            e.printStackTrace();
            return null;
        }
        ((Buffer) dst).position(0);

        return dst;
    }

    /** 오디오 컨버터 생성 (채널 2, stereo) */
    private Sonic createAudioConverter() {

        /** native output sample rate 조회 */
        int defaultSampleRate = AudioTrack.getNativeOutputSampleRate(1);

        /** native output sample rate 의 3배로 생성 */
        Sonic audioConverter = new Sonic(defaultSampleRate * 3, 2);

        audioConverter.setSpeed(1.0f);
        audioConverter.setRate(1.0f);
        audioConverter.setVolume(1.0f);

        return audioConverter;
    }

    private void execCmd() {
        if (mState == StateDefs.DESTROYED) {
            return;
        }

        VMCommandQueue.VMCommand cmd = mCmdQueue.dequeue();
        if (cmd != null) {
            cmd.mAction.run();
        }
    }

    /**
     * Drains everything the converter still emits after flush into throwaway arrays, so a pooled
     * converter is empty when reused.
     */
    private void flushAudioConverter(Sonic converter) {
        if (converter == null) {
            return;
        }

        converter.flush();
        int availableSize;
        while ((availableSize = converter.availableBytes()) > 0) {
            converter.receiveBytes(new byte[availableSize + 4], availableSize);
        }
    }

    private void flushCmdQueue() {
        mCmdThread.flush();
    }

    private void initAudioSystem() {
        // Init audio buffer thread.
        mAudioBufferThread = new DispatchQueue("AudioBufferThread" + UUID.randomUUID().toString(),
                null);

        mAudioBufferSema = new Semaphore(MAX_AUDIO_PREBUFFER_FRAMES);

        // Init audio converter and audioElement map.
        mAudioConverterList = new ArrayList<>();
        mAudioConverterPool = new LinkedList<>();

        // Two converters are made up front. pollAudioConverter adds more on demand, and every
        // converter is also kept in mAudioConverterList so release closes it.
        for ( int i = 0 ; i < 2 ; i++) {
            Sonic audioConverter = createAudioConverter();
            mAudioConverterPool.offer(audioConverter);
            mAudioConverterList.add(audioConverter);
        }

        // Hashtable locks single calls. The compound steps in consumeAudioData and
        // onReadyAudioData also lock the map itself.
        mMapAudioElement = new Hashtable<>();

        // Allocate at first time.
        mAudioChTmpBuffer = new byte[0x4000];
        mAudioConvTmpBuffer = new byte[0x4000];
    }

    private void initCmdQueue() {
        mCmdThread = new DispatchQueue("MediaPlayerCommandThread" + UUID.randomUUID().toString(), null);
        mCmdQueue = new VMCommandQueue();
    }

    /** 미디어 플레이어의 재생 루프 */
    private void playback() {
        // Runs one tick per call. Each tick reschedules itself, so the loop ends on stop or at
        // EOS.
        if (!isPlaying()) {
            return;
        }

        long startTime = System.currentTimeMillis();

        CMTime nextTime = CMTime.Add(mCurrentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        /**
         * 현재 ~ 다음 시간 구간의 오디오 데이터를 delegate 에 전달한다.
         */
        consumeAudioData(mCurrentTime, nextTime);

        /**
         * 현재 시간의 비디오 프레임을 업데이트한다.
         */
        mComposition.updateVideoToTime(mCurrentTime, true, true);


        /**
         * 현재 디스플레이 시간 설정.
         */
        mComposition.setCurrentTime(mCurrentTime);

        /** Delegate call back 시간 업데이트 이벤트 */
        if (mDelegate != null) {
            mDelegate.VMMediaPlayer_onUpdateTime(this, mCurrentTime);
        }

        /** 전체 길이를 넘으면 EOS 통지 후 루프 종료 */
        if (CMTime.Compare(nextTime, mComposition.getTotalDuration()) > 0) {
            if (mDelegate != null) {
                mDelegate.VMMediaPlayer_onReachEOS(this);
            }
            return;
        }

        // While playing, only this thread advances mCurrentTime.
        mCurrentTime = nextTime;

        // Wait for the 24fps interval (41msec) minus the time spent in this loop.
        long latency = System.currentTimeMillis() - startTime;
        // 1000/24 is 41 ms in integer math. A tick that took 10 ms waits 31 ms, and one over 41 ms
        // reschedules with no delay.
        long loopInterval = Math.max(1000 / 24 - latency, 0);


        /** 다음 재생 루프를 playback 쓰레드에 예약 */
        mPlaybackThread.postRunnable(this::playback, loopInterval);
    }

    private Sonic pollAudioConverter() {
        Sonic converter;
        // The pool is refilled under the map lock by pruneAudioBuffer on the playback thread.
        synchronized (mMapAudioElement) {
            converter = mAudioConverterPool.poll();
            if (converter == null) {
                converter = createAudioConverter();
                mAudioConverterList.add(converter);
            }
        }
        converter.flush();
        return converter;
    }

    /** 표시 구간이 targetTime 이전에 끝난 오디오 엘리먼트 제거 및 컨버터 반환 */
    private void pruneAudioBuffer(CMTime targetTime) {
        List<UUID> keys = new ArrayList<>();
        for (Map.Entry<UUID, AudioElement> e : mMapAudioElement.entrySet()) {
            // Strictly after the range end, so an item is kept until the target passes its end.
            if (CMTime.Compare(targetTime, e.getValue().mAudioItem.getDisplayTimeRange().getEnd()) > 0) {
                keys.add(e.getKey());
            }
        }
        for (UUID key : keys) {
            // This method runs inside the map lock in consumeAudioData.
            AudioElement e = mMapAudioElement.get(key);
            if (e.mAudioConverter != null) {
                e.mAudioConverter.flush();
                reclaimAudioConverter(e.mAudioConverter);
            }
            mMapAudioElement.remove(key);
        }
    }

    private void reclaimAudioConverter(Sonic converter) {
        if (converter != null) {
            flushAudioConverter(converter);
            mAudioConverterPool.offer(converter);
        }
    }

    private void releaseAudioSystem() {
        if (mAudioBufferThread != null) {
            DispatchQueue.releaseBlocking(mAudioBufferThread);
            mAudioBufferThread = null;
        }
        for (Sonic converter: mAudioConverterList) {
            converter.flush();
            converter.close();
        }
        mAudioConverterList.clear();
        mAudioConverterPool.clear();
        mMapAudioElement.clear();
    }

    private void releaseCmdQueue() {
        if (mCmdThread != null) {
            DispatchQueue.releaseBlocking(mCmdThread);
            mCmdThread = null;
        }

        if (mCmdQueue != null) {
            mCmdQueue.clear();
            mCmdQueue = null;
        }
    }

    /**
     * Rebuilds the pool from the full list, so converters still held by map elements return too.
     * Draining and then releasing restores exactly 100 permits, however many were outstanding.
     */
    private void resetAudioSystem() {
        mAudioConverterPool.clear();
        for (Sonic converter: mAudioConverterList) {
            flushAudioConverter(converter);
            mAudioConverterPool.offer(converter);
        }
        mMapAudioElement.clear();

        mAudioBufferSema.drainPermits();
        mAudioBufferSema.release(MAX_AUDIO_PREBUFFER_FRAMES);
    }

    private void scheduleCmdExec() {
        if (mCmdThread == null || mState == StateDefs.DESTROYED) {
            return;
        }

        // The runnable rechecks DESTROYED because release can run after the post.
        mCmdThread.postRunnable(() -> {
            if (mState == StateDefs.DESTROYED) {
                return;
            }
            execCmd();
        });
    }

    private void startAudioBuffering(int preloadCount, Runnable completionHandler) {
        // Example: -5 becomes 0, and 150 becomes 100.
        int targetCount = Math.min(Math.max(0, preloadCount), MAX_AUDIO_PREBUFFER_FRAMES);
        mAudioBufferThread.postRunnable(() -> audioBufferLoop(targetCount, completionHandler));
    }

    private void stopAudioBuffering() {
        // Set cancel audio buffering flag to true then wake up the thread to make it exit.
        mCancelAudioBuffering = true;
        // Wakes the buffer loop if it is blocked on acquire, so it can read the cancel flag and
        // exit. The permit count is restored in resetAudioSystem.
        mAudioBufferSema.release(2);

        // Wait for mAudioBufferThread to quit.
        mAudioBufferThread.flush();

        // Stop audio buffering in VMMediaCompositionV2.
        mComposition.updateAudioToTime(mCurrentTime, false, false);

        // Reset audio converter pool, audio buffer sema & map.
        resetAudioSystem();

        // Reset cancel audio buffering flag.
        mCancelAudioBuffering = false;
    }

}
