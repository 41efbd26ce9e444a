/*
 * Mixes the audio of a project, or of a given list of audio media items, and plays it through an
 * AudioTrack as 16-bit stereo PCM at 44100 Hz. start() runs one pass: the items go onto four audio
 * tracks of a composition, and a worker thread drives the composition ahead of playback while the
 * caller blocks on a semaphore. The composition calls back onReadyAudioData. That callback creates
 * one AudioElement per item identifier, which converts channels and, when needed, rate and speed
 * with Sonic or Sonic2 into a PCM buffer. The playback loop reads those buffers in steps of one
 * frame period, scales each by its clip or sound gain, sums them and writes the result to the
 * track. Items the composition leaves unassigned replace mAudioItems after the pass.
 */
package com.syletia.vimomodule.utils;

import android.media.AudioTrack;
import android.media.MediaFormat;
import android.util.Log;

import com.syletia.vimomodule.vl_media_framework.VMAudioPCMBuffer;
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaCompositionV2;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio;
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.vinuxproject.sonic.Sonic;

/**
 * 미디어 컴포지션 한 개로 프로젝트의 오디오를 믹싱하여 AudioTrack 으로 재생한다.
 */

public class TestAudioPlayer implements VMMediaCompositionV2.DataDelegate {

    // Keys of user data in media item.
    static private final String kMediaItem_VisualClip = "clip_id";
    static private final String kMediaItem_SoundData = "sound_id";

    /**
     * Read-ahead distance: the composition is fed up to this many seconds beyond the time being
     * written to the track.
     */
    static private final float PREBUFFER_TIME = 2;         // seconds

    /**
     * Starting byte size of the per-element channel and conversion scratch buffers, which grow on
     * demand.
     */
    static private final int MIN_AUDIO_BUFFER_SIZE = 65536;

    // Resampler
    public static final int RESAMPLE_SONIC      = 0;
    /**
     * Selects which converter onReadyAudioData builds when an item needs resampling or a speed
     * change.
     */
    public static final int RESAMPLE_SONIC2     = 1;

    // FIELD
    // 0. Resampler Type 설정
    public int mResamplerType = RESAMPLE_SONIC;

    private VMMediaCompositionV2 mComposition;     // [AUDIO PATH]
    /**
     * Kept by reference, so with the list constructor the caller's own list is cleared and
     * refilled by startPass.
     */
    private List<VMMediaItem> mAudioItems;

    private CMTime mDuration;           // 최대 출력시간!

    private VMMediaEncoder.Specification mEncoderSpec = null;       // 오디오 관련 정보만 사용.
    /**
     * Keyed by media item identifier, so every callback for the same item feeds the same element
     * and buffer.
     */
    private Map<UUID, AudioElement> mMapAudioElement = null;
    private AudioTrack mAudioPlayer;
    /**
     * With 2 s, 4 bytes per frame, 44100 Hz and 2 channels this is 2*4*44100*2 = 705600, passed as
     * each element's buffer capacity.
     */
    private int mPCMBufferSize;                     // mEncoderSpec 정해지면 계산 !

    public TestAudioPlayer(Project project) {
        // Only the Project constructor attaches clip or sound references, which the mixer uses for
        // gain; items from the list constructor mix at volume 1.0 unless they carry that user
        // data.
        mDuration = project.getDuration();

        mAudioItems = collectAudioItemOnInit(project);

        initialize();
    }

    public TestAudioPlayer(List<VMMediaItem> audioItems, CMTime duration) {
        mDuration = duration;

        mAudioItems = audioItems;

        initialize();
    }

    // 프로젝트 데이터에서 오디오 미디어 아이템 수집.
    private List<VMMediaItem> collectAudioItemOnInit(Project project) {
        // Items whose creation returns null or which are not valid are skipped, so this list may
        // be shorter than the clip and sound lists together, or empty.
        ArrayList<VMMediaItem> mediaItemAraay = new ArrayList<VMMediaItem>();

        // Clip Array
        List<VisualClip> clipArray = project.getVisualClipList();
        for (VisualClip clip : clipArray) {
            VMAudioItem audioItem = VMMediaHelper.createAudioItemFromVisualClip(clip);

            if (audioItem == null || !audioItem.isValid()) {
                continue;
            }

            // The clip is stored under this key so onReadyAudioData can copy it into the
            // AudioElement, where the mixer reads its audio gain.
            audioItem.putUserData(kMediaItem_VisualClip, clip);
            mediaItemAraay.add(audioItem);
        }

        // Sound Array
        List<DecoData> soundArray = project.getSoundDecoDataList();
        for (DecoData item : soundArray) {
            // Every entry of the sound deco list is expected to be a SoundData; any other type
            // would throw a ClassCastException here.
            SoundData data = (SoundData) item;

            VMAudioItem audioItem = VMMediaHelper.createAudioItemFromSoundDeco(data);

            if (audioItem == null || !audioItem.isValid()) {
                continue;
            }

            audioItem.putUserData(kMediaItem_SoundData, item);
            mediaItemAraay.add(audioItem);
        }

        return mediaItemAraay;
    }

