/*
 * Shows the menu for an inserted subtitle and forwards each tap to an OnCallback: change text,
 * background colour, text colour, alignment, delete and confirm. These six actions only notify the
 * receiver; the view itself changes no data. The two fade toggles keep their own on/off state in
 * mFadeInEffect and mFadeOutEffect, recolour their icon and label through setFadeEffect, and
 * report the new value. Callers should call setFadeEffect with the subtitle's current fades before
 * the user taps, because both flags start as false. This menu has no lock, so every tap reaches
 * the callback whenever one is set.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;

public class SrtInsertSrtMenuView extends DRFrameLayout {
    public final static int MODE_FULL_MENU = 0;
    public final static int MODE_ONLY_EDIT = 1;

    public int mode = 0;

    protected LinearLayout mBgColorContainer;
    protected LinearLayout mColorContainer;
    protected LinearLayout mAlignContainer;
    protected LinearLayout mDeleteContainer;
    protected LinearLayout mChangeTextContainer;
    protected ImageButton mConfirmBtn;

    protected ImageView mFadeInIv;
    protected ImageView mFadeOutIv;

    protected LinearLayout mFadeInContainer;
    protected LinearLayout mFadeOutContainer;

    protected DRTextView mFadeInTv;
    protected DRTextView mFadeOutTv;

    /**
     * Local copies of the subtitle's fade state; each tap flips one of them, and setFadeEffect
     * overwrites both.
     */
    protected boolean mFadeInEffect;
    protected boolean mFadeOutEffect;

    protected OnCallback mCallback = null;

    public SrtInsertSrtMenuView(@NonNull Context context)
    {
        super(context);
    }

    public SrtInsertSrtMenuView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SrtInsertSrtMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SrtInsertSrtMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet)
    {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.srt_insert_srt_menu_view;
    }

    @Override
    protected void getUIReferences()
    {
        mBgColorContainer = (LinearLayout) findViewById(R.id.bg_color_container);
        mColorContainer = (LinearLayout) findViewById(R.id.color_container);
        mAlignContainer = (LinearLayout) findViewById(R.id.align_container);
        mDeleteContainer = (LinearLayout) findViewById(R.id.delete_container);
        mChangeTextContainer = (LinearLayout) findViewById(R.id.change_text_container);
        mConfirmBtn = (ImageButton) findViewById(R.id.confirm_btn);

        mFadeInContainer = (LinearLayout) findViewById(R.id.fade_in_container);
        mFadeOutContainer = (LinearLayout) findViewById(R.id.fade_out_container);

        mFadeInIv = (ImageView) findViewById(R.id.fade_in_iv);
        mFadeOutIv = (ImageView) findViewById(R.id.fade_out_iv);

        mFadeInTv = (DRTextView) findViewById(R.id.fade_in_tv);
        mFadeOutTv = (DRTextView) findViewById(R.id.fade_out_tv);
    }

    @Override
    protected void addEvent()
    {
        // Every action button only notifies the receiver, and does nothing when no callback is
        // set.
        mChangeTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.OnChangeTextClickFromSrtMenu();
                }
            }
        });

        mBgColorContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.OnBgColorClickFromSrtMenu();
                }
            }
        });

        mColorContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.OnTextColorClickFromSrtMenu();
                }
            }
        });

        mAlignContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.OnAlignClickFromSrtMenu();
                }
            }
        });

        mDeleteContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.OnDeleteClickFromSrtMenu();
                }
            }
        });

        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.OnMenuConfirmClick();
                }
            }
        });

        // The flag is flipped first and then both flags go through setFadeEffect, so the other
        // toggle's colour is reapplied unchanged.
        mFadeInContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFadeInEffect = !mFadeInEffect;
                setFadeEffect(mFadeInEffect, mFadeOutEffect);

                if(mCallback != null) {
                    // Reports the value after the flip, e.g. a tap on an inactive toggle sends
                    // true.
                    mCallback.OnFadeInClick(mFadeInEffect);
                }
            }
        });

        mFadeOutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFadeOutEffect = !mFadeOutEffect;
                setFadeEffect(mFadeInEffect, mFadeOutEffect);

                if(mCallback != null) {
                    mCallback.OnFadeOutClick(mFadeOutEffect);
                }
            }
        });
    }

    /**
     * Stores both flags and colours each toggle, using the focus colour when the flag is on and
     * white when it is off; calling it from outside changes no data and fires no callback.
     */
    public void setFadeEffect(boolean fadeIn, boolean fadeOut)
    {
        mFadeInEffect = fadeIn;
        mFadeOutEffect = fadeOut;

        mFadeInIv.setColorFilter(fadeIn ? ColorManager.Focus_Color : Color.WHITE);
        mFadeOutIv.setColorFilter(fadeOut ? ColorManager.Focus_Color : Color.WHITE);

        mFadeInTv.setTextColor(fadeIn ? ColorManager.Focus_Color : Color.WHITE);
        mFadeOutTv.setTextColor(fadeOut ? ColorManager.Focus_Color : Color.WHITE);
    }

    /**
     * Fade toggles report the new flag state, and every other method is a plain notification with
     * no arguments.
     */
    public interface OnCallback
    {
        void OnAlignClickFromSrtMenu();
        void OnTextColorClickFromSrtMenu();
        void OnBgColorClickFromSrtMenu();
        void OnChangeTextClickFromSrtMenu();

        void OnFadeInClick(boolean effect);
        void OnFadeOutClick(boolean effect);

        void OnDeleteClickFromSrtMenu();
        void OnMenuConfirmClick();
    }

    /**
     * Passing null turns off all notifications, while the fade toggles still flip and recolour.
     */
    public void setOnCallback(OnCallback callback)
    {
        mCallback = callback;
    }
}
