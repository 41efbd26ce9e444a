/*
 * Mixes all of a project's audio into one temporary compressed audio file: the audio of its visual
 * clips and of its sound decos. A composition with four audio tracks takes as many pending items
 * as it can assign. The encoder then asks for PCM block by block through
 * VMMediaEncoder_audioDataInRange, which sums the per-item AudioElement buffers that the
 * composition fills through VMMediaComposition_onReadyAudioData. When a pass ends with items still
 * unassigned, that pass's output file joins them as a new item and another pass runs, so any
 * number of sources ends up in one file. The caller sets a delegate, calls start(), and receives
 * progress followed by onComplete, onError or onCancel.
 */
package com.syletia.vimomodule.generator;

import android.media.MediaFormat;

import com.syletia.vimomodule.vl_media_framework.VMAudioPCMBuffer;
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaCompositionV2;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VLPlayUnitAudio;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VLPlayUnitVideo;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.vinuxproject.sonic.Sonic;

public class VLAudioMixer implements VMMediaCompositionV2.DataDelegate, VMMediaEncoder.Delegate {

    /**
     * Starting size of each AudioElement's two scratch byte arrays; they grow when a chunk needs
     * more.
     */
    private static final int MIN_AUDIO_BUFFER_SIZE = 131072;    // 128Kbyte
    private static final int STATE_PREPARE = 0;
    private static final int STATE_RUNNING = 1;
    /**
     * User-data keys that tie an audio item back to its SoundData or VisualClip, so the mixer can
     * look up that source's gain over time.
     */
    private static final String kMediaItem_SoundData = "sound_id";
    private static final String kMediaItem_VisualClip = "clip_id";
    private List<VMMediaItem> mAudioItems;
    private VMMediaCompositionV2 mComposition;
    private Delegate mDelegate;
    /**
     * Progress bookkeeping in item units, set at the start of each pass: items finished by earlier
     * passes, items mixed in the current pass, and all collected items.
     */
    private float mDoneItemCount;
    private VMMediaEncoder mEncoder;
    private VMMediaEncoder.Specification mEncoderSpec;
    private float mProcessingItemCount;
    private Project mProject;
    private int mState;
    private float mTotalItemCount;

    /**
     * Per-item PCM staging keyed by the media item's identifier; an entry is created on the item's
     * first audio data and dropped once the encoder moves past its buffer end or the pass closes.
     */
    private Map<UUID, AudioElement> mMapAudioElement;
    private int mPCMBufferSize;

    /**
     * Set by cancel() and never cleared; checked between the stages of start() and of each pass.
     */
    private boolean mCancel;

