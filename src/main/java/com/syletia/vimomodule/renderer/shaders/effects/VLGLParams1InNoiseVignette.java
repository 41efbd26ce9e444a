/*
 * Holds vignette inputs as public fields with getters and setters, and the constructor stores the
 * input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;

/**
 * Vignette around center, with its up and right axes, fall-off length and colour (r, g, b, a).
 */
public class VLGLParams1InNoiseVignette extends VLGLParams1In {
    public CGPoint center = new CGPoint(0.5f, 0.5f);
    /**
     * The defaults make up and right perpendicular and each 0.5 long, with up along y and right
     * along x, around the centre (0.5, 0.5).
     */
    public CGSize up = new CGSize(0.0f, 0.5f);
    public CGSize right = new CGSize(0.5f, 0.0f);
    public float fallOffLength = 0.0f;
    /**
     * Four floats, opaque black by default. setVigColor keeps the array it is given without
     * checking its length. The CGPoint and CGSize setters likewise keep the references passed, so
     * later edits to those objects change these parameters.
     */
    public float[] vigColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    public float alpha = 1.0f;

    public VLGLParams1InNoiseVignette(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public CGPoint getCenter() { return center; }
    public void setCenter(CGPoint center) { this.center = center; }
    public CGSize getUp() { return up; }
    public void setUp(CGSize up) { this.up = up; }
    public CGSize getRight() { return right; }
    public void setRight(CGSize right) { this.right = right; }
    public float getFallOffLength() { return fallOffLength; }
    public void setFallOffLength(float fallOffLength) { this.fallOffLength = fallOffLength; }
    public float[] getVigColor() { return vigColor; }
    public void setVigColor(float[] vigColor) { this.vigColor = vigColor; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
