/*
 * Draws a button made of an optional icon, a title and a focus marker, with two separate visual
 * states. Focus tints the title with ColorManager.Vimo_Color and shows the marker. Enabled makes
 * the icon and title white and opaque, while disabled makes them gray at 0.6 alpha. The initial
 * state comes from styled XML attributes when an AttributeSet is given, and from fixed defaults
 * otherwise.
 */
package com.selvatix.vimo.srt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class SrtFocusButton extends DRFrameLayout {

    protected TextView mTitleTv;
    protected ImageView mIconIv;
    protected FrameLayout mFocusView;
    /**
     * Mirrors the last setFocus value for isFocus; the views themselves are changed only inside
     * setFocus.
     */
    protected boolean mFocus = false;
    /**
     * Starts true, but no colour filter is applied to the icon until setEnable is first called.
     */
    protected boolean mEnable = true;


    public SrtFocusButton(@NonNull Context context) {
        super(context);
    }

    public SrtFocusButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SrtFocusButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SrtFocusButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
        // Attributes are read by index in styleable order: 0 focus, 1 icon, 2 title, 3 text size;
        // a missing focus reads false and a missing size reads 5.
        if ( attributeSet != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.SrtFocusButton);
            this.setFocus(typedArray.getBoolean(0, false));
            this.setImageDrawable(typedArray.getDrawable(1));
            this.setTitle(typedArray.getString(2));
            // Uses the TextView's default unit (scaled pixels), unlike setTextSize below, which
            // uses dip, so the same number can render at different sizes.
            this.mTitleTv.setTextSize( typedArray.getInteger(3, 5) );
            typedArray.recycle();

        } else {
            // Without XML the button starts unfocused, with its icon hidden and an empty title.
            this.setFocus(false);
            this.setImageDrawable(null);
            this.setTitle(null);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.srt_focus_button;
    }

    @Override
    protected void getUIReferences() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mFocusView = (FrameLayout) findViewById(R.id.focus_view);
    }

    @Override
    protected void addEvent() {

    }

    public void setFocus(boolean focus) {
        this.mFocus = focus;
        if ( focus ) {
            mTitleTv.setTextColor(ColorManager.Vimo_Color);
            mFocusView.setVisibility(VISIBLE);
        }
        else {
            mTitleTv.setTextColor(Color.WHITE);
            // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
            // when focus toggles.
            mFocusView.setVisibility(INVISIBLE);
        }
    }

    public boolean isFocus() {
        return mFocus;
    }


    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setImageDrawable(Drawable drawable) {
        mIconIv.setImageDrawable( drawable );
        if ( drawable == null ) {
            // GONE removes the icon from layout, so the title can take its space when no drawable
            // is set.
            mIconIv.setVisibility(GONE);
        }
        else {
            mIconIv.setVisibility(VISIBLE);
        }
    }

    public void setTextSize( int size) {
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Also sets the title colour, so it overrides setFocus: a focused button passed true here
     * shows white text until setFocus runs again.
     */
    public void setEnable(boolean enable) {
        this.mEnable = enable;
        if ( enable ) {
            // An int colour filter tints with SRC_ATOP, so a multicoloured icon shows as a solid
            // white or gray silhouette.
            mIconIv.setColorFilter(Color.WHITE);
            mIconIv.setAlpha(1.f);
            mTitleTv.setTextColor(Color.WHITE);
            mTitleTv.setAlpha(1.f);
        }
        else {
            mIconIv.setColorFilter(Color.GRAY);
            mIconIv.setAlpha(0.6f);

            mTitleTv.setTextColor(Color.GRAY);
            mTitleTv.setAlpha(0.6f);
        }
    }
}
