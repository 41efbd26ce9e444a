/*
 * Every constructor ends in init(context, attrs), so inflation and the two subclass hooks run
 * inside the superclass constructor. Subclass fields declared with an initializer are assigned
 * only after that returns. A value stored in such a field by getUIReferences or addEvent would be
 * overwritten.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Older base of the app's compound views. During construction, init inflates the layout of
 * getLayoutResourceId() into this view, then getUIReferences() looks up the children and
 * addEvent() hooks their handlers.
 */
public abstract class DRFrameLayout extends FrameLayout {
    protected Context mContext;

    public DRFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public DRFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DRFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DRFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Subclasses can override this to read attrs; delegating to init(context) keeps the inflate,
     * then find, then hook order.
     */
    protected void init(Context context, AttributeSet attrs) {
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        // When hasLayoutResource returns false, nothing is inflated, but getUIReferences and
        // addEvent still run.
        if (hasLayoutResource()) {
            LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        }
        // This must follow inflation so the children it looks up already exist.
        getUIReferences();
        addEvent();
    }

    protected boolean hasLayoutResource() {
        return true;
    }

    protected abstract int getLayoutResourceId();

    protected abstract void getUIReferences();

    protected abstract void addEvent();

    /**
     * An empty hook that subclasses may override.
     */
    public void destroy() { }
}
