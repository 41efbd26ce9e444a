package com.selvatix.vimo.host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.EGL14;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's path from the GPU into a surface-input encoder. On a device MediaCodec.createInputSurface
 * gives a Surface whose frames, each swapped in by EGL with the time set by eglPresentationTimeANDROID,
 * become the encoder's input, and signalEndOfInputStream ends that input. Robolectric's MediaCodec
 * has neither, and its EGL/GLES draw nothing: here a swap on the window surface of an encoder's input
 * surface queues one input frame (its presentation time, as the GPU's pixels are not kept)
 * into that encoder, so the program's own encoding, draining and muxing loops run. Register with
 * {@code @Config(shadows = {EncoderSurfaces.Codec.class, EncoderSurfaces.Egl.class, EncoderSurfaces.EglExt.class})}.
 */
public final class EncoderSurfaces {
    private static final long TIMEOUT_US = 1_000_000L;
    private static final Map<Surface, MediaCodec> ENCODER_OF_SURFACE = new ConcurrentHashMap<>();
    private static final Map<EGLSurface, Surface> SURFACE_OF_EGL = new ConcurrentHashMap<>();
    private static final Map<EGLSurface, Long> PRESENTATION_NS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1000L);

    private EncoderSurfaces() {}

    /** Frames swapped into the encoders' input surfaces since the start of the run. */
    public static volatile int framesQueued;

    private static void queue(MediaCodec codec, long presentationUs, int flags) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) throw new IllegalStateException("the encoder took no input frame");
        ByteBuffer in = codec.getInputBuffer(index);
        in.clear();
        int size = 0;
        if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
            in.putLong(presentationUs);
            size = in.position();
            framesQueued++;
        }
        codec.queueInputBuffer(index, 0, size, presentationUs, flags);
    }

    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject private MediaCodec realCodec;

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface(new SurfaceTexture(false));
            ENCODER_OF_SURFACE.put(surface, realCodec);
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queue(realCodec, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14WithConstants {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attribs, int offset) {
            // Each window surface gets a handle of its own, as on a device.
            EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                    ReflectionHelpers.ClassParameter.from(long.class, NEXT_HANDLE.incrementAndGet()));
            if (win instanceof Surface) SURFACE_OF_EGL.put(surface, (Surface) win);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Surface target = surface == null ? null : SURFACE_OF_EGL.get(surface);
            MediaCodec codec = target == null ? null : ENCODER_OF_SURFACE.get(target);
            if (codec != null) {
                Long ns = PRESENTATION_NS.get(surface);
                queue(codec, ns == null ? 0L : ns / 1000L, 0);
            }
            return true;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            Surface target = SURFACE_OF_EGL.remove(surface);
            if (target != null) ENCODER_OF_SURFACE.remove(target);
            PRESENTATION_NS.remove(surface);
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            if (surface != null) PRESENTATION_NS.put(surface, time);
            return true;
        }
    }
}
