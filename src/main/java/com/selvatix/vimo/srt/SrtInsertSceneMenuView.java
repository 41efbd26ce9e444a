/*
 * Shows the editing menu for an inserted scene clip and writes the user's choices straight into
 * the attached VimoClip and its neighbouring clips. The seek bar sets the scene duration, and the
 * two fade toggles flip the neighbour's effect flag and copy it into the matching fade fields of
 * nearby clips. Each change is also reported through OnCallback. The public lock flag is shared by
 * every handler, and once delete, confirm or clean sets it, further edits through this view are
 * ignored.
 */
package com.selvatix.vimo.srt;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRImageTextButton;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.selvatix.vimo.vimo_clip.VimoClip;

public class SrtInsertSceneMenuView extends DRFrameLayout {
    /**
     * Clip being edited; the fade toggles also read and modify its beforeClip and nextClip links,
     * and the seek bar writes its mediaTimeRange.duration.
     */
    protected VimoClip mVimoClip = null;

    protected LinearLayout mSceneMenuContainer;
    protected TextView mSceneDurationTv;
    protected SeekBar mSceneTimeSeekBar;
    protected ImageButton mConfirmBtn;
    protected DRImageTextButton mDeleteBtn;
    protected DRImageTextButton mBgColorBtn;

    protected OnCallback mCallback = null;
    /**
     * When true, every button, toggle and seek bar handler returns without acting; this class sets
     * it after delete, confirm and clean and never clears it itself.
     */
    public boolean lock = false;

    protected ImageView mFadeInIv;
    protected ImageView mFadeOutIv;

    protected LinearLayout mFadeInContainer;
    protected LinearLayout mFadeOutContainer;

    protected DRTextView mFadeInTv;
    protected DRTextView mFadeOutTv;

    public SrtInsertSceneMenuView(@NonNull Context context)
    {
        super(context);
    }

