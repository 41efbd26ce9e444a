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
    private static final long FRAME_TIMEOUT_MS = 2500;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private final Object mFrameLock = new Object();
    private boolean mFrameAvailable = false;

    public VMSurfaceTexture(CGSize size) {
        super(size, true);
        mTextureId = genTextureId();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize((int) size.width, (int) size.height);
        mSurface = new Surface(mSurfaceTexture);
        mSurfaceTexture.setOnFrameAvailableListener(st -> {
            synchronized (mFrameLock) {
                mFrameAvailable = true;
                mFrameLock.notifyAll();
            }
        });
    }

    /**
     * Blocks until a producer has put a frame into the texture since the last call; the frame is
     * latched later with updateTexImage on the GL thread. Throws when none comes within
     * FRAME_TIMEOUT_MS.
     */
    public void awaitNewFrame() {
        synchronized (mFrameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!mFrameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) throw new RuntimeException("VMSurfaceTexture: no frame within " + FRAME_TIMEOUT_MS + " ms");
                try {
                    mFrameLock.wait(left);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            mFrameAvailable = false;
        }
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
