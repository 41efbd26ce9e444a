/*
 * A panel with a record/pause toggle, a confirm button and a ten-step speed slider running from
 * 0.1x to 1.0x. The slider is built in setLayoutParams, which stores the width and, on the first
 * call, creates the gray line and ten ring markers over 9/11 of it. A touch on the slider snaps to
 * the nearest marker, stores the index, reports the speed through Callback and moves the focus
 * ring and label in updateUI. The toggle flips mIsRecMode, swaps the icon and calls the matching
 * callback.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.CoordConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;

import java.util.ArrayList;

public class GestureCtrView extends DRFrameLayout {

    protected FrameLayout mlineHView = null;

    protected FrameLayout mRateRoundContainer;
    protected FrameLayout mFocusRound;
    protected DRTextView mSpeedTv;
    protected ImageButton mRecBtn;
    protected ImageButton mConfirmBtn;
    protected ArrayList<FrameLayout> mSmallRoundViewList;

    protected Callback mCallback = null;
    /**
     * Marker index from 0 to 9; the speed is index * 0.1 + 0.1, so the default of 1 means 0.2x.
     */
    protected int mSelectSpeedIndex = 1;
    /**
     * Slider line length, 9/11 of the width given to setLayoutParams; it stays 0 until then.
     */
    protected int mLineWidth = 0;

    protected int mMainWidth = 0;
    protected boolean mIsRecMode = false;
    protected int mSmallRoundWidth = DpConverter.dpToPx(8);

    public GestureCtrView(@NonNull Context context) {
        super(context);
    }

    public GestureCtrView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureCtrView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureCtrView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        mSmallRoundViewList = new ArrayList<>();

        // Consuming every touch on the panel itself keeps touches on empty areas from reaching
        // views underneath.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gesture_ctr_view;
    }

    @Override
    protected void getUIReferences() {
        mRateRoundContainer = (FrameLayout) findViewById(R.id.rate_round_container);
        mFocusRound = (FrameLayout) findViewById(R.id.focus_round_view);
        mSpeedTv = (DRTextView) findViewById(R.id.speed_tv);
        mRecBtn = (ImageButton) findViewById(R.id.rec_btn);
        mConfirmBtn = (ImageButton) findViewById(R.id.gesture_confirm_btn);
    }

    @Override
    protected void addEvent() {
        mRecBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and flag change before the callback runs, so the callback sees the new
                // mode.
                if (mIsRecMode) {
                    mIsRecMode = false;
                    pauseRecUI();
                    if (mCallback != null) {
                        mCallback.OnGestureStopClick();
                    }
                } else {
                    mIsRecMode = true;
                    startRecUI();
                    if (mCallback != null) {
                        mCallback.OnGestureStartClick();
                    }
                }
            }
        });

        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnConfirmClick();
                }
            }
        });

        mRateRoundContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF in = new PointF(event.getX(), event.getY());
                PointF out = new PointF(0, 0);
                CoordConverter.convertCoordinate(v, GestureCtrView.this, in, out);
                // out 의 x 좌표로 가장 가까운 round index 를 구한다.
                int baseUnit = (int) ((float) mMainWidth / 11);
                // Marker i is centered at (i+1) units. Example: with a width of 550, the unit is
                // 50; x = 137 gives 2 with remainder 37 > 25, so 3, then minus 1 gives index 2,
                // whose marker sits at 150, for 0.3x.
                int index = (int) (out.x / baseUnit);
                int modUnit = (int) (out.x % baseUnit);
                if (modUnit > baseUnit / 2f) {
                    ++index;
                }
                --index;
                // The clamp makes touches in the margins pick the first or last marker. The
                // listener handles every action, so dragging across the slider keeps updating the
                // speed.
                index = Math.max(0, index);
                index = Math.min(9, index);
                mSelectSpeedIndex = index;
                if (mCallback != null) {
                    mCallback.OnSelectedSpeed(mSelectSpeedIndex * 0.1f + 0.1f);
                }
                updateUI();
                return true;
            }
        });

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mMainWidth = params.width;

        if (mlineHView == null) {
            mlineHView = new FrameLayout(mContext);
            // Added at index 0 so the line draws beneath the markers and the focus ring.
            mRateRoundContainer.addView(mlineHView, 0);
        }

        // Leaves one 1/11 unit of margin at each end; for example, 550 gives a 450 px line
        // starting at x = 50.
        mLineWidth = (int) ((float) params.width / 11 * 9);
        FrameLayout.LayoutParams hParam = new FrameLayout.LayoutParams(mLineWidth, DpConverter.dpToPx(2));
        mlineHView.setLayoutParams(hParam);
        mlineHView.setX((params.width - hParam.width) / 2);
        mlineHView.setY((DpConverter.dpToPx(23)) / 2);
        mlineHView.setBackgroundColor(Color.GRAY);
        // Markers are built only on the first call; later calls move the line but leave the
        // markers where they were.
        if (mSmallRoundViewList.size() == 0) {
            for (int i = 0; i < 10; i++) {
                FrameLayout roundView = new FrameLayout(mContext);
                FrameLayout.LayoutParams rParam = new FrameLayout.LayoutParams(mSmallRoundWidth, mSmallRoundWidth);
                roundView.setLayoutParams(rParam);
                roundView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_gray_ring_small, null));
                // Marker i is centered at the line's start plus i ninths of its length, so marker
                // 0 sits at the left end and marker 9 at the right end.
                int x = (int) (mlineHView.getX() - mSmallRoundWidth / 2 + ((float) mLineWidth / 9 * i));
                roundView.setX(x);
                roundView.setY((DpConverter.dpToPx(25) - mSmallRoundWidth) / 2);
                // Inserting at index 1 keeps each marker above the line.
                mRateRoundContainer.addView(roundView, 1);
                mSmallRoundViewList.add(roundView);
            }
        }
        updateUI();
    }

    public boolean isRecMode() {
        return mIsRecMode;
    }

    public void pauseRecUI() {
        mRecBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.actor_gesture_record, null));
    }

    public void startRecUI() {
        mRecBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.actor_gesture_pause, null));
    }

    protected void updateUI() {
        // Centers the focus ring on marker idx using lineWidth/9, which matches the touch
        // handler's 1/11 unit up to rounding. The label is then centered under the ring, taking
        // its width as 50dp.
        int idx = mSelectSpeedIndex;
        int baseUnit = (int) ((float)mLineWidth / 9);
        mFocusRound.setX(baseUnit + (idx * baseUnit) - mFocusRound.getLayoutParams().width / 2);
        // The label is formatted with the default locale, so its decimal separator follows the
        // device settings.
        mSpeedTv.setText(String.format("%.1f", mSelectSpeedIndex * 0.1f + 0.1f) + "x");
        mSpeedTv.setX(mFocusRound.getX() + mFocusRound.getLayoutParams().width / 2 - (DpConverter.dpToPx(50) / 2));
    }

    public float getSelectSpeed() {
        // Same index-to-speed mapping as the label and the callback.
        return mSelectSpeedIndex * 0.1f + 0.1f;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Receives the toggle, confirm and speed events; every call is skipped while no callback is
     * set.
     */
    public interface Callback {
        void OnGestureStartClick();

        void OnGestureStopClick();

        void OnConfirmClick();

        void OnSelectedSpeed(float speed);
    }
}
