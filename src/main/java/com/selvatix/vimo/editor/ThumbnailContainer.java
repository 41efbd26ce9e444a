/*
 * Hosts a horizontally scrolling timeline with a subtitle life-bar overlay and a key-frame delete
 * button, and turns life-bar gestures into scroll animations and calls to the owner's OnCallback.
 * Life-bar events arrive through the SrtLifeBarContainer callback installed in addEvent. They are
 * converted between pixel positions and times through timelineView, and are mostly answered by
 * animating mainScrollView's scrollX and forwarding to mCallback. When a programmatic scroll
 * starts, mChangeTimeline takes the caller's flag, and it is cleared again when that scroll's
 * animation ends or is cancelled. setTimeline must come before any goto or life-bar call, because
 * those read timelineView.timeline for its duration and conversions.
 */
package com.selvatix.vimo.editor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.R;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.srt.SrtLifeBar;
import com.selvatix.vimo.srt.SrtLifeBarContainer;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.timeline.TimelineView;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.RoundFrameLayout;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;

public class ThumbnailContainer extends DRFrameLayout
{
    public VimoHorizontalScrollView mainScrollView;
    protected FrameLayout borderView;
    public TimelineView timelineView;

    /**
     * Set from the changeTimeline argument of the goto methods and cleared by their animation
     * listeners on end or cancel; readable through isChangeTimeline and writable through
     * setChangeTimeline.
     */
    protected boolean mChangeTimeline = false;

    /**
     * Sized by setup to half the border's width, as is rightEdgeView.
     */
    protected FrameLayout leftEdgeView;
    protected FrameLayout rightEdgeView;
    public SrtLifeBarContainer mSrtLifeBarContainer;
    /**
     * Delete button for the focused key frame; its corner radius is set to 3 dp in pixels in
     * getUIReferences.
     */
    protected RoundFrameLayout mDeleteContainer;

    protected OnCallback mCallback = null;
    /**
     * Set while a fade-out of the delete button is running, so repeated hide calls during the fade
     * do nothing; cleared when the fade ends or is cancelled, on an immediate hide, and by
     * showDeleteViewWithAnimation.
     */
    protected boolean mDeleteBarHideStart = false;
    /**
     * Key frame picked in the life bar, or -1 when none; the delete button hands it to
     * OnDeleteKeyFrame and then resets it to -1.
     */
    protected long mFocusFrame = -1;

    public ThumbnailContainer(@NonNull Context context)
    {
        super(context);
    }

    public ThumbnailContainer(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ThumbnailContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ThumbnailContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs)
    {
        super.init(context, attrs);

        // Returning true marks every touch that reaches this view's own listener as handled, so
        // touches no child takes end here and do not pass on to the parent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.thumbnail_container;
    }

    @Override
    protected void getUIReferences()
    {
        mainScrollView = (VimoHorizontalScrollView)findViewById(R.id.thumb_main_scrollview);
        borderView = (FrameLayout)findViewById(R.id.border);
        timelineView = (TimelineView)findViewById(R.id.timeline);

        leftEdgeView = (FrameLayout)findViewById(R.id.left_edge);
        rightEdgeView= (FrameLayout)findViewById(R.id.right_edge);
        mSrtLifeBarContainer= (SrtLifeBarContainer)findViewById(R.id.srt_life_bar);

        mDeleteContainer = (RoundFrameLayout) findViewById(R.id.delete_container);
        // round is given in pixels, so 3 dp is converted for the screen density.
        mDeleteContainer.round = DpConverter.dpToPx(3);
    }

    /**
     * Must run after layout, because it reads borderView's width, and getWidth is 0 before layout.
     * Each edge gets half the border width, so a 40 px border gives two 20 px edges, and the
     * life-bar container is set up with the full width.
     */
    public void setup()
    {
        ViewGroup.LayoutParams layoutParams = leftEdgeView.getLayoutParams();
        layoutParams.width = borderView.getWidth() / 2;
        leftEdgeView.setLayoutParams(layoutParams);

        layoutParams = rightEdgeView.getLayoutParams();
        layoutParams.width = borderView.getWidth() / 2;
        rightEdgeView.setLayoutParams(layoutParams);

        mSrtLifeBarContainer.setup(borderView.getWidth());
    }

