/*
 * A static overlay whose grid comes entirely from the grid_line_view layout inflated by the base
 * class; it looks up no child views and adds no listeners, so it stays the same after inflation.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class GridLineView extends DRFrameLayout {

    public GridLineView(@NonNull Context context) {
        super(context);
    }

    public GridLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridLineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.grid_line_view;
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void addEvent() {

    }
}