    private void initialize() {
        // The delegate must be set before items are added, because the pass relies on audio data
        // arriving through this object's callback.
        mComposition = new VMMediaCompositionV2(null);
        // 오디오만 재생하는 경로이기 때문에 VLPlayUnitAudio 에 접근하기 위해 설정합니다.
        mComposition.setDataDelegate(this);
        mComposition.setAssignPolicy(new VMMediaCompositionV2.AssignPolicyFirstAvailable());    // Pool

        // 오디오 트랙만 추가한다.
        for (int i = 0; i < 4; i++) {
            // Four audio tracks named a0 to a3; items the assign policy cannot place on them are
            // returned later by getUnassignedMediaItems.
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a" + i);
        }

        mEncoderSpec = new VMMediaEncoder.Specification();
        // Of these settings the player reads only the sampling rate, the channel count and the
        // FPS, which sets the update period.
        VMMediaEncoder.Specification current = mEncoderSpec;

        // 오디오 정보만 사용하니깐...
        current.mOutputFormat = 0;
        current.mHasAudioTrack = true;
        current.mHasVideoTrack = false;
        current.mFPS = 30;
        current.mAudioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        current.mAudioChannelCount = 2;
        current.mAudioSamplingRate = 44100;
        current.mAudioBitRate = 160 * 1024;

        mMapAudioElement = new HashMap<>();

        // Audio player 설정 (16bit PCM)
        mAudioPlayer = VMAudioUtil.createAudioTrack(mEncoderSpec.mAudioSamplingRate, mEncoderSpec.mAudioChannelCount, 2);

        // 음량 1로 맞춤
        mAudioPlayer.setVolume(1.0f);

        int bpp = 4;
        // Computed here because it depends on the spec values set above.
        mPCMBufferSize = (int)(PREBUFFER_TIME * bpp * mEncoderSpec.mAudioSamplingRate * mEncoderSpec.mAudioChannelCount);
    }

    /**
     * Produces countATU stereo frames starting at frame startATU. The stream is zeroed first so
     * every element contributes onto silence.
     */
    private  void mixedAudioStreamAtATU(short[] outStream, int startATU, int countATU) {
        CMTime timeAtATU = VMAudioUtil.ATUtoCMTime(startATU, mEncoderSpec.mAudioSamplingRate);

        // clear stream
        Arrays.fill(outStream, (short)0);

        for (Map.Entry<UUID, AudioElement> e : mMapAudioElement.entrySet()) {
            AudioElement elem = (AudioElement) e.getValue();

            float volume = 1.0f;

            // 클립 또는 사운드의 볼륨 값을 적용, 둘 다 없으면 1.0
            if (elem.mRefVisualClip != null) {
                // Gain is sampled once at the start of the chunk and applied to the whole chunk,
                // so at 30 FPS a gain change takes effect in steps of about 1470 frames.
                volume = elem.mRefVisualClip.getAudioGain(timeAtATU);
            } else if (elem.mRefSoundData != null) {
                volume = elem.mRefSoundData.getSoundGain(timeAtATU);
            }


            elem.mAudioPCMBuffer.accInterval(outStream, startATU, countATU, volume);
        }
    }

    private boolean startPass(int passIndex) {
        // --------------------------------------------------------------------------------------
        // Composition 처리
        // --------------------------------------------------------------------------------------
        Log.d("jdoe", "VMAudioMixer.startPass() start");

        // With no items there is nothing to compose, and the track gets no data.
        if (mAudioItems.size() == 0)
            return false;

        mComposition.beginUpdate();
        mComposition.addMediaItemList(mAudioItems);
        // Items are added in one update batch, so the track assignment is settled before the
        // unassigned items are queried.
        mComposition.commitUpdate();

        List<VMMediaItem> otherAudioItems = mComposition.getUnassignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM);
        // One step per video frame: 1/30 s at a nanosecond timescale, about 1470 frames at 44100
        // Hz.
        CMTime updatePeriod = CMTime.NewWithSeconds(1.f / mEncoderSpec.mFPS, 1000000000);
        Semaphore semaphore = new Semaphore(0);

