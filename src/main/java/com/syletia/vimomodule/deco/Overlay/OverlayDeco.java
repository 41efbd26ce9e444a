/*
 * Drives an on-screen overlay decoration whose placement, size, rotation, alpha and animation come
 * from an OverlayDecoData evaluated at the current time. The constructor builds an OverlayDecoView
 * and scales it up by the inverse of the deco scale, and update() sizes the view using that same
 * deco scale, so the two factors cancel. setDecoData must be called before setCurrentTime, update
 * or setEditing, since all of them read the data. setCurrentTime stores the time and calls
 * update(), which hides the view outside the data's time range and otherwise lays it out inside
 * its parent.
 */
package com.syletia.vimomodule.deco.Overlay;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.List;

public class OverlayDeco {
    /// Constants ======================================================================================================
    public static final float OVERLAY_DECO_DEF_SCALE = 0.7f;
    /**
     * Extra scale added on top of the view scale for the pop in showAnimation.
     */
    public static final float ADD_ANIMATION_SCALE = 0.2f;
    public static final float MAX_OVERLAY_SCALE = 3.0f;

    public static final int BORDER_OUT = DpConverter.dpToPx(15);
    public static final int BORDER_IN = DpConverter.dpToPx(10);
    /**
     * Padding added to each side of the content, so the view is 2*BORDER_TOTAL larger than its
     * content in each direction.
     */
    public static final int BORDER_TOTAL = BORDER_IN + BORDER_OUT;

    /// Variables ======================================================================================================
    public Context mContext;
    /**
     * Inner container that receives the animation alpha and scale, while the dim alpha, position
     * and rotation go on mView.
     */
    public FrameLayout mDecoView;
    public CMTime mCurrentTime;
    public boolean mEditing;
    public float mSensitivity;
    protected OverlayDecoData mDecoData;
    protected OverlayDecoView mView;
    protected List<Float> mPosYStack;
    protected boolean mDim;

    public OverlayDeco(Context context) {
        mContext = context;
        mSensitivity = 1;
        mCurrentTime = CMTime.kCMTimeZero();
        mPosYStack = new ArrayList<>();

        mView = new OverlayDecoView(mContext);
        mDecoView = mView.mContainerDeco;

        // 1/0.7, about 1.43, which counteracts the 0.7 factor that update() applies to the size.
        mView.setScaleX(getViewScale());
        mView.setScaleY(getViewScale());
    }

    public void addDecoTo(ViewGroup superView) {
        // Appends the view on top of the existing children.
        addDecoTo(superView, superView.getChildCount());
    }

    /**
     * The second argument is used as the child index within superView.
     */
    public void addDecoTo(ViewGroup superView, int stickerCount) {
        superView.addView(mView, stickerCount);
    }

    /**
     * Reads the alpha that update() just set from the transform, so a fade (type 1) multiplies it
     * rather than replacing it. A zoom (type 2) replaces the scale, and without one the scale
     * resets to 1.
     */
    public void applyAnimation() {
        float alpha = mDecoView.getAlpha();

        if (mDecoData.isStartAnimationType(1) || mDecoData.isEndAnimationType(1)) {
            alpha = alpha * mDecoData.animationValueWithType(1, mCurrentTime);
        }
        mDecoView.setAlpha(alpha);

        float scale = 1.0f;

        if (mDecoData.isStartAnimationType(2) || mDecoData.isEndAnimationType(2)) {
            scale = mDecoData.animationValueWithType(2, mCurrentTime);
        }
        mDecoView.setScaleX(scale);
        mDecoView.setScaleY(scale);
    }

    public View getBtnResizeDown() {
        return mView.mBtnResizeDown;
    }

    public View getBtnResizeLeft() {
        return mView.mBtnResizeLeft;
    }

    public View getBtnResizeRight() {
        return mView.mBtnResizeRight;
    }

    public View getBtnResizeUp() {
        return mView.mBtnResizeUp;
    }

    public OverlayDecoData getDecoData() {
        return mDecoData;
    }

    /**
     * Constant here; getViewScale and update both derive from it.
     */
    public float getDecoScale() {
        return OVERLAY_DECO_DEF_SCALE;
    }

    public View getDeleteView() {
        return mView.mBtnDelete;
    }

    public View getResizeAspectView() {
        return mView.mBtnResizeAspect;
    }

    public View getRotationView() {
        return mView.mBtnRotate;
    }

    /**
     * Returns null while detached. The parent's layout params take precedence over its measured
     * size, so their values are used even before layout has run.
     */
    protected CGSize getSuperViewSize() {
        View superView = (View) mView.getParent();
        if (superView == null) {
            return null;
        }

        ViewGroup.LayoutParams layoutParams = superView.getLayoutParams();
        if (layoutParams != null) {
            return CGSize.CGSizeMake(layoutParams.width, layoutParams.height);
        } else {
            return CGSize.CGSizeMake(superView.getWidth(), superView.getHeight());
        }
    }

    public FrameLayout getView() {
        return mView;
    }

    public float getViewScale() {
        return 1.0f / getDecoScale();
    }

    public void invalidate() {
        // stub
    }

    public boolean isEditable() {
        return mDecoData.isEditable();
    }

    public void onFinishGesture(boolean rotated, boolean scaled) {
        // stub
    }

    public void onMove() {
        // stub
    }

    public void onRotate() {
        // stub
    }

    public void onStartGesture() {
        // stub
    }

    public void onZoom() {
        // stub
    }

    public void play() {
        // stub
    }

