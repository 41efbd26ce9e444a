/*
 * Abstract base for timeline clip cells: it holds the bound clip and the focus flag. Subclasses
 * draw that state by overriding updateUI, setFocus and getViewWidth. clean drops the clip
 * reference, after which getVimoClip returns null.
 */
package com.selvatix.vimo.vimo_clip;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;

import com.selvatix.vimo.utils.ui.DRFrameLayout;

public abstract class VimoClipView extends DRFrameLayout {

    protected VimoClip mVimoClip = null;

    protected boolean mFocus = false;

    public VimoClipView(@NonNull Context context) {
        super(context);
    }

    public VimoClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VimoClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VimoClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet)
    {
        super.init(context, attributeSet);
    }

    public void setVimoClip(VimoClip vimoClip)
    {
        this.mVimoClip = vimoClip;
    }

    public VimoClip getVimoClip()
    {
        return mVimoClip;
    }

    public boolean updateUI()
    {
        return false;
    }

    /**
     * The measured width, which is 0 until the view has been laid out. Fixed-width subclasses
     * override this so width sums are usable earlier.
     */
    public int getViewWidth()
    {

        return getWidth();
    }


    public void clean()
    {
        mVimoClip = null;
    }


    /**
     * Only records the flag. Subclasses call this first and then change their own look.
     */
    public void setFocus(boolean focus)
    {
        mFocus = focus;
    }

}
