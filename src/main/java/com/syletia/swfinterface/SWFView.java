package com.syletia.swfinterface;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The engine's view for an SWFController (a com.selvatix.swfinterface.SWFView: draws the
 * controller's placeholder frame).
 */
public class SWFView extends com.selvatix.swfinterface.SWFView {
    public SWFView(Context context) {
        super(context);
    }

    public SWFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SWFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
