/*
 * Holds the inputs of VLGLProgram1InDistortWave as public fields with getters and setters, and the
 * constructor stores the input texture in the inherited inputTexture.
 */
package com.syletia.vimomodule.renderer.shaders.effects;

import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;

/**
 * Wave distortion: interval between waves, strength, rotation of the wave direction (degrees) and the phase time (0..1).
 */
public class VLGLParams1InDistortWave extends VLGLParams1In {
    /**
     * At rotation 0 the shader's phase is u / interval + time, so the 0.2 default gives five waves
     * across 0..1. The 0.0 strength default displaces nothing.
     */
    public float interval = 0.2f;
    public float strength = 0.0f;
    public float rotation = 0.0f;
    /**
     * For sine, rect, triangle and circle the shader takes fract of the phase, so a time of 1.0
     * looks the same as 0.0. The noise type does not repeat this way.
     */
    public float time = 0.0f;
    public float alpha = 1.0f;

    public VLGLParams1InDistortWave(VMBaseTexture inTex) {
        super();
        this.inputTexture = inTex;
    }

    public float getInterval() { return interval; }
    public void setInterval(float interval) { this.interval = interval; }
    public float getStrength() { return strength; }
    public void setStrength(float strength) { this.strength = strength; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getTime() { return time; }
    public void setTime(float time) { this.time = time; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
