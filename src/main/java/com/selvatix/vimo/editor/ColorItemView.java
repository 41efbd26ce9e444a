/*
 * A color swatch cell. The base class inflates color_item_view, and getUIReferences finds the
 * swatch and the focus overlay. Callers then set the fill color and turn the focus overlay on or
 * off.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class ColorItemView extends DRFrameLayout {

    protected FrameLayout mColorView;
    protected FrameLayout mFocusView;

    /**
     * Public slot for the owner to tag the cell's position; nothing in this class reads it.
     */
    public int index;


    public ColorItemView(@NonNull Context context) {
        super(context);
    }

    public ColorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.color_item_view;
    }

    @Override
    protected void getUIReferences() {
        mColorView = (FrameLayout) findViewById(R.id.color_view);
        mFocusView = (FrameLayout) findViewById(R.id.focus_view);
    }

    @Override
    protected void addEvent() {

    }

    public void setColor(int color) {
        // The color is an ARGB int applied straight to the swatch view's background.
        mColorView.setBackgroundColor(color);
    }

    public void setFocus(boolean isFocus) {
        // INVISIBLE rather than GONE keeps the overlay's layout space, so the cell does not shift
        // when its focus changes.
        mFocusView.setVisibility(isFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
