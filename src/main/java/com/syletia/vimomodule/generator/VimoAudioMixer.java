/*
 * Mixes a project's audio into one stereo 44100 Hz AAC file. The sources are each visual clip's
 * sound and each sound decoration. Items go onto four audio tracks of a composition, which
 * delivers decoded PCM per item to VMMediaComposition_onReadyAudioData; that method converts the
 * PCM into per-item buffers held in mMapAudioElement. The encoder then pulls output ranges through
 * VMMediaEncoder_audioDataInRange, where those buffers are summed with each item's gain. Items the
 * tracks cannot hold wait for another pass, which mixes them together with the previous pass's
 * output file. The caller sets a delegate, calls start(), and hears back through the delegate
 * after the mixer has released itself.
 */
package com.syletia.vimomodule.generator;

import android.media.MediaFormat;

import com.syletia.vimomodule.vl_media_framework.VMAudioPCMBuffer;
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.VMMediaEncoder;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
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
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.vinuxproject.sonic.Sonic;

public class VimoAudioMixer implements VMMediaComposition.DataDelegate, VMMediaEncoder.Delegate
{
    private static final String kMediaItem_VisualClip = "clip_id";
    private static final String kMediaItem_SoundData = "sound_id";
    /**
     * Starting size of each AudioElement's scratch byte buffers, which grow when a chunk needs
     * more.
     */
    private static final int MIN_AUDIO_BUFFER_SIZE = 16384;
    private static final int PCM_BUFFER_SIZE = 441000;

    public interface Delegate {
        void VMAudioMixer_onProgress(VimoAudioMixer audioMixer, float percent);
        void VMAudioMixer_onComplete(VimoAudioMixer audioMixer, String filepath, CMTime totalDuration);
        void VMAudioMixer_onError(VimoAudioMixer audioMixer, String errorMsg);
        void VMAudioMixer_onCancel(VimoAudioMixer audioMixer);
    }

    private Project mProject;

    private VMMediaComposition  mComposition;
    private VMMediaEncoder.Specification mEncoderSpec;
    private VMMediaEncoder      mEncoder;
    private ArrayList<VMMediaItem>   mAudioItems;
    /**
     * One AudioElement per media item, keyed by its identifier. An entry is created on the item's
     * first audio chunk and removed once encoding passes its end or the pass closes.
     */
    private HashMap<UUID, AudioElement> mMapAudioElement;

    /**
     * mTotalItemCount is the number of project items found at construction and never changes. The
     * three counts are floats so the progress formula divides in floating point.
     */
    private float mTotalItemCount;
    private float mProcessingItemCount;
    private float mDoneItemCount;

    private Delegate mDelegate;

    public VimoAudioMixer(Project proj)
    {
        mProject = proj;

        // The list is collected once here; afterwards it holds only the items still waiting for a
        // pass.
        mAudioItems = collectAudioItemOnInit();
        mTotalItemCount = mAudioItems.size();

        mComposition = new VMMediaComposition(null);
        mComposition.setDataDelegate(this);

        mComposition.setAssignPolicy(new VMMediaComposition.AssignPolicyFirstAvailable());
        // Four audio tracks with first-available assignment. Items the policy cannot place on one
        // of them stay unassigned and are carried to the next pass.
        for (int i = 0; i < 4; i++) {
            mComposition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a" + i);
        }

        // init encoder
        mEncoderSpec = new VMMediaEncoder.Specification();
        mEncoderSpec.mOutputFormat = 0;

        mEncoderSpec.mHasAudioTrack = true;
        mEncoderSpec.mHasVideoTrack = false;
        mEncoderSpec.mFPS = 30;

        mEncoderSpec.mAudioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        mEncoderSpec.mAudioChannelCount = 2;
        mEncoderSpec.mAudioSamplingRate = 44100;
        // 128 * 1024 = 131072 bits per second.
        mEncoderSpec.mAudioBitRate = 128 * 1024;

        mMapAudioElement = new HashMap<>();
    }

