package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout driven by a touch listener; performClick is overridden so the listener can report
 * clicks to accessibility services.
 */
public class PerformClickFrameLayout extends FrameLayout {
    public PerformClickFrameLayout(Context context) {
        super(context);
    }

    public PerformClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
