/*
 * On every dispatchDraw, builds a rounded-rectangle path from the current size and round, clips
 * the canvas to it, draws the children, and restores the canvas.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children are clipped to a rectangle with corners of radius round (px).
 */
public class RoundFrameLayout extends FrameLayout {
    /**
     * Read only at draw time, so a new value shows after the next invalidate; 0 gives square
     * corners.
     */
    public float round = 0;

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, round, round, Path.Direction.CW);

        // Restoring to the saved count keeps the clip from affecting anything drawn after the
        // children.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
