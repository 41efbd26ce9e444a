package com.selvatix.vimo.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a device a TextureView gets its SurfaceTexture in its first hardware-accelerated draw and then
 * calls its listener's onSurfaceTextureAvailable. Robolectric never runs that draw (in either
 * graphics mode), so GLContextManager.setupGroundSurfaces' two 16x16 views would never deliver the
 * ground surfaces GLContextManager.setup needs. This does what the platform does for every laid-out
 * TextureView child of parent that has no surface yet: gives it a new SurfaceTexture and calls the
 * program's own listener with it. It walks the whole tree below parent, so the editor's preview
 * TextureView gets its surface too.
 */
public final class GroundSurfaces {
    private GroundSurfaces() {
    }

    public static void deliver(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                deliver((ViewGroup) child);
            }
            if (!(child instanceof TextureView)) {
                continue;
            }
            TextureView view = (TextureView) child;
            TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
            if (view.isAvailable() || listener == null) {
                continue;
            }
            SurfaceTexture surfaceTexture = new SurfaceTexture(false);
            surfaceTexture.setDefaultBufferSize(view.getWidth(), view.getHeight());
            view.setSurfaceTexture(surfaceTexture);
            listener.onSurfaceTextureAvailable(surfaceTexture, view.getWidth(), view.getHeight());
        }
    }

    @Implements(value = Surface.class, shadowPicker = Producer.Picker.class)
    public static class Producer extends ShadowNativeSurface {
        private static final Map<Long, SurfaceTexture> TEXTURES = new ConcurrentHashMap<>();
        private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L << 40);
        @RealObject private Surface surface;

        public static final class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(ShadowSurface.class, Producer.class);
            }
        }

        @Implementation
        protected static long nativeCreateFromSurfaceTexture(SurfaceTexture surfaceTexture) {
            long handle = NEXT_HANDLE.incrementAndGet();
            TEXTURES.put(handle, surfaceTexture);
            return handle;
        }

        @Implementation
        protected static long nativeLockCanvas(long handle, Canvas canvas, Rect dirty) {
            if (!TEXTURES.containsKey(handle)) return ShadowNativeSurface.nativeLockCanvas(handle, canvas, dirty);
            // the frame's buffer: the GPU stand-in keeps no pixels (see the README), so one pixel
            canvas.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            return handle;
        }

        /** Posts the locked canvas as the texture's next frame (Robolectric's posts only into an ImageReader). */
        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            SurfaceTexture texture = TEXTURES.get(ReflectionHelpers.<Long>getField(surface, "mNativeObject"));
            if (texture == null) {
                super.unlockCanvasAndPost(canvas);
                return;
            }
            canvas.setBitmap(null);
            ReflectionHelpers.setField(surface, "mLockedObject", 0L);
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        }

        /** As a device's: drops the native surface (a later lockCanvas throws as released). */
        @Implementation
        protected void release() {
            long handle = ReflectionHelpers.<Long>getField(surface, "mNativeObject");
            if (!TEXTURES.containsKey(handle)) {
                super.release();
                return;
            }
            nativeRelease(handle);
            ReflectionHelpers.callInstanceMethod(surface, "setNativeObjectLocked", ReflectionHelpers.ClassParameter.from(long.class, 0L));
        }

        @Implementation
        protected static boolean nativeIsValid(long handle) {
            return TEXTURES.containsKey(handle) || ShadowNativeSurface.nativeIsValid(handle);
        }

        @Implementation
        protected static void nativeRelease(long handle) {
            if (TEXTURES.remove(handle) == null) ShadowNativeSurface.nativeRelease(handle);
        }
    }
}
