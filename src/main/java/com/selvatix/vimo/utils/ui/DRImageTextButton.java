/*
 * Builds its two children in code: a full-size icon and a white lock icon pinned to the top end,
 * hidden until showLockUI. One click listener is installed in the constructor; it forwards the
 * view's id and the current focus flag to the callback from setOnCallback. setFocus stores the
 * flag and mirrors it to the selected state, so a state-list drawable can show it.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Icon button of the older editor menus. It keeps a focus state (shown as selected), a user object
 * telling the buttons apart, and a lock mark; a tap is reported to its OnCallback.
 */
public class DRImageTextButton extends FrameLayout {
    public interface OnCallback {
        /**
         * actionID is the button's getId(), and flag is its focus state at the moment of the tap.
         */
        void OnClick(DRImageTextButton button, int actionID, boolean flag);
    }

    private final ImageView mIvIcon;
    private final ImageView mIvLock;
    private boolean mFocus = false;
    private Object mUserInfo = null;
    private OnCallback mCallback = null;

    public DRImageTextButton(Context context) {
        this(context, null);
    }

    public DRImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DRImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mIvIcon = new ImageView(context);
        addView(mIvIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the icon, so the lock draws on top of it.
        mIvLock = new ImageView(context);
        mIvLock.setImageResource(android.R.drawable.ic_lock_lock);
        mIvLock.setColorFilter(Color.WHITE);
        mIvLock.setVisibility(GONE);
        addView(mIvLock, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The listener reads mCallback and mFocus when the tap happens, so a callback or focus set
        // later still takes effect. With no callback, a tap does nothing.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnClick(DRImageTextButton.this, getId(), mFocus);
                }
            }
        });
    }

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }

    public void setFocus(boolean focus) {
        // mFocus is what the callback receives; setSelected only drives the drawn state.
        mFocus = focus;
        setSelected(focus);
    }

    public boolean isFocus() {
        return mFocus;
    }

    public void setImageDrawable(Drawable drawable) {
        mIvIcon.setImageDrawable(drawable);
    }

    /**
     * The object is only stored here and handed back by getUserInfo.
     */
    public void setUserInfo(Object userInfo) {
        mUserInfo = userInfo;
    }

    public Object getUserInfo() {
        return mUserInfo;
    }

    public void showLockUI() {
        mIvLock.setVisibility(VISIBLE);
    }

    public void hideLockUI() {
        mIvLock.setVisibility(GONE);
    }
}
