package com.syletia.vimomodule.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.syletia.vimomodule.renderer.gl_context.EGLSession;
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper;
import com.syletia.vimoutil.util.CGSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEGL14WithConstants.class)
public class RendererEGLSessionTest {

    @Test
    public void makeCurrentWithoutSurfaceBindsTheGroundSurfaceAndNothingCurrentClearsIt() {
        EGLSession session = new EGLSession(EGL14.EGL_NO_CONTEXT, true, new SurfaceTexture(0));

        session.makeCurrent(EGL14.EGL_NO_SURFACE);
        EGLSurface bound = session.getCurrentEGLSurface();
        assertNotEquals(EGL14.EGL_NO_SURFACE, bound);

        session.makeNothingCurrent();
        assertEquals(EGL14.EGL_NO_SURFACE, session.getCurrentEGLSurface());
    }

    @Test
    public void aValidButZeroSizedSurfaceCannotBeDrawn() {
        EGLSession session = new EGLSession(EGL14.EGL_NO_CONTEXT, false, new SurfaceTexture(0));
        EGLSurface surface = session.createWindowSurface(new SurfaceTexture(1));

        assertFalse(new EGLSurfaceWrapper(surface, new CGSize(0, 720), 1.0f, true).getCanDraw());
        assertFalse(EGLSurfaceWrapper.Companion.getEGL_NO_SURFACE().getCanDraw());
    }
}
