/*
 * A horizontal scroller that reports touch phases to one optional callback, detects short taps,
 * lets the callback veto scroll-change handling, and can have its touch handling turned off. While
 * enableScrolling is false it neither intercepts nor consumes touches, so they go to its children
 * or back up to its parents. Tap detection shares initialX, initialY and mTouchTime between the
 * down event and the up event of one gesture.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class EventHorizontalScrollView extends HorizontalScrollView {

    public interface EventCallback {
        void onScrollDown();
        void onScrollMove();
        void onSrollTapEvent(float x, float y);
        boolean onScrollChanged(int x, int y, int oldX, int oldY);
    }

    EventCallback callback;

    float initialX, initialY;
    protected long mTouchTime;

    public EventHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public EventHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EventHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public EventHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * With a callback set, the superclass handler runs only when the callback returns true; with
     * no callback it always runs.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(callback != null){
            if(callback.onScrollChanged(l,t,oldl,oldt)){
                super.onScrollChanged(l, t, oldl, oldt);
            }
        }else{
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private void init() {
        // Turns off the overscroll glow or stretch at the scroll edges.
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Read on every intercept and touch event, so changing it takes effect with the next event.
     */
    private boolean enableScrolling = true;

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    protected boolean moveEvent = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isEnableScrolling()) {

            if(callback != null) {
                // Only down, move and up are passed on; cancel and every other action reach no
                // callback method.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        initialX = ev.getX();
                        initialY = ev.getY();

                        mTouchTime = System.currentTimeMillis();
                        callback.onScrollDown();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        callback.onScrollMove();
                        break;
                    case MotionEvent.ACTION_UP:
                        float finalX = ev.getX();
                        float finalY = ev.getY();

                        // A tap needs the up point within 10 pixels of the down point on both axes
                        // and less than 300 ms since the down. For example, down at (100, 50) and
                        // up at (108, 45) after 200 ms is a tap, while a 12-pixel drift or a 350
                        // ms press is not.
                        if (Math.abs(initialX - finalX) < 10 && Math.abs(initialY - finalY) < 10) {
                            if (System.currentTimeMillis() - mTouchTime < 300)
                                callback.onSrollTapEvent(ev.getX(), ev.getY());
                        }
                        break;
                }
            }
            // The scroller still handles every event after the callback, so the callbacks observe
            // scrolling and do not replace it.
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }

}