    public void release()
    {
        // closePass first frees the items on tracks, the element buffers and the encoder. Then the
        // composition goes, and finally any items still pending in mAudioItems.
        closePass();

        if (mComposition != null) {
            mComposition.release();
            mComposition = null;
        }

        if (mAudioItems != null) {
            for (VMMediaItem mediaItem : mAudioItems) {
                mediaItem.release();
            }
            mAudioItems.clear();
            mAudioItems = null;
        }
    }

    public void setDelegate(Delegate delegate) { mDelegate = delegate; }

    public void start()
    {
        // With no audio items at all there is nothing to encode. The mixer releases itself and
        // reports progress 1.0 and completion with a null path and a null duration.
        if (mAudioItems.size() > 0) {
            if (!startPass(0)) {
                failPass();
            }
        }
        else {
            release();
            if (mDelegate != null) {
                mDelegate.VMAudioMixer_onProgress(this, 1.0f);
                mDelegate.VMAudioMixer_onComplete(this, null, null);
            }
        }
    }

    public void cancel()
    {
        // Nothing is released here; the release and the delegate calls are done in the encoder
        // callbacks below.
        if (mEncoder != null) {
            mEncoder.cancel();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Implements
    // VMMediaComposition.DataDelegate

    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaComposition mediaComposition, CMTime presentationTime, VMAudioPlayUnit audioPlayUnit, ByteBuffer buffer, long bufferOffsetTimeUs)
    {
        // The count handed on is buffer.remaining(), a byte count. The bytes themselves are taken
        // from the buffer's backing array.
        int numberOfSamples = buffer.remaining();
        VMAudioItem mediaItem = (VMAudioItem)audioPlayUnit.getMediaItem();
        AudioElement audioElement = mMapAudioElement.get(mediaItem.getIdentifier());
        // The first chunk from an item sets up its element: a PCM buffer window, an optional
        // converter and its gain source.
        if (audioElement == null) {
            audioElement = new AudioElement();

            // The window starts at the chunk's offset time and ends at the item's display end.
            // Both are converted to ATU at the output rate of 44100.
            int startAtu = VMAudioUtil.usToATU(bufferOffsetTimeUs, mEncoderSpec.mAudioSamplingRate);

            // calc end atu
            CMTime displayEndTime = mediaItem.getDisplayTimeRange().getEnd();
            int endAtu = VMAudioUtil.CMTimeToATU(displayEndTime, mEncoderSpec.mAudioSamplingRate);
            audioElement.mAudioPCMBuffer = new VMAudioPCMBuffer(PCM_BUFFER_SIZE, mEncoderSpec.mAudioChannelCount, startAtu, (endAtu-startAtu));

            MediaFormat srcMediaFormat = audioPlayUnit.getMediaItem().getMediaFormat();
            int inputSamplingRate = srcMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int inputChannelCount = srcMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            // resample / change speed only when needed
            if (inputSamplingRate != mEncoderSpec.mAudioSamplingRate || mediaItem.getSpeedScale() != 1.0f) {
                float rate = (float) inputSamplingRate / (float) mEncoderSpec.mAudioSamplingRate;
                audioElement.mAudioConverter = new Sonic(inputSamplingRate, inputChannelCount);
                audioElement.mAudioConverter.setSpeed(mediaItem.getSpeedScale());
                audioElement.mAudioConverter.setRate(rate);
                audioElement.mAudioConverter.setVolume(1.0f);
            }

            audioElement.mStartATU = startAtu;
            audioElement.mEndATU = endAtu;
            audioElement.mInputChannelCount = inputChannelCount;
            audioElement.mOutputChannelCount = mEncoderSpec.mAudioChannelCount;
            // collectAudioItemOnInit tags each project item with at most one of these two keys.
            // The pass-output item added in VMMediaEncoder_onComplete gets neither in this class,
            // so both stay null and its gain is 1.0.
            audioElement.mRefVisualClip = (VisualClip)mediaItem.getUserData(kMediaItem_VisualClip);
            audioElement.mRefSoundData = (SoundData)mediaItem.getUserData(kMediaItem_SoundData);
            mMapAudioElement.put(mediaItem.getIdentifier(), audioElement);
        }

        audioElement.addPCMBytes(buffer.array(), numberOfSamples);
    }

    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition mediaComposition, CMTime presentationTime, ArrayList<VMVideoPlayUnit> videoPlayUnits) {}

