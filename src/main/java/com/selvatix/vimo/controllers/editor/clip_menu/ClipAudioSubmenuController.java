/*
 * Audio submenu for one visual clip: it edits an object obtained from the clip's audio settings
 * through copy(), lets the user toggle mute, fade in and fade out, drag a volume ruler or reset
 * volume, and hands the edited object to the Delegate after each change. Volume is stored as a
 * multiplier, while the ruler shows percent, so 1.0 appears as 100. Each edit flows through
 * notifyChanged(), which redraws the controls and then calls the delegate. updateState() re-reads
 * the clip, replacing local edits with whatever the clip now holds.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.syletia.vimomodule.clip.VisualClip;

public class ClipAudioSubmenuController extends TimedControllerBase implements IClipSubmenuController
{
    private static final int MIN_VOLUME = 0;
    /**
     * Ruler units are percent, so 500 caps the stored multiplier at 5.0 and 0 is silence.
     */
    private static final int MAX_VOLUME = 500;
    private static final int DEFAULT_VOLUME = 100;
    private static final int STEP_VOLUME = 2;

    /**
     * willChangeVolume fires when a ruler drag starts, settingChanged after each committed edit,
     * and finish when the menu is closed by Done or Back.
     */
    public interface  Delegate
    {
        void onClipAudio_finish(ClipAudioSubmenuController me);  // done menu

        void onClipAudio_willChangeVolume(ClipAudioSubmenuController me);
        void onClipAudio_settingChanged(ClipAudioSubmenuController me, VisualClip.AudioSettings settings);
    }

    @BindView(R.id.view_top_space)
    protected ViewGroup mViewTopSpace;

    @BindView(R.id.btn_mute)
    protected VLImageTextButton2 mMuteBtn;

    @BindView(R.id.btn_audio_fade_in)
    protected VLImageTextButton2 mFadeInBtn;

    @BindView(R.id.btn_audio_fade_out)
    protected VLImageTextButton2 mFadeOutBtn;

    @BindView(R.id.ruler_volume)
    protected RulerView mRulerVolume;

    @BindView(R.id.btn_reset)
    protected VLImageTextButton2 mBtnReset;

    private Delegate mDelegate = null;
    protected int mTopSpace = 0;

    protected VisualClip mVisualClip;
    /**
     * Stays null when the controller is built from a Bundle or with a null clip; onViewBound uses
     * that null to close itself.
     */
    private VisualClip.AudioSettings mAudioSettings;


    public ClipAudioSubmenuController(int topSpace, VisualClip visualClip, Delegate delegate)
    {
        mVisualClip = visualClip;
        mDelegate = delegate;
        mTopSpace = topSpace;
        // Reading the settings in the constructor means onViewBound already has values to show.
        getCurrentAudioSettings();
    }

    public ClipAudioSubmenuController(Bundle args)
    {
        super(args);
    }

    //region Internal Methods

    private void getCurrentAudioSettings() {
        if(mVisualClip == null) return;
        // Edits below go to the object returned by copy(), and that object is what the delegate
        // receives.
        mAudioSettings = mVisualClip.mAudioSettings.copy();
    }

    private void notifyChanged() {
        // Controls are refreshed before the delegate runs, so the delegate sees the menu already
        // matching the settings.
        updateInternal();
        if(mDelegate != null) mDelegate.onClipAudio_settingChanged(this, mAudioSettings);
    }

    private void updateBtns() {
        mMuteBtn.setFocus(mAudioSettings.mMute);
        mFadeInBtn.setFocus(mAudioSettings.mAudioFadeIn);
        mFadeOutBtn.setFocus(mAudioSettings.mAudioFadeOut);

        // While muted, the fade buttons, ruler and reset are disabled but keep their values; the
        // mute button stays enabled so the user can unmute.
        if(mAudioSettings.mMute) {
            mFadeInBtn.setEnabled(false);
            mFadeOutBtn.setEnabled(false);
            mRulerVolume.setEnabled(false);
            mBtnReset.setEnabled(false);
        }else{
            mFadeInBtn.setEnabled(true);
            mFadeOutBtn.setEnabled(true);
            mRulerVolume.setEnabled(true);
            mBtnReset.setEnabled(true);
        }
    }

    private void updateInternal()
    {
        // View fields are null once the view is gone, so refreshing then would crash.
        if(isViewDestroyed()) {
            return;
        }

        updateBtns();

        // Converts the multiplier to ruler percent, e.g. mVolume 0.5 shows as 50.
        mRulerVolume.setCurrentValue(mAudioSettings.mVolume * 100);
    }
    //endregion

    //region IClipSubmenuController
    @Override
    public VisualClip getVisualClip()
    { return mVisualClip;   }

    //endregion

    //region Methods
    @Override
    public void setVisualClip(VisualClip visualClip)
    {
        // Does not re-read mAudioSettings; the new clip's settings appear only after
        // updateState().
        mVisualClip = visualClip;
    }
    //endregion


    //region TimedControllerBase Methods
    @Override
    public boolean handleBack()
    {
        // Back closes the submenu through the delegate and always reports the press as handled.
        if(super.handleBack()) return true;

        if(mDelegate != null)   mDelegate.onClipAudio_finish(this);
        return true;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_clip_submenu_audio;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        update();
    }

    @Override
    protected void onDestroy() {
        // Dropping the clip and delegate keeps this controller from holding them after it is
        // destroyed.
        mVisualClip = null;
        mDelegate = null;

        super.onDestroy();
    }

    @Override
    protected void onDestroyView(View view)
    {
        // The ruler is released before the base class tears the view down.
        mRulerVolume.destroy();

        super.onDestroyView(view);
    }

    @Override
    protected void onViewBound(View view)
    {
        super.onViewBound(view);
        // Made again from its Bundle, it has no clip, settings or delegate to edit for; it closes.
        if(mAudioSettings == null) { getRouter().popController(this); return; }
        // The spacer's height comes from the constructor's topSpace, in pixels, since LayoutParams
        // sizes are pixels.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopSpace));

        // 0 to 500 percent in steps of 2, default 100; the next line then shows the clip's current
        // volume.
        mRulerVolume.setValueRange(MIN_VOLUME, MAX_VOLUME, DEFAULT_VOLUME, STEP_VOLUME);
        mRulerVolume.setCurrentValue(mAudioSettings.mVolume * 100);

        ClipAudioSubmenuController me = this;
        // Drag start only warns the delegate; during the drag the stored volume follows silently;
        // on release the value is committed and reported, e.g. ruler 150 gives mVolume 1.5.
        mRulerVolume.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView ruler, float newValue) {
                if(mDelegate != null) mDelegate.onClipAudio_willChangeVolume(me);
            }

            @Override
            public void Ruler_isChangingValue(RulerView ruler, float newValue) {
                // No notification mid-drag, so the delegate gets one settingChanged per drag.
                mAudioSettings.mVolume = newValue / 100;
            }

            @Override
            public void Ruler_didChangeValue(RulerView ruler, float newValue) {
                mAudioSettings.mVolume = newValue / 100;
                notifyChanged();
            }
        });
    }

    @Override
    public void updateState() {

        if(isViewDestroyed()) {
            return;
        }

        super.updateState();

        // Replaces the local settings with a fresh read from the clip, so changes made elsewhere
        // show up here.
        getCurrentAudioSettings();

        updateInternal();
    }
    //endregion

    //region Button Pushes

    @OnClick(R.id.btn_mute)
    protected void onBtnMute()
    {
        // Toggling mute also flips the enabled state of the other controls via notifyChanged().
        mAudioSettings.mMute = !mAudioSettings.mMute;
        notifyChanged();
    }

    @OnClick(R.id.btn_audio_fade_in)
    protected void onBtnFadeIn()
    {
        mAudioSettings.mAudioFadeIn = !mAudioSettings.mAudioFadeIn;
        notifyChanged();
    }

    @OnClick(R.id.btn_audio_fade_out)
    protected void onBtnFadeOut()
    {
        mAudioSettings.mAudioFadeOut = !mAudioSettings.mAudioFadeOut;
        notifyChanged();
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone()
    {
        // Done sends no settings; each change was already reported when it was made.
        if(mDelegate != null) mDelegate.onClipAudio_finish(this);
    }

    @OnClick(R.id.btn_reset)
    protected void onBtnReset()
    {
        // Resets only the volume to 1.0, which the ruler shows as 100, matching DEFAULT_VOLUME;
        // mute and fades are left as they are.
        mAudioSettings.mVolume = 1;
        notifyChanged();
    }

    //endregion
}
