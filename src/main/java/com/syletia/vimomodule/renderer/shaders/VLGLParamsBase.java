package com.syletia.vimomodule.renderer.shaders;

import android.opengl.GLES20;

/**
 * Inputs of one draw with a VLGLProgramBase: whether the output is GL-blended over the target,
 * the wrap mode of the input textures, and the primitive the vertices form (glCoordType, a GL draw
 * mode such as GL_TRIANGLE_STRIP or GL_TRIANGLE_FAN).
 */
public class VLGLParamsBase {
    private boolean useGLBlendOnOutput = false;
    public int texWrapMode = GLES20.GL_CLAMP_TO_EDGE;
    private int glCoordType = GLES20.GL_TRIANGLE_STRIP;

    public boolean getUseGLBlendOnOutput() {
        return useGLBlendOnOutput;
    }

    public void setUseGLBlendOnOutput(boolean useGLBlendOnOutput) {
        this.useGLBlendOnOutput = useGLBlendOnOutput;
    }

    public int getGlCoordType() {
        return glCoordType;
    }

    public void setGlCoordType(int glCoordType) {
        this.glCoordType = glCoordType;
    }
}
