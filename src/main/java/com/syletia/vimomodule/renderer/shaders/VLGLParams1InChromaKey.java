/*
 * Holds the key colour, the per-channel thresholds and the alpha that VLGLProgram1InChromaKey
 * uploads as keyHSV, thresholdHSV and alpha. Both arrays need at least three entries, because that
 * program reads indices 0 to 2.
 */
package com.syletia.vimomodule.renderer.shaders;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Chroma key: pixels near the key colour (HSV) within the HSV thresholds become transparent.
 */
public class VLGLParams1InChromaKey extends VLGLParams1In {
    public float[] hsv = new float[]{0.0f, 0.0f, 0.0f};
    public float[] hsvThreshold = new float[]{0.0f, 0.0f, 0.0f};
    public float alpha = 1.0f;

    public VLGLParams1InChromaKey() {
        super();
    }

    /**
     * Keeps the given arrays themselves, not copies.
     */
    public VLGLParams1InChromaKey(VMBaseTexture inTex, float[] hsv, float[] hsvThreshold, float alpha) {
        super();
        this.inputTexture = inTex;
        this.hsv = hsv;
        this.hsvThreshold = hsvThreshold;
        this.alpha = alpha;
    }

    public float[] getHsv() { return hsv; }
    public void setHsv(float[] hsv) { this.hsv = hsv; }
    public float[] getHsvThreshold() { return hsvThreshold; }
    public void setHsvThreshold(float[] hsvThreshold) { this.hsvThreshold = hsvThreshold; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
