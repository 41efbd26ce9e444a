/*
 * Receives a scroll view's gesture-start, per-position-change and settled-scroll notifications.
 */
package com.selvatix.vimo.utils.ui;

import android.view.View;

public interface VimoScrollViewListener {
	void vimoScrollViewWillScroll(View scroll);
	void vimoScrollViewDidScroll(View scroll);
	void	vimoScrollViewScrolling(View scroll, int l, int t, int oldl, int oldt);
}
