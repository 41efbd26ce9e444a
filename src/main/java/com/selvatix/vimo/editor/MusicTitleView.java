/*
 * Shows one title line whose text color marks focus: setTitle fills the TextView, and setFocus
 * switches its color between ColorManager.Focus_Color and opaque white. getUIReferences looks up
 * the TextView and gives it the app's default typeface from FontManager, so both setters depend on
 * that lookup having run.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

@SuppressWarnings("unused")
public class MusicTitleView extends DRFrameLayout {
    /**
     * Assigned only in getUIReferences.
     */
    protected TextView mTitleTv;
    public int index;

    public MusicTitleView(@NonNull Context context) {
        super(context);
    }

    public MusicTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MusicTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    protected int getLayoutResourceId() {
        return R.layout.music_title_view;
    }

    /**
     * Assigns mTitleTv; until this has run, setFocus and setTitle would dereference null.
     */
    protected void getUIReferences() {
        mTitleTv = (TextView)findViewById(R.id.title_tv);
        mTitleTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
    }

    protected void addEvent() {
    }

    public void setFocus(boolean focus) {
        // 0xFFFFFFFF is an ARGB int, opaque white, used as the unfocused text color.
        mTitleTv.setTextColor(focus ? ColorManager.Focus_Color : 0xFFFFFFFF);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
