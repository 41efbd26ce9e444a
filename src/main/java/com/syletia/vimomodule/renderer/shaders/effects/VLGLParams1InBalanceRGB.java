/*
 * Holds the inputs of VLGLProgram1InBalanceRGB. The constructor stores the input texture in the
 * inherited inputTexture, and each value is a public field with a getter and setter over it, so
 * both paths change the same number.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Per-channel gain of the colour balance effect.
 */
public class VLGLParams1InBalanceRGB extends VLGLParams1In {
    /**
     * With all three factors at their 0.0 default, the shader adds nothing, so colours pass
     * through apart from the clamp to the pixel's alpha.
     */
    public float redFactor = 0.0f;
    public float greenFactor = 0.0f;
    public float blueFactor = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InBalanceRGB(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getRedFactor() { return redFactor; }
    public void setRedFactor(float redFactor) { this.redFactor = redFactor; }
    public float getGreenFactor() { return greenFactor; }
    public void setGreenFactor(float greenFactor) { this.greenFactor = greenFactor; }
    public float getBlueFactor() { return blueFactor; }
    public void setBlueFactor(float blueFactor) { this.blueFactor = blueFactor; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
