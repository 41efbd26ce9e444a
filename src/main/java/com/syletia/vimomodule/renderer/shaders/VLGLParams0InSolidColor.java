/*
 * Carries one packed int colour on top of the full-target strip and identity MVP matrix that the
 * superclass constructor sets up.
 */
package com.syletia.vimomodule.renderer.shaders;


/**
 * Fills the vertices with one ARGB colour.
 */
public class VLGLParams0InSolidColor extends VLGLParams0In {
    public int solidColor = 0;

    public VLGLParams0InSolidColor(int solidColor) {
        super();
        this.solidColor = solidColor;
    }

    public int getSolidColor() { return solidColor; }
    public void setSolidColor(int solidColor) { this.solidColor = solidColor; }
}
