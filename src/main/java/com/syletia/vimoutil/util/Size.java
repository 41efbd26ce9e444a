package com.syletia.vimoutil.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A whole-pixel size. toString writes "{width, height}", the form parseSize reads back (parseSize
 * takes the first two numbers of any text, so "1280x720" reads too).
 */
public class Size {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The size written in text, or 0 x 0 when it holds fewer than two numbers. */
    public static Size parseSize(String text) {
        int[] values = parseTwo(text);
        return new Size(values[0], values[1]);
    }

    protected static int[] parseTwo(String text) {
        int[] values = new int[2];
        if (text == null) {
            return values;
        }
        Matcher m = NUMBER.matcher(text);
        for (int i = 0; i < 2; i++) {
            if (!m.find()) {
                return new int[2];
            }
            values[i] = (int) Math.round(Double.parseDouble(m.group()));
        }
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "{" + width + ", " + height + "}";
    }
}
