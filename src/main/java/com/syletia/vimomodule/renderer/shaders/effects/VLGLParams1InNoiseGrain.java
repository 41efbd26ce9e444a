/*
 * Holds grain inputs as public fields with getters and setters. The constructor stores the input
 * texture in the inherited inputTexture, and alpha starts at 1.0.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Film grain at time (seconds).
 */
public class VLGLParams1InNoiseGrain extends VLGLParams1In {
    /**
     * Starts at 0.0 and is stored as given, with no wrapping.
     */
    public float time = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InNoiseGrain(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getTime() { return time; }
    public void setTime(float time) { this.time = time; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
