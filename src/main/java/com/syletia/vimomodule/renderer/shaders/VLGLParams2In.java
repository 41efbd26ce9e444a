/*
 * Extends the one-input params with a second texture. That texture gets its own ST matrix and
 * texture coordinates, so it can be sampled with a different mapping from the first input. The
 * constructor sets stMatrix1 to identity after the superclass has done the same for the first
 * input's matrix.
 */
package com.syletia.vimomodule.renderer.shaders;

import android.opengl.Matrix;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Adds the second input (texture1) with its own ST matrix and texture coordinates.
 */
public class VLGLParams2In extends VLGLParams1In {
    public VMBaseTexture secondTexture = null;
    public float[] stMatrix1 = new float[16];
    /**
     * Uses the same full-texture corner order as the first input's default coordinates.
     */
    public float[] texCoords1 = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    public VLGLParams2In() {
        super();
        Matrix.setIdentityM(stMatrix1, 0);
    }

    public VMBaseTexture getSecondTexture() {
        return secondTexture;
    }

    public void setSecondTexture(VMBaseTexture secondTexture) {
        this.secondTexture = secondTexture;
    }

    public float[] getStMatrix1() {
        return stMatrix1;
    }

    public void setStMatrix1(float[] stMatrix1) {
        this.stMatrix1 = stMatrix1;
    }

    public float[] getTexCoords1() {
        return texCoords1;
    }

    public void setTexCoords1(float[] texCoords1) {
        this.texCoords1 = texCoords1;
    }
}
