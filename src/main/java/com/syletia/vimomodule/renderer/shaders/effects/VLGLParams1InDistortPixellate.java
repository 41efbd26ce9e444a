/*
 * Holds pixellation inputs as public fields with getters and setters, and the constructor stores
 * the input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Pixellation with cells of pixelSize (texture units).
 */
public class VLGLParams1InDistortPixellate extends VLGLParams1In {
    /**
     * Starts at 0.0, and the setter stores any value unchanged, including zero or a negative
     * number.
     */
    public float pixelSize = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InDistortPixellate(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getPixelSize() { return pixelSize; }
    public void setPixelSize(float pixelSize) { this.pixelSize = pixelSize; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
