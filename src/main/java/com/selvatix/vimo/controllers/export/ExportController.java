/*
 * Runs the export settings screen for a project: it probes in the background which video
 * resolution the device can encode and keep within a time limit, then lets the user pick format,
 * resolution, frame rate and motion-photo duration before starting generation. The bound views are
 * grouped into parallel arrays in configureUI_Part1, and the detected limits and chosen settings
 * live in one ExportInfo that is later handed to the generation and share screens. onViewBound
 * shows a wait screen, and the background probe hands control back to the UI thread, which runs
 * setupConfig and then configureUI_Part2. The export button goes through an ad screen unless ads
 * were removed, and a set of test-automation commands drives the same handlers.
 */
package com.selvatix.vimo.controllers.export;

import android.graphics.Color;
import android.media.MediaCodec;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.StoreController3;
import com.selvatix.vimo.controllers.base.ControllerBase;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.export_ui.ExportInfo;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.syletia.vimomodule.VMMediaFramework.VMMediaBase;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VLPlayUnitVideo;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimomodule.utils.TestAudioPlayer;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.util.Locale;
import java.util.Random;

public class ExportController extends TAControllerBase {
    /**
     * Alpha given in the video branch of configureResolutionUI to resolution rows whose mode
     * supportVideoResMode rejects; such rows stay visible but look dimmed.
     */
    private final static float DISABLED_ALPHA = 0.3f;

    @BindView(R.id.view_resolution_option) protected ViewGroup mResTitleView;
    @BindView(R.id.view_resolution_detail) protected ViewGroup mResDetailView;

    @BindView(R.id.resolution_low) protected ViewGroup mResLowView;
    @BindView(R.id.tv_resolution_low_title) protected TextView mTvResLowTitle;
    @BindView(R.id.tv_resolution_low_value) protected TextView mTvResLowValue;
    @BindView(R.id.resolution_medium) protected ViewGroup mResMediumView;
    @BindView(R.id.tv_resolution_medium_title) protected TextView mTvResMediumTitle;
    @BindView(R.id.tv_resolution_medium_value) protected TextView mTvResMediumValue;
    @BindView(R.id.resolution_high) protected ViewGroup mResHighView;
    @BindView(R.id.tv_resolution_high_title) protected TextView mTvResHighTitle;
    @BindView(R.id.tv_resolution_high_value) protected TextView mTvResHighValue;
    @BindView(R.id.resolution_qhd) protected ViewGroup mResQHDView;
    @BindView(R.id.tv_resolution_qhd_title) protected TextView mTvResQHDTitle;
    @BindView(R.id.tv_resolution_qhd_value) protected TextView mTvResQHDValue;
    @BindView(R.id.resolution_uhd) protected ViewGroup mResBestView;
    @BindView(R.id.tv_resolution_uhd_title) protected TextView mTvRes4KTitle;
    @BindView(R.id.tv_resolution_uhd_value) protected TextView mTvRes4KValue;

    /**
     * Indexed by resolution mode: positions 0 to 4 are the low, medium, high, QHD and 4K rows, the
     * same order that setResolution's switch uses.
     */
    private TextView[] mTvResTitles;
    private TextView[] mTvResValues;

    @BindView(R.id.iv_icon_fps) protected ImageView mIvFPSIcon;
    @BindView(R.id.view_fps_option) protected ViewGroup mFPSTitleView;
    @BindView(R.id.view_fps_detail) protected ViewGroup mFPSDetailView;
    @BindView(R.id.fps_18) protected ViewGroup mFPS18;
    @BindView(R.id.fps_24) protected ViewGroup mFPS24;
    @BindView(R.id.fps_25) protected ViewGroup mFPS25;
    @BindView(R.id.fps_30) protected ViewGroup mFPS30;

    @BindView(R.id.tv_fps_18_title) protected TextView mTvFPS18Title;
    @BindView(R.id.tv_fps_24_title) protected TextView mTvFPS24Title;
    @BindView(R.id.tv_fps_25_title) protected TextView mTvFPS25Title;
    @BindView(R.id.tv_fps_30_title) protected TextView mTvFPS30Title;

    @BindView(R.id.tv_fps_18_value) protected TextView mTvFPS18Value;
    @BindView(R.id.tv_fps_24_value) protected TextView mTvFPS24Value;
    @BindView(R.id.tv_fps_25_value) protected TextView mTvFPS25Value;
    @BindView(R.id.tv_fps_30_value) protected TextView mTvFPS30Value;

    @BindView(R.id.view_time_option) protected ViewGroup mTimeTitleView;
    @BindView(R.id.iv_icon_time) protected ImageView mTimeIconIv;
    @BindView(R.id.ruler_duration) protected RulerView mRulerDuration;

    @BindView(R.id.view_format_option) protected ViewGroup mFormatTitleView;

    @BindView(R.id.iv_icon_resolution) protected ImageView mResolutionIconIv;
    @BindView(R.id.tv_current_resolution) protected TextView mResSelectTv;
    @BindView(R.id.tv_current_fps) protected TextView mTvCurrentFPS;
    @BindView(R.id.tv_current_time) protected TextView mTimeSelectTv;

    @BindView(R.id.btn_format_video) protected Button mFormatVideoBtn;
    @BindView(R.id.btn_format_gif) protected Button mFormatGifBtn;

    @BindView(R.id.view_remove_ads_option) protected ViewGroup mRemoveAdsView;
    @BindView(R.id.tv_remove_ads_price) protected TextView mTvRemoveAdsPrice;

    @BindView(R.id.btn_export_finish_alarm_on) protected ImageView mIvAlarmOn;
    @BindView(R.id.btn_export_finish_alarm_off) protected ImageView mIvAlarmOff;

    @BindView(R.id.container_wait) protected ViewGroup mContainerWait;
    @BindView(R.id.view_indicator) protected SWFView mWaitIndicator;

