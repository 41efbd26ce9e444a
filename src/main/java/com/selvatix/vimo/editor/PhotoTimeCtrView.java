/*
 * Lets the user pick a duration with a SeekBar whose progress counts tenths, shows it as seconds,
 * and reports changes and a done tap through Callback. The change listener pushes any progress
 * below MIN_TIME back up, so every progress change, including one made by setDuration, goes
 * through the same clamp and then updateUI. setDuration divides its input by 100 before writing
 * the bar, and a write that changes the progress also reaches the listener and so the callback.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;

@SuppressWarnings("unused")
public class PhotoTimeCtrView extends DRFrameLayout {
    protected SeekBar mSeekBar;
    protected DRTextView mTimeTv;
    protected ImageButton mDoneBtn;

    /**
     * Lowest allowed progress, in tenths: 10 shows as 1.0.
     */
    protected int MIN_TIME = 10;

    public interface Callback {
        void OnDidChangedProgress(int duration);
        void OnDoneClick();
    }

    protected Callback mCallback = null;

    public PhotoTimeCtrView(@NonNull Context context) {
        super(context);
    }

    public PhotoTimeCtrView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTimeCtrView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoTimeCtrView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    protected int getLayoutResourceId() {
        return R.layout.photo_time_ctr_view;
    }

    protected void getUIReferences() {
        mSeekBar = (SeekBar)findViewById(R.id.photo_time_seekBar);
        mTimeTv = (DRTextView)findViewById(R.id.photo_time_tv);
        mDoneBtn = (ImageButton) findViewById(R.id.done_btn);
    }

    protected void addEvent() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int time = progress;
                // Example: a drag to 4 is reset to 10, and 10 is what the callback receives and
                // what updateUI then reads back from the bar.
                if(progress < MIN_TIME) {
                    seekBar.setProgress(MIN_TIME);
                    time = MIN_TIME;
                }

                updateUI();

                if (mCallback != null) {
                    mCallback.OnDidChangedProgress(time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mDoneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnDoneClick();
                }
            }
        });
    }

    protected void updateUI() {
        // Progress 25 gives 25/10.f = 2.5 and the text "2.5" followed by the seconds suffix;
        // String.format uses the default locale, so the decimal mark follows that locale.
        String timeStr =  String.format("%.1f", ((float)mSeekBar.getProgress()/10.f)) + getResources().getString(R.string.export_time_second);
        mTimeTv.setText(timeStr);
    }

    public void setDuration(long duration) {
        // Long division truncates, so 2549 becomes progress 25. The comparison skips a write that
        // would not change the bar, but updateUI below still refreshes the label.
        int time = (int)(duration / 100);
        if(time != mSeekBar.getProgress()) {
            mSeekBar.setProgress(time);
        }

        updateUI();
    }

    public void setOnCallback(Callback callback) {
        mCallback = callback;
    }
}
