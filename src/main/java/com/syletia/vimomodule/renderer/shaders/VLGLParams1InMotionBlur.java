/*
 * Extends the one-input params with a blur direction, a sample count and alpha. By default
 * velocity is zero on both axes and numPixels is 0, so a default instance carries no motion until
 * both are set.
 */
package com.syletia.vimomodule.renderer.shaders;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Motion blur along velocity (texture units), over numPixels samples.
 */
public class VLGLParams1InMotionBlur extends VLGLParams1In {
    public float[] velocity = new float[]{0.0f, 0.0f};
    public float numPixels = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InMotionBlur() {
        super();
    }

    /**
     * Keeps the passed velocity array itself, not a copy. numPixels is a float even though it
     * counts samples.
     */
    public VLGLParams1InMotionBlur(VMBaseTexture inTex, float[] velocity, float numPixels, float alpha) {
        super();
        this.inputTexture = inTex;
        this.velocity = velocity;
        this.numPixels = numPixels;
        this.alpha = alpha;
    }

    public float[] getVelocity() { return velocity; }
    public void setVelocity(float[] velocity) { this.velocity = velocity; }
    public float getNumPixels() { return numPixels; }
    public void setNumPixels(float numPixels) { this.numPixels = numPixels; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