    @Override
    protected void addEvent()
    {
        mDeleteContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete is reported only when a key frame is focused and an owner is set, but
                // the button fades out and the focus is cleared in every case.
                if(mFocusFrame != -1 && mCallback != null)
                    mCallback.OnDeleteKeyFrame(mFocusFrame);

                hideDeleteViewWithAnimation(true, 300);
                mFocusFrame = -1;
            }
        });
        mSrtLifeBarContainer.setOnCallback(new SrtLifeBarContainer.OnCallback() {

            @Override
            public void OnKeyFrameClick(SrtLifeBar srtLifeBar, long frmae)
            {
                mFocusFrame = frmae;
                gotoTimewithChangeTimeline(Math.max(TimeConverter.FrameToTime(frmae), srtLifeBar.actor.actorData.getDuration().start), true, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        mChangeTimeline = false;
                        mainScrollView.setEnableScrolling(true);
                        mSrtLifeBarContainer.setFocusKeyFrame(mFocusFrame);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        mChangeTimeline = false;
                        mainScrollView.setEnableScrolling(true);
                        mSrtLifeBarContainer.setFocusKeyFrame(mFocusFrame);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
                if(mCallback != null)
                {
                    mCallback.OnShowKeyFrameDeleteUI();
                }
                // The delete button is shown at once while the scroll is still running.
                showDeleteViewWithAnimation(true, 300);
            }

            @Override
            public long getTimeFromLifeBarPosition(int position)
            {
                // Every conversion request also fades out the delete button, so any life-bar
                // interaction that needs a conversion dismisses it.
                hideDeleteViewWithAnimation(true, 300);
                return timelineView.convertPositionToTime(position);
            }

            @Override
            public int getPositionFromTime(long time)
            {
                hideDeleteViewWithAnimation(true, 300);
                return timelineView.convertTimeToPosition(time);
            }

            @Override
            public void changedLifeBarSize(SrtLifeBar lifeBar)
            {
                hideDeleteViewWithAnimation(true, 300);
                // Dims everything outside the bar. The left span is the bar's x, and the right
                // span is total width minus x minus the bar's width plus two BAR_SIZE. For
                // example, with a total of 1000, x 100 and a width of 300, the right span is 600
                // plus two BAR_SIZE. The float x is truncated to int.
                if(timelineView != null)
                    timelineView.updateDimView((int)lifeBar.getX(), (int)(timelineView.getTotalWidth() - lifeBar.getX() - lifeBar.getLayoutParams().width + SrtLifeBar.BAR_SIZE * 2));

                if(mCallback != null)
                    mCallback.OnChangedLifeBarSize(lifeBar);
            }

            @Override
            public void OnSceneIconClick(VimoClip vimoClip)
            {
                hideDeleteViewWithAnimation(true, 300);
                if(mCallback != null)
                    mCallback.OnSceneIconClick(vimoClip);
            }

            @Override
            public void OnIconClick(ActorData actorData)
            {
                hideDeleteViewWithAnimation(true, 300);

                // Scrolls to the actor's start through the default animateListener and marks the
                // scroll as a timeline change.
                gotoTimewithChangeTimeline(actorData.getDuration().start, true);

                if(mCallback != null)
                    mCallback.OnLifeIconClick(actorData);
            }

            @Override
            public void didLeftBarMoveEnd()
            {
                hideDeleteViewWithAnimation(true, 300);

                // Re-centres on the timeline's current time without marking a timeline change.
                // Scrolling, disabled in willLeftBatMove, is re-enabled and the owner is notified
                // only once this animation ends or is cancelled.
                gotoTimewithChangeTimeline(timelineView.timeline.getCurrentTime(), false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        mChangeTimeline = false;
                        mainScrollView.setEnableScrolling(true);

                        if(mCallback != null)
                            mCallback.didLeftBarMoveEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        mChangeTimeline = false;
                        mainScrollView.setEnableScrolling(true);

                        if(mCallback != null)
                            mCallback.didLeftBarMoveEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
            }

            @Override
            public void didRightBarMoveEnd()
            {
                hideDeleteViewWithAnimation(true, 300);
                // Same sequence as the left bar: re-enable scrolling and notify the owner only
                // after the scroll animation settles.
                gotoTimewithChangeTimeline(timelineView.timeline.getCurrentTime(), false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        mChangeTimeline = false;
                        mainScrollView.setEnableScrolling(true);

                        if(mCallback != null)
                            mCallback.didRightBarMoveEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        mChangeTimeline = false;
                        mainScrollView.setEnableScrolling(true);

                        if(mCallback != null)
                            mCallback.didRightBarMoveEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
            }

            @Override
            public void willLeftBatMove()
            {
                hideDeleteViewWithAnimation(true, 300);
                // User scrolling stays off while the bar is dragged, until the matching MoveEnd
                // animation turns it back on.
                mainScrollView.setEnableScrolling(false);
            }

            @Override
            public void willRightBarMove()
            {
                hideDeleteViewWithAnimation(true, 300);
                // Same as the left bar: scrolling is disabled for the drag and re-enabled by
                // didRightBarMoveEnd.
                mainScrollView.setEnableScrolling(false);
            }
        });
    }

    /**
     * Only the caller's listener is attached, so clearing mChangeTimeline and re-enabling
     * scrolling is left to that listener.
     */
    public void gotoTimewithChangeTimeline(long time, boolean changeTimeline, Animator.AnimatorListener callback)
    {
        mChangeTimeline = changeTimeline;

        // Clamp to the timeline bounds
        time = Math.max(0, time);
        // For example, -5 becomes 0, and a time past the timeline's duration becomes the duration.
        time = Math.min(timelineView.timeline.duration, time);

        int scrollPosition = timelineView.convertTimeToPosition(time);

        // ObjectAnimator drives the scroll view's setScrollX from the current offset to the target
        // over 300 ms.
        ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(mainScrollView, "scrollX", scrollPosition).setDuration(300);
        scrollAnimation.addListener(callback);
        scrollAnimation.start();
    }

    /**
     * Same clamping and 300 ms scroll, but with the shared animateListener, which blocks user
     * scrolling during the animation and clears mChangeTimeline afterwards.
     */
    public void gotoTimewithChangeTimeline(long time, boolean changeTimeline)
    {
        mChangeTimeline = changeTimeline;

        time = Math.max(0, time);
        time = Math.min(timelineView.timeline.duration, time);

        int scrollPosition = timelineView.convertTimeToPosition(time);

        ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(mainScrollView, "scrollX", scrollPosition).setDuration(300);
        scrollAnimation.addListener(animateListener);
        scrollAnimation.start();
    }

    /**
     * Takes a pixel position rather than a time, so nothing is clamped, and the duration is chosen
     * by the caller.
     */
    public void gotoPositionWithChnageTimeline(int position, boolean changeTimeline, long duration)
    {
        mChangeTimeline = changeTimeline;

        ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(mainScrollView, "scrollX", position).setDuration(duration);
        scrollAnimation.addListener(animateListener);
        scrollAnimation.start();
    }

    public void setAssetManager(VimoAssetManager vAssetManager, VimoClipViewManager vimoClipViewManager)
    {
        timelineView.setAssetManager(vAssetManager, vimoClipViewManager);
        mSrtLifeBarContainer.setAssetManager(vAssetManager);
    }

    /**
     * The same Timeline object is shared by both views, so updateDuration's in-place change is
     * seen by both.
     */
    public void setTimeline(Timeline timeline)
    {
        timelineView.timeline = timeline;
        mSrtLifeBarContainer.setTimeline(timeline);
    }

    public void setScrollViewListener(VimoScrollViewListener listener)
    {
        mainScrollView.listener = listener;
    }

    public boolean isChangeTimeline()
    {
        return mChangeTimeline;
    }

    public void setChangeTimeline(boolean changeTimeline)
    {
        mChangeTimeline = changeTimeline;
    }

    public void showLifeBarContainer()
    {
        mSrtLifeBarContainer.setVisibility(VISIBLE);
    }

    public void hideLifeBarContainer()
    {
        mSrtLifeBarContainer.setVisibility(GONE);
    }

    public void addSrtLifeData(ActorData actorData, DRMediaTimeRange range, Actor actor)
    {
        // Shows the container and places a bar for the actor, with pixel start and width taken
        // from its time range.
        showLifeBarContainer();

        mSrtLifeBarContainer.setVisibility(VISIBLE);

        int srcStart = timelineView.convertTimeToPosition(actorData.getDuration().start);
        // Width is the pixel position of the end time minus that of the start. If the start maps
        // to 120 and the end to 420, the width is 300, and the dim view covers 120 px on the left
        // and total minus 420 on the right.
        int width = timelineView.convertTimeToPosition(actorData.getDuration().start + actorData.getDuration().duration) - srcStart;

        mSrtLifeBarContainer.addSrtLifeBar(actor, actorData, srcStart, width, timelineView.getTotalWidth(), range);

        timelineView.showDimView();
        timelineView.updateDimView(srcStart, timelineView.getTotalWidth() - srcStart - width);
    }

    public int getTimelineScrollX()
    {
        return mainScrollView.getScrollX();
    }

    /**
     * Switches the overlay from a single actor's bar to the icon view, so the bar and the dim view
     * are hidden.
     */
    public void showLifeIcons()
    {
        mSrtLifeBarContainer.setVisibility(VISIBLE);
        mSrtLifeBarContainer.showLifeIconsAtTimlineView(timelineView);
        mSrtLifeBarContainer.hideLifeBar();
        timelineView.hideDimView();
    }

    public void hideLifeIcons()
    {
        mSrtLifeBarContainer.hideLifeIcons();
    }

    public void updateDuration(long duration)
    {
        // Mutates the shared timeline, which also changes the clamp bound used by the goto
        // methods.
        timelineView.timeline.duration = duration;
        mSrtLifeBarContainer.updateUI();
    }

    public void updateLifeBarActor(Actor actor)
    {
        mSrtLifeBarContainer.updateLifeBarActor(actor);
    }

    public void showDeleteViewWithAnimation(boolean animation, long duration)
    {
        if(mDeleteContainer.getVisibility() != VISIBLE)
            mDeleteContainer.setVisibility(VISIBLE);

        // Clearing the flag lets a later hide start even while an earlier fade-out is still
        // running.
        mDeleteBarHideStart = false;

        if(animation)
        {
            // With animation, alpha is reset to 0 and rises to 1 over the given duration with
            // deceleration; without it, alpha is set straight to 1.
            mDeleteContainer.setAlpha(0.f);

            AnimatorSet transY = new AnimatorSet();

            transY.playSequentially();
            transY.playTogether(ObjectAnimator.ofFloat(mDeleteContainer, View.ALPHA, 1.f));

            transY.setInterpolator(new DecelerateInterpolator());
            transY.setDuration(duration);
            transY.start();
        }
        else
        {
            mDeleteContainer.setAlpha(1.f);
        }
    }

    public void hideDeleteViewWithAnimation(boolean animation, long duration)
    {
        // Acts only when the button is not already invisible and no fade-out is in progress; it
        // also clears the life bar's key-frame focus.
        if(mDeleteContainer.getVisibility() != INVISIBLE && mDeleteBarHideStart == false)
        {
            mDeleteBarHideStart = true;
            mSrtLifeBarContainer.setFocusKeyFrame(-1);

            if(animation)
            {
                AnimatorSet transY = new AnimatorSet();

                transY.playSequentially();
                transY.playTogether(ObjectAnimator.ofFloat(mDeleteContainer, View.ALPHA, 0.f));

                transY.setInterpolator(new DecelerateInterpolator());
                transY.setDuration(duration);

                transY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // The button is hidden only if alpha really reached 0. A cancelled fade
                        // usually leaves alpha between 0 and 1, and the button then stays visible
                        // at that alpha. Alpha goes back to 1 so the button is opaque the next
                        // time it is made visible.
                        if(mDeleteContainer.getAlpha() == 0.0f)
                        {
                            mDeleteContainer.setVisibility(INVISIBLE);
                            mDeleteContainer.setAlpha(1.f);
                        }

                        mDeleteBarHideStart = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        if(mDeleteContainer.getAlpha() == 0.0f)
                        {
                            mDeleteContainer.setVisibility(INVISIBLE);
                            mDeleteContainer.setAlpha(1.f);
                        }

                        mDeleteBarHideStart = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                transY.start();
            }
            else
            {
                // An immediate hide has nothing to wait for, so the flag is cleared at once and
                // alpha is restored to 1 before hiding.
                mDeleteBarHideStart = false;
                mDeleteContainer.setAlpha(1.f);

                if(mDeleteContainer.getVisibility() != INVISIBLE)
                    mDeleteContainer.setVisibility(INVISIBLE);
            }
        }
    }

    public void setOnCallback(OnCallback callback)
    {
        mCallback = callback;
    }

    /**
     * One shared listener for the default goto scrolls. It turns off user scrolling when a scroll
     * starts, and on end or cancel it turns scrolling back on and clears mChangeTimeline.
     */
    Animator.AnimatorListener animateListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mainScrollView.setEnableScrolling(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mChangeTimeline = false;
            mainScrollView.setEnableScrolling(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mChangeTimeline = false;
            mainScrollView.setEnableScrolling(true);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Implemented by the owner. Size, icon and bar-move events come from the life-bar container;
     * OnDeleteKeyFrame comes from the delete button; OnShowKeyFrameDeleteUI comes before the
     * button is shown.
     */
    public interface OnCallback
    {
        void OnChangedLifeBarSize(SrtLifeBar lifeBar);
        void OnSceneIconClick(VimoClip vimoClip);
        void OnLifeIconClick(ActorData actorData);

        void OnDeleteKeyFrame(long focusFrame);
        void OnShowKeyFrameDeleteUI();

        void didLeftBarMoveEnd();
        void didRightBarMoveEnd();
    }
}
