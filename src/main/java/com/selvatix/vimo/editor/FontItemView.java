/*
 * Shows one row of a font picker: either a section header with a title, or a font entry whose look
 * and tap behaviour depend on the state of its FontManager.FontInfo. Callers call setData to bind
 * a row, and setData ends by calling updateUI. updateUI chooses one of three containers: header,
 * item or progress. Taps on the item area and on the control button are handed to an OnCallback,
 * which decides what to do with the request. setProgress and setSelectFocus change the progress
 * display and the highlight colour without rebinding the row.
 */
package com.selvatix.vimo.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.manager.ColorManager;
import com.selvatix.vimo.manager.FontManager.FontManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class FontItemView extends DRFrameLayout {

    /**
     * Receives the row's user actions. Each method gets this view and its current FontInfo, so one
     * listener can serve many rows.
     */
    public interface OnCallback {
        void FontItemView_onRequestDownload(FontItemView view, FontManager.FontInfo info);
        void FontItemView_onSelectFont(FontItemView view, FontManager.FontInfo info);
        void FontItemView_onChangeBookmark(FontItemView view, FontManager.FontInfo info);
    }

    /**
     * While this is null, both click listeners return without doing anything.
     */
    protected OnCallback                                mCallback = null;
    protected FontManager.FontInfo                        mFontInfo;
    /**
     * When true, the row shows only the header container, and the font fields are not used for
     * display.
     */
    protected boolean                                    mHeader = false;

    protected FrameLayout                                mHeaderContainer;
    protected FrameLayout                                mItemContainer;
    protected FrameLayout                                mProgressContainer;

    protected TextView                                    mHeaderTitleTv;
    protected TextView                                    mItemTitleTv;
    protected ImageView                                    mFontIv;
    protected ImageButton                                mCtrIv;
    protected ProgressBar                                mProgressBar;
    protected TextView                                    mProgressTv;

    public FontItemView(@NonNull Context context) {
        super(context);
    }

    public FontItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FontItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.font_item_view;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected void getUIReferences() {
        mHeaderContainer = (FrameLayout) findViewById(R.id.header_container);
        mItemContainer = (FrameLayout) findViewById(R.id.item_container);
        mProgressContainer = (FrameLayout) findViewById(R.id.progress_container);
        
        mHeaderTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mItemTitleTv = (TextView) findViewById(R.id.item_title_tv);
        mFontIv = (ImageView) findViewById(R.id.font_iv);
        mCtrIv = (ImageButton) findViewById(R.id.ctr_iv);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressTv = (TextView) findViewById(R.id.progess_tv);
    }

    @Override
    protected void addEvent() {
        // Keeps a reference to the view, because inside the anonymous listeners "this" refers to
        // the listener.
        final FontItemView me = this;
        
        mCtrIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mCallback) {
                    return;
                }

                // An available font is checked before one that needs downloading. A font that is
                // downloading matches neither branch, so the tap is ignored.
                if (mFontInfo.isAvailable()) {
                    mCallback.FontItemView_onChangeBookmark(me, mFontInfo);
                } else if (mFontInfo.needDownload()) {
                    mCallback.FontItemView_onRequestDownload(me, mFontInfo);
                }
            }
        });

        // A tap on the item area selects an available font, or asks for a download when one is
        // needed.
        mItemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mCallback) {
                    return;
                }

                if (mFontInfo.isAvailable()) {
                    mCallback.FontItemView_onSelectFont(me, mFontInfo);
                } else if (mFontInfo.needDownload()) {
                    mCallback.FontItemView_onRequestDownload(me, mFontInfo);
                }
            }
        });
    }

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }

    /**
     * Binds the row. header_title is the header text for headers and the item title for font rows.
     * A resId greater than zero shows that drawable in place of the text title.
     */
    public void setData(boolean header, String header_title, FontManager.FontInfo info, int resId) {
        mHeader = header;
        mFontInfo = info;

        if (mHeader) {
            mHeaderTitleTv.setText(header_title);
        } else {
            // A drawable id of 0 or less means there is no preview image, so the title is drawn in
            // the font itself.
            if (resId > 0) {
                mFontIv.setVisibility(View.VISIBLE);
                mFontIv.setImageDrawable(mContext.getResources().getDrawable(resId));
                mItemTitleTv.setVisibility(View.GONE);
            } else {
                // A FontInfo with no fontName falls back to the app's default typeface.
                if (mFontInfo.fontName != null) {
                    mItemTitleTv.setTypeface(FontManager.shared().getTypeface(mFontInfo.fontName));
                } else {
                    mItemTitleTv.setTypeface(FontManager.shared().getAppDefaultTypeface());
                }
                mItemTitleTv.setVisibility(View.VISIBLE);
                mFontIv.setVisibility(View.GONE);
            }
            // The title text is set even when the drawable hides it.
            mItemTitleTv.setText(header_title);
        }

        // Visibility and the control icon depend on mHeader and mFontInfo, so the row is refreshed
        // after both are stored.
        updateUI();
    }

    /**
     * Tints both the title and the image, so the highlight works whichever of the two is visible.
     */
    public void setSelectFocus(boolean select) {
        if (select) {
            mItemTitleTv.setTextColor(ColorManager.Focus_Color);
            mFontIv.setColorFilter(ColorManager.Focus_Color);
        } else {
            mItemTitleTv.setTextColor(Color.WHITE);
            mFontIv.setColorFilter(Color.WHITE);
        }
    }

    /**
     * String.format is called without a Locale, which is what this lint check would otherwise
     * flag.
     */
    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // "%%" produces a literal percent sign, so a progress of 42 shows as "42%".
        mProgressTv.setText(String.format("%d%%", progress));
    }

    public void updateUI() {
        // Everything is hidden first, so a row reused with a different state never keeps a
        // container left over from an earlier state.
        mHeaderContainer.setVisibility(View.GONE);
        mItemContainer.setVisibility(View.GONE);
        mProgressContainer.setVisibility(View.GONE);

        if (mHeader) {
            mHeaderContainer.setVisibility(View.VISIBLE);
        } else {
            mItemContainer.setVisibility(View.VISIBLE);

            // With no FontInfo, the item container is shown but the control button is left as it
            // was.
            if (null == mFontInfo) {
                return;
            }

            mCtrIv.setVisibility(View.VISIBLE);

            // Available fonts show a bookmark icon, tinted with the focus colour when bookmarked
            // and opaque white otherwise. Fonts that need downloading show a download icon.
            if ( mFontInfo.isAvailable() ) {
                mCtrIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_keyboard_bookmark));
                mCtrIv.setColorFilter(mFontInfo.bookmark ? ColorManager.Focus_Color : 0xffffffff);
            } else if (mFontInfo.needDownload()) {
                mCtrIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_keyboard_down));
                mCtrIv.setColorFilter(0xffffffff);
            } else if (mFontInfo.isDownloading()) {
                mCtrIv.setVisibility(View.GONE);
                mProgressContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public FontManager.FontInfo getFontInfo() {
        return mFontInfo;
    }
}
