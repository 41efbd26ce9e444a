/*
 * Encodes a composition into a media file by running separate video and audio MediaCodec encoders
 * on their own threads and multiplexing their output through one MediaMuxer. setup checks the
 * Specification, configures the encoders, creates the video input surface and the muxer, and must
 * succeed before start, which launches one thread per enabled track. Each thread steps time by one
 * frame interval, asks the composition (video) or the delegate (audio) for content, and drains
 * encoded buffers into the muxer. The muxer starts only once every enabled encoder has reported
 * its output format. Whichever thread finishes last releases everything and reports completion or
 * cancellation to the delegate.
 */
package com.syletia.vimomodule.VMMediaFramework;

import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaCompositionV2;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.Semaphore;

public class VMMediaEncoder {
    /**
     * Seconds of composition audio loaded ahead of encoding; the audio thread caps it at the
     * composition's total duration.
     */
    public final static float AUDIO_PREBUFFER_TIME = 2.0f;
    public static boolean DEBUG_ON = false;
    /**
     * Timeout in microseconds for every dequeueInputBuffer and dequeueOutputBuffer call, so the
     * loops poll rather than block for long.
     */
    public static final int TIMEOUT_USEC = 300;

    /**
     * wrapper class of mediacoder object
     */
    private static class EncoderInfo {
        /**
         * Reused for every dequeueOutputBuffer call, so after a drain its flags hold the last
         * buffer's flags, which drainEncoderToEndOfStream checks for end of stream.
         */
        public MediaCodec.BufferInfo mEncoderBufferInfo;
        public MediaCodec mEncoder;
        public MediaFormat mFormat;
        /**
         * Stays -1 until checkAndSetupMediaMuxer adds the track to the muxer.
         */
        public int mTrackIndex;
    }

    /**
     * Encoding specification
     */
    public static class Specification {
        public boolean mHasVideoTrack;
            /**
             * Also sets the audio frame interval and input buffer size, and checkConfiguration
             * rejects values of zero or below even when there is no video.
             */
            public int mFPS;
            public String mVideoMimeType;
            public CGSize mVideoSize;
        public boolean mHasAudioTrack;
            public String mAudioMimeType;
            public int mAudioChannelCount;
            public int mAudioSamplingRate;
            public int mAudioBitRate;

        /**
         * Passed unchanged to the MediaMuxer constructor as its output format.
         */
        public int mOutputFormat;
    }

    /**
     * delegate interface
     */
    public interface Delegate {
        /**
         * Callbacks run on the encoding threads, except onCancel when cancel is called before any
         * thread exists.
         */
        void VMMediaEncoder_onComplete(VMMediaEncoder encoder);
        void VMMediaEncoder_onCancel(VMMediaEncoder encoder);
        void VMMediaEncoder_onError(VMMediaEncoder encoder, String message);

        void VMMediaEncoder_onVideoProgress(VMMediaEncoder encoder, float p);
        void VMMediaEncoder_onAudioProgress(VMMediaEncoder encoder, float p);
        /**
         * The same array is then queued to the audio encoder, so this callback supplies the
         * samples by writing atuCount interleaved frames, beginning at frame atuPosition, into
         * audioData.
         */
        void VMMediaEncoder_audioDataInRange(VMMediaEncoder encoder, short[] audioData, int atuPosition, int atuCount);
    }

    // context
    private Context mContext;
    private Delegate mDelegate;
    private String mOutputFilePath;
    private Specification mSpec;

    // specified by user
    public VMMediaCompositionV2 mComposition;

    private Thread mVideoThread = null;
    private Thread mAudioThread = null;
    private boolean mVideoComplete = false;
    private boolean mAudioComplete = false;
    /**
     * Volatile because cancel sets it on the caller's thread while both encoding loops poll it.
     */
    private volatile boolean mCancel = false;
    /**
     * Lets checkEncodingComplete release resources and notify the delegate only once.
     */
    private boolean mEncodingFinished = false;

    // video
    private EncoderInfo mVideoEncoderInfo;
    private Surface mVideoInputSurface;

