package com.syletia.vimomodule.renderer.shaders;


/**
 * Gradient fill: points holds the start and end positions (x0, y0, x1, y1), locations and colors the stops; fragPoints are the per-vertex positions the gradient is measured in.
 */
public class VLGLParams0InGradient extends VLGLParams0In {
    public float[] points = new float[]{-1.0f, 0.0f, 1.0f, 0.0f};
    public float[] locations = new float[]{0.0f, 1.0f};
    public int[] colors = new int[]{0, 0};
    public float[] fragPoints = new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    public VLGLParams0InGradient(float[] points, float[] locations, int[] colors) {
        super();
        this.points = points;
        this.locations = locations;
        this.colors = colors;
    }

    public float[] getPoints() { return points; }
    public void setPoints(float[] points) { this.points = points; }
    public float[] getLocations() { return locations; }
    public void setLocations(float[] locations) { this.locations = locations; }
    public int[] getColors() { return colors; }
    public void setColors(int[] colors) { this.colors = colors; }
    public float[] getFragPoints() { return fragPoints; }
    public void setFragPoints(float[] fragPoints) { this.fragPoints = fragPoints; }
}
