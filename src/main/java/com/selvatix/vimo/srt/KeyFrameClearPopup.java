/*
 * Shows a two-button confirmation popup whose cancel and OK texts forward taps to one
 * caller-supplied OnCallback, while swallowing every touch on its own area so nothing beneath
 * reacts. Views come from the keyframe_clear_popup layout in getUIReferences and are wired in
 * addEvent. Each click reads mCallback at the moment it happens, so setOnCallback may be called
 * before or after the listeners are attached.
 */
package com.selvatix.vimo.srt;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;

public class KeyFrameClearPopup extends DRFrameLayout {

    /**
     * Receives the popup's two outcomes; neither click hides or removes the popup here, so the
     * implementer decides what happens to it next.
     */
    public interface OnCallback {
        public void OnOkClick();
        public void OnCancelClick();
    }

    /**
     * Stays null until setOnCallback is called; clicks made while it is null do nothing.
     */
    protected OnCallback mCallback = null;

    protected DRTextView mCancelTv;
    protected DRTextView mOkTv;

    public KeyFrameClearPopup(@NonNull Context context) {
        super(context);
    }

    public KeyFrameClearPopup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyFrameClearPopup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyFrameClearPopup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.keyframe_clear_popup;
    }

    @Override
    protected void getUIReferences() {
        mCancelTv = (DRTextView) findViewById(R.id.cancel_tv);
        mOkTv = (DRTextView) findViewById(R.id.ok_tv);

    }

    @Override
    protected void addEvent() {
        // Dereferences the text views that only getUIReferences assigns, so that lookup must
        // already have run or this throws.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.OnCancelClick();
                }
            }
        });

        mOkTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.OnOkClick();
                }
            }
        });

        // Consume all touches so they don't reach the views behind the popup
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null makes both buttons do nothing while their
     * listeners stay attached.
     */
    public void setOnCallback(OnCallback callback) {
        this.mCallback = callback;
    }


}
