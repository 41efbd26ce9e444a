/*
 * Draws a timeline bar for one actor, with draggable left and right handles and a row of ring
 * markers, one per key frame, placed along the actor's duration. Handle drags are converted to the
 * parent's coordinates and reported through Callback as step-by-step x deltas, followed by an end
 * event. Marker taps report the frame stored in the marker's tag. setActor and updateUI rebuild
 * all markers, addKeyFrameWithAnimation appends one, and setFocusAtFrame highlights the marker at
 * a given frame or one frame beside it. updateUI and addKeyFrameWithAnimation do nothing when
 * actor is null or is an SrtActor.
 */
package com.selvatix.vimo.srt;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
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

import com.selvatix.vimo.R;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.frame.KeyFrameSet;
import com.selvatix.vimo.utils.convert.CoordConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

import java.util.ArrayList;

public class SrtLifeBar extends DRFrameLayout {
    /**
     * Width of each handle. The track that markers span is the bar width minus both handles.
     */
    public static int BAR_SIZE = DpConverter.dpToPx(20);
    public static int KEY_FRAME_SIZE = DpConverter.dpToPx(17);

    protected FrameLayout mLeftBar;
    protected FrameLayout mRightBar;
    protected FrameLayout mKeyFrameContainer;
    protected FrameLayout mLineView;
    protected FrameLayout mBgContainer;
    protected ArrayList<FrameLayout> mKeyFrameViewList;
    protected View.OnClickListener mKeyFrameClickListener;
    /**
     * Last pointer x in parent coordinates. Both handles' touch listeners share it to compute move
     * deltas.
     */
    protected float mOldX;
    public Actor actor;

    protected Callback mCallback = null;

    public SrtLifeBar(@NonNull Context context) {
        super(context);
    }

    public SrtLifeBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SrtLifeBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SrtLifeBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

