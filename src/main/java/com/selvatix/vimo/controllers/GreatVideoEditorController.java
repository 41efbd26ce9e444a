package com.selvatix.vimo.controllers;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.bluelinelabs.conductor.Router;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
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
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.manager.action_manager.ActionManager;
import com.selvatix.vimo.utils.ui.DRImageTextButton2;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import com.syletia.vimomodule.utils.BGInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;
import java.util.List;
import java.util.UUID;

/**
 * Top-level editor screen that owns the project and its undo history, hosts the player, timelines
 * and menus as child controllers, and receives their delegate callbacks. The action_* methods
 * apply one edit by ID and then refresh only the views that edit affects.
 */
public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener,
                                                                        OverlayDecoPlayer.Listener,
                                                                        ComplexPlayerController.Delegate,
                                                                        ClipTimelineController.Delegate,
                                                                        DecoTimelineController.Delegate,
                                                                        ClipMenuController.Delegate,
                                                                        TransitionMenuController.Delegate,
                                                                        DecoMenuController.Delegate
{
    /**
     * Tag under which this controller is identified when it is pushed onto a router.
     */
    public static final String CONTROLLER_TAG = "GreatVideoEditorController";

    /**
     * UI mode of the editor. NONE is idle, CHANGING marks a transition in progress, the ADD_*
     * values each mean one add panel is open, and DECO, CLIP and TRANSITION mean an existing item
     * is selected for editing.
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

    private static final float MoveBounceScale = 0.1f;

    private static final int PERMISSION_REQUEST_AUDIO_RECORD = 257;

    private static final int REW_FWD_DELAY = 50;
    /**
     * Button sizes are given in dp and converted to pixels once, when the class loads.
     */
    private static final int DECO_ADD_BTN_WIDTH = DpConverter.dpToPx(60);
    private static final int DECO_ADD_BTN_HEIGHT = DpConverter.dpToPx(65);

    @BindView(R.id.main_container) protected ViewGroup mMainContainer;

    @BindView(R.id.container_time_panel) protected ViewGroup mContainerTimePanel;
    @BindView(R.id.btn_top_export) protected ImageButton mBtnExport;
    @BindView(R.id.iv_top_export_lock) protected ImageView mIvExportLock;
    @BindView(R.id.container_top_menu) protected ViewGroup mContainerTopMenu;

    @BindView(R.id.container_video) protected ViewGroup mContainerVideo;

    @BindView(R.id.container_control_area) protected ViewGroup mContainerControlArea;
    @BindView(R.id.tv_cur_time) protected TextView mTvCurrentTime;
    @BindView(R.id.tv_duration) protected TextView mTvDuration;
    @BindView(R.id.btn_undo) protected ImageButton mBtnUndo;
    @BindView(R.id.btn_redo) protected ImageButton mBtnRedo;
    @BindView(R.id.btn_prev_clip) protected View mBtnPrevClip;
    @BindView(R.id.btn_play) protected ImageButton mBtnPlay;
    @BindView(R.id.btn_next_clip) protected View mBtnNextClip;

    @BindView(R.id.container_btn_rewind) protected PerformClickFrameLayout mBtnRew;
    @BindView(R.id.container_btn_forward) protected PerformClickFrameLayout mBtnFwd;

    @BindView(R.id.container_clip_timeline) protected ViewGroup mContainerClipTimeline;
    @BindView(R.id.container_deco_timeline) protected ViewGroup mContainerDecoTimeline;

    @BindView(R.id.container_clip_menu) protected ViewGroup mContainerClipMenu;
    @BindView(R.id.container_deco_menu) protected ViewGroup mContainerDecoMenu;

    @BindView(R.id.container_deco_add_buttons) protected LinearLayout mContainerDecoButtons;
    @BindView(R.id.container_deco_add) protected ViewGroup mContainerDecoAdd;
    @BindView(R.id.container_empty_add) protected ViewGroup mContainerEmptyAdd;
    @BindView(R.id.btn_clip_add) protected View mBtnClipAdd;

    @BindView(R.id.btn_bottom_text) protected DRImageTextButton2 mBtnBottomText;
    @BindView(R.id.btn_bottom_sticker) protected DRImageTextButton2 mBtnBottomSticker;
    @BindView(R.id.btn_bottom_pip) protected DRImageTextButton2 mBtnBottomPIP;
    @BindView(R.id.btn_bottom_audio) protected DRImageTextButton2 mBtnBottomAudio;
    @BindView(R.id.btn_bottom_filter) protected DRImageTextButton2 mBtnBottomFilter;

    @BindView(R.id.container_wait) protected ViewGroup mContainerWait;
    @BindView(R.id.view_indicator) protected SWFView mWaitIndicator;

    @BindView(R.id.scrollview_timeline) protected VLHScrollView mScrollViewTimeline;
    @BindView(R.id.container_bottom_menu) protected ViewGroup mContainerBottomMenu;

    private Project mProject;
    private ActionManager mActionManager;

    private Toast mToast;

    /**
     * The editor always opens in the idle state.
     */
    private EDIT_STATE mUIState = EDIT_STATE.EDIT_STATE_NONE;

    private Router mClipMenuRouter = null;     // it can be null
    private Router mDecoMenuRouter = null;   // it can be null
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

    private Handler mUIHandler = null;

    private KeyboardHeightProvider mKeyboardHeightProvider;

    private int mMenuAreaHeight = 0;

    private boolean mMagnetEnabled = true;

    private SWFController mWaitSwfControl = null;

    private boolean mIsRewinding;
    private boolean mIsForwarding;

    /**
     * Values captured before a clip edit begins, so the edit can be recorded with its earlier
     * state.
     */
    private CMTimeRange mClipEdit_beforeClipSrcRange;
    private Project.DecoState mClipEdit_beforeDecoState;
    private CMTime mClipEdit_beforeTimePos;

    /*
    *   Actions
    */
    public class Action_DecoUpdateContent extends Action_DecoBase
    {
        private NSDictionary mBeforeInfo;
        private NSDictionary mAfterInfo;

        public Action_DecoUpdateContent(UUID decoID, CMTime beforeTime, NSDictionary beforeInfo, NSDictionary afterInfo) {
            super(decoID, beforeTime);
            mBeforeInfo = beforeInfo;
            mAfterInfo = afterInfo;
        }

        @Override
        public void doAction() {
            // The base step runs first, and the deco content is replaced after it.
            super.doAction();
            action_deco_updateContent(mDecoID, mAfterInfo);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_updateContent(mDecoID, mBeforeInfo);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_content_update);
        }
    }

    /*
        Constructors
     */
    public GreatVideoEditorController(Bundle bundle) {
        super(bundle);
    }

    public GreatVideoEditorController(Project project) {
        super();

        mProject = project;
        // Every editing session counts as an edit of the project, keyed by its name.
        ProjectManager.shared().incrementProjectEditCount(mProject.getName());

        // Each editor instance starts with an empty undo history.
        mActionManager = new ActionManager();
    }

    /*
        Actions Implementaion
     */
    private void action_clip_add(List<VisualClip> clipList, int index, Project.DecoState decoState, VisualClipTransition transition) {
        mProject.beginUpdate();
        mProject.addClipListRaw(clipList, index);
        // restore the transition of the clip before the inserted ones
        if (transition != null && index > 0) {
            mProject.setTransitionRaw(mProject.getVisualClipAtIndex(index - 1), transition.mType, transition.mDuration);
        }
        mProject.commitUpdate();

        // Decos are restored only after the clip list is committed, since their state refers to
        // the new timeline.
        if (decoState != null) {
            action_support_restoreDecoStat(decoState);
        }

        mClipTimelineController.addClipViewFromVisualClipList(clipList, index, true);
        action_support_reloadPlayer();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();
        // Inserting into an empty project has to hide the empty-project add UI.
        checkAndUpdateEmptyAddUI();
    }

    /**
     * Reverse of action_clip_add. The selection is cleared before the clip views are removed, so
     * no removed clip view stays selected.
     */
    private void action_clip_delete(List<VisualClip> clipList, Project.DecoState decoState) {
        mProject.removeClipList(clipList);
        if (decoState != null) {
            action_support_restoreDecoStat(decoState);
        }

        mClipTimelineController.setSelectedClipView(null);
        mClipTimelineController.removeClipViewFromVisualClipList(clipList, false);
        action_support_reloadPlayer();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();
        // Deleting the last clip has to bring back the empty-project add UI.
        checkAndUpdateEmptyAddUI();
    }

    /**
     * All clip setters look the clip up by ID and do nothing if it is gone. This keeps a stale
     * undo or redo from failing.
     */
    private void action_clip_setAdjustmentSettings(UUID clipID, FrameAdjust adjust) {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mAdjust = (FrameAdjust)adjust.copy();
        action_support_updatePlayer();
        action_support_updateClipMenu();
    }

    private void action_clip_setAudioSettings(UUID clipID, VisualClip.AudioSettings audioSettings) {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mAudioSettings = audioSettings.copy();
        // An audio change refreshes the clip timeline and menu but not the player.
        action_support_updateClipTimeline(clip);
        action_support_updateClipMenu();
    }

    private void action_clip_setBackgroundOption(UUID clipID, BGInfo bgInfo) {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mBgInfo = bgInfo.copy();
        // A background change refreshes the timeline and player but not the clip menu.
        action_support_updateClipTimeline(clip);
        action_support_updatePlayer();
    }

    private void action_clip_setFilterSettings(UUID clipID, String filterName, float filterStrength) {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mFilterName = filterName;
        clip.mFilterStrength = filterStrength;
        action_support_updatePlayer();
        action_support_updateClipMenu();
    }

    private void action_clip_setTransform(UUID clipID, VisualClip.Transform transform) {
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.setTransform(transform);
        action_support_updatePlayer();
    }

    /**
     * Does nothing when the ID already exists, so repeating an add never duplicates the deco. The
     * action's ID is set on the new data so that later undo and redo can find it.
     */
    private void action_deco_add(UUID decoID, NSDictionary decoInfo) {
        if (mProject.findDecoByID(decoID) != null) {
            return;
        }

        DecoData decoData = DecoHelper.INSTANCE.createDecoDataFromAsset(decoInfo);
        // A null result from the asset means nothing is added and nothing is refreshed.
        if (decoData != null) {
            decoData.setIdentifier(decoID);
            addDecoToProject(decoData, null);
            action_support_updatePlayer();
        }
    }

    private void action_deco_delete(UUID decoID) {
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        deleteDecoData(decoData);
        // If the removed deco was open for editing, the text editor (when shown) and deco edit
        // mode are closed so they do not point at removed data.
        if (isEditingDeco(decoData)) {
            if (mTextEditController2 != null) {
                hideTextEditViewController();
            }
            exitDecoEditMode();
        }
        action_support_updatePlayer();
    }

    private void action_deco_enableActionFrames(UUID decoID, boolean enabled) {
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        decoData.setMultiActionFrame(enabled);
        // The deco menu is updated only when it is showing this deco.
        if (isEditingDeco(decoData)) {
            mDecoMenuController.action_applyActionFrameEnabled();
        }
        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setActionFrame(UUID decoID, CMTime time, ActionFrame actionFrame) {
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        // a null frame means the frame at the given time is removed
        if (actionFrame != null) {
            decoData.setActionFrame(actionFrame.copy());
        } else {
            decoData.removeActionFrameAtTime(time);
        }
        action_support_updateDecoUI(decoData);
    }

    /**
     * animationTypes must hold at least two entries.
     */
    private void action_deco_setAnimationSettings(UUID decoID, int[] animationTypes) {
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        // [0]: start animation, [1]: end animation
        decoData.setStartAnimationType(animationTypes[0]);
        decoData.setEndAnimationType(animationTypes[1]);
        action_support_updateDecoUI(decoData);
    }

    /**
     * The deco must be a text deco. Its attributed text is replaced and its player view is set to
     * redraw.
     */
    private void action_deco_setAttrText(UUID decoID, VMAttrText attrText) {
        TextDecoData decoData = (TextDecoData)mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        TextDeco textDeco = (TextDeco)mPlayerController.findOverlayDeco(decoData);

        decoData.mAttrText = attrText.copy();
        textDeco.setDrawMode(1);
        action_support_invalidateDecoIfNeeded(decoData);
    }

    private void action_deco_setFilterSettings(UUID decoID, String filterName, String displayName) {
        FxFilterData fxFilterData = (FxFilterData)mProject.findDecoByID(decoID);
        if (fxFilterData == null) {
            return;
        }

        fxFilterData.setFilterName(filterName);
        fxFilterData.setDisplayName(displayName);
        // Filters known to the filter manager take their support type from the asset. Unknown
        // names fall back to "Free".
        if (AssetFilterManager.shared().checkFilterName(filterName)) {
            fxFilterData.setSupportType(AssetCommonAccess.getSupportType(
                    AssetFilterManager.shared().assetInfoForName(filterName)));
        } else {
            fxFilterData.setSupportType("Free");
        }
        action_support_updateDecoUI(fxFilterData);
    }

    /**
     * fieldIndex is read only for captions. Label fonts are set on the player actor, while text
     * fonts are set on the data's attributed text, which is then redrawn. Other types change
     * nothing but are still invalidated.
     */
    private void action_deco_setFont(UUID decoID, int fieldIndex, String fontName) {
        OverlayDecoData decoData = (OverlayDecoData)mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        OverlayDeco overlayDeco = mPlayerController.findOverlayDeco(decoData);
        switch (decoData.type()) {
            case "label":
                ((LabelActor)overlayDeco).setFontName(fontName);
                break;
            case "text":
                ((TextDecoData)decoData).mAttrText.setFontNameAt(null, fontName);
                ((TextDeco)overlayDeco).setDrawMode(1);
                break;
            case "caption": {
                // with a name field, index 0 is the name and index 1 the text
                CaptionDecoData2 captionData = (CaptionDecoData2)decoData;
                // For a caption with a name field, an index other than 0 or 1 changes nothing.
                if (captionData.supportsName()) {
                    if (fieldIndex == 0) {
                        captionData.setNameFontName(fontName);
                    } else if (fieldIndex == 1) {
                        captionData.setTextFontName(fontName);
                    }
                } else {
                    captionData.setTextFontName(fontName);
                }
                break;
            }
        }
        action_support_invalidateDecoIfNeeded(decoData);
    }

    /**
     * Handles only labels and captions. Any other deco type is left unchanged but is still
     * invalidated.
     */
    private void action_deco_setTextColor(UUID decoID, int fieldIndex, ColorInfo colorInfo) {
        OverlayDecoData decoData = (OverlayDecoData)mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        switch (decoData.type()) {
            case "label":
                ((LabelActorData)decoData).setTextColor(colorInfo);
                break;
            case "caption": {
                // with a name field, index 0 is the name and index 1 the text
                CaptionDecoData2 captionData = (CaptionDecoData2)decoData;
                if (captionData.supportsName()) {
                    if (fieldIndex == 0) {
                        captionData.setNameColor(colorInfo);
                    } else if (fieldIndex == 1) {
                        captionData.setTextColor(colorInfo);
                    }
                } else {
                    captionData.setTextColor(colorInfo);
                }
                break;
            }
        }
        action_support_invalidateDecoIfNeeded(decoData);
    }

    private void action_deco_setTimeRange(UUID decoID, CMTimeRange timeRange, CMTime soundStartOffset) {
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        decoData.setTimeRange(timeRange.copy());
        // The sound start offset is applied only to sound decos and only when one is given.
        // Otherwise the offset stays as it was.
        if (decoData instanceof SoundData && soundStartOffset != null) {
            ((SoundData)decoData).setSoundStartOffsetTime(soundStartOffset.copy());
        }
        action_support_updateDecoUI(decoData);
        // The edit range is refreshed after the deco UI, because the time range has changed.
        action_support_updateEditRangeIfNeeded(decoData);
    }

    private void action_deco_setTintColor(UUID decoID, ColorInfo colorInfo) {
        OverlayDecoData decoData = (OverlayDecoData)mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        // Stickers and templates change only their tint, while labels also get the same color as
        // their text color. Other types are left unchanged.
        switch (decoData.type()) {
            case "sticker":
            case "template":
                decoData.setTintColor2(colorInfo);
                break;
            case "label":
                decoData.setTintColor2(colorInfo);
                ((LabelActorData)decoData).setTextColor(colorInfo);
                break;
        }
        action_support_invalidateDecoIfNeeded(decoData);
    }

    /*
        DecoTimelineController.Delegate
     */
    private CMTime mDecoEdit_beforeTimePos;
    private NSDictionary mDecoEdit_beforeDecoState;
    /**
     * Whether the undo/redo buttons were visible before the drag, so they can be restored
     * afterwards.
     */
    private boolean mUndoUIStateBackup;

    /**
     * Start of a time-range drag. It stops playback and locks timeline scrolling and the deco menu
     * so nothing else moves the deco. It hides undo/redo, then records the deco state and
     * playhead. It must be paired with DecoTimeline_support_didChangeDecoTimerange.
     */
    private void DecoTimeline_support_willChangeDecoTimerange(DecoData targetDeco) {
        cmdStop();
        mScrollViewTimeline.setScrollEnable(false);
        if (mDecoMenuController != null) {
            mDecoMenuController.lockInteraction();
        }

        mUndoUIStateBackup = (mBtnUndo.getVisibility() == View.VISIBLE);
        showUndoRedoUI(false);

        mDecoEdit_beforeDecoState = targetDeco.representation();
        mDecoEdit_beforeTimePos = mPlayerController.getCurrentTime().copy();
    }

    /**
     * End of a time-range drag. It records one undo action spanning the whole drag, from the saved
     * snapshot to the deco's current state. It then unlocks the controls and puts undo/redo back
     * as they were.
     */
    private void DecoTimeline_support_didChangeDecoTimerange(DecoData targetDeco) {
        CMTime currentTime = mPlayerController.getCurrentTime();

        Action_DecoUpdateContent action = new Action_DecoUpdateContent(targetDeco.identifier(),
                mDecoEdit_beforeTimePos, mDecoEdit_beforeDecoState, targetDeco.representation());
        pushAction(action, false);
        // The action's after time is the playhead position when the drag ended.
        action.setAfterTime(currentTime);

        if (mDecoMenuController != null) {
            mDecoMenuController.unlockInteraction();
        }
        mScrollViewTimeline.setScrollEnable(true);
        showUndoRedoUI(mUndoUIStateBackup);
    }

}
