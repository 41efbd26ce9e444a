/*
 * Gives Java access to a native ffmpeg decoder. The libraries load when the class initializes, and
 * the first instance runs ffmpegInitialize once. Each instance opens its path into an int handle,
 * reads the size, rotation, frame rate and duration, and decodes frames into one lazily created
 * ARGB bitmap that is reused for every frame. release closes the handle.
 */
package com.selvatix.ffmpeg;

import android.graphics.Bitmap;
import android.media.AudioTrack;

public class FFDecoder {
    static{
        System.loadLibrary("avutil-54");
        System.loadLibrary("swscale-3");
        System.loadLibrary("swresample-1");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("avfilter-5");
        System.loadLibrary("ffmpegdecoder");
    }

    /**
     * Shared by all instances, so only the first constructor calls ffmpegInitialize.
     */
    private static boolean mInitialized;
    private void initialized(){
        if(FFDecoder.mInitialized==false){
            FFDecoder.mInitialized = true;
            ffmpegInitialize();
        }
    }

    /**
     * A value of -1 marks an instance with no open handle; release resets it to this value.
     */
    private int mFFmpegHandle = -1;
    protected int mWidth;
    protected int mHeight;
    protected int mRotation;
    protected double mFrameRate;
    protected long mDuration;

    protected int mNatualWidth;
    protected int mNaturalHeight;
    protected Bitmap mBitmap;

    public FFDecoder(String sourcePath){
        initialized();
        mFFmpegHandle = ffmpegDecoderOpen(sourcePath);

        mNatualWidth = ffmpegDecoderVideoWidth(mFFmpegHandle);
        mNaturalHeight = ffmpegDecoderVideoHeight(mFFmpegHandle);
        mRotation = ffmpegDecoderVideoRotate(mFFmpegHandle);
        // Width and height are swapped for quarter turns, so a 1920x1080 stream rotated 90 reports
        // 1080x1920. The natural fields keep the stream's own orientation.
        if(mRotation % 180 == 0) {
            mWidth = mNatualWidth;
            mHeight = mNaturalHeight;
        } else {
            mWidth = mNaturalHeight;
            mHeight = mNatualWidth;
        }
        mFrameRate =  ffmpegDecoderVideoFPS(mFFmpegHandle);
        mDuration = ffmpegDecoderVideoDuration(mFFmpegHandle);
    }

    public int getWidth(){
        return mWidth;
    }
    public int getHeight(){
        return mHeight;
    }
    public int getRotation(){
        return mRotation;
    }
    public long getDuration(){return mDuration;}
    public double getFrameRate(){return mFrameRate;}

    protected byte[] mAudioBytes;
    protected int mAudioSampleRate;
    protected long mSeekTime;
    protected AudioTrack mAudioTrack;

    /**
     * The bitmap is created at the natural size, and the native output size is set to match. Every
     * decode writes into this same object, so earlier frame contents are overwritten.
     */
    public Bitmap getBitmap(){
        if(mBitmap == null){
            mBitmap = Bitmap.createBitmap(mNatualWidth, mNaturalHeight, Bitmap.Config.ARGB_8888);
            ffmpegDecoderDstSize(mFFmpegHandle, mNatualWidth, mNaturalHeight);
        }

        return mBitmap;
    }
    
    /**
     * Synchronized on the instance so two threads never decode into the shared bitmap at once.
     */
    public double decode(long millisecond){
    	synchronized (this) {
    		return ffmpegDecoderDecode(mFFmpegHandle, millisecond, getBitmap(), null);	
		}
    }

    public long currentTime(){
        // The native value is in seconds, so 2.5 becomes 2500.
        return (long) (ffmpegDecoderCurrentTime(mFFmpegHandle)*1000);
    }

    /**
     * Closes only a positive handle, then sets it to -1, so a second call does nothing.
     */
    public void release(){
        if(mFFmpegHandle >0){
            ffmpegDecoderClose(mFFmpegHandle);
            mFFmpegHandle = -1;
        }
    }

    public native void ffmpegInitialize();

    // 파일 열기
    public native int ffmpegDecoderOpen(String path);

    // 닫기
    public native void ffmpegDecoderClose(int handle);

    // 비디오 너비
    public native int ffmpegDecoderVideoWidth(int handle);

    // 비디오 높이
    public native int ffmpegDecoderVideoHeight(int handle);

    // 비디오 회전각
    public native int ffmpegDecoderVideoRotate(int handle);

    // 비디오 시간 (단위: 밀리초)
    public native int ffmpegDecoderVideoDuration(int handle);

    // FPS 재생속도 (frames per second)
    public native double ffmpegDecoderVideoFPS(int handle);

    // 출력 버퍼 크기, 지정하지 않으면 원본 크기와 같으며 bitmap 크기와도 같다.
    public native void ffmpegDecoderDstSize(int handle, int width, int height);

    // 디코딩 (return 비디오시간)
    public native double ffmpegDecoderDecode(int handle, long timeInMSeconds, Bitmap bitmap, byte[] audio);

    // 디코딩 현재 시간 (return 초)
    public native double ffmpegDecoderCurrentTime(int handle);

    // Seek
    public native void ffmpegDecoderSeek(int handle, Bitmap bitmap, long timeInMSecons);

    public native int ffmpegDecoderAudioSampleRate(int handle);
}
