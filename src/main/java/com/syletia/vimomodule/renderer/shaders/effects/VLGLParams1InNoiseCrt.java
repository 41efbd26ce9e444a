/*
 * Holds the inputs of VLGLProgram1InNoiseCrt as public fields with getters and setters, and the
 * constructor stores the input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * CRT noise of line size at time (seconds).
 */
public class VLGLParams1InNoiseCrt extends VLGLParams1In {
    public float time = 0.0f;
    /**
     * At the 0.0 default that shader draws no scan lines, and only its noise remains.
     */
    public float size = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InNoiseCrt(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getTime() { return time; }
    public void setTime(float time) { this.time = time; }
    public float getSize() { return size; }
    public void setSize(float size) { this.size = size; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
