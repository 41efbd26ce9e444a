package com.syletia.vimomodule.renderer.textures;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.syletia.vimoutil.util.CGSize;

/**
 * One GL texture object with its pixel size, its target (2D or external OES) and a free int tag
 * the renderers use to tell their temporary textures apart.
 */
public abstract class VMBaseTexture {
    protected int mTextureId = 0;
    protected CGSize mSize;
    protected boolean mIsTextureOES;
    protected int mTag = 0;

    protected VMBaseTexture(CGSize size, boolean isTextureOES) {
        mSize = size;
        mIsTextureOES = isTextureOES;
    }

    protected static int genTextureId() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        return ids[0];
    }

    public CGSize getSize() {
        return mSize;
    }

    public boolean isTextureOES() {
        return mIsTextureOES;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    /**
     * Texture coordinate transform for sampling this texture; plain textures need none.
     */
    public void getTransformMatrix(float[] mtx) {
        Matrix.setIdentityM(mtx, 0);
    }

    /**
     * Brings the GL texture up to date with its source (a decoder frame, a bitmap).
     */
    public void updateTexImage() {
    }

    public void release() {
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = 0;
    }
}
