package com.selvatix.vimo.utils.data;

/**
 * The older media-layer name of com.syletia.vimoutil.util.Size.
 */
public class DRSize extends com.syletia.vimoutil.util.Size {
    public DRSize(int width, int height) {
        super(width, height);
    }
}
