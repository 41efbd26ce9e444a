/*
 * Extends the one-input params with the cell radius, a two-entry texel size and alpha. The radius
 * defaults to 1 and alpha to 1.
 */
package com.syletia.vimomodule.renderer.shaders;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Pixellation with cells of radius texels.
 */
public class VLGLParams1InPixellate extends VLGLParams1In {
    public float radius = 1.0f;
    /**
     * Two entries, e.g. {1/1920f, 1/1080f} for a 1920x1080 input. The zero default holds no texel
     * size until a caller passes one.
     */
    public float[] texelSize = new float[]{0.0f, 0.0f};
    public float alpha = 1.0f;

    public VLGLParams1InPixellate() {
        super();
    }

    /**
     * Keeps the passed texelSize array itself, not a copy.
     */
    public VLGLParams1InPixellate(VMBaseTexture inTex, float radius, float[] texelSize, float alpha) {
        super();
        this.inputTexture = inTex;
        this.radius = radius;
        this.texelSize = texelSize;
        this.alpha = alpha;
    }

    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float[] getTexelSize() { return texelSize; }
    public void setTexelSize(float[] texelSize) { this.texelSize = texelSize; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
