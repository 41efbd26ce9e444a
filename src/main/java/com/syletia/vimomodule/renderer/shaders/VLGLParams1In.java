package com.syletia.vimomodule.renderer.shaders;

import android.opengl.Matrix;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Params of a program with one input texture (texture0): besides the vertices and MVP matrix, the
 * texture coordinates, the ST matrix applied to them and whether the input is alpha-premultiplied.
 */
public class VLGLParams1In extends VLGLParams0In {
    public float[] mSTMatrix = new float[16];
    public float[] mTexCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    public VMBaseTexture inputTexture = null;
    private boolean alphaPremultiplied = false;

    public VLGLParams1In() {
        super();
        Matrix.setIdentityM(mSTMatrix, 0);
    }

    public VMBaseTexture getInputTexture() {
        return inputTexture;
    }

    public void setInputTexture(VMBaseTexture inputTexture) {
        this.inputTexture = inputTexture;
    }

    public float[] getMSTMatrix() {
        return mSTMatrix;
    }

    public void setMSTMatrix(float[] stMatrix) {
        mSTMatrix = stMatrix;
    }

    public float[] getMTexCoords() {
        return mTexCoords;
    }

    public void setMTexCoords(float[] texCoords) {
        mTexCoords = texCoords;
    }

    public boolean isAlphaPremultiplied() {
        return alphaPremultiplied;
    }

    public void setAlphaPremultiplied(boolean alphaPremultiplied) {
        this.alphaPremultiplied = alphaPremultiplied;
    }
}
