/*
 * Loads the native library jniExample when the class is first used and keeps one shared instance.
 * Its methods hand a Bitmap to native code and get back RGBA ints or YUV bytes, or fetch a string.
 */
package com.selvatix.vimo.JniManager;

import android.graphics.Bitmap;

public class JniManager {
    static {
        System.loadLibrary("jniExample");
    }
    private static JniManager mSharedManager = null;
    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static JniManager sharedManager() {
        if(JniManager.mSharedManager == null) {
            // In case of a first call of the singleton instance.
            JniManager.mSharedManager = new JniManager();
        }
        return JniManager.mSharedManager;
    }

    public native String getJNIString();
    public native int[] getJNIBitmapToRGBA(Bitmap bitmap);
    public native byte[] getJNIBitmapToYUV(Bitmap bitmap);

    public int[] getRGBAFromBitmap(Bitmap bitmap) {
        return getJNIBitmapToRGBA(bitmap);
    }

    public byte[] getYUVFromBitmap(Bitmap bitmap) {
        return getJNIBitmapToYUV(bitmap);
    }
}