    public VLAudioMixer(Project project) {
        mProject = project;

        // 초기화 상태
        mState = STATE_PREPARE;

        // cancel 여부 set default false
        mCancel = false;

        // compositions 추가 및 설정
        mEncoderSpec = new VMMediaEncoder.Specification();
        mEncoderSpec.mOutputFormat = 0;
        mEncoderSpec.mHasAudioTrack = true;
        // Audio only: the encoder produces no video track, though the frame rate is still filled
        // in.
        mEncoderSpec.mHasVideoTrack = false;

        mEncoderSpec.mFPS = VLVideoConfig.VIDEO_FRAME_RATE;

        // Audio
        mEncoderSpec.mAudioMimeType = VLVideoConfig.OUTPUT_AUDIO_MIME_TYPE;
        mEncoderSpec.mAudioChannelCount = VLVideoConfig.OUTPUT_AUDIO_CHANNEL_COUNT;
        mEncoderSpec.mAudioSamplingRate = VLVideoConfig.OUTPUT_AUDIO_SAMPLE_RATE_HZ;
        mEncoderSpec.mAudioBitRate = VLVideoConfig.OUTPUT_AUDIO_BIT_RATE;

        // Encoder 에 Buffering될 pcm 버퍼 사이즈
        mPCMBufferSize = (int) (mEncoderSpec.mAudioSamplingRate * 4 * mEncoderSpec.mAudioChannelCount * 2.0f);

        mMapAudioElement = new HashMap<>();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // public
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void start() {
        // The false result prepare() returns on cancel is not used here; the cancel check below
        // covers that case, and release() copes with the composition never having been created.
        prepare();

        if (checkCancelAndNotify()) {
            return;
        }

        mState = STATE_RUNNING;
        // With no usable audio the mixer reports full progress and completes with a null path and
        // duration, so callers must handle null.
        if (mAudioItems.size() > 0) {
            startPass(0);
        } else {
            // input audio 가 없음
            release();
            if (mDelegate != null) {
                mDelegate.VMAudioMixer_onProgress(this, 1.0f);
                mDelegate.VMAudioMixer_onComplete(this, null, null);
            }
        }
    }

    /**
     * Calling it again does nothing. It raises the flag and, if a pass's encoder exists, tells
     * that encoder to stop; the rest of the unwinding happens at the next cancel check or encoder
     * callback.
     */
    public void cancel() {
        if (mCancel) {
            return;
        }
        mCancel = true;

        if (mEncoder != null) {
            mEncoder.cancel();
        }
    }

    /**
     * Tears down the current pass first, freeing assigned items and PCM buffers, then the
     * composition and any still-pending items; each step checks for null, so calling it more than
     * once is harmless.
     */
    public void release() {
        closePass();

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
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    // private
    //////////////////////////////////////////////////////////////////////////////////////////////
    private boolean prepare() {
        // Items are collected before the cancel check so that a cancel during collection stops
        // here; the total count fixes the denominator of all later progress.
        mAudioItems = collectAudioItemOnInit();
        mTotalItemCount = mAudioItems.size();

        if (mCancel) {
            return false;
        }

        mComposition = new VMMediaCompositionV2(null);
        mComposition.setDataDelegate(this);
        mComposition.setAssignPolicy(new VMMediaCompositionV2.AssignPolicyFirstAvailable());

        // Four audio tracks cap how many items one pass can mix; items the composition leaves
        // unassigned wait for a later pass.
        for (int i = 0; i < 4; i++) { // Audio 4 track
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a" + i);
        }
        return true;
    }

    private boolean startPass(int previousDoneItemCount) {

        if (mAudioItems.size() == 0) {
            return false;
        }

        if (checkCancelAndNotify()) {
            return false;
        }

        // audio track 에 available audio item 추가 => 추가되지 못한 나머지 audioItem 유지
        mComposition.beginUpdate();
        // The composition assigns what it can from the pending list; the rest are read back as
        // unassigned just below.
        mComposition.addMediaItemList(mAudioItems);
        mComposition.commitUpdate();

        // 추가되지 않은 나머지 audioItem 정리
        List<VMMediaItem> unassignedAudioItems = mComposition.getUnassignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM);
        // previousDoneItemCount is 1 on follow-up passes because the list then also holds the
        // previous pass's output, which is not one of the original items. Example with 6 items
        // where the first pass places 4: done = 6-6+0 = 0, processing = 6-0-2 = 4. The second pass
        // holds the 2 leftovers plus the temp file and places all 3, giving done = 6-3+1 = 4 and
        // processing = 3-1-0 = 2.
        mDoneItemCount = mTotalItemCount - mAudioItems.size() + previousDoneItemCount;
        mProcessingItemCount = mAudioItems.size() - previousDoneItemCount - unassignedAudioItems.size();

        // From here mAudioItems holds only the items that still need a later pass.
        mAudioItems.clear();
        mAudioItems.addAll(unassignedAudioItems);


        if (checkCancelAndNotify()) {
            return false;
        }

        String tempFilePath = FileUtil.createNewTempAudioFilePath(VimoModuleInfo.context);

        // encoder 준비
        mEncoder = new VMMediaEncoder(VimoModuleInfo.context, this, mEncoderSpec, tempFilePath);
        // onComplete later reads the total duration of the mix through encoder.mComposition.
        mEncoder.mComposition = mComposition; // must

        boolean setupRes = mEncoder.setup();
        // A setup failure tears everything down and is reported as an error, not as a cancel.
        if (!setupRes) {
            release();
            if (mDelegate != null) {
                mDelegate.VMAudioMixer_onError(this, "setup failed");
            }
            return false;
        }

        mEncoder.start();
        return true;
    }

    /**
     * Ends one pass: releases the items the composition assigned, empties the composition so the
     * next pass can reuse its tracks, frees every AudioElement and releases the encoder.
     * Unassigned items in mAudioItems are kept.
     */
    private void closePass() {

        if (mComposition != null) {
            List<VMMediaItem> audioItems = mComposition.getAssignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM);
            for (VMMediaItem item : audioItems) {
                item.release();
            }
            mComposition.clearItems();
        }

        for (Map.Entry<UUID, AudioElement> entry : mMapAudioElement.entrySet()) {
            entry.getValue().release();
        }
        mMapAudioElement.clear();

        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }



