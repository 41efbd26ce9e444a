package com.selvatix.vimo.utils.convert;

/**
 * The older app name of com.syletia.vimoutil.util.DpConverter.
 */
public class DpConverter {
    public static int dpToPx(int dp) {
        return com.syletia.vimoutil.util.DpConverter.dpToPx(dp);
    }
}