    /**
     * Expects the view to be attached, since the parent is cast and used without a check.
     */
    public void removeFromSuperview() {
        ViewGroup superView = (ViewGroup) mView.getParent();
        superView.removeView(mView);
    }

    /**
     * Each call re-runs the full layout in update().
     */
    public void setCurrentTime(CMTime currrentTime) {
        mCurrentTime = currrentTime;

        update();
    }

    public void setDecoData(OverlayDecoData decoData) {
        mDecoData = decoData;
    }

    /**
     * Dims the outer view, independently of the content alpha that update() and applyAnimation()
     * set.
     */
    public void setDim(boolean enable) {
        mDim = enable;

        mView.setAlpha(mDim ? VimoModuleConfig.Dim_Alpha : 1.0f);
    }

    /**
     * Controls appear only for the capabilities the data allows.
     */
    public void setEditing(boolean editing) {
        mEditing = editing;

        if (mEditing) {
            mView.mViewBorder.setVisibility(View.VISIBLE);
            mView.mBtnDelete.setVisibility(View.VISIBLE);

            if (mDecoData.canRotate()) {
                mView.mBtnRotate.setVisibility(View.VISIBLE);
            }

            if (mDecoData.canResizeAspect()) {
                mView.mBtnResizeAspect.setVisibility(View.VISIBLE);
            }

            if (mDecoData.canResizeFree()) {
                mView.mBtnResizeUp.setVisibility(View.VISIBLE);
                mView.mBtnResizeDown.setVisibility(View.VISIBLE);
                mView.mBtnResizeLeft.setVisibility(View.VISIBLE);
                mView.mBtnResizeRight.setVisibility(View.VISIBLE);
            }

        } else {
            mView.mViewBorder.setVisibility(View.GONE);
            mView.mBtnDelete.setVisibility(View.GONE);
            mView.mBtnRotate.setVisibility(View.GONE);
            mView.mBtnResizeAspect.setVisibility(View.GONE);
            mView.mBtnResizeUp.setVisibility(View.GONE);
            mView.mBtnResizeDown.setVisibility(View.GONE);
            mView.mBtnResizeLeft.setVisibility(View.GONE);
            mView.mBtnResizeRight.setVisibility(View.GONE);

            // Listeners are cleared when editing ends, so whoever turns editing on again must set
            // them again.
            mView.mBtnDelete.setOnClickListener(null);

            mView.mBtnRotate.setOnTouchListener(null);
            mView.mBtnResizeAspect.setOnTouchListener(null);

            mView.mBtnResizeUp.setOnTouchListener(null);
            mView.mBtnResizeDown.setOnTouchListener(null);
            mView.mBtnResizeLeft.setOnTouchListener(null);
            mView.mBtnResizeRight.setOnTouchListener(null);
        }
    }

    /**
     * Pops to the view scale plus 0.2 over 200 ms, then the end listener scales back to the view
     * scale over another 200 ms.
     */
    public void showAnimation() {
        AnimationHelper.scaleAnimation(mView, getViewScale() + ADD_ANIMATION_SCALE, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationHelper.scaleAnimation(mView, getViewScale(), 200, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void stop() {
        // stub
    }

    public void update() {
        // An invalid time hides the deco without touching its layout.
        if (!mCurrentTime.isValid()) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }

        if (mDecoData.containsTime(mCurrentTime)) {
            mView.setVisibility(View.VISIBLE);

            CGSize superViewSize = getSuperViewSize();
            // The view stays visible but unplaced while it has no parent, and the next update
            // after attaching positions it.
            if (superViewSize == null) {
                return;
            }

            ActionFrameOverlay actionFrame = (ActionFrameOverlay) mDecoData.genActionFrame(mCurrentTime, mDecoData.getMultiActionFrame());

            // The width is a fraction of the parent width times the deco scale, and the height
            // follows the data's aspect ratio at this time. For a 1000 px parent and transform
            // width 0.5, the width is 1000*0.5*0.7 = 350 px, and an aspect ratio of 2 gives a
            // height of 175 px.
            float decoViewWidth = superViewSize.width * actionFrame.mTransform.mWidth * getDecoScale();
            float decoViewHeight = decoViewWidth / mDecoData.aspectRatio(mCurrentTime);

            int viewWidth = (int) decoViewWidth + 2 * BORDER_TOTAL;
            int viewHeight = (int) decoViewHeight + 2 * BORDER_TOTAL;

            // The transform position is the normalized centre, so half the view size is
            // subtracted: x 0.5 in a 1000 px parent with a 400 px view gives 500 - 200 = 300.
            float viewX = actionFrame.mTransform.mPosition.x * superViewSize.width - viewWidth / 2.0f;
            float viewY = actionFrame.mTransform.mPosition.y * superViewSize.height - viewHeight / 2.0f;

            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            if (layoutParams == null) {
                // Existing params are resized in place; only a view without params gets new
                // FrameLayout params.
                layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            } else {
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
            }
            mView.setLayoutParams(layoutParams);

            mView.setX(viewX);
            mView.setY(viewY);
            mView.setRotation(actionFrame.mTransform.mRotation);
            // Set before applyAnimation, which multiplies this alpha by the fade value.
            mDecoView.setAlpha(actionFrame.mTransform.mAlpha);

            applyAnimation();

            // The flip must come after applyAnimation, which overwrites scaleX; it negates
            // whatever scale the animation left.
            mDecoView.setScaleX(mDecoData.isYFlip() ? mDecoView.getScaleX() * -1.0f : mDecoView.getScaleX());
        } else {
            mView.setVisibility(View.INVISIBLE);
        }
    }
}
