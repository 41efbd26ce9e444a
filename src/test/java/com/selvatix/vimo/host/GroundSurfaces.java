package com.selvatix.vimo.host;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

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
}
