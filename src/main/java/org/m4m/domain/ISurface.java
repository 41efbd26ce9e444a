/*
 * Declares a drawing surface that waits for and copies new images, updates and draws its texture,
 * switches context and swaps buffers, and carries its input size, viewport, projection matrix and
 * presentation time.
 */
package org.m4m.domain;

public interface ISurface {

    void awaitNewImage();

    void drawImage();

    void drawImage(long dealTime);

    void makeCurrent();

    void swapBuffers();

    ISurfaceWrapper getCleanObject();

    void release();

    public void awaitAndCopyNewImage();

    public void updateTexImage();

    public void setViewport();

    public void setProjectionMatrix(float[] matrix);

    public void setInputSize(int width, int height);

    public void setPresentationTime(long presentationTimeNs);

    public Resolution getInputSize();

}
