/*
 * Callbacks for the start, each position change and the end of a VimoHorizontalScrollView scroll.
 */
package com.selvatix.vimo.editor;

import android.view.View;

public interface VimoScrollViewListener {
    void vimoScrollViewWillScroll(View scrollView);
    void vimoScrollViewScrolling(View scrollView, int x, int y, int oldX, int oldY);
    void vimoScrollViewDidScroll(View scrollView);
}