        mKeyFrameViewList = new ArrayList<>();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.srt_life_bar;
    }

    @Override
    protected void getUIReferences() {
        mLeftBar = findViewById(R.id.left_bar);
        mRightBar = findViewById(R.id.right_bar);
        mKeyFrameContainer = findViewById(R.id.keyframe_container);
        mLineView = findViewById(R.id.line_view);
        mBgContainer = findViewById(R.id.bg_container);
    }

    @Override
    protected void addEvent() {
        // A single listener shared by all markers. Each marker's tag holds its frame as a boxed
        // long.
        mKeyFrameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long frame = (long) v.getTag();
                if (mCallback != null) {
                    mCallback.OnKeyFrameClick(SrtLifeBar.this, frame);
                }
            }
        };

        mLeftBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF inPoint = new PointF(event.getX(), event.getY());
                PointF outPoint = new PointF(0.0f, 0.0f);

                // The touch point is mapped into the parent view's coordinates, so the reported
                // deltas are in that frame.
                CoordConverter.convertCoordinate(v, ((View) getParent()), inPoint, outPoint);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // DOWN only records the start point. Each MOVE reports the change since the
                    // previous event and then resets the reference. A finger going from 100 to 103
                    // to 105 reports +3, then +2.
                    case MotionEvent.ACTION_DOWN:
                        mOldX = outPoint.x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float diffX = outPoint.x - mOldX;
                        mOldX = outPoint.x;

                        if (mCallback != null) {
                            mCallback.OnLeftBarMove(SrtLifeBar.this, diffX);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    // A second pointer lifting also ends the drag.
                    case MotionEvent.ACTION_POINTER_UP:
                        if (mCallback != null) {
                            mCallback.didLeftBarMoveEnd();
                        }
                        break;
                }

                // Returning true consumes the gesture, so the later MOVE and UP events keep
                // arriving at this listener.
                return true;
            }
        });

        mRightBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF inPoint = new PointF(event.getX(), event.getY());
                PointF outPoint = new PointF(0.0f, 0.0f);

                // Uses the same delta scheme as the left handle, reported through the right-handle
                // callbacks.
                CoordConverter.convertCoordinate(v, ((View) getParent()), inPoint, outPoint);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mOldX = outPoint.x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float diffX = outPoint.x - mOldX;
                        mOldX = outPoint.x;

                        if (mCallback != null) {
                            mCallback.OnRightBarMove(SrtLifeBar.this, diffX);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (mCallback != null) {
                            mCallback.didRightBarMoveEnd();
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * The x position is the share of the duration elapsed at the frame, times the track width. On
     * a 400 px bar with BAR_SIZE at 20 px, a frame a quarter of the way in gives 0.25 × 360 = 90.
     * The marker is then centered there by subtracting half its size. This needs layout params
     * with a pixel width and a non-zero duration.
     */
    protected FrameLayout createKeyFrameView(long frame) {
        int posX = (int) (((float) (TimeConverter.FrameToTime(frame) - actor.actorData.getDuration().start) / (float) actor.actorData.getDuration().duration) * (getLayoutParams().width - (BAR_SIZE * 2)));
        FrameLayout keyFrameView = new FrameLayout(getContext());
        keyFrameView.setLayoutParams(new ViewGroup.LayoutParams(KEY_FRAME_SIZE, KEY_FRAME_SIZE));
        keyFrameView.setBackground(getResources().getDrawable(R.drawable.shape_white_ring));
        keyFrameView.setTag(frame);
        keyFrameView.setX(posX - (keyFrameView.getLayoutParams().width / 2));
        // Centers the marker vertically within a 40 dp band.
        keyFrameView.setY((DpConverter.dpToPx(40) - keyFrameView.getLayoutParams().height) / 2);
        keyFrameView.setOnClickListener(mKeyFrameClickListener);
        return keyFrameView;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
        updateUI();
    }

    public void updateUI() {
        // No markers are drawn when there is no actor or when it is an SrtActor.
        if (actor == null || actor instanceof SrtActor) {
            return;
        }

        // Old markers are removed first, so repeated calls do not stack duplicates.
        for (FrameLayout frameLayout : mKeyFrameViewList) {
            frameLayout.setVisibility(View.GONE);
            mKeyFrameContainer.removeView(frameLayout);
        }
        mKeyFrameViewList.clear();

        // Non-tween actors get a translucent white background and no markers. Tween actors get one
        // marker for every key frame in every key frame set.
        if (!actor.actorData.isTween) {
            mBgContainer.setBackgroundColor(Color.WHITE);
            mBgContainer.setAlpha(0.5f);
        } else {
            for (int i = 0; i < actor.actorData.frameList.getKeyFrameSetList().size(); i++) {
                KeyFrameSet keyFrameSet = actor.actorData.frameList.getKeyFrameSetList().get(i);
                for (int j = 0; j < keyFrameSet.keyFrameList().size(); j++) {
                    KeyFrame keyFrame = keyFrameSet.keyFrameList().get(j);

                    FrameLayout keyFrameView = createKeyFrameView(keyFrame.frame);
                    mKeyFrameContainer.addView(keyFrameView);
                    mKeyFrameViewList.add(keyFrameView);
                }
            }
        }
    }

    public void addKeyFrameWithAnimation(long frame, boolean animate) {
        if (actor == null || actor instanceof SrtActor) {
            return;
        }

        // Negative frames are ignored.
        if (frame < 0) {
            return;
        }

        FrameLayout keyFrameView = createKeyFrameView(frame);
        keyFrameView.setBackground(getResources().getDrawable(R.drawable.shape_white_ring));

        mKeyFrameContainer.addView(keyFrameView);
        mKeyFrameViewList.add(keyFrameView);

        // Animated markers start at 2.5x scale and shrink to normal size over 300 ms with a
        // decelerating curve.
        if (animate) {
            keyFrameView.setScaleX(2.5f);
            keyFrameView.setScaleY(2.5f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially();
            animatorSet.playTogether(ObjectAnimator.ofFloat(keyFrameView, View.SCALE_X, 1.0f), ObjectAnimator.ofFloat(keyFrameView, View.SCALE_Y, 1.0f));
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * The marker whose frame matches exactly gets the highlighted ring, and all others get the
     * plain ring. The highlighted marker is removed and added again so that it is drawn on top.
     */
    public void setFocusAtFrame(long frame) {
        boolean find = false;
        for (FrameLayout frameLayout : mKeyFrameViewList) {
            long itemFrame = (long) frameLayout.getTag();
            if (itemFrame == frame) {
                frameLayout.setBackground(getResources().getDrawable(R.drawable.shape_vimo_ring));
                mKeyFrameContainer.removeView(frameLayout);
                mKeyFrameContainer.addView(frameLayout);
                find = true;
            } else {
                frameLayout.setBackground(getResources().getDrawable(R.drawable.shape_white_ring));
            }
        }

        // With no exact match and a frame other than -1, the first marker one frame before or
        // after is highlighted instead. For example, frame 41 highlights a marker at 40 or 42.
        // With -1, every marker stays plain.
        if (!find && frame != -1) {
            for (FrameLayout frameLayout : mKeyFrameViewList) {
                long itemFrame = (long) frameLayout.getTag();
                if (itemFrame + 1 == frame || itemFrame - 1 == frame) {
                    frameLayout.setBackground(getResources().getDrawable(R.drawable.shape_vimo_ring));
                    mKeyFrameContainer.removeView(frameLayout);
                    mKeyFrameContainer.addView(frameLayout);
                    return;
                }
            }
        }
    }

    public void clean() {

    }

    /**
     * Move callbacks carry the step-by-step x change in parent coordinates, not an absolute
     * position.
     */
    public interface Callback {
        void OnKeyFrameClick(SrtLifeBar lifeBar, long frame);

        void OnLeftBarMove(SrtLifeBar lifeBar, float diffX);

        void didLeftBarMoveEnd();

        void OnRightBarMove(SrtLifeBar lifeBar, float diffX);

        void didRightBarMoveEnd();
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }
}
