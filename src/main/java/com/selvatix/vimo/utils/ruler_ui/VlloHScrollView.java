/*
 * Extends a horizontal scroll view so that a Delegate hears willScroll when a touch begins and
 * isScrolling for each offset change under a finger or during a fling. It hears didScroll once
 * movement stops. The touch listener and fling() share flags. After the last finger lifts, a 30 ms
 * check reports the end unless a fling began; if one did, 30 ms polling reports it once a period
 * passes with no scroll change.
 */
package com.selvatix.vimo.utils.ruler_ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class VlloHScrollView extends HorizontalScrollView
{
    public interface Delegate {
        public void willScroll(VlloHScrollView scrollView);
        public void isScrolling(VlloHScrollView scrollView, int l, int t, int oldl, int oldt);
        public void didScroll(VlloHScrollView scrollView);
    }

    // event delegate
    private Delegate mDelegate = null;

    // flags
    private boolean mTouching = false;
    /**
     * Set by fling() and cleared by the post-lift check, which skips its didScroll while it is
     * set.
     */
    private boolean mFlingDetected = false;
    /**
     * True while a fling runs; a new touch clears it, which also stops the fling polling without a
     * didScroll.
     */
    private boolean mIsFling = false;
    /**
     * Set by each scroll change during a fling and cleared by each poll; a poll that finds it
     * already clear ends the fling.
     */
    private boolean mScrollByFling = false;

    // handler
    private Handler mCheckHandler = null;


    public VlloHScrollView(Context context) {
        super(context);
        init();
    }

    public VlloHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VlloHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VlloHScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The first pass after fling() finds mScrollByFling set and re-posts; later passes end the
     * fling only if onScrollChanged did not fire in the last 30 ms.
     */
    private void detectFlingEnded() {
        if (!mTouching && mIsFling) {
            if (!mScrollByFling) {
                mIsFling = false;
                if (mDelegate != null) mDelegate.didScroll(this);
            } else {
                mScrollByFling = false;
                this.postDelayed(() -> { detectFlingEnded(); }, 30);
            }
        }
    }

    private void init() {
        mCheckHandler = new Handler();

        // 탄력 끄기 설정
        setOverScrollMode(OVER_SCROLL_NEVER);

        // 터치 이벤트 전달 설정
        final VlloHScrollView me = this;
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Only the first finger of a gesture reports willScroll.
                        if (!mTouching) {
                            mTouching = true;
                            mIsFling = false;       // terminate fling when touched again

                            if (mDelegate != null) mDelegate.willScroll(me);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Acts only when the last remaining finger lifts or the gesture is cancelled.
                        if (event.getPointerCount() == 1
                                || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                            mTouching = false;

                            // after 30ms, report the end of scrolling unless a fling has started
                            mCheckHandler.postDelayed(() -> {

                                // The listener runs before the view's own touch handling, where a
                                // fling starts on lift, so the delay lets fling() set
                                // mFlingDetected first.
                                if (!mFlingDetected && mDelegate != null) {
                                    mDelegate.didScroll(me);
                                }

                                mFlingDetected = false;
                            }, 30);
                        }
                        break;
                }

                // Returning false leaves the event to HorizontalScrollView, so scrolling and
                // flinging still happen.
                return false;
            }
        });
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);

        mIsFling = true;
        mFlingDetected = true;
        mScrollByFling = true;

        detectFlingEnded();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // Offset changes with neither a finger down nor a fling running, such as programmatic
        // scrolls, are not reported.
        if (mTouching) {
            if (mDelegate != null) {
                mDelegate.isScrolling(this, l, t, oldl, oldt);
            }
        } else {
            if (mIsFling) {
                if (mDelegate != null) {
                    mDelegate.isScrolling(this, l, t, oldl, oldt);
                }
                mScrollByFling = true;
            }
        }
    }

    /**
     * A null delegate is allowed; every callback checks for it.
     */
    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }
}
