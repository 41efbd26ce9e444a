/*
 * Holds the inputs of VLGLProgram1InRGBShift as public fields with getters and setters, and the
 * constructor stores the input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimoutil.util.CGPoint;

/**
 * Offsets (texture units) of the red, green and blue channels.
 */
public class VLGLParams1InRGBShift extends VLGLParams1In {
    /**
     * The shader subtracts each offset from the texture coordinate. So a redOffset of (0.1, 0.0)
     * reads red from 0.1 lower in u, and the red image appears moved toward larger u. All three
     * offsets default to (0, 0), which leaves the picture unchanged.
     */
    public CGPoint redOffset = new CGPoint(0.0f, 0.0f);
    public CGPoint greenOffset = new CGPoint(0.0f, 0.0f);
    public CGPoint blueOffset = new CGPoint(0.0f, 0.0f);
    public float alpha = 1.0f;

    public VLGLParams1InRGBShift(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public CGPoint getRedOffset() { return redOffset; }
    public void setRedOffset(CGPoint redOffset) { this.redOffset = redOffset; }
    public CGPoint getGreenOffset() { return greenOffset; }
    public void setGreenOffset(CGPoint greenOffset) { this.greenOffset = greenOffset; }
    public CGPoint getBlueOffset() { return blueOffset; }
    public void setBlueOffset(CGPoint blueOffset) { this.blueOffset = blueOffset; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