    /////////////////////////////////////////////////////////////////////////////////////////
    // Implements
    // VMMediaEncoder.Delegate

    @Override
    public void VMMediaEncoder_onAudioProgress(VMMediaEncoder mediaEncoder, float progress)
    {
        // Progress counts earlier items as done and scales the current pass by its share. Example:
        // 10 items with 6 assigned in pass 0 give done 0 and processing 6, so halfway reports 3/10
        // = 0.3. If pass 1 then holds the 4 leftovers plus the output, done is (10-5)+1 = 6, and
        // halfway reports (6+2)/10 = 0.8.
        float totalProgress = (mDoneItemCount+(progress*mProcessingItemCount)) / mTotalItemCount;
        if (mDelegate != null) {
            mDelegate.VMAudioMixer_onProgress(this, totalProgress);
        }
    }

    @Override
    public void VMMediaEncoder_onVideoProgress(VMMediaEncoder mediaEncoder, float progress) {}

    @Override
    public void VMMediaEncoder_audioDataInRange(VMMediaEncoder encoder, short[] pcmData, int startATU, int numberOfSamples)
    {
        // mix audio stream
        mixedAudioStreamAtATU(pcmData, startATU, numberOfSamples);
        checkAndCleanPCMBuffers(startATU);
    }

    @Override
    public void VMMediaEncoder_onComplete(VMMediaEncoder mediaEncoder)
    {
        if (mAudioItems.size() > 0) {
            // items left over: mix the output of this pass with them in another pass
            CMTimeRange timeRange = CMTimeRange.Make(CMTime.kCMTimeZero(),mediaEncoder.getMediaComposition().getTotalDuration());
            VMAudioItem audioItem = VMMediaHelper.createAudioItem(mediaEncoder.getOutputFilePath(), 1.0f, timeRange, timeRange);
            mAudioItems.add(audioItem);

            closePass();
            // passNumber 1 keeps the added output item from being counted as a project item in the
            // progress counters.
            if (!startPass(1)) {
                failPass();
            }
        }
        else {
            // Path and duration are read first because release() frees both the encoder and the
            // composition.
            String outputFilepath = mediaEncoder.getOutputFilePath();
            CMTime outputDuration = mediaEncoder.getMediaComposition().getTotalDuration();
            release();

            if (mDelegate != null) {
                mDelegate.VMAudioMixer_onProgress(this, 1.0f);
                mDelegate.VMAudioMixer_onComplete(this, outputFilepath, outputDuration);
            }
        }
    }

    @Override
    public void VMMediaEncoder_onCancel(VMMediaEncoder mediaEncoder)
    {
        release();
        if (mDelegate != null) {
            mDelegate.VMAudioMixer_onCancel(this);
        }
    }

