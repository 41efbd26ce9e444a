/*
 * Wraps one native decoder handle for a media file. The constructors open the file and read its
 * video size, rotation, frame rate and duration. The full constructor also creates a stereo 16-bit
 * streaming AudioTrack when the file reports a positive audio sample rate. Native code writes
 * decoded frames into one shared ARGB Bitmap, which getBitmap or setOutputBufferSize sizes, and
 * decode, seek and release all hold the object's lock. seekCallback merges rapid seek requests
 * onto a single background thread, and release frees the AudioTrack and the native handle.
 */
package com.selvatix.ffmpeg;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class FFPlayerItem {

    /**
     * Called on the background seek thread after seekCallback has worked through every pending
     * seek time.
     */
    public interface SeekCallback {
        public void ffplayerItemSeekDone();
    }

    /**
     * Runs once when the class is first initialized, before any constructor, so the native methods
     * declared below can be resolved.
     */
    static
    {
        System.loadLibrary("avutil-54");
        System.loadLibrary("swscale-3");
        System.loadLibrary("swresample-1");

        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("avfilter-5");

        System.loadLibrary("ffmpegdecoder");
    }
    /**
     * Shared by all instances, so ffmpegInitialize runs only for the first item created in the
     * process.
     */
    private static boolean mInitialized = false;

    /**
     * -1 means no open decoder; release puts it back to -1 after closing.
     */
    private int     mFFmpegHandle = -1;

    /**
     * Natural sizes are the stream's unrotated pixels; mWidth and mHeight below hold the display
     * size, swapped for 90 or 270 degree rotations.
     */
    protected int   mNatualWidth;
    protected int   mNaturalHeight;

    protected int   mRotation;

    protected int   mWidth;
    protected int   mHeight;
    protected long  mDuration;
    protected double   mFrameRate;

    protected int   mAudioSampleRate;
    protected AudioTrack mAudioTrack;
    /**
     * Audio buffer handed to native decode, sized to the AudioTrack minimum buffer; it stays null
     * in decoder-only mode or when no audio rate is reported.
     */
    protected byte[] mAudioBytes;
    protected boolean mIsDecoderOnly = false;
    /**
     * mSeekTime holds the newest pending seek target, or -1 once the worker has taken it;
     * mSeekLock guards it and mSeekThread apart from `this`, so queuing a seek never waits on a
     * running decode.
     */
    protected long mSeekTime;
    protected volatile Thread mSeekThread;
    private final Object mSeekLock = new Object();

    /**
     * Decode destination, created lazily at natural size by getBitmap or replaced by
     * setOutputBufferSize.
     */
    protected Bitmap mBitmap;

    public FFPlayerItem(String filePath) {
        initialized();

        mFFmpegHandle = ffmpegDecoderOpen(filePath);

        mNatualWidth = ffmpegDecoderVideoWidth(mFFmpegHandle);
        mNaturalHeight = ffmpegDecoderVideoHeight(mFFmpegHandle);
        mRotation = ffmpegDecoderVideoRotate(mFFmpegHandle);

        // For example, a 1920x1080 stream rotated 90 gives 90 % 180 = 90, so it reports width 1080
        // and height 1920.
        if (mRotation % 180 == 0) {
            mWidth = mNatualWidth;
            mHeight = mNaturalHeight;
        }
        else {
            mWidth = mNaturalHeight;
            mHeight = mNatualWidth;
        }
        mFrameRate = ffmpegDecoderVideoFPS(mFFmpegHandle);
        mDuration = ffmpegDecoderVideoDuration(mFFmpegHandle);

        mAudioSampleRate = ffmpegDecoderAudioSampleRate(mFFmpegHandle);
        // Without a positive sample rate, mAudioTrack and mAudioBytes stay null, so writeSound
        // must not be called on such an item.
        if (mAudioSampleRate > 0) {
            mAudioSampleRate = ffmpegDecoderAudioSampleRate(mFFmpegHandle);
            // The platform minimum streaming buffer for this rate is also used as the size of the
            // Java byte buffer the decoder fills.
            int bufSize = AudioTrack.getMinBufferSize(mAudioSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
            mAudioBytes = new byte[bufSize];
        }
    }

    /**
     * Same probe as the other constructor but never creates an AudioTrack, so decode passes a null
     * audio buffer; FFThumbnailGenerator uses this form.
     */
    public FFPlayerItem(String mPath, boolean decoderOnly) {
        initialized();
        mIsDecoderOnly = decoderOnly;

        mFFmpegHandle = ffmpegDecoderOpen(mPath);

        mNatualWidth = ffmpegDecoderVideoWidth(mFFmpegHandle);
        mNaturalHeight = ffmpegDecoderVideoHeight(mFFmpegHandle);
        mRotation = ffmpegDecoderVideoRotate(mFFmpegHandle);

        if (mRotation % 180 == 0) {
            mWidth = mNatualWidth;
            mHeight = mNaturalHeight;
        }
        else {
            mWidth = mNaturalHeight;
            mHeight = mNatualWidth;
        }
        mFrameRate = ffmpegDecoderVideoFPS(mFFmpegHandle);
        mDuration = ffmpegDecoderVideoDuration(mFFmpegHandle);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Recomputes the display size from the new natural size but does not resize an existing bitmap
     * or tell the decoder.
     */
    public void setNatualSize(int width, int height)
    {
        mNatualWidth = width; mNaturalHeight = height;

        if (mRotation % 180 == 0) {
            mWidth = mNatualWidth;
            mHeight = mNaturalHeight;
        }
        else {
            mWidth = mNaturalHeight;
            mHeight = mNatualWidth;
        }
    }

    public int getRotation() {
        return mRotation;
    }

    public long getDuration() {
        return mDuration;
    }

    public double getFrameRate() {
        return mFrameRate;
    }

    /**
     * The first call sizes the decoder output to the natural size; later calls return the same
     * bitmap until setOutputBufferSize replaces it.
     */
    public Bitmap getBitmap() {
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(mNatualWidth, mNaturalHeight, Bitmap.Config.ARGB_8888);

            ffmpegDecoderDstSize(mFFmpegHandle, mNatualWidth, mNaturalHeight);
        }

        return mBitmap;
    }

    /**
     * Fits the natural aspect ratio inside the requested box. For natural 1920x1080 and a request
     * of 800x800, 1080*800 < 1920*800, so height becomes 1080*800/1920 = 450, giving 800x450; for
     * natural 1080x1920, width becomes 450, giving 450x800.
     */
    public void setOutputBufferSize(int width, int height) {
        synchronized (this) {
            if (mNaturalHeight * width < mNatualWidth * height) {
                height = mNaturalHeight * width / mNatualWidth;
            }
            else {
                width = mNatualWidth * height / mNaturalHeight;
            }

            // A zero or negative size, as from a view not yet laid out, keeps the old bitmap and
            // decoder size and skips the decode.
            if (width <= 0 || height <= 0) {
                return;
            }

            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ffmpegDecoderDstSize(mFFmpegHandle, width, height);
        }

        // Fills the new bitmap right away; decode takes the lock itself, so this call sits outside
        // the synchronized block.
        decode(0);
    }

    private void initialized() {
        if (!mInitialized) {
            mInitialized = true;

            ffmpegInitialize();
        }
    }

    /**
     * Synchronous; the lock keeps it from interleaving with decode or release, and getBitmap
     * guarantees a destination exists.
     */
    public void seek(long time) {
        synchronized (this) {
            ffmpegDecoderSeek(mFFmpegHandle, getBitmap(), time);
        }
    }

    /**
     * Only the newest time survives: requests arriving during a seek overwrite mSeekTime, and the
     * worker loops until none is pending. The callback is the one passed by the request that
     * started the thread; callbacks passed while it runs are never called.
     */
    public void seekCallback(final long time, final SeekCallback callback) {

        synchronized (mSeekLock) {
        mSeekTime = time;

        if (mSeekThread == null) {
            mSeekThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    boolean more;
                    do {
                        long seekTime;
                        synchronized (mSeekLock) {
                            seekTime = mSeekTime;
                            mSeekTime  = -1;
                        }
                        seek(seekTime);

                        // Checking for more work and clearing mSeekThread under one lock means a
                        // request arriving just then either is picked up by this loop or starts a
                        // new thread.
                        synchronized (mSeekLock) {
                            more = mSeekTime >= 0;
                            if (!more) {
                                mSeekThread = null;
                            }
                        }
                    } while (more);

                    // Runs on the worker thread after mSeekThread is already null, so isSeeking
                    // reports false by then.
                    callback.ffplayerItemSeekDone();
                }
            });
            mSeekThread.start();
        }
        }
    }

    public boolean isSeeking() {
        return (mSeekThread != null);
    }

    public double decode(long increaseTime) {
        synchronized (this) {
            return ffmpegDecoderDecode(mFFmpegHandle, increaseTime, getBitmap(), mAudioBytes);
        }
    }

    /**
     * Starts playback on the first write, then queues size bytes from buf.
     */
    public void writeSound(byte[] buf, int size) {
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
        mAudioTrack.write(buf, 0, size);
    }

    /**
     * Scales the native value by 1000 and truncates, so 2.5 becomes 2500.
     */
    public long currentTime() {
        return (long) (ffmpegDecoderCurrentTime(mFFmpegHandle) * 1000);
    }

    /**
     * Holding the lock keeps decode or seek from running while the handle closes. Nulling the
     * track and resetting the handle to -1 make a repeated call skip both steps.
     */
    public void release() {
        synchronized (this) {

            if (mAudioTrack != null) {
                mAudioTrack.flush();
                mAudioTrack.stop();

                mAudioTrack.release();

                mAudioTrack = null;
            }

            if (mFFmpegHandle > 0) {
                ffmpegDecoderClose(mFFmpegHandle);
                mFFmpegHandle = -1;
            }
        }
    }

    /**
     * All per-file natives take the handle returned by ffmpegDecoderOpen.
     */
    public native void ffmpegInitialize();
    public native int ffmpegDecoderOpen(String videoPath);
    public native void ffmpegDecoderClose(int handle);

    public native void ffmpegDecoderDstSize(int handle, int outputWidth, int outputHeight);

    public native int ffmpegDecoderVideoWidth(int handle);
    public native int ffmpegDecoderVideoHeight(int handle);
    public native int ffmpegDecoderVideoRotate(int handle);
    public native int ffmpegDecoderVideoDuration(int handle);
    public native double ffmpegDecoderVideoFPS(int handle);
    public native int ffmpegDecoderAudioSampleRate(int handle);
    public native double ffmpegDecoderCurrentTime(int handle);

    public native double ffmpegDecoderDecode(int handle, long increaseTime, Bitmap bmp, byte[] audio);
    public native void ffmpegDecoderSeek(int handle, Bitmap bmp, long time);
}
