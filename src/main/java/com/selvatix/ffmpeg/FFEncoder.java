/*
 * Exposes a native ffmpeg encoder through static methods on a single instance. That instance is
 * built when the class initializes, which loads the libraries and calls ffmpegEncoderInit. An
 * openVideo call sets up the output and the shared videoBitmap. Only after that can the buffer
 * getters fill and return that bitmap, and only then should frames be encoded before close. Every
 * getter returns the same bitmap object, so each call overwrites what an earlier call returned.
 */
package com.selvatix.ffmpeg;

import android.graphics.Bitmap;

public class FFEncoder {
    public FFEncoder(){
        System.loadLibrary("avutil-54");
        System.loadLibrary("swscale-3");
        System.loadLibrary("swresample-1");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("avfilter-5");
        System.loadLibrary("ffmpegencoder");

        ffmpegEncoderInit();
    }
    /**
     * Created during class initialization, so the first use of any static method loads the
     * libraries and initializes the encoder.
     */
    private static FFEncoder instance = new FFEncoder();
    protected static Bitmap videoBitmap;
    public native void ffmpegEncoderInit();
    public native void ffmpegEncoderClose();
    public native void ffmpegEncoderAddVideoStream(int width, int height);
    public native void ffmpegEncoderAddStreamsBySrcVideo(String srcFile, int width, int height);
    public native void ffmpegEncoderGetVideoBufferAtTime(Bitmap bitmap, long timeInMSecond);
    public native int ffmpegEncoderGetNextVideoBufferOnly(Bitmap bitmap, long timeInMSecond);
    public native void ffmpegEncoderAddStreamDone();
    public native int ffmpegEncoderOpen(String outPath);
    public native void ffmpegEncoderVideoFrame(Bitmap bitmap);
    public native long ffmpegEncoderSampleTime();
    public native long ffmpegDecoderSampleTime();
    public native void ffmpegEncoderSetStartTime(long startTime);


    /**
     * Opens the output, adds one video stream of the given size and ends stream setup. The shared
     * bitmap matches the output size.
     */
    public static void openVideo(String outPath, int width, int height){
        instance.ffmpegEncoderOpen(outPath);
        instance.ffmpegEncoderAddVideoStream(width, height);
        instance.ffmpegEncoderAddStreamDone();
        videoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Streams are added based on a source file. The shared bitmap takes the source size, which can
     * differ from the output size.
     */
    public static void openVideo(String outPath, String srcFile, int outWidth, int outHeight, int srcWidth, int srcHeight){
        instance.ffmpegEncoderOpen(outPath);
        instance.ffmpegEncoderAddStreamsBySrcVideo(srcFile, outWidth, outHeight);
        videoBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
    }

    public static void close(){
        instance.ffmpegEncoderClose();
    }

    public static void setStartTime(long startTime){
        instance.ffmpegEncoderSetStartTime(startTime);
    }

    /**
     * A negative native result means no buffer is returned, so this yields null; otherwise it
     * yields the shared bitmap.
     */
    public static Bitmap getNextVideoBufferOnly(long timeInMSecond){
        if(instance.ffmpegEncoderGetNextVideoBufferOnly(videoBitmap, timeInMSecond) < 0)
            return null;
        else
            return videoBitmap;
    }

    /**
     * Always returns the shared bitmap, whatever the native call did.
     */
    public static Bitmap getVideoBufferAtTime(long timeInMSecond){
        instance.ffmpegEncoderGetVideoBufferAtTime(videoBitmap, timeInMSecond);
        return videoBitmap;
    }

    public static void encodeVideoFrame(Bitmap bitmap){
        instance.ffmpegEncoderVideoFrame(bitmap);
    }

    public static long getEncoderSampleTime(){
        return instance.ffmpegEncoderSampleTime();
    }

    public static long getDecoderSampleTime(){
        return instance.ffmpegDecoderSampleTime();
    }
}
