/*
 * Shows export settings as a vertical stack of rows (format, resolution, duration, watermark,
 * storage targets) centered in the main container, and writes each choice into one ExportInfo.
 * onCreate reads mExportInfo, mVisibleViewList and the view fields right after super.onCreate, so
 * initData and getUIReferences must have filled them by then; a null mExportInfo sends the user to
 * the main menu instead. Row positions come from mVisibleViewList: every layout pass, animation
 * and refresh stacks the listed rows by their layout-param heights. Tapping a storage target
 * stores the ExportInfo in ExportInfoManager and opens ExportPopupActivity, whose result may lead
 * to an error popup and an error-report email.
 */
package com.selvatix.vimo.export_ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.store.StoreMainActivity;
import com.selvatix.vimo.utils.ui.DRTextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExportActivity extends VimoBaseActivity {

	/**
	 * Export settings edited by this screen; null when there was no active project, which makes
	 * onCreate leave for the main menu.
	 */
	protected ExportInfo mExportInfo;
	protected FrameLayout mMainContainer;
	protected FrameLayout mGoMainContainer;
	protected LinearLayout mStorageContainer;
	protected FrameLayout mSettingContainer;
	
	protected FrameLayout mFormatTitleView;
	protected DRTextView mFormatSelectTv;
	protected LinearLayout mFormatDetailView;
	protected DRTextView mFormatGifTv;
	protected DRTextView mFormatVideoTv;
	protected FrameLayout mFormatLineView;
	
	protected FrameLayout mResTitleView;
	protected DRTextView mResSelectTv;
	protected LinearLayout mResDetailView;
	protected FrameLayout mResLowView, mResMediumView, mResHighView, mResBestView;
	protected DRTextView mResLowTitleTv,  mResLowNumberTv;
	protected DRTextView mResMediumTitleTv,  mResMediumNumberTv;
	protected DRTextView mResHighTitleTv, mResHighNumberTv;
	protected DRTextView mResBestTitleTv, mResBestNumberTv;
	protected FrameLayout mResLineView;
	
	protected FrameLayout mTimeTitleView;
	protected DRTextView mTimeSelectTv;
	protected FrameLayout mTimeDetailView;
	protected DRTextView mTimeCurTv;
	protected SeekBar mTimeSeekBar;
	protected FrameLayout mTimeLineView;
	
	protected FrameLayout mWaterTitleView;
	protected DRTextView mWaterSelectTv;
	protected LinearLayout mWaterDetailView;
	protected DRTextView mWaterOffTv;
	protected SWFView mWaterOnSwfIcon;
	protected DRTextView mWaterOnTv;
	protected FrameLayout mWaterRemoveView;
	protected SWFView mWaterRemoveSwfIcon;
	protected DRTextView mWaterPriceTv;
	
	/**
	 * Title row and detail panel of the most recent show or hide animation; the animation
	 * listeners read them after the animation ends.
	 */
	protected View mFocusMainView;
	protected View mFocusDetailView;
	/**
	 * Rows currently stacked in the container, top to bottom; insertion order is the on-screen
	 * order, and detail panels are never members, only inserted visually below their title.
	 */
	protected ArrayList<View> mVisibleViewList;
	
	/**
	 * Type of the active project; 0 enables the format and duration rows, and initData allows time
	 * selection for types 0 and 1.
	 */
	protected int mCurProjectType;	
	
	/**
	 * Error text returned by ExportPopupActivity, later placed in the body of the error-report
	 * email.
	 */
	protected String mRenderErrorMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		if(mExportInfo == null) {
			gotoMainMenuActivity();
		}
		else {
			// Rows are added in display order, so the setting header goes first and the storage
			// row goes after all option rows.
			mVisibleViewList.add(mSettingContainer);
			
			if(mCurProjectType == 0) {
				mFormatTitleView.setVisibility(View.VISIBLE);
				mFormatLineView.setVisibility(View.VISIBLE);
				mVisibleViewList.add(mFormatTitleView);
				mVisibleViewList.add(mFormatLineView);
			} else {
				mFormatTitleView.setVisibility(View.GONE);
			}
			
			// selectFormat becomes video here, so the check below always takes its first branch;
			// with support1920Model returning true, the high row (3) gets focus.
			setFormat(ExportInfo.FORMAT_VIDEO);
			
			if(mExportInfo.selectFormat == ExportInfo.FORMAT_VIDEO) {
				if(support1920Model()) {
					focusResolution(3);
				}
				else {
					focusResolution(mExportInfo.selectResolution);
				}
			}
			else {
				focusResolution(2);
			}
			
			mResTitleView.setVisibility(View.VISIBLE);
			mResLineView.setVisibility(View.VISIBLE);
			mVisibleViewList.add(mResTitleView);
			mVisibleViewList.add(mResLineView);
			
			if(mCurProjectType == 0) {
				mTimeTitleView.setVisibility(View.VISIBLE);
				mTimeLineView.setVisibility(View.VISIBLE);
				
				// Duration starts at the minimum number of seconds, and setRenderingTime mirrors
				// it into both labels and ExportInfo.
				mTimeSeekBar.setProgress(ExportInfo.TIME_MIN_SECOND);
				setRenderingTime(ExportInfo.TIME_MIN_SECOND);
				
				mVisibleViewList.add(mTimeTitleView);
				mVisibleViewList.add(mTimeLineView);
			} else {
				mTimeTitleView.setVisibility(View.GONE);
			}
			
			// With the watermark product already owned, the on/off row is shown with watermark
			// off; otherwise the watermark is forced on and a purchase row with its price takes
			// its place.
			if(IAPProduct.sharedManager().isPackageAvailableFromProductName(IAPProduct.sharedManager().getWatermarkProductName())) {
				mWaterTitleView.setVisibility(View.VISIBLE);
				mWaterRemoveView.setVisibility(View.GONE);
				
				setWatermark(ExportInfo.WATERMARK_OFF);
				
				mVisibleViewList.add(mWaterTitleView);
			} else {
				mExportInfo.selectWater = ExportInfo.WATERMARK_ON;
				mWaterTitleView.setVisibility(View.GONE);
				mWaterRemoveView.setVisibility(View.VISIBLE);
				
				mWaterPriceTv.setText(IAPProduct.sharedManager().getPriceFromProductName(IAPProduct.sharedManager().getWatermarkProductName()));
				mVisibleViewList.add(mWaterRemoveView);
			}
			
			mVisibleViewList.add(mStorageContainer);
			
			loadSwfIcon();
			
			// Container height is only known after layout, so row positions are set on the first
			// global layout and the listener removes itself to run just once. Example: a 1000 px
			// container with rows of 100, 200 and 300 px gives offY (1000-600)/2 = 200, placing
			// the rows at 200, 300 and 500.
			mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					mMainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					
					int totalHeight = getVisibleTotalHeight();
					int offY = (mMainContainer.getHeight() - totalHeight)/2;
					
					for(int i=0; i<mVisibleViewList.size(); i++) {
						View view = mVisibleViewList.get(i);
						view.setY(offY);
						offY += view.getLayoutParams().height;
					}
				}
			});
		}
	}
	
	/**
	 * Opens the same SWF asset separately for each icon, since one stream can be read only once;
	 * each stream is closed after init, and the icon is started in a repeating loop. An
	 * IOException only prints a trace and leaves that icon without content.
	 */
	protected void loadSwfIcon() {
		try {
			InputStream swfFile = getAssets().open("actor/swf/watermark/watermark.swf");
			mWaterOnSwfIcon.initWithInputStream(swfFile, null);
			swfFile.close();
			
			mWaterOnSwfIcon.getSwfController().setRepeat(true);
			mWaterOnSwfIcon.getSwfController().start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			InputStream swfFile = getAssets().open("actor/swf/watermark/watermark.swf");
			mWaterRemoveSwfIcon.initWithInputStream(swfFile, null);
			swfFile.close();
			
			mWaterRemoveSwfIcon.getSwfController().setRepeat(true);
			mWaterRemoveSwfIcon.getSwfController().start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes rows after returning from the store or the export popup, and places them at once
	 * without animation, unlike the title-click paths.
	 */
	protected void updateUI() {
		if(mFinish == false) {
			if(mVisibleViewList == null || mVisibleViewList == null) {
				gotoMainMenuActivity();
			}
			else {
				// Runs only when the purchase just became available and the purchase row is still
				// on screen, so it swaps rows once; the new on/off row is appended at the end,
				// below the storage row.
				if(IAPProduct.sharedManager().isPackageAvailableFromProductName(IAPProduct.sharedManager().getWatermarkProductName()) 
					&& mWaterRemoveView.getVisibility() == View.VISIBLE) {
					mWaterRemoveView.setVisibility(View.GONE);
					mVisibleViewList.remove(mWaterRemoveView);
					
					mWaterTitleView.setVisibility(View.VISIBLE);
					setWatermark(ExportInfo.WATERMARK_OFF);
					mVisibleViewList.add(mWaterTitleView);
				}
				
				// Removing before the conditional add keeps the go-home row from appearing twice
				// and keeps it last in the stack; it is shown only after at least one export.
				mVisibleViewList.remove(mGoMainContainer);
				if(mExportInfo.exportCount > 0) {
					mGoMainContainer.setVisibility(View.VISIBLE);
					mVisibleViewList.add(mGoMainContainer);
				}
				else {
					mGoMainContainer.setVisibility(View.INVISIBLE);
				}
				
				// Same centering as the first layout pass, using the current container height and
				// the updated row list.
				int totalHeight = getVisibleTotalHeight();
				int offY = (mMainContainer.getHeight() - totalHeight)/2;
				
				for(int i=0; i<mVisibleViewList.size(); i++) {
					View view = mVisibleViewList.get(i);
					
					view.setY(offY);
					offY += view.getLayoutParams().height;
				}
			}
		}
	}
	
	/**
	 * Builds a fresh ExportInfo from the active project and computes its output sizes before any
	 * view reads them; with no active project, mExportInfo and mVisibleViewList both stay null.
	 */
	@Override
	protected void initData() {
		Project curProject = ProjectManager.getInstance().getActiveProject();
		if(curProject != null) {
			mCurProjectType = ProjectManager.getInstance().getActiveProject().getProjectType();
			
			mExportInfo = new ExportInfo();
			mExportInfo.initData();
			mExportInfo.computerVideoSize();
			
			if(mCurProjectType == 0 || mCurProjectType == 1) {
				mExportInfo.supportTime = true;
			}
			else {
				mExportInfo.supportTime = false;
			}
			
			mVisibleViewList = new ArrayList<View>();
		}
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_export;
	}
	
	@Override
	protected void getUIReferences() {
		mMainContainer = (FrameLayout)findViewById(R.id.main_container);
		mGoMainContainer = (FrameLayout)findViewById(R.id.go_home_view);
		mStorageContainer = (LinearLayout)findViewById(R.id.storage_view);
		mSettingContainer = (FrameLayout)findViewById(R.id.setting_title_container);
		
		mFormatTitleView = (FrameLayout)findViewById(R.id.format_title_view);
		mFormatSelectTv = (DRTextView)findViewById(R.id.format_select_tv);
		mFormatDetailView = (LinearLayout)findViewById(R.id.format_detail_view);
		mFormatGifTv = (DRTextView)findViewById(R.id.gif_tv);
		mFormatVideoTv = (DRTextView)findViewById(R.id.video_tv);
		mFormatLineView = (FrameLayout)findViewById(R.id.format_line_view);
		
		mResTitleView = (FrameLayout)findViewById(R.id.resolution_title_view);
		mResSelectTv = (DRTextView)findViewById(R.id.resolution_select_tv);
		mResDetailView = (LinearLayout)findViewById(R.id.resolution_detail_view);
		mResLowView = (FrameLayout)findViewById(R.id.low_container);
		mResMediumView = (FrameLayout)findViewById(R.id.m_container);
		mResHighView = (FrameLayout)findViewById(R.id.h_container);
		mResBestView = (FrameLayout)findViewById(R.id.b_container);
		mResLowTitleTv = (DRTextView)findViewById(R.id.low_res_t_tv);
		mResLowNumberTv = (DRTextView)findViewById(R.id.low_res_n_tv);
		mResMediumTitleTv = (DRTextView)findViewById(R.id.medium_res_t_tv);
		mResMediumNumberTv = (DRTextView)findViewById(R.id.medium_res_n_tv);
		mResHighTitleTv = (DRTextView)findViewById(R.id.high_res_t_tv);
		mResHighNumberTv = (DRTextView)findViewById(R.id.high_res_n_tv);
		mResBestTitleTv = (DRTextView)findViewById(R.id.big_res_t_tv);
		mResBestNumberTv = (DRTextView)findViewById(R.id.big_res_n_tv);
		mResLineView = (FrameLayout)findViewById(R.id.resolution_line);
		
		mTimeTitleView = (FrameLayout)findViewById(R.id.time_title_view);
		mTimeSelectTv = (DRTextView)findViewById(R.id.time_select_tv);
		mTimeDetailView = (FrameLayout)findViewById(R.id.time_detail_view);
		mTimeCurTv = (DRTextView)findViewById(R.id.time_tv);
		mTimeSeekBar = (SeekBar)findViewById(R.id.time_seekBar);
		mTimeLineView = (FrameLayout)findViewById(R.id.time_line);
		
		mWaterTitleView = (FrameLayout)findViewById(R.id.watermark_title_view);
		mWaterSelectTv = (DRTextView)findViewById(R.id.watermark_select_tv);
		mWaterDetailView = (LinearLayout)findViewById(R.id.watermark_detail_view);
		mWaterOffTv = (DRTextView)findViewById(R.id.watermark_off_tv);
		mWaterOnTv = (DRTextView)findViewById(R.id.watermark_on_tv);
		mWaterOnSwfIcon = (SWFView)findViewById(R.id.swf_watermark);
		mWaterRemoveView = (FrameLayout)findViewById(R.id.watermark_remove_view);
		mWaterRemoveSwfIcon = (SWFView)findViewById(R.id.swf_watermark_remove_icon);
		mWaterPriceTv = (DRTextView)findViewById(R.id.water_price_tv);
	}
	
	/**
	 * While the activity is not finishing, touch is enabled again for every returning request,
	 * since each launching path disabled it before starting the child activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(mFinish == false) {
			setTouchEnable(true);
			
			if(requestCode == REQUEST_CODE_NEXT_ACTIVITY) {
				
			}
			else if(requestCode == REQUEST_CODE_IN_APP) {
				updateUI();
			}
			else if(requestCode == REQUEST_CODE_ERROR_POPUP){
				
			}
			else if(requestCode == REQUEST_SHARE_ACTION_ACTIVITY) {
				// The row layout is refreshed before the error check, so an export that bumped
				// exportCount shows the go-home row even when rendering failed.
				updateUI();
				
				if(resultCode == ExportPopupActivity.RESULT_ERROR) {
					mRenderErrorMessage = data.getStringExtra(ExportPopupActivity.ERROR_MESSAGE);
					showRenderErrorPopup();
					return;
				}
			}
			else if(requestCode == REQUEST_ERROR_REPORT_VIMO) {
				// A resultCode of 0 from the render-error alert is taken as the request to send a
				// report.
				if(resultCode == 0) {
					reportErrorEmail();
				}
			}
		}
	}

	/**
	 * SWF icons are paused and destroyed before the base class tears the activity down.
	 */
	@Override
	protected void onDestroy() {
		clean();
		super.onDestroy();
	}

	@Override
	protected void addEvent() {
		// Clamps the seek bar from below: progress under TIME_MIN_SECOND is pushed back to the
		// minimum, and that setProgress call runs this listener again with the clamped value.
		// Changes are ignored while touch is disabled or the activity is finishing.
		mTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(mIsEnableTouch == true && mFinish == false) {
					int time = progress;
					
					if(progress < ExportInfo.TIME_MIN_SECOND) {
						time = ExportInfo.TIME_MIN_SECOND;
						seekBar.setProgress(time);
					}
					setRenderingTime(time);
				}
			}
		});
	}

	/**
	 * Each title click toggles its detail panel; touch is disabled here and enabled again by the
	 * animation listener. Hiding records the panel as focused so the hide animation and its end
	 * handler act on it.
	 */
	public void OnFormatTitleClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			if(mFormatDetailView.getVisibility() == View.VISIBLE) {
				mFocusDetailView = mFormatDetailView;
				hideOnlyDetailView(mFormatDetailView, mFormatTitleView);
			}
			else {
				showDetaiView(mFormatDetailView, mFormatTitleView);
			}
		}
	}
	
	public void OnResolutionTitleClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			if(mResDetailView.getVisibility() == View.VISIBLE) {
				mFocusDetailView = mResDetailView;
				hideOnlyDetailView(mResDetailView, mResTitleView);
			}
			else {
				showDetaiView(mResDetailView, mResTitleView);
			}
		}
	}
	
	public void OnTimeTitleClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			if(mTimeDetailView.getVisibility() == View.VISIBLE) {
				mFocusDetailView = mTimeDetailView;
				hideOnlyDetailView(mTimeDetailView, mTimeTitleView);
			}
			else {
				showDetaiView(mTimeDetailView, mTimeTitleView);
			}
		}
	}
	
	public void OnWatermarkTitleClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			if(mWaterDetailView.getVisibility() == View.VISIBLE) {
				mFocusDetailView = mWaterDetailView;
				hideOnlyDetailView(mWaterDetailView, mWaterTitleView);
			}
			else {
				showDetaiView(mWaterDetailView, mWaterTitleView);
			}
		}
	}
	
	/**
	 * Closes only this screen with a slide-down transition; clean runs first so the SWF icons stop
	 * before finish.
	 */
	public void OnCancelClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			clean();
			finish();
			overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down);
		}
	}
	
	/**
	 * Both watermark choices only update the selection and labels; neither changes the row layout.
	 */
	public void OnWaterOnClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setWatermark(ExportInfo.WATERMARK_ON);
		}
	}
	
	public void OnWaterOffClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setWatermark(ExportInfo.WATERMARK_OFF);
		}
	}
	
	/**
	 * Opens the store; its return comes back through REQUEST_CODE_IN_APP, where updateUI checks
	 * whether the watermark was bought.
	 */
	public void OnRemoveWaterMarkClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			
			Intent intent = new Intent(me, StoreMainActivity.class);
			startActivityForResult(intent, REQUEST_CODE_IN_APP);
			overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_stay_calm);
		}
	}
	
	/**
	 * GIF offers only low and medium rows, so medium (2) is focused; switching to video focuses
	 * high (3).
	 */
	public void OnGifFormatClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setFormat(ExportInfo.FORMAT_GIF);
			focusResolution(2);
		}
	}
	
	public void OnVideoFormatClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setFormat(ExportInfo.FORMAT_VIDEO);
			focusResolution(3);
		}
	}
	
	public void OnLowResolutionClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			focusResolution(1);
		}
	}
	
	public void OnMediumResolutionClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			focusResolution(2);
		}
	}
	
	public void OnHighResolutionClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			focusResolution(3);
		}
	}
	
	public void OnBigResolutionClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			focusResolution(4);
		}
	}
	
	/**
	 * Each storage button passes its export type to showExportPopup: album 0, Instagram 1, YouTube
	 * 2, Facebook 3, other 4. Instagram and YouTube first check that the app is installed.
	 */
	public void OnExportAlbumClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			showExportPopup(0);
		}
	}
	
	public void OnExportYoutubeClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {	
			setTouchEnable(false);
			if(isAppInstallFromIndex(2)) {
				showExportPopup(2);
			}
			else {
				showNotInatallPopup(2);
			}
		}
	}
	
	public void OnGoMainClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			clean();
			finish();
			// Unlike cancel, this also finishes every activity tracked by VimoApplication.
			VimoApplication.finishAllActivities();
			overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down);
		}
	}
	
	public void OnExportInstagramClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			if(isAppInstallFromIndex(1)) {
				showExportPopup(1);
			}
			else {
				showNotInatallPopup(1);
			}
		}
	}
	
	public void OnExportFacebooklick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			showExportPopup(3);
		}
	}
	
	public void OnExportOtherClick(View view) {
		if(mIsEnableTouch == true && mFinish == false) {
			setTouchEnable(false);
			showExportPopup(4);
		}
	}
	
	/**
	 * Pauses and destroys each SWF icon whose controller exists; it runs from the cancel and
	 * go-home handlers and again from onDestroy.
	 */
	protected void clean() {
		if(mWaterOnSwfIcon != null && mWaterOnSwfIcon.getSwfController() != null) {
			mWaterOnSwfIcon.getSwfController().pause();
			mWaterOnSwfIcon.destroy();
		}
		
		if(mWaterRemoveSwfIcon != null && mWaterRemoveSwfIcon.getSwfController() != null) {
			mWaterRemoveSwfIcon.getSwfController().pause();
			mWaterRemoveSwfIcon.destroy();
		}
	}
	
	/**
	 * Stores the format, then updates the format labels only when the format row is shown, and
	 * rebuilds which resolution rows exist and their size texts.
	 */
	protected void setFormat(int format) {
		mExportInfo.selectFormat = format;
		
		if(mFormatTitleView.getVisibility() == View.VISIBLE) {
			mFormatGifTv.setTextColor(Color.WHITE);
			mFormatVideoTv.setTextColor(Color.WHITE);
			
			if(format == ExportInfo.FORMAT_VIDEO) {
				mFormatVideoTv.setTextColor(ColorManager.Focus_Color);
				mFormatSelectTv.setText(getResources().getString(R.string.export_video_format_video));
			}
			else if(format == ExportInfo.FORMAT_GIF) {
				mFormatGifTv.setTextColor(ColorManager.Focus_Color);
				mFormatSelectTv.setText(getResources().getString(R.string.export_video_format_gif));
			}
		}
		
		if(format == ExportInfo.FORMAT_VIDEO) {
			mResHighView.setVisibility(View.VISIBLE);
			mResBestView.setVisibility(View.VISIBLE);
			
			// The best row is kept only when its long side beats the high row's long side by more
			// than 50 px. Example: high 1280x720 and best 1920x1080 give 1920 > 1330, so it stays;
			// a best of 1300x732 would be hidden.
			if(Math.max(mExportInfo.videoBestSize.getWidth(), mExportInfo.videoBestSize.getHeight()) > (Math.max(mExportInfo.videoHighSize.width, mExportInfo.videoHighSize.height) +50)) {
				mResBestNumberTv.setText(String.format("%dx%d", mExportInfo.videoBestSize.getWidth(), mExportInfo.videoBestSize.getHeight()));
			} else {
				mResBestView.setVisibility(View.GONE);
			}
			
			mResLowNumberTv.setText(String.format("%dx%d", mExportInfo.videoLowSize.getWidth(), mExportInfo.videoLowSize.getHeight()));
			mResMediumNumberTv.setText(String.format("%dx%d", mExportInfo.videoMediumSize.getWidth(), mExportInfo.videoMediumSize.getHeight()));
			mResHighNumberTv.setText(String.format("%dx%d", mExportInfo.videoHighSize.getWidth(), mExportInfo.videoHighSize.getHeight()));
			
			// When 1920 output is not supported, any row whose long side is over 1280 px is hidden
			// and selectResolution drops to the next lower row; this class always returns true
			// from support1920Model, so only an override reaches this branch.
			if(support1920Model() == false) {
				if(mResBestView.getVisibility() == View.VISIBLE) {
					if(Math.max(mExportInfo.videoBestSize.width, mExportInfo.videoBestSize.height) > 1280) {
						mResBestView.setVisibility(View.GONE);
						mExportInfo.selectResolution = 3;
					}
				}
				if(mResHighView.getVisibility() == View.VISIBLE) {
					if(Math.max(mExportInfo.videoHighSize.width, mExportInfo.videoHighSize.height) > 1280) {
						mResHighView.setVisibility(View.GONE);
						mExportInfo.selectResolution = 2;
					}
				}
			}
		}
		else if(format == ExportInfo.FORMAT_GIF) {
			mResHighView.setVisibility(View.GONE);
			mResBestView.setVisibility(View.GONE);
			
			mResLowNumberTv.setText(String.format("%dx%d", mExportInfo.gifLowSize.getWidth(), mExportInfo.gifLowSize.getHeight()));
			mResMediumNumberTv.setText(String.format("%dx%d", mExportInfo.gifMediumSize.getWidth(), mExportInfo.gifMediumSize.getHeight()));
		}
	}
	
	/**
	 * Protected so a subclass can limit output sizes; here every size is allowed.
	 */
	protected boolean support1920Model() {
		return true;
	}
	
	/**
	 * Index 1 checks the Instagram package and 2 the YouTube package through their launch intents;
	 * any other index counts as installed.
	 */
	private boolean isAppInstallFromIndex(int index) {
		boolean ret = true;
		
		switch (index) {
			case 1:
				if(getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {
					ret = false;
				} 
				break;
				
			case 2:
				if(getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") == null) {
					ret = false;
				}
				break;

			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * Every value other than WATERMARK_ON is treated as off, both for the highlighted label and
	 * the summary text.
	 */
	protected void setWatermark(int watermark) {
		mExportInfo.selectWater = watermark;
		
		mWaterOnTv.setTextColor(Color.WHITE);
		mWaterOffTv.setTextColor(Color.WHITE);
		
		if(watermark == ExportInfo.WATERMARK_ON) {
			mWaterOnTv.setTextColor(ColorManager.Focus_Color);
			mWaterSelectTv.setText(getResources().getString(R.string.export_watermark_on));
		}
		else {
			mWaterOffTv.setTextColor(ColorManager.Focus_Color);
			mWaterSelectTv.setText(getResources().getString(R.string.export_watermark_of));
		}
	}
	
	/**
	 * Writes the same text to the slider label and the row summary. Example: time 5 gives "5"
	 * followed by the localized seconds suffix.
	 */
	protected void setRenderingTime(int time) {
		mExportInfo.selectTime = time;
		
		mTimeCurTv.setText(String.format("%d", time) + getResources().getString(R.string.export_time_second));
		mTimeSelectTv.setText(String.format("%d", time) + getResources().getString(R.string.export_time_second));
	}
	
	/**
	 * Resets all eight resolution labels to white, then highlights the chosen row and points
	 * selectVideoSize at the matching size object for the current format; an index outside 1 to 4
	 * leaves every label white and selectVideoSize unchanged.
	 */
	protected void focusResolution(int resolution) {
		mExportInfo.selectResolution = resolution;
		
		mResLowTitleTv.setTextColor(Color.WHITE);
		mResLowNumberTv.setTextColor(Color.WHITE);
		mResMediumTitleTv.setTextColor(Color.WHITE);
		mResMediumNumberTv.setTextColor(Color.WHITE);
		mResHighTitleTv.setTextColor(Color.WHITE);
		mResHighNumberTv.setTextColor(Color.WHITE);
		mResBestTitleTv.setTextColor(Color.WHITE);
		mResBestNumberTv.setTextColor(Color.WHITE);
		
		switch (mExportInfo.selectResolution) {
			case 1:
				mResLowTitleTv.setTextColor(ColorManager.Focus_Color);
				mResLowNumberTv.setTextColor(ColorManager.Focus_Color);
				
				if(mExportInfo.selectFormat == ExportInfo.FORMAT_VIDEO) {
					mExportInfo.selectVideoSize = mExportInfo.videoLowSize;
				}
				else {
					mExportInfo.selectVideoSize = mExportInfo.gifLowSize;
				}
				mResSelectTv.setText(getResources().getString(R.string.export_video_low_resolution));
				break;
			case 2:
				mResMediumTitleTv.setTextColor(ColorManager.Focus_Color);
				mResMediumNumberTv.setTextColor(ColorManager.Focus_Color);
				
				if(mExportInfo.selectFormat == ExportInfo.FORMAT_VIDEO) {
					mExportInfo.selectVideoSize = mExportInfo.videoMediumSize;
				}
				else {
					mExportInfo.selectVideoSize = mExportInfo.gifMediumSize;
				}
				mResSelectTv.setText(getResources().getString(R.string.export_video_medium_resolution));
				break;
			// Rows 3 and 4 always pick video sizes, because setFormat hides those rows for GIF.
			case 3:
				mResHighTitleTv.setTextColor(ColorManager.Focus_Color);
				mResHighNumberTv.setTextColor(ColorManager.Focus_Color);
				
				mExportInfo.selectVideoSize = mExportInfo.videoHighSize;
				mResSelectTv.setText(getResources().getString(R.string.export_video_high_resolution));
				break;
			case 4:
				mResBestTitleTv.setTextColor(ColorManager.Focus_Color);
				mResBestNumberTv.setTextColor(ColorManager.Focus_Color);
				
				mExportInfo.selectVideoSize = mExportInfo.videoBestSize;
				mResSelectTv.setText(getResources().getString(R.string.export_video_big_high_resolution));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Animates the visible rows to their centered positions without any detail panel while fading
	 * the given panel to 0; when the animation ends or is cancelled, touch comes back and the
	 * panel is made INVISIBLE. Example: a 1000 px container with 600 px of rows starts the stack
	 * at 200.
	 */
	protected void hideOnlyDetailView(final View detailView, final View mainView) { 
		final List<Animator> moveAnimationList = new ArrayList<Animator>();
		
		int totalVisibleHeight = getVisibleTotalHeight();
		int offY = (mMainContainer.getHeight()-totalVisibleHeight)/2;
		
		//MoveView
		ObjectAnimator animator;
		for(int i=0; i< mVisibleViewList.size(); i++) {
			View visibleView = mVisibleViewList.get(i);
			
			animator = ObjectAnimator.ofFloat(visibleView, View.Y, offY);
			moveAnimationList.add(animator);
			
			offY += visibleView.getLayoutParams().height;
			
			if(visibleView.equals(mainView)) {
				// Fade out detailView
				animator = ObjectAnimator.ofFloat(detailView, View.ALPHA, 0.0f);
				moveAnimationList.add(animator);
			}			
		}
		
		mFocusMainView = mainView;
		mFocusDetailView = detailView;
		
		AnimatorSet finalSet = new AnimatorSet();
		finalSet.playTogether(moveAnimationList);
		finalSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setTouchEnable(true);
				
				if(mFocusDetailView != null) {
					mFocusDetailView.setVisibility(View.INVISIBLE);
				}
				
				mFocusMainView = null;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				setTouchEnable(true);
				
				if(mFocusDetailView != null) {
					mFocusDetailView.setVisibility(View.INVISIBLE);
				}
				
				mFocusMainView = null;
			}
		});
		finalSet.start();
	}
	
	/**
	 * Makes every visible detail panel INVISIBLE and restores its alpha to 1, so whichever panel
	 * is shown next does not start transparent.
	 */
	protected void hideAllDetailView() {
		if(mFormatDetailView.getVisibility() == View.VISIBLE) {
			mFormatDetailView.setVisibility(View.INVISIBLE);
			mFormatDetailView.setAlpha(1.0f);
		}
		
		if(mResDetailView.getVisibility() == View.VISIBLE) {
			mResDetailView.setVisibility(View.INVISIBLE);
			mResDetailView.setAlpha(1.0f);
		}
		
		if(mTimeDetailView.getVisibility() == View.VISIBLE) {
			mTimeDetailView.setVisibility(View.INVISIBLE);
			mTimeDetailView.setAlpha(1.0f);
		}
		
		if(mWaterDetailView.getVisibility() == View.VISIBLE) {
			mWaterDetailView.setVisibility(View.INVISIBLE);
			mWaterDetailView.setAlpha(1.0f);
		}
	}
	
	/**
	 * Opens a panel below its title by centering the rows plus the panel height, placing the panel
	 * right under its title and pushing later rows down by that height. Example: a 1000 px
	 * container, 600 px of rows and a 200 px panel give offY (1000-800)/2 = 100.
	 */
	protected void showDetaiView(final View detailView, final View mainView) { 
		detailView.setAlpha(0.0f);
		detailView.setVisibility(View.VISIBLE);
		
		final List<Animator> moveAnimationList = new ArrayList<Animator>();
		
		int addHeight = detailView.getLayoutParams().height;
		int totalVisibleHeight = getVisibleTotalHeight();
		int offY = (mMainContainer.getHeight()-(totalVisibleHeight+addHeight))/2;
		
		//MoveView
		ObjectAnimator animator;
		for(int i=0; i< mVisibleViewList.size(); i++) {
			View visibleView = mVisibleViewList.get(i);
			
			animator = ObjectAnimator.ofFloat(visibleView, View.Y, offY);
			moveAnimationList.add(animator);
			
			offY += visibleView.getLayoutParams().height;
			
			if(visibleView.equals(mainView)) {
				// The panel is placed at once rather than animated, so it fades in at its final
				// spot.
				detailView.setY(offY);
				
				// Fade in detailView
				animator = ObjectAnimator.ofFloat(detailView, View.ALPHA, 1.0f);
				moveAnimationList.add(animator);
				offY += addHeight;
			}	
		}
		
		// mFocusDetailView still holds the previous panel at this point, so it fades out while the
		// new one fades in; it is replaced just below.
		if(mFocusDetailView != null) {
			// Fade out the previously focused detailView
			animator = ObjectAnimator.ofFloat(mFocusDetailView, View.ALPHA, 0.0f);
			moveAnimationList.add(animator);
		}
		
		mFocusMainView = mainView;
		mFocusDetailView = detailView;
		
		AnimatorSet finalSet = new AnimatorSet();
		finalSet.playTogether(moveAnimationList);
		finalSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			// On end or cancel, every panel is hidden and only the newly focused one is shown
			// again at full alpha, leaving at most one panel open.
			@Override
			public void onAnimationEnd(Animator animation) {
				setTouchEnable(true);
				
				hideAllDetailView();
				mFocusDetailView.setAlpha(1.0f);
				mFocusDetailView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				setTouchEnable(true);
				
				hideAllDetailView();
				mFocusDetailView.setAlpha(1.0f);
				mFocusDetailView.setVisibility(View.VISIBLE);
			}
		});
		finalSet.start();
	}

	/**
	 * Sums layout-param heights rather than measured heights, so each stacked row needs an
	 * explicit pixel height; MATCH_PARENT and WRAP_CONTENT are negative constants and would
	 * distort the total.
	 */
	protected int getVisibleTotalHeight() {
		int totalHeight = 0;
		
		for(View view : mVisibleViewList) {
			totalHeight += view.getLayoutParams().height;
		}
		
		return totalHeight;
	}
	
	/**
	 * Hands the settings over through the ExportInfoManager singleton rather than intent extras;
	 * the state tells ExportPopupActivity whether to render first or export directly.
	 */
	protected void showExportPopup(int type) {
		mExportInfo.selectExportType = type;
		
		if(mExportInfo.isNeedRendering()) {
			mExportInfo.state = ExportInfo.STATE_RENDERING_START;
		}
		else {
			mExportInfo.state = ExportInfo.STATE_EXPORT_START;
		}
		ExportInfoManager.sharedManager().setActiveExportInfo(mExportInfo);
		
		Intent newIntent = new Intent(this, ExportPopupActivity.class);
		startActivityForResult(newIntent, REQUEST_SHARE_ACTION_ACTIVITY);
		
		overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);
	}
	
	/**
	 * Only called with 1 or 2; any other index would leave the alert title null.
	 */
	private void showNotInatallPopup(int index) {
		String title = null;
		
		switch (index) {
			case 1:
				title = getResources().getString(R.string.export_not_install_instagram);
				break;
			case 2:
				title = getResources().getString(R.string.export_not_install_youtube);
				break;

			default:
				break;
		}
		
		ArrayList<String> buttonList = new ArrayList<String>();
		buttonList.add(me.getResources().getString(R.string.common_ok));
		
		Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
		vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", title);
		vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
	    startActivityForResult(vimoAlerttIntent, REQUEST_CODE_ERROR_POPUP);
	}
	
	/**
	 * Alert offering to report the render error; its answer comes back as
	 * REQUEST_ERROR_REPORT_VIMO.
	 */
	protected void showRenderErrorPopup() {
		ArrayList<String> buttonList = new ArrayList<String>();
		buttonList.add(getResources().getString(R.string.error_report_now));
		buttonList.add(me.getResources().getString(R.string.common_no));
		
		Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
		vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.error_render_mes));
		vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
	    startActivityForResult(vimoAlerttIntent, REQUEST_ERROR_REPORT_VIMO);
	}
	
	/**
	 * Builds a plain-text email with the stored render error, device maker and model, OS version
	 * and app version, then hands it to a mail app.
	 */
	protected void reportErrorEmail() {
		StringBuilder builder = new StringBuilder();
		builder.append("android : ").append(Build.VERSION.RELEASE);
		
	    // Finds the name of the VERSION_CODES constant equal to the running SDK level. These are
	    // static fields, so getInt ignores the object passed in. A failed read keeps -1, which
	    // never matches. Example: SDK 28 appends " : P : sdk=28".
	    Field[] fields = Build.VERSION_CODES.class.getFields();
	    for (Field field : fields) {
	        String fieldName = field.getName();
	        int fieldValue = -1;

	        try {
	            fieldValue = field.getInt(new Object());
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (NullPointerException e) {
	            e.printStackTrace();
	        }

	        if (fieldValue == Build.VERSION.SDK_INT) {
	            builder.append(" : ").append(fieldName).append(" : ");
	            builder.append("sdk=").append(fieldValue);
	        }
	    }
		
		// Stays null if the package lookup fails, and the email body then leaves out the app
		// version.
		String myVer = null;
		try { 
		    PackageInfo pInfo = me.getPackageManager().getPackageInfo(me.getPackageName(), 0);
		    String version = pInfo.versionName;
		    int verCode = pInfo.versionCode;
		    
		    myVer =  "  Ver = " + version  + " code = " + verCode ;
		} catch (PackageManager.NameNotFoundException e) {
	   		e.printStackTrace();
		}  
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("plain/text");
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "bugreport@mail.example" });
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.other_email_default_subject));
	    
	    if(myVer != null) {
	    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Render Error = " +mRenderErrorMessage + " \n " + "Device : " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "\n" + "OS : " + builder.toString() + myVer + "\n\n");
	    }
	    else {
	    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Render Error = " +mRenderErrorMessage + " \n " + "Device : " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "\n" + "OS : " + builder.toString() + "\n\n");
	    }
	    
	    // Launching can throw when no app handles the send intent; in that case an error alert is
	    // shown instead. Both results return as REQUEST_CODE_NEXT_ACTIVITY, which onActivityResult
	    // only uses to enable touch again.
	    try {
	    	startActivityForResult(emailIntent, REQUEST_CODE_NEXT_ACTIVITY);
		} catch (Exception e) {
			e.printStackTrace();
	 	
			Intent warningIntent = new Intent(me, VimoAlertMainActivity.class);
			ArrayList<String> buttonList = new ArrayList<String>();
			buttonList.add(me.getResources().getString(R.string.common_ok));
			
			warningIntent.putExtra("INPUT_KEY_TITLE", me.getResources().getString(R.string.common_error));
			warningIntent.putExtra("INPUT_KEY_MESSAGE", me.getResources().getString(R.string.other_email_error_message));
			warningIntent.putExtra("INPUT_KEY_BUTTON_LIST", buttonList);
			
			startActivityForResult(warningIntent, REQUEST_CODE_NEXT_ACTIVITY);
		}
	}
}