        new Thread(() -> {
            try {
            // Read-ahead is capped at the composition length, so a 1.5 s composition prefetches
            // 1.5 s rather than 2 s.
            CMTime prepareTime = CMTime.Min(
                    CMTime.NewWithSeconds(PREBUFFER_TIME, 1000000000),
                    mComposition.getTotalDuration());

            // [STEP - 2]
            // Pre fetch (처음~2 초 구간의 데이터를 버퍼에 미리 쌓는다.)
            CMTime current = CMTime.kCMTimeZero();
            CMTime time = CMTime.kCMTimeZero();
            // 81920 shorts hold 40960 stereo frames, far more than the about 2940 shorts one 1/30
            // s step needs.
            short[] outBuffer = new short[81920];
            // At 30 FPS and 2 s this runs 60 updates, filling the element buffers before any frame
            // is written.
            while (CMTime.Compare(current, prepareTime) < 0) {                                       /** [ATU PATH] (처음부터 2초 시간대까지 루프) */
                // VMMediaComposition_onReadyAudioData() 에서는 버퍼에 저장만 한다.
                mComposition.updateAudioToTime(current, true, false);
                current = CMTime.Add(current, updatePeriod);
            }

            // [STEP - 3]
            while (CMTime.Compare(time, mComposition.getTotalDuration()) <= 0) {                     /** [ATU PATH] 시작(0) 시간부터 컴포지션(duration) 시간까지 */
                // 미리 읽는 시간이 컴포지션 길이를 넘지 않도록 체크
                if (CMTime.Compare(current, mComposition.getTotalDuration()) < 0) {
                    // One update per written step keeps current a constant lead ahead of time
                    // until current reaches the composition end.
                    mComposition.updateAudioToTime(current, true, false);
                    current = CMTime.Add(current, updatePeriod);
                }
                CMTime nextTime = CMTime.Add(time, updatePeriod);

                // Time 에 해당하는 ATU 값 계산 (컴포지션 길이를 넘지 않도록)
                int startATU = VMAudioUtil.CMTimeToATU(time, mEncoderSpec.mAudioSamplingRate);                    // [ATU PATH] (현재 시간) */
                // The end is clamped to the total duration, so the last step writes only the
                // remaining frames, and when time equals the total duration numberOfATU is 0 and
                // nothing is written.
                int numberOfATU = VMAudioUtil.CMTimeToATU(CMTime.Min(nextTime, mComposition.getTotalDuration()),
                        mEncoderSpec.mAudioSamplingRate) - startATU;  // [ATU PATH] (다음 시간 - 현재 시간) */

                // 스테레오(2채널) 기준 버퍼 크기가 부족하면 다시 할당
                if (outBuffer.length < numberOfATU * 2)
                    outBuffer = new short[numberOfATU * 3];

                mixedAudioStreamAtATU(outBuffer, startATU, numberOfATU);     // [ATU PATH] */
                // Length is in shorts: two interleaved channel samples per frame.
                mAudioPlayer.write(outBuffer, 0, numberOfATU * 2);
                time = nextTime;
            }
            } finally {
                // Released in finally, so the caller waiting below wakes even if the worker
                // throws.
                semaphore.release();
            }
        }).start();

        // Blocks the calling thread until the whole composition has been written to the track.
        semaphore.acquireUninterruptibly();
        //정리 및 다음 MediaItem 을 위해 추가해줌...
        mAudioItems.clear();
        // Unassigned items are kept for a possible later pass; start() runs only pass 0.
        mAudioItems.addAll(otherAudioItems);

        Log.d("jdoe", "VMAudioMixer.startPass() end");