    @Override
    public void VMMediaEncoder_onError(VMMediaEncoder mediaEncoder, String errorMsg)
    {
        release();

        if (mDelegate != null) {
            mDelegate.VMAudioMixer_onError (this, errorMsg);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Member Funcs
    private boolean startPass(int passNumber)
    {
        boolean isOK = false;
        // A pass with no items does not start, and the caller treats that as a failure.
        if (mAudioItems.size() == 0) {
            return false;
        }

        closePass();

        mComposition.beginUpdate();
        // All pending items are offered, and the composition's assign policy places what fits on
        // the four tracks.
        mComposition.addMediaItemList(mAudioItems);
        mComposition.commitUpdate();

        ArrayList<VMMediaItem> unassignedItems = mComposition.getUnassignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM);

        // The output goes to a fresh temporary file from FileUtil, even though the encoder spec
        // has no video track.
        String tempPath = FileUtil.makeTempNewVideoFileName(VimoModuleInfo.context);
        mEncoder = new VMMediaEncoder(VimoModuleInfo.context, this, mEncoderSpec, tempPath);
        mEncoder.setMediaComposition(mComposition);

        if (mEncoder.setup()) {
            // The counters are computed while mAudioItems still holds every item of this pass.
            // done counts items finished in earlier passes, and processing counts only the items
            // assigned now, excluding the previous output when passNumber is 1.
            mDoneItemCount = (mTotalItemCount-mAudioItems.size())+passNumber;
            mProcessingItemCount = (mAudioItems.size()-passNumber)-unassignedItems.size();
            mEncoder.start();

            // From here the assigned items belong to the composition until closePass releases
            // them, and mAudioItems keeps only the unassigned ones. If setup fails, the list is
            // left unchanged.
            mAudioItems.clear();
            mAudioItems.addAll(unassignedItems);
            isOK = true;
        }

        return isOK;
    }

    private void failPass()
    {
        // The items are still held by mAudioItems, so the composition only drops them here.
        if (mComposition != null) {
            // Because the composition is emptied first, closePass inside release() finds no
            // assigned items, so each item is released once, through mAudioItems.
            mComposition.clearItems();
        }
        release();

        if (mDelegate != null) {
            mDelegate.VMAudioMixer_onError(this, "Encoder setup failed");
        }
    }

    private void closePass()
    {
        // clear composition items
        if (mComposition != null) {
            // Items on tracks are released here because startPass already removed them from
            // mAudioItems. Unassigned items are left to the list.
            ArrayList<VMMediaItem> assignedItems = mComposition.getAssignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM);
            for (VMMediaItem mediaItem : assignedItems) {
                mediaItem.release();
            }

            mComposition.clearItems();
        }

        // clear pcm buffers
        Iterator<Map.Entry<UUID, AudioElement>> itor = mMapAudioElement.entrySet().iterator();
        while (itor.hasNext()) {
            Map.Entry<UUID, AudioElement> entry = itor.next();
            AudioElement audioElement = entry.getValue();
            audioElement.release();
        }

        // All PCM buffers and converters are discarded, so data never carries from one pass to the
        // next except through the output file.
        mMapAudioElement.clear();

        // release encoder
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }

    private void mixedAudioStreamAtATU(short[] outBuffer, int startAtu, int numberOfSamples)
    {
        // The gain is evaluated once per requested chunk at its start time, not per sample.
        CMTime cmTime = VMAudioUtil.ATUtoCMTime(startAtu, mEncoderSpec.mAudioSamplingRate);

        // reset buffer ( fill zero )
        Arrays.fill(outBuffer, (short)0);

        Iterator<Map.Entry<UUID, AudioElement>> itor = mMapAudioElement.entrySet().iterator();
        while(itor.hasNext()) {
            Map.Entry<UUID, AudioElement> entry = itor.next();
            AudioElement audioElement = entry.getValue();

            // Gain comes from the visual clip if there is one, otherwise from the sound data,
            // otherwise it stays 1.0.
            float gain = 1.0f;
            if (audioElement.mRefVisualClip != null) {
                gain = audioElement.mRefVisualClip.getAudioGain(cmTime);
            }
            else if (audioElement.mRefSoundData != null) {
                gain = audioElement.mRefSoundData.getSoundGain(cmTime);
            }

            audioElement.mAudioPCMBuffer.accInterval(outBuffer, startAtu, numberOfSamples, gain);
        }
    }

    private void checkAndCleanPCMBuffers(int currentATU)
    {
        ArrayList<UUID> uuidList = new ArrayList<>();
        Iterator<Map.Entry<UUID, AudioElement>> itor = mMapAudioElement.entrySet().iterator();
        while (itor.hasNext()) {
            Map.Entry<UUID, AudioElement> entry = itor.next();
            AudioElement audioElement = entry.getValue();

            // An element is dropped only once currentATU is strictly past its buffer's end ATU.
            if (currentATU > audioElement.mAudioPCMBuffer.getEndATU()) {
                uuidList.add(entry.getKey());
            }
        }

        // Keys are gathered first and removed afterwards, so the map is not changed while it is
        // being iterated.
        for (UUID uuid : uuidList) {
            AudioElement audioElement = mMapAudioElement.get(uuid);
            audioElement.release();

            mMapAudioElement.remove(uuid);
        }
    }

