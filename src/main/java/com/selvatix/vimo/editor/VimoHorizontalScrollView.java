/*
 * Horizontal scroll view whose user scrolling can be switched off, and which reports the start,
 * each change and the end of scrolling to a VimoScrollViewListener. A touch listener reports the
 * start on the first down or move of a gesture. On any other action it starts at most one
 * background thread, which samples getScrollX every 100 ms and reports the end once the position
 * has held still twice in a row. scrollDetectThread is guarded by the view's monitor, and the end
 * callback runs on that background thread, not on the UI thread.
 */
package com.selvatix.vimo.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class VimoHorizontalScrollView extends HorizontalScrollView {

    public boolean touched;
    public Thread scrollDetectThread;
    /**
     * When false, both touch hooks return false, so the view neither intercepts touches from
     * children nor scrolls by dragging; programmatic scrollX changes still apply.
     */
    private boolean enableScrolling = true;

    public VimoScrollViewListener listener;

    public VimoHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public VimoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VimoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public VimoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enable) {
        enableScrolling = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnableScrolling() == false)
        {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (enableScrolling == false)
            return false;

        return super.onTouchEvent(ev);
    }

    public void init()
    {
        // Disables the overscroll glow and stretch at both ends.
        setOverScrollMode(OVER_SCROLL_NEVER);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // ACTION_MASK strips the pointer index, so multi-touch actions match their plain
                // constants.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        // touched stays true until a non-down, non-move action arrives, so the
                        // will-scroll call fires once per gesture.
                        if(!touched &&
                            listener != null)
                            listener.vimoScrollViewWillScroll(VimoHorizontalScrollView.this);

                        touched = true;
                        break;
                    }
                    // Covers up, cancel, pointer up and every other action; a poller already
                    // running is reused, not duplicated.
                    default:
                    {
                        synchronized (VimoHorizontalScrollView.this) {
                            if (scrollDetectThread == null) {
                                // Wait until the scroll position stops changing, then report the end of the scroll
                                scrollDetectThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Counts consecutive unchanged samples. If the view is
                                        // still, two samples end the loop after about 200 ms.
                                        // Positions 300, 340, 340, 340 give counts 0, 1, 2, so any
                                        // movement resets the wait.
                                        int detectCount = 0;
                                        do{
                                            int xPos = getScrollX();

                                            try {
                                                // An interrupt is only printed; the sample is still
                                                // compared as usual.
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            if(xPos == getScrollX())
                                                detectCount ++;
                                            else
                                                detectCount = 0;

                                        }while(detectCount < 2);

                                        if(listener != null)
                                            listener.vimoScrollViewDidScroll(VimoHorizontalScrollView.this);

                                        // Cleared under the same lock that guards creation, so the
                                        // next release of a touch can start a fresh poller.
                                        synchronized (VimoHorizontalScrollView.this)
                                        {
                                            scrollDetectThread = null;
                                        }
                                    }
                                });

                                scrollDetectThread.start();
                            }
                        }
                        touched = false;
                        break;
                    }
                }

                // Returning false lets HorizontalScrollView handle the touch itself, so this
                // listener only observes.
                return false;
            }
        });

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // Fires for every offset change, including those from programmatic scrollX animations, not
        // only user drags.
        if(listener != null)
            listener.vimoScrollViewScrolling(this, l, t, oldl, oldt);
    }
}
