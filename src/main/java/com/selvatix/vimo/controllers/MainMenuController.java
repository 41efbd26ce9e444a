/*
 * Runs the main menu screen as a Conductor controller. It loops two bundled sample videos and a
 * repeating SWF logo while the screen is attached, and its button handlers push new screens onto
 * the router. Playback follows the lifecycle: sources and listeners are set in onViewBound,
 * playback starts in onAttach and halts in onDetach, and onDestroyView drops the listeners and
 * destroys the logo controller. Each of the two create buttons chains delegate callbacks through
 * an album picker, a loading screen and, for great video, a settings screen in between. The chain
 * then pops the router back to the entry tagged CONTROLLER_TAG and pushes the matching editor. The
 * test automation hooks reuse the same click handlers to drive those screens from a script.
 */
package com.selvatix.vimo.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.album.AlbumController;
import com.selvatix.vimo.album.AlbumMediaItem;
import com.selvatix.vimo.controller_change_handlers.SlideFromLeftChangeHandler;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.manager.ColorManager;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.util.TextUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MainMenuController extends TAControllerBase {
	/**
	 * The create flows pop back to this router tag before pushing an editor, so popToTag only
	 * finds this screen if it was pushed with this value.
	 */
	public static final String CONTROLLER_TAG = "MainMenuController";
	/**
	 * Appended to an android.resource URI after the package name in prepareSampleVideo, so each
	 * path names an entry in the app's raw resources.
	 */
	private static final String VID_MOTION_PHOTO_PATH = "/raw/motion_photo";
	private static final String VID_GREAT_VIDEO_PATH = "/raw/great_video";

	@BindView(R.id.videoview_motion_photo) protected VideoView mVideoViewMotionPhoto;
	@BindView(R.id.videoview_great_video) protected VideoView mVideoViewGreatVideo;
	@BindView(R.id.btn_projects) protected Button mBtnProject;
	@BindView(R.id.view_logo) protected SWFView mViewLogo;

	/**
	 * Built lazily in prepareLogo, started on attach, paused on detach, and destroyed and nulled
	 * in onDestroyView so the next view binding builds a fresh one.
	 */
	private SWFController mLogoSwfControl = null;

	@Override
	protected void onViewBound(View view) {
		super.onViewBound(view);

		// Only sources and listeners are set here; nothing plays until onAttach.
		prepareSampleVideo();

		// prepare logo
		prepareLogo();

		addEvents();
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		// Runs on every attach, so project counts changed on other screens show when the menu
		// returns.
		update();

		playLogo();
		playSampleVideos();

		// Checked on every attach, so the review dialog can reappear each time the menu comes back
		// until the rate flag is cleared.
		checkAndShowReviewRequest();
	}

	@Override
	protected void onDetach(View view) {
		super.onDetach(view);

		// stopLogo only pauses the SWF controller, so it can restart on the next attach; it is
		// released in onDestroyView.
		stopLogo();
		stopSampleVideos();
	}

	@Override
	protected void onDestroyView(View view) {
		// The anonymous listener captures this controller, so it is detached from the video views
		// before the view is torn down.
		mVideoViewMotionPhoto.setOnCompletionListener(null);
		mVideoViewGreatVideo.setOnCompletionListener(null);

		if(mLogoSwfControl!=null) mLogoSwfControl.destroy();
		mLogoSwfControl = null;

		super.onDestroyView(view);
	}

	private void addEvents() {
		// One listener is shared by both videos; on completion it seeks to 0 and restarts the
		// player it was handed, so each sample loops on its own.
		final MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if(mediaPlayer != null) {
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
				}
			}
		};

		mVideoViewMotionPhoto.setOnCompletionListener(listener);
		mVideoViewGreatVideo.setOnCompletionListener(listener);
	}

	@OnClick(R.id.btn_settings) protected void onBtnSettings(View view) {
		// The same slide handler is used for push and pop, so settings enters and leaves the same
		// way.
		this.getRouter().pushController(RouterTransaction.with(new SettingsController())
				.pushChangeHandler(new SlideFromLeftChangeHandler()).popChangeHandler(new SlideFromLeftChangeHandler()));
	}

	@OnClick(R.id.btn_projects) protected void onBtnProject(View view) {
		this.getRouter().pushController(RouterTransaction.with(new ProjectListController())
				.pushChangeHandler(new HorizontalChangeHandler()).popChangeHandler(new HorizontalChangeHandler()));
	}

	@OnClick(R.id.btn_motion_photo) protected void onBtnNewMotionPhoto(View view) {
		// Unlike the great video flow, this flow has no settings screen: the album pick goes
		// straight to project creation with a fixed aspect ratio type.
		AlbumController albumController = new AlbumController(1, 0, false, false, new AlbumController.Delegate() {
			@Override
			public void onComplete(AlbumController controller, List<AlbumMediaItem> itemList) {
				// On failure only the error dialog is pushed, so the album picker stays underneath
				// it.
				if(ProjectHelper.checkItems(itemList) == false) {
					// all medias were corrupted...
					showProjectCreateErrorPopup();
				} else {
					ProjectProperty setting = new ProjectProperty();
					setting.mAspectRatioType = 3;

					final Project project = ProjectHelper.createProject(itemList, ProjectKey.INSTANCE.getPROJECT_TYPE_MOTION_PHOTO() , setting);
					final ProjectLoadingController projectLoadingController = new ProjectLoadingController(project, true, new ProjectLoadingController.Delegate() {
						@Override
						public void onComplete(ProjectLoadingController controller) {
							// The project is saved before the pop here, the reverse of the great
							// video flow, which pops first.
							ProjectManager.shared().updateProject(project, null);

							MotionPhotoEditorController mpControl = new MotionPhotoEditorController(project);

							// Popup to the root
							getRouter().popToTag(CONTROLLER_TAG, new SimpleSwapChangeHandler());
							// The editor appears with an instant swap right after the intermediate
							// screens are popped, and leaves with a horizontal slide.
							getRouter().pushController(RouterTransaction.with(mpControl).pushChangeHandler(new SimpleSwapChangeHandler()).popChangeHandler(new HorizontalChangeHandler()).tag("MotionPhotoEditorController"));
						}

						// Cancelling the load pops nothing from this delegate, so the router is
						// left as it is.
						@Override
						public void onCancel(ProjectLoadingController controller) {
						}
					});

					getRouter().pushController(RouterTransaction.with(projectLoadingController)
							.pushChangeHandler(new HorizontalChangeHandler()).popChangeHandler(new HorizontalChangeHandler()));
				}
			}

			@Override
			public void onCancel(AlbumController controller) {
				// Cancelling the picker pops it and returns to the menu.
				getRouter().popCurrentController();
			}
		});

		getRouter().pushController(RouterTransaction.with(albumController)
				.pushChangeHandler(new HorizontalChangeHandler()).popChangeHandler(new HorizontalChangeHandler()));
	}

	@OnClick(R.id.btn_great_video) protected void onBtnNewGreatVideo() {
		// This handler takes no View, so both the binding and the automation call it without one.
		AlbumController albumController = new AlbumController(0, 0, true, true, new AlbumController.Delegate() {
			@Override
			public void onComplete(AlbumController controller, final List<AlbumMediaItem> itemList) {
				if(ProjectHelper.checkItems(itemList) == false) {
					// all medias were corrupted...
					showProjectCreateErrorPopup();
				} else {
					// ProjectSetting

					ProjectProperty projectProperty = new ProjectProperty();

					// size of the first clip, or 10x10 when it is unavailable
					int width = 10;
					int height = 10;
					// The clip built from the first picked item alone sets the size passed to
					// settings; for example, an available 1920.0 by 1080.0 clip truncates to width
					// 1920 and height 1080.
					VisualClip firstClip = ProjectHelper.createVisualClip(itemList.get(0));

					if( firstClip != null && firstClip.available() ) {
						width = (int)firstClip.getOrgSize().width;
						height = (int)firstClip.getOrgSize().height;
					}

					// The ProjectProperty handed back to onComplete, not the local
					// projectProperty, is what createProject receives.
					ProjectSettingsController projectSettingsController = new ProjectSettingsController(projectProperty, 0, 0xffff, width, height, true, 0, new ProjectSettingsController.Delegate() {
						@Override
						public void onComplete(ProjectSettingsController settingController, final ProjectProperty setting) {
							final Project project = ProjectHelper.createProject(itemList, ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO() , setting);
							final ProjectLoadingController projectLoadingController = new ProjectLoadingController(project, true, new ProjectLoadingController.Delegate() {
								@Override
								public void onComplete(ProjectLoadingController controller) {
									// Popup to the root
									getRouter().popToTag(CONTROLLER_TAG, new SimpleSwapChangeHandler());
									// By the time the project is saved, the router is already back
									// at this controller, so the album, settings and loading
									// screens are gone before the editor is pushed.
									ProjectManager.shared().updateProject(project, null);

									GreatVideoEditorController gpControl = new GreatVideoEditorController(project);
									getRouter().pushController(RouterTransaction.with(gpControl).pushChangeHandler(new SimpleSwapChangeHandler())
											.popChangeHandler(new HorizontalChangeHandler()).tag("GreatVideoEditorController"));
								}

								@Override
								public void onCancel(ProjectLoadingController controller) {

								}
							});

							// HorizontalChangeHandler(false) keeps the settings view in the
							// hierarchy beneath the loading screen during the push.
							getRouter().pushController(RouterTransaction.with(projectLoadingController)
									.pushChangeHandler(new HorizontalChangeHandler(false)).popChangeHandler(new HorizontalChangeHandler()));
						}

						// Cancelling settings pops nothing from this delegate.
						@Override
						public void onCancel(ProjectSettingsController settingController) {

						}
					});

					getRouter().pushController(RouterTransaction.with(projectSettingsController)
							.pushChangeHandler(new HorizontalChangeHandler(false)).popChangeHandler(new HorizontalChangeHandler()));
				}
			}

			@Override
			public void onCancel(AlbumController controller) {
				getRouter().popCurrentController();
			}
		});

		getRouter().pushController(RouterTransaction.with(albumController)
				.pushChangeHandler(new HorizontalChangeHandler()).popChangeHandler(new HorizontalChangeHandler()));

	}

	@Override
	public void update() {
		final ProjectManager projectManager = ProjectManager.shared();

		// Shows how many projects exceed the user-confirmed count, highlighted; for example, 5
		// projects with 3 confirmed gives the title followed by "(2)", with "(2)" drawn in the
		// focus color, while 3 and 3 falls to the plain title.
		if( (projectManager.getProjectCount() > projectManager.getUserConfirmCount()) ){

			// Locale.ENGLISH keeps the digits in ASCII whatever the device locale is.
			String countStr = String.format(Locale.ENGLISH, "(%d)", projectManager.getProjectCount() - projectManager.getUserConfirmCount());
			String title = String.format(Locale.ENGLISH, "%s %s", getResources().getString(R.string.project_title), countStr);
			mBtnProject.setText( TextUtil.getColorText(title, countStr, ColorManager.Focus_Color) );
		} else {
			mBtnProject.setText(getResources().getString(R.string.project_title));
			mBtnProject.setTextColor(ColorManager.VimoTextColor);
		}
	}

	// SampleVideo Video playing

	private void prepareSampleVideo() {
		String packageName = getApplicationContext().getPackageName();
		// Uses the running package name so the URI resolves against this app's own raw resources.
		mVideoViewMotionPhoto.setVideoURI(Uri.parse("android.resource://" + packageName + VID_MOTION_PHOTO_PATH));
		mVideoViewGreatVideo.setVideoURI(Uri.parse("android.resource://" + packageName + VID_GREAT_VIDEO_PATH));
	}

	private void playSampleVideos() {
		mVideoViewMotionPhoto.start();
		mVideoViewGreatVideo.start();
	}

	private void stopSampleVideos() {
		mVideoViewMotionPhoto.stopPlayback();
		mVideoViewGreatVideo.stopPlayback();
	}

	// Logo Movie playing
	private void prepareLogo() {
		// The null check makes repeat calls reuse the existing controller; the logo repeats, with
		// 150 passed to withRepeatDelay.
		if(mLogoSwfControl == null) {
			mLogoSwfControl = SWFController.build(DecoManagerFacade.getLogoMovie(), null)
					.withRepeat(true)
					.withRepeatDelay(150)
					.withTargetView(mViewLogo);
		}
	}

	private void playLogo() {
		// The null checks cover calls made after onDestroyView has cleared the controller.
		if(mLogoSwfControl != null) mLogoSwfControl.start();
	}

	private void stopLogo() {
		if(mLogoSwfControl != null) mLogoSwfControl.pause();
	}

	@Override
	protected int layoutResID() {
		return R.layout.controller_mainmenu;
	}

	private void showProjectCreateErrorPopup() {
		final String title = getResources().getString(R.string.common_error);
		final String msg = getResources().getString(R.string.main_menu_project_create_error);
		final String[] buttons = new String[] { getResources().getString(R.string.common_ok)  };

		// OK and cancel both just pop the dialog, revealing the screen beneath it.
		DialogController controller = new DialogController(title, msg, buttons, new DialogController.Delegate() {
			@Override
			public void onBtnClick(DialogController controller, int buttonIndex) {
				getRouter().popCurrentController();
			}

			@Override
			public void onCancel(DialogController controller) {
				getRouter().popCurrentController();
			}
		});

		// FadeChangeHandler(false) keeps the screen below in the hierarchy while the dialog fades
		// in.
		getRouter().pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
	}

	private void checkAndShowReviewRequest() {
		// The prompt needs the stored share count to reach 2 while the rate flag, true by default,
		// is still set; for example, a count of 1 shows nothing and a count of 2 or more shows the
		// dialog.
		int reviewCount = AppConfig.getIntConfigValue(getActivity(), "kAppConfigShareCount", 0);
		boolean showReview = AppConfig.getBooleanConfigValue(getActivity(), "kAppConfigShowRate", true);

		if( showReview && (reviewCount >= 2) ) {
			final String title = getResources().getString(R.string.review_request_msg);
			final String[] buttons = new String[] { getResources().getString(R.string.review_review),
					getResources().getString(R.string.review_later),
					getResources().getString(R.string.review_never) };

			DialogController controller = new DialogController(title, "", buttons, new DialogController.Delegate() {
				@Override
				public void onBtnClick(DialogController controller, int buttonIndex) {
					// The dialog is popped first, whichever button was chosen, before the index is
					// acted on.
					getRouter().popCurrentController();

					switch (buttonIndex) {
						case 0: // Review
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse("market://details?id=com.selvatix.vimo"));
							// The flag is cleared only if startActivity returns; when no activity
							// handles the market URI, the exception is swallowed and the prompt
							// returns on a later attach.
							try {
								MainMenuController.this.startActivity(intent);

								AppConfig.setBooleanConfigValue(getActivity(), "kAppConfigShowRate", false);
							} catch (ActivityNotFoundException e) {
							}
						}
						break;
						// Later
						case 1:
							// nop
							break;
						// The third button clears the flag so the prompt stops; the second leaves
						// it set so it shows again on the next attach.
						case 2:
							AppConfig.setBooleanConfigValue(getActivity(), "kAppConfigShowRate", false);
							break;
					}
				}

				@Override
				public void onCancel(DialogController controller) {
					getRouter().popCurrentController();
				}
			});

			getRouter().pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
		}
	}

	// Test Automation
	@Override
	protected boolean taEnabled() {
		return true;
	}

	@Override
	protected String taTestName() {
		return "MainMenuTA";
	}

	@Override
	protected void taWillStart(VLTAUnit ta) {
		super.taWillStart(ta);

		// Loads the visit-all script from assets after clearing the engine, so no earlier script
		// state carries over, then starts its "main" scenario.
		String scriptPath = "testScripts" + File.separator + "basic_visit_all.json";
		TAScriptEngine.INSTANCE.clear();
		TAScriptEngine.INSTANCE.loadScriptFromAsset(getActivity(), scriptPath);
		TAScriptEngine.INSTANCE.execScenario("main");
	}

	@Override
	protected boolean taHandleCommands(TACommand cmd, VLTAUnit ta) {
		// Base class commands take priority; only names the base rejects reach the switch, and an
		// unknown name returns false.
		if( super.taHandleCommands(cmd, ta) ) return true;

		boolean result = true;

		switch (cmd.name()) {
			case "enter":
				// The script cursor moves past this command before the new screen is configured
				// and started on it.
				TAScriptEngine.INSTANCE.next();
				result = taCmdEnter(cmd, ta);
				break;
			case "waitForScreen":
				result = waitForScreen(cmd, ta);
				break;
			default:
				result = false;
				break;
		}

		return result;
	}

	private boolean taCmdEnter(TACommand cmd, VLTAUnit ta) {
		// Argument 1 names the screen. Each known target calls the matching click handler, then
		// configures the new top controller with this run's listener and starts it.
		final String targetName = cmd.argString(1);

		if(targetName != null ) {

			switch (targetName) {
				case "settings":
					onBtnSettings(null);
					this.getTopController().taConfigure(defaultTAListener(ta));
					this.getTopController().taStart();
					break;
				case "projectList":
					onBtnProject(null);
					this.getTopController().taConfigure(defaultTAListener(ta));
					this.getTopController().taStart();
					break;
				case "motionPhoto":
					onBtnNewMotionPhoto(null);
					this.getTopController().taConfigure(defaultTAListener(ta));
					this.getTopController().taStart();
					break;
				case "greatVideo":
					onBtnNewGreatVideo();
					this.getTopController().taConfigure(defaultTAListener(ta));
					this.getTopController().taStart();
					break;
				default:
					taPrintCmd(cmd, "ERROR: unknown target screen");
					return false;
			}
		} else {
			taPrintCmd(cmd, "ERROR: no enter target");
			return false;
		}

		return true;
	}

	private boolean waitForScreen(TACommand cmd, VLTAUnit ta) {
		final TAControllerBase topController = this.getTopController();
		final String targetName = cmd.argString(1);
		// Argument 2 is the delay passed to flow_scheduleNext while the wanted editor is not yet
		// on top; the script is not advanced, so the same check runs again.
		final int maxWaitTimeMilli = cmd.argInt(2);

		final boolean isTargetScreen;
		switch ( targetName ) {
			case "motionPhoto":
				isTargetScreen = topController instanceof MotionPhotoEditorController;
				break;
			case "greatVideo":
				isTargetScreen = topController instanceof GreatVideoEditorController;
				break;
			// An unknown target is reported and skipped by advancing the script, and the flow
			// resumes after 1000.
			default:
				taPrintCmd(cmd, "ERROR: unknown target");
				TAScriptEngine.INSTANCE.next();
				ta.flow_scheduleNext(1000);
				return false;
		}

		if(isTargetScreen) {
			// Once the editor is on top, the script advances and the automation run is handed to
			// that controller.
			TAScriptEngine.INSTANCE.next();
			topController.taConfigure(defaultTAListener(ta));
			topController.taStart();
		} else {
			// check again after the given wait time
			ta.flow_scheduleNext(maxWaitTimeMilli);
		}

		return true;
	}
}
