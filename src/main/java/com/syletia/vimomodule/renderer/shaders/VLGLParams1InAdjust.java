/*
 * Holds a set of colour adjustment values and a texel size on top of the one-input params. Both
 * constructors go through the superclass first, so the identity MVP and ST matrices and the
 * full-target vertices and texture coordinates exist before any field here is used. Each field is
 * public and also has a getter and setter pair, so callers may use either form.
 */
package com.syletia.vimomodule.renderer.shaders;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimoutil.util.CGSize;

/**
 * Colour adjustment values of VLGLProgram1InAdjust (neutral by default) and the texel size the sharpening samples with.
 */
public class VLGLParams1InAdjust extends VLGLParams1In {
    public float alpha = 1.0f;
    public float apply = 1.0f;
    public float brightness = 0.0f;
    public float contrast = 1.0f;
    public float saturation = 1.0f;
    public float hueAdjust = 0.0f;
    public float shadows = 0.0f;
    public float highlight = 1.0f;
    public float vibrance = 0.0f;
    public float temperature = 0.0f;
    public float tint = 0.0f;
    public float sharpness = 0.0f;
    /**
     * Starts as an empty size, so it holds no real texel dimensions until a caller sets one.
     */
    public CGSize texelSize = new CGSize(0.0f, 0.0f);

    /**
     * Leaves inputTexture at the null the superclass gives it.
     */
    public VLGLParams1InAdjust() {
        super();
    }

    /**
     * Keeps the same adjustment defaults and only stores inTex as the input.
     */
    public VLGLParams1InAdjust(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getApply() { return apply; }
    public void setApply(float apply) { this.apply = apply; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public float getContrast() { return contrast; }
    public void setContrast(float contrast) { this.contrast = contrast; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float saturation) { this.saturation = saturation; }
    public float getHueAdjust() { return hueAdjust; }
    public void setHueAdjust(float hueAdjust) { this.hueAdjust = hueAdjust; }
    public float getShadows() { return shadows; }
    public void setShadows(float shadows) { this.shadows = shadows; }
    public float getHighlight() { return highlight; }
    public void setHighlight(float highlight) { this.highlight = highlight; }
    public float getVibrance() { return vibrance; }
    public void setVibrance(float vibrance) { this.vibrance = vibrance; }
    public float getTemperature() { return temperature; }
    public void setTemperature(float temperature) { this.temperature = temperature; }
    public float getTint() { return tint; }
    public void setTint(float tint) { this.tint = tint; }
    public float getSharpness() { return sharpness; }
    public void setSharpness(float sharpness) { this.sharpness = sharpness; }
    public CGSize getTexelSize() { return texelSize; }
    /**
     * setTexelSize keeps the given CGSize object itself, not a copy, so later changes to that
     * object show here.
     */
    public void setTexelSize(CGSize texelSize) { this.texelSize = texelSize; }
}
