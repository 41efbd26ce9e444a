package com.selvatix.vimo.host;

import android.graphics.Bitmap;

import com.syletia.gifndk.GifDecoder;
import com.syletia.gifndk.GifFrames;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GifDecoder's native methods under Robolectric: the library libgifndk is not here, so its
 * handles map to GifFrames (stubs/), which decodes the file on the JVM. GifDecoder's own code runs
 * as it is. Register it with {@code @Config(shadows = ShadowGifDecoder.class)}.
 */
@Implements(GifDecoder.class)
public class ShadowGifDecoder {
    private static final Map<Long, GifFrames> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long nativeInit() {
        return NEXT.getAndIncrement();
    }

    @Implementation
    protected boolean nativeVlLoad(long handle, String path, String cachePath, int width, int height) {
        GifFrames gif = GifFrames.load(path);
        if (gif == null) return false;
        HANDLES.put(handle, gif);
        return true;
    }

    @Implementation
    protected void nativeClose(long handle) {
        HANDLES.remove(handle);
    }

    @Implementation
    protected int nativeGetWidth(long handle) {
        GifFrames gif = HANDLES.get(handle);
        return gif == null ? 0 : gif.getWidth();
    }

    @Implementation
    protected int nativeGetHeight(long handle) {
        GifFrames gif = HANDLES.get(handle);
        return gif == null ? 0 : gif.getHeight();
    }

    @Implementation
    protected int nativeGetFrameCount(long handle) {
        GifFrames gif = HANDLES.get(handle);
        return gif == null ? 0 : gif.getFrameCount();
    }

    @Implementation
    protected int nativeGetDuration(long handle) {
        GifFrames gif = HANDLES.get(handle);
        return gif == null ? 0 : gif.getDuration();
    }

    @Implementation
    protected Bitmap nativeGetFrameAtTime(long handle, int msec) {
        GifFrames gif = HANDLES.get(handle);
        return gif == null ? null : gif.getFrameAtTime(msec);
    }
}
