/*
 * Extends the one-input params with per-vertex feather values, a threshold and its own alpha. By
 * default every feather value is 1 and the threshold is 0.
 */
package com.syletia.vimomodule.renderer.shaders;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Alpha draw whose edges fade by the per-vertex feather coordinates below featherThreshold.
 */
public class VLGLParams1InAlphaFeather extends VLGLParams1In {
    /**
     * Holds one value for each vertex of the default four-vertex strip.
     */
    public float[] featherCoords = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    public float featherThreshold = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InAlphaFeather() {
        super();
    }

    /**
     * Sets only the input texture and alpha, so the feather values and threshold keep their
     * defaults.
     */
    public VLGLParams1InAlphaFeather(VMBaseTexture inTex, float alpha) {
        super();
        this.inputTexture = inTex;
        this.alpha = alpha;
    }

    public float[] getFeatherCoords() { return featherCoords; }
    public void setFeatherCoords(float[] featherCoords) { this.featherCoords = featherCoords; }
    public float getFeatherThreshold() { return featherThreshold; }
    public void setFeatherThreshold(float featherThreshold) { this.featherThreshold = featherThreshold; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
