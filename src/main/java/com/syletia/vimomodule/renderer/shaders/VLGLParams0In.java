package com.syletia.vimomodule.renderer.shaders;

import android.opengl.Matrix;

/**
 * Params of a program with no input texture: vertices in GL coordinates and an MVP matrix.
 * The defaults draw the whole target as one triangle strip.
 */
public class VLGLParams0In extends VLGLParamsBase {
    public float[] mMVPMatrix = new float[16];
    public float[] mVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    public VLGLParams0In() {
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    public float[] getMMVPMatrix() {
        return mMVPMatrix;
    }

    public void setMMVPMatrix(float[] mvpMatrix) {
        mMVPMatrix = mvpMatrix;
    }

    public float[] getMVertices() {
        return mVertices;
    }

    public void setMVertices(float[] vertices) {
        mVertices = vertices;
    }
}
