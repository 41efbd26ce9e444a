package com.syletia.vimomodule.renderer.render_units;

import com.syletia.vimomodule.utils.ColorInfo;

/**
 * How a render unit treats its target before drawing: whether it is cleared first, and to which
 * colour (transparent unless given), and whether the input is alpha-premultiplied.
 */
public class VMRenderOption {
    public boolean mClear;
    public ColorInfo mClearColor2;
    public boolean mAlphaPremultiplied = false;

    public VMRenderOption() {
        this(false);
    }

    public VMRenderOption(boolean clear) {
        this(clear, ColorInfo.TRANSPARENT());
    }

    public VMRenderOption(boolean clear, ColorInfo clearColor) {
        mClear = clear;
        mClearColor2 = clearColor;
    }

    public boolean isMClear() {
        return mClear;
    }

    public void setMClear(boolean clear) {
        mClear = clear;
    }

    public ColorInfo getMClearColor2() {
        return mClearColor2;
    }

    public void setMClearColor2(ColorInfo clearColor) {
        mClearColor2 = clearColor;
    }
}
