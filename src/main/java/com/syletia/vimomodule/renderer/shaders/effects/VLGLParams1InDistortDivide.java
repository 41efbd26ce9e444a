/*
 * Holds divide inputs as public fields with getters and setters, and the constructor stores the
 * input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimoutil.util.CGRect;

/**
 * Repeats cropRect of the input divideCount times per axis.
 */
public class VLGLParams1InDistortDivide extends VLGLParams1In {
    /**
     * divideCount is a float, so fractional counts can be stored; it defaults to 1.0.
     */
    public float divideCount = 1.0f;
    /**
     * setCropRect stores the CGRect reference it is given, not a copy.
     */
    public CGRect cropRect = new CGRect(0.0f, 0.0f, 1.0f, 1.0f);
    public float alpha = 1.0f;

    public VLGLParams1InDistortDivide(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getDivideCount() { return divideCount; }
    public void setDivideCount(float divideCount) { this.divideCount = divideCount; }
    public CGRect getCropRect() { return cropRect; }
    public void setCropRect(CGRect cropRect) { this.cropRect = cropRect; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
