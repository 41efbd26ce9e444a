/*
 * Mutable per-draw settings filled by RenderHelper: clip geometry, background color, alpha, a
 * filter code, and a slide offset or mask rect, each enabled by its flag. useFilter() reports
 * whether filterType is nonzero.
 */
package com.syletia.vimomodule.renderer;

import android.graphics.Matrix;

import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;

public class TextureDrawOption {
    public Matrix mRotation;
    public Matrix mFlip;
    public CGPoint mPosition;
    public CGSize orgSize;
    public CGSize imageSize;
    public ColorInfo bgColor2;
    public float alpha = 1.0f;
    public int filterType;
    public boolean adjustAnimation = false;
    public CGPoint animationOffset = CGPoint.CGPointZero();
    public boolean maskAnimation = false;
    public CGRect maskRect;

    public boolean useFilter() {
        return filterType != 0;
    }
}
