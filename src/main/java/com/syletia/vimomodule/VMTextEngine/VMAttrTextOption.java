/*
 * Four flags, all true by default, that let a caller turn off background, outline, shadow and
 * font-scale handling for every span sharing this object. The copy constructor copies the four
 * flags into a new, independent object.
 */
package com.syletia.vimomodule.VMTextEngine;

public class VMAttrTextOption {
    public boolean mApplyBGColor = true;
    public boolean mApplyOutline = true;
    public boolean mApplyShadow = true;
    /**
     * When false, spans use the base size pixel_ratio * width and ignore the attribute's font
     * scale.
     */
    public boolean mApplyFontRatio = true;

    public VMAttrTextOption() {

    }

    public VMAttrTextOption(VMAttrTextOption option) {
        mApplyBGColor = option.mApplyBGColor;
        mApplyOutline = option.mApplyOutline;
        mApplyShadow = option.mApplyShadow;
        mApplyFontRatio = option.mApplyFontRatio;
    }

    public VMAttrTextOption(boolean applyBGColor, boolean applyOutline, boolean applyShadow, boolean applyFontRatio) {
        mApplyBGColor = applyBGColor;
        mApplyOutline = applyOutline;
        mApplyShadow = applyShadow;
        mApplyFontRatio = applyFontRatio;
    }
}
