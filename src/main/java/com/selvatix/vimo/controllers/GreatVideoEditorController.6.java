package com.selvatix.vimo.controllers;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.common.TextEditController2;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.editor.common.item_selection.RadioSelector;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.selvatix.vimo.editor.deco.Timeline.DecoDurationBase;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.ui.DRImageTextButton2;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.DpConverter;

public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate,
        DecoTimelineController.Delegate, ClipMenuController.Delegate, TransitionMenuController.Delegate,
        DecoMenuController.Delegate {

	@BindView(R.id.container_wait)
	protected ViewGroup mContainerWait;

	@BindView(R.id.btn_undo)
	protected ImageButton mBtnUndo;

	@BindView(R.id.btn_redo)
	protected ImageButton mBtnRedo;

	@BindView(R.id.btn_play)
	protected ImageButton mBtnPlay;

	@BindView(R.id.btn_prev_clip)
	protected View mBtnPrevClip;

	@BindView(R.id.btn_next_clip)
	protected View mBtnNextClip;

	@BindView(R.id.container_btn_forward)
	protected PerformClickFrameLayout mBtnFwd;

	@BindView(R.id.container_btn_rewind)
	protected PerformClickFrameLayout mBtnRew;

	@BindView(R.id.container_top_menu)
	protected ViewGroup mContainerTopMenu;

	@BindView(R.id.btn_bottom_text)
	protected DRImageTextButton2 mBtnBottomText;

	@BindView(R.id.btn_bottom_pip)
	protected DRImageTextButton2 mBtnBottomPIP;

	@BindView(R.id.btn_bottom_sticker)
	protected DRImageTextButton2 mBtnBottomSticker;

	@BindView(R.id.btn_bottom_audio)
	protected DRImageTextButton2 mBtnBottomAudio;

	@BindView(R.id.btn_bottom_filter)
	protected DRImageTextButton2 mBtnBottomFilter;

	@BindView(R.id.container_deco_add_buttons)
	protected LinearLayout mContainerDecoButtons;

	@BindView(R.id.tv_cur_time)
	protected TextView mTvCurrentTime;

	@BindView(R.id.tv_duration)
	protected TextView mTvDuration;

	@BindView(R.id.iv_top_export_lock)
	protected ImageView mIvExportLock;

	private SWFController mWaitSwfControl = null;

	// player
	private ComplexPlayerController mPlayerController = null;
	private DecoTimelineController mDecoTimelineController = null;
	private ClipMenuController mClipMenuController = null;
	private DecoMenuController mDecoMenuController = null;
	private TransitionMenuController mTransitionMenuController = null;
	private TextEditController2 mTextEditController2 = null;

	private Project mProject;

	private Handler mUIHandler = null;

	private int mMenuAreaHeight = 0;
	private KeyboardHeightProvider mKeyboardHeightProvider;

	private Toast mToast;

	private void updatePlayButton() {
		// Needs mPlayerController to be set.
		int playBtnImgRes = mPlayerController.mIsPlaying ? R.drawable.common_pause : R.drawable.common_btn_play;
		mBtnPlay.setImageResource(playBtnImgRes);
	}

	private void updateTimeInfo() {
		if (isViewDestroyed()) return;

		// Before the player exists, the current time shows as zero.
		CMTime curTime = mPlayerController != null ? mPlayerController.getCurrentTime() : CMTime.kCMTimeZero();
		mTvCurrentTime.setText(TimeConvert.timeToStringMMSS_S((long) curTime.getMilliseconds()));
		mTvDuration.setText(TimeConvert.timeToStringMMSS((long) mProject.getDuration().getMilliseconds()));
	}

	private void updateBtmMenuUI() {
		int page = mDecoTimelineController.getCurrentPageNo();

		// Each bottom button's tag must hold its Integer page number. The cast unboxes it, so a
		// missing tag throws.
		mBtnBottomAudio.setFocus(page == ((int)mBtnBottomAudio.getTag()));
		mBtnBottomSticker.setFocus(page == ((int)mBtnBottomSticker.getTag()));
		mBtnBottomText.setFocus(page == ((int)mBtnBottomText.getTag()));
		mBtnBottomPIP.setFocus(page == ((int)mBtnBottomPIP.getTag()));
		mBtnBottomFilter.setFocus(page == ((int)mBtnBottomFilter.getTag()));
	}

	private void updateExportBtn() {
		boolean containsPaid = mProject.containsPaidItems();
		mIvExportLock.setVisibility(containsPaid ? View.VISIBLE : View.GONE);
	}

	private void showWaitScreen() {
		mContainerWait.setVisibility(View.VISIBLE);

		if (mWaitSwfControl != null) {
			mWaitSwfControl.start();
		}
	}

	private void showTopMenu(boolean b) {
		if (b) {
			mContainerTopMenu.setVisibility(View.VISIBLE);
		}
		else {
			mContainerTopMenu.setVisibility(View.GONE);
		}

		// The export lock is refreshed each time the top menu changes visibility.
		updateExportBtn();
	}

	private void showUndoRedoUI(boolean b) {
		int visibility = (b) ? View.VISIBLE : View.GONE;
		mBtnRedo.setVisibility(visibility);
		mBtnUndo.setVisibility(visibility);
	}

	private void showPlayControlUI() {
		mBtnPlay.setVisibility(View.VISIBLE);
		mBtnPrevClip.setVisibility(View.VISIBLE);
		mBtnNextClip.setVisibility(View.VISIBLE);
		mBtnFwd.setVisibility(View.VISIBLE);
		mBtnRew.setVisibility(View.VISIBLE);
	}

	private void showPaidFeatureDialog() {
		// The previous toast is cancelled so repeated taps don't queue messages.
		if (mToast != null) {
			mToast.cancel();
		}

		String text = getResources().getString(R.string.editor_paid_feature_title) + " - " + getResources().getString(R.string.editor_paid_feature_desc);
		mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DpConverter.dpToPx(40));
		// A toast view may have no background, so the tint is applied only when one exists.
		if (mToast.getView().getBackground() != null) {
			mToast.getView().getBackground().setColorFilter(0xFFF94753, PorterDuff.Mode.SRC_IN);
		}
		mToast.show();
	}

	private void updateDecoAddButtons(CMTime curTime) {
		// A deco can be added only if at least DECO_MIN_DURATION remains before the end. For
		// example, a 10 s project with a 1 s minimum accepts times below 9 s.
		boolean acceptable = (CMTime.Compare(curTime, CMTime.Sub(mProject.getDuration(), VimoModuleConfig.DECO_MIN_DURATION_CMTIME)) < 0);

		for (int i = 0; i < mContainerDecoButtons.getChildCount(); i++) {
			DRImageTextButton2 child = ((DRImageTextButton2) mContainerDecoButtons.getChildAt(i));
			DecoUXDef.DecoLayerSpec decoLayerSpec = (DecoUXDef.DecoLayerSpec) child.getTag();
			// Each child must be a DRImageTextButton2 whose tag is a DecoLayerSpec. A button is
			// enabled only when its layer is available, the time is acceptable and the project
			// accepts that deco type at curTime.
			child.setEnabled(decoLayerSpec.mAvailable && acceptable && mProject.canAddDeco(decoLayerSpec.mDecoType, decoLayerSpec.mLayerID, curTime));
		}
	}

	private void showStore(String storeType) {
		// The editor is deactivated while the store is shown. updateState runs once the store
		// completes.
		deactivate();

		StoreController3 controller = new StoreController3(storeType, new StoreController3.Delegate() {
			@Override
			public void onComplete(StoreController3 controller) {
				updateState();
			}
		});

		getRouter().pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
	}

	private void showWarningDialog(String title, String message) {
		String[] buttons = {getResources().getString(R.string.common_ok)};

		DialogController controller = new DialogController(title, message, buttons, new DialogController.Delegate() {
			@Override
			public void onBtnClick(DialogController vc, int idx) {
				// Both OK and cancel just close the dialog.
				getRouter().popCurrentController();
			}
			@Override
			public void onCancel(DialogController vc) {
				getRouter().popCurrentController();
			}
		});

		getRouter().pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
	}

	private void showTextEditViewController(DecoData data) {
		// At most one text editor is open at a time, and a null deco is ignored. The field is
		// cleared by hideTextEditViewController, which the finish callback calls.
		if ((data == null) || (mTextEditController2 != null)) return;

		RadioSelector selector = null;

		// A caption with a name gets a radio selector that starts on item 0. Editor index 0 is
		// then the name and index 1 is the body text.
		if (data.type().equals("caption")) {
			CaptionDecoData2 captionDecoData = (CaptionDecoData2) data;
			if (captionDecoData.supportsName()) {
				selector = new RadioSelector(getApplicationContext(), captionDecoData.getSelectorItemList(), 0);
			}
		}

		String placeHolderText = getResources().getString(R.string.editor_common_placeholder);
		OverlayDeco deco = mPlayerController.findOverlayDeco(data);
		// The deco's timeline item, so its length can be refreshed as the text changes.
		DecoDurationBase durationBase = mDecoTimelineController.getDecoLayerByType(data.type()).decoDuration(data);
		// Snapshot taken before any edit. The finish callback pairs it with a fresh copy, so one
		// action holds the before and after state.
		final DecoData backupDecoData = data.copy();

		mTextEditController2 = new TextEditController2(selector, mMenuAreaHeight, mKeyboardHeightProvider, new TextEditController2.Delegate() {
			@Override
			public String TextEditView_getText(TextEditController2 vc, int idx) {
				String text = "";

				switch (data.type()) {
					case "label": {
						text = ((LabelActor) deco).text();
						break;
					}
					case "text": {
						text = ((TextDeco) deco).getTextData().mAttrText.getText();
						break;
					}
					case "caption": {
						CaptionDecoData2 data2 = (CaptionDecoData2) data;
						if (data2.supportsName()) {
							if (idx == 0) {
								text = data2.getNameText();
							} else if (idx == 1) {
								text = data2.getText();
							}
						} else {
							text = data2.getText();
						}
						break;
					}
				}
				// The placeholder is shown as an empty field, so the user never edits the
				// placeholder wording itself.
				if (text.equals(placeHolderText)) {
					text = "";
				}
				return text;
			}


			@Override
			public void TextEditView_changedText(TextEditController2 vc, int index, int start, int before, int count, String newText) {
				switch (data.type()) {
					case "label": {
						((LabelActor)deco).setText(newText);
						break;
					}
					case "text": {
						TextDeco textDeco = (TextDeco)deco;
						textDeco.getTextData().mAttrText.updateText(newText);
						textDeco.setDrawMode(1);
						break;
					}
					case "caption": {
						CaptionDecoData2 data2 = (CaptionDecoData2) data;
						if (data2.supportsName()) {
							if (index == 0) {
								data2.setNameText(newText);
							} else if (index == 1) {
								data2.setText(newText);
							}
						} else {
							data2.setText(newText);
						}
						break;
					}
				}

				// Every edit redraws the deco and refreshes its timeline duration item, so both
				// stay in step with the text.
				deco.invalidate();
				deco.update();
				durationBase.update();
			}

			@Override
			public boolean TextEditView_useHAlignment(TextEditController2 vc, int idx) {
				switch (data.type()) {
					// Only text decos offer horizontal alignment. The others report centre
					// alignment.
					case "text":
						return true;
				}
				return false;
			}

			@Override
			public Layout.Alignment TextEditView_getHAlignment(TextEditController2 vc, int idx) {
				switch (data.type()) {
					case "text": {
						return VMAttrText.attrAlignmentToLayoutAlignment(((TextDecoData) data).mAttrText.getHorizontalAlignment());
					}
					default:
						break;
				}
				return Layout.Alignment.ALIGN_CENTER;
			}

			@Override
			public void TextEditView_changedHAlignment(TextEditController2 vc, int idx, Layout.Alignment alignment) {
				switch (data.type()) {
					case "text":
						TextDeco textDeco = (TextDeco) deco;
						int aligment = VMAttrText.layoutAlignmentToAttrAlignment(alignment);
						textDeco.getTextData().mAttrText.setHorizontalAlignment(aligment);
						textDeco.setDrawMode(1);
						deco.invalidate();
						deco.update();
						break;
				}
			}

			@Override
			public void TextEditView_onFinish(TextEditController2 vc) {
				// The editor is hidden before the checks below run. This clears
				// mTextEditController2, so a new editor can open.
				hideTextEditViewController();

				// empty string check
				String text = "";
				switch (data.type()) {
					case "label": {
						text = ((LabelActorData)data).getText();
						break;
					}
					case "text": {
						text = ((TextDeco)deco).getTextData().mAttrText.getText();
						break;
					}
				}
				// Empty label or text decos get the placeholder back, so they never stay blank.
				// Captions are not checked here.
				if (text.length() == 0) {
					switch (data.type()) {
						case "label": {
							((LabelActor) deco).setText(placeHolderText);
							break;
						}
						case "text": {
							((TextDeco)deco).getTextData().mAttrText.setText(placeHolderText);
							break;
						}
					}
				}

				// The after copy is taken only after the placeholder is restored, so redo restores
				// the placeholder rather than an empty string.
				Action_DecoSetText action = new Action_DecoSetText(data.identifier(), mPlayerController.getCurrentTime(), backupDecoData, data.copy());
				pushAction(action, true);
			}
		});

		// This runs on the data before the editor is pushed.
		if (data.type().equals("label")) {
			((LabelActorData) data).gotoEnd();
		}

		getRouter().pushController(RouterTransaction.with(mTextEditController2).pushChangeHandler(new VerticalChangeHandler(false)));
		// The selector view is attached only after the editor has been pushed.
		if (selector != null) {
			mTextEditController2.setAddOnView(selector.getView());
		}
	}

	/**
	 * While forward is held, the timeline steps once every 50 ms, starting 50 ms after the call.
	 * Holding it for 1 s gives about 20 steps. The loop ends on the first tick after release.
	 */
	private void startAdvanceSequence() {
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mBtnFwd.isPressed()) {
					mDecoTimelineController.advanceOneStep();
					mUIHandler.postDelayed(this, 50);
				}
			}
		}, 50);
	}

	/**
	 * Same as the forward loop, stepping backwards while rewind is held.
	 */
	private void startRewindSequence() {
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mBtnRew.isPressed()) {
					mDecoTimelineController.rewindOneStep();
					mUIHandler.postDelayed(this, 50);
				}
			}
		}, 50);
	}

	/**
	 * Argument 1 names the screen to enter. A missing or unknown name is logged and returns false.
	 */
	private boolean taCmdEnter(TACommand cmd, VLTAUnit t) {
		String target = cmd.argString(1);
		if (target != null) {
			switch (target) {
				case "textAdd": {
					enterTextAdd(t);
					break;
				}
				case "labelAdd": {
					enterLabelAdd(t);
					break;
				}
				case "captionAdd": {
					enterCaptionAdd(t);
					break;
				}
				case "stickerAdd": {
					enterStickerAdd(t);
					break;
				}
				case "soundBGMAdd": {
					enterSoundBGMAdd(t);
					break;
				}
				case "soundFxAdd": {
					enterSoundFxAdd(t);
					break;
				}
				case "clipAdd": {
					onBtnClipAdd2();
					// The clip-add screen is now the top controller, so the script continues on
					// it.
					getTopController().taConfigure(defaultTAListener(t));
					getTopController().taStart();
					break;
				}
				case "projectSettings": {
					enterProjectSettings(t);
					break;
				}
				case "export": {
					enterExport(t);
					break;
				}
				default: {
					taPrintCmd(cmd, "ERROR: unknown target screen");
					return false;
				}
			}
			return true;
		}

		taPrintCmd(cmd, "ERROR: no enter target");
		return false;
	}

	/**
	 * Maps a menu name in argument 1 to its bottom button and acts as if it were tapped.
	 */
	private boolean ta_selectMenu(TACommand cmd) {
		DRImageTextButton2 menuButton;

		String target = cmd.argString(1);
		if (target != null) {
			switch (target) {
				case "sound": {
						menuButton = mBtnBottomAudio;
						break;
					}
				case "sticker": {
						menuButton = mBtnBottomSticker;
						break;
					}
				case "text": {
						menuButton = mBtnBottomText;
						break;
					}
				case "pip": {
						menuButton = mBtnBottomPIP;
						break;
					}
				case "filter": {
						menuButton = mBtnBottomFilter;
						break;
					}
				default: {
					taPrintCmd(cmd, "ERROR: unknown target menu");
					return false;
				}
			}
			onBtnBottomMenu(menuButton);
			return true;
		}

		taPrintCmd(cmd, "ERROR: no menu name");
		return false;
	}

	private boolean ta_waitForMenu(TACommand cmd, VLTAUnit t) {
		TAControllerBase controller;

		String target = cmd.argString(1);
		// Argument 2 is the wait time passed to flow_scheduleNext.
		int timeout = cmd.argInt(2);

		switch (target) {
			case "decoMenu": {
				controller = mDecoMenuController;
				break;
			}
			case "clipMenu": {
				controller = mClipMenuController;
				break;
			}
			case "transitionMenu": {
				controller = mTransitionMenuController;
				break;
			}
			default: {
				taPrintCmd(cmd, "ERROR: unknown target");
				// An unknown target still advances the script and resumes after 1000 ms, but
				// reports failure.
				TAScriptEngine.INSTANCE.next();
				t.flow_scheduleNext(1000);
				return false;
			}
		}

		// The script moves on only once the menu controller exists. Until then, the next step is
		// only rescheduled and next() is not called.
		if (controller != null) {
			TAScriptEngine.INSTANCE.next();
			controller.taConfigure(defaultTAListener(t));
			controller.taStart();
		} else {
			// wait
			t.flow_scheduleNext(timeout);
		}

		return true;
	}

}
