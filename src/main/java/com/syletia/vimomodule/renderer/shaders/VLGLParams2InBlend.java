package com.syletia.vimomodule.renderer.shaders;

import android.opengl.Matrix;

/**
 * Blend of the input over the base (texture1): stMatrix1Sub maps the output position into the
 * base texture, blendStrength weighs the blend result against the base.
 */
public class VLGLParams2InBlend extends VLGLParams2In {
    public float[] stMatrix1Sub = new float[16];
    public float blendStrength = 1.0f;

    public VLGLParams2InBlend() {
        super();
        Matrix.setIdentityM(stMatrix1Sub, 0);
    }

    public float[] getStMatrix1Sub() {
        return stMatrix1Sub;
    }

    public void setStMatrix1Sub(float[] stMatrix1Sub) {
        this.stMatrix1Sub = stMatrix1Sub;
    }

    public float getBlendStrength() {
        return blendStrength;
    }

    public void setBlendStrength(float blendStrength) {
        this.blendStrength = blendStrength;
    }
}
