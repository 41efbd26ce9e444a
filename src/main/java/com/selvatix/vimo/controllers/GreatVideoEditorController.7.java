package com.selvatix.vimo.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import butterknife.BindView;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipResizeController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.editor.EditorNotiHelper;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.manager.action_manager.ActionManager;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.utils.BGInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate, DecoTimelineController.Delegate, ClipMenuController.Delegate,  TransitionMenuController.Delegate, DecoMenuController.Delegate
{
	@BindView(R.id.btn_undo)            protected ImageButton mBtnUndo;
	@BindView(R.id.btn_redo)            protected ImageButton mBtnRedo;
	@BindView(R.id.container_wait)      protected ViewGroup mContainerWait;

	// core module
	private Project mProject;
	private ComplexPlayerController mPlayerController = null;
	private ActionManager mActionManager;

	// controllers
	private ClipTimelineController mClipTimelineController = null;
	private ClipMenuController mClipMenuController = null;

	private void updateUndoUI()
	{
		// Each button's colour and enabled state both follow canUndo or canRedo.
		mBtnUndo.setColorFilter( mActionManager.canUndo() ? 0xFF26C0BB : 0xff444444 );
		mBtnUndo.setEnabled( mActionManager.canUndo() );
		mBtnRedo.setColorFilter( mActionManager.canRedo() ? 0xFF26C0BB : 0xff444444 );
		mBtnRedo.setEnabled( mActionManager.canRedo() );
	}

	private void waitUntilReady(int timeout, VLTAUnit tlTaUnit)
	{
		// The script advances only once the wait overlay is hidden; the next check is scheduled
		// either way.
		if (mContainerWait.getVisibility() != View.VISIBLE) {
			TAScriptEngine.INSTANCE.next();
		}
		tlTaUnit.flow_scheduleNext(timeout);
	}

	///////////////////////////
	// ClipMenu Delegate
	//////////////////////////
	@Override
	public void ClipCmd_bgOptionApplyAll(ClipMenuController menu, BGInfo bgInfo) {
		cmdStop();
		pushAction(new Action_ClipApplyAllBgOption(menu.getVisualClip().mIdentifier, mPlayerController.getCurrentTime(), bgInfo.copy()), true);
		EditorNotiHelper.enableInteraction();
	}

	@Override
	public void ClipCmd_changeAdjustment(ClipMenuController menu, FrameAdjust adjust) {
		cmdStop();

		VisualClip clip = menu.getVisualClip();
		Action_ClipChangeAdjustmentSettings action = new Action_ClipChangeAdjustmentSettings(clip.mIdentifier, mPlayerController.getCurrentTime(), adjust, (FrameAdjust) clip.mAdjust.copy());

		pushAction(action, true);
	}

	@Override
	public void ClipCmd_changeAudioSettings(ClipMenuController menu, VisualClip.AudioSettings afterSettings) {
		VisualClip clip = menu.getVisualClip();
		VisualClip.AudioSettings beforeSettings = clip.mAudioSettings.copy();
		pushAction(new Action_ClipChangeAudioSettings(clip.mIdentifier, mPlayerController.getCurrentTime(), beforeSettings, afterSettings), true);

		CMTime seekTime;

		// Only one fade setting is checked: a fade-in change takes priority, and playback starts
		// at the clip start.
		if (beforeSettings.mAudioFadeIn != afterSettings.mAudioFadeIn)
		{
			// The fade length is capped at half the clip's display duration.
			CMTime fadeTime = VimoModuleConfig.SOUND_ANI_DURATION_CMTIME;
			fadeTime = CMTime.Min(fadeTime, clip.mDisplayTimeRange.halfDuration());
			seekTime = clip.mDisplayTimeRange.start;
		}
		else if (beforeSettings.mAudioFadeOut != afterSettings.mAudioFadeOut)
		{
			CMTime fadeTime = VimoModuleConfig.SOUND_ANI_DURATION_CMTIME;
			fadeTime = CMTime.Min(fadeTime, clip.mDisplayTimeRange.halfDuration());
			// For a fade-out change, playback starts where the fade begins. For example, a clip
			// starting at 10s with a 4s duration and a 2s cap starts at 12s.
			seekTime = CMTime.Add(clip.mDisplayTimeRange.start, clip.mDisplayTimeRange.duration);
			seekTime = CMTime.Sub(seekTime, fadeTime);
		}
		else
		{
			seekTime = mPlayerController.getCurrentTime();
		}

		seekToTimeAndPlay(seekTime, null);
	}

	@Override
	public void ClipCmd_changeBgOption(ClipMenuController menu, BGInfo bgInfo) {
		VisualClip clip = menu.getVisualClip();

		cmdStop();
		pushAction(new Action_ClipChangeBgOption(clip.mIdentifier, mPlayerController.getCurrentTime(), clip.mBgInfo, bgInfo), true);
		EditorNotiHelper.enableInteraction();
	}

	@Override
	public void ClipCmd_changeClipSpeed(ClipMenuController menu, float newSpeed) {
		cmdStop();
		VisualClip clip = menu.getVisualClip();
		Action_ClipChangeSpeed action = new Action_ClipChangeSpeed(clip.mIdentifier, mPlayerController.getCurrentTime(), clip.mSpeed, newSpeed);
		pushAction(action, true);

		seekToTimeAndPlay(action.getAfterTime(), null);
	}

	@Override
	public void ClipCmd_changeFilter(ClipMenuController menu, float newStrength, String newFilterName) {
		cmdStop();
		VisualClip clip = menu.getVisualClip();
		Action_ClipChangeFilterSettings action = new Action_ClipChangeFilterSettings(clip.mIdentifier, mPlayerController.getCurrentTime(), newStrength, newFilterName, clip.mFilterStrength, clip.mFilterName);
		pushAction(action, true);
	}

	/**
	 * Commands 1 and 4 extend the start or end to the full source; 2 and 3 trim the start or end
	 * to the playhead. Any other value returns before touching the project, so no action is
	 * recorded.
	 */
	@Override
	public void ClipCmd_changeTimeRange(ClipMenuController menu, int command) {
		cmdStop();
		// The decoration state is saved before the range changes, so the action can put
		// decorations back on undo.
		Project.DecoState decoState = mProject.decoState_backup();

		VisualClip clip = menu.getVisualClip();
		CMTime currTime = mPlayerController.getCurrentTime();
		CMTimeRange beforeSrcTimeRange = clip.getSourceTimeRange();
		// The playhead's source-relative position is taken before the range changes, because
		// toSrcTime depends on the current range.
		CMTime clipRelTime = clip.toSrcTime( currTime );

		CMTimeRange afterSrcTimeRange;
		switch( command )
		{
			case 1:
				afterSrcTimeRange = CMTimeRange.MakeFromTo( CMTime.kCMTimeZero(), beforeSrcTimeRange.getEnd() );
				break;

			case 2:
				// The new start sits half the start transition's overlap before the playhead and
				// is clamped at zero. For example, 5s with a 0.5s half overlap gives 4.5s; 0.3s
				// clamps to 0.
				CMTime shrinkStart = CMTime.Sub( clipRelTime, clip.getStartTransition().overlapHalfDuration() );
				afterSrcTimeRange = CMTimeRange.MakeFromTo( CMTime.Max(CMTime.kCMTimeZero(), shrinkStart), beforeSrcTimeRange.getEnd() );
				break;

			case 3:
				// The new end reaches half the end transition's overlap past the playhead, but
				// never past the current source end.
				CMTime shrinkEnd = CMTime.Add( clipRelTime, clip.getEndTransition().overlapHalfDuration() );
				shrinkEnd = CMTime.Min(shrinkEnd, clip.getSourceTimeRange().getEnd());

				afterSrcTimeRange = CMTimeRange.MakeFromTo( beforeSrcTimeRange.start, shrinkEnd );
				break;

			case 4:
				afterSrcTimeRange = CMTimeRange.MakeFromTo( beforeSrcTimeRange.start, clip.fullDuration());
				break;

			default:
				afterSrcTimeRange = beforeSrcTimeRange.copy();
				return;
		}

		// The range is applied here between beginUpdate and commitUpdate. The action is pushed
		// afterwards with false, as in ClipTimeline_didChangeClipTimeRange.
		mProject.beginUpdate();
		clip.setSourceTimeRange( afterSrcTimeRange );
		mProject.commitUpdate();

		CMTime afterTime;
		switch( command )
		{
			case 1:
				// Extending the start shifts the clip's global times. Mapping the saved source
				// position back keeps the playhead on the same frame.
				afterTime = clip.toGlobalTime( clipRelTime );
				break;

			case 2:
				// After a start trim the playhead moves to the clip's new start.
				afterTime = clip.mClipTimeRange.start;
				break;

			default:
				afterTime = currTime.copy();
				break;
		}

		action_support_updateClipTimeline( clip );
		action_support_updateDecoTimeline( null );
		action_support_reloadPlayer();
		action_support_updateClipMenu();
		seekToTimeAndUpdate( afterTime, false, null );

		Action_ClipSetTimeRange action = new Action_ClipSetTimeRange(clip.mIdentifier, currTime, afterTime, decoState, beforeSrcTimeRange, afterSrcTimeRange );
		pushAction( action, false );
	}

	@Override
	public void ClipCmd_deleteClip(ClipMenuController menu) {
		CMTime currTime = mPlayerController.getCurrentTime();
		VisualClip clip = menu.getVisualClip();
		int clipIndex = clip.mClipIndex;

		cmdStop();
		List<VisualClip> deletedClipList = new ArrayList<>(1);
		deletedClipList.add(clip);
		Action_ClipDelete action = new Action_ClipDelete(currTime, deletedClipList, clipIndex);
		pushAction(action, true);

		CMTime afterTime;
		// After deletion, the clip now at the deleted index is the one that followed. If the last
		// clip was deleted this is null and the playhead stays where it was.
		VisualClip postion;
		postion = mProject.getVisualClipAtIndex(clipIndex);
		afterTime = (postion != null) ? postion.getClipStartTimeWithMargin() : currTime;
		// The after time depends on the layout after deletion, so it is set on the action only
		// after pushAction has run.
		action.setAfterTime(afterTime);

		// The clip menu stays locked until the seek's callback runs. Both null checks are needed
		// because the menu may be gone when the callback fires.
		if( null != mClipMenuController ) {
			mClipMenuController.lockInteraction();
		}
		seekToTimeAndUpdate( afterTime, true, () -> {
			if( null != mClipMenuController ) {
				mClipMenuController.unlockInteraction();
			}
		});
	}

	@Override
	public void ClipCmd_duplicateClip(ClipMenuController menu) {
		VisualClip clip = menu.getVisualClip();
		VisualClip newClip = clip.copy();
		int insertIndex = clip.mClipIndex + 1;

		cmdStop();

		List<VisualClip> duplicateList = new ArrayList<>(1);
		duplicateList.add(newClip);
		Action_ClipAdd action = new Action_ClipAdd(mPlayerController.getCurrentTime(), duplicateList, insertIndex);
		pushAction(action, true);

		// The copy's start time is read after pushAction, so it reflects the copy's place right
		// after the original.
		action.setAfterTime(newClip.getClipStartTimeWithMargin());
		seekToTimeAndUpdate(action.getAfterTime(), true, null);
	}

	@Override
	public void ClipCmd_finish(ClipMenuController menu) {
		exitClipEditMode(true);
	}

	@Override
	public void ClipCmd_moveClip(ClipMenuController menu, int command) {
		VisualClip clip = menu.getVisualClip();
		int clipMoveFrom = clip.mClipIndex;

		int clipMoveTo;
		boolean canMove;
		// 2: move left, 1: move right
		if( command == 2 )
		{
			if( clip.mClipIndex == 0 )
			{
				canMove = false;
				clipMoveTo = clip.mClipIndex;
			}
			else
			{
				canMove = true;
				clipMoveTo = clip.mClipIndex - 1;
			}
		}
		else if( command == 1 )
		{
			// The last clip cannot move right, and index 0 cannot move left.
			if( clip.mClipIndex + 1 == mProject.getVisualClipList().size() )
			{
				canMove = false;
				clipMoveTo = clip.mClipIndex;
			}
			else
			{
				canMove = true;
				clipMoveTo = clip.mClipIndex + 1;
			}
		}
		else
		{
			canMove = false;
			clipMoveTo = clip.mClipIndex;
		}

		// When no move is possible, interaction is re-enabled and nothing is pushed.
		if( canMove == false ) {
			EditorNotiHelper.enableInteraction();
			return;
		}

		cmdStop();
		Action_ClipMove action = new Action_ClipMove(clip.mIdentifier, mPlayerController.getCurrentTime(), clipMoveFrom, clipMoveTo);
		pushAction(action, true);

		seekToTimeAndUpdate(action.getAfterTime(), false, null);
	}

	@Override
	public void ClipCmd_requestIAP(ClipMenuController menu, String product) {
		showPaidFeatureDialog();
	}

	@Override
	public void ClipCmd_resizeClip(ClipMenuController menu) {
		cmdStop();
		deactivate();

		final VisualClip selClip = mClipTimelineController.getSelectVisualClip();
		final VisualClip targetClip = selClip.copy();

		// Resizing works on a one-clip scratch project holding a copy of the selected clip, with
		// the same properties and aspect ratio. The real clip changes only through the action
		// pushed in onComplete.
		Project p = Project.createNewWithType("great_video");
		p.addClip(targetClip);

		ProjectProperty props = new ProjectProperty(mProject.getProperties());
		p.setProperties(props);
		p.setAspectRatio(mProject.getAspectRatio());

		// This is the playhead time relative to the clip's display range, so the resize screen
		// opens on the same frame.
		CMTime cmTime = selClip.mDisplayTimeRange.getRelativePosition(mPlayerController.getCurrentTime());
		// The transform is captured before the resize screen opens, so undo can restore it.
		final VisualClip.Transform beforeTransform = selClip.getTransform();

		ClipResizeController controller = new ClipResizeController(p, cmTime, new ClipResizeController.Delegate() {
			@Override
			public void onCancel(ClipResizeController controller) {
				// Cancel pushes no action; it only refreshes the player at the current time.
				getRouter().popCurrentController();
				seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
			}

			@Override
			public void onComplete(ClipResizeController controller) {
				getRouter().popCurrentController();

				// The after transform is read from the scratch copy that the resize screen edited.
				Action_ClipSetTransform action = new Action_ClipSetTransform(selClip.mIdentifier,
						mPlayerController.getCurrentTime(),
						beforeTransform, targetClip.getTransform());

				pushAction(action, true);
				saveProject(mProject, false);
				seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
			}
		});

		getRouter().pushController(RouterTransaction.with(controller)
				.pushChangeHandler(new VerticalChangeHandler(false))
				.popChangeHandler(new VerticalChangeHandler()));
	}

	@Override
	public void ClipCmd_showInfo(ClipMenuController menu, VisualClip clip) {
		if( clip == null )
			return;

		cmdStop();

		String[] commands = new String[1];
		commands[0] = getResources().getString(R.string.common_ok);

		DialogController controller = new DialogController(getResources().getString(R.string.common_info),
				clip.info(),
				commands, new DialogController.Delegate() {
			@Override
			public void onBtnClick(DialogController dialog, int cmdIndex) {
				getRouter().popCurrentController();
			}

			@Override
			public void onCancel(DialogController dialog) {
				getRouter().popCurrentController();
			}
		});

		getRouter().pushController( RouterTransaction.with(controller)
				.pushChangeHandler( new FadeChangeHandler(false))
				.popChangeHandler( new FadeChangeHandler()));
	}

	@Override
	public void ClipCmd_splitClip(ClipMenuController menu) {
		CMTime currTime = mPlayerController.getCurrentTime();
		VisualClip clip = menu.getVisualClip();

		Action_ClipSplit action = new Action_ClipSplit( clip.mIdentifier, currTime );
		pushAction( action, true );

		seekToTimeAndUpdate( action.getAfterTime(), false, null );
	}

	////////////////////////////////
	// Clip Timeline Delegate Method
	///////////////////////////////
	@Override
	public void ClipTimeline_didChangeClipTimeRange(VisualClip clip)
	{
		CMTime afterTime;
		afterTime = mPlayerController.getCurrentTime();

		// The before values come from the mClipEdit_ fields; the after range is read from the clip
		// as it is now.
		pushAction( new Action_ClipSetTimeRange( clip.mIdentifier,
							mClipEdit_beforeTimePos, afterTime,
							mClipEdit_beforeDecoState, mClipEdit_beforeClipSrcRange, clip.getSourceTimeRange() ) , false );

		mPlayerController.reloadDecosOnly();
		action_support_updateDecoTimeline( null );
		action_support_updateClipMenu();

		// The timeline scroll is moved to the playhead's pixel position without firing the scroll
		// callback.
		int timeToPixel = (int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime());
		setScrollX_noCallback( timeToPixel, true, null );

		showUndoRedoUI( mUndoUIStateBackup );
		if( null != mClipMenuController ) {
			mClipMenuController.unlockInteraction();
		}
	}

	@Override
	public void ClipTimeline_finishedTouchEvent(ClipTimelineController controller) {
		// enable ScrollView Scrolling
		mScrollViewTimeline.setScrollEnable( true );
		mScrollViewTimeline.setIgnoreScrollingEvent( false );
	}

	@Override
	public void ClipTimeline_isChangingClipTimeRange(VisualClip clip)
	{
		updateTimeInfo();
	}

	@Override
	public void ClipTimeline_onFocusClipChanged(VisualClip clip) {
		if( clip == null )
			return;

		if( mClipMenuController != null )
		{
			mClipMenuController.switchVisualClip(clip);
		}
	}

	@Override
	public void ClipTimeline_onFocusTransitionChanged(VisualClip fromClip) {
		if (fromClip == null) return;

		if( mTransitionMenuController != null )
		{
			// A transition joins fromClip and the next clip. After the last clip,
			// getVisualClipAtIndex may return null, as ClipCmd_deleteClip also allows.
			VisualClip toClip = mProject.getVisualClipAtIndex(fromClip.mClipIndex + 1);
			mTransitionMenuController.switchTransition(fromClip, toClip);
		}
	}

	@Override
	public void ClipTimeline_selectClipView(ClipView clipView) {
		if( isInteractionEnabled() == false )
			return;

		// The first selection enters clip edit mode; selecting the clip that is already selected
		// does nothing.
		if( mClipMenuController == null ) { // enter clip edit mode
			enterClipEditMode(clipView);
		}
		else {
			if( mClipTimelineController.getSelectClipView() == clipView )
				return;

			VisualClip selectedClip = clipView.getVisualClip();
			moveToClip( selectedClip, true, null );
		}
	}

	///////////////////////////////////
	//	Action Definition
	///////////////////////////////////
	public class Action_ClipAdd extends Action_ClipBase
	{
		private List<VisualClip> mClipList;
		private int mIndex;

		public Action_ClipAdd(CMTime beforeTime, List<VisualClip> clipList, int index)
		{
			// A random ID is used because this action covers a list of clips rather than a single
			// clip.
			super( UUID.randomUUID(), beforeTime );

			mClipList = clipList;
			mIndex = index;
		}

		@Override
		public void doAction()
		{
			super.doAction();
			action_clip_add( mClipList, mIndex, null, null );
		}

		@Override
		public void undoAction()
		{
			super.undoAction();
			// Undo removes the same clip objects that doAction added.
			action_clip_delete( mClipList, null );
		}

		@Override
		public String getDisplayName()
		{
			return getResources().getString(R.string.action_name_clip_add);
		}
	}

	public class Action_ClipChangeBgOption extends Action_ClipBase
	{
		private BGInfo mBeforeBg;
		private BGInfo mAfterBg;

		public Action_ClipChangeBgOption(UUID clipID, CMTime time, BGInfo before, BGInfo after)
		{
			super( clipID, time );
			// Both states are copied here because callers may pass the clip's live object, as
			// ClipCmd_changeBgOption does with clip.mBgInfo.
			mBeforeBg = before.copy();
			mAfterBg = after.copy();
		}

		@Override
		public void doAction()
		{
			super.doAction();
			action_clip_setBackgroundOption( mClipID, mAfterBg );
		}

		@Override
		public void undoAction()
		{
			super.undoAction();
			action_clip_setBackgroundOption( mClipID, mBeforeBg );
		}


		@Override
		public String getDisplayName()
		{
			return getResources().getString(R.string.action_name_clip_background_change);
		}
	}

	public class Action_ClipChangeAdjustmentSettings extends Action_ClipBase
	{
		private FrameAdjust mBeforeValue;
		private FrameAdjust mAfterValue;

		public Action_ClipChangeAdjustmentSettings( UUID clipID, CMTime time, FrameAdjust before, FrameAdjust after)
		{
			super( clipID, time );
			mBeforeValue = (FrameAdjust) before.copy();
			mAfterValue = (FrameAdjust) after.copy();
		}

		@Override
		public void doAction() {
			super.doAction();
			action_clip_setAdjustmentSettings( mClipID, mAfterValue );
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_clip_setAdjustmentSettings( mClipID, mBeforeValue );
		}

		@Override
		public String getDisplayName() { return getResources().getString(R.string.action_name_clip_adjustment_change); }
	}

	public class Action_ClipChangeAudioSettings extends Action_ClipBase
	{
		private VisualClip.AudioSettings mBeforeSettings;
		private VisualClip.AudioSettings mAfterSettings;

		public Action_ClipChangeAudioSettings(UUID clipID, CMTime time, VisualClip.AudioSettings before, VisualClip.AudioSettings after)
		{
			super(clipID, time);
			// Copies keep later edits to the clip's settings out of the recorded before and after
			// states.
			mBeforeSettings = before.copy();
			mAfterSettings = after.copy();
		}

		@Override
		public void doAction() {
			super.doAction();
			action_clip_setAudioSettings( mClipID, mAfterSettings );
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_clip_audio_change);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_clip_setAudioSettings( mClipID, mBeforeSettings );
		}
	}

	public class Action_ClipSetTransform extends Action_ClipBase
	{
		private VisualClip.Transform mBeforeTransform;
		private VisualClip.Transform mAfterTransform;

		public Action_ClipSetTransform(UUID clipID, CMTime time, VisualClip.Transform beforeTransform, VisualClip.Transform afterTransform)
		{
			super(clipID, time);
			// Copies keep later edits to the transforms out of the recorded states.
			mBeforeTransform = beforeTransform.copy();
			mAfterTransform = afterTransform.copy();
		}

		@Override
		public void doAction() {
			super.doAction();
			action_clip_setTransform(mClipID, mAfterTransform);
		}

		@Override
		public String getDisplayName() {
			return getResources().getString(R.string.action_name_clip_transform);
		}

		@Override
		public void undoAction() {
			super.undoAction();
			action_clip_setTransform(mClipID, mBeforeTransform);
		}
	}
}
