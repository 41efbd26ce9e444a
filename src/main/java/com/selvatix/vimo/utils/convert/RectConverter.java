package com.selvatix.vimo.utils.convert;

import android.graphics.Rect;

import com.selvatix.vimo.utils.data.Size;

/**
 * Places content of a given size in a rect, keeping its aspect ratio and centering it: aspectFit
 * shows all of it (1080x1080 and 1600x1200 give 1080x810 at (0,135)), aspectFill covers the rect
 * and overflows it.
 */
public class RectConverter {
    public static Rect aspectFit(Rect rect, Size size) {
        return place(rect, size, Math.min((float) rect.width() / size.width, (float) rect.height() / size.height));
    }

    public static Rect aspectFill(Rect rect, Size size) {
        return place(rect, size, Math.max((float) rect.width() / size.width, (float) rect.height() / size.height));
    }

    private static Rect place(Rect rect, Size size, float scale) {
        int width = Math.round(size.width * scale);
        int height = Math.round(size.height * scale);
        int left = rect.left + (rect.width() - width) / 2;
        int top = rect.top + (rect.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
