/*
 * Composite button that shows an icon, an optional background image, an optional overlay mark and
 * a title, using child views the superclass layout supplies. It is set up either from XML
 * attributes or, in code, through the nested Builder, which creates the view with no attributes
 * and then pushes each stored value through the public setters. Dimming, focus tinting and
 * visibility changes act directly on the bound child views. When the size changes, the title is
 * refitted between half and all of a cached maximum size, and setTextSize clears that cache so the
 * next refit starts from the new size.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.selvatix.vimo.R;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.TextUtil;

public class VLImageTextButton2 extends VLFrameLayout {
    @BindView(R.id.iv_icon)         protected ImageView mIvIcon;
    @BindView(R.id.iv_bg)           protected ImageView mIvBg;
    @BindView(R.id.iv_mark_icon)    protected ImageView mIvMarkIcon;
    @BindView(R.id.tv_title)        protected TextView mTvTitle;

    /**
     * Value of the XML type attribute (styleable index 1), or 0 when the attribute is missing or
     * the view is built in code.
     */
    protected int mType;
    /**
     * Changed only by setFocus, which also applies the matching tint.
     */
    protected boolean mFocus = false;
    /**
     * Arbitrary object the caller attaches; the view only stores and returns it.
     */
    protected Object mUserInfo = null;
    /**
     * Upper bound for title refitting, in px; 0 means it has not been captured yet, so the next
     * onSizeChanged reads it from the title.
     */
    private float mMaxTextSize;

    public VLImageTextButton2(Context context) {
        super(context);

        customInit(context, null);
    }

    public VLImageTextButton2(Context context, AttributeSet attrs) {
        super(context, attrs);

        customInit(context, attrs);
    }

    public VLImageTextButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        customInit(context, attrs);
    }

    public VLImageTextButton2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        customInit(context, attrs);
    }

    /**
     * Touches the bound child views, so it needs the superclass constructor to have inflated the
     * layout and bound them first.
     */
    private void customInit(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.VLImageTextButton2);

            // styleable indices: 0 = image, 1 = type, 2 = title, 3 = text size
            mType = styledAttrs.getInt(1, 0);

            setImageDrawable(styledAttrs.getDrawable(0));
            setTitle(styledAttrs.getString(2));
            // The value is treated as sp (default 8); it goes straight to the TextView, so
            // mMaxTextSize stays 0 until the first size change captures it.
            mTvTitle.setTextSize(styledAttrs.getInteger(3, 8));

            styledAttrs.recycle();
        }
        else {
            // Without attributes the icon starts hidden and the title empty; Builder.build relies
            // on this starting state.
            setImageDrawable(null);
            setTitle(null);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dr_btn_image_text2;
    }

    public Object getUserInfo() {
        return mUserInfo;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    public boolean isFocus() {
        return mFocus;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Refits the title to the new size. getTextSize() is in px, so the search range runs from
        // half to the full requested size, e.g. 24px gives 12..24.
        if (mTvTitle.getText() != null) {
            mTvTitle.requestLayout();

            // The maximum is captured only once, so if a search changes the text size, later
            // refits still use the first size as the upper bound instead of shrinking step by
            // step.
            if (mMaxTextSize <= 0) {
                mMaxTextSize = mTvTitle.getTextSize();
            }
            TextUtil.binarySearchFontSize(mTvTitle, CGSize.CGSizeMake(w, h), 0, (int)(mMaxTextSize / 2), (int)(mMaxTextSize));
        }
    }

    public void setBgImageResource(int resID) {
        // A resID of 0 or less hides the background and leaves whatever image it held before.
        mIvBg.setVisibility((resID > 0) ? View.VISIBLE : View.GONE);
        if (resID > 0) {
            mIvBg.setImageResource(resID);
        }
    }

    public void setDimmed(boolean dim) {
        // Only the icon and title fade; the background and overlay images keep full alpha.
        float alpha = (dim ? VimoModuleConfig.Dim_Alpha : 1.0f);

        mIvIcon.setAlpha(alpha);
        mTvTitle.setAlpha(alpha);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A disabled button is dimmed and an enabled one restored, so a dim set by hand is undone
        // by the next setEnabled call.
        setDimmed(!enabled);
    }

    public void setFocus(boolean focus) {
        this.mFocus = focus;
        // The same ARGB colour tints the background, the icon and the title, one colour for
        // focused and another for unfocused, and it replaces any colour set earlier with
        // setTextColor.
        int color = (mFocus ? 0xFF26C0BB : 0xFFD0D0D0);

        mIvBg.setColorFilter(color);
        mIvIcon.setColorFilter(color);

        mTvTitle.setTextColor(color);
    }

    public void setImageAsset(String asset) {
        mIvIcon.setVisibility(View.VISIBLE);
        // Glide loads the image asynchronously, so the icon becomes visible before the image
        // arrives.
        Glide.with(getContext()).load(asset).into(mIvIcon);
    }

    public void setImageDrawable(Drawable drawable) {
        mIvIcon.setImageDrawable(drawable);
        mIvIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public void setImageResource(int resID) {
        // Same rule as the background: 0 or less hides the icon and keeps its old image.
        mIvIcon.setVisibility(resID > 0 ? View.VISIBLE : View.GONE);
        if (resID > 0) {
            mIvIcon.setImageResource(resID);
        }
    }

    public void setOverlayImageResID(int resID) {
        // Only changes the image; showOverlayImage controls whether the mark is visible.
        mIvMarkIcon.setImageResource(resID);
    }

    public void setTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setTextSize(float size) {
        mTvTitle.setTextSize(size);
        // Clears the cached maximum so the next onSizeChanged fits from this new size instead of
        // the old one.
        mMaxTextSize = 0;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setUserInfo(Object userInfo) {
        this.mUserInfo = userInfo;
    }

    public void showOverlayImage(boolean show) {
        mIvMarkIcon.setVisibility(show ? VISIBLE : GONE);
    }

    //========================================================================================
    // Builder
    //========================================================================================
    public static class Builder {
        private String title = "";
        private int textColor = Color.WHITE;
        private int textSize = 8;
        /**
         * -1 means unset; build then skips setImageResource and the icon stays hidden from the
         * constructor.
         */
        private int iconImageResID = -1;
        private int bgColor = Color.TRANSPARENT;
        private int bgImageResID = 0;
        private int overlayImageResID = 0;
        private int width = 0;
        private int height = 0;
        private OnClickListener onClickListener = null;
        private Object tag = null;

        public VLImageTextButton2 build(Context context) {
            VLImageTextButton2 btn = new VLImageTextButton2(context);
            // Width and height are used as raw layout values, so 0 by default;
            // ViewGroup.LayoutParams.MATCH_PARENT or WRAP_CONTENT can be passed through withSize.
            btn.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            btn.setTitle(title);
            btn.setTextColor(textColor);
            // Routed through the view's setTextSize so the fitting cache starts cleared.
            btn.setTextSize(textSize);

            // An explicit 0 still goes through and hides the icon, the same as the default -1.
            if (iconImageResID >= 0) {
                btn.setImageResource(iconImageResID);
            }

            btn.setBackgroundColor(bgColor);
            // The default 0 hides the background image view.
            btn.setBgImageResource(bgImageResID);
            // The overlay image is set but stays at its layout visibility until showOverlayImage
            // is called.
            btn.setOverlayImageResID(overlayImageResID);
            btn.setOnClickListener(onClickListener);
            btn.setTag(tag);

            return btn;
        }

        public Builder withBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder withBgResID(int bgResID) {
            this.bgImageResID = bgResID;
            return this;
        }

        public Builder withIconResID(int iconResID) {
            this.iconImageResID = iconResID;
            return this;
        }

        public Builder withOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder withOverlayResID(int overlayResID) {
            this.overlayImageResID = overlayResID;
            return this;
        }

        public Builder withSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder withTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder withTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder withTitle(String title) {
            // A null title is stored as an empty string.
            this.title = (title == null ? "" : title);
            return this;
        }
    }
}
