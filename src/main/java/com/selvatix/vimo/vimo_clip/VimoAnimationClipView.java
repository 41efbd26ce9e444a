/*
 * Timeline cell for an animation clip: setVimoClip sizes the view to a fixed width and the layer
 * height, then updateUI picks the icon from the clip's effect flag, and setFocus tints an overlay
 * view. updateUI and setFocus use child views that getUIReferences looks up from the layout named
 * by getLayoutResourceId, so that lookup must have run before either is called. The reported width
 * is a constant rather than a measurement, so timeline width sums work before layout.
 */
package com.selvatix.vimo.vimo_clip;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.editor.Layer;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.RoundFrameLayout;

public class VimoAnimationClipView extends VimoClipView {

    protected ImageView mIconIv;
    protected RoundFrameLayout mRoundContainer;
    protected FrameLayout mFocusView;

    public VimoAnimationClipView(@NonNull Context context) {
        super(context);
    }

    public VimoAnimationClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VimoAnimationClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VimoAnimationClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet)
    {
        super.init(context, attributeSet);
    }

    @Override
    public void setVimoClip(VimoClip vimoClip)
    {
        super.setVimoClip(vimoClip);
        // Width is always ANIMATION_CLIP_WIDTH (30 dp in pixels), whatever the clip's duration.
        // updateUI runs next so the icon matches the new clip at once.
        this.setLayoutParams(new FrameLayout.LayoutParams(VimoClip.ANIMATION_CLIP_WIDTH, Layer.LayerHeight));
        updateUI();
    }

    /**
     * Returns the constant instead of the base getWidth(), so VimoClipViewManager's width sums and
     * hit tests count this cell as 30 dp even before it is measured, when getWidth() would still
     * be 0.
     */
    public int getViewWidth()
    {
        return VimoClip.ANIMATION_CLIP_WIDTH;
    }

    public VimoClip getVimoClip()
    {
        return super.getVimoClip();
    }

    @Override
    public void clean()
    {
        super.clean();
    }

    @Override
    protected int getLayoutResourceId(){
        return R.layout.vimo_animation_clip_view;
    }

    @Override
    protected void getUIReferences(){
        mIconIv = (ImageView)findViewById(R.id.ani_iv);
        mFocusView = (FrameLayout) findViewById(R.id.focus_view);
        mRoundContainer = (RoundFrameLayout) findViewById(R.id.container);
        // Corner radius is 3 dp converted to pixels.
        mRoundContainer.round = DpConverter.dpToPx(3);
    }

    @Override
    protected void addEvent() {
    }

    public boolean updateUI()
    {
        super.updateUI();

        // A clip with effect on shows the fade icon. A clip with effect off and a missing clip
        // both show the fade-delete icon.
        if(mVimoClip != null)
        {
            if(mVimoClip.effect)
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_fade_timeline));
            else
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_fadedelete_timeline));
        }else
        {
            mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_fadedelete_timeline));
        }

        // Always reports true, unlike the base class, which returns false.
        return true;
    }


    @Override
    public void setFocus(boolean focus)
    {
        super.setFocus(focus);
        // When focused, the overlay is opaque in the shared focus color. Otherwise it is black at
        // 70% alpha, which dims the cell.
        if(focus == true)
        {
            mFocusView.setBackgroundColor(ColorManager.Focus_Color);
            mFocusView.setAlpha(1.f);
        }else
        {
            mFocusView.setBackgroundColor(0xff000000);
            mFocusView.setAlpha(0.7f);
        }
    }

}
