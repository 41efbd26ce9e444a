package com.selvatix.vimo.controllers;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoCaptionAddController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoTextAddController;
import com.selvatix.vimo.controllers.editor.deco_add.SoundAddController;
import com.selvatix.vimo.controllers.editor.deco_add.StickerAddController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.manager.action_manager.ActionBase;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.DpConverter;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase
		implements ViewTreeObserver.OnGlobalLayoutListener,
		OverlayDecoPlayer.Listener,
		ComplexPlayerController.Delegate,
		ClipTimelineController.Delegate,
		DecoTimelineController.Delegate,
		ClipMenuController.Delegate,
		TransitionMenuController.Delegate,
		DecoMenuController.Delegate {

	// Player
	private ComplexPlayerController mPlayerController = null;

	// Timeline
	private ClipTimelineController mClipTimelineController = null;
	private DecoTimelineController mDecoTimelineController = null;

	// Menu
	private ClipMenuController mClipMenuController = null;
	private DecoMenuController mDecoMenuController = null;
	private TransitionMenuController mTransitionMenuController = null;

	// Deco Adding
	private StickerAddController mStickerAddController = null;
	private DecoCaptionAddController mCaptionAddController = null;
	private SoundAddController mSoundAddController = null;
	private AudioRecordController mAudioRecordingController = null;
	private DecoTextAddController mTextAddController = null;

	// Data
	private Project mProject;
	
	private Handler mUIHandler = null;
	private KeyboardHeightProvider mKeyboardHeightProvider;

	/**
	 * Holds only the deco's ID. Each do or undo looks the deco up again in the current project.
	 */
	public class Action_DecoBase extends ActionBase {
		protected UUID mDecoID;

		public Action_DecoBase(UUID decoID, CMTime time) {
			super(time);
			mDecoID = decoID;
		}

		@Override
		public ACTION_TYPE getType() {
			return ACTION_TYPE.ACTION_TYPE_DECO;
		}

		public DecoData getDecoData() {
			// Null when there is no project or no deco with this ID; callers must check before
			// casting.
			return mProject != null ? mProject.findDecoByID(mDecoID) : null;
		}
	}

/**
 *	base events
 **/
	@Override
	protected void onViewBound(View rootView) {
		super.onViewBound(rootView);

		// Bound to the main looper so that work posted through this handler runs on the UI thread.
		mUIHandler = new Handler(getActivity().getMainLooper());
		AnswersHelper.currentContentView(AnswersHelper.GREAT_VIDEO);

		float pts = DpConverter.dpToPx(VimoModuleConfig.DefaultWidthDp);
		// Ratio of pixels to seconds, so that the whole project fits the default width. For
		// example, 1080 px over a 12 s project gives 90 px per second. A zero duration is a float
		// division by zero and yields an infinite ratio, not an exception.
		float secondToPix = pts / mProject.getDuration().getSeconds();
		TimePixelConverter.shared().setSecondToPixelRatio( secondToPix );

		addEvent();

		mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
		mKeyboardHeightProvider.start();

		setupWaitScreen();
		showWaitScreen();

		// Registered last, after the wait screen is shown, so layout callbacks arrive with the
		// wait screen already up.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public boolean shouldShowRequestPermissionRationale(String permission) {
		return super.shouldShowRequestPermissionRationale(permission);
	}


	///////////////////////////////////
	// TA Related
	///////////////////////////////////

	@Override
	protected boolean taEnabled() {
		return true;
	}

	@Override
	protected boolean taHandleCommands(TACommand command, VLTAUnit unit) {
		// Commands the base class handles never reach the switch below.
		if (super.taHandleCommands(command, unit)) {
			return true;
		}

		boolean handled = false;

		switch (command.name()) {
			// Unlike the other commands, neither next() nor flow_scheduleNext is called here.
			// waitUntilReady receives the unit and the delay argument instead.
			case "waitUntilReady" : {
				waitUntilReady(command.argInt(1), unit);
				return true;
			}
			case "enter": {
				TAScriptEngine.INSTANCE.next();
				handled = taCmdEnter(command, unit);
			} break;
			case "undo": {
				TAScriptEngine.INSTANCE.next();
				onBtnUndo();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "redo": {
				TAScriptEngine.INSTANCE.next();
				onBtnRedo();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "selectMenu": {
				TAScriptEngine.INSTANCE.next();
				ta_selectMenu(command);
				// The delay is read from argument 2 here, not argument 1 as in most other
				// commands.
				unit.flow_scheduleNext(command.argInt(2));
				handled = true;
			} break;
			case "prevClip": {
				TAScriptEngine.INSTANCE.next();
				onBtnPrevClip();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "nextClip": {
				TAScriptEngine.INSTANCE.next();
				onBtnNextClip();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "gotoTime": {
				TAScriptEngine.INSTANCE.next();
				int per = command.argInt(1);
				// Argument 1 is a percentage of the project length. For example, 25 on a 20 s
				// project seeks to 5 s. Dividing by 100.0f keeps the fraction.
				float seek = mProject.getDuration().getSeconds() * per / 100.0f;
				seekToTimeAndUpdate(CMTime.NewWithSeconds(seek), false, null);
				unit.flow_scheduleNext(command.argInt(2));
				handled = true;
			} break;
			case "gotoStart": {
				TAScriptEngine.INSTANCE.next();
				onLongClickBtnPrevClip();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "gotoEnd": {
				TAScriptEngine.INSTANCE.next();
				onLongClickBtnNextClip();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "forward": {
				TAScriptEngine.INSTANCE.next();
				advanceFrame();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "rewind": {
				TAScriptEngine.INSTANCE.next();
				rewindFrame();
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			// play and stop both call onBtnPlay, guarded by opposite checks of mIsPlaying.
			// Repeating either command therefore leaves the player state as it is.
			case "play": {
				TAScriptEngine.INSTANCE.next();
				if (!mPlayerController.mIsPlaying) {
					onBtnPlay();
				}
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			case "stop": {
				TAScriptEngine.INSTANCE.next();
				if (mPlayerController.mIsPlaying) {
					onBtnPlay();
				}
				unit.flow_scheduleNext(command.argInt(1));
				handled = true;
			} break;
			// No next() call here either; the result comes from ta_waitForMenu.
			case "waitForMenu": {
				handled = ta_waitForMenu(command, unit);
			} break;
			// These three commands all leave the editor and end the flow instead of scheduling a
			// next step.
			case "done":
			case "cancel":
			case "exit": {
				TAScriptEngine.INSTANCE.next();
				onBtnBack();
				unit.flow_finish();
				handled = true;
			} break;
		}

		// Unknown command names fall through and report false.
		return handled;
	}

	@Override
	protected String taTestName() {
		return "GreatVideoMain";
	}

	///////////////////////////////////
	// Update
	///////////////////////////////////

	@Override
	public void updateState() {
		// Stops before touching any child once the view is gone.
		if (isViewDestroyed()) {
			return;
		}
		super.updateState();

		updateUndoUI();
		updateBtmMenuUI();

		// Child controllers may not exist yet, so each one is checked for null.
		if (mClipTimelineController != null) {
			mClipTimelineController.updateState();
		}
		if (mDecoTimelineController != null) {
			mDecoTimelineController.updateState();
		}
		if (mClipMenuController != null) {
			mClipMenuController.updateState();
		}
		if (mTransitionMenuController != null) {
			mTransitionMenuController.updateState();
		}
		if (mDecoMenuController != null) {
			mDecoMenuController.updateState();
		}
		if (mSoundAddController != null) {
			mSoundAddController.updateState();
		}
		if (mStickerAddController != null) {
			mStickerAddController.updateState();
		}
		if (mTextAddController != null) {
			mTextAddController.updateState();
		}
		if (mCaptionAddController != null) {
			mCaptionAddController.updateState();
		}

		updateExportBtn();
	}

	public void updateToCurrentTime() {
		if (isViewDestroyed()) {
			return;
		}
		updateToTime(mPlayerController != null ? mPlayerController.getCurrentTime() : CMTime.kCMTimeZero());
	}

	// always follows the player's current time rather than the given one
	@Override
	public void updateToTime(CMTime time) {
		if (isViewDestroyed()) {
			return;
		}

		// The argument is ignored; the player's position, or zero without a player, drives every
		// child update.
		CMTime currentTime = mPlayerController != null ? mPlayerController.getCurrentTime() : CMTime.kCMTimeZero();
		super.updateToTime(currentTime);

		updatePlayButton();
		updateTimeInfo();

		if (mClipTimelineController != null) {
			mClipTimelineController.updateToTime(currentTime);
		}
		if (mDecoTimelineController != null) {
			mDecoTimelineController.updateToTime(currentTime);
		}

		updateDecoAddButtons(currentTime);

		if (mClipMenuController != null) {
			mClipMenuController.updateToTime(currentTime);
		}
		if (mTransitionMenuController != null) {
			mTransitionMenuController.updateToTime(currentTime);
		}
		if (mDecoMenuController != null) {
			mDecoMenuController.updateToTime(currentTime);
		}
		if (mAudioRecordingController != null) {
			mAudioRecordingController.updateToTime(currentTime);
		}
	}

/**
 *	Action Base Classes
 **/


	/// single settings

	public class Action_DecoSetFilterSettings extends Action_DecoBase {
		private String mBeforeFilter, mAfterFilter, mBeforeDisplayName, mAfterDisplayName;

		/**
		 * The display name is stored with each filter so that undo restores both together.
		 */
		public Action_DecoSetFilterSettings(UUID decoID, CMTime time, String before, String beforeDispName, String after, String afterDispName) {
			super(decoID, time);

			mBeforeFilter = before;
			mBeforeDisplayName = beforeDispName;
			mAfterFilter = after;
			mAfterDisplayName = afterDispName;
		}

		@Override
		public void doAction() {
			super.doAction();
			action_deco_setFilterSettings(mDecoID, mAfterFilter, mAfterDisplayName);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_filter_change);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_deco_setFilterSettings(mDecoID, mBeforeFilter, mBeforeDisplayName);
		}
	}

	public class Action_DecoSetAttrText extends Action_DecoBase {
		protected VMAttrText mBeforeAttrText, mAfterAttrText;

		public Action_DecoSetAttrText(UUID decoID, CMTime time, VMAttrText before, VMAttrText after) {
			super(decoID, time);

			// The action keeps the results of copy(), not the caller's objects.
			mBeforeAttrText = before.copy();
			mAfterAttrText = after.copy();
		}

		@Override
		public void doAction() {
			super.doAction();
			action_deco_setAttrText(mDecoID, mAfterAttrText);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_attr_text);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_deco_setAttrText(mDecoID, mBeforeAttrText);
		}
	}

	public class Action_DecoSetTextColor extends Action_DecoBase {
		private int mSelector;
		private ColorInfo mBeforeColor, mAfterColor;

		public Action_DecoSetTextColor(UUID decoID, CMTime time, int selector, ColorInfo before, ColorInfo after) {
			super(decoID, time);
			// The same selector is used for both do and undo; only the color changes.
			mSelector = selector;

			mBeforeColor = before.copy();
			mAfterColor = after.copy();
		}

		@Override
		public void doAction() {
			super.doAction();
			action_deco_setTextColor(mDecoID, mSelector, mAfterColor);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_text_color);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_deco_setTextColor(mDecoID, mSelector, mBeforeColor);
		}
	}

	public class Action_DecoSetFont extends Action_DecoBase {
		private int mSelector;

		private String mBeforeFont, mAfterFont;

		public Action_DecoSetFont(UUID decoID, CMTime time, int selector, String before, String after) {
			super(decoID, time);
			mSelector = selector;

			mBeforeFont = before;
			mAfterFont = after;
		}

		@Override
		public void doAction() {
			super.doAction();
			action_deco_setFont(mDecoID, mSelector, mAfterFont);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_font);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_deco_setFont(mDecoID, mSelector, mBeforeFont);
		}
	}

	public class Action_DecoSetTintColor extends Action_DecoBase {
		private ColorInfo mBeforeColor, mAfterColor;

		public Action_DecoSetTintColor(UUID decoID, CMTime time, ColorInfo before, ColorInfo after) {
			super(decoID, time);

			mBeforeColor = before.copy();
			mAfterColor = after.copy();
		}

		@Override
		public void doAction() {
			super.doAction();
			action_deco_setTintColor(mDecoID, mAfterColor);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_tint_color);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_deco_setTintColor(mDecoID, mBeforeColor);
		}
	}

	public class Action_DecoSetText extends Action_DecoBase {

		/**
		 * Whole deco snapshots are kept, but applyText takes only their text fields from them.
		 */
		private DecoData mBeforeDecoData, mAfterDecoData;

		public Action_DecoSetText(UUID decoID, CMTime time, DecoData before, DecoData after) {
			super(decoID, time);

			mBeforeDecoData = before.copy();
			mAfterDecoData = after.copy();
		}

		/**
		 * The snapshot passed in must be the same concrete type as the deco in the project, or the
		 * casts below throw. A type not listed changes no text, but still refreshes the timeline
		 * and invalidation.
		 */
		private void applyText(DecoData decoData) {
			OverlayDecoData overlayDecoData = (OverlayDecoData)mProject.findDecoByID(mDecoID);
			// The deco may have been removed since the action was recorded; then nothing is
			// applied.
			if(overlayDecoData == null) return;

			switch (overlayDecoData.type()) {
				case "label" : {
					LabelActorData decoSource = (LabelActorData)overlayDecoData;
					LabelActorData decoTarget = (LabelActorData)decoData;

					decoSource.setText(decoTarget.getText());
				} break;
				case "caption" : {
					CaptionDecoData2 decoSource = (CaptionDecoData2)overlayDecoData;
					CaptionDecoData2 decoTarget = (CaptionDecoData2)decoData;

					decoSource.setNameText(decoTarget.getNameText());
					decoSource.setText(decoTarget.getText());
				} break;
				case "text" : {
					TextDecoData decoSource = (TextDecoData)overlayDecoData;
					TextDecoData decoTarget = (TextDecoData)decoData;

					TextDeco textDeco = (TextDeco)mPlayerController.findOverlayDeco(overlayDecoData);

					decoSource.mAttrText =  decoTarget.mAttrText.copy();
					// mAttrText is written as a field, so the change is announced explicitly
					// afterwards.
					decoSource.notifyTextChanged();
					textDeco.setDrawMode(1);
				} break;
			}

			if (mDecoTimelineController != null) {
				mDecoTimelineController.updateDeco(overlayDecoData);
			}

			action_support_invalidateDecoIfNeeded(overlayDecoData);
		}

		@Override
		public void doAction() {
			super.doAction();
			applyText(mAfterDecoData);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_text);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			applyText(mBeforeDecoData);
		}
	}

	public class Action_DecoSetMosaicSettings extends Action_DecoBase {

		protected int mBeforeType, mAfterType, mBeforeShape, mAfterShape;

		/**
		 * The before values are captured in doAction, not here, so each redo takes a fresh
		 * snapshot. undoAction must follow a doAction that found the deco; until then the before
		 * fields hold 0.
		 */
		public Action_DecoSetMosaicSettings(UUID decoID, CMTime time, int afterType, int afterShape) {
			super(decoID, time);
			mAfterType = afterType;
			mAfterShape = afterShape;
		}

		@Override
		public void doAction() {
			super.doAction();

			FxMosaicData fxMosaicData = (FxMosaicData)getDecoData();
			if(fxMosaicData == null) return;

			mBeforeType = fxMosaicData.getMosaicType();
			mBeforeShape = fxMosaicData.getMosaicShape();

			fxMosaicData.setMosaicType(mAfterType);
			fxMosaicData.setMosaicShape(mAfterShape);

			action_support_updateDecoUI(fxMosaicData);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_mosaic_settings);
		}

		@Override
		public void undoAction() {
			super.undoAction();

			FxMosaicData fxMosaicData = (FxMosaicData)getDecoData();
			if(fxMosaicData == null) return;

			fxMosaicData.setMosaicType(mBeforeType);
			fxMosaicData.setMosaicShape(mBeforeShape);

			action_support_updateDecoUI(fxMosaicData);
		}
	}

	public class Action_DecoSetMosaicRadius extends Action_DecoBase {

		protected float mBeforeRadius, mAfterRadius;

		/**
		 * As with the mosaic settings, the before radius is only known after a doAction that found
		 * the deco. Before that it is 0.
		 */
		public Action_DecoSetMosaicRadius(UUID decoID, CMTime time, float afterRadius) {
			super(decoID, time);
			mAfterRadius = afterRadius;
		}

		@Override
		public void doAction() {
			super.doAction();

			FxMosaicData fxMosaicData = (FxMosaicData)getDecoData();
			if(fxMosaicData == null) return;

			mBeforeRadius = fxMosaicData.getMosaicRadius();
			fxMosaicData.setMosaicRadius(mAfterRadius);
			action_support_updateDecoUI(fxMosaicData);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_mosaic_settings);
		}

		@Override
		public void undoAction() {
			super.undoAction();

			FxMosaicData fxMosaicData = (FxMosaicData)getDecoData();
			if(fxMosaicData == null) return;

			fxMosaicData.setMosaicRadius(mBeforeRadius);
			action_support_updateDecoUI(fxMosaicData);
		}
	}

	public class Action_DecoUpdateContent extends Action_DecoBase {

		private NSDictionary mBeforeInfo, mAfterInfo;

		public Action_DecoUpdateContent(UUID decoID, CMTime time, NSDictionary beforeInfo, NSDictionary afterInfo) {
			super(decoID, time);

			// Both dictionaries are stored as given.
			mBeforeInfo = beforeInfo;
			mAfterInfo = afterInfo;
		}

		@Override
		public void doAction() {
			super.doAction();
			action_deco_updateContent(mDecoID, mAfterInfo);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_deco_content_update);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_deco_updateContent(mDecoID, mBeforeInfo);
		}
	}
}
