/*
 * Wraps a native GIF decoder that is addressed through a long handle. vlLoad opens a new handle,
 * has the native side load the file, and copies its width, height, frame count and duration into
 * fields. getFrameAtTime then asks the native side for the bitmap at a given millisecond, and
 * vlClose frees the handle. Every public method is synchronized, so calls that use the handle are
 * serialized per instance. finalize closes the handle if the caller never did.
 */
package com.syletia.gifndk;

import android.graphics.Bitmap;

public class GifDecoder {

    static {
        // Runs once when the class is initialised, so the library is loaded before any native
        // method can be called.
        System.loadLibrary("gifndk");
    }

    /**
     * A value of 0 means no decoder is open; vlClose, getFrameAtTime and vlLoad's failure path
     * check for it or reset it.
     */
    private long mHandle;
    private int mFrameCount = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mDuration = 0;

    private native void nativeClose(long handle);
    private native int nativeGetDuration(long handle);
    private native Bitmap nativeGetFrameAtTime(long handle, int msec);
    private native int nativeGetFrameCount(long handle);
    private native int nativeGetHeight(long handle);
    private native int nativeGetWidth(long handle);
    private native long nativeInit();
    private native boolean nativeVlLoad(long handle, String path, String cachePath, int width, int height);

    protected void finalize() throws Throwable {
        vlClose();
        super.finalize();
    }

    synchronized public int getDuration() {
        return mDuration;
    }

    synchronized public Bitmap getFrameAtTime(int msec) {
        Bitmap bitmap = null;
        // With no open handle this returns null instead of calling native code.
        if (this.mHandle != 0) {
            bitmap = nativeGetFrameAtTime(this.mHandle, msec);
        }
        return bitmap;
    }

    synchronized public int getFrameCount() {
        return mFrameCount;
    }

    synchronized public int getHeight() {
        return mHeight;
    }

    synchronized public int getWidth() {
        return mWidth;
    }

    synchronized public void vlClose() {
        if (this.mHandle != 0) {
            nativeClose(this.mHandle);
            this.mHandle = 0;
        }
    }

    synchronized public boolean vlLoad(String path, int width, int height, String cachePath) {
        // Closing first means a reload on the same object frees the previous native decoder rather
        // than overwriting its handle.
        vlClose();
        this.mHandle = nativeInit();
        // The native loader takes cachePath right after path, unlike this method's parameter order.
        if (!nativeVlLoad(this.mHandle, path, cachePath, width, height)) {
            // A failed load frees the new handle and zeroes it, so later getFrameAtTime calls
            // return null; the cached size fields keep their earlier values.
            nativeClose(this.mHandle);
            this.mHandle = 0;
            return false;
        }
        this.mWidth = nativeGetWidth(this.mHandle);
        this.mHeight = nativeGetHeight(this.mHandle);
        this.mFrameCount = nativeGetFrameCount(this.mHandle);
        this.mDuration = nativeGetDuration(this.mHandle);
        // Zero or negative dimensions or frame count give false, but the handle stays open and the
        // fields keep what was read.
        if (this.mWidth <= 0 || this.mHeight <= 0 || this.mFrameCount <= 0) {
            return false;
        }
        return true;
    }
}