    /**
     * Drops elements whose buffer ends before the requested start, so finished items stop being
     * mixed and their converters are closed. Example: an element whose getEndATU() is 44100
     * survives a request starting at 44100 and is removed at 44101. Keys are gathered first
     * because removing from a HashMap while iterating its entry set throws
     * ConcurrentModificationException.
     */
    private void checkAndCleanPCMBuffers(int audioATU) {
        // audioATU 가 audio pcm buffer 범위 바깥이라면 정리
        ArrayList<UUID> removeableList = new ArrayList<UUID>();
        for (Map.Entry<UUID, AudioElement> entry : mMapAudioElement.entrySet()) {
            if (audioATU > entry.getValue().mAudioPCMBuffer.getEndATU()) {
                removeableList.add(entry.getKey());
            }
        }

        for (UUID uuid : removeableList) {
            mMapAudioElement.get(uuid).release();
            mMapAudioElement.remove(uuid);
        }
    }


    /**
     * Fills the encoder's array with the sum of every live element over audioFrameCount frames
     * from startATU, each element scaled by a gain sampled once, at the block's start time.
     */
    private void mixedAudioStreamAtATU(short[] mixedPCMBytes, int startATU, int audioFrameCount) {

        CMTime mixingTime = VMAudioUtil.ATUtoCMTime(startATU, mEncoderSpec.mAudioSamplingRate);

        // The encoder hands in its array for filling, so it is zeroed before accumulating; where
        // no element covers the range the result is silence.
        Arrays.fill(mixedPCMBytes, (short) 0);


        for (Map.Entry<UUID, AudioElement> entry : mMapAudioElement.entrySet()) {

            AudioElement audioElement = entry.getValue();
            // A visual clip's gain takes precedence over sound data; an element with neither is
            // mixed at 1.0.
            float gain = 1.0f;
            if (audioElement.mRefVisualClip != null) {
                gain = audioElement.mRefVisualClip.getAudioGain(mixingTime);
            } else if (audioElement.mRefSoundData != null) {
                gain = audioElement.mRefSoundData.getSoundGain(mixingTime);
            }

            audioElement.mAudioPCMBuffer.accInterval(mixedPCMBytes, startATU, audioFrameCount, gain);
        }
    }


    /**
     * Visual clip audio is collected first, then sound decos; null or invalid items are skipped,
     * and a cancel stops collection early with whatever has been gathered.
     */
    private List<VMMediaItem> collectAudioItemOnInit() {

        ArrayList<VMMediaItem> audioItemList = new ArrayList<>();

        List<VisualClip> visualClips = mProject.getVisualClipList();
        for (VisualClip clip : visualClips) {

            if (mCancel) {
                break;
            }

            VMAudioItem audioItem = VMMediaHelper.createAudioItemFromVisualClip(clip);
            if (audioItem != null && audioItem.isValid()) {  // valid
                audioItem.putUserData(kMediaItem_VisualClip, clip);
                audioItemList.add(audioItem);
            }
        }

        List<DecoData> soundDecoDataList = mProject.getSoundDecoDataList();
        for (DecoData data: soundDecoDataList) {

            if (mCancel) {
                break;
            }

            SoundData soundData = (SoundData) data;
            VMAudioItem soundAudioItem = VMMediaHelper.createAudioItemFromSoundDeco(soundData);
            if (soundAudioItem != null && soundAudioItem.isValid()) {
                soundAudioItem.putUserData(kMediaItem_SoundData, soundData);
                audioItemList.add(soundAudioItem);
            }
        }

        return audioItemList;
    }