    private ArrayList<VMMediaItem> collectAudioItemOnInit()
    {
        // Visual clips come first, then sound decorations. Null or invalid items are skipped, and
        // each kept item is tagged with its source so its gain can be looked up during the mix.
        ArrayList<VMMediaItem> itemList = new ArrayList<>();

        // visual clip audio
        ArrayList<VisualClip> visualClipList = mProject.getVisualClipList();
        for (VisualClip visualClip : visualClipList) {
            VMAudioItem audioItem = VMMediaHelper.createAudioItemFromVisualClip(visualClip);
            if (audioItem != null && audioItem.isValid()) {
                audioItem.putUserData(kMediaItem_VisualClip, visualClip);
                itemList.add(audioItem);
            }
        }

        // sound
        ArrayList<DecoData> sndDataList = mProject.getSoundDecoDataList();
        for (DecoData decoData : sndDataList) {
            // The cast assumes every entry of the sound deco list is a SoundData; any other type
            // throws ClassCastException.
            SoundData soundData = (SoundData)decoData;
            VMAudioItem audioItem = VMMediaHelper.createAudioItemFromSoundDeco(soundData);
            if (audioItem != null && audioItem.isValid()) {
                audioItem.putUserData(kMediaItem_SoundData, decoData);
                itemList.add(audioItem);
            }
        }

        return itemList;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Inner Class AudioElement
    private static class AudioElement
    {
        public AudioElement() {}

        public int mStartATU;
        public int mEndATU;
        public int mInputChannelCount;
        public int mOutputChannelCount;
        public VMAudioPCMBuffer mAudioPCMBuffer;

        public VisualClip mRefVisualClip;
        public SoundData mRefSoundData;

        public Sonic mAudioConverter;

        /**
         * Scratch buffers are reused across chunks and replaced only when a chunk needs more room
         * than they hold.
         */
        private int mChBufferSize = MIN_AUDIO_BUFFER_SIZE;
        private byte[] mChBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];
        private int mConvBufferSize = MIN_AUDIO_BUFFER_SIZE;
        private byte[] mConvBuffer = new byte[MIN_AUDIO_BUFFER_SIZE];

        public void addPCMBytes(byte[] pcmData, int numberOfSamples)
        {
            byte[] writeData;
            int writeSamples;

            // channel convert
            if (mInputChannelCount != mOutputChannelCount) {
                // The size estimate scales bytes by the channel ratio plus 16 bytes of slack, and
                // doubles when it grows. Example: 10000 mono bytes to stereo need 20016, which
                // exceeds 16384, so a 40032-byte buffer is allocated.
                int outputSize = ((numberOfSamples*mOutputChannelCount)/mInputChannelCount)+16;
                if (mChBufferSize < outputSize) {
                    outputSize *= 2;
                    mChBuffer = new byte[outputSize];
                    mChBufferSize = outputSize;
                }

                writeSamples = VMAudioUtil.convertPCMChannels(mChBuffer, mOutputChannelCount, pcmData, numberOfSamples, mInputChannelCount);
                writeData = mChBuffer;
            }
            else {
                writeData = pcmData;
                writeSamples = numberOfSamples;
            }

            // sample rate / speed convert
            if (mAudioConverter != null) {
                // After each input the converter is drained in a loop, so every byte Sonic has
                // ready reaches the PCM buffer before the next chunk.
                mAudioConverter.putBytes(writeData, writeSamples);

                int availableBytes;
                while (true) {
                    availableBytes = mAudioConverter.availableBytes();
                    if (availableBytes == 0) {
                        break;
                    }

                    if (mConvBufferSize < availableBytes) {
                        // The conversion buffer grows to twice the pending byte count, to avoid
                        // regrowing on slightly larger outputs.
                        mConvBufferSize = availableBytes * 2;
                        mConvBuffer = new byte[mConvBufferSize];
                    }

                    mAudioConverter.receiveBytes(mConvBuffer, availableBytes);
                    mAudioPCMBuffer.addData(mConvBuffer, availableBytes);
                }
            }
            else {
                // Without a converter, the data goes straight in after any channel conversion.
                mAudioPCMBuffer.addData(writeData, writeSamples);
            }
        }

        public void release()
        {
            if (mAudioConverter != null) {
                // The converter is closed and dropped, while the PCM buffer reference is only
                // cleared here.
                mAudioConverter.close();
                mAudioConverter = null;
            }

            mAudioPCMBuffer = null;
        }
    }
}
