package com.selvatix.vimo.utils.convert;

import com.flagstone.transform.datatype.Color;
import com.syletia.vimoutil.util.CGUtil;

/**
 * Converts between packed ARGB colour ints and their channels.
 */
public class ColorConverter {
    public static Color toColor(int argb) {
        return new Color((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    /** Opaque. */
    public static int toHexColor3(int red, int green, int blue) {
        return CGUtil.makeIntColor(255, red, green, blue);
    }

    public static int toHexColor4(int alpha, int red, int green, int blue) {
        return CGUtil.makeIntColor(alpha, red, green, blue);
    }

    /** The packed ARGB int of a colour (the inverse of toColor). */
    public static int toHexColor(Color color) {
        return toHexColor4(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }
}
