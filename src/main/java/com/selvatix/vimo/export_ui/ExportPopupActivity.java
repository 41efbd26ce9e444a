/*
 * Renders the active project to a video or GIF file while a popup shows progress, then hands the
 * file to the destination chosen in the active ExportInfo: the album, Instagram, YouTube, Facebook
 * or a share chooser. After the first layout, onCreate takes a dim-screen wake lock and either
 * starts rendering or exports an existing file at once. startRendering picks one of three
 * renderers; each one's callbacks post progress to the UI thread, record the output path through
 * ExportInfo.complete and then call exportVideo. mFinish gates every posted UI update, and the
 * renderer fields are cleared on completion so that cancel and clean() skip finished work. clean()
 * releases renderers, animation and wake lock and runs from every finish path and from onDestroy.
 */
package com.selvatix.vimo.export_ui;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.renderer.Renderer;
import com.selvatix.vimo.renderer.VideoRender;
import com.selvatix.vimo.utils.DRUtil;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syletia.file.FileUtil;
import com.syletia.renderer.ImageRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ExportPopupActivity extends VimoBaseActivity
{
	protected String TAG = "ExportPopupActivity";
	protected FrameLayout mPopUpContainer;
	protected FrameLayout mProgressView;
	protected DRTextView mTitleTv;
	protected DRTextView mSubTitleTv;

	protected SWFView mSwfView;

	/**
	 * Settings for this export, taken from ExportInfoManager in initData; if it is null, the popup
	 * returns to the main menu on first layout instead of rendering.
	 */
	protected ExportInfo mExportInfo;

	/**
	 * New file name made before a speed-up or video render and passed to ExportInfo.complete on
	 * success; photoRendering uses the path its renderer reports instead.
	 */
	protected String mOutputPath = null;
	/**
	 * Set when rendering starts and reset on each video retry; cancel analytics measure elapsed
	 * time from it.
	 */
	protected long mRenderStartTime;

	/**
	 * Becomes true once the video renderer reports sound-conversion progress, which moves
	 * rendering progress into the 30-100 band.
	 */
	protected boolean mSoundConvert = false;
	/**
	 * Last percentage (0-100) passed to updateProgress; reported bucketed when the user cancels.
	 */
	protected float mRenderProgress = 0;
	/**
	 * True once any renderer has finished, after which a cancel logs no render-cancel event.
	 */
	protected boolean mRenderComplete = false;
	/**
	 * Each renderer field is set by its rendering method and nulled when that renderer completes
	 * or in clean(), so a non-null field means work is still in flight.
	 */
	protected Renderer mRenderer = null;
	protected VideoRender mVideoRenderer = null;
	protected ImageRenderer mPhotoRenderer = null;
	/**
	 * Held from the first layout until clean(), keeping the screen on (dimmed) during a long
	 * render.
	 */
	protected PowerManager.WakeLock mWakeLock = null;

	/**
	 * Static, so it outlives this activity; created lazily by exportFacebook, and onActivityResult
	 * forwards results to it.
	 */
	public static CallbackManager fbCallbackmanager = null;

	/**
	 * Result code set by finishAndError together with the message under ERROR_MESSAGE.
	 */
	public static int RESULT_ERROR = 221;
	public static String ERROR_MESSAGE = "errormsg";

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.activity_export_popup;
	}

	@Override
	protected void getUIReferences()
	{
		mPopUpContainer = findViewById(R.id.popup);
		mProgressView = findViewById(R.id.progress_view);

		mTitleTv = findViewById(R.id.title_tv);
		mSubTitleTv = findViewById(R.id.sub_title_tv);

		mSwfView = findViewById(R.id.swf_icon_view);
	}

	@Override
	protected void initData()
	{
		mExportInfo = ExportInfoManager.sharedManager().getActiveExportInfo();
	}

	@Override
	protected void addEvent() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try {
			// If the asset cannot be opened the error is only logged and the export still goes
			// ahead, just without the looping icon.
			InputStream stream = getAssets().open("export_icon.swf");

			mSwfView.initWithInputStream(stream, null);
			stream.close();

			mSwfView.getSwfController().setRepeat(true);
			mSwfView.getSwfController().start();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Work waits for the first global layout because updateProgress sizes the bar from
		// mPopUpContainer.getWidth(), which is 0 before layout.
		mPopUpContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removed at once so the export starts only once, even though later layout passes
				// (for example, from resizing the progress bar) fire the observer again.
				mPopUpContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				if (mExportInfo == null) {
					gotoMainMenuActivity();

				} else {
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					// SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed; clean() releases it.
					mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Video");
					mWakeLock.acquire();

					// Only the rendering-start state renders first; any other state goes straight
					// to exportVideo using mExportInfo.renderingPath as it stands.
					if (mExportInfo.state == ExportInfo.STATE_RENDERING_START) {
						updateProgress(0f);
						startRendering();

					} else {
						exportVideo();
					}
				}
			}
		});
	}

	/**
	 * Handles the cancel button, the back key and the close step after a share is launched. It is
	 * ignored while touch is disabled or the activity is finishing, and it disables touch itself
	 * so a second tap does nothing.
	 */
	public void OnCancelClick(View v)
	{
		if(!mIsEnableTouch || mFinish)
			return;
		setTouchEnable(false);

		// Cancel analytics are logged only when rendering has not finished.
		if(!mRenderComplete)
			cmdFabricRenderCancel(mRenderProgress);

		// If stop() returns false nothing more happens here; the OnStop callback set in
		// videoRendering also calls finishAndBack.
		if (mVideoRenderer!= null) {
			if (mVideoRenderer.stop()) {
				// 인코딩 완료
				mVideoRenderer = null;
				finishAndBack();
			}
		} else if (mPhotoRenderer != null && mPhotoRenderer.isCapturingStarted()) {
			mPhotoRenderer.stop();
			finishAndBack();

		} else {
			finishAndBack();
		}

		return;
	}

	/**
	 * Logs a cancel event with progress and elapsed time both bucketed into tens. For progress
	 * 37.5 the bucket is 40; 0 stays 0; 0.2 becomes 10; anything over 90 becomes 100.
	 */
	protected void cmdFabricRenderCancel(double a_Progress)
	{
		// Progress
		int progrssPercent;
		if (a_Progress == 0d) {
			progrssPercent = 0;
		} else if (a_Progress <= 10) {
			progrssPercent = 10;
		} else if (a_Progress <= 20) {
			progrssPercent = 20;
		} else if (a_Progress <= 30) {
			progrssPercent = 30;
		} else if (a_Progress <= 40) {
			progrssPercent = 40;
		} else if (a_Progress <= 50) {
			progrssPercent = 50;
		} else if (a_Progress <= 60) {
			progrssPercent = 60;
		} else if (a_Progress <= 70) {
			progrssPercent = 70;
		} else if (a_Progress <= 80) {
			progrssPercent = 80;
		} else if (a_Progress <= 90) {
			progrssPercent = 90;
		} else {
			progrssPercent = 100;
		}

		// 진행 시간
		long cancelTime = System.currentTimeMillis() - mRenderStartTime;

		// timePercent is not a percentage: it is 10 per started 10-second span, capped at 100. For
		// example, 25,000 ms fails the 10 s and 20 s checks and lands on 30.
		int timePercent;
		long per_10s = 10000; //10초 단위
		if (cancelTime == 0) {
			timePercent = 0;
		} else if (cancelTime <= per_10s) {
			timePercent = 10;
		} else if (cancelTime <= per_10s * 2) {
			timePercent = 20;
		} else if (cancelTime <= per_10s * 3) {
			timePercent = 30;
		} else if (cancelTime <= per_10s * 4) {
			timePercent = 40;
		} else if (cancelTime <= per_10s * 5) {
			timePercent = 50;
		} else if (cancelTime <= per_10s * 6) {
			timePercent = 60;
		} else if (cancelTime <= per_10s * 7) {
			timePercent = 70;
		} else if (cancelTime <= per_10s * 8) {
			timePercent = 80;
		} else if (cancelTime <= per_10s * 9) {
			timePercent = 90;
		} else {
			timePercent = 100;
		}

		// play count
		String runCountStr;
		// Play count is bucketed: 0 to 3 exactly, then spans of three (4-6 up to 16-18), then
		// "19~".
		if (VimoInfoManager.sharedManager().playCount == 0) {
			runCountStr = "0";
		} else if (VimoInfoManager.sharedManager().playCount == 1) {
			runCountStr = "1";
		} else if (VimoInfoManager.sharedManager().playCount == 2) {
			runCountStr = "2";
		} else if (VimoInfoManager.sharedManager().playCount == 3) {
			runCountStr = "3";
		} else if (VimoInfoManager.sharedManager().playCount <= 6) {
			runCountStr = "4-6";
		} else if (VimoInfoManager.sharedManager().playCount <= 9) {
			runCountStr = "7-9";
		} else if (VimoInfoManager.sharedManager().playCount <= 12) {
			runCountStr = "10-12";
		} else if (VimoInfoManager.sharedManager().playCount <= 15) {
			runCountStr = "13-15";
		} else if (VimoInfoManager.sharedManager().playCount <= 18) {
			runCountStr = "16-18";
		} else {
			runCountStr = "19~";
		}

		TelephonyManager networkInfo = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The attribute key embeds the progress bucket, e.g. "Cancel Time 40", so each progress
		// bucket gets its own elapsed-time distribution.
		Answers.getInstance().logCustom(new CustomEvent("Render")
		.putCustomAttribute("Render", "cancel")
		.putCustomAttribute("Render cancel", String.valueOf(progrssPercent))
		.putCustomAttribute("Cancel Time " + progrssPercent , String.valueOf(timePercent))
		.putCustomAttribute("country code",  networkInfo.getNetworkCountryIso())
		.putCustomAttribute("language code",  DRUtil.getLanguageCode())
		.putCustomAttribute("Cancel Play", runCountStr)
		);

		// Exact seconds are logged only for very early cancels, with progress 10 or less and time
		// 10 s or less; 7,400 ms logs "7" through integer division.
		if(progrssPercent == 10) {
			if(timePercent == 10) {
				Answers.getInstance().logCustom(new CustomEvent("Render").putCustomAttribute("Cancel Detail", String.valueOf(cancelTime / 1000)));
			}
		}
	}

	/**
	 * clean() runs before finish so renderers and the wake lock are released at once. onDestroy
	 * calls clean() again, and the nulled renderer and wake-lock fields make that second pass skip
	 * them.
	 */
	protected void finishAndBack()
	{
		this.clean();

		finish();
		overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_fade_out);
	}

	/**
	 * Back goes through the cancel path so analytics and renderer shutdown happen just as for the
	 * button.
	 */
	@Override
	public void onBackPressed()
	{
		OnCancelClick(null);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mSwfView != null && mSwfView.getSwfController() != null) {
			mSwfView.getSwfController().pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mSwfView != null && mSwfView.getSwfController() != null) {
			mSwfView.getSwfController().start();
		}
	}

	/**
	 * Touch is re-enabled before dispatch. The not-installed alert's result closes the popup. Any
	 * other request code, share results included, is forwarded to the Facebook callback manager if
	 * one exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setTouchEnable(true);
		if (requestCode == REQUEST_CODE_NOT_INSTALL)  {
			finishAndBack();

		} else if (fbCallbackmanager != null) { // REQUEST_FACEBOOK_LOGIN
			fbCallbackmanager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		clean();
	}

	/**
	 * Each renderer and the wake lock are checked and nulled, so repeated calls from
	 * finishAndBack, finishAndError and onDestroy do nothing for them. mRenderer is stopped before
	 * it is cleaned.
	 */
	protected void clean()
	{
		if (mRenderer != null) {
			mRenderer.stop();
			mRenderer.clean();
			mRenderer = null;
		}

		if (mVideoRenderer != null) {
			mVideoRenderer.cancel();
			mVideoRenderer = null;
		}

		if (mPhotoRenderer != null) {
			mPhotoRenderer.stop();
			mPhotoRenderer = null;
		}

		// mSwfView is not nulled, so every call to clean() pauses and destroys it again.
		if ( mSwfView != null &&
				mSwfView.getSwfController() != null) {
			mSwfView.getSwfController().pause();
			mSwfView.destroy();
		}

		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	// region - Export handling

	protected void updateProgress(float progress)
	{
		// progress is a percentage. The bar width is the container width times progress/100: a 600
		// px container at 37.5 gives 225 px. "#.#" shows at most one decimal, so 37.5 shows "37.5"
		// and 40.0 shows "40".
		mRenderProgress = progress;

		DecimalFormat form = new DecimalFormat("#.#");

		mTitleTv.setText(getResources().getString(R.string.my_work_rendering) + " " + form.format(progress) + "%");

		ViewGroup.LayoutParams params = mProgressView.getLayoutParams();
		params.width = (int)(mPopUpContainer.getWidth() * progress / 100f);
		mProgressView.setLayoutParams(params);
	}

	protected void startRendering()
	{
		// selectTime is in seconds and renderingDuration in milliseconds. The routing runs in this
		// order: isExceptionModel goes to photoRendering; type 2 to videoRendering; type 3 to
		// videoRendering without scene assets and photoRendering with them; every other type to
		// photoRendering for GIF, otherwise photoRenderingWithSpeedUp.
		mRenderStartTime = System.currentTimeMillis();
		Project project = ProjectManager.getInstance().getActiveProject();

		project.renderingSize = mExportInfo.selectVideoSize;
		project.renderingDuration = mExportInfo.selectTime * 1000;

		// Only type 0 projects persist the chosen duration before rendering; photoRendering also
		// passes that duration to Renderer only for type 0.
		if (project.getProjectType() == 0) {
			project.saveDuration(project.renderingDuration);
			project.saveInfoFileWithDuration(project.renderingDuration);
		}
		Log.d("seoseo", "project.renderingSize w = " + project.renderingSize.width + " h = " + project.renderingSize.height);
		if(isExceptionModel()) {
			this.photoRendering(project);
			return;
		}
		if (project.getProjectType() == 2) {
			this.videoRendering(project);

		} else if (project.getProjectType() == 3) {
			if (project.getvAssetManager().mSceneAssetList == null
					|| project.getvAssetManager().mSceneAssetList.size() == 0) {
				this.videoRendering(project);
			} else {
				this.photoRendering(project);
			}
		} else {
			if (mExportInfo.selectFormat == ExportInfo.FORMAT_GIF) {
				this.photoRendering(project);

			}else {
				this.photoRenderingWithSpeedUp(project);
			}
		}
	}

	/**
	 * Returns false here, so the forced photo path in startRendering is taken only where a
	 * subclass overrides this.
	 */
	protected boolean isExceptionModel()
	{
		return false;
	}

	/**
	 * Renders through ImageRenderer into a new video file, with a watermark unless it is switched
	 * off. Callbacks post to the UI thread and recheck mFinish there, so nothing touches views
	 * after finishing. OnError does nothing; only OnFinish(false) ends the export with an error.
	 */
	protected void photoRenderingWithSpeedUp(final Project project)
	{
		mOutputPath = FileUtil.makeNewVideoFileName();

		try {
			boolean showWatermark = (mExportInfo.selectWater == ExportInfo.WATERMARK_OFF) ? false : true;

			mPhotoRenderer = new ImageRenderer(this, project.renderingSize.width, project.renderingSize.height, project, showWatermark, new ImageRenderer.OnCallback(){

				@Override
				public void OnError(String error) {

				}

				@Override
				public void OnProgress(final float progress) {

					me.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if( !mFinish ) {
								// The renderer reports a fraction, so 0.42 shows as 42%.
								updateProgress(progress * 100);
							}
						}
					});
				}

				@Override
				public void OnFinish(boolean succcess) {
					// Cleared first so a later cancel or clean() does not stop a renderer that has
					// already finished.
					mPhotoRenderer = null;
					if ( succcess ) {
						mRenderComplete = true;
						// The output path is recorded on the callback's thread before exportVideo
						// is posted, so the export step reads the final renderingPath.
						mExportInfo.complete(mOutputPath);
						me.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if( !mFinish ) {
									exportVideo();
								}
							}
						});
					} else {
						me.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if( !mFinish ) {
									finishAndError("ImageRenderer failed");
								}
							}
						});
					}
				}
			});

			mPhotoRenderer.start(mOutputPath);

		} catch (Exception e) {
			e.printStackTrace();
			// A failure while building or starting the renderer ends the activity with
			// RESULT_ERROR and the exception text.
			finishAndError(e.toString());
		}
	}

	/**
	 * Precondition: mPhotoRenderer is non-null; with null this throws NullPointerException.
	 */
	protected void stopPhotoRendering()
	{
		mPhotoRenderer.stop();
	}

	/**
	 * Transcodes the project's video asset through VideoRender, or falls back to photoRendering
	 * when there is none. Its error callback re-enters this method at a smaller size, and each
	 * pass replaces mVideoRenderer and mOutputPath.
	 */
	protected void videoRendering(Project project)
	{
		VimoVideoAsset videoAsset = project.getvAssetManager().getVideoAsset();

		if (videoAsset == null) {
			this.photoRendering(project);

		} else {
			String inputPath = videoAsset.getPath();
			mOutputPath = FileUtil.makeNewVideoFileName();
			Log.d("seotime", "mVideoRenderer start 1");
			try {
				// Reset on every pass so a retry maps progress in one band until sound conversion
				// reports again.
				mSoundConvert = false;
				boolean showWatermark = false;
				if(mExportInfo.selectWater != ExportInfo.WATERMARK_OFF) {
					showWatermark = true;
				}
				mVideoRenderer = new VideoRender(inputPath, mOutputPath, project, showWatermark);
				mVideoRenderer.setOnCallback(new VideoRender.OnCallback() {

					@Override
					public void OnStop() {
						finishAndBack();
					}

					@Override
					public void OnProgessFromSoundConvert(final float progress)
					{
						mSoundConvert = true;
						me.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if( !mFinish ) {
									// Sound conversion fills the first 30%: progress 0.5 shows 15,
									// and values past 1 are held at 30. Zero reports are skipped
									// so the bar never jumps back.
									float curRendering = Math.min(progress * 0.3f * 100.0f, 30.0f);
									if(progress > 0) {
										updateProgress(curRendering);
									}
								}
							}
						});
					}

					@Override
					public void OnCompleteSoundConvert() {
					}

					@Override
					public void OnProgressFromRendering(final float progress) {
						me.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if( !mFinish ) {
									float curRendering;
									if (mSoundConvert) {
										// After sound conversion, rendering fills 30-100: 0.5
										// shows 65. Without conversion, 0.5 shows 50.
										curRendering = Math.min(progress * 0.7f * 100.0f + 30.0f, 100.0f);

									} else {
										curRendering = Math.min(progress * 100.0f, 100.0f);
									}

									if(progress > 0) {
										updateProgress(curRendering);
									}
								}
							}
						});
					}

					@Override
					public void OnCompleteRendering() {
						// Nulled so OnCancelClick and clean() neither stop nor cancel a renderer
						// that has completed.
						mRenderComplete = true;
						mVideoRenderer = null;
						mExportInfo.complete(mOutputPath);

						me.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if( !mFinish ) {
									exportVideo();
								}
							}
						});
					}

					@Override
					public void error() {

						// Retries at one size below the current rendering size: best to high, high
						// to medium, medium to low. Sizes are matched by width alone. If the current
						// width matches none of these, the export ends with an error. The
						// start time is reset so cancel analytics measure from the retry.
						mRenderStartTime = System.currentTimeMillis();
						Project project = ProjectManager.getInstance().getActiveProject();

						if (project.renderingSize.width == mExportInfo.videoHighSize.width) {
							project.renderingSize = mExportInfo.videoMediumSize;
						} else if (project.renderingSize.width == mExportInfo.videoMediumSize.width) {
							project.renderingSize = mExportInfo.videoLowSize;
						} else if (project.renderingSize.width == mExportInfo.videoBestSize.width) {
							project.renderingSize = mExportInfo.videoHighSize;
						} else {
							me.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if( !mFinish ) {
										finishAndError("VideoRender failed");
									}
								}
							});
							return;
						}
						// Duration is reapplied and persisted for type 0 exactly as startRendering
						// does before the retry.
						project.renderingDuration = mExportInfo.selectTime * 1000;

						if (project.getProjectType() == 0) {
							project.saveDuration(project.renderingDuration);
							project.saveInfoFileWithDuration(project.renderingDuration);
						}
						videoRendering(project);
						return;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				finishAndError(e.toString());
			}

			// In its own try block, so a failure to start transcoding also finishes with
			// RESULT_ERROR and the exception text.
			try {
				mVideoRenderer.transcode();

			} catch (Exception e) {
				e.printStackTrace();
				finishAndError(e.toString());
			}
		}
	}

	/**
	 * Renders through Renderer; type 0 projects pass the explicit duration flag and
	 * renderingDuration. The output path comes from rendererRenderComplete rather than
	 * mOutputPath. The selected format and watermark choice are passed to start.
	 */
	protected void photoRendering(final Project project)
	{
		Log.d("seotime", "photoRendering start");
		if (project.getProjectType() == 0) {
			mRenderer = new Renderer(project.getvAssetManager(), project.renderingSize, true, project.renderingDuration);
		} else {
			mRenderer = new Renderer(project.getvAssetManager(), project.renderingSize);
		}

		boolean showWatermark = (mExportInfo.selectWater == ExportInfo.WATERMARK_OFF) ? false : true;

		mRenderer.start(new Renderer.Callback()
		{
			@Override
			public void rendererRendering(Renderer renderer, final double progress) {

				// mFinish is checked before posting and again inside the runnable, because the
				// activity can finish in between.
				if( !mFinish ) {
					me.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if( !mFinish ) {
								// A null mRenderer means rendering completed or clean() ran, so
								// late progress reports are dropped.
								if (mRenderer == null) {
									return;
								}
								float curRendering = Math.min((float) progress * 100.0f, 100.0f);
								if(progress > 0) {
									updateProgress(curRendering);
								}
							}
						}
					});
				}
			}

			@Override
			public void rendererRenderComplete(Renderer renderer, String outputPath) {

				// A completion that arrives after finishing records nothing and exports nothing.
				if( !mFinish ) {
					mRenderer = null;
					mRenderComplete = true;
					mExportInfo.complete(outputPath);
					me.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if( !mFinish ) {
								exportVideo();
							}
						}
					});
				}
			}

			@Override
			public void rendererRenderCancel(Renderer renderer) {
			}
		}, mExportInfo.selectFormat, showWatermark);
	}

	protected void exportVideo()
	{
		// Export types 0-4 map to album, Instagram, YouTube, Facebook and other apps. Any other
		// value does nothing, and the popup stays as it is. Every branch except other apps sets a
		// status title first.
		switch (mExportInfo.selectExportType) {

		case 0: // album
			mTitleTv.setText(getResources().getString(R.string.export_video_save_album));
			this.exportAlbum();
			break;

		case 1: // instagram
			mTitleTv.setText(getResources().getString(R.string.export_video_export_instagram));
			this.exportInstagram();
			break;

		case 2: // youtube
			mTitleTv.setText(getResources().getString(R.string.export_video_export_youtube));
			this.exportYoutube();
			break;

		case 3: // facebook
			mTitleTv.setText(getResources().getString(R.string.export_video_export_facebook));
			this.exportFacebook();
			break;

		case 4: // other apps
			this.exportOther();
			break;
		}
	}

	/**
	 * Opens a share chooser for the rendered file as mp4 or gif, counts the export and closes the
	 * popup immediately without waiting for the chooser's result.
	 */
	protected void exportOther()
	{
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		if (mExportInfo.selectFormat == ExportInfo.FORMAT_VIDEO)
			share.setType("video/mp4");
		else
			share.setType("image/gif");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mExportInfo.renderingPath)));
		share.putExtra(Intent.EXTRA_TEXT, "#Vimo");
		startActivityForResult(Intent.createChooser(share, "Share to"),  REQUEST_SHARE_ACTION_ACTIVITY);
		mExportInfo.exportCount++;

		OnCancelClick(null);
	}

	public void exportYoutube()
	{
		setTouchEnable(false);
		// The launch-intent check runs first; then the first SEND handler whose class name
		// contains "youtube" is targeted explicitly. With no match, the not-installed alert is
		// shown instead.
		if (this.isAppInstallFromIndex(2)) {
			boolean findApp = false;

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);

			if (mExportInfo.selectFormat == ExportInfo.FORMAT_VIDEO)
				shareIntent.setType("video/mp4");
			else
				shareIntent.setType("image/gif");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mExportInfo.renderingPath));
			shareIntent.putExtra(Intent.EXTRA_TEXT, "#Vimo");

			// Find all apps that can handle our intent
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
			for(final ResolveInfo app : activityList) {
				String name = app.activityInfo.name;
				if (name.contains("youtube")) {
					final ActivityInfo activity = app.activityInfo;

					final ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);

					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(componentName);

					startActivityForResult(shareIntent, REQUEST_SHARE_ACTION_ACTIVITY);
					findApp = true;

					break;
				}
			}

			if (!findApp) {
				showNotInatallPopup(2);

			} else {

				// Tracking is sent only when the app option is on and a project is active; -1 is
				// passed in place of the project type.
				if(AppConfig.VimoOption_UserActionTracking)
				{
					Project project = ProjectManager.getInstance().getActiveProject();
					if(project != null) {
						AnswersHelper.share("YouTube", project.getvAssetManager(), -1, mExportInfo.selectFormat);
					}
				}
				mExportInfo.exportCount++;
				OnCancelClick(null);
			}

		} else {
			showNotInatallPopup(2);
		}
	}

	/**
	 * The MediaStore insert runs on a background thread; the success state is then posted to the
	 * UI thread.
	 */
	protected void exportAlbum()
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				// 갤러리 저장
				saveAlbum(mExportInfo.renderingPath);
				if(AppConfig.VimoOption_UserActionTracking)
				{
					Project project = ProjectManager.getInstance().getActiveProject();
					if(project != null) {
						AnswersHelper.share("CameraRoll", project.getvAssetManager(), project.getProjectType(), mExportInfo.selectFormat);
					}
				}

				// Checked after saving, so a popup that finished meanwhile gets no UI update; the
				// save itself still happens.
				if(mFinish)
					return;

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						completeExport();
					}
				});
			}
		});

		t.start();
	}

	protected void exportInstagram()
	{
		if (this.isAppInstallFromIndex(1)) {

			boolean findApp = false;

			File outFile = new File(mExportInfo.renderingPath);

			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
			shareIntent.putExtra(Intent.EXTRA_TEXT, "#Vimo");

			List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
			for(final ResolveInfo app : activityList) {
				String name = app.activityInfo.name;
				if (name.contains("instagram")) {

					final ActivityInfo activity = app.activityInfo;
					final ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);

					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(componentName);

					startActivityForResult(shareIntent, REQUEST_SHARE_ACTION_ACTIVITY);
					findApp = true;

					break;
				}
			}

			if (!findApp) {

				showNotInatallPopup(1);

			} else {
				if(AppConfig.VimoOption_UserActionTracking)
				{
					Project project = ProjectManager.getInstance().getActiveProject();
					if(project != null) {
						AnswersHelper.share("Instagram", project.getvAssetManager(), -1, mExportInfo.selectFormat);
					}
				}
				OnCancelClick(null);
			}

		} else {
			showNotInatallPopup(1);
		}
	}

	/**
	 * Uploads right away if the current token already holds "publish_actions". Otherwise it asks
	 * for that permission and uploads once login succeeds. Login cancel or error shows the failure
	 * state. The login result comes back through onActivityResult, which forwards it to
	 * fbCallbackmanager.
	 */
	protected void exportFacebook()
	{
		if (fbCallbackmanager == null) {
			fbCallbackmanager = CallbackManager.Factory.create();
		}

		boolean isLoginSNS = false;

		if (AccessToken.getCurrentAccessToken() != null) {

			Set<String> feeds = AccessToken.getCurrentAccessToken().getPermissions();
			Iterator<String> feedsItors = feeds.iterator();

			for (;feedsItors.hasNext();) {

				String feed = feedsItors.next();

				if (feed.compareTo("publish_actions") == 0) {
					//already loggedin.
					isLoginSNS = true;
					break;
				}
			}
		}

		if (isLoginSNS) { // already login
			this.fbUploadVideo();

		} else {
			LoginManager.getInstance().logInWithPublishPermissions(this.me, Arrays.asList("publish_actions"));
			LoginManager.getInstance().registerCallback(fbCallbackmanager, new FacebookCallback<LoginResult>() {

				@Override
				public void onSuccess(LoginResult loginResult) {
					fbUploadVideo();
				}

				@Override
				public void onCancel() {
					mLock = false;
					failExport();
					return;
				}

				@Override
				public void onError(FacebookException error) {
					mLock = false;
					failExport();
					return;
				}

			});
		}
	}

	/**
	 * Does nothing if the file is missing. If the MediaStore insert returns null, a media-scanner
	 * broadcast is sent instead so the gallery still picks the file up.
	 */
	protected void saveAlbum(final String path)
	{
		File outFile = new File(path);
		if (outFile != null && outFile.exists()) {

			Uri result = null;
			result = addVideo(outFile);

			if (result == null) {
				this.refreshGallery(outFile);
			}
		}
	}

	/**
	 * Inserts a row with MIME type and file path into the video or the images collection according
	 * to the format, and returns the new row's URI or null. The Video.Media column names are the
	 * shared MediaColumns names, so they apply to the images table too.
	 */
	public Uri addVideo(File videoFile)
	{
		Uri res;

		ContentValues values = new ContentValues(3);
		if (mExportInfo.selectFormat == ExportInfo.FORMAT_VIDEO)
		{
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
			res = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}
		else
		{
			values.put(MediaStore.Video.Media.MIME_TYPE, "image/gif");
			values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
			res = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return res;
	}

	/**
	 * Shows a full bar with the failure title and re-enables touch so the popup can be dismissed.
	 */
	protected void failExport()
	{
		setTouchEnable(true);
		updateProgress(100f);
		mTitleTv.setText(getResources().getString(R.string.export_upload_fail));
		mSubTitleTv.setText(getResources().getString(R.string.common_ok));
	}

	/**
	 * Same as failExport but with the success title, and it counts one more export.
	 */
	protected void completeExport()
	{
		setTouchEnable(true);
		updateProgress(100f);
		mTitleTv.setText(getResources().getString(R.string.export_upload_success));
		mSubTitleTv.setText(getResources().getString(R.string.common_ok));
		mExportInfo.exportCount++;
	}

	// endregion

	// region - Utilities


	private void refreshGallery(File file)
	{
		// Asks the media scanner to index the file so it appears in the gallery.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Index 1 checks Instagram and 2 checks YouTube by asking for a launch intent; any other index
	 * returns true.
	 */
	private boolean isAppInstallFromIndex(int index)
	{
		boolean ret = true;

		PackageManager pm = null;
		Intent appIntent = null;

		switch (index) {

		case 1:
			pm = getPackageManager();
			appIntent = pm.getLaunchIntentForPackage("com.instagram.android");
			if (appIntent == null) {
				ret = false;
			}
			break;

		case 2:
			pm = getPackageManager();
			appIntent = pm.getLaunchIntentForPackage("com.google.android.youtube");
			if (appIntent == null) {
				ret = false;
			}
			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * Posts the whole rendered file to the Graph "me/videos" edge and then shows success or
	 * failure unless the activity has finished. If reading the file fails, the exception is only
	 * printed and no request is sent, so the popup stays in its current state.
	 */
	private void fbUploadVideo()
	{
		setTouchEnable(true);
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		GraphRequest request = GraphRequest.newPostRequest(
				accessToken,
				"me/videos",
				null,
				new GraphRequest.Callback()
				{
					@Override
					public void onCompleted(GraphResponse response)
					{
						if( !mFinish ) {
							if (response.getError() == null) {
								if(AppConfig.VimoOption_UserActionTracking)
								{
									Project project = ProjectManager.getInstance().getActiveProject();
									if(project != null) {
										AnswersHelper.share("FaceBook", project.getvAssetManager(), -1, mExportInfo.selectFormat);
									}
								}
								completeExport();
							} else {
								failExport();
							}
						}
					}
				}
		);

		Bundle params = request.getParameters();
		try {
			byte[] data = readBytes(mExportInfo.renderingPath);

			// The byte parameter is named "video.mp4" when the format equals
			// Renderer.RENDER_TYPE_VIDEO, otherwise "video.gif".
			if (mExportInfo.selectFormat == Renderer.RENDER_TYPE_VIDEO) {
				params.putByteArray("video." + "mp4", data);
			} else {
				params.putByteArray("video." + "gif", data);
			}
			params.putString("description", " #Vimo");

			request.setParameters(params);
			request.executeAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the file fully into memory in 1 KiB chunks until read returns -1. The stream is closed
	 * in finally, even on failure; a missing file throws from the FileInputStream constructor.
	 */
	public byte[] readBytes(String dataPath) throws IOException
	{
		InputStream inputStream = new FileInputStream(dataPath);
		try {
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			int len;
			byte[] buffer = new byte[1024];
			while ((len = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}

			return byteBuffer.toByteArray();
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Hides the popup and opens an alert with a single OK button. Its result
	 * (REQUEST_CODE_NOT_INSTALL) makes onActivityResult close the popup. An index other than 1 or
	 * 2 leaves the title null.
	 */
	private void showNotInatallPopup(int index)
	{
		String title = null;
		mPopUpContainer.setVisibility(View.INVISIBLE);

		switch (index) {
		case 1: // instagram
			title = this.getResources().getString(R.string.export_not_install_instagram);
			break;

		case 2: // youtube
			title = this.getResources().getString(R.string.export_not_install_youtube);
			break;
		}

		// For buttons
		ArrayList<String> buttonList = new ArrayList<String>();
		buttonList.add(this.me.getResources().getString(R.string.common_ok));

		Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
		vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", title);
		vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
		startActivityForResult(vimoAlerttIntent, REQUEST_CODE_NOT_INSTALL);
	}

	/**
	 * Releases resources first. A non-empty message is returned as RESULT_ERROR with the message
	 * under ERROR_MESSAGE; a null or empty one finishes without setting a result here.
	 */
	protected void finishAndError(String message)
	{
		this.clean();

		if( message != null && message.length() > 0) {
			Intent intent = new Intent();
			intent.putExtra(ERROR_MESSAGE, new String(message));
			setResult(RESULT_ERROR, intent);
		}
		finish();
		overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_fade_out);
	}

	// endregion
}
