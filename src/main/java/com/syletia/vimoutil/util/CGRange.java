package com.syletia.vimoutil.util;

/**
 * A one-dimensional range: start and length (end = start + length).
 */
public class CGRange {
    public float start;
    public float length;

    public CGRange() {
        this(0f, 0f);
    }

    public CGRange(float start, float length) {
        this.start = start;
        this.length = length;
    }

    public float getEnd() {
        return start + length;
    }
}
