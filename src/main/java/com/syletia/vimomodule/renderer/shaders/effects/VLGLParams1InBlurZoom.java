/*
 * Holds zoom-blur inputs as public fields with matching getters and setters, and the constructor
 * stores the input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimoutil.util.CGPoint;

/**
 * Zoom blur toward position (texture units) by sigma.
 */
public class VLGLParams1InBlurZoom extends VLGLParams1In {
    /**
     * setPosition keeps the CGPoint it is given, not a copy, so later changes to that object show
     * up here; the default is (0.5, 0.5).
     */
    public CGPoint position = new CGPoint(0.5f, 0.5f);
    public float sigma = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InBlurZoom(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public CGPoint getPosition() { return position; }
    public void setPosition(CGPoint position) { this.position = position; }
    public float getSigma() { return sigma; }
    public void setSigma(float sigma) { this.sigma = sigma; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
