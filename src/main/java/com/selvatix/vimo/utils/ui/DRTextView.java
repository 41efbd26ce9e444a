/*
 * A TextView subclass that adds no behaviour; each constructor passes its arguments straight to
 * TextView.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the older screens.
 */
public class DRTextView extends TextView {
    public DRTextView(Context context) {
        super(context);
    }

    public DRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