    // audio
    private EncoderInfo mAudioEncoderInfo;

    // muxer
    private MediaMuxer mMediaMuxer;
    /**
     * Volatile so each encoding thread sees the flag set by whichever thread started the muxer.
     */
    private volatile boolean mIsMuxerReady;
    /**
     * Starts with no permits; checkAndSetupMediaMuxer releases two so each encoder thread waiting
     * to write its first sample can pass.
     */
    private Semaphore mMuxerReadySema;
    /**
     * One frame at mFPS on a nanosecond timescale, set in setup; both loops advance by it.
     */
    private CMTime mFrameInterval;  // frame duration

    // audio player for debug
    private AudioTrack mAudioPlayer;

    public VMMediaEncoder(Context context, Delegate delegate, Specification spec, String outputFilePath) {
        mContext = context;
        mDelegate = delegate;
        mSpec = spec;
        mOutputFilePath = outputFilePath;

        mComposition = null;
        mCancel = false;
        mVideoComplete = false;
        mAudioComplete = false;

        mVideoEncoderInfo = new EncoderInfo();
        mVideoEncoderInfo.mEncoder = null;
        mVideoEncoderInfo.mEncoderBufferInfo = new MediaCodec.BufferInfo();
        mVideoEncoderInfo.mFormat = null;
        mVideoEncoderInfo.mTrackIndex = -1;

        mAudioEncoderInfo = new EncoderInfo();
        mAudioEncoderInfo.mEncoder = null;
        mAudioEncoderInfo.mEncoderBufferInfo = new MediaCodec.BufferInfo();
        mAudioEncoderInfo.mFormat = null;
        mAudioEncoderInfo.mTrackIndex = -1;

        mVideoInputSurface = null;

        mMediaMuxer = null;
        mIsMuxerReady = false;
        mMuxerReadySema = new Semaphore(0);

        if (DEBUG_ON) {
            // With DEBUG_ON, the mixed audio is also played through this 16-bit PCM track as it is
            // encoded.
            mAudioPlayer = VMAudioUtil.createAudioTrack(spec.mAudioSamplingRate, spec.mAudioChannelCount, AudioFormat.ENCODING_PCM_16BIT);
            mAudioPlayer.setVolume(1.0f);
        }
    }

    /*
        private functions
     */

    // prepare mediamuxer for mux stream
    private synchronized void checkAndSetupMediaMuxer() {
        // Synchronized because both encoder threads call this when their output format arrives;
        // the early returns start the muxer once, and only after every enabled track has a format,
        // since all tracks must be added before start.
        if (mIsMuxerReady == true) return;
        if (mSpec.mHasVideoTrack == true && mVideoEncoderInfo.mFormat == null) return;
        if (mSpec.mHasAudioTrack == true && mAudioEncoderInfo.mFormat == null) return;

        // set tracks
        if (mSpec.mHasVideoTrack == true) mVideoEncoderInfo.mTrackIndex = mMediaMuxer.addTrack(mVideoEncoderInfo.mFormat);
        if (mSpec.mHasAudioTrack == true) mAudioEncoderInfo.mTrackIndex = mMediaMuxer.addTrack(mAudioEncoderInfo.mFormat);
        mMediaMuxer.start();
        mIsMuxerReady = true;
        // Two permits, one for each encoder thread that may be blocked in
        // writeEncoderOutputToMediaMuxer.
        mMuxerReadySema.release(2);
    }

    // check incomplete configuration
    private boolean checkConfiguration() {
        if (mContext == null) return false;
        if (mOutputFilePath == null) return false;
        if (mSpec == null) return false;
        // At least one track is required, and mFPS must be positive because it is a divisor in the
        // frame interval and the audio buffer size.
        if (!mSpec.mHasAudioTrack && !mSpec.mHasVideoTrack) return false;
        if (mSpec.mFPS <= 0) return false;

        if (mSpec.mHasVideoTrack) {
            if (mSpec.mVideoMimeType == null) return false;
            if (mSpec.mVideoSize == null) return false;
        }

        if (mSpec.mHasAudioTrack) {
            if (mSpec.mAudioMimeType == null) return false;
        }
        return true;
    }