    /**
     * Parallel arrays: index i in each refers to the same option (resolution, fps, time), so that
     * arrangeUI can pair a tapped title with its detail view and bullet icon.
     */
    private ViewGroup[] mVOptionTitles;
    private ViewGroup[] mVOptionDetails;
    private ImageView[] mIvBulletIcon;

    /**
     * Stays null when the controller is rebuilt from its Bundle; onViewBound checks this and
     * closes the screen.
     */
    private Project mProject = null;

    /**
     * Zero means the alarm sound has not been loaded yet, because SoundPool.load returns nonzero
     * IDs for loaded sounds.
     */
    private int mSoundId;
    private SoundPool mSoundPool;

    private boolean mIsMotionPhoto;
    private boolean mIsGreatVideo;

    private SWFController mWaitSwfControl = null;
    private SWFController mWatermarkOnControl = null;
    private SWFController mWatermarkOffControl = null;

    /**
     * Holds both the device limits found by the probe and the user's choices; the same object is
     * passed to VideoGenerationController and ShareController.
     */
    private ExportInfo mExportInfo;

    /**
     * The type checks are exact string matches through compareTo == 0, so any other project type
     * leaves both flags false and hides the format and time options.
     */
    public ExportController(Project project) {
        mProject = project;
        mIsMotionPhoto = mProject.getType().compareTo("motion_photo") == 0;
        mIsGreatVideo = mProject.getType().compareTo("great_video") == 0;
        mSoundPool = new SoundPool.Builder().build();
        mExportInfo = new ExportInfo(mProject.getAspectRatio());
    }

    /**
     * Used on restore; no project, sound pool or ExportInfo is built here, which is why
     * onViewBound and onDestroy test for null.
     */
    public ExportController(Bundle args) { super(args); }

	@Override
	protected int layoutResID() { return R.layout.controller_export; }

    /**
     * Order matters: configureUI_Part1 must build the view arrays and set up the wait animation
     * before the background probe finishes, because its completion runs setupConfig and
     * configureUI_Part2, which rely on them.
     */
    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Made again from its Bundle (after process death) the screen has no project, which only
        // the editor holds: it closes itself.
        if ( mProject == null ) {
            getRouter().popController(this);
            return;
        }

        AnswersHelper.currentContentView(AnswersHelper.EXPORT);

        configureUI_Part1();

        setupWaitScreen();
        showWaitScreen();

