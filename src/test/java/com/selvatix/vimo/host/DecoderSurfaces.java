package com.selvatix.vimo.host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's path from a decoder into a surface. On a device a decoder configured with an output
 * Surface puts each output buffer released with render=true into that Surface, and the
 * SurfaceTexture behind it gets the frame (its frame-available listener runs). Robolectric's
 * MediaCodec drops it. Here such a release posts the frame to the SurfaceTexture that the Surface
 * was made on (native graphics: {@link GroundSurfaces.Producer} keeps them); the GPU stand-in
 * keeps no pixels, so the frame is its presentation time. It is an {@link EncoderSurfaces.Codec}
 * too (input surfaces of encoders). Register with
 * {@code @Config(shadows = {DecoderSurfaces.Codec.class, EncoderSurfaces.Egl.class, EncoderSurfaces.EglExt.class})}.
 */
public final class DecoderSurfaces {
    private DecoderSurfaces() {}

    /** The presentation time of the last frame a decoder put into a surface texture. */
    public static volatile long lastRenderedUs = -1L;

    @Implements(MediaCodec.class)
    public static class Codec extends EncoderSurfaces.Codec {
        private SurfaceTexture output;

        private void keep(Surface surface) {
            if (surface == null) return;
            Map<Long, SurfaceTexture> textures = ReflectionHelpers.getStaticField(GroundSurfaces.Producer.class, "TEXTURES");
            output = textures.get(ReflectionHelpers.<Long>getField(surface, "mNativeObject"));
        }

        @Implementation(minSdk = 27)
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
            super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
            keep(surface);
        }

        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            long presentationUs = ReflectionHelpers.<MediaCodec.BufferInfo[]>getField(this, "outputBufferInfos")[index].presentationTimeUs;
            super.releaseOutputBuffer(index, render);
            if (!render || output == null) return;
            lastRenderedUs = presentationUs;
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(output)));
        }
    }
}
