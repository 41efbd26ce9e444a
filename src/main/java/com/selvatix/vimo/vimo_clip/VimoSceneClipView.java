/*
 * Shows a scene clip on the timeline as a plain block without thumbnails, with height
 * Layer.LayerHeight and width from the duration. The width is scaled so that
 * SCENE_DEFAULT_DURATION maps to LayerHeight pixels, with a 50dp minimum. updateUI applies the
 * asset's background colour and, using mOldTime, redoes the label and size only when the duration
 * has changed since the last call.
 */
package com.selvatix.vimo.vimo_clip;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.editor.Layer;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.data.TimeConvert;

public class VimoSceneClipView extends VimoClipView {
    protected FrameLayout mContainer;
    protected TextView mTitleTv;
    protected TextView mTimeTv;

    protected FrameLayout mBgView;
    protected FrameLayout mFocusView;

    /**
     * Last duration applied by updateUI. Starting at -1 makes the first updateUI call always
     * resize and relabel, and setVimoClip does not update it.
     */
    protected long mOldTime = -1;

    ///////////////////////////////////////////////////////////////
    // Constructor

    public VimoSceneClipView(@NonNull Context context) {
        super(context);
    }

    public VimoSceneClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VimoSceneClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VimoSceneClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    public void setVimoClip(VimoClip vimoClip) {
        super.setVimoClip(vimoClip);

        // Unlike the media and photo views, the height is fixed at Layer.LayerHeight instead of
        // MATCH_PARENT.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ConvertTimeToPixel(vimoClip.mediaTimeRange.duration), Layer.LayerHeight);
        setLayoutParams(fl);

        mTimeTv.setText(TimeConvert.convertMinDuration(vimoClip.mediaTimeRange.duration));
    }

    @Override
    public int getViewWidth() {
        // This view has no thumbnail container, so its width is read from its own layout params,
        // falling back to getWidth() before any are set.
        return getLayoutParams() != null ? getLayoutParams().width: getWidth();
    }

    @Override
    public VimoClip getVimoClip() {
        return super.getVimoClip();
    }

    @Override
    public void clean() {
        super.clean();
    }

    protected int getLayoutResourceId() {
        return R.layout.vimo_scene_clip_view;
    }


    @Override
    protected void getUIReferences() {
        mContainer = findViewById(R.id.container);
        mTitleTv = findViewById(R.id.title_tv);
        mTimeTv = findViewById(R.id.time_tv);

        mBgView = findViewById(R.id.bg_view);
        mFocusView = findViewById(R.id.focus_view);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    public boolean updateUI() {
        super.updateUI();

        boolean ret = false;

        // The background colour is reapplied on every call, and a clip without an asset keeps its
        // current colour.
        if(mVimoClip.asset != null) {
            setBgColor(mVimoClip.asset.getBgColor());
        }

        if(mOldTime != mVimoClip.mediaTimeRange.duration) {
            mOldTime = mVimoClip.mediaTimeRange.duration;
            mTimeTv.setText(TimeConvert.convertMinDuration(mVimoClip.mediaTimeRange.duration));

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ConvertTimeToPixel(mVimoClip.mediaTimeRange.duration), Layer.LayerHeight);
            setLayoutParams(fl);
            // Asks the inner container to lay out again so that it follows the new width.
            mContainer.requestLayout();

            ret = true;
        }

        return ret;
    }

    ///////////////////////////////////////////////////////////////
    // Focus
    public void setFocus(boolean focus) {
        super.setFocus(focus);

        if(focus) {
            mFocusView.setBackgroundColor(ColorManager.Focus_Color);
            mFocusView.setAlpha(1);
        } else {
            mFocusView.setBackgroundColor(Color.BLACK);
            mFocusView.setAlpha(0.7f);
        }
    }

    ///////////////////////////////////////////////////////////////
    // Timeline UI

    public void setBgColor(int bgColor) {
        mBgView.setBackgroundColor(bgColor);
    }

    /**
     * A duration equal to SCENE_DEFAULT_DURATION gives exactly Layer.LayerHeight pixels and half
     * of it gives half, truncated. Any result under 50dp is raised to 50dp.
     */
    protected int ConvertTimeToPixel(long duration) {
        float pixelPerTime = (float) Layer.LayerHeight / VimoVisualAsset.SCENE_DEFAULT_DURATION;

        int ret = (int) (duration * pixelPerTime);

        return Math.max(ret, DpConverter.dpToPx(50));
    }
}
