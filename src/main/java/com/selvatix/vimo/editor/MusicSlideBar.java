/*
 * Lets the user pick a start and end time by dragging two handles along a fixed-width track. Each
 * handle's x position maps linearly to a time over the track width minus two handle widths. The
 * right handle's position is offset by one handle width, and the drag clamps keep the handles from
 * crossing. setTime positions both handles from times and must supply a non-zero duration before
 * drags give non-zero times. The Callback hears of a drag start on touch down, the new time pair
 * on each move, and the drag end on release.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.CoordConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class MusicSlideBar extends DRFrameLayout {

    public interface Callback {
        void OnMoveStart();
        void OnChangedTime(long startTime, long endTime);
        void OnMoveEnd();
    }

    /**
     * Times use whatever unit the caller passes to setTime; a zero duration makes both conversions
     * return 0.
     */
    protected long mStartTime, mEndTime, mDurationTime;
    protected FrameLayout mLeftBar;
    protected FrameLayout mRightBar;
    /**
     * Last pointer x in this view's coordinates; each handle keeps its own value so the two drags
     * don't interfere.
     */
    protected float mCtrBeforeX;
    private float mRightCtrBeforeX;
    protected Callback mCallback = null;
    /**
     * When false, both listeners return false and leave the touch events unconsumed.
     */
    public boolean enableTouch = true;
    /**
     * Pixel sizes converted from 106 dp and 18 dp; all positions and clamps below are in pixels.
     */
    protected int mSlideWidth = DpConverter.dpToPx(106);
    protected int mBarWidth = DpConverter.dpToPx(18);

    public MusicSlideBar(@NonNull Context context) {
        super(context);
    }

    public MusicSlideBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicSlideBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MusicSlideBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Starting offsets are raw pixels, not dp, and last only until setTime repositions the
     * handles.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mLeftBar.setX(10);
        mRightBar.setX(80);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.music_slide_bar;
    }

    @Override
    protected void getUIReferences() {
        mLeftBar = (FrameLayout) findViewById(R.id.left_btn);
        mRightBar = (FrameLayout) findViewById(R.id.right_btn);
    }

    @Override
    protected void addEvent() {
        mLeftBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(!enableTouch) {
                    return false;
                }
                PointF ptIn = new PointF(motionEvent.getX(), motionEvent.getY());
                PointF ptOut = new PointF(0, 0);
                // The touch point is mapped into this view's coordinates, so the drag delta stays
                // correct while the handle moves under the finger.
                CoordConverter.convertCoordinate(view, MusicSlideBar.this, ptIn, ptOut);

                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mCtrBeforeX = ptOut.x;
                        if(mCallback != null) {
                            mCallback.OnMoveStart();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if(mCallback != null) {
                            mCallback.OnMoveEnd();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Example at density 3 (slide 318 px, bar 54 px): a left handle at 30
                        // dragged by +20 moves to 50, clamped between 0 and the right handle's x
                        // minus 54.
                        float moveX = Math.max(0, ptOut.x - mCtrBeforeX + mLeftBar.getX());
                        moveX =  Math.min(mRightBar.getX() - mBarWidth, moveX);

                        mLeftBar.setX(moveX);

                        mStartTime = convertPosToTime((int)moveX);
                        if(mCallback != null) {
                            mCallback.OnChangedTime(mStartTime, mEndTime);
                        }
                        // The reference x moves with each event, so every move applies only the
                        // change since the previous event.
                        mCtrBeforeX = ptOut.x;
                    }break;
                }
                return true;
            }
        });
        mRightBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(!enableTouch) {
                    return false;
                }
                PointF ptIn = new PointF(motionEvent.getX(), motionEvent.getY());
                PointF ptOut = new PointF(0, 0);
                CoordConverter.convertCoordinate(view, MusicSlideBar.this, ptIn, ptOut);

                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mRightCtrBeforeX = ptOut.x;
                        if(mCallback != null) {
                            mCallback.OnMoveStart();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if(mCallback != null) {
                            mCallback.OnMoveEnd();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // The right handle stays at least one bar width right of the left handle
                        // and no further than the slide width minus one bar width.
                        float moveX = Math.max(mLeftBar.getX() + mBarWidth, ptOut.x - mRightCtrBeforeX + mRightBar.getX());
                        moveX =  Math.min(moveX, mSlideWidth - mBarWidth);
                        mRightBar.setX((int)moveX);
                        // One bar width is subtracted so that the time scale starts where the left
                        // handle's scale does. Example: at 318/54 px, the rightmost x of 264 gives
                        // 210 and the full duration.
                        mEndTime = convertPosToTime((int)moveX - mBarWidth);
                        if(mCallback != null) {
                            mCallback.OnChangedTime(mStartTime, mEndTime);
                        }
                        mRightCtrBeforeX = ptOut.x;
                    }break;
                }
                return true;
            }
        });
    }

    protected long convertPosToTime(int posX) {
        // Example: usable width 210 px and duration 30000 map position 105 to 105 / 210 × 30000 =
        // 15000.
        return mDurationTime != 0 ? (long)(((float)posX / (mSlideWidth - mBarWidth * 2) * mDurationTime)) : 0;
    }

    protected int convertTimeToPos(long time) {
        // Inverse of convertPosToTime, truncated to whole pixels, so a round trip can lose a
        // little time.
        return mDurationTime == 0 ? 0 : (int)((float)time / mDurationTime * (mSlideWidth - mBarWidth * 2));
    }

    /**
     * Places the handles from the given times without calling the callback; the right handle gets
     * the same one-bar offset the drag code removes.
     */
    public void setTime(long startTime, long endTime, long durationTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        mDurationTime = durationTime;
        mLeftBar.setX(convertTimeToPos(startTime));
        mRightBar.setX(convertTimeToPos(endTime) + mBarWidth);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
