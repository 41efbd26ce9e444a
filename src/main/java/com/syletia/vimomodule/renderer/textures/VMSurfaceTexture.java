package com.syletia.vimomodule.renderer.textures;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.syletia.vimoutil.util.CGSize;

/**
 * An external (OES) texture fed through a SurfaceTexture: a decoder renders into its Surface, or a
 * play unit draws on it with lockCanvas; updateTexImage latches the latest frame.
 */
public class VMSurfaceTexture extends VMBaseTexture {
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public VMSurfaceTexture(CGSize size) {
        super(size, true);
        mTextureId = genTextureId();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize((int) size.width, (int) size.height);
        mSurface = new Surface(mSurfaceTexture);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void resize(CGSize size) {
        mSize = size;
        mSurfaceTexture.setDefaultBufferSize((int) size.width, (int) size.height);
    }

    /**
     * A Surface that a released decoder was connected to cannot take another producer, so each new
     * producer gets a fresh Surface over the same SurfaceTexture.
     */
    public Surface reSurface() {
        if (mSurface != null) mSurface.release();
        mSurface = new Surface(mSurfaceTexture);
        return mSurface;
    }

    public Canvas lockCanvas() {
        try {
            return mSurface.lockCanvas(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void unlockCanvasAndPost(Canvas canvas) {
        mSurface.unlockCanvasAndPost(canvas);
    }

    @Override
    public void getTransformMatrix(float[] mtx) {
        mSurfaceTexture.getTransformMatrix(mtx);
    }

    @Override
    public void updateTexImage() {
        mSurfaceTexture.updateTexImage();
    }

    /**
     * Drops the producer side only; the texture stays usable for a new one (see reSurface).
     */
    public void recycle() {
        if (mSurface != null) mSurface.release();
        mSurface = null;
    }

    @Override
    public void release() {
        if (mSurface != null) mSurface.release();
        mSurface = null;
        if (mSurfaceTexture != null) mSurfaceTexture.release();
        mSurfaceTexture = null;
        super.release();
    }
}
