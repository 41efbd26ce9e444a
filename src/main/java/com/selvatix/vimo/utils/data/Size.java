/*
 * Adds parseSize, which builds a Size from the first two values that the inherited parseTwo reads
 * from a text.
 */
package com.selvatix.vimo.utils.data;

/**
 * The older app name of com.syletia.vimoutil.util.Size.
 */
public class Size extends com.syletia.vimoutil.util.Size {
    public Size(int width, int height) {
        super(width, height);
    }

    public static Size parseSize(String text) {
        int[] values = parseTwo(text);
        return new Size(values[0], values[1]);
    }
}
