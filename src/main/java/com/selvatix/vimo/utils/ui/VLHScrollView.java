/*
 * Horizontal scroll view that sends scroll start, movement and settle from its base class, and
 * two-finger pinches from a ScaleGestureDetector, to one optional Delegate. Touch handling decides
 * which path an event takes. Events with more than one pointer, and events that arrive while a
 * pinch is in progress, go to the detector and never reach the base scroll, unless pinching has
 * been switched off with setScrollAndScaleEnabled(false). Every callback checks the delegate for
 * null, so it may be set or cleared at any time.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Timeline scroll view: the scroll of VimoHorizontalScrollView (range clamp, callbacks that can be
 * switched off) reported to one Delegate, plus a two-finger pinch reported as a scale.
 */
public class VLHScrollView extends VimoHorizontalScrollView {
    public interface Delegate {
        void onScrollBegin(VLHScrollView scrollView, int x);
        void onScrollChanged(VLHScrollView scrollView, int x, int y, int old_x, int old_y);
        void onScrollEnd(VLHScrollView scrollView, int x);
        void onScaleBegin(VLHScrollView scrollView);
        void onScaleChanged(VLHScrollView scrollView, float scaleFactor);
        void onScaleEnd(VLHScrollView scrollView);
    }

    private Delegate mDelegate;
    private boolean mScaleEnabled = true;
    private ScaleGestureDetector mScaleDetector;

    public VLHScrollView(Context context) {
        super(context);
        setUp(context);
    }

    public VLHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public VLHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    /**
     * Called from every constructor after super, so the listener and the detector exist before the
     * first touch.
     */
    private void setUp(Context context) {
        setListener(new VimoScrollViewListener() {
            @Override
            public void vimoScrollViewWillScroll(View scroll) {
                if (mDelegate != null) mDelegate.onScrollBegin(VLHScrollView.this, getScrollX());
            }

            @Override
            public void vimoScrollViewDidScroll(View scroll) {
                // The settle detector runs on its own thread; the delegate is called on the UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) mDelegate.onScrollEnd(VLHScrollView.this, getScrollX());
                    }
                });
            }

            @Override
            public void vimoScrollViewScrolling(View scroll, int l, int t, int oldl, int oldt) {
                if (mDelegate != null) mDelegate.onScrollChanged(VLHScrollView.this, l, t, oldl, oldt);
            }
        });

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (mDelegate != null) mDelegate.onScaleBegin(VLHScrollView.this);
                // Returning true lets the detector go on with the gesture; false would stop it
                // before any onScale.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mDelegate != null) mDelegate.onScaleChanged(VLHScrollView.this, detector.getScaleFactor());
                // Returning true resets the base, so each reported factor is relative to the
                // previous event. For example, two steps of 1.1 mean about 1.21 overall.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mDelegate != null) mDelegate.onScaleEnd(VLHScrollView.this);
            }
        });
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setScrollEnabled(boolean enable) {
        // Leaves pinching on; only setScrollAndScaleEnabled switches the pinch as well.
        setScrollEnable(enable);
    }

    public void setScrollAndScaleEnabled(boolean enable) {
        setScrollEnable(enable);
        mScaleEnabled = enable;
    }

    public void setPreventScrollCallback(boolean prevent) {
        // Passes straight through to the base class's switch for its scroll callbacks.
        setIgnoreScrollingEvent(prevent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A second finger turns the gesture into a pinch, which this view takes over.
        if (mScaleEnabled && ev.getPointerCount() > 1) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Multi-pointer events go to the detector only, so the base class does not scroll while
        // pinching.
        if (mScaleEnabled && ev.getPointerCount() > 1) {
            return mScaleDetector.onTouchEvent(ev);
        }
        // Events with fewer pointers still go to the detector while it reports a pinch in
        // progress, so it can finish the gesture, and they are consumed instead of scrolling.
        if (mScaleEnabled && mScaleDetector.isInProgress()) {
            mScaleDetector.onTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
