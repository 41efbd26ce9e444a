/*
 * Turns a plain view's touch events into gesture callbacks. A DRGestureRecognizer is installed as
 * the view's touch listener. Its handler forwards start, finish, cancel, drag, zoom, rotate and
 * confirmed single tap to the GestureEventCallback given to setCallback. Double tap, long press
 * and fling reach the handler but are not forwarded. Every forward checks for a null callback, so
 * the view works with no callback set.
 */
package com.selvatix.vimo.video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syletia.vimoutil.event.DRGestureRecognizer;

public class VideoEditGestureView extends View {
    /**
     * Read on each gesture event, so a callback set or replaced later takes effect from the next
     * event on.
     */
    protected GestureEventCallback callback = null;

    public interface GestureEventCallback {
        void onStart(DRGestureRecognizer gestureRecognizer, MotionEvent e);
        void onFinish(DRGestureRecognizer gestureRecognizer, MotionEvent e);
        void onCancel(DRGestureRecognizer gestureRecognizer, MotionEvent e);

        void onDrag(DRGestureRecognizer gestureRecognizer, MotionEvent e, float dx, float dy);
        void onZoom(DRGestureRecognizer gestureRecognizer, MotionEvent e, float scale);
        void onRotate(DRGestureRecognizer gestureRecognizer, MotionEvent e, float dr);

        void onSingleTapConfirmed(DRGestureRecognizer gestureRecognizer, MotionEvent e);
    }

    /**
     * Each of the four constructors calls initGesture, so the touch listener is installed however
     * the view is created or inflated.
     */
    public VideoEditGestureView(Context context) {
        super(context);
        initGesture(context);
    }

    public VideoEditGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture(context);
    }

    public VideoEditGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture(context);
    }

    public VideoEditGestureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGesture(context);
    }

    private void initGesture(Context context) {
        // The recognizer is referenced only through the view's touch listener. Only the drag, zoom
        // and rotate handlers return true; every other handler returns false.
        DRGestureRecognizer gestureRecognizer = new DRGestureRecognizer(context, new DRGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRGestureRecognizer gestureRecognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onStart(gestureRecognizer, e);
                }
                return false;
            }

            @Override
            public boolean onFinish(DRGestureRecognizer gestureRecognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onFinish(gestureRecognizer, e);
                }
                return false;
            }

            @Override
            public boolean onCancel(DRGestureRecognizer gestureRecognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onCancel(gestureRecognizer, e);
                }
                return false;
            }

            // Double tap, long press and fling are dropped here because the callback interface has
            // no methods for them.
            @Override
            public boolean onDoubleTap(DRGestureRecognizer gestureRecognizer, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onLongPress(DRGestureRecognizer gestureRecognizer, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer gestureRecognizer, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDrag(DRGestureRecognizer gestureRecognizer, MotionEvent e, float dx, float dy) {
                if (callback != null) {
                    callback.onDrag(gestureRecognizer, e, dx, dy);
                }
                return true;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer gestureRecognizer, MotionEvent e, float scale) {
                if (callback != null) {
                    callback.onZoom(gestureRecognizer, e, scale);
                }
                return true;
            }

            @Override
            public boolean onRotate(DRGestureRecognizer gestureRecognizer, MotionEvent e, float dr) {
                if (callback != null) {
                    callback.onRotate(gestureRecognizer, e, dr);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer gestureRecognizer, MotionEvent e) {
                if (callback != null) {
                    callback.onSingleTapConfirmed(gestureRecognizer, e);
                }
                return false;
            }
        });

        // This replaces any touch listener set earlier, and a later call to setOnTouchListener
        // would remove gesture handling.
        this.setOnTouchListener(gestureRecognizer);
    }

    /**
     * Reports the click as handled without calling the base method, so performClick does not run
     * any OnClickListener set on this view.
     */
    @Override
    public boolean performClick() {
        return true;
    }

    public void setCallback(GestureEventCallback callback) {
        this.callback = callback;
    }
}
