/*
 * Holds half-tone inputs as public fields with matching getters and setters, and the constructor
 * stores the input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Brush half-tone amount and smoothness; aspectRatio keeps the dots round.
 */
public class VLGLParams1InBrushHalfTone extends VLGLParams1In {
    /**
     * Setters store values as given, with no clamping. amount and smoothness start at 0.0, and
     * aspectRatio and alpha start at 1.0.
     */
    public float amount = 0.0f;
    public float smoothness = 0.0f;
    public float aspectRatio = 1.0f;
    public float alpha = 1.0f;

    public VLGLParams1InBrushHalfTone(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public float getSmoothness() { return smoothness; }
    public void setSmoothness(float smoothness) { this.smoothness = smoothness; }
    public float getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
