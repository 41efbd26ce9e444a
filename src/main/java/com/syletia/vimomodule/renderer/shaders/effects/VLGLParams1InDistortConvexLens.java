/*
 * Holds lens inputs as public fields with getters and setters. The constructor stores the input
 * texture in the inherited inputTexture, and every setter stores its value without checking it.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;

/**
 * Convex lens at position with size, strength and curve; aspectRatio keeps the lens round.
 */
public class VLGLParams1InDistortConvexLens extends VLGLParams1In {
    /**
     * The object fields, position and aspectRatio, keep the reference passed to their setters, so
     * editing that CGPoint or CGSize afterwards changes these parameters too.
     */
    public CGPoint position = new CGPoint(0.5f, 0.5f);
    public float size = 0.0f;
    public float strength = 0.0f;
    public float curve = 0.0f;
    /**
     * Unlike the half-tone parameters, the aspect ratio here is a CGSize with two components, and
     * it defaults to (1.0, 1.0).
     */
    public CGSize aspectRatio = new CGSize(1.0f, 1.0f);
    public float alpha = 1.0f;

    public VLGLParams1InDistortConvexLens(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public CGPoint getPosition() { return position; }
    public void setPosition(CGPoint position) { this.position = position; }
    public float getSize() { return size; }
    public void setSize(float size) { this.size = size; }
    public float getStrength() { return strength; }
    public void setStrength(float strength) { this.strength = strength; }
    public float getCurve() { return curve; }
    public void setCurve(float curve) { this.curve = curve; }
    public CGSize getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(CGSize aspectRatio) { this.aspectRatio = aspectRatio; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
