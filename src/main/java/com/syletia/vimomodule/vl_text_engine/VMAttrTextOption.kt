/*
 * Bundles four on/off switches for background color, outline, shadow and font ratio, all true by
 * default, so a no-argument instance enables every one. The companion holds string keys for the
 * same attributes plus text color.
 */
package com.syletia.vimomodule.vl_text_engine

class VMAttrTextOption {
    companion object {
        const val OPTION_BG_COLOR     : String = "bg_color"
        const val OPTION_TEXT_COLOR   : String = "text_color"
        const val OPTION_OUTLINE      : String = "outline"
        const val OPTION_SHADOW       : String = "shadow"
        const val OPTION_FONT_RATIO   : String = "font_ratio"
    }

    @JvmField var mApplyBGColor: Boolean = true
    @JvmField var mApplyOutline: Boolean = true
    @JvmField var mApplyShadow: Boolean = true
    @JvmField var mApplyFontRatio: Boolean = true

    constructor()

    /**
     * Copies each flag by value, so later changes to either object leave the other unchanged.
     */
    constructor(src: VMAttrTextOption) {
        this.mApplyBGColor  = src.mApplyBGColor
        this.mApplyOutline  = src.mApplyOutline
        this.mApplyShadow   = src.mApplyShadow
        this.mApplyFontRatio = src.mApplyFontRatio
    }

    /**
     * Sets all four flags explicitly, in the order background color, outline, shadow, font ratio.
     */
    constructor(applyBgColor: Boolean, applyOutline: Boolean, applyShadow: Boolean, applyFontRatio: Boolean) {
        this.mApplyBGColor  = applyBgColor
        this.mApplyOutline  = applyOutline
        this.mApplyShadow   = applyShadow
        this.mApplyFontRatio = applyFontRatio
    }
}
