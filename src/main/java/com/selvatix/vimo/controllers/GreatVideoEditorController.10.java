package com.selvatix.vimo.controllers;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controller_change_handlers.SlideFromTopChangeHandler;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.common.TextEditController2;
import com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoCaptionAddController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoTextAddController;
import com.selvatix.vimo.controllers.editor.deco_add.SoundAddController;
import com.selvatix.vimo.controllers.editor.deco_add.StickerAddController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.editor.EditorNotiHelper;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.selvatix.vimo.manager.action_manager.ActionBase;
import com.selvatix.vimo.manager.action_manager.ActionManager;
import com.selvatix.vimo.utils.ui.DRImageTextButton2;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import java.util.UUID;

/**
 * This is the main editor screen. It owns the child controllers for player, timelines, menus and
 * add screens, and acts as their delegate.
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
     * Editing modes. Most add flows require EDIT_STATE_NONE to start, and view teardown resets to
     * it.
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

    private EDIT_STATE mUIState = EDIT_STATE.EDIT_STATE_NONE;
    private Project mProject;
    @BindView(R.id.container_control_area) protected ViewGroup mContainerControlArea;
    @BindView(R.id.scrollview_timeline) protected VLHScrollView mScrollViewTimeline;
    private Router mClipMenuRouter = null;
    private Router mDecoMenuRouter = null;
    private Router mDecoAddRouter = null;

    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;
    private StickerAddController mStickerAddController = null;
    private DecoCaptionAddController mCaptionAddController = null;
    private SoundAddController mSoundAddController = null;
    private AudioRecordController mAudioRecordingController = null;
    private DecoTextAddController mTextAddController = null;
    private TextEditController2 mTextEditController2 = null;
    private ActionManager mActionManager;
    private boolean mIsForwarding;
    private boolean mIsRewinding;

    private Handler mUIHandler = null;

    private int mMenuAreaHeight = 0;

    @Override
    protected int layoutResID() {
        return R.layout.controller_great_video_editor;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
    }

    @Override
    protected void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

        // mPlayerController is null when there is no view, and then nothing is stopped or saved.
        // Playback stops before the project is saved, and the media player is deactivated last.
        // onActivityResumed reactivates it.
        if (mPlayerController != null) {
            cmdStop();
            saveProject(mProject, true);
            showWaitScreen();
            mPlayerController.deactivateMediaPlayer();
        }
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        if (mPlayerController != null) {
            mPlayerController.activateMediaPlayer();
        }
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
        saveProject(mProject, false);
    }

    @Override
    protected void onDestroy() {
        mProject = null;
        super.onDestroy();
    }

    @Override
    protected void onDestroyView(View view) {
        // Observers and the layout listener are removed first so no callback reaches the fields
        // nulled below. The listener is removed here as well in case onGlobalLayout never fired.
        ObservingService.removeObserversInContext("EditorContext");
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        clean();
        releaseWaitScreen();

        for (Router router : getChildRouters()) {
            removeChildRouter(router);
        }

        mPlayerController = null;
        mDecoTimelineController = null;
        mClipTimelineController = null;
        mDecoMenuController = null;
        mClipMenuController = null;
        mTransitionMenuController = null;
        mStickerAddController = null;
        mTextAddController = null;
        mCaptionAddController = null;
        mSoundAddController = null;
        mAudioRecordingController = null;
        mTextEditController2 = null;

        mDecoAddRouter = null;
        mClipMenuRouter = null;
        mDecoMenuRouter = null;

        mUIHandler = null;

        // The state and seek flags are reset so a recreated view starts in EDIT_STATE_NONE.
        mUIState = EDIT_STATE.EDIT_STATE_NONE;
        mIsForwarding = false;
        mIsRewinding = false;

        unlockInteraction();

        // Temporary files are cleared after all children are gone and before the base teardown.
        FileUtil.clearTempFolder(getApplicationContext());
        super.onDestroyView(view);
    }

    @Override
    protected void onChangeStarted(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);
        // The editor activates as soon as the enter transition starts.
        if (changeType.isEnter) {
            activate();
        }
    }

    @Override
    protected void onChangeEnded(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        super.onChangeEnded(changeHandler, changeType);
        if (changeType.isEnter) {
            // The clip timeline may not exist yet when the enter change ends, so it is
            // null-checked before update.
            if (mClipTimelineController != null) {
                mClipTimelineController.update();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // This runs once: the listener removes itself, so configureUI runs a single time. The menu
        // area height is read here because it is only valid after the first layout pass. A late
        // callback after the view is gone is ignored.
        if (isViewDestroyed()) return;

        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        mMenuAreaHeight = mContainerControlArea.getHeight();

        configureUI();
        update();

        checkAndUpdateEmptyAddUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // check if request code is acceptable.
        if (requestCode == 257) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After permission is granted, recording starts on the layer with the fixed ID
                // "layer_id_sound_record0".
                enterSoundRecordMode(mDecoTimelineController.getDecoLayerByID("layer_id_sound_record0"));
            } else {
                String title = getResources().getString(R.string.no_permission_title);
                String desc = getResources().getString(R.string.no_permission_audio_record_desc);
                showWarningDialog(title, desc);
            }
        }
    }

    @OnLongClick(R.id.btn_next_clip)
    protected boolean onLongClickBtnNextClip() {
        // Returning false when the lock is held leaves the long press unconsumed, so Android may
        // still deliver the plain click on release. Returning true consumes it, and only the
        // long-click jump runs.
        if (!lockInteractionForDuration(100L)) return false;

        cmdStop();

        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();

        // A long press on next jumps to the end of the highlighted range, or to the project end
        // when nothing is highlighted.
        CMTime nextTime = highlightRange != null ? highlightRange.getEnd() : mProject.getDuration();

        seekToTimeAndUpdate(nextTime, true, null);

        return true;
    }

    @OnLongClick(R.id.btn_prev_clip)
    protected boolean onLongClickBtnPrevClip() {
        if (!lockInteractionForDuration(100L)) return false;

        cmdStop();

        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();

        // A long press on prev jumps to the highlight start, or to time zero when nothing is
        // highlighted.
        CMTime nextTime = highlightRange != null ? highlightRange.start : CMTime.kCMTimeZero();

        seekToTimeAndUpdate(nextTime, true, null);

        return true;
    }

    @OnClick({R.id.btn_prev, R.id.btn_back})
    protected void onBtnBack() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        // A project with no visual clips is removed instead of saved when leaving the editor.
        if (mProject.visualClipListCount() > 0)
            saveProject(mProject, true);
        else {
            ProjectManager.shared().removeProject(mProject);
        }

        clean();

        getRouter().popCurrentController();
    }

    @OnClick({R.id.btn_fill_blank, R.id.btn_clip_effect, R.id.btn_sound, R.id.btn_text, R.id.btn_sticker})
    protected void onBtnBottomMenu(DRImageTextButton2 button) {
        if (!lockInteractionForDuration(100L)) return;

        // Tapping the already focused menu button is ignored. The tag must be an Integer page
        // number, or the cast fails.
        if (button.isFocus()) return;

        int pageNo = (int) button.getTag();

        mDecoTimelineController.setCurrentPageNo(pageNo);
    }

    @OnClick(R.id.btn_clip_add)
    protected void onBtnClipAdd() {
        if (!lockInteractionForDuration(100L)) return;

        // This button always inserts the new clip at the front.
        addClip(0);
    }

    @OnClick(R.id.btn_clip_add2)
    protected void onBtnClipAdd2() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        // An empty project always inserts at index 0. Otherwise the new clip goes before the clip
        // under the playhead if the playhead is in that clip's first half, and after it if not.
        // For example, with the playhead in the second half of clip 2, the new clip goes in at
        // index 3.
        int clipAddIndex = 0;
        if (mProject.getVisualClipList().size() > 0) {
            CMTime currentTime = mPlayerController.getCurrentTime();
            VisualClip curClip = (VisualClip) mProject.findClipAtDisplayTime(currentTime).get(0);
            if (curClip == null) return;

            if (curClip.mDisplayTimeRange.containsTimeInFirstHalf(currentTime)) {
                clipAddIndex = curClip.mClipIndex;
            } else {
                clipAddIndex = curClip.mClipIndex + 1;
            }
        }

        addClip(clipAddIndex);
    }

    @OnClick(R.id.btn_next_clip)
    protected void onBtnNextClip() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip curClip = mProject.findClipAtClipTime(currentTime);
        if (curClip == null) return;

        CMTime nextTime;
        // The target is the next clip's start including its margin; after the last clip it is the
        // project end.
        if (curClip.mClipIndex + 1 < mProject.visualClipListCount()) {
            nextTime = mProject.getVisualClipAtIndex(curClip.mClipIndex + 1).getClipStartTimeWithMargin();
        } else {
            nextTime = mProject.getDuration();
        }

        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if (highlightRange != null) {
            // The target is clamped into the highlighted range. For example, with a highlight of
            // 2s to 5s and a next clip starting at 7s, the seek goes to 5s.
            nextTime = CMTime.Min(CMTime.Max(nextTime, highlightRange.start), highlightRange.getEnd());
        }

        seekToTimeAndUpdate(nextTime, true, null);
    }

    @OnClick(R.id.btn_play)
    protected void onBtnPlay() {
        if (!lockInteractionForDuration(100L)) return;

        // The timeline scrolls back to the top while keeping its horizontal position.
        mScrollViewTimeline.smoothScrollTo(mScrollViewTimeline.getScrollX(), 0);

        if (mPlayerController.mIsPlaying) {
            cmdStop();
        } else {
            cmdPlay();
        }
    }

    @OnClick(R.id.btn_prev_clip)
    protected void onBtnPrevClip() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip curClip = mProject.findClipAtClipTime(currentTime);
        if (curClip == null) return;

        CMTime nextTime;
        // If the playhead is past the current clip's start, it goes back to that start. If it is
        // already at or before the start, it goes to the previous clip's start. At the first
        // clip's start nothing happens.
        if (CMTime.Compare(currentTime, curClip.getClipStartTimeWithMargin()) > 0) {
            nextTime = curClip.getClipStartTimeWithMargin();
        } else if (curClip.mClipIndex > 0) {
            nextTime = mProject.getVisualClipAtIndex(curClip.mClipIndex - 1).getClipStartTimeWithMargin();
        } else {
            return;
        }

        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if (highlightRange != null) {
            nextTime = CMTime.Min(CMTime.Max(nextTime, highlightRange.start), highlightRange.getEnd());
        }

        seekToTimeAndUpdate(nextTime, true, null);
    }

    @OnClick(R.id.btn_redo)
    protected void onBtnRedo() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        // The action returned by redoAction is executed here, then the menu is synced to it and
        // the UI updated. Only after that does the seek go to the action's after-time. Nothing
        // happens when there is nothing to redo.
        ActionBase redoAction = mActionManager.redoAction();
        if (redoAction != null) {
            redoAction.doAction();
            handleMenu(redoAction);
            update();
            seekToTimeAndUpdate(redoAction.getAfterTime(), false, null);
            showActionInfo(getResources().getString(R.string.common_redo) + " - " + redoAction.getDisplayName());
        }
    }

    @OnClick(R.id.btn_settings)
    protected void onBtnSettings() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        // The current time and properties are copied before the settings screen opens. The live
        // properties object is handed to that screen, and the copies are what the undo action
        // restores.
        final CMTime beforeTime = mPlayerController.getCurrentTime().copy();
        final ProjectProperty beforeProperty = mProject.getProperties().copy();

        // The target size comes from clip 0, so this expects at least one visual clip.
        VisualClip targetSizeClip = mProject.getVisualClipAtIndex(0);
        int targetWidth = (int) targetSizeClip.getOrgSize().width;
        int targetHeight = (int) targetSizeClip.getOrgSize().height;

        ProjectSettingsController controller = new ProjectSettingsController(mProject.getProperties(), 1, 3, targetWidth, targetHeight, false, 1, new ProjectSettingsController.Delegate() {
            @Override
            public void onComplete(ProjectSettingsController controller, ProjectProperty newProperty) {
                // An undo action is pushed only when the settings actually changed.
                if (!beforeProperty.equals(newProperty)) {
                    Action_ProjectChangeSettings action = new Action_ProjectChangeSettings(beforeTime, beforeProperty, newProperty);
                    pushAction(action, true);
                }

                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(ProjectSettingsController controller) {

            }
        });

        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new SlideFromTopChangeHandler(false))
                .popChangeHandler(new SlideFromTopChangeHandler()));
    }

    @OnClick(R.id.btn_undo)
    protected void onBtnUndo() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        // This mirrors redo: it reverts the action, then seeks to the time recorded before the
        // action.
        ActionBase undoAction = mActionManager.undoAction();
        if (undoAction != null) {
            undoAction.undoAction();
            handleMenu(undoAction);
            update();
            seekToTimeAndUpdate(undoAction.getBeforeTime(), false, null);
            showActionInfo(getResources().getString(R.string.common_undo) + " - " + undoAction.getDisplayName());
        }
    }

    @OnClick(R.id.btn_export)
    protected void onBtnExport() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        // Projects with paid items show the paid export dialog instead of going straight to
        // export.
        if (mProject.containsPaidItems()) {
            showPaidExportDialog();
        } else {
            moveToExportScreen();
        }
    }

    protected void onBtnDecoAdd(View btn) {
        // Deco adding starts only from EDIT_STATE_NONE. Interaction is disabled here, and the
        // default branch re-enables it for unhandled types.
        if (!isUIState(EDIT_STATE.EDIT_STATE_NONE)) return;
        EditorNotiHelper.disableInteraction("onBtnDecoAdd()");
        // The button tag must be a DecoUXDef.DecoLayerSpec, or the cast throws.
        String decoType = ((DecoUXDef.DecoLayerSpec) btn.getTag()).mDecoType;

        DecoLayer2 layer = mDecoTimelineController.getDecoLayerByType(decoType);

        switch (decoType) {
            case "sticker":
                enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_STICKER, "sticker", layer);
                break;
            case "label":
                enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_LABEL, "label", layer);
                break;
            case "template":
            {
                // The template path always uses the first entry of the template list.
                NSDictionary defaultTemplateInfo = (NSDictionary) (((NSDictionary) DecoManagerFacade.Template_getList().objectAtIndex(0)));
                ActorData decoData = addNewTemplateDeco(defaultTemplateInfo, layer);

                pushAction(new Action_DecoAdd(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation()), false);
                enterDecoEditMode(layer, decoData);
                break;
            }
            case "text":
                enterTextAddMode(EDIT_STATE.EDIT_STATE_ADD_TEXT, layer);
                break;
            case "caption":
                enterCaptionAddMode(EDIT_STATE.EDIT_STATE_ADD_CAPTION, layer);
                break;
            case "sound_bgm":
                enterBGMAddMode(layer);
                break;
            case "sound_fx":
                enterSoundFXAddMode(layer);
                break;
            case "sound_record":
                checkAndEnterSoundRecordMode(layer);
                break;
            case "pip_image":
                enterPIPImageAddMode(layer);
                break;
            case "pip_gif":
                enterPIPGIFAddMode(layer);
                break;
            case "filter_fx": {
                FxFilterData filterData = addNewFilterFXDeco(layer);

                pushAction(new Action_DecoAdd(filterData.identifier(), mPlayerController.getCurrentTime(), filterData.representation()), false);
                // The player is refreshed so the new filter, adjust or mosaic deco shows before
                // edit mode opens.
                action_support_updatePlayer();
                enterDecoEditMode(layer, filterData);
                break;
            }
            case "filter_adjust": {
                FxAdjustData filterData = addNewAdjustDeco(layer);

                pushAction(new Action_DecoAdd(filterData.identifier(), mPlayerController.getCurrentTime(), filterData.representation()), false);
                action_support_updatePlayer();
                enterDecoEditMode(layer, filterData);
                break;
            }
            case "fx_mosaic": {
                FxMosaicData mosaicData = addNewMosaicDeco(layer);

                pushAction(new Action_DecoAdd(mosaicData.identifier(), mPlayerController.getCurrentTime(), mosaicData.representation()), false);
                action_support_updatePlayer();
                enterDecoEditMode(layer, mosaicData);
                break;
            }
            // "pip_video" falls through to default, so it only re-enables interaction.
            case "pip_video":
                // not supported: only re-enables interaction
            default:
                EditorNotiHelper.enableInteraction();
                break;
        }
    }

    /**
     * This undo entry for a deco add keeps the deco's ID and representation. Redo re-adds the deco
     * from the stored info, and undo deletes it by ID. The base class runs first in both
     * directions.
     */
    public class Action_DecoAdd extends Action_DecoBase {
        private NSDictionary mDecoInfo;

        public Action_DecoAdd(UUID decoID, CMTime addTime, NSDictionary info) {
            super(decoID, addTime);
            mDecoInfo = info;
        }

        @Override
        public void doAction() {
            super.doAction();
            GreatVideoEditorController.this.action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            GreatVideoEditorController.this.action_deco_delete(mDecoID);
        }

        @Override
        public String getDisplayName() {
            return GreatVideoEditorController.this.getResources().getString(R.string.action_name_deco_add);
        }
    }

}
