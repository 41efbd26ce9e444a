/*
 * Shows one cell of the theme grid: either a theme thumbnail or, in its place, a "no theme" panel,
 * with a focus overlay drawn on top. The two content areas and the overlay are switched only
 * through visibility, so the owner decides which cell is focused and which one is the empty entry.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class ThemeItemView extends DRFrameLayout {

    /**
     * Position of this cell in its grid, written by the owner when the cell is bound; nothing in
     * this class reads it.
     */
    public int index;
    protected FrameLayout mFocusView;
    protected LinearLayout mNoThemecontainer;
    protected FrameLayout mItemContainer;

    protected ImageView mThemeIv;

    public ThemeItemView(Context context) {
        super(context);
    }

    public ThemeItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ThemeItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public ThemeItemView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.theme_item_view;
    }

    @Override
    protected void getUIReferences() {
        // All four child views come from the theme_item_view layout, so that layout must contain
        // these ids with these view types or the casts fail.
        mThemeIv = (ImageView)findViewById(R.id.theme_iv);
        mFocusView = (FrameLayout)findViewById(R.id.focus_view);
        mItemContainer = (FrameLayout)findViewById(R.id.item_container);
        mNoThemecontainer = (LinearLayout)findViewById(R.id.no_theme_container);
    }

    @Override
    protected void addEvent() {

    }

    public void setImage(Bitmap image) {
        mThemeIv.setImageBitmap(image);
    }

    /**
     * Exactly one of the two areas is visible at a time; INVISIBLE rather than GONE keeps both
     * occupying their space, so the cell keeps its size.
     */
    public void showNoTheme(boolean show) {
        mItemContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mNoThemecontainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only the overlay changes, so the thumbnail or the "no theme" panel stays as it is
     * underneath.
     */
    public void setFocus(boolean isFocus) {
        mFocusView.setVisibility(isFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
