/*
 * Plays a file through a native decoder. open probes the video and scales the decode target so
 * neither side exceeds mMaxSize; it also prepares a stereo streaming AudioTrack. A positive rate
 * starts a java.util.Timer that decodes one frame per tick into mBitmap, copies it, and posts the
 * copy to the attached FFVideoPlayerView. Progress goes out through FFVideoPlayerListener. The
 * object's monitor orders timer ticks, seeks, setRate and close; close stops playback before
 * freeing the track and the handle.
 */
package com.selvatix.ffmpeg;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class FFVideoPlayer {
    private static final String FFVideoPlayerDebug = "FFVideoPlayerDebug";

    /**
     * Static, so ffmpegInitialize runs only for the first player created in the process.
     */
    private static boolean mInitialized = false;
    private static int mMaxSize = 720;

    public FFVideoPlayerView mFFVideoPlayerView = null;
    /**
     * 0 means stopped; a positive value plays at that multiple of the stream's frame rate.
     */
    public float mRate = 0;

    protected Bitmap mBitmap = null;
    /**
     * Snapshot of mBitmap handed to the view, so the UI draws a finished frame while the next one
     * decodes into mBitmap.
     */
    protected Bitmap mDummyBitmap = null;
    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    protected int mVideoDuration = 0;
    protected int mVideoFPS = 0;

    protected int mAudioSampleRate = 0;
    protected AudioTrack mAudioTrack;
    protected byte[] mAudioBytes;

    private long mCurrentTime;
    /**
     * Set by beginSeek; while true, further seek calls skip decoding.
     */
    private boolean mSeeking;

    private FFVideoPlayerListener mListener = null;

    private int mFFmpegID = -1;

    static
    {
        System.loadLibrary("avutil-54");
        System.loadLibrary("swscale-3");
        System.loadLibrary("avresample-2");
        System.loadLibrary("swresample-1");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("postproc-53");
        System.loadLibrary("avfilter-5");

        System.loadLibrary("ffmpeg");
    }

    public FFVideoPlayer(String videoPath) {
        if (!mInitialized) {
            ffmpegInitialize();
        }
        mInitialized = true;

        open(videoPath);
    }

    public void setListener(FFVideoPlayerListener l) {
        mListener = l;
    }

    public void open(String path) {
        mFFmpegID = ffmpegDecoderOpen(path);

        mVideoWidth = ffmpegDecoderVideoWidth(mFFmpegID);
        mVideoHeight = ffmpegDecoderVideoHeight(mFFmpegID);
        mVideoDuration = ffmpegDecoderVideoDuration(mFFmpegID);
        mVideoFPS = ffmpegDecoderVideoFPS(mFFmpegID);

        int width = mVideoWidth;
        int height = mVideoHeight;
        // 1920x1080 becomes 720x405 (720*1080/1920), 1080x1920 becomes 405x720, and videos within
        // 720 on both sides keep their size.
        if (mVideoWidth > mMaxSize || mVideoHeight > mMaxSize) {
            if (mVideoWidth < mVideoHeight) {
                height = mMaxSize;
                width = mMaxSize * mVideoWidth / mVideoHeight;
            }
            else {
                width = mMaxSize;
                height = mMaxSize * mVideoHeight / mVideoWidth;
            }
        }
        ffmpegDecoderDstSize(mFFmpegID, width, height);
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        mAudioSampleRate = ffmpegDecoderAudioSampleRate(mFFmpegID);
        int row = AudioFormat.CHANNEL_OUT_STEREO;
        // The same minimum buffer size is used for the byte buffer the native decoder fills with
        // audio.
        int bufSize = AudioTrack.getMinBufferSize(mAudioSampleRate, row, AudioFormat.ENCODING_PCM_16BIT);

        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate, row, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
        mAudioBytes = new byte[bufSize];
    }

    /**
     * setRate(0) first cancels the timer and stops buffering; a tick still queued sees mFFmpegID
     * == -1 and does nothing.
     */
    public void close() {
        setRate(0);

        synchronized (this) {
            mAudioTrack.release();
            ffmpegDecoderClose(mFFmpegID);
            Log.i("ffmpeg_interface", "close done : " + mFFmpegID);
            mFFmpegID = -1;
        }
    }

    /**
     * Clears the previous view's image, then shows the decode bitmap directly.
     */
    public void setFFVideoPlayerView(FFVideoPlayerView view) {
        if (mFFVideoPlayerView != null) {
            mFFVideoPlayerView.mImageView.setImageBitmap(null);
        }
        mFFVideoPlayerView = view;
        view.mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Does not start the track; setRate starts it when playback begins.
     */
    public void writeSound(byte[] buf, int size) {
        mAudioTrack.write(buf, 0, size);
    }

    public int getVideoWidth()      { return mVideoWidth; }
    public int getVideoHeight()     { return mVideoHeight; }
    public int getVideoDuration()   { return mVideoDuration; }
    public int getVideoFPS()        { return mVideoFPS; }
    /**
     * Asks the native decoder on every call rather than caching the value.
     */
    public int getRotate() {
        return ffmpegDecoderVideoRotate(mFFmpegID);
    }
    public int getAudioSampleRate() { return mAudioSampleRate; }

    public long getCurrentTime() { return mCurrentTime; }
    /**
     * The target is stored before beginSeek, so a call that is skipped still leaves the newest
     * time in mCurrentTime for the running seek to notice.
     */
    public void seek(long time) {
        mCurrentTime = time;

        if (beginSeek()) {

            synchronized (this) {
                ffmpegDecoderSeek(mFFmpegID, mBitmap, mCurrentTime);

                // A copy is posted so the UI never draws mBitmap while a later decode writes into
                // it.
                mDummyBitmap = Bitmap.createBitmap(mBitmap);

                mSeeking = false;
            }

            if (mFFVideoPlayerView != null) {
                mFFVideoPlayerView.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FFVideoPlayer.this) {
                            mFFVideoPlayerView.mImageView.setImageBitmap(mDummyBitmap);
                        }
                    }
                });
            }

            // seek중일때 다른 seek이 요청되면 무시되므로 다시한번 콜백을 발생한다. 최대한 최신 데이타를 반영하기위함
            if (time != mCurrentTime) {
                // Runs on a new thread, which also reports seekDone when it finishes.
                seekCallBack(mCurrentTime);
            }
        }
    }

    /**
     * Synchronized test-and-set, so only one caller at a time gets past it.
     */
    private synchronized boolean beginSeek() {
        if (mSeeking) {
            return false;
        }
        mSeeking = true;
        return true;
    }

    /**
     * Each call spawns a thread; seekDone fires after seek returns even if that seek was skipped
     * because another was running.
     */
    public void seekCallBack(long time) {
        SeekCallBackThread thread = new SeekCallBackThread();
        thread.time = time;
        thread.start();
    }

    protected class SeekCallBackThread extends Thread implements Runnable {
        public long time;

        public void run() {
            seek(time);

            if (mListener != null) {
                mListener.seekDone();
            }
        }
    }

    /**
     * Returns 0 without calling native code once the player is closed.
     */
    public double decode1Frame() {
        return (mFFmpegID == -1) ? 0 : ffmpegDecoderDecode(mFFmpegID, mBitmap, mAudioBytes);
    }

    protected Timer mPlayTimer;
    protected TimerTask mPlayTimerTask;

    /**
     * Does nothing when the rate is unchanged. Changing from one positive rate to another replaces
     * the timer, so the new period takes effect.
     */
    public synchronized void setRate(float rate) {
        if (mRate != rate) {
            mRate = rate;
            if (mRate <= 0) {
                
                ffmpegDecoderStopBuffering(mFFmpegID);

                if (mPlayTimerTask != null) {
                    mPlayTimer.cancel();
                    mPlayTimer.purge();

                    mPlayTimerTask = null;
                    mPlayTimer = null;
                }

                mAudioTrack.flush();

                if (mListener != null) {
                    mListener.stop();
                }
            } else {

                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    mAudioTrack.play();
                }

                ffmpegDecoderStartBuffering(mFFmpegID);

                if (mListener != null) {
                    mListener.play();
                }

                if (mPlayTimer != null) {
                    mPlayTimer.cancel();
                }

                mPlayTimer = new Timer();
                mPlayTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (FFVideoPlayer.this) {

                            if (mFFmpegID != -1) {
                                double time = decode1Frame();
                                // A negative result ends playback; calling setRate(0) here works
                                // because the monitor is reentrant, and the timer lets the current
                                // run finish after cancel.
                                if (time >= 0.0) {
                                    mDummyBitmap = Bitmap.createBitmap(mBitmap);

                                    if (mFFVideoPlayerView != null) {
                                        mFFVideoPlayerView.mImageView.post(new Runnable() {
                                            public void run() {
                                                mFFVideoPlayerView.mImageView.setImageBitmap(mDummyBitmap);
                                            }
                                        });
                                    }

                                    if (mListener != null) {
                                        mListener.playing(time);
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.playDone();
                                    }

                                    FFVideoPlayer.this.setRate(0);
                                }
                                // Also stores end-of-stream values, for example 1.25 becomes 1250
                                // and -1 becomes -1000.
                                mCurrentTime = (long)(time * 1000);
                            }
                        }
                    }
                };
                // The period in milliseconds is 1000 / rate / fps, truncated: 30 fps at rate 1
                // gives 33, at rate 2 gives 16.
                mPlayTimer.schedule(mPlayTimerTask, 0, (long) (1000.0f / mRate / mVideoFPS));
            }
        }
    }

    public float getRate() {
        return mRate;
    }

    public native void ffmpegInitialize();
    public native int ffmpegDecoderOpen(String videoPath);
    public native void ffmpegDecoderClose(int handle);

    public native void ffmpegDecoderDstSize(int handle, int outputWidth, int outputHeight);

    public native int ffmpegDecoderVideoWidth(int handle);
    public native int ffmpegDecoderVideoHeight(int handle);
    public native int ffmpegDecoderVideoRotate(int handle);
    public native int ffmpegDecoderVideoDuration(int handle);
    public native int ffmpegDecoderVideoFPS(int handle);
    public native int ffmpegDecoderAudioSampleRate(int handle);
    public native double ffmpegDecoderCurrentTime(int handle);

    public native double ffmpegDecoderDecode(int handle, Bitmap bmp, byte[] audio);
    public native void ffmpegDecoderSeek(int handle, Bitmap bmp, long time);

    public native double ffmpegDecoderStartBuffering(int handle);
    public native double ffmpegDecoderStopBuffering(int handle);
}
