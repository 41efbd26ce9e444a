/*
 * Adds one ratio to the one-input params. With the default constructor the ratio is 1 and no input
 * texture is set.
 */
package com.syletia.vimomodule.renderer.shaders;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * A colour filter applied by applyRatio (0: none, 1: full).
 */
public class VLGLParams1InFilter extends VLGLParams1In {
    public float applyRatio = 1.0f;

    public VLGLParams1InFilter() {
        super();
    }

    /**
     * For example, 0.5 asks for a half-strength filter.
     */
    public VLGLParams1InFilter(VMBaseTexture inTex, float applyRatio) {
        super();
        this.inputTexture = inTex;
        this.applyRatio = applyRatio;
    }

    public float getApplyRatio() { return applyRatio; }
    public void setApplyRatio(float applyRatio) { this.applyRatio = applyRatio; }
}
