/*
 * Decodes a range of an audio file and writes it out with a chosen channel count and sample rate,
 * on a background thread that the constructor starts. SoundFile reports read and write progress
 * through the listener built in addCallback, which maps both onto one 0 to 1 scale for OnCallback.
 * Completion and clean() set mFinish, after which the listener returns false; errors and clean()
 * clear mCallback, which stops further callbacks.
 */
package com.syletia;

import com.syletia.sound.SoundFile;

import java.io.File;
import java.io.IOException;

public class AudioConvert {
    public interface OnCallback {
        public void OnProgress(float progress);
        public void OnComplete();
        public void OnError();
    }

    protected String mInputPath;
    protected String mOutputPath;
    protected int mChangeChannel;
    protected int mChangeSampleRate;
    protected long mStartTime;
    protected long mEndTime;

    protected SoundFile mSoundFile = null;
    protected SoundFile.ProgressListener mSoundCallback = null;
    protected volatile boolean mFinish = false;
    /**
     * Volatile because clean() may clear it from another thread while the worker reads it. Each
     * use copies it into a local first, so the null check and the call see the same object.
     */
    protected volatile OnCallback mCallback = null;

    public AudioConvert(String inputPth, String outputPath, int channel, int sampleRate, long startTime, long endTime, OnCallback callback) throws Exception {
        mInputPath = inputPth;
        mOutputPath = outputPath;
        mChangeChannel = channel;
        mChangeSampleRate = sampleRate;
        mStartTime = startTime;
        mEndTime = endTime;
        mCallback = callback;

        // The listener has to exist before the thread starts, because SoundFile.create receives
        // mSoundCallback.
        addCallback();

        Thread loadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mSoundFile = SoundFile.create(mInputPath, mStartTime, mEndTime, mSoundCallback);
                    File outFile = new File(mOutputPath);

                    mSoundFile.WriteFile(outFile, 0, mEndTime,
                            mChangeChannel, mChangeSampleRate);

                } catch (final IOException e) {
                    e.printStackTrace();
                    // Each failure reports OnError at most once, then drops the callback and sets
                    // mFinish through clean(), so no later progress reaches the caller.
                    OnCallback cb = mCallback;
                    if (cb != null) {
                        cb.OnError();
                    }
                    mCallback = null;

                    clean();

                } catch (SoundFile.InvalidInputException e) {
                    OnCallback cb = mCallback;
                    if (cb != null) {
                        cb.OnError();
                    }
                    mCallback = null;

                    clean();
                } catch (Exception e) {
                    OnCallback cb = mCallback;
                    if (cb != null) {
                        cb.OnError();
                    }
                    mCallback = null;

                    clean();
                }
            }
        });

        loadThread.start();
    }

    protected void addCallback()
    {
        mSoundCallback = new SoundFile.ProgressListener() {
            @Override
            public boolean reportProgressFromRead(double fractionComplete) {
                boolean res;

                // Once finished, the listener drops the SoundFile and returns false instead of
                // reporting progress.
                if (mFinish) {
                    mSoundFile = null;
                    res = false;
                } else {
                    OnCallback cb = mCallback;
                    if (cb != null) {
                        // Reading fills the first half of the scale: a read fraction of 0.4
                        // reports 0.2.
                        cb.OnProgress((float) fractionComplete * 0.5f);
                    }
                    res = true;
                }

                return res;
            }

            @Override
            public boolean reportProgressFromWrite(double fractionComplete) {
                boolean res;
                if (mFinish) {
                    mSoundFile = null;
                    res = false;
                } else {
                    OnCallback cb = mCallback;
                    if (cb != null) {
                        // Writing fills the second half: a write fraction of 0.4 reports 0.7.
                        cb.OnProgress((float) fractionComplete * 0.5f + 0.5f);
                    }
                    res = true;
                }
                return res;
            }

            @Override
            public void OnWriteComplete() {
                // Setting mFinish makes any later progress report return false; mCallback is kept
                // so that OnComplete can still be delivered.
                mFinish = true;
                mSoundCallback = null;

                OnCallback cb = mCallback;
                if (cb != null) {
                    cb.OnComplete();
                }
            }
        };
    }

    /**
     * Works from any thread: later progress reports return false and no further callbacks reach
     * the caller.
     */
    public void clean() {
        mFinish = true;
        mCallback = null;
    }
}