        return true;
    }

    // * VMMediaCompositionV2.DataDelegate
    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaCompositionV2 inComp, CMTime atTime, List<VLPlayUnitVideo> listVideo) {
        // Do nothing
    }

    // * VMMediaCompositionV2.DataDelegate
    @Override
    public void VMMediaComposition_onReadyAudioData(
            VMMediaCompositionV2 inComp, CMTime atTime, VLPlayUnitAudio playUnit,
            ByteBuffer audioData, long ptsUs) {

        VMAudioItem audioItem = (VMAudioItem)playUnit.getMediaItem();

        // The first chunk for an item creates its element, and later chunks only append PCM.
        AudioElement audioElement = mMapAudioElement.get(audioItem.getIdentifier());

        if (audioElement == null) {
            audioElement = new AudioElement();

            // Audio Buffer 정보를 할당합니다.
            // PTS us 값으로 buffer startPosATUPos 값을 설정합니다.
            // endPosATUPos 값은 displayTimeRange 값으로 설정합니다.
            int startPosATUPos = VMAudioUtil.usToATU(ptsUs, mEncoderSpec.mAudioSamplingRate);
            // The buffer spans from the first chunk's presentation time to the item's display end.
            // For example, 1 s to 3 s at 44100 Hz gives start 44100 and length 88200 frames.
            int endPosATUPos = VMAudioUtil.CMTimeToATU(audioItem.getDisplayTimeRange().getEnd(), mEncoderSpec.mAudioSamplingRate);
            audioElement.mAudioPCMBuffer = new VMAudioPCMBuffer(mPCMBufferSize, mEncoderSpec.mAudioChannelCount, startPosATUPos, endPosATUPos - startPosATUPos);

            // 미디어 아이템의 audio format 정보 입니다.
            MediaFormat format = audioItem.getMediaFormat();
            int inputSamplingRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int inputChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            // 샘플 레이트가 다르거나 속도 변경이 필요한 경우에는 audioConverter or sonic2 사용
            // 그렇지 않을 때에는 그대로 내보냄
            boolean bMakeAudioConverter = (
                    (inputSamplingRate != mEncoderSpec.mAudioSamplingRate) ||
                    (audioItem.getSpeedScale() != 1.f));

            // Conversion is needed if either the input rate or the speed differs, for example a
            // 48000 Hz source or a 44100 Hz source at speed 2.0.
            if (bMakeAudioConverter) {
                if (mResamplerType == RESAMPLE_SONIC) {
                    // For a 48000 Hz input this is 48000/44100, about 1.088, the resampling ratio
                    // given to Sonic with the speed scale.
                    float rate = (float) inputSamplingRate / (float) mEncoderSpec.mAudioSamplingRate;

                    // Sonic 객체를 생성하고, 관련 정보를 설정합니다.
                    audioElement.mAudioConverter = new Sonic(inputSamplingRate, mEncoderSpec.mAudioChannelCount);
                    // Sonic is built with the output channel count because addPCMBytes converts
                    // channels before the converter sees the data.
                    audioElement.mAudioConverter.setSpeed(audioItem.getSpeedScale());     // !!Resample 세팅 순서상 이 순서대로...
                    audioElement.mAudioConverter.setRate(rate);
                    audioElement.mAudioConverter.setVolume(1.f);
                } else if (mResamplerType == RESAMPLE_SONIC2) {
                    float rate = (float) inputSamplingRate / (float) mEncoderSpec.mAudioSamplingRate;

                    audioElement.mSonic2 = new Sonic2(inputSamplingRate, mEncoderSpec.mAudioChannelCount);
                    audioElement.mSonic2.setSpeed(audioItem.getSpeedScale());
                    audioElement.mSonic2.setRate(rate);
                    audioElement.mSonic2.setVolume(1.f);
                }
            }

            audioElement.mStartATU = startPosATUPos;
            audioElement.mEndATU = endPosATUPos;
            audioElement.mInputChannelCount = inputChannelCount;
            audioElement.mOutputChannelCount = mEncoderSpec.mAudioChannelCount;
            // Either reference may be null; the mixer prefers the clip gain and falls back to the
            // sound gain, then to 1.0.
            audioElement.mRefVisualClip = (VisualClip)audioItem.getUserData(kMediaItem_VisualClip);
            audioElement.mRefSoundData = (SoundData)audioItem.getUserData(kMediaItem_SoundData);
            
            // maps
            mMapAudioElement.put(audioItem.getIdentifier(), audioElement);
        }

        // Audio Element 에 정보를 담습니다.
        audioElement.addPCMBytes(audioData.array(), audioData.remaining());     // * buffer 의 limit 값을 고려함.
    }

    // Release all resources in this class.
    public void release() {
        // Each member is released and then nulled, so a second call skips the parts already
        // released.
        if (mComposition != null) {
            mComposition.release();
            mComposition = null;
        }

        if (mAudioItems != null) {
            for (VMMediaItem item : mAudioItems) {
                item.release();
            }
            mAudioItems.clear();
            mAudioItems = null;
        }

        if (mMapAudioElement != null) {
            for (AudioElement elem : mMapAudioElement.values()) {
                elem.release();
            }
            mMapAudioElement.clear();
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    // Cancellation is not supported; does nothing.
    public void cancel() {
    }

    // 시작!
    public void start() {
        // The track is put in the playing state before the pass starts writing PCM to it.
        mAudioPlayer.play();

        startPass(0);

        // 재생 완료 됐으니 정리.
        mAudioPlayer.stop();
    }

    /**
     * Per-item state: the PCM buffer read by the mixer, an optional converter, the gain references
     * and reusable scratch arrays.
     */
    static private class AudioElement {
        public VMAudioPCMBuffer mAudioPCMBuffer;
        public int mStartATU;
        public int mEndATU;
        public int mInputChannelCount;
        public int mOutputChannelCount;

        public Sonic mAudioConverter = null;
        public Sonic2 mSonic2 = null;
        
        // Ref.
        public VisualClip mRefVisualClip;
        public SoundData mRefSoundData;

        // For Sonic
        private byte[] mChBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];
        private byte[] mConvBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];

        public AudioElement() {
        }

        /**
         * Takes interleaved 16-bit PCM in the item's own channel layout and appends it to
         * mAudioPCMBuffer in the output layout and rate.
         */
        public void addPCMBytes (byte[] audio, int length) {
            int dataLength = length;
            byte[] dataBuffer = audio;

            // Audio channel conversion
            if (mInputChannelCount != mOutputChannelCount) {
                // convert channel
                int outputPCMLength = dataLength * mOutputChannelCount / mInputChannelCount + 16;

                if (mChBuffer.length < outputPCMLength) {
                    // Growing to twice the need makes later reallocations less frequent as chunk
                    // sizes vary.
                    mChBuffer = new byte[outputPCMLength * 2];
                }

                // Uses the returned length, not the estimate, as the number of valid bytes in
                // mChBuffer.
                dataLength = VMAudioUtil.convertPCMChannels(mChBuffer, mOutputChannelCount, dataBuffer, dataLength, mInputChannelCount);
                dataBuffer = mChBuffer;
            }

            // Audio Converter 를 사용하여 circular buffer 에 쓴다.
            if (mAudioConverter != null) {

                mAudioConverter.putBytes(dataBuffer, dataLength);

                // Drains everything Sonic has produced so far; the loop stops once availableBytes
                // reports 0, and any remaining input stays inside Sonic for later calls.
                for (;;) {
                    // buffer 사용 가능한 길이를 확인합니다.
                    int avalableDataLength = mAudioConverter.availableBytes();
                    if (avalableDataLength == 0)
                        break;

                    // 실제 데이터를 가져옵니다.
                    if (mConvBuffer.length < avalableDataLength) {
                        mConvBuffer = new byte[avalableDataLength * 2];
                    }
                    // Receives exactly the available count, so the buffer gets precisely the bytes
                    // produced.
                    mAudioConverter.receiveBytes(mConvBuffer, avalableDataLength);

                    // Audio converter 에서 변환된 데이터를 버퍼에 쓴다.
                    mAudioPCMBuffer.addData(mConvBuffer, avalableDataLength);
                }
            }
            else if (mSonic2 != null) {
                // Unlike the Sonic path this reads once per call, limited by mConvBuffer.length,
                // and output not read here stays in the stream for the next call.
                mSonic2.writeBytesToStream(dataBuffer, dataLength);

                int val = mSonic2.samplesAvailable();
                // 사이즈가 부족하면.... 할당해 줌..
                if (mConvBuffer.length < val) {
                    mConvBuffer = new byte[val * 2];
                }
                // 실제로 읽어봐요
                int realBytesRead = mSonic2.readBytesFromStream(mConvBuffer, mConvBuffer.length);
                // Only a positive read count is appended, so a call that produces no output leaves
                // the PCM buffer unchanged.
                if (realBytesRead > 0) {
                    // 저장해 버려요 to 원형큐
                    mAudioPCMBuffer.addData(mConvBuffer, realBytesRead);
                }
            }
            else {
                // No channel or rate change beyond the channel step above: the bytes go straight
                // into the buffer.
                mAudioPCMBuffer.addData(dataBuffer, dataLength);
            }
        }

        public void release() {
            if (mAudioConverter != null) {
                // Only the Sonic converter is closed; the Sonic2 converter and the PCM buffer are
                // simply dropped.
                mAudioConverter.close();
                mAudioConverter = null;
            }

            mAudioPCMBuffer = null;

            mSonic2 = null;
        }
    }
}
