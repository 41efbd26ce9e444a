/*
 * Shows one pack name entry: a title, an optional status icon and a rounded background that marks
 * focus. setFocus toggles the background and switches the title between the focus color and white.
 * setIconType picks one of three drawables, or hides the icon for free packs.
 */
package com.selvatix.vimo.srt;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.RoundFrameLayout;

public class SrtPackNameItemView extends DRFrameLayout {
    /**
     * Icon types for setIconType; ICON_FREE hides the icon, and the other three each select their
     * own drawable.
     */
    public static final int ICON_FREE = 0;
    public static final int ICON_REVIEW = 1;
    public static final int ICON_LIKE = 2;
    public static final int ICON_LOCK = 3;

    protected TextView mTitleTv;
    protected ImageView mIconIv;
    protected RoundFrameLayout mFocusBg;
    protected boolean mFocus;
    public int index;
    protected int mIconType;

    public SrtPackNameItemView(@NonNull Context context) {
        super(context);
    }

    public SrtPackNameItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SrtPackNameItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SrtPackNameItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.srt_pack_name_item_view;
    }

    @Override
    protected void getUIReferences() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mFocusBg = (RoundFrameLayout) findViewById(R.id.focus_bg);

        // Rounds the focus background's corners by 3 dp, converted to pixels.
        mFocusBg.round = DpConverter.dpToPx(3);

        // The title uses the app's default typeface from the shared FontManager.
        mTitleTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
    }

    @Override
    protected void addEvent() {
    }

    public void setText(String text) {
        mTitleTv.setText(text);
    }

    public void setPackTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setPackTitle(int title) {
        mTitleTv.setText(title);
    }

    /**
     * Focus is stored for getFocus and shown by making the background visible or removing it from
     * the layout.
     */
    public void setFocus(boolean focus) {
        mFocus = focus;
        mFocusBg.setVisibility(focus ? View.VISIBLE : View.GONE);
        mTitleTv.setTextColor(focus ? ColorManager.Focus_Color : Color.WHITE);
    }

    /**
     * Overrides the title color until the next setFocus call resets it.
     */
    public void setVimoTextColor() {
        mTitleTv.setTextColor(ColorManager.Vimo_Color);
    }

    public boolean getFocus() {
        return mFocus;
    }

    /**
     * The icon is made visible first so a prior ICON_FREE state is undone; a type that matches no
     * case leaves the icon visible with its previous image.
     */
    public void setIconType(int type) {
        mIconType = type;

        mIconIv.setVisibility(View.VISIBLE);
        switch (mIconType) {
            case ICON_FREE:
                mIconIv.setImageBitmap(null);
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                mIconIv.setVisibility(View.INVISIBLE);
                break;
            case ICON_REVIEW:
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sticker_type3));
                break;
            case ICON_LIKE:
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sticker_type1));
                break;
            case ICON_LOCK:
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sticker_type2));
                break;
        }
    }
}