    // check whether both video and audio encoding is completed

    private synchronized void checkEncodingComplete() {
        // Each thread calls this when it finishes; only the last one passes both track checks, and
        // the flag stops a second pass.
        if (mEncodingFinished) return;
        if (mSpec.mHasVideoTrack == true && mVideoComplete == false) return;
        if (mSpec.mHasAudioTrack == true && mAudioComplete == false) return;
        mEncodingFinished = true;

        // The muxer is stopped before the encoders are released so it finalizes the file from
        // samples already written.
        releaseMediaMuxer();
        releaseVideoEncoder();
        releaseAudioEncoder();

        if (mDelegate != null) {
            if (mCancel) mDelegate.VMMediaEncoder_onCancel(this);
            else mDelegate.VMMediaEncoder_onComplete(this);
        }
    }

    // create audio mediacoder object
    private boolean createAudioEncoder() {
        // no audio stream exists
        if (mSpec.mHasAudioTrack == false) return false;

        try {
            MediaFormat format = MediaFormat.createAudioFormat(mSpec.mAudioMimeType, mSpec.mAudioSamplingRate, mSpec.mAudioChannelCount);
            // Bytes of 16-bit PCM in one frame interval, then doubled; stereo at 44100 Hz and 30
            // fps gives 2*2*44100/30 = 5880, then 11760.
            int frameBytes = 2 * mSpec.mAudioChannelCount * mSpec.mAudioSamplingRate / mSpec.mFPS;   // 2: PCM format
            frameBytes *= 2;

            format.setInteger(MediaFormat.KEY_FRAME_RATE, mSpec.mFPS);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mSpec.mAudioBitRate);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, frameBytes);

