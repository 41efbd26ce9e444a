/*
 * Colour swatch button with its own focus flag, set through setFocus, which marks the view
 * selected and draws a white stroke frame over the normal button drawing. Clicks can be delivered
 * with the button itself as the argument.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Colour swatch button. While focused it is drawn with a white frame.
 */
public class UIFocusButton extends Button {
    public interface ButtonClickListener {
        void onClick(UIFocusButton view);
    }

    private boolean mFocus = false;
    private final Paint mFramePaint = new Paint();

    public UIFocusButton(Context context) {
        super(context);
        init();
    }

    public UIFocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIFocusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(4);
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
        // Also sets the selected state so selector drawables follow the flag, and invalidates so
        // that onDraw adds or drops the frame.
        setSelected(focus);
        invalidate();
    }

    public boolean isFocus() {
        return mFocus;
    }

    public void setButtonClickListener(final ButtonClickListener listener) {
        // Wraps the listener so that it receives this button typed as UIFocusButton. A null
        // listener removes any click listener.
        if (listener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(UIFocusButton.this);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocus) {
            // The stroke straddles the rectangle's edge, so insetting by half the 4 px width keeps
            // it inside. Edges at 2 and width - 2 paint pixels 0 to width.
            float inset = mFramePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mFramePaint);
        }
    }
}