    /**
     * The one cancel check: on cancel it releases everything and notifies onCancel, returning true
     * so the caller stops.
     */
    private boolean checkCancelAndNotify() {
        if (mCancel) {
            release();
            if (mDelegate != null) {
                mDelegate.VMAudioMixer_onCancel(this);
            }
            return true;
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // DataDelegate
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaCompositionV2 composition, CMTime time, List<VLPlayUnitVideo> visualItems) {

    }

    /**
     * Receives decoded PCM for one item at a composition time; the first chunk for an item creates
     * its AudioElement, and every chunk is appended to that element's buffer.
     */
    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaCompositionV2 composition, CMTime time, VLPlayUnitAudio audioItem, ByteBuffer data, long pts_usec) {
        // composition time 에서의 audioItem pcm 정보 제공됨
        VMAudioItem audioMediaItem = (VMAudioItem) audioItem.getMediaItem();
        AudioElement audioBufferElement = mMapAudioElement.get(audioMediaItem.getIdentifier());

        if (audioBufferElement == null) {

            audioBufferElement = new AudioElement();

            // get audio buffer information
            int startATU = VMAudioUtil.usToATU(pts_usec, mEncoderSpec.mAudioSamplingRate);
            // The buffer runs from the first chunk's presentation time to the end of the item's
            // display range, both converted to sample frames at the output rate.
            int endATU = VMAudioUtil.CMTimeToATU(audioMediaItem.getDisplayTimeRange().getEnd(), mEncoderSpec.mAudioSamplingRate); // displayTimeRange 기준
            audioBufferElement.mAudioPCMBuffer = new VMAudioPCMBuffer(mPCMBufferSize, mEncoderSpec.mAudioChannelCount, startATU, endATU - startATU);

            MediaFormat mediaFormat = audioMediaItem.getMediaFormat();
            int inputSamplingRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int inputChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            // audio converter 추가 or 갱신
            if (inputSamplingRate != mEncoderSpec.mAudioSamplingRate || audioMediaItem.getSpeedScale() != 1.0f) {
                // Sonic is created only when resampling or a speed change is needed. It uses the
                // input rate but the output channel count, because channel conversion runs before
                // it. Example: a 48000 Hz source gives rateScale 48000/44100 ≈ 1.088.
                float rateScale = (float) inputSamplingRate / mEncoderSpec.mAudioSamplingRate;
                audioBufferElement.mAudioConverter = new Sonic(inputSamplingRate, mEncoderSpec.mAudioChannelCount);
                audioBufferElement.mAudioConverter.setSpeed(audioMediaItem.getSpeedScale());
                audioBufferElement.mAudioConverter.setRate(rateScale);
                audioBufferElement.mAudioConverter.setVolume(1.0f); // master gain 1.0fixed
            }

            audioBufferElement.mStartATU = startATU;
            audioBufferElement.mEndATU = endATU;

            audioBufferElement.mInputChannelCount = inputChannelCount;
            audioBufferElement.mOutputChannelCount = mEncoderSpec.mAudioChannelCount;

            // user data reference. null 일 수 있음
            audioBufferElement.mRefVisualClip = (VisualClip) audioMediaItem.getUserData(kMediaItem_VisualClip);
            // Either reference may be null; when both are, mixedAudioStreamAtATU mixes the element
            // at a gain of 1.0.
            audioBufferElement.mRefSoundData = (SoundData) audioMediaItem.getUserData(kMediaItem_SoundData);

            mMapAudioElement.put(audioMediaItem.getIdentifier(), audioBufferElement);
        }

        // 내부 pcm buffer 에 반영
        audioBufferElement.addPCMBytes(data.array(), data.remaining());
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    // Encoder Delegate
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void VMMediaEncoder_onVideoProgress(VMMediaEncoder encoder, float progress) { }

    @Override
    public void VMMediaEncoder_onAudioProgress(VMMediaEncoder encoder, float progress) {

        // Scales the encoder's per-pass progress to the whole job. Continuing the example above,
        // progress 0.5 in the second pass gives (4 + 0.5 * 2) / 6 ≈ 0.83.
        float overallProgress = (mDoneItemCount + progress * mProcessingItemCount) / mTotalItemCount;

        if (mDelegate != null) {
            mDelegate.VMAudioMixer_onProgress(this, overallProgress);
        }
    }

    /**
     * The encoder asks for mixed PCM block by block; after a block is filled, elements that end
     * before it are freed.
     */
    @Override
    public void VMMediaEncoder_audioDataInRange(VMMediaEncoder encoder, short[] pcm, int startATU, int audioFrameCount) {
        // encoder 로부터 pcm 생산 요청 형태
        // startATU 부터 audioFrameCount 만큼의 mixing 된 pcm 이 필요
        mixedAudioStreamAtATU(pcm, startATU, audioFrameCount);

        // audioBufferElement 유효성 점검 후 정리
        checkAndCleanPCMBuffers(startATU);
    }

    @Override
    public void VMMediaEncoder_onComplete(VMMediaEncoder encoder) {

        // Leftover items mean another pass: this pass's output, spanning zero to the composition's
        // total duration, is queued with them so the mix so far carries into the final file.
        if (mAudioItems.size() > 0) {

            // temp audio 생산후 대상 composition 에 추가
            // audio track 에 추가하여 인코딩 수행 => has video => false
            CMTimeRange timeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), encoder.mComposition.getTotalDuration());
            VMAudioItem audioItem = VMMediaHelper.createAudioItem(encoder.getOutputFilePath(), 1.0f, timeRange, timeRange);

            mAudioItems.add(audioItem);

            closePass();
            startPass(1);
        } else {
            // Path and duration are read before release(), which releases the composition the
            // duration comes from.
            String outputPath = encoder.getOutputFilePath();
            CMTime duration = encoder.mComposition.getTotalDuration();
            release();
            if (mDelegate != null) {
                mDelegate.VMAudioMixer_onProgress(this, 1.0f);
                mDelegate.VMAudioMixer_onComplete(this, outputPath, duration);
            }
        }
    }

    /**
     * Encoder-side cancel and error both release everything before notifying the delegate.
     */
    @Override
    public void VMMediaEncoder_onCancel(VMMediaEncoder encoder) {
        release();
        if (mDelegate != null) {
            mDelegate.VMAudioMixer_onCancel(this);
        }
    }

    @Override
    public void VMMediaEncoder_onError(VMMediaEncoder encoder, String error) {
        release();
        if (mDelegate != null) {
            mDelegate.VMAudioMixer_onError(this, error);
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    // Class
    //////////////////////////////////////////////////////////////////////////////////////////////
    public interface Delegate {

        void VMAudioMixer_onError(VLAudioMixer audioMixer, String error);

        void VMAudioMixer_onProgress(VLAudioMixer audioMixer, float progress);

        /**
         * audioFilePath and audioDuration are null when the project had no usable audio.
         */
        void VMAudioMixer_onComplete(VLAudioMixer audioMixer, String audioFilePath, CMTime audioDuration);

        void VMAudioMixer_onCancel(VLAudioMixer audioMixer);
    }


    /**
     * Per-item staging: converts incoming PCM to the output channel count, then optionally passes
     * it through Sonic for the output rate and the item's speed, and stores the result in a
     * VMAudioPCMBuffer placed on the output timeline.
     */
    private static class AudioElement {

        public Sonic mAudioConverter; // (optional) when input pcm sampling rate is different or needs to be speed or pitch change
        public int mStartATU;
        public int mEndATU;
        public int mInputChannelCount;
        public int mOutputChannelCount;
        public VMAudioPCMBuffer mAudioPCMBuffer;

        public VisualClip mRefVisualClip; // visual clip reference (option)
        public SoundData mRefSoundData; // sound data reference for user data audio item (option)

        /**
         * Scratch arrays reused across chunks; each is replaced by an array twice the needed size
         * when it is too small.
         */
        private byte[] mChBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];
        private byte[] mConvBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];

        public AudioElement() {
        }


        public void addPCMBytes(byte[] inPCMBytes, int inPCMByteCount) {

            byte[] conversionPCMBytes = inPCMBytes;
            int conversionPCMByteCount = inPCMByteCount;

            // channel conversion
            if (mInputChannelCount != mOutputChannelCount) {

                // Estimates the converted size from the channel ratio plus 16 bytes of slack; for
                // example, 4096 mono bytes converted to stereo need 8208, well under the initial
                // 131072.
                int targetCapacity = (inPCMByteCount * mOutputChannelCount / mInputChannelCount) + 16;
                if (mChBuffer.length < targetCapacity) {
                    mChBuffer = new byte[targetCapacity * 2];
                }

                conversionPCMByteCount = VMAudioUtil.convertPCMChannels(mChBuffer, mOutputChannelCount, inPCMBytes, inPCMByteCount, mInputChannelCount);
                conversionPCMBytes = mChBuffer;
            }

            if (mAudioConverter != null) {
                // conversionPCMBytes (source sampling rate, estimated output channel count) => convertedPCMBytes (target sampling rate, output channel count)
                int availableByteSize = 0;
                // Everything Sonic has ready is drained after each put, so its output reaches the
                // PCM buffer as soon as it is produced.
                mAudioConverter.putBytes(conversionPCMBytes, conversionPCMByteCount);

                while ((availableByteSize = mAudioConverter.availableBytes()) != 0) {
                    if (mConvBuffer.length < availableByteSize) {
                        mConvBuffer = new byte[availableByteSize * 2];
                    }

                    mAudioConverter.receiveBytes(mConvBuffer, availableByteSize);
                    mAudioPCMBuffer.addData(mConvBuffer, availableByteSize); // get captured audio output stream
                }
            } else {
                mAudioPCMBuffer.addData(conversionPCMBytes, conversionPCMByteCount);
            }
        }

        /**
         * Closes the Sonic stream and drops the buffer; the element must not receive data
         * afterwards.
         */
        public void release() {

            if (mAudioConverter != null) {
                mAudioConverter.close();
                mAudioConverter = null;
            }

            mAudioPCMBuffer = null;
        }
    }
}