            mAudioEncoderInfo.mEncoder = MediaCodec.createEncoderByType(mSpec.mAudioMimeType);
            mAudioEncoderInfo.mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            releaseAudioEncoder();
            return false;
        }

        return true;
    }

    // create video mediacoder object
    private boolean createVideoEncoder() {
        // no video stream exists
        if (mSpec.mHasVideoTrack == false) return false;

        try {
            MediaFormat format = MediaFormat.createVideoFormat(mSpec.mVideoMimeType, (int) mSpec.mVideoSize.width, (int) mSpec.mVideoSize.height);
            // Surface color format means frames arrive through the input surface created in setup
            // rather than through input buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Bit rate is 0.15 bits per pixel per frame; 1280x720 at 30 fps gives 1280*720*30*0.15
            // = 4147200.
            format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (mSpec.mVideoSize.width * mSpec.mVideoSize.height * mSpec.mFPS * 0.15f));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mSpec.mFPS);
            // One key frame per second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            mVideoEncoderInfo.mEncoder = MediaCodec.createEncoderByType(mSpec.mVideoMimeType);
            mVideoEncoderInfo.mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            releaseVideoEncoder();
            return false;
        }

        return true;
    }

    private void feedAudioEncoder(CMTime presentationTime, short[] audioData, int atuCount) {
        int index;
        // Spins until the codec frees an input buffer, each attempt waiting up to TIMEOUT_USEC.
        do {
            index = mAudioEncoderInfo.mEncoder.dequeueInputBuffer(TIMEOUT_USEC);
        } while (index < 0);

        ByteBuffer buffer = mAudioEncoderInfo.mEncoder.getInputBuffer(index);
        ShortBuffer shortBuffer = buffer.asShortBuffer();
        // Copies one short per channel per ATU. For example, stereo atuCount 1470 gives 2940 shorts
        // and 5880 bytes queued, at 2 bytes per short.
        shortBuffer.put(audioData, 0, atuCount * mSpec.mAudioChannelCount);
        // The presentation time is the segment's composition time in microseconds.
        mAudioEncoderInfo.mEncoder.queueInputBuffer(index, 0, atuCount * mSpec.mAudioChannelCount * 2, presentationTime.getMicroseconds(), 0);
    }

    private void drainEncoderToEndOfStream(EncoderInfo encoderInfo) {
        // writeEncoderOutputToMediaMuxer returns whenever no output is ready, so this repeats it
        // until the last dequeued buffer carried the end-of-stream flag.
        do {
            writeEncoderOutputToMediaMuxer(encoderInfo);
        } while ((encoderInfo.mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
    }

    private void releaseAudioEncoder() {
        if (mAudioEncoderInfo != null) {
            if (mAudioEncoderInfo.mEncoder != null) mAudioEncoderInfo.mEncoder.release();
            // Nulling the holder makes later calls no-ops, since checkEncodingComplete and release
            // can both run.
            mAudioEncoderInfo = null;
        }
    }

    private void releaseMediaMuxer() {
        if (mMediaMuxer != null) {
            try {
                // Exceptions from stop, such as on a muxer that never started, are only printed so
                // release still runs and the field is cleared.
                mMediaMuxer.stop();
                mMediaMuxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaMuxer = null;
        }
    }

    private void releaseVideoEncoder() {
        if (mVideoEncoderInfo != null) {
            if (mVideoInputSurface != null) {
                // The input surface belongs to the video encoder and is released before it.
                mVideoInputSurface.release();
                mVideoInputSurface = null;
            }

            if (mVideoEncoderInfo.mEncoder != null) mVideoEncoderInfo.mEncoder.release();
            mVideoEncoderInfo = null;
        }
    }

    private void startAudioEncodingLoop() {
        mAudioEncoderInfo.mEncoder.start();

        // setup thread object
        mAudioThread = new Thread(()-> {
            // wait a little before starting
            {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The smaller of AUDIO_PREBUFFER_TIME and the total duration, so a one-second
            // composition preloads only one second.
            CMTime compositionPreLoadLimitTime = CMTime.Min(CMTime.NewWithSeconds(AUDIO_PREBUFFER_TIME, 1000000000l), mComposition.getTotalDuration());
            CMTime compositionPreLoadTime = CMTime.kCMTimeZero();

            CMTime currentTime = CMTime.kCMTimeZero();
            // Twice the shorts in one frame interval; stereo at 44100 Hz and 30 fps needs 1470*2 =
            // 2940 shorts per interval, so the array holds 5880.
            short[] mixedAudioSegment = new short[(int) (2 * mSpec.mAudioChannelCount * mSpec.mAudioSamplingRate * mFrameInterval.getSeconds())];

            // pre load up to 2 seconds of composition audio before encoding
            while(CMTime.Compare(compositionPreLoadTime, compositionPreLoadLimitTime) < 0 && !mCancel) {
                // Steps from zero to the preload limit one frame at a time, stopping early on
                // cancel.
                mComposition.updateAudioToTime(compositionPreLoadTime, true, false);
                compositionPreLoadTime = CMTime.Add(compositionPreLoadTime, mFrameInterval);
            }

            // play audio for debug
            if (DEBUG_ON) mAudioPlayer.play();

            // The inclusive test means one pass runs with currentTime equal to the total duration,
            // where atuEnd equals atuStart and an empty buffer is queued.
            while(!mCancel && CMTime.Compare(currentTime, mComposition.getTotalDuration()) <= 0) {
                // load data
                if (CMTime.Compare(compositionPreLoadTime, mComposition.getTotalDuration()) < 0) {
                    // Keeps loading one frame ahead per pass, so the preloaded window stays ahead
                    // of encoding until it reaches the total duration.
                    mComposition.updateAudioToTime(compositionPreLoadTime, true, false);
                    compositionPreLoadTime = CMTime.Add(compositionPreLoadTime, mFrameInterval);
                }

                // time section
                CMTime currentTimeEnd = CMTime.Add(currentTime, mFrameInterval);
                int atuStart = (int) VMAudioUtil.CMTimeToATU(currentTime, mSpec.mAudioSamplingRate);
                // The end is clamped to the total duration so the last interval does not extend
                // past it.
                int atuEnd = (int) VMAudioUtil.CMTimeToATU(CMTime.Min(currentTimeEnd, mComposition.getTotalDuration()), mSpec.mAudioSamplingRate);
                int atuCount = atuEnd - atuStart;

                // allocate buffer again if need
                if (mixedAudioSegment.length < 2 * atuCount) {
                    // Replaced with 3*atuCount shorts when the array holds fewer than twice
                    // atuCount.
                    mixedAudioSegment = new short[atuCount * 3];
                }

                // callback
                if (mDelegate != null) mDelegate.VMMediaEncoder_audioDataInRange(this, mixedAudioSegment, atuStart, atuCount);

                // Plays channels*atuCount shorts, the same span queued to the encoder.
                if (DEBUG_ON) mAudioPlayer.write(mixedAudioSegment, 0, mSpec.mAudioChannelCount * atuCount);

                // feed mixed audio sample to encoder
                feedAudioEncoder(currentTime, mixedAudioSegment, atuCount);

                // output encoder data
                writeEncoderOutputToMediaMuxer(mAudioEncoderInfo);

                // callback
                if (mDelegate != null)
                    mDelegate.VMMediaEncoder_onAudioProgress(this, (float) (currentTime.getSeconds() / mComposition.getTotalDuration().getSeconds()));

                // Advances by the unclamped end, so after the pass at the total duration
                // currentTime exceeds it and the loop ends.
                currentTime = currentTimeEnd;
            }

            // End of stream is queued only on a normal finish; after a cancel the thread goes
            // straight to completion without draining.
            if (!mCancel) {
                int eosIndex;
                do {
                    eosIndex = mAudioEncoderInfo.mEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                } while (eosIndex < 0);
                // A zero-length input with the end-of-stream flag tells the codec no more samples
                // follow; draining then runs until that flag comes back out.
                mAudioEncoderInfo.mEncoder.queueInputBuffer(eosIndex, 0, 0, currentTime.getMicroseconds(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drainEncoderToEndOfStream(mAudioEncoderInfo);
            }

            if (DEBUG_ON) mAudioPlayer.stop();

            // Set before checkEncodingComplete so that, if video is already done or absent, this
            // call releases everything.
            mAudioComplete = true;
            checkEncodingComplete();
        }, "audioEncodingThread");

        // start thread
        mAudioThread.start();
    }

    private void startVideoEncodingLoop() {
        // start mediacoder
        mVideoEncoderInfo.mEncoder.start();

        // setup thread object
        mVideoThread = new Thread(()-> {
            // wait a little before starting
            {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            CMTime currentTime = CMTime.kCMTimeZero();

            // The end test sits inside the loop, so a frame is rendered for every step including
            // the first one past the total duration, which triggers end of stream.
            while(!mCancel) {
                // draw view
                mComposition.updateVideoToTime(currentTime, true, false);

                // check if output available
                writeEncoderOutputToMediaMuxer(mVideoEncoderInfo);

                // finish condition
                if (CMTime.Compare(currentTime, mComposition.getTotalDuration()) > 0) {
                    // With surface input the end of stream is signalled this way rather than by
                    // queueing a flagged buffer.
                    mVideoEncoderInfo.mEncoder.signalEndOfInputStream();
                    drainEncoderToEndOfStream(mVideoEncoderInfo);
                    break;
                }

                // callback
                if (mDelegate != null)
                    mDelegate.VMMediaEncoder_onVideoProgress(this, (float) (currentTime.getSeconds() / mComposition.getTotalDuration().getSeconds()));

                // increase time
                currentTime = CMTime.Add(currentTime, mFrameInterval);
            }

            // The call below finishes the job only if audio is done or absent.
            mVideoComplete = true;
            checkEncodingComplete();
        }, "videoEncodingThread");

        // start thread
        mVideoThread.start();
    }

    /**
     * Drains every output buffer that is ready now and returns once the codec has none or after
     * the end-of-stream buffer.
     */
    private void writeEncoderOutputToMediaMuxer(EncoderInfo encoderInfo) {
        boolean endFlag = false;
        while (!endFlag) {
            // check if output available
            int encoderOutputBufferIndex = encoderInfo.mEncoder.dequeueOutputBuffer(encoderInfo.mEncoderBufferInfo, TIMEOUT_USEC);
            // Every negative index returns to the caller; only a format change does work,
            // recording the format so the muxer can add this track.
            if (encoderOutputBufferIndex < 0) {
                if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) { // no output buffer available
                } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    encoderInfo.mFormat = encoderInfo.mEncoder.getOutputFormat();

                    checkAndSetupMediaMuxer();
                }

                return;
            }

            if (mIsMuxerReady == false) {
                // Blocks this thread until every enabled encoder has reported its format and the
                // muxer has started, since samples cannot be written before start.
                mMuxerReadySema.acquireUninterruptibly();
            }

            // write
            ByteBuffer encoderOutputBuffer = encoderInfo.mEncoder.getOutputBuffer(encoderOutputBufferIndex);
            if (encoderOutputBuffer == null)
                throw new RuntimeException("encoderOutputBuffer " + encoderOutputBufferIndex + " was null");
            // Codec config buffers are skipped because the muxer takes that data from the format
            // passed to addTrack.
            if ((encoderInfo.mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // codec config data is not written to the muxer
            } else if ((encoderInfo.mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // End of stream
                endFlag = true;
            } else if (encoderInfo.mEncoderBufferInfo.size > 0) {
                mMediaMuxer.writeSampleData(encoderInfo.mTrackIndex, encoderOutputBuffer, encoderInfo.mEncoderBufferInfo);
            }

            // Every dequeued buffer goes back to the codec, config and end-of-stream ones
            // included, so it can be reused.
            encoderInfo.mEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
        }
    }

    /*
        public functions
     */

    public void cancel() {
        // With no thread started, cancellation is reported here; otherwise the loops see the flag
        // and checkEncodingComplete reports onCancel.
        mCancel = true;
        if (mVideoThread == null && mAudioThread == null) {
            if (mDelegate != null) mDelegate.VMMediaEncoder_onCancel(this);
        }
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    public Surface getVideoInputSurface() {
        return mVideoInputSurface;
    }

    /**
     * Safe to repeat because each helper nulls what it frees; clearing the delegate stops further
     * callbacks, which are all null-checked.
     */
    public void release() {
        // release resouces
        releaseMediaMuxer();
        releaseVideoEncoder();
        releaseAudioEncoder();

        // do not retain delegate
        mDelegate = null;
    }

    public void setDelegate(Delegate d) {
        this.mDelegate = d;
    }

    public void setOutputFilePath(String outputFilePath) {
        mOutputFilePath = outputFilePath;
    }

    /**
     * Must succeed before start, and mComposition must be set by then because both loops read it.
     */
    public boolean setup() {
        // check config
        if (!checkConfiguration()) return false;

        if (mSpec.mHasVideoTrack) {
            if (!createVideoEncoder()) return false;

            // The surface is created after configure and before the encoder starts in start.
            mVideoInputSurface = mVideoEncoderInfo.mEncoder.createInputSurface();
        }

        if (mSpec.mHasAudioTrack) {
            if (!createAudioEncoder()) {
                // Frees the video encoder and its surface when audio setup fails.
                releaseVideoEncoder();
                return false;
            }
        }

        try {
            mMediaMuxer = new MediaMuxer(mOutputFilePath, mSpec.mOutputFormat);
            mIsMuxerReady = false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // At 30 fps this is 1/30 s, about 33.3 ms, computed in float.
        mFrameInterval = CMTime.NewWithSeconds((1.0f / mSpec.mFPS), 1000000000l);

        return true;
    }

    /**
     * Each enabled track runs on its own thread; this returns at once and completion arrives
     * through the delegate.
     */
    public void start() {
        // start video enocding thread
        if (mSpec.mHasVideoTrack) startVideoEncodingLoop();

        // start audio encoding thread
        if (mSpec.mHasAudioTrack) startAudioEncodingLoop();
    }
}