        // The lambda runs on the UI thread only after the probe has written the device limits into
        // mExportInfo; setupConfig then picks the starting resolution from those limits.
        checkDeviceInBackground(() -> {
            setupConfig();

            configureUI_Part2();

            hideWaitScreen();
        });
    }

    /**
     * This can run before the probe has finished; update only touches the remove-ads row, which
     * needs nothing but the bound views.
     */
    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        update();
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
    }

    @Override
    protected void onDestroy() {
        // The pool is created in the constructor, so it is released with the controller rather
        // than with the view. A screen made again from its Bundle has none.
        if ( mSoundPool != null ) {
            mSoundPool.release();
            mSoundPool = null;
        }

        super.onDestroy();
    }

    /**
     * The SWF controllers and the ruler are tied to this view, so they are released here, while
     * the sound pool lives until onDestroy.
     */
    @Override
    protected void onDestroyView(View view) {
        releaseWaitScreen();

        if ( mWatermarkOnControl != null ) {
            mWatermarkOnControl.destroy();
        }
        mWatermarkOnControl = null;

        if ( mWatermarkOffControl != null ) {
            mWatermarkOffControl.destroy();
        }
        mWatermarkOffControl = null;

        mRulerDuration.destroy();

        super.onDestroyView(view);
    }

    @Override
    public boolean handleBack() {
        return super.handleBack();
    }

    //
    // * update the ui with the given settings
    //
    @Override
    public void update() {
        // Guards calls that arrive after the view is gone, for instance from the store screen's
        // completion callback.
        if ( isViewDestroyed() ) {
            return;
        }

        super.update();

        updateRemoveAdsOption();
    }

    //
    // * common function for 'Remove ads' state
    //
    private void updateRemoveAdsOption() {
        // Hides the purchase row once remove-ads is owned; otherwise it shows the store price read
        // from IAPProduct for the same product ID that onBtnRemoveAds opens.
        if ( IAPProduct.shared().purchasedRemoveAds() ) {
            mRemoveAdsView.setVisibility(View.GONE);
        }
        else {
            mRemoveAdsView.setVisibility(View.VISIBLE);
            mTvRemoveAdsPrice.setText(IAPProduct.shared().getProductPrice("product_nonconsumable_remove_ads"));
        }
    }

    /**
     * Highlights the Off icon and stores the choice under the same config key that initAlarmUI
     * reads.
     */
    @OnClick(R.id.btn_export_finish_alarm_off)
    void onBtnAlarmOff() {
        mIvAlarmOff.setColorFilter(Color.parseColor("#26C0BB"));
        mIvAlarmOn.setColorFilter(Color.WHITE);

        AppConfig.setBooleanConfigValue(getApplicationContext(), "kAPP_CONFIG_EXPORT_FINISH_ALARM", false);
    }

    @OnClick(R.id.btn_export_finish_alarm_on)
    void onBtnAlarmOn() {
        mIvAlarmOn.setColorFilter(Color.parseColor("#26C0BB"));
        mIvAlarmOff.setColorFilter(Color.WHITE);
        // Plays the loaded alarm sound once at full volume on both channels, at normal rate and
        // without looping, as a preview of the chosen setting.
        mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);

        AppConfig.setBooleanConfigValue(getApplicationContext(), "kAPP_CONFIG_EXPORT_FINISH_ALARM", true);
    }

    /**
     * The stored flag defaults to true, so on first use the On icon is highlighted.
     */
    private void initAlarmUI() {
        if ( AppConfig.getBooleanConfigValue(getApplicationContext(), "kAPP_CONFIG_EXPORT_FINISH_ALARM", true) ) {
            mIvAlarmOn.setColorFilter(Color.parseColor("#26C0BB"));
            mIvAlarmOff.setColorFilter(Color.WHITE);
        }
        else {
            mIvAlarmOn.setColorFilter(Color.WHITE);
            mIvAlarmOff.setColorFilter(Color.parseColor("#26C0BB"));
        }
    }

    /**
     * The wait container's visibility is also the readiness signal that waitUntilReady polls
     * during test automation.
     */
    private void hideWaitScreen() {
        if ( mWaitSwfControl != null ) {
            mWaitSwfControl.stop();
        }

        mContainerWait.setVisibility(View.GONE);
    }

    private void showWaitScreen() {
        mContainerWait.setVisibility(View.VISIBLE);
        if ( mWaitSwfControl != null ) {
            mWaitSwfControl.start();
        }
    }

    /**
     * Must run before showWaitScreen; otherwise mWaitSwfControl is still null and the container
     * appears without a running animation.
     */
    private void setupWaitScreen() {
        mWaitSwfControl = SWFController.build(DecoManagerFacade.getIndicatorMovie(), null)
                .withRepeat(true)
                .withTargetView(mWaitIndicator);
    }

    private void releaseWaitScreen() {
        if ( mWaitSwfControl != null ) {
            mWaitSwfControl.destroy();
            mWaitSwfControl = null;
        }
    }

    /**
     * Accordion behaviour: the tapped option's detail toggles, and every other detail is closed,
     * so at most one detail is open at a time.
     */
    void arrangeUI(View v) {
        for (int i = 0; i < mVOptionTitles.length; ++i) {
            int rot = 0;
            int visibility = View.GONE;

            if ( v == mVOptionTitles[i] ) {
                // Example: tapping the fps title while its detail is GONE opens it with rot 90;
                // tapping it again closes it and turns the icon back to 0.
                visibility = (mVOptionDetails[i].getVisibility() == View.GONE) ? View.VISIBLE : View.GONE;
                if ( visibility == View.VISIBLE ) {
                    rot = 90;
                }
            }

            mVOptionDetails[i].setVisibility(visibility);
            // Each bullet icon is animated toward its target angle over 300, even when it is
            // already at that angle.
            AnimationHelper.animationRotation(mIvBulletIcon[i], rot, 300, null);
        }
    }

    /////////////////////////////////////////////////////////////////
    // mark:- UI data
    private void configureUI_Part1() {
        // The time option's detail is the ruler itself, so opening the time option shows
        // mRulerDuration directly.
        mVOptionTitles = new ViewGroup[]{ mResTitleView, mFPSTitleView, mTimeTitleView };
        mVOptionDetails = new ViewGroup[]{ mResDetailView, mFPSDetailView, mRulerDuration };
        mIvBulletIcon = new ImageView[]{ mResolutionIconIv, mIvFPSIcon, mTimeIconIv };

        mTvResTitles = new TextView[]{ mTvResLowTitle, mTvResMediumTitle, mTvResHighTitle, mTvResQHDTitle, mTvRes4KTitle };
        mTvResValues = new TextView[]{ mTvResLowValue, mTvResMediumValue, mTvResHighValue, mTvResQHDValue, mTvRes4KValue };

        mTvFPSTitles = new TextView[]{ mTvFPS18Title, mTvFPS24Title, mTvFPS25Title, mTvFPS30Title };
        mTvFPSValues = new TextView[]{ mTvFPS18Value, mTvFPS24Value, mTvFPS25Value, mTvFPS30Value };

        // Format (video or GIF) and duration can be chosen only for motion-photo projects; other
        // projects export video without them.
        if ( mIsMotionPhoto ) {
            mFormatTitleView.setVisibility(View.VISIBLE);
            mTimeTitleView.setVisibility(View.VISIBLE);
        }
        else {
            mFormatTitleView.setVisibility(View.GONE);
            mTimeTitleView.setVisibility(View.GONE);
        }

        // The alarm sound is loaded only on the first view bind, because the pool outlives the view.
        if ( mSoundId == 0 ) {
            mSoundId = mSoundPool.load(getApplicationContext(), R.raw.export_finish_alarm, 1);
        }
    }

    /**
     * Runs on the UI thread after setupConfig, and pushes the defaults it chose into the widgets.
     */
    private void configureUI_Part2() {
        if ( mIsMotionPhoto ) {
            // The duration is stored while the ruler moves, so mExportInfo always holds the latest
            // value without waiting for the drag to end.
            mRulerDuration.setDelegate(new RulerView.Delegate() {
                @Override
                public void Ruler_willChangeValue(RulerView ruler, float value) {}

                @Override
                public void Ruler_isChangingValue(RulerView ruler, float value) {
                    setMotionPhotoDuration(value);
                }

                @Override
                public void Ruler_didChangeValue(RulerView ruler, float value) {}
            });

            updateDuration();
        }

        // setMediaFormat must come first, because setResolution writes either the video or the GIF
        // mode depending on the current format.
        setMediaFormat(mExportInfo.mMediaFormat);
        setResolution(mExportInfo.mVideoCurResMode);
        setFPS(mExportInfo.mVideoFPS);

        initAlarmUI();
        updateRemoveAdsOption();
        update();
    }

    /**
     * Fills the resolution rows for the current format; the first argument of getSize is the
     * format (0 video, 1 GIF) and the second is the resolution mode.
     */
    private void configureResolutionUI() {
        if (mExportInfo.isVideoFormat()) {
            mResLowView.setVisibility(View.VISIBLE);
            mResMediumView.setVisibility(View.VISIBLE);
            mResHighView.setVisibility(View.VISIBLE);
            mResQHDView.setVisibility(View.VISIBLE);
            mResBestView.setVisibility(View.VISIBLE);

            // Unsupported modes stay visible but dimmed; the click handlers for modes 1 to 4 check
            // supportVideoResMode again before accepting a tap.
            mResLowView.setAlpha(mExportInfo.supportVideoResMode(0) ? 1.0f : DISABLED_ALPHA);
            mResMediumView.setAlpha(mExportInfo.supportVideoResMode(1) ? 1.0f : DISABLED_ALPHA);
            mResHighView.setAlpha(mExportInfo.supportVideoResMode(2) ? 1.0f : DISABLED_ALPHA);
            mResQHDView.setAlpha(mExportInfo.supportVideoResMode(3) ? 1.0f : DISABLED_ALPHA);
            mResBestView.setAlpha(mExportInfo.supportVideoResMode(4) ? 1.0f : DISABLED_ALPHA);

            // Sizes are cast to int before formatting, so a width of 1920.0 is shown as 1920, as
            // in 1920x1080.
            CGSize sizeLow = mExportInfo.getSize(0, 0);
            mTvResLowValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)sizeLow.width, (int)sizeLow.height));

            CGSize sizeMedium = mExportInfo.getSize(0, 1);
            mTvResMediumValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)sizeMedium.width, (int)sizeMedium.height));

            CGSize sizeHigh = mExportInfo.getSize(0, 2);
            mTvResHighValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)sizeHigh.width, (int)sizeHigh.height));

            CGSize sizeQHD = mExportInfo.getSize(0, 3);
            mTvResQHDValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)sizeQHD.width, (int)sizeQHD.height));

            CGSize size4K = mExportInfo.getSize(0, 4);
            mTvRes4KValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)size4K.width, (int)size4K.height));
        }
        else if ( mExportInfo.isGIFFormat() ) {
            // GIF offers only three modes, so the QHD and 4K rows are hidden and only the first
            // three labels are refilled.
            mResLowView.setVisibility(View.VISIBLE);
            mResMediumView.setVisibility(View.VISIBLE);
            mResHighView.setVisibility(View.VISIBLE);
            mResQHDView.setVisibility(View.GONE);
            mResBestView.setVisibility(View.GONE);

            CGSize sizeLow = mExportInfo.getSize(1, 0);
            mTvResLowValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)sizeLow.width, (int)sizeLow.height));

            CGSize sizeMedium = mExportInfo.getSize(1, 1);
            mTvResMediumValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)sizeMedium.width, (int)sizeMedium.height));

            CGSize sizeHigh = mExportInfo.getSize(1, 2);
            mTvResHighValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int)sizeHigh.width, (int)sizeHigh.height));
        }
    }

    private void updateDuration() {
        if ( mExportInfo.mMediaFormat == 0 ) {
        }

        // The duration is clamped to 1 to 30 seconds: 0.5 becomes 1, 45 becomes 30, and the
        // default 5.0 is kept.
        float duration = Math.min(Math.max(1, mExportInfo.mDuration), 30);
        setMotionPhotoDuration(duration);

        mRulerDuration.beginUpdate();
        // The bounds 1 and 30 match the clamp above, so the current value passed next is always
        // inside the ruler's range.
        mRulerDuration.setValueRange(1.0f, 30.0f, 5.0f, 0.2f);
        mRulerDuration.setCurrentValue(duration);
        mRulerDuration.commitUpdate();
    }

    /**
     * Example: 5.0 is shown as "5.0" followed by the localized seconds suffix; Locale.ENGLISH
     * keeps the decimal point whatever the device locale.
     */
    private void setMotionPhotoDuration(float value) {
        mExportInfo.mDuration = value;
        mTimeSelectTv.setText(String.format(Locale.ENGLISH, "%.1f", value) + getResources().getString(R.string.export_time_second));
    }

    //
    // * Setup
    //
    private TextView[] mTvFPSTitles;
    /**
     * Parallel to mTvFPSTitles, in the order 18, 24, 25, 30 that mFPSValues also follows.
     */
    private TextView[] mTvFPSValues;
    /**
     * Used only by ta_setup, which picks random, maximum (last) and minimum (first) frame rates
     * from it.
     */
    private int mFPSValues[] = {18, 24, 25, 30};

    /**
     * Sets the starting choices once the probe has set mVideoMaxResMode: video format, a capped
     * resolution, GIF mode 1, 30 fps and a 5-second duration.
     */
    private void setupConfig() {
        mExportInfo.mMediaFormat = 0;

        // The start mode is capped at 2 even when the device allows more: a max of 4 starts at 2,
        // a max of 1 starts at 1, and anything else starts at 0.
        switch ( mExportInfo.mVideoMaxResMode ) {
            case 3:
            case 4:
            case 2:
                mExportInfo.mVideoCurResMode = 2;
                break;

            case 1:
                mExportInfo.mVideoCurResMode = 1;
                break;

            case 0:
            default:
                mExportInfo.mVideoCurResMode = 0;
                break;
        }

        mExportInfo.mGIFCurResMode = 1;
        // Recomputes the output size from the modes just set, so the stored size matches the
        // chosen resolution before any UI is drawn.
        mExportInfo.updateOutputSize();

        mExportInfo.mVideoFPS = 30;

        mExportInfo.mDuration = 5.0f;
    }

    /**
     * Builds an info dialog with the largest video sizes allowed for great-video and motion-photo
     * projects, looked up in VIDEO_RES_LIST.
     */
    private void showDeviceCapInfo() {
        String title = getResources().getString(R.string.common_info);
        String[] buttons = { getResources().getString(R.string.common_done) };

        CGSize greatVideoMaxSize = ExportInfo.VIDEO_RES_LIST[ExportInfo.getGreatVideoMaxExportableResMode()];
        CGSize motionPhotoMaxSize = ExportInfo.VIDEO_RES_LIST[ExportInfo.getMotionPhotoMaxExportableResMode()];

        String message = "great video max = " + (int)greatVideoMaxSize.width + "x" + (int)greatVideoMaxSize.height
                + "\nmotion photo max = " + (int)motionPhotoMaxSize.width + "x" + (int)motionPhotoMaxSize.height + "\n";

        // Both the button and cancel paths pop the dialog from the main router, so any outcome
        // closes it.
        pushControllerOnMainRouter(RouterTransaction.with(new DialogController(title, message, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int index) {
                ControllerBase.popCurrentControllerFromMainRouter();
            }

            @Override
            public void onCancel(DialogController controller) {
                ControllerBase.popCurrentControllerFromMainRouter();
            }
        }))
        .pushChangeHandler(new FadeChangeHandler(false))
        .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * The probe opens real encoders and decoders and is slow, so it runs on a plain new thread;
     * its results go straight into mExportInfo before the callback is posted.
     */
    private void checkDeviceInBackground(Runnable complete) {
        Thread thread = new Thread(() -> {
            // The smaller of the two limits wins: if the encoder reaches index 4 but the time
            // check allows only 2, the maximum mode becomes 2.
            int validVideoMode = Math.min(maxEncodableResolution(), maxRecordableResNotExceeding4GB());

            mExportInfo.mVideoMaxResMode = validVideoMode;
            mExportInfo.mVideoCurResMode = validVideoMode;

            // If the view was destroyed during the probe, the callback is skipped, so setupConfig
            // and configureUI_Part2 never touch released views.
            if ( !isViewDestroyed() && complete != null ) {
                getActivity().runOnUiThread(complete);
            }
        });
        thread.start();
    }

    /**
     * Does all its work in the constructor: it tries to build an AVC encoder at the given size
     * plus one or two decoders for the project's largest clip, releases everything, and keeps only
     * the pass or fail result.
     */
    private static class MediaCodecCapacityChecker {
        private boolean mSupported = false;

        private MediaCodec mEncoder = null;
        private VLPlayUnitVideo mVUnit1 = null;
        private VLPlayUnitVideo mVUnit2 = null;
        private VideoRendererGL mRendererGL = null;
        private VMVideoItem mVideoItem = null;

        public MediaCodecCapacityChecker(CGSize size, int numVideoClips, VisualClip vcVideoClip) {
            mSupported = false;

            try {
                // Encoder at the tested size and 30 fps; a null result means the device cannot
                // encode that size at all.
                mEncoder = VMMediaBase.createVideoEncoder("video/avc", (int)size.width, (int)size.height, 30, 1);
                if ( mEncoder == null ) {
                    mSupported = false;
                    return;
                }

                // With no video clips only the encoder has to fit, so success here needs no
                // decoder test.
                if ( numVideoClips == 0 ) {
                    mEncoder.release();
                    mSupported = true;
                    return;
                }

                // The encoder's input surface becomes the target of the GL renderer, as in a real
                // export.
                Surface surface = mEncoder.createInputSurface();
                mEncoder.start();

                float maxRatio = (float) size.width / (float)size.height;
                // Aspect ratio of the tested size, for example 1920/1080 gives about 1.78.
                mRendererGL = new VideoRendererGL(surface, size, 3, maxRatio);

                // Built from the project's largest clip, so the decoders are tested against the
                // hardest input the project holds.
                mVideoItem = VMMediaHelper.createVideoItemFromVisualClip(vcVideoClip, null);
                mVideoItem.prepareExtractor();
                mVUnit1 = new VLPlayUnitVideo();
                mVUnit1.setMediaItem(mVideoItem);
                mVUnit1.setSurfaceTexture(mRendererGL.pollSurfaceTexture());
                mVUnit1.beginConfig();
                mVUnit1.commitConfig();

                // A play unit that does not reach ready state after configuration means the
                // decoder could not be opened alongside this encoder.
                if ( !mVUnit1.isReadyState() ) {
                    mSupported = false;
                    release();
                    return;
                }

                // With one clip a single decoder is enough to pass.
                if ( numVideoClips == 1 ) {
                    mSupported = true;
                    release();
                    return;
                }

                // With two or more clips a second decoder on the same item is opened at the same
                // time, because two may be decoding at once in the project; two is the most
                // tested.
                mVUnit2 = new VLPlayUnitVideo();
                mVUnit2.setMediaItem(mVideoItem);
                mVUnit2.setSurfaceTexture(mRendererGL.pollSurfaceTexture());
                mVUnit2.beginConfig();
                mVUnit2.commitConfig();

                if(!mVUnit2.isReadyState()) {
                    mSupported = false;
                    release();
                    return;
                }

                mSupported = true;
                release();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                mSupported = false;
                release();
            }
        }

        public boolean isSupported() { return mSupported; }

        /**
         * Releases the encoder first, then gives each play unit's surface texture back to the
         * renderer before releasing the unit, then destroys the renderer and finally the video
         * item.
         */
        public void release() {
            if ( mEncoder != null ) {
                mEncoder.release();
                mEncoder = null;
            }

            // A play unit is created only after the renderer is built, so mRendererGL is set
            // whenever this reclaim runs.
            if ( mVUnit1 != null ) {
                mRendererGL.reclaimSurfaceTexture(mVUnit1.getSurfaceTexture());
                mVUnit1.release();
                mVUnit1 = null;
            }

            if ( mVUnit2 != null ) {
                mRendererGL.reclaimSurfaceTexture(mVUnit2.getSurfaceTexture());
                mVUnit2.release();
                mVUnit2 = null;
            }

            if ( mRendererGL != null ) {
                mRendererGL.destroy(null);
                mRendererGL = null;
            }

            if ( mVideoItem != null ) {
                mVideoItem.release();
                mVideoItem = null;
            }
        }
    }

    /**
     * Probes from the last entry of VIDEO_RES_MODE_LIST downward and returns the position of the
     * first one that passes; if none passes, 0 is returned.
     */
    private int maxEncodableResolution() {
        int numVideoClips = mProject.numOfVideoClips();
        VisualClip vcVideoClip = mProject.getMaxSizeVideoClip();

        for (int i = ExportInfo.VIDEO_RES_MODE_LIST.length - 1; i >= 0; --i ) {
            int resMode = ExportInfo.VIDEO_RES_MODE_LIST[i];
            CGSize size = mExportInfo.getSize(0, resMode);

            MediaCodecCapacityChecker capChecker = new MediaCodecCapacityChecker(size, numVideoClips, vcVideoClip);
            if ( capChecker.isSupported() ) {
                // Each probe opens and releases its own codecs, so the loop stops at the first
                // success to avoid testing smaller sizes.
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the highest index whose VIDEO_MAX_TIME_LIST limit is at least the project duration;
     * if every limit is shorter than the duration, 0 is returned.
     */
    private int maxRecordableResNotExceeding4GB() {
        // Fractions are dropped: a 12.9-second project is compared as 12.
        int duration = (int)mProject.getDuration().getSeconds();

        for (int i = ExportInfo.VIDEO_MAX_TIME_LIST.length - 1; i >= 0; --i ) {
            if ( duration <= ExportInfo.VIDEO_MAX_TIME_LIST[i] ) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Stores the mode in the video or GIF field depending on the current format, recomputes the
     * output size, then redraws the highlight.
     */
    private void setResolution(int resMode) {
        if (mExportInfo.isVideoFormat()) {
            mExportInfo.mVideoCurResMode = resMode;
        }
        else {
            mExportInfo.mGIFCurResMode = resMode;
        }

        mExportInfo.updateOutputSize();

        // Every row is reset to white first, so only the chosen row ends up highlighted.
        for (TextView tvResTitle : mTvResTitles) {
            tvResTitle.setTextColor(Color.WHITE);
        }

        for (TextView tvResValue : mTvResValues) {
            tvResValue.setTextColor(Color.WHITE);
        }

        // A mode outside 0 to 4 leaves all rows white and keeps the previous summary text.
        switch (resMode) {
            case 0: {
                mTvResLowTitle.setTextColor(Color.parseColor("#26C0BB"));
                mTvResLowValue.setTextColor(Color.parseColor("#26C0BB"));
                mResSelectTv.setText( getResources().getString(R.string.export_video_low_resolution) );
                break;
            }

            case 1: {
                mTvResMediumTitle.setTextColor(Color.parseColor("#26C0BB"));
                mTvResMediumValue.setTextColor(Color.parseColor("#26C0BB"));
                mResSelectTv.setText( getResources().getString(R.string.export_video_medium_resolution) );
                break;
            }

            case 2: {
                mTvResHighTitle.setTextColor(Color.parseColor("#26C0BB"));
                mTvResHighValue.setTextColor(Color.parseColor("#26C0BB"));
                mResSelectTv.setText( getResources().getString(R.string.export_video_high_resolution) );
                break;
            }

            case 3: {
                mTvResQHDTitle.setTextColor(Color.parseColor("#26C0BB"));
                mTvResQHDValue.setTextColor(Color.parseColor("#26C0BB"));
                mResSelectTv.setText( getResources().getString(R.string.export_video_high_qhd) );
                break;
            }

            case 4: {
                mTvRes4KTitle.setTextColor(Color.parseColor("#26C0BB"));
                mTvRes4KValue.setTextColor(Color.parseColor("#26C0BB"));
                mResSelectTv.setText( getResources().getString(R.string.export_video_big_high_resolution) );
                break;
            }
        }
    }

    /**
     * Stores the frame rate and highlights the matching row; a value other than 18, 24, 25 or 30
     * is still stored and shown in the summary, but no row is highlighted.
     */
    private void setFPS(int fps) {
        mExportInfo.mVideoFPS = fps;

        for (int i = 0; i < mTvFPSTitles.length; ++i) {
            mTvFPSTitles[i].setTextColor(Color.WHITE);
        }

        for (int i = 0; i < mTvFPSValues.length; ++i) {
            mTvFPSValues[i].setTextColor(Color.WHITE);
        }

        mTvCurrentFPS.setText(String.format(Locale.ENGLISH, "%d fps", fps));

        switch (fps) {
            case 18: {
                mTvFPS18Value.setTextColor(Color.parseColor("#26C0BB"));
                mTvFPS18Title.setTextColor(Color.parseColor("#26C0BB"));
                break;
            }

            case 24: {
                mTvFPS24Value.setTextColor(Color.parseColor("#26C0BB"));
                mTvFPS24Title.setTextColor(Color.parseColor("#26C0BB"));
                break;
            }

            case 25: {
                mTvFPS25Value.setTextColor(Color.parseColor("#26C0BB"));
                mTvFPS25Title.setTextColor(Color.parseColor("#26C0BB"));
                break;
            }

            case 30: {
                mTvFPS30Value.setTextColor(Color.parseColor("#26C0BB"));
                mTvFPS30Title.setTextColor(Color.parseColor("#26C0BB"));
                break;
            }
        }
    }

    /**
     * Switching format reloads the resolution rows and collapses the fps detail; the fps option is
     * offered only for video.
     */
    private void setMediaFormat(int mediaFormat) {
        mExportInfo.mMediaFormat = mediaFormat;

        configureResolutionUI();

        if ( mExportInfo.isVideoFormat() ) {
            mFPSTitleView.setVisibility(View.VISIBLE);
            mFPSDetailView.setVisibility(View.GONE);
        }
        else {
            mFPSTitleView.setVisibility(View.GONE);
            mFPSDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * For motion photos the chosen duration is written into the project before generation and
     * reset to the default on cancel or completion, so the project does not keep the export
     * length.
     */
    private void showVideoGenerationScreen(boolean useSwapChange) {
        if ( mIsMotionPhoto ) {
            // The timescale of 1000000000 means the time is counted in nanoseconds: 5.0 seconds
            // becomes a value of 5000000000.
            ProjectHelper.setMotionPhotoDuration(mProject, CMTime.NewWithSeconds(mExportInfo.mDuration, 1000000000));
        }

        RouterTransaction tr = RouterTransaction.with(new VideoGenerationController(mProject, mExportInfo, new VideoGenerationController.Delegate() {
            @Override
            public void onCancel(VideoGenerationController controller) {
                popCurrentControllerFromMainRouter();

                if ( mIsMotionPhoto ) {
                    ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
                }
            }

            @Override
            public void onComplete(VideoGenerationController controller) {
                // On success the generation screen is replaced by the share screen, so going back
                // from sharing does not return to generation.
                replaceTopControllerOnMainRouter(
                        RouterTransaction.with(new ShareController(mProject, mExportInfo))
                                .pushChangeHandler(new HorizontalChangeHandler(false))
                                .popChangeHandler(new HorizontalChangeHandler()));

                if ( mIsMotionPhoto ) {
                    ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
                }
            }
        }))
        .pushChangeHandler(new FadeChangeHandler(false))
        .popChangeHandler(new HorizontalChangeHandler());

        // When coming from the ad screen the generation screen replaces it, so the ad screen is
        // not left on the stack.
        if ( useSwapChange ) {
            replaceTopControllerOnMainRouter(tr);
        }
        else {
            pushControllerOnMainRouter(tr);
        }
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        popCurrentControllerFromMainRouter();
    }

    /**
     * Without the remove-ads purchase an ad screen comes first, and its completion starts
     * generation with the swap transition.
     */
    @OnClick(R.id.btn_export)
    protected void onBtnExport() {
        if ( !IAPProduct.shared().purchasedRemoveAds() ) {
            pushControllerOnMainRouter(RouterTransaction.with(
                    new ExportInterAdController(new ExportInterAdController.Delegate() {
                        @Override
                        public void onComplete(ExportInterAdController controller) {
                            showVideoGenerationScreen(true);
                        }
                    }))
                    .pushChangeHandler(new HorizontalChangeHandler(false))
                    .popChangeHandler(new FadeChangeHandler()));
        }
        else {
            showVideoGenerationScreen(false);
        }
    }

    /**
     * All three option titles go through arrangeUI, which toggles the tapped option and closes the
     * others.
     */
    @OnClick(R.id.view_resolution_option)
    protected void onBtnResolutionOption(View v) {
        arrangeUI(v);
    }

    @OnClick(R.id.view_fps_option)
    protected void onBtnFPSOption(View v) {
        arrangeUI(v);
    }

    @OnClick(R.id.view_time_option)
    protected void onBtnTimeOption(View v) {
        arrangeUI(v);

        // The ruler is refreshed in a posted call so that it runs after the layout pass that makes
        // it visible.
        mRulerDuration.post(() -> {
            mRulerDuration.update();
        });
    }

    /**
     * Mode 0 is always allowed, so it has no supportVideoResMode check unlike the higher modes.
     */
    @OnClick(R.id.resolution_low)
    protected void onBtnLowResolution() {
        setResolution(0);
    }

    /**
     * Each higher mode is applied only if supportVideoResMode accepts it; a tap on a dimmed row
     * does nothing.
     */
    @OnClick(R.id.resolution_medium)
    public void onBtnMediumResolution() {
        if ( mExportInfo.supportVideoResMode(1) ) {
            setResolution(1);
        }
    }

    @OnClick(R.id.resolution_high)
    protected void onBtnHighResolution() {
        if ( mExportInfo.supportVideoResMode(2) ) {
            setResolution(2);
        }
    }

    @OnClick(R.id.resolution_qhd)
    protected void onBtnQHDResolution() {
        if ( mExportInfo.supportVideoResMode(3) ) {
            setResolution(3);
        }
    }

    @OnClick(R.id.resolution_uhd)
    protected void onBtnBestResolution() {
        if ( mExportInfo.supportVideoResMode(4) ) {
            setResolution(4);
        }
    }

    /**
     * The four fps rows share this handler, and each one's tag must be a numeric string such as
     * "24"; Integer.valueOf throws on anything else.
     */
    @OnClick({R.id.fps_18, R.id.fps_24, R.id.fps_25, R.id.fps_30})
    protected void onBtnFPSItem(View v) {
        setFPS(Integer.valueOf(v.getTag().toString()));
    }

    /**
     * The store screen's completion calls update, which hides the remove-ads row once the purchase
     * is owned.
     */
    @OnClick(R.id.btn_remove_ads)
    protected void onBtnRemoveAds() {
        pushControllerOnMainRouter(RouterTransaction.with(new StoreController3("product_nonconsumable_remove_ads", new StoreController3.Delegate() {
            @Override
            public void onComplete(StoreController3 controller) {
                update();
            }
        }))
        .pushChangeHandler(new FadeChangeHandler(false))
        .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Restores the video choices kept in mExportInfo: format first, then the stored video
     * resolution and frame rate.
     */
    @OnClick(R.id.btn_format_video)
    protected void onBtnFormatVideo() {
        mFormatVideoBtn.setTextColor(Color.parseColor("#26C0BB"));
        mFormatGifBtn.setTextColor(Color.WHITE);
        setMediaFormat(0);
        setResolution(mExportInfo.mVideoCurResMode);
        setFPS(mExportInfo.mVideoFPS);

        updateDuration();
    }

    /**
     * The GIF path sets only format and GIF resolution; the frame rate stays as it is and its
     * option is hidden by setMediaFormat.
     */
    @OnClick(R.id.btn_format_gif)
    protected void onBtnFormatGIF() {
        mFormatGifBtn.setTextColor(Color.parseColor("#26C0BB"));
        mFormatVideoBtn.setTextColor(Color.WHITE);
        setMediaFormat(1);
        setResolution(mExportInfo.mGIFCurResMode);

        updateDuration();
    }

    /**
     * Starts a TestAudioPlayer on the project with resampler type 0; onBtnTest2 does the same with
     * type 1.
     */
    @OnClick(R.id.btn_test_1)
    protected void onBtnTest1() {
        TestAudioPlayer audioPlayer = new TestAudioPlayer(mProject);
        audioPlayer.mResamplerType = 0;
        audioPlayer.start();
    }

    @OnClick(R.id.btn_test_2)
    protected void onBtnTest2() {
        TestAudioPlayer audioPlayer = new TestAudioPlayer(mProject);
        audioPlayer.mResamplerType = 1;
        audioPlayer.start();
    }

    /**
     * TA
     * */

    @Override
    protected String taTestName() { return "ExportTA"; }

    @Override
    protected boolean taEnabled() { return true; }

    /**
     * The base class handles shared commands first; the rest are matched by name, and an unknown
     * name returns false so the caller can report it.
     */
    @Override
    protected boolean taHandleCommands(TACommand taCmd, VLTAUnit unit) {
        boolean isHandled = super.taHandleCommands(taCmd, unit);
        if ( isHandled ) {
            return true;
        }

        switch (taCmd.name()) {
            case "enter":
                // The script engine is advanced before acting, so the command is consumed even if
                // the action opens another screen.
                TAScriptEngine.INSTANCE.next();
                return taCmdEnter(taCmd, unit);

            case "setup":
                TAScriptEngine.INSTANCE.next();
                ta_setup(taCmd.argString(1));
                // Argument 1 is the level for ta_setup and argument 2 is the delay before the next
                // command.
                unit.flow_scheduleNext(taCmd.argInt(2));
                break;

            case "export":
                TAScriptEngine.INSTANCE.next();
                onBtnExport();
                unit.flow_scheduleNext(taCmd.argInt(1));
                break;

            // This command advances the script only once the target screen is on top, so it is
            // polled until then.
            case "waitForScreen":
                return waitForScreen(taCmd, unit);

            case "waitUntilReady":
                // Polls the wait screen every argInt(1); the script moves on only after the probe
                // finished and the wait container was hidden.
                waitUntilReady(taCmd.argInt(1), unit);
                break;

            // Both names close this screen and end this unit's flow, so no later command of this
            // unit runs here.
            case "cancel":
            case "exit":
                TAScriptEngine.INSTANCE.next();
                onBtnCancel();
                unit.flow_finish();
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Only "store" is a known target; it opens the store and hands the script over to that
     * screen's own test flow.
     */
    private boolean taCmdEnter(TACommand taCmd, VLTAUnit unit) {
        String targetScreen = taCmd.argString(1);

        if ( targetScreen == null ) {
            taPrintCmd(taCmd, "ERROR: no enter target");
            return false;
        }

        switch (targetScreen) {
            case "store":
                onBtnRemoveAds();

                // The store controller is now on top, so configuring and starting it passes the
                // running script to it with this unit's default listener.
                getTopController().taConfigure(defaultTAListener(unit));
                getTopController().taStart();

                break;

            default:
                taPrintCmd(taCmd, "ERROR: unknown target screen");
                return false;
        }

        return true;
    }

    /**
     * Checks the top controller against the target named in argument 1 and either hands the script
     * over or schedules another check after argInt(2).
     */
    private boolean waitForScreen(TACommand taCmd, VLTAUnit unit) {
        TAControllerBase nextController = getTopController();

        String targetScreen = taCmd.argString(1);
        int interval = taCmd.argInt(2);

        boolean isArrived = false;

        switch (targetScreen) {
            case "share":
                if ( nextController instanceof ShareController) {
                    isArrived = true;
                }
                break;

            // An unknown target is logged, the command is skipped and the next one is scheduled
            // after 1000.
            default:
                taPrintCmd(taCmd, "ERROR: unknown target");
                TAScriptEngine.INSTANCE.next();
                unit.flow_scheduleNext(1000);
                return false;
        }

        if ( isArrived ) {
            TAScriptEngine.INSTANCE.next();

            // Once the share screen is on top it receives the script, so later commands are
            // handled there.
            nextController.taConfigure(defaultTAListener(unit));
            nextController.taStart();
        }
        else {
            unit.flow_scheduleNext(interval);
        }

        return true;
    }

    /**
     * The next call is always scheduled, but the script advances only when the wait container is
     * no longer visible, so the same command repeats until the probe is done.
     */
    private void waitUntilReady(int interval, VLTAUnit unit) {
        if ( mContainerWait.getVisibility() != View.VISIBLE ) {

            TAScriptEngine.INSTANCE.next();
        }

        unit.flow_scheduleNext(interval);
    }

    /**
     * Applies a resolution and frame-rate preset only for great-video projects; other project
     * types and unknown levels change nothing.
     */
    private void ta_setup(String resLevel) {
        if ( mIsGreatVideo ) {
            switch ( resLevel ) {
                case "random": {
                    Random rand = new Random();

                    // nextInt takes an exclusive bound, so a max mode of 2 gives 0, 1 or 2.
                    int resMode = rand.nextInt(mExportInfo.mVideoMaxResMode + 1);
                    int fps = mFPSValues[rand.nextInt(mFPSValues.length)];

                    setResolution(resMode);
                    setFPS(fps);
                    break;
                }

                case "max": {
                    int maxResMode = mExportInfo.mVideoMaxResMode;
                    // The last entry of mFPSValues is 30, the highest frame rate; min uses the
                    // first entry, 18.
                    int maxFPS = mFPSValues[mFPSValues.length - 1];

                    setResolution(maxResMode);
                    setFPS(maxFPS);
                    break;
                }

                case "min": {
                    int minResMode = 0;
                    int minFPS = mFPSValues[0];

                    setResolution(minResMode);
                    setFPS(minFPS);
                    break;
                }
            }
        }
    }
}
