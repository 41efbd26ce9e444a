package com.selvatix.vimo.controllers;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import butterknife.BindView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelinePageController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.editor.clip.timeline.ClipTransitionView;
import com.selvatix.vimo.editor.deco.Timeline.DecoDurationBase;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRange2;
import java.util.List;
import java.util.UUID;

/**
 * Editor screen controller. Committed edits stop playback and push an undoable action;
 * intermediate "changing" callbacks apply their values directly.
 */
public class GreatVideoEditorController extends TimedControllerBase
implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate,
        DecoTimelineController.Delegate,
        ClipMenuController.Delegate,
        TransitionMenuController.Delegate,
        DecoMenuController.Delegate {

    /**
     * UI state of the editor, tested with isUIState; deco edit mode also limits timeline
     * scrolling.
     */
    enum EDIT_STATE {
        EDIT_STATE_NONE,
        EDIT_STATE_CHANGING,
        EDIT_STATE_ADD_STICKER,
        EDIT_STATE_ADD_LABEL,
        EDIT_STATE_ADD_BGM,
        EDIT_STATE_ADD_SOUND_FX,
        EDIT_STATE_ADD_SOUND_RECORD,
        EDIT_STATE_ADD_CAPTION,
        EDIT_STATE_ADD_PIP_IMAGE,
        EDIT_STATE_ADD_PIP_GIF,
        EDIT_STATE_ADD_TEXT,
        EDIT_STATE_DECO,
        EDIT_STATE_CLIP,
        EDIT_STATE_TRANSITION
    }

    private Project mProject;

    // UI
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;

    private ClipMenuController mClipMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;

    private Handler mUIHandler = null;

    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;

    @BindView(R.id.btn_undo)
    protected ImageButton mBtnUndo;


    @Override
    public void ComplexPlayer_willFinish(ComplexPlayerController controller) {
        this.deactivate();
    }

    @Override
    public void ComplexPlayer_didStop() {
        // Player callbacks are posted to mUIHandler so the work runs on that handler's thread
        // rather than the caller's.
        mUIHandler.post(this::cmdStop);
    }

    @Override
    public void ComplexPlayer_onUpdateTime(ComplexPlayerController controller, CMTime time) {
        mUIHandler.post(this::onUpdateTime);
    }

    @Override
    public void ComplexPlayer_onEOS(ComplexPlayerController controller) {
        mUIHandler.post(this::cmdRewind);
    }

    @Override
    public void ComplexPlayer_onReady(ComplexPlayerController controller) {
        // The video view is made visible only after the render view is attached and the time
        // display refreshed.
        mUIHandler.post(() -> {
            this.mPlayerController.setRenderView(mVideoView);

            this.onUpdateTime();

            this.mVideoView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void ClipTimeline_willChangeClipTimeRange(VisualClip clip) {
        // Playback stops before the clip range edit begins.
        cmdStop();

        // The clip menu is locked while the clip's time range is being dragged.
        if( mClipMenuController != null ) {
            mClipMenuController.lockInteraction();
        }

        // These snapshots record the deco state, source range and playhead as they were before the
        // clip range starts changing.
        this.mClipEdit_beforeDecoState = this.mProject.decoState_backup();
        this.mClipEdit_beforeClipSrcRange = clip.getSourceTimeRange();
        this.mClipEdit_beforeTimePos = this.mPlayerController.getCurrentTime();

        // The undo button's visibility is remembered before the undo/redo UI is hidden for the
        // drag, so it can be restored afterwards.
        this.mUndoUIStateBackup = (mBtnUndo.getVisibility() == View.VISIBLE);
        this.showUndoRedoUI(false);
    }

    /**
     * These fields are written when a clip range change begins and hold the pre-edit state.
     */
    private CMTimeRange mClipEdit_beforeClipSrcRange;
    private CMTime mClipEdit_beforeTimePos;
    private Project.DecoState mClipEdit_beforeDecoState;
    private boolean mUndoUIStateBackup;

    @Override
    public void ClipTimeline_zoom(ClipTimelineController controller) {
        // Scrolling is disabled and scroll events ignored before the offset is recomputed for the
        // new zoom. This keeps the playhead at the current time without feedback from the
        // programmatic scroll.
        mScrollViewTimeline.setScrollEnable(false);
        mScrollViewTimeline.setIgnoreScrollingEvent(true);

        int scrollX = (int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime());
        setScrollX_noCallback(scrollX, false, null);

        this.mDecoTimelineController.update();

        // Pixel ranges change with zoom, so in deco edit mode the scroll limit is reset to the
        // edited deco's new pixel range.
        if( isUIState(EDIT_STATE.EDIT_STATE_DECO) ) {
            CGRange2 pixelRange = this.mDecoTimelineController.getEditDecoDuration().getPixelRange();
            mScrollViewTimeline.setScrollRange(pixelRange.copy());
        }
    }

    @Override
    public void ClipTimeline_selectTransitionView(ClipTransitionView view) {
        if(view == null) {
            return;
        }

        if( !isInteractionEnabled()) {
            return;
        }

        // With no transition menu open, selecting a transition enters transition edit mode. With
        // the menu open, selection only seeks to that clip's end, where its transition sits.
        if( mTransitionMenuController == null ) {
            enterTransitionEditMode(view.getClipView().getVisualClip(), view);
        }
        else {
            // Reselecting the transition that is already selected does nothing.
            if( view == mClipTimelineController.getSelectedTransitionView() ) {
                return;
            }

            CMTime time = view.getClipView().getVisualClip().getClipEndTime();
            seekToTimeAndUpdate(time, true, null);
        }
    }

    @Override
    public void ClipTransition_didChangeTransition(VisualClip clip, VisualClipTransition oldTransition, VisualClipTransition newTransition, boolean doTransition) {
        cmdStop();

        Action_TransitionSetValue action = new Action_TransitionSetValue(clip.mIdentifier, clip.mClipTimeRange.getEnd(), oldTransition, newTransition);
        pushAction(action, true);

        CMTimeRange playTimeRange = CMTimeRange.Make(clip.mClipTimeRange.getEnd(), clip.getEndTransition().mDuration);

        // The preview starts early by the part of the transition drawn inside the preceding clip.
        // A clip ending at 5s with 0.5s before the cut starts at 4.5s.
        playTimeRange.start = CMTime.Sub(playTimeRange.start, clip.getEndTransition().uiDurationInBeforeClip());

        if(doTransition) {
            // A "none" transition has nothing to play, so only a seek is done.
            if(clip.getEndTransition().isNone())
                seekToTimeAndUpdate(playTimeRange.start, false, null);
            else
                seekToTimeAndPlay(playTimeRange.start, playTimeRange);
        }
    }

    @Override
    public void ClipTransition_showStore(TransitionMenuController controller, String category) {
        showPaidFeatureDialog();
    }


    @Override
    public void ClipTransition_applyAll(TransitionMenuController controller, VisualClip clip, VisualClipTransition transition) {
        // Nothing is applied without both a clip and a transition.
        if(clip == null || transition == null)
            return;

        cmdStop();

        final Action_TransitionApplyAll action = new Action_TransitionApplyAll(clip.mIdentifier, clip.mClipTimeRange.getEnd(), transition.mType, transition.mDuration);
        pushAction(action, true);

        seekToTimeAndUpdate(action.getAfterTime(), true, null);
    }

    @Override
    public void ClipTransition_finish() {
        exitTransitionEditMode();
    }

    @Override
    public void ClipTransition_next(TransitionMenuController controller, VisualClip clip) {
        if(clip == null)
            return;

        VisualClip nextClip = mProject.getVisualClipAtIndex(clip.mClipIndex + 1);

        mClipTimelineController.selectTransitionByClip(nextClip);

        // A clip's end transition is located at its end time, so the playhead moves there.
        seekToTimeAndUpdate(nextClip.mClipTimeRange.getEnd(), true, null);
    }

    @Override
    public void ClipTransition_prev(TransitionMenuController controller, VisualClip clip) {
        // The first clip has no previous transition.
        if(clip == null || clip.mClipIndex <= 0)
            return;

        VisualClip prevClip = mProject.getVisualClipAtIndex(clip.mClipIndex - 1);

        mClipTimelineController.selectTransitionByClip(prevClip);

        seekToTimeAndUpdate(prevClip.mClipTimeRange.getEnd(), true, null);
    }

    @Override
    public void DecoCmd_updateDeco(DecoMenuController controller, DecoData decoData) {
        this.action_support_updateDecoUI(decoData);
        this.action_support_updateEditRangeIfNeeded(decoData);
    }

    @Override
    public void DecoCmd_setActionFrame(DecoMenuController controller, DecoData decoData, CMTime triggerTime, ActionFrame beforeFrame, ActionFrame afterFrame) {
        cmdStop();
        Action_DecoSetActionFrame action = new Action_DecoSetActionFrame(decoData.identifier(), triggerTime, beforeFrame, afterFrame);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * Live preview while an action frame is being dragged. DecoCmd_setActionFrame commits it as an
     * undoable action.
     */
    @Override
    public void DecoCmd_changingActionFrame(DecoMenuController controller, DecoData decoData, CMTime triggerTime, ActionFrame actionFrame) {
        this.action_support_updateDecoTimeline(decoData);
        this.action_support_updatePlayer();
    }

    @Override
    public void DecoCmd_setAnimationSettings(DecoMenuController controller, DecoData decoData, boolean isInAni, int animation, boolean onOff, boolean useOr) {
        cmdStop();

        // Slot 0 of the animation state holds the in-animation and slot 1 the out-animation.
        int index = (isInAni) ? 0 : 1;

        // generate current state for undo
        int[] aniState_before = decoData.getAnimationState();
        // The after state is built on a clone so the before array recorded for undo keeps its
        // original bits.
        int[] aniState_after  = aniState_before.clone();
        // useOr sets the animation bit; otherwise XOR toggles it. With before 0b0101 and animation
        // 0b0100, OR keeps 0b0101 while XOR yields 0b0001.
        aniState_after[index] = useOr ? aniState_before[index] | animation : aniState_before[index] ^ animation;

        Action_DecoSetAnimationSettings action = new Action_DecoSetAnimationSettings(decoData.identifier(), mPlayerController.getCurrentTime(), aniState_before, aniState_after);
        pushAction(action, true);

        CMTimeRange playTimeRange;
        if(isInAni) {
            playTimeRange = CMTimeRange.Make(decoData.getTimeRange().start, decoData.defaultAnimationDuration());
        }
        else {
            // The out-animation preview ends at the deco's end. A deco spanning 2s to 10s with a
            // 1s default duration plays 9s to 10s.
            playTimeRange = CMTimeRange.Make(CMTime.Sub(decoData.getTimeRange().getEnd(), decoData.defaultAnimationDuration()), decoData.defaultAnimationDuration());
        }

        // Undo and redo both return to the start of the previewed animation rather than the
        // current time.
        action.setBeforeTime(playTimeRange.start);
        action.setAfterTime(playTimeRange.start);

        seekToTimeAndPlay(playTimeRange.start, playTimeRange);
    }

    @Override
    public void DecoCmd_setTimeRange(DecoMenuController controller, DecoData decoData, CMTime triggerTime, CMTimeRange timeRange) {
        cmdStop();

        // generate current representation for undo
        final NSDictionary before_repr = decoData.representation();

        // Push Action
        Action_DecoSetTimeRange action = new Action_DecoSetTimeRange(decoData.identifier(), triggerTime, triggerTime,
                before_repr, timeRange, null);

        boolean forced = true;
        pushAction(action, forced);
    }


    @Override
    public void DecoCmd_setZOrder(DecoMenuController controller, DecoData decoData, int direction) {
        cmdStop();

        // Z-order is the index in the list of decos of the same type, so reordering never crosses
        // types.
        List<DecoData> list = this.mProject.decoDataListByType(decoData.type());
        int old_zOrder = list.indexOf(decoData);

        int zOrder;

        // Codes are 0 front, 1 back, 2 forward, 3 backward. Forward and backward are clamped to
        // [0, size-1], so with 4 decos the top one moving forward stays at 3.
        switch (direction)
        {
            case 0: // to front
                zOrder = list.size() - 1;
                break;

            case 1: // to back
                zOrder = 0;
                break;

            case 3: // backward
                zOrder = Math.max(old_zOrder - 1, 0);
                break;

            case 2: // forward
                zOrder = Math.min(old_zOrder + 1, list.size() -1);
                break;

            default:
                zOrder = old_zOrder;
        }


        Action_DecoSetZOrder action = new Action_DecoSetZOrder(decoData.identifier(), mPlayerController.getCurrentTime(), old_zOrder, zOrder);
        pushAction(action, true);
    }

    @Override
    public void DecoCmd_yflip(DecoMenuController controller, DecoData decoData, boolean isXFlip, boolean isYFlip) {
        cmdStop();

        Action_DecoYFlip action = new Action_DecoYFlip(decoData.identifier(), mPlayerController.getCurrentTime(), isXFlip, isYFlip);
        pushAction(action, true);
    }

    @Override
    public void DecoCmd_changedTintColor(DecoMenuController controller, DecoData decoData, ColorInfo preColor, ColorInfo afterColor) {
        cmdStop();
        Action_DecoSetTintColor action = new Action_DecoSetTintColor(decoData.identifier(), mPlayerController.getCurrentTime(), preColor, afterColor);

        boolean forced = true;
        pushAction(action, forced);
    }

    @Override
    public void DecoCmd_changedTextColor(DecoMenuController controller, DecoData decoData, int colorType, ColorInfo preColor, ColorInfo afterColor) {
        cmdStop();
        Action_DecoSetTextColor action = new Action_DecoSetTextColor(decoData.identifier(), mPlayerController.getCurrentTime(), colorType, preColor, afterColor);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * While the user is still changing the color, it is applied directly with no undo record.
     * DecoCmd_changedTextColor records the undoable change.
     */
    @Override
    public void DecoCmd_changingTextColor(DecoMenuController controller, DecoData decoData, int colorType, ColorInfo afterColor) {
        action_deco_setTextColor(decoData.identifier(), colorType, afterColor);
    }

    /**
     * Live tint change without an undo record. DecoCmd_changedTintColor pushes the action with
     * both colors.
     */
    @Override
    public void DecoCmd_changingTintColor(DecoMenuController controller, DecoData decoData, ColorInfo afterColor) {
        action_deco_setTintColor(decoData.identifier(), afterColor);
    }

    @Override
    public void DecoCmd_changeActionFrameSwitch(DecoMenuController controller, DecoData decoData, boolean before, boolean after) {
        cmdStop();

        pushAction(new Action_DecoEnableActionFrames(decoData.identifier(), mPlayerController.getCurrentTime(), before, after), true);
    }

    @Override
    public void DecoCmd_setFilterSettings(DecoMenuController controller, DecoData decoData, String before_settings, String after_settings) {
        cmdStop();

        // Only valid for filter decos; any other DecoData type throws ClassCastException here.
        String filterName = ((FxFilterData) decoData).getFilterName();
        String displayName = ((FxFilterData) decoData).getDisplayName();

        Action_DecoSetFilterSettings action = new Action_DecoSetFilterSettings(decoData.identifier(), mPlayerController.getCurrentTime(), filterName, displayName, before_settings, after_settings);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * Only valid for template decos, because the copy is cast to TemplateActorData.
     */
    @Override
    public void DecoCmd_setTemplate(DecoMenuController controller, DecoData decoData, NSDictionary templateRepr) {
        cmdStop();

        // The new template copy keeps the old deco's action frames, animations and time range, so
        // only its content changes. Both representations are captured for undo and redo.
        TemplateActorData newDecoData = (TemplateActorData) decoData.copy();
        newDecoData.reloadRepresentation(templateRepr);
        newDecoData.setMultiActionFrame(decoData.getMultiActionFrame());
        newDecoData.setStartAnimationType(decoData.getStartAnimationType());
        newDecoData.setEndAnimationType(decoData.getEndAnimationType());
        newDecoData.setTimeRange(decoData.getTimeRange().copy());

        NSDictionary before_repr = decoData.representation();
        NSDictionary after_repr = newDecoData.representation();

        Action_DecoUpdateContent action = new Action_DecoUpdateContent(decoData.identifier(), mPlayerController.getCurrentTime(), before_repr, after_repr);
        pushAction(action, true);

        seekToTimeAndPlay(decoData.getTimeRange().start, decoData.getTimeRange());
    }

    @Override
    public void DecoCmd_setMosaicSettings(DecoMenuController controller, DecoData decoData, int beforeSetting, int afterSetting) {
        cmdStop();

        Action_DecoSetMosaicSettings action = new Action_DecoSetMosaicSettings(decoData.identifier(), mPlayerController.getCurrentTime(), beforeSetting, afterSetting);
        pushAction(action, true);
    }

    @Override
    public void DecoCmd_setMosaicRadius(DecoMenuController controller, DecoData decoData, float radius) {
        cmdStop();

        Action_DecoSetMosaicRadius action = new Action_DecoSetMosaicRadius(decoData.identifier(), mPlayerController.getCurrentTime(), radius);
        pushAction(action, true);
    }

    @Override
    public void DecoCmd_duplicate(DecoMenuController controller, DecoData decoData) {
        cmdStop();

        // The new deco's UUID is generated once here and held by the action, so it is fixed for
        // the life of the action.
        Action_DecoDuplicate action = new Action_DecoDuplicate(decoData.identifier(), UUID.randomUUID(), mPlayerController.getCurrentTime());

        boolean forced = true;
        pushAction(action, forced);

        // Deco edit mode is left because the edited deco is no longer the only one involved.
        exitDecoEditMode();
    }

    @Override
    public void DecoCmd_split(DecoMenuController controller, DecoData decoData) {
        cmdStop();

        // The piece split off gets a fresh UUID chosen here, once, when the action is created.
        Action_DecoSplit action = new Action_DecoSplit(decoData.identifier(), UUID.randomUUID(), mPlayerController.getCurrentTime());

        boolean forced = true;
        pushAction(action, forced);

        exitDecoEditMode();
    }

    @Override
    public void DecoCmd_deleteDeco(DecoMenuController controller, DecoData decoData) {
        cmdStop();

        // The full representation is kept so undo can re-add the deco under the same identifier.
        Action_DecoDelete action = new Action_DecoDelete(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation());

        boolean forced = true;
        pushAction(action, forced);
    }

    @Override
    public void DecoCmd_finish(DecoMenuController controller) {
        exitDecoEditMode();
    }

    @Override
    public void DecoCmd_showTextEditor(DecoMenuController controller, DecoData decoData) {
        this.showTextEditViewController(decoData);
    }

    @Override
    public void DecoCmd_changedFont(DecoMenuController controller, DecoData decoData, int selector, String beforeFont, String afterFonts) {
        cmdStop();

        Action_DecoSetFont action = new Action_DecoSetFont(decoData.identifier(), mPlayerController.getCurrentTime(), selector, beforeFont, afterFonts);

        boolean forced = true;
        pushAction(action, forced);
    }

    @Override
    public void DecoCmd_setAttrText(DecoMenuController controller, DecoData decoData, VMAttrText beforeText, VMAttrText afterText) {
        cmdStop();

        Action_DecoSetAttrText action = new Action_DecoSetAttrText(decoData.identifier(), mPlayerController.getCurrentTime(), beforeText, afterText);

        boolean forced = true;
        pushAction(action, forced);
    }

    @Override
    public void DecoCmd_usePaidFeature(DecoMenuController controller, DecoData decoData) {
        showPaidFeatureDialog();
    }

    @Override
    public void DecoTimeline_isChangingDecoStartTime(DecoTimelineController controller, DecoDurationBase decoDurationBase) {
        final DecoData decoData = decoDurationBase.getDecoData();
        this.action_support_updateDecoTimeline(decoData);
        this.action_support_updateEditRangeIfNeeded(decoData);
        // During the drag the player only seeks to the new start, so the frame shown follows the
        // handle. The full update happens in DecoTimeline_didMoveDecoDuration and
        // didChangeDecoDuration.
        this.mPlayerController.seekToTime(decoData.getTimeRange().start, null);
    }

    @Override
    public void DecoTimeline_isChangingDecoEndTime(DecoTimelineController controller, DecoDurationBase decoDurationBase) {
        final DecoData decoData = decoDurationBase.getDecoData();

        this.action_support_updateDecoTimeline(decoData);
        this.action_support_updateEditRangeIfNeeded(decoData);
        // During the drag the player seeks to the deco's new end.
        this.mPlayerController.seekToTime(decoData.getTimeRange().getEnd(), null);
    }

    @Override
    public void DecoTimeline_didMoveDecoDuration(DecoTimelineController controller, DecoDurationBase decoDurationBase) {
        DecoData decoData = decoDurationBase.getDecoData();

        this.DecoTimeline_support_didChangeDecoTimerange(decoData);

        seekToTimeAndUpdate(decoData.getTimeRange().start, true, null);
    }

    @Override
    public void DecoTimeline_didChangeDecoDuration(DecoTimelineController controller, DecoTimelinePageController timelinePageController, DecoLayer2 decoLayer, DecoDurationBase decoDurationBase, boolean b) {
        DecoData decoData = decoDurationBase.getDecoData();

        this.DecoTimeline_support_didChangeDecoTimerange(decoData);
        this.action_support_updateDecoTimeline(decoData);

        // The playhead is re-seeked at the same time because the content shown there may have
        // changed.
        this.seekToTimeAndUpdate(this.mPlayerController.getCurrentTime(), true, null);
    }

    /**
     * doAction applies the after font and undoAction the before font, each after the base class
     * step.
     */
    public class Action_DecoSetFont extends Action_DecoBase {

        private int mSelector;
        private String mBeforeFont;
        private String mAfterFont;

        public Action_DecoSetFont( UUID decoID, CMTime time, int selector, String beforeFont, String afterFont) {
            super(decoID, time);

            mSelector = selector;
            mBeforeFont = beforeFont;
            mAfterFont= afterFont;
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_font);
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_setFont(mDecoID, mSelector, mAfterFont);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_setFont(mDecoID, mSelector, mBeforeFont);
        }
    }

    /**
     * The selector picks which text color is set. Undo restores the before color on the same
     * selector.
     */
    public class Action_DecoSetTextColor extends Action_DecoBase {

        private int mSelector;
        private ColorInfo mBeforeColor;
        private ColorInfo mAfterColor;

        public Action_DecoSetTextColor( UUID decoID, CMTime time, int selector, ColorInfo beforeColor, ColorInfo afterColor) {
            super(decoID, time);

            mSelector = selector;
            // Colors are stored through copy() so later changes to the caller's ColorInfo objects
            // do not alter this record.
            mBeforeColor = beforeColor.copy();
            mAfterColor = afterColor.copy();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_text_color);
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_setTextColor(mDecoID, mSelector, mAfterColor);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_setTextColor(mDecoID, mSelector, mBeforeColor);
        }
    }

    /**
     * Toggles whether the deco's action frames are used. Undo restores the previous switch state.
     */
    public class Action_DecoEnableActionFrames extends Action_DecoBase {

        private boolean mBeforeState;
        private boolean mAfterState;

        public Action_DecoEnableActionFrames( UUID decoID, CMTime time, boolean beforeState, boolean afterState) {
            super(decoID, time);

            mBeforeState = beforeState;
            mAfterState = afterState;
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_enable_action_frame);
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_enableActionFrames(mDecoID, mAfterState);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_enableActionFrames(mDecoID, mBeforeState);
        }
    }


    /**
     * Undo re-adds the deco from the stored representation under its original identifier.
     */
    public class Action_DecoDelete extends Action_DecoBase {

        private NSDictionary mDecoInfo;

        public Action_DecoDelete( UUID decoID, CMTime time, NSDictionary info) {
            super(decoID, time);

            mDecoInfo = info;
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_delete);
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_delete(mDecoID);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_add(mDecoID, mDecoInfo);
        }
    }

}
