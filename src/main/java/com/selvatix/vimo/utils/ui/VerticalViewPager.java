package com.selvatix.vimo.utils.ui;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager made vertical: touch axes are swapped before the pager sees them, and each page is
 * moved along Y instead of X.
 */
public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The majority of the magic happens here
        setPageTransformer(true, new VerticalPageTransformer(), 0);
        // The easiest way to get rid of the overscroll drawing that happens on the left and right
        setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Pages still move along the pager's internal horizontal axis, so vertical scroll ability
        // is the parent's horizontal answer.
        return super.canScrollHorizontally(direction);
    }

    private static final class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // position is the page's offset from the current page in whole pages, where 0 is the
            // page on screen. Pages beyond one page away are hidden.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                view.setAlpha(1);

                // Counteract the default slide transition
                view.setTranslationX(-position * pageWidth);

                //set Y position to swipe in from top
                view.setTranslationY(position * pageHeight);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(flipXY(ev));
        flipXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean handledTouch =  super.onTouchEvent(flipXY(ev));
        flipXY(ev); // return touch coordinates to original reference frame for any child views
        return handledTouch;
    }

    /**
     * Scales the coordinates rather than just swapping them: the fraction of the height becomes
     * the fraction of the width. For example, on a 1080x1920 view, (540, 480) becomes (270, 960).
     * A second call restores (540, 480), which is why every flip is undone after the super call.
     */
    private MotionEvent flipXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY()/height)*width;
        float newY = (ev.getX()/width)*height;

        ev.setLocation(newX, newY);

        return ev;
    }
}
