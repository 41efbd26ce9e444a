package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout driven by a touch listener; performClick is overridden so the listener can report
 * clicks to accessibility services.
 */
public class PerformClickLinearLayout extends LinearLayout {
    public PerformClickLinearLayout(Context context) {
        super(context);
    }

    public PerformClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
