/*
 * Stores one power byte per measure unit of audio and answers waveform power queries at several
 * zoom levels. Bytes come in through getRawData() or from loadFromFile. loadFromFile reads the
 * layout that saveToFile writes, with the measure unit in the last two bytes. postProcess builds
 * halved levels, selectLevel picks one and getPowerLevel reads from it, so postProcess must run
 * before selectLevel.
 */
package com.selvatix.vimo.utils.audio_waveform;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class AudioWaveformData
{
    /**
     * Spare bytes after the samples; saveToFile keeps the measure unit in the last two of them.
     */
    static final private int PADDINGS = 16;

    private CMTime mDuration;
    private int mMeasureUnitMs = 25;

    private int mSampleCount;
    public byte [] mPowerValues;

    /**
     * Levels built by postProcess: index 0 is mPowerValues and each later one halves the previous,
     * with the sample counts kept alongside.
     */
    private List<byte []> mValueList;
    private List<Integer> mValueCount;

    /**
     * The level chosen by selectLevel and its index step, 2 to the power of the level; before any
     * selection they are the full buffer and 1.
     */
    private byte [] mCurBuffer;
    private int mCurDivider;

    /** The audio file the data is made from, or the cache file it is loaded from. */
    private String mPath;

    public AudioWaveformData(CMTime duration, int msPerSample, String path)
    {
        this(duration, msPerSample);
        mPath = path;
    }


    public AudioWaveformData(CMTime duration, int msPerSample)
    {
        mDuration = duration.copy();

        mMeasureUnitMs = msPerSample;
        // For example, 10,000 ms at 25 ms per sample gives 400 samples and a 416-byte array.
        mSampleCount = (int) Math.round(duration.getMilliseconds() / msPerSample);
        mPowerValues = new byte[mSampleCount + PADDINGS];

        Arrays.fill(mPowerValues, (byte)0);

        mValueList = new LinkedList<>();
        mValueCount = new LinkedList<>();

        mCurBuffer = mPowerValues;
        mCurDivider = 1;
    }

    public CMTime getDuration() { return mDuration;  }

    /** The full-resolution power values (one byte per measure unit) that the generator fills. */
    public byte [] getRawData() { return mPowerValues; }

    /** Power at timeMs on the selected level, from 0 to 1. */
    public float normValueAt(int timeMs, int durationMs)
    {
        return getPowerLevelf(timeMs, durationMs);
    }

    public int getPowerLevel(int startTime, int durationTime)
    {
        int value = 0;
        int startIdx = startTime / mMeasureUnitMs;

        // Indices outside 0..mSampleCount (upper bound included) read as silence, 0.
        if (startIdx < 0 || startIdx > mSampleCount) {
            // should be silence
        } else {
            // Example: startTime 1000 at 25 ms gives index 40, and with divider 4 that is 10, so
            // the result averages entries 9, 10 and 11, clamped at both ends of the buffer.
            int divStartIdx = startIdx / mCurDivider;

            int preIdx = Math.max(divStartIdx - 1, 0);
            int nextIdx = Math.min(divStartIdx + 1, mCurBuffer.length - 1);

            value = (mCurBuffer[preIdx] + mCurBuffer[divStartIdx] + mCurBuffer[nextIdx]) / 3;
        }

        return value;
    }

    public float getPowerLevelf(int startTime, int durationTime)
    {
        return (float) getPowerLevel(startTime, durationTime) / AudioWaveformDefs.MAX_SAMPLE_VALUE;
    }

    public boolean loadFromFile(String fullPath)
    {
        try {
            mPowerValues = FileUtils.readFileToByteArray(new File(fullPath));
            mSampleCount = mPowerValues.length - PADDINGS;

            int i = mPowerValues.length;
            // Big-endian: the high byte is at length-2 and the low byte at length-1, matching
            // saveToFile.
            mMeasureUnitMs = (mPowerValues[i-2] << 8) | (mPowerValues[i - 1] & 0xFF);

            postProcess();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.removeFilePath(fullPath);
        }

        return false;
    }

    public void postProcess()
    {
        mValueList = new LinkedList<>();
        mValueCount = new LinkedList<>();

        mValueList.add(mPowerValues); mValueCount.add(mSampleCount);

        byte [] preLevel = mPowerValues;
        // Rounded down to even so that both bytes of each pair read below exist.
        int curSamples = (mSampleCount >> 1) << 1;

        while (curSamples / 2 >= AudioWaveformDefs.MIN_LEVEL_SAMPLES) {
            int curLevelLength = curSamples / 2;

            byte []  newValueLevel = new byte[curLevelLength + 4];
            for(int i = 0; i < curSamples; i += 2) {
                newValueLevel[i / 2] = (byte) Math.max(preLevel[i], preLevel[i + 1]);
            }

            mValueList.add(newValueLevel);
            mValueCount.add(curLevelLength);

            // Trace for 400 samples: levels of 200, 100, 50, 25 and 12; 25 rounds to 24, and after
            // 12 the loop stops because 6 is below MIN_LEVEL_SAMPLES.
            curSamples = (curLevelLength >> 1) << 1;
            preLevel = newValueLevel;
        }
    }

    public boolean saveToFile(String realTargetFile, String tempPath)
    {
        int i = mPowerValues.length;
        mPowerValues[i - 1] = (byte) (mMeasureUnitMs & 0xFF);
        mPowerValues[i - 2] = (byte) ((mMeasureUnitMs >> 8) & 0xFF);

        try {
            File dstFile = new File(tempPath);
            FileUtils.writeByteArrayToFile(dstFile, mPowerValues);
            // The target appears only through the rename after the write finishes; the rename's
            // result is returned.
            return dstFile.renameTo(new File(realTargetFile));

        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.removeFilePath(tempPath);
        }

        return false;
    }

    public void selectLevel(int unitMs)
    {
        float validMs = (float)unitMs / mMeasureUnitMs;
        // The level is the natural log of 1 plus the zoom ratio, clamped to the built levels: 200
        // ms at a 25 ms unit gives ratio 8, log 9 ≈ 2.2, level 2. An empty list clamps to 0, and
        // get then throws.
        int curLevel = Math.max( Math.min( (int)Math.log(1 + validMs), mValueList.size() - 1), 0);

        try {
            mCurBuffer = mValueList.get(curLevel);
            mCurDivider = (int) Math.round(Math.pow(2, curLevel));
        } catch (Exception e) {
            e.printStackTrace();
            Exception tmpException = new Exception("VLLO Exception: audio data selectLevel - unitMillis: " + unitMs + ", factor: " + validMs
                                                    + ", level: " + curLevel + ", valueList size: " + mValueList.size());
            FirebaseCrashlytics.getInstance().recordException(tmpException);

            // The failure is recorded to Crashlytics with the inputs, then rethrown.
            throw e;
        }
    }
}