    public SrtInsertSceneMenuView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SrtInsertSceneMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SrtInsertSceneMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet)
    {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.srt_insert_scene_menu_view;
    }

    @Override
    protected void getUIReferences()
    {
        mSceneMenuContainer = (LinearLayout) findViewById(R.id.scene_menu_container);
        mSceneDurationTv = (TextView) findViewById(R.id.scene_time_tv);
        mSceneTimeSeekBar = (SeekBar) findViewById(R.id.scene_seek_bar);
        mConfirmBtn = (ImageButton) findViewById(R.id.confirm_btn);
        mDeleteBtn = (DRImageTextButton) findViewById(R.id.delete_btn);
        mBgColorBtn = (DRImageTextButton) findViewById(R.id.bg_color_btn);

        mFadeInIv = (ImageView) findViewById(R.id.fade_in_iv);
        mFadeOutIv = (ImageView) findViewById(R.id.fade_out_iv);

        mFadeInContainer = (LinearLayout) findViewById(R.id.fade_in_container);
        mFadeOutContainer = (LinearLayout) findViewById(R.id.fade_out_container);

        mFadeInTv = (DRTextView) findViewById(R.id.fade_in_tv);
        mFadeOutTv = (DRTextView) findViewById(R.id.fade_out_tv);
    }

    @Override
    protected void addEvent()
    {
        mBgColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip is passed along so the receiver knows whose background colour to
                // change.
                if(mCallback != null && lock == false) {
                    mCallback.OnChangeBgColorClick(mVimoClip);
                }
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locking after the callback lets delete or confirm be acted on once, and blocks
                // any edits made while the menu is being closed.
                if(mCallback != null && lock == false) {
                    mCallback.OnDeleteClick();
                    lock = true;
                }
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null && lock == false) {
                    mCallback.OnConfirmClick();
                    lock = true;
                }
            }
        });

        mFadeInContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a previous clip there is nothing to fade from, so the tap is ignored.
                if(lock || mVimoClip.beforeClip == null) {
                    return;
                }

                if(lock == false) {
                    // The effect flag lives on the previous clip and is the single source for both
                    // sides of the transition.
                    mVimoClip.beforeClip.effect = !mVimoClip.beforeClip.effect;
                    if( mVimoClip.beforeClip.beforeClip != null)
                    {
                        // The clip two steps back gets a fade-out matching the flag, e.g. true
                        // gives fadeOut true and 600, false gives 0.
                        mVimoClip.beforeClip.beforeClip.fadeOut = mVimoClip.beforeClip.effect;
                        mVimoClip.beforeClip.beforeClip.fadeOutDuration = mVimoClip.beforeClip.effect ? 600L : 0L;
                    }
                    // This clip fades in with the same 600 or 0 value, so both ends of the
                    // transition stay in step.
                    mVimoClip.fadeIn = mVimoClip.beforeClip.effect;
                    mVimoClip.fadeInDuration = mVimoClip.beforeClip.effect ? 600L : 0L;
                    updateFadeIcon();

                    // Called after the icons are recoloured, so the receiver sees the view already
                    // showing the new state.
                    if (mCallback != null) {
                        mCallback.OnChangedFadeIn(mVimoClip.beforeClip.effect);
                    }
                }
            }
        });

        mFadeOutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the fade-in toggle, using the next clip's effect flag.
                if(lock || mVimoClip.nextClip == null) {
                    return;
                }

                if(lock == false) {
                    mVimoClip.nextClip.effect = !mVimoClip.nextClip.effect;
                    if( mVimoClip.nextClip.nextClip != null)
                    {
                        // The clip two steps ahead gets a fade-in matching the next clip's flag.
                        mVimoClip.nextClip.nextClip.fadeIn = mVimoClip.nextClip.effect;
                        mVimoClip.nextClip.nextClip.fadeInDuration = mVimoClip.nextClip.effect ? 600L : 0L;
                    }
                    // This clip's fade-out follows the same flag, 600 when on and 0 when off.
                    mVimoClip.fadeOut = mVimoClip.nextClip.effect;
                    mVimoClip.fadeOutDuration = mVimoClip.nextClip.effect ? 600L : 0L;
                    updateFadeIcon();

                    if (mCallback != null) {
                        mCallback.OnChangedFadeOut(mVimoClip.nextClip.effect);
                    }
                }
            }
        });

        mSceneTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // This also covers the progress changes caused by updateSceneDuration's
                // setProgress while the view is locked.
                if(lock) return;


                int value = progress;

                // Progress below 10 is raised to 10 and the bar is moved back, so the shortest
                // scene is 10 * 100 = 1000.
                if (progress < 10) {
                    value = 10;
                    seekBar.setProgress(10);
                }

                // Each seek bar step is 100 duration units, e.g. progress 25 gives 2500.
                long duration = (long) (value * 100);
                updateSceneDuration(duration);

                // The new length is stored on the clip before the callback, so the receiver can
                // read it from the clip or from the argument.
                mVimoClip.mediaTimeRange.duration = duration;
                if(mCallback != null) {
                    mCallback.OnChangedAnimationTime(mVimoClip.mediaTimeRange.duration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // eat the touches
            }
        });
    }

    /**
     * mVimoClip is assigned before the refresh, so a listener call triggered by setProgress acts
     * on the new clip; a null clip leaves the display as it was.
     */
    public void setVimoClip(VimoClip vimo_clip)
    {
        mVimoClip = vimo_clip;
        if(mVimoClip != null) {
            updateSceneDuration(vimo_clip.mediaTimeRange.duration);
            updateFadeIcon();
        }
    }

    /**
     * A toggle is highlighted in the focus colour when the neighbour's effect flag is set, and is
     * drawn in the inactive grey otherwise.
     */
    protected void updateFadeIcon()
    {
        if(mVimoClip != null) {
            if(mVimoClip.beforeClip != null) {
                mFadeInIv.setColorFilter(mVimoClip.beforeClip.effect ? ColorManager.Focus_Color : Color.rgb(58, 54, 54));
                mFadeInTv.setTextColor(mVimoClip.beforeClip.effect ? ColorManager.Focus_Color : Color.rgb(58, 54, 54));
            }else{
                mFadeInIv.setColorFilter(Color.rgb(58, 54, 54));
                mFadeInTv.setTextColor(Color.rgb(58, 54, 54));
                // With no previous clip the fade-in listener is removed, so taps on the container
                // do nothing.
                mFadeInContainer.setOnClickListener(null);
            }

            if(mVimoClip.nextClip != null) {
                mFadeOutIv.setColorFilter(mVimoClip.nextClip.effect ? ColorManager.Focus_Color : Color.rgb(58, 54, 54));
                mFadeOutTv.setTextColor(mVimoClip.nextClip.effect ? ColorManager.Focus_Color : Color.rgb(58, 54, 54));
            }else{
                mFadeOutIv.setColorFilter(Color.rgb(58, 54, 54));
                mFadeOutTv.setTextColor(Color.rgb(58, 54, 54));
                // With no next clip the fade-out listener is removed in the same way.
                mFadeOutContainer.setOnClickListener(null);
            }
        }
    }

    /**
     * Duration is cut to whole steps of 100, e.g. 2549 gives value 25, shown as "2.5" followed by
     * the seconds suffix string.
     */
    public void updateSceneDuration(long duration)
    {
        int value = (int) (duration/100);
        String durationStr = String.format("%.1f", value * 1.0f / 10) + getResources().getString(R.string.export_time_second);

        mSceneDurationTv.setText(durationStr);
        // setProgress triggers onProgressChanged only when the value differs, and that handler
        // then writes the step-rounded duration back to the clip unless the view is locked.
        mSceneTimeSeekBar.setProgress(value);
    }

    /**
     * Drops the callback and clip and sets lock, so any later touches on the menu return before
     * they reach the cleared fields.
     */
    public void clean() {
        mCallback = null;
        mVimoClip = null;
        lock = true;
    }

    /**
     * Reports user actions: button taps, the new duration after a seek bar change, and the new
     * effect flag after a fade toggle.
     */
    public interface OnCallback
    {
        void OnChangeBgColorClick(VimoClip clip);
        void OnConfirmClick();
        void OnDeleteClick();
        void OnChangedAnimationTime(long duration);

        void OnChangedFadeIn(boolean fadeIn);
        void OnChangedFadeOut(boolean fadeOut);
    }

    public void setOnCallback(OnCallback callback)
    {
        mCallback = callback;
    }
}
