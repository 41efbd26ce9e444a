/*
 * Integer codes for text alignment on a 3x3 grid, numbered row by row and left to right: top 0–2,
 * center 3–5, bottom 6–8; -1 means none.
 */
package com.syletia.text;

public class TextDefine {
    public static final int TEXT_ALIGN_NONE = -1;

    public static final int TEXT_ALIGN_TOP_LEFT = 0;
    public static final int TEXT_ALIGN_TOP = 1;
    public static final int TEXT_ALIGN_TOP_RIGHT = 2;

    public static final int TEXT_ALIGN_CENTER_LEFT = 3;
    public static final int TEXT_ALIGN_CENTER = 4;
    public static final int TEXT_ALIGN_CENTER_RIGHT = 5;

    public static final int TEXT_ALIGN_BOTTOM_LEFT = 6;
    public static final int TEXT_ALIGN_BOTTOM = 7;
    public static final int TEXT_ALIGN_BOTTOM_RIGHT = 8;
}
