package com.syletia.vimomodule.renderer;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

import java.lang.reflect.Constructor;

/**
 * On a device EGL14's native class init sets EGL_NO_CONTEXT, EGL_NO_DISPLAY and EGL_NO_SURFACE to
 * handle-0 objects; Robolectric's android-all leaves that native init a no-op, so they stay null.
 * This shadow keeps Robolectric's fake EGL calls and sets the three constants as the platform does.
 */
@Implements(EGL14.class)
public class ShadowEGL14WithConstants extends ShadowEGL14 {
    @Implementation
    protected static void _nativeClassInit() {
        try {
            EGL14.EGL_NO_CONTEXT = handle0(EGLContext.class);
            EGL14.EGL_NO_DISPLAY = handle0(EGLDisplay.class);
            EGL14.EGL_NO_SURFACE = handle0(EGLSurface.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T handle0(Class<T> type) throws ReflectiveOperationException {
        Constructor<T> ctor = type.getDeclaredConstructor(long.class);
        ctor.setAccessible(true);
        return ctor.newInstance(0L);
    }
}
