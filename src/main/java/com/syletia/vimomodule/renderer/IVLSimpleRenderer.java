package com.syletia.vimomodule.renderer;

import android.graphics.Bitmap;
import android.view.Surface;

import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;

/**
 * Draws the frames a decoder puts into the input surface texture, one at a time, onto an output
 * surface (an encoder's input surface) or into a bitmap. Every call but getInputSurfaceTexture
 * runs on the thread that ran setup.
 */
public interface IVLSimpleRenderer {
    void setup(Surface outSurface);

    VMSurfaceTexture getInputSurfaceTexture();

    void drawTextureToSurface(VMBaseTexture texture, long presentationTimeUs);

    Bitmap drawTextureToBitmap(VMBaseTexture texture, long presentationTimeUs);

    void release();
}
