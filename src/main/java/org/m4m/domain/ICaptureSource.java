/*
 * Declares a plugin output that captures frames into a surface of a given size, with a begin call
 * and a timestamped end call for each frame.
 */
package org.m4m.domain;

public interface ICaptureSource extends IPluginOutput {
    void setSurfaceSize(int width, int height);

    public void beginCaptureFrame();

    public void endCaptureFrame(long timestampNs);

    void addSetSurfaceListener(ISurfaceListener surfaceListener);

}
