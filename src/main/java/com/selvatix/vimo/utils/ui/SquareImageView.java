/*
 * Image view that measures its height under the same constraint as its width.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view as tall as it is wide (album grid cells).
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice discards the parent's height spec, so with an exact 200 px
        // width both sides measure 200 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
