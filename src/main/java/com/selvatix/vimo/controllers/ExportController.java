/*
 * Drives the export settings screen for a project. It works out the highest video resolution mode
 * that both the device's codecs and the project's length allow, then lets the user pick format,
 * resolution, motion-photo duration and watermark, storing each choice in an ExportInfo. The
 * constructor finds the resolution cap by opening real encoders and decoders through the nested
 * checker, and onViewBound applies defaults through the same setters the click handlers use. On
 * export a watermark decoration may be added to the project before the generation screen is
 * pushed, and both of that screen's callbacks take it off again and restore the motion-photo play
 * time.
 */
package com.selvatix.vimo.controllers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.MediaCodec;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.selvatix.vimo.BaseController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.export_ui.ExportInfo;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.manager.ColorManager;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.flagstone.transform.Movie;
import com.syletia.animation.AnimationManager;
import com.syletia.vimomodule.VMMediaFramework.VMMediaBase;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGSize;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ExportController extends BaseController {
	/**
	 * Alpha for rows of resolution modes the ExportInfo reports as unsupported; such rows stay
	 * visible and clickable, but the medium-and-up handlers ignore the tap.
	 */
	private static final float DISABLED_ALPHA = 0.3f;

	@BindView(R.id.ruler_duration) RulerView mRulerDuration;

	@BindView(R.id.segment_format) SegmentedGroup mFormatSegGroup;
	@BindView(R.id.btn_format_video) RadioButton mFormatVideoBtn;
	@BindView(R.id.btn_format_gif) RadioButton mFormatGifBtn;

	@BindView(R.id.iv_icon_resolution) ImageView mResolutionIconIv;
	@BindView(R.id.tv_current_resolution) TextView mResSelectTv;

	@BindView(R.id.iv_icon_time) ImageView mTimeIconIv;
	@BindView(R.id.tv_current_time) TextView mTimeSelectTv;

	@BindView(R.id.view_format_option) ViewGroup mFormatTitleView;
	@BindView(R.id.view_resolution_option) ViewGroup mResTitleView;
	@BindView(R.id.view_time_option) ViewGroup mTimeTitleView;
	@BindView(R.id.view_watermark_option) ViewGroup mWaterTitleView;
	@BindView(R.id.view_remove_ads_option) ViewGroup mRemoveAdsView;
	@BindView(R.id.view_remove_watermark_option) ViewGroup mWaterRemoveView;

	@BindView(R.id.view_resolution_detail) ViewGroup mResDetailView;
	@BindView(R.id.tv_resolution_low_value) TextView mResLowNumberTv;
	@BindView(R.id.tv_resolution_low_title) TextView mResLowTitleTv;
	@BindView(R.id.resolution_medium) ViewGroup mResMediumView;
	@BindView(R.id.tv_resolution_medium_value) TextView mResMediumNumberTv;
	@BindView(R.id.tv_resolution_medium_title) TextView mResMediumTitleTv;
	@BindView(R.id.resolution_low) ViewGroup mResLowView;
	@BindView(R.id.resolution_high) ViewGroup mResHighView;
	@BindView(R.id.tv_resolution_high_value) TextView mResHighNumberTv;
	@BindView(R.id.tv_resolution_high_title) TextView mResHighTitleTv;
	@BindView(R.id.resolution_qhd) ViewGroup mResQHDView;
	@BindView(R.id.tv_resolution_qhd_value) TextView mResQHDNumberTv;
	@BindView(R.id.tv_resolution_qhd_title) TextView mResQHDTitleTv;
	@BindView(R.id.resolution_uhd) ViewGroup mResBestView;
	@BindView(R.id.tv_resolution_uhd_value) TextView mResBestNumberTv;
	@BindView(R.id.tv_resolution_uhd_title) TextView mResBestTitleTv;

	@BindView(R.id.view_watermark_detail) ViewGroup mWaterDetailView;
	@BindView(R.id.tv_watermark_state) TextView mWaterSelectTv;
	@BindView(R.id.tv_watermark_price) TextView mWaterPriceTv;
	@BindView(R.id.tv_watermark_on) TextView mWaterOnTv;
	@BindView(R.id.tv_watermark_off) TextView mWaterOffTv;

	@BindView(R.id.swf_watermark) SWFView mWaterOnSwfIcon;
	@BindView(R.id.swf_remove_watermark) SWFView mWaterRemoveSwfIcon;

	@BindView(R.id.tv_remove_ads_price) TextView mTvRemoveAdsPrice;

	/**
	 * Set only by the Project constructor; it stays null when the screen is rebuilt from a Bundle.
	 */
	private Project mProject = null;
	/**
	 * Holds every choice made on this screen and is handed to the generation and share screens.
	 */
	private ExportInfo mExportInfo;
	private boolean mIsMotionPhoto;
	private boolean mIsGreatVideo;

	/**
	 * Non-null only between addWatermark adding the decoration and removeWatermark taking it off,
	 * so removal knows which deco to drop.
	 */
	private ActorData mWatermarkDecoData;

	/**
	 * Leaves mProject and mExportInfo null; onViewBound detects this and closes the screen.
	 */
	public ExportController(@Nullable Bundle args) {
		super(args);
	}

	public ExportController(Project project) {
		mProject = project;
		// Type strings are compared exactly, so a project of any other type gets neither flag.
		mIsMotionPhoto = mProject.getType().compareTo("motion_photo") == 0;
		mIsGreatVideo = mProject.getType().compareTo("great_video") == 0;

		mExportInfo = new ExportInfo(mProject.getAspectRatio());

		mExportInfo.mShowDurationOption = mIsMotionPhoto;

		// Both checks run here, before any view exists, and the encoding check creates real
		// codecs, so constructing this screen does actual codec work.
		int maxResModeEncoding = maxEncodableResolution();
		int maxResModeRecord = maxRecordableResNotExceeding4GB();
		// The cap is the lower of the two; for example, if encoding allows mode 4 but the duration
		// only allows mode 2, the cap becomes 2.
		int maxResMode = Math.min(maxResModeEncoding, maxResModeRecord);
		mExportInfo.setMaxVideoResMode(maxResMode);
	}

	@Override
	protected void onViewBound(View view) {
		super.onViewBound(view);
		// Made again from its Bundle (after process death) the screen has no project, which only
		// the editor holds: it closes itself.
		if (mProject == null) {
			getRouter().popController(this);
			return;
		}
		if (AppConfig.VimoOption_UserActionTracking) {
			AnswersHelper.currentContentView(AnswersHelper.EXPORT);
		}

		if (mIsMotionPhoto) {
			mFormatSegGroup.setSelected(true);
			mFormatVideoBtn.setChecked(true);
			mFormatTitleView.setVisibility(View.VISIBLE);
		} else {
			mFormatTitleView.setVisibility(View.GONE);
		}
		// Every opening starts in video format, and setMediaFormat must run before setResolution
		// because the latter reads the format to choose its size.
		setMediaFormat(0);

		// pick the initial resolution from the highest supported mode
		if (mExportInfo.mMediaFormat == 0) {
			switch (mExportInfo.getMaxVideoResMode()) {
				case 1:	setResolution(1);	break;
				case 2:
				case 3:
				case 4: setResolution(2);	break;
				default:
					setResolution(0);
			}
		} else {
			setResolution(1);
		}

		mResTitleView.setVisibility(View.VISIBLE);

		if (mIsMotionPhoto) {
			mTimeTitleView.setVisibility(View.VISIBLE);

			// Only the changing callback is handled, so the stored duration and its label follow
			// the ruler live while dragging.
			mRulerDuration.setDelegate(new RulerView.Delegate() {
				@Override
				public void Ruler_isChangingValue(RulerView eventView, float value) {
					setMotionPhotoDuration(value);
				}

				@Override
				public void Ruler_didChangeValue(RulerView eventView, float value) {
				}

				@Override
				public void Ruler_willChangeValue(RulerView eventView) {

				}
			});

			// Seeds 5 s, then updateDuration clamps it into the ruler's range and moves the ruler
			// to match.
			setMotionPhotoDuration(5.0f);
			updateDuration();
		} else {
			mTimeTitleView.setVisibility(View.GONE);
		}

		updateRemoveAdsOption();

		// for watermark
		if (IAPProduct.shared().isProductAvailable("com.selvatix.vimo.watermark")) {
			mWaterTitleView.setVisibility(View.VISIBLE);
			mWaterRemoveView.setVisibility(View.GONE);

			setWatermark(1);
		} else {
			mWaterTitleView.setVisibility(View.GONE);
			mWaterRemoveView.setVisibility(View.VISIBLE);

			mWaterPriceTv.setText(IAPProduct.shared().getProductPrice("com.selvatix.vimo.watermark"));

			setWatermark(0);
		}

		loadSwfIcon();
	}

	@Override
	protected void onAttach(@NonNull View view) {
		super.onAttach(view);

		// Runs on every attach, including the return from a store screen, so the purchase rows
		// reflect what was just bought.
		updateUI();
	}

	@Override
	protected void onDetach(@NonNull View view) {
		super.onDetach(view);
	}

	@Override
	protected void onDestroyView(@NonNull View view) {
		// The ruler and both SWF views are destroyed before super tears the view down.
		mRulerDuration.destroy();

		mWaterOnSwfIcon.destroy();
		mWaterRemoveSwfIcon.destroy();

		super.onDestroyView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleBack() {
		return super.handleBack();
	}

	@OnClick(R.id.ib_close)
	protected void onBtnCancel() {
		getRouter().popCurrentController();
	}

	@OnClick(R.id.tv_export)
	protected void onBtnExport() {
		showVideoGenerationScreen();
	}

	private void showVideoGenerationScreen() {
		// The chosen duration is written into the project only for this export, as a CMTime with a
		// timescale of 1,000,000,000; both callbacks below put the default play time back.
		if (mIsMotionPhoto) {
			ProjectHelper.setMotionPhotoDuration(mProject, CMTime.NewWithSeconds(mExportInfo.mDuration, 1000000000L));
		}

		// Must come before the generation screen is created, so the decoration is already in the
		// project that screen renders.
		addWatermark();

		VideoGenerationController videoGenerationController = new VideoGenerationController(mProject, mExportInfo, new VideoGenerationController.Delegate() {
			@Override
			public void onComplete(VideoGenerationController controller) {
				// Taken off before switching to sharing, so the project no longer carries the
				// watermark afterwards.
				removeWatermark();

				ShareController shareController = new ShareController(mProject, mExportInfo);
				// Replaces the generation screen rather than pushing on top of it, so going back
				// from sharing lands on this export screen.
				getRouter().replaceTopController(RouterTransaction.with(shareController)
						.pushChangeHandler(new HorizontalChangeHandler(false))
						.popChangeHandler(new HorizontalChangeHandler()));

				if (mIsMotionPhoto) {
					ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
				}
			}

			@Override
			public void onCancel(VideoGenerationController controller) {
				// Pops the generation screen, returning here with the previous choices still in
				// mExportInfo.
				getRouter().popCurrentController();

				removeWatermark();

				if (mIsMotionPhoto) {
					ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
				}
			}
		});

		getRouter().pushController(RouterTransaction.with(videoGenerationController)
				.pushChangeHandler(new HorizontalChangeHandler(false))
				.popChangeHandler(new HorizontalChangeHandler()));
	}

	@OnClick(R.id.btn_format_gif)
	protected void onBtnFormatGIF() {
		// GIF offers only the low and medium rows, so medium is picked regardless of the video
		// cap.
		setMediaFormat(1);
		setResolution(1);
		updateDuration();
	}

	@OnClick(R.id.btn_format_video)
	protected void onBtnVideoFormat() {
		setMediaFormat(0);
		// Returning to video caps the pick at high; with a cap of 1, min(2, 1) picks medium.
		setResolution(Math.min(2, mExportInfo.getMaxVideoResMode()));
		updateDuration();
	}

	@OnClick(R.id.view_resolution_option)
	protected void onBtnResolutionOption() {
		// Toggles the detail list, rotating the arrow icon to 90 degrees when opening and back to
		// 0 when closing, over 300 ms.
		if (mResDetailView.getVisibility() == View.VISIBLE) {
			mResDetailView.setVisibility(View.GONE);
			AnimationManager.animationRotation(mResolutionIconIv, 0.0f, 300L, null);
		} else {
			mResDetailView.setVisibility(View.VISIBLE);
			AnimationManager.animationRotation(mResolutionIconIv, 90.0f, 300L, null);
		}
	}

	@OnClick(R.id.resolution_low)
	protected void onBtnLowResolution() {
		// Low has no support check and can always be chosen.
		setResolution(0);
	}

	@OnClick(R.id.resolution_medium)
	public void onBtnMediumResolution() {
		if (mExportInfo.supportVideoResMode(1)) {
			setResolution(1);
		}
	}

	@OnClick(R.id.resolution_high)
	protected void onBtnHighResolution() {
		if (mExportInfo.supportVideoResMode(2)) {
			setResolution(2);
		}
	}

	@OnClick(R.id.resolution_qhd)
	protected void onBtnQHDResolution() {
		if (mExportInfo.supportVideoResMode(3)) {
			setResolution(3);
		}
	}

	@OnClick(R.id.resolution_uhd)
	protected void onBtnBestResolution() {
		if (mExportInfo.supportVideoResMode(4)) {
			setResolution(4);
		}
	}

	@OnClick(R.id.view_time_option)
	protected void onBtnTimeOption() {
		if (mRulerDuration.getVisibility() == View.VISIBLE) {
			mRulerDuration.setVisibility(View.GONE);
			AnimationManager.animationRotation(mTimeIconIv, 0.0f, 300L, null);
		} else {
			mRulerDuration.setVisibility(View.VISIBLE);
			AnimationManager.animationRotation(mTimeIconIv, 90.0f, 300L, null);

			// Posted so the ruler's update runs after the visibility change has been handled,
			// rather than while the ruler is still gone.
			mRulerDuration.post(new Runnable() {
				@Override
				public void run() {
					mRulerDuration.update();
				}
			});
		}
	}

	@OnClick(R.id.view_watermark_option)
	protected void onBtnWatermarkOption() {
		if (mWaterDetailView.getVisibility() == View.VISIBLE) {
			mWaterDetailView.setVisibility(View.GONE);
		} else {
			mWaterDetailView.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.tv_watermark_on)
	protected void onBtnWatermarkOn() {
		// The mapping is inverted relative to the labels: tapping "on" stores 0 and "off" stores
		// 1, and addWatermark adds the decoration on 0.
		setWatermark(0);
	}

	@OnClick(R.id.tv_watermark_off)
	protected void onBtnWatermarkOff() {
		setWatermark(1);
	}

	@OnClick(R.id.view_remove_ads)
	protected void onBtnRemoveAds() {
		// On completion only the purchase rows are refreshed; the export choices are kept.
		StoreController storeController = new StoreController("product_nonconsumable_remove_ads", new StoreController.Delegate() {
			@Override
			public void onComplete(StoreController controller) {
				updateUI();
			}
		});

		getRouter().pushController(RouterTransaction.with(storeController)
				.pushChangeHandler(new FadeChangeHandler(false))
				.popChangeHandler(new FadeChangeHandler()));
	}

	@OnClick(R.id.view_remove_watermark)
	protected void onBtnRemoveWatermark() {
		StoreController storeController = new StoreController("com.selvatix.vimo.watermark", new StoreController.Delegate() {
			@Override
			public void onComplete(StoreController controller) {
				updateUI();
			}
		});

		getRouter().pushController(RouterTransaction.with(storeController)
				.pushChangeHandler(new FadeChangeHandler(false))
				.popChangeHandler(new FadeChangeHandler()));
	}

	/**
	 * Tries modes from the last list entry down, probing an encoder and decoders for each, and
	 * returns the index of the first that passes; when none pass the result is 0. Sizes are always
	 * taken from video format.
	 */
	private int maxEncodableResolution() {
		int numOfVideoClips = mProject.numOfVideoClips();
		VisualClip maxSizeClip = mProject.getMaxSizeVideoClip();

		//check codec capability
		int maxResMode = 0;
		for (int i = ExportInfo.VIDEO_RES_MODE_LIST.length - 1; i >= 0; i--) {
			int resolutionMode = ExportInfo.VIDEO_RES_MODE_LIST[i];
			CGSize testSize = mExportInfo.getSize(0, resolutionMode);

			// Each checker does all its codec work in its constructor and releases what it opened
			// before returning.
			MediaCodecCapacityChecker capChecker = new MediaCodecCapacityChecker(testSize, numOfVideoClips, maxSizeClip);
			if (capChecker.isSupported()) {
				maxResMode = i;
				break;
			}
		}

		return maxResMode;
	}

	private int maxRecordableResNotExceeding4GB() {
		// The cast truncates, so a 90.7 s project counts as 90 s.
		int durationInSeconds = (int) mProject.getDuration().getSeconds();
		int maxResMode = 0;
		// Scans from the last index down and returns the first index whose time limit the duration
		// fits; if only entry 0 fits, or none does, the result is 0.
		for (int i = ExportInfo.VIDEO_MAX_TIME_LIST.length - 1; i >= 0; i--) {
			if (durationInSeconds <= ExportInfo.VIDEO_MAX_TIME_LIST[i]) {
				maxResMode = i;
				break;
			}
		}

		return maxResMode;
	}

	private void addWatermark() {
		boolean iapPurchased = IAPProduct.shared().isProductAvailable("com.selvatix.vimo.watermark");

		// The watermark goes on whenever the product is not owned, whatever the option, or when it
		// is owned and the option is 0.
		if (!iapPurchased || mExportInfo.getWatermarkOption() == 0) {
			mWatermarkDecoData = (ActorData) DecoHelper.createDecoDataFromAsset(DecoManagerFacade.getWatermarkInfo());
			// The decoration spans the whole project, from time zero to its full duration, scaled
			// to the project's aspect ratio.
			mWatermarkDecoData.setTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration()));
			mWatermarkDecoData.setupWatermarkScaleFromViewRatio(mProject.getAspectRatio());

			mProject.addDeco(mWatermarkDecoData);
		}
	}

	private void removeWatermark() {
		if (mWatermarkDecoData != null) {
			// Time ranges are re-arranged after the removal, and the field is cleared so a second
			// call does nothing.
			mProject.removeDeco(mWatermarkDecoData, false);
			mProject.arrangeTimeRange();
			mWatermarkDecoData = null;
		}
	}

	private void loadSwfIcon() {
		Movie swfMovie = DecoManagerFacade.getWatermarkMovie();

		// Each view gets its own looping controller over the same movie.
		SWFController swfController = new SWFController(swfMovie, null);
		mWaterOnSwfIcon.setSwfController(swfController);
		swfController.setRepeat(true);
		swfController.start();

		swfController = new SWFController(swfMovie, null);
		mWaterRemoveSwfIcon.setSwfController(swfController);
		swfController.setRepeat(true);
		swfController.start();
	}

	private void updateUI() {
		updateRemoveAdsOption();
		updateWatermarkOption();
	}

	private void updateRemoveAdsOption() {
		// With ad mode off, the row is hidden regardless of purchases.
		if (!AppConfig.AD_MODE_ENABLED) {
			mRemoveAdsView.setVisibility(View.GONE);
			return;
		}

		boolean avaibleWatermark = IAPProduct.shared().isProductAvailable("com.selvatix.vimo.watermark");
		boolean avaibleRemoveAds = IAPProduct.shared().isProductAvailable("product_nonconsumable_remove_ads");

		// Owning either product hides the row, so the watermark purchase also removes the ads
		// offer.
		if (avaibleWatermark || avaibleRemoveAds) {
			mRemoveAdsView.setVisibility(View.GONE);
		} else {
			mRemoveAdsView.setVisibility(View.VISIBLE);
			mTvRemoveAdsPrice.setText(IAPProduct.shared().getProductPrice("product_nonconsumable_remove_ads"));
		}
	}

	private void updateWatermarkOption() {
		boolean purchased = IAPProduct.shared().isProductAvailable("com.selvatix.vimo.watermark");

		// Acts only while the purchase row is still visible, meaning the product was just bought;
		// it then swaps in the toggle and turns the watermark off. A toggle that is already shown
		// keeps the user's choice.
		if (purchased) {
			if (mWaterRemoveView.getVisibility() == View.VISIBLE) {
				mWaterRemoveView.setVisibility(View.GONE);

				mWaterTitleView.setVisibility(View.VISIBLE);
				setWatermark(1);
			}
		}
	}

	private void updateDuration() {
		// The ruler runs from 1 s to 30 s in 0.2 s steps, with 5 s as its default.
		float maxTime = 30.0f;
		float defaultTime = 5.0f;
		float timeStep = 0.2f;
		float minTime = 1.0f;

		if (mExportInfo.mMediaFormat == 0) {

		}

		// Clamps the stored duration: 45 becomes 30, 0.5 becomes 1, and 5 stays 5.
		float currDuration = Math.min(Math.max(minTime, mExportInfo.mDuration), maxTime);
		setMotionPhotoDuration(currDuration);

		// Range and value are set inside one begin/commit pair.
		mRulerDuration.beginUpdate();

		mRulerDuration.setValueRange(minTime, maxTime, defaultTime, timeStep);
		mRulerDuration.setCurrentValue(currDuration);

		mRulerDuration.commitUpdate();
	}

	@SuppressLint("DefaultLocale")
	private void setMediaFormat(int mediaFormat) {
		// A format other than 0 or 1 only stores the value and leaves the rows as they were.
		mExportInfo.mMediaFormat = mediaFormat;

		if (mediaFormat == 0) {
			mResLowView.setVisibility(View.VISIBLE);
			mResMediumView.setVisibility(View.VISIBLE);
			mResHighView.setVisibility(View.VISIBLE);
			mResQHDView.setVisibility(View.VISIBLE);
			mResBestView.setVisibility(View.VISIBLE);

			// Rows for modes the ExportInfo reports as unsupported are dimmed, not hidden.
			mResLowView.setAlpha(mExportInfo.supportVideoResMode(0) ? 1.0f : DISABLED_ALPHA);
			mResMediumView.setAlpha(mExportInfo.supportVideoResMode(1) ? 1.0f : DISABLED_ALPHA);
			mResHighView.setAlpha(mExportInfo.supportVideoResMode(2) ? 1.0f : DISABLED_ALPHA);
			mResQHDView.setAlpha(mExportInfo.supportVideoResMode(3) ? 1.0f : DISABLED_ALPHA);
			mResBestView.setAlpha(mExportInfo.supportVideoResMode(4) ? 1.0f : DISABLED_ALPHA);

			{
				CGSize size = mExportInfo.getSize(0, 0);
				// Labels read width x height truncated to int; for example, a size of 1280.0 by
				// 720.0 reads "1280x720".
				mResLowNumberTv.setText(String.format("%dx%d", (int) size.width, (int) size.height));
			}

			{
				CGSize size = mExportInfo.getSize(0, 1);
				mResMediumNumberTv.setText(String.format("%dx%d", (int) size.width, (int) size.height));
			}

			{
				CGSize size = mExportInfo.getSize(0, 2);
				mResHighNumberTv.setText(String.format("%dx%d", (int) size.width, (int) size.height));
			}

			{
				CGSize size = mExportInfo.getSize(0, 3);
				mResQHDNumberTv.setText(String.format("%dx%d", (int) size.width, (int) size.height));
			}

			{
				CGSize size = mExportInfo.getSize(0, 4);
				mResBestNumberTv.setText(String.format("%dx%d", (int) size.width, (int) size.height));
			}
		} else if (mediaFormat == 1) {
			mResLowView.setVisibility(View.VISIBLE);
			mResMediumView.setVisibility(View.VISIBLE);
			// GIF lists only the first two modes, with sizes taken from format 1.
			mResHighView.setVisibility(View.GONE);
			mResQHDView.setVisibility(View.GONE);
			mResBestView.setVisibility(View.GONE);

			{
				CGSize size = mExportInfo.getSize(1, 0);
				mResLowNumberTv.setText(String.format("%dx%d", (int) size.width, (int) size.height));
			}

			{
				CGSize size = mExportInfo.getSize(1, 1);
				mResMediumNumberTv.setText(String.format("%dx%d", (int) size.width, (int) size.height));
			}
		}
	}

	private void setWatermark(int value) {
		mExportInfo.setWatermarkOption(value);

		// Both labels are reset to white first, so only the chosen one carries the focus colour.
		mWaterOnTv.setTextColor(Color.WHITE);
		mWaterOffTv.setTextColor(Color.WHITE);

		if (value == 0) {
			mWaterOnTv.setTextColor(ColorManager.Focus_Color);
			mWaterSelectTv.setText(getResources().getString(R.string.export_watermark_on));
		} else {
			mWaterOffTv.setTextColor(ColorManager.Focus_Color);
			mWaterSelectTv.setText(getResources().getString(R.string.export_watermark_off));
		}
	}

	private void setMotionPhotoDuration(float duration) {
		mExportInfo.mDuration = duration;
		// Shows one decimal in the default locale followed by the seconds suffix; for example,
		// 5.0f shows "5.0" plus the suffix.
		mTimeSelectTv.setText(String.format("%.1f", duration) + getResources().getString(R.string.export_time_second));
	}

	private void setResolution(int resolution) {
		// The size below depends on mExportInfo.mMediaFormat, so setMediaFormat must run first;
		// the format handlers call them in that order.
		mExportInfo.mVideoResMode = resolution;

		mResLowTitleTv.setTextColor(Color.WHITE);
		mResLowNumberTv.setTextColor(Color.WHITE);
		mResMediumTitleTv.setTextColor(Color.WHITE);
		mResMediumNumberTv.setTextColor(Color.WHITE);
		mResHighTitleTv.setTextColor(Color.WHITE);
		mResHighNumberTv.setTextColor(Color.WHITE);
		mResQHDTitleTv.setTextColor(Color.WHITE);
		mResQHDNumberTv.setTextColor(Color.WHITE);
		mResBestTitleTv.setTextColor(Color.WHITE);
		mResBestNumberTv.setTextColor(Color.WHITE);

		// A mode outside 0..4 leaves every label white and mVideoSize unchanged, although
		// mVideoResMode still takes the value.
		switch (mExportInfo.mVideoResMode) {
			case 0:
				mResLowTitleTv.setTextColor(ColorManager.Focus_Color);
				mResLowNumberTv.setTextColor(ColorManager.Focus_Color);

				mExportInfo.mVideoSize = mExportInfo.getSize(mExportInfo.mMediaFormat, 0);
				mResSelectTv.setText(getResources().getString(R.string.export_video_low_resolution));

				break;
			case 1:
				mResMediumTitleTv.setTextColor(ColorManager.Focus_Color);
				mResMediumNumberTv.setTextColor(ColorManager.Focus_Color);

				mExportInfo.mVideoSize = mExportInfo.getSize(mExportInfo.mMediaFormat, 1);
				mResSelectTv.setText(getResources().getString(R.string.export_video_medium_resolution));

				break;
			case 2:
				mResHighTitleTv.setTextColor(ColorManager.Focus_Color);
				mResHighNumberTv.setTextColor(ColorManager.Focus_Color);

				mExportInfo.mVideoSize = mExportInfo.getSize(mExportInfo.mMediaFormat, 2);
				mResSelectTv.setText(getResources().getString(R.string.export_video_high_resolution));

				break;
			case 3:
				mResQHDTitleTv.setTextColor(ColorManager.Focus_Color);
				mResQHDNumberTv.setTextColor(ColorManager.Focus_Color);

				mExportInfo.mVideoSize = mExportInfo.getSize(mExportInfo.mMediaFormat, 3);
				mResSelectTv.setText(getResources().getString(R.string.export_video_high_qhd));

				break;
			case 4:
				mResBestTitleTv.setTextColor(ColorManager.Focus_Color);
				mResBestNumberTv.setTextColor(ColorManager.Focus_Color);

				mExportInfo.mVideoSize = mExportInfo.getSize(mExportInfo.mMediaFormat, 4);
				mResSelectTv.setText(getResources().getString(R.string.export_video_big_high_resolution));

				break;
		}
	}

	@Override
	protected int layoutResID() {
		return R.layout.controller_export;
	}

	/**
	 * Probes whether the device can encode at a given size while one or two play units decode the
	 * project's largest video clip; the result is fixed once the constructor returns.
	 */
	private static class MediaCodecCapacityChecker {
		private MediaCodec mEncoder = null;

		private VMVideoPlayUnit mVUnit1 = null;
		private VMVideoPlayUnit mVUnit2 = null;
		private VMVideoItem mVideoItem = null;

		private VideoRendererGL mRendererGL = null;

		private boolean mSupported = false;

		public MediaCodecCapacityChecker(final CGSize videoSize, int numOfVideoClips, VisualClip maxSizeClip) {
			mSupported = false;

			try {
				//check Video Codec Capability
				mEncoder = VMMediaBase.createVideoEncoder("video/avc", (int) videoSize.width, (int) videoSize.height, 30, 1);

				if (mEncoder == null) {
					mSupported = false;
					return;
				} else if (numOfVideoClips == 0) {
					mEncoder.release();
					mSupported = true;
					return;
				}

				// The encoder's input surface must exist and the encoder must be started before
				// the GL renderer draws into it.
				Surface encSurface = mEncoder.createInputSurface();
				mEncoder.start();
				mRendererGL = new VideoRendererGL(encSurface, videoSize, 3);

				//check Video Unit Capability
				mVideoItem = VMMediaHelper.createVideoItemFromVisualClip(maxSizeClip);

				mVUnit1 = new VMVideoPlayUnit();
				mVUnit1.setMediaItem(mVideoItem);
				mVUnit1.setSurfaceTexture(mRendererGL.pollSurfaceTexture());

				if (!mVUnit1.configure()) {
					mSupported = false;
					release();
					return;
				} else if (numOfVideoClips == 1) {
					mSupported = true;
					release();
					return;
				}

				// With two or more clips, a second unit on the same item must configure while the
				// first is still held open.
				mVUnit2 = new VMVideoPlayUnit();
				mVUnit2.setMediaItem(mVideoItem);
				mVUnit2.setSurfaceTexture(mRendererGL.pollSurfaceTexture());

				if (!mVUnit2.configure()) {
					mSupported = false;
					release();
					return;
				}

				mSupported = true;
				release();
			} catch (Exception e) {
				// Any exception counts as unsupported and releases whatever had been created so
				// far.
				e.printStackTrace();
				mSupported = false;
				release();
			}
		}

		/**
		 * Order matters: the play units hand their surface textures back to the renderer before it
		 * is destroyed, and the shared video item is released only after both units.
		 */
		public void release() {
			//release all resources
			if (mEncoder != null) {
				mEncoder.release();
				mEncoder = null;
			}

			if (mVUnit1 != null) {
				mRendererGL.reclaimSurfaceTexture(mVUnit1.getSurfaceTexture());
				mVUnit1.release();
				mVUnit1 = null;
			}

			if (mVUnit2 != null) {
				mRendererGL.reclaimSurfaceTexture(mVUnit2.getSurfaceTexture());
				mVUnit2.release();
				mVUnit2 = null;
			}

			if (mRendererGL != null) {
				mRendererGL.destroy(null);
				mRendererGL = null;
			}

			if (mVideoItem != null) {
				mVideoItem.release();
				mVideoItem = null;
			}
		}

		public boolean isSupported() {
			return mSupported;
		}
	}
}
