/*
 * Shows a two-entry menu, subtitle and sticker, and forwards taps on each entry's container to
 * OnCallback. The setEnable methods store a flag and recolor the entry's icon and label: white
 * when enabled, dark gray when disabled. The subtitle tap is forwarded only while its flag is
 * true.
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
import android.widget.LinearLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;

public class SrtMainMenuView extends DRFrameLayout {

    protected LinearLayout mSrtContainer;
    protected LinearLayout mStickerContainer;
    protected ImageView mSrtIv;
    protected DRTextView mSrtTv;
    protected ImageView mStickerIv;
    protected DRTextView mStickerTv;
    /**
     * Starts true, so the subtitle entry responds to taps before any setEnableSrtMenu call.
     */
    protected boolean mSrtEnable = true;
    protected boolean mSceneEnable = true;
    protected boolean mStickerEnable = true;
    protected OnCallback mCallback = null;


    public SrtMainMenuView(@NonNull Context context) {
        super(context);
    }

    public SrtMainMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SrtMainMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SrtMainMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.srt_main_menu_view;
    }

    @Override
    protected void getUIReferences() {
        mSrtContainer = (LinearLayout) findViewById(R.id.srt_container);
        mStickerContainer = (LinearLayout) findViewById(R.id.sticker_container);
        mSrtIv = (ImageView) findViewById(R.id.srt_iv);
        mSrtTv = (DRTextView) findViewById(R.id.srt_tv);
        mStickerIv = (ImageView) findViewById(R.id.sticker_iv);
        mStickerTv = (DRTextView) findViewById(R.id.sticker_tv);
    }

    @Override
    protected void addEvent() {
        // Taps are dropped while no callback is set or while the subtitle entry is disabled.
        mSrtContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null && mSrtEnable == true) {
                    mCallback.OnSrtMenuClick();
                }
            }
        });


        mStickerContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnStickerMenuClick();
                }
            }
        });
    }

    /**
     * Disabling grays the icon through a color filter and sets the label color, so the look and
     * the tap gate change together.
     */
    public void setEnableSrtMenu(boolean enable) {
        mSrtEnable = enable;
        if (enable) {
            mSrtTv.setTextColor(Color.WHITE);
            mSrtIv.setColorFilter(Color.WHITE);
        } else {
            mSrtTv.setTextColor(Color.rgb(91, 91, 91));
            mSrtIv.setColorFilter(Color.rgb(91, 91, 91));
        }
    }

    public void setEnableSceneMenu(boolean enable) {
        mSceneEnable = enable;
    }

    /**
     * Recolors the sticker entry the same way as setEnableSrtMenu: white when enabled, gray
     * rgb(91, 91, 91) otherwise.
     */
    public void setEnableStickerMenu(boolean enable) {
        mStickerEnable = enable;
        if (enable) {
            mStickerTv.setTextColor(Color.WHITE);
            mStickerIv.setColorFilter(Color.WHITE);
        } else {
            mStickerTv.setTextColor(Color.rgb(91, 91, 91));
            mStickerIv.setColorFilter(Color.rgb(91, 91, 91));
        }
    }

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }


    /**
     * Implemented by the host to react to the two menu entries; both methods are called from click
     * listeners, so they run on the UI thread.
     */
    public interface OnCallback {
        void OnSrtMenuClick();
        void OnStickerMenuClick();
    }
}
