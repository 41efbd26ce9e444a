/*
 * Shows a bar of five tap targets, four containers and a confirm button, and forwards each tap to
 * the matching method of a single Callback. The view keeps no state of its own: getUIReferences
 * binds the six views, and addEvent gives each one a listener that calls the corresponding
 * Callback method. The callback is read at tap time, so setOnCallback can set or replace it at any
 * point, and a tap with no callback set does nothing.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

@SuppressWarnings("unused")
public class PlayerEditView extends DRFrameLayout {
    protected LinearLayout mSquareContainer;
    protected LinearLayout mOrgContainer;
    protected LinearLayout m16Container;

    protected LinearLayout mColorContainer;
    protected ImageButton mConfirmBtn;

    /**
     * One method per tap target, none with arguments, so the receiver has to track any selection
     * itself.
     */
    public interface Callback {
        void OnSquareClick();
        void OnOrgClick();
        void OnWideClick();

        void OnBgColorClick();

        void OnConfirmClick();
    }

    protected Callback mCallback = null;

    public PlayerEditView(@NonNull Context context) {
        super(context);
    }

    public PlayerEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerEditView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerEditView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    protected int getLayoutResourceId() {
        return R.layout.player_edit_view;
    }

    protected void getUIReferences() {
        mSquareContainer = (LinearLayout)findViewById(R.id.square_container);
        mOrgContainer = (LinearLayout)findViewById(R.id.org_container);
        // m16Container is bound to w_container, and a tap on it is reported as OnWideClick.
        m16Container = (LinearLayout)findViewById(R.id.w_container);

        mColorContainer = (LinearLayout)findViewById(R.id.color_container);
        mConfirmBtn = (ImageButton) findViewById(R.id.confirm_btn);
    }

    protected void addEvent() {
        // Each listener reads mCallback when the tap happens rather than capturing it here, so a
        // later setOnCallback takes effect for all targets.
        mSquareContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnSquareClick();
                }
            }
        });

        mOrgContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnOrgClick();
                }
            }
        });

        m16Container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnWideClick();
                }
            }
        });

        mColorContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnBgColorClick();
                }
            }
        });

        // The confirm button follows the same null-checked pattern as the four containers.
        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnConfirmClick();
                }
            }
        });
    }

    /**
     * Passing null turns every tap into a no-op.
     */
    public void setOnCallback(Callback callback) {
        mCallback = callback;
    }
}
