package com.syletia.vimoutil.util;

/**
 * Text forms of geometry values, written as "{x, y}" like the property lists store them.
 */
public class NSString {
    public static String NSStringFromCGPoint(CGPoint point) {
        return "{" + point.x + ", " + point.y + "}";
    }

    public static String NSStringFromCGSize(CGSize size) {
        return "{" + size.width + ", " + size.height + "}";
    }
}
