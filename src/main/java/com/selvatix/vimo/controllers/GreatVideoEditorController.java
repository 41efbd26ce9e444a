/*
 * Runs the main video editing screen: it builds a player, a clip timeline and a deco timeline in
 * child routers, opens clip, transition and deco menus and add screens beside them, and turns
 * their delegate callbacks into edits of one shared Project. Undoable edits are inner Action_*
 * objects whose doAction and undoAction call the action_clip_* and action_deco_* helpers, which
 * change the Project and then refresh views through the action_support_* methods; pushAction files
 * them in the ActionManager. mUIState decides which mode may open next. Setup runs in onViewBound
 * and then once in onGlobalLayout; onDestroyView tears it down.
 */
package com.selvatix.vimo.controllers;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dd.plist.NSDictionary;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.R;
import com.selvatix.vimo.album.AlbumController;
import com.selvatix.vimo.album.AlbumMediaItem;
import com.selvatix.vimo.controller_change_handlers.SlideFromTopChangeHandler;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipResizeController;
import com.selvatix.vimo.controllers.editor.common.TextEditController2;
import com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoCaptionAddController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoTextAddController;
import com.selvatix.vimo.controllers.editor.deco_add.SoundAddController;
import com.selvatix.vimo.controllers.editor.deco_add.StickerAddController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelinePageController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.controllers.export.ExportController;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.editor.EditorNotiHelper;
import com.selvatix.vimo.editor.clip.timeline.ClipTransitionView;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.editor.common.item_selection.RadioSelector;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.selvatix.vimo.editor.deco.Timeline.DecoDurationBase;
import com.selvatix.vimo.manager.action_manager.ActionBase;
import com.selvatix.vimo.manager.action_manager.ActionManager;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPGIFData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.deco.sound.SoundBGMData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundEffectData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.generator.OverlayDecoRenderer;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimomodule.utils.BGInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.event.DRLongGestureRecognizer;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.CGRange2;
import com.syletia.vimoutil.util.DpConverter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * The global layout listener is used only once: onGlobalLayout removes itself and then builds the
 * child controllers, because their sizes depend on measured views. Every other interface here is
 * the callback contract of a child this controller creates (player, clip timeline, deco timeline,
 * clip, transition and deco menus), so each child reports user actions back here, and this class
 * turns them into project edits and mode changes.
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
     * The same string is passed literally to popToTag in addClip, so the router can pop back to
     * this editor after the album and loading screens were pushed over it.
     */
    public static final String CONTROLLER_TAG = "GreatVideoEditorController";

    /**
     * One value for the whole editor. NONE is the idle state that enterDecoEditMode,
     * enterClipEditMode, enterTransitionEditMode and onBtnDecoAdd require. CHANGING covers the 200
     * ms between exitDecoEditMode and finishExitDecoEditMode. The ADD_* values mark an open add
     * screen and choose how delete and double-tap callbacks from the overlay player are handled.
     * DECO, CLIP and TRANSITION mark an open edit menu.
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

    /**
     * Request code for the microphone permission; checkAndEnterSoundRecordMode and
     * onRequestPermissionsResult both use the same value 257 written as a literal.
     */
    private static final int PERMISSION_REQUEST_AUDIO_RECORD = 257;

    /**
     * Equals the 50 ms repeat interval written literally in startAdvanceSequence and
     * startRewindSequence.
     */
    private static final int REW_FWD_DELAY = 50;
    /**
     * Size of each deco add button built in configureDecoButtons, converted from dp to pixels once
     * when the class is initialised.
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

    /**
     * These two are touch containers driven by DRLongGestureRecognizer handlers installed in
     * addEvent, not by click bindings, so both a tap and a press-and-hold can be told apart.
     */
    @BindView(R.id.container_btn_rewind) protected PerformClickFrameLayout mBtnRew;
    @BindView(R.id.container_btn_forward) protected PerformClickFrameLayout mBtnFwd;

    @BindView(R.id.container_clip_timeline) protected ViewGroup mContainerClipTimeline;
    @BindView(R.id.container_deco_timeline) protected ViewGroup mContainerDecoTimeline;

    @BindView(R.id.container_clip_menu) protected ViewGroup mContainerClipMenu;
    @BindView(R.id.container_deco_menu) protected ViewGroup mContainerDecoMenu;

    /**
     * Holds one button per DecoLayerSpec, added by configureDecoButtons. updateDecoAddButtons
     * reads each spec back from the child's tag, and DecoTimeline_onScrollY shifts the whole row
     * vertically so it follows the deco timeline.
     */
    @BindView(R.id.container_deco_add_buttons) protected LinearLayout mContainerDecoButtons;
    @BindView(R.id.container_deco_add) protected ViewGroup mContainerDecoAdd;
    /**
     * Shown instead of the video while the project has no clips; checkAndUpdateEmptyAddUI switches
     * between the two.
     */
    @BindView(R.id.container_empty_add) protected ViewGroup mContainerEmptyAdd;
    @BindView(R.id.btn_clip_add) protected View mBtnClipAdd;

    /**
     * Bottom page buttons. Their layout tags are page numbers as strings; configureUI replaces
     * each with the parsed Integer, which updateBtmMenuUI and onBtnBottomMenu then compare with
     * the deco timeline's current page.
     */
    @BindView(R.id.btn_bottom_text) protected VLImageTextButton2 mBtnBottomText;
    @BindView(R.id.btn_bottom_sticker) protected VLImageTextButton2 mBtnBottomSticker;
    @BindView(R.id.btn_bottom_pip) protected VLImageTextButton2 mBtnBottomPIP;
    @BindView(R.id.btn_bottom_audio) protected VLImageTextButton2 mBtnBottomAudio;
    @BindView(R.id.btn_bottom_filter) protected VLImageTextButton2 mBtnBottomFilter;

    /**
     * Full-screen overlay that swallows touches while visible. onViewBound shows it,
     * onActivityPaused and a settings change show it again, and handlePlayerReady hides it.
     */
    @BindView(R.id.container_wait) protected ViewGroup mContainerWait;
    @BindView(R.id.view_indicator) protected SWFView mWaitIndicator;

    /**
     * The horizontal scroll offset is the playhead. A user scroll converts pixels to time and
     * seeks (see addEvent); code that seeks moves the scroll through setScrollX_noCallback so no
     * seek is triggered back.
     */
    @BindView(R.id.scrollview_timeline) protected VLHScrollView mScrollViewTimeline;
    @BindView(R.id.container_bottom_menu) protected ViewGroup mContainerBottomMenu;

    /**
     * Set only by the Project constructor and cleared in onDestroy; the Bundle constructor leaves
     * it null.
     */
    private Project mProject;
    /**
     * Undo history, created in the Project constructor. pushAction appends entries; onBtnUndo and
     * onBtnRedo take one back and apply it.
     */
    private ActionManager<ActionBase> mActionManager;

    /**
     * Kept so a new message cancels the previous toast instead of waiting behind it.
     */
    private Toast mToast;

    /**
     * Current editor mode; see EDIT_STATE. The enter and exit methods, getEditRange and the
     * overlay player callbacks read it.
     */
    private EDIT_STATE mUIState = EDIT_STATE.EDIT_STATE_NONE;

    /**
     * Menu and add routers are child routers created in configureUI. The clip menu router hosts
     * either the clip menu or the transition menu; each opening sets a new root and each exit pops
     * it. All three are set to null in onDestroyView.
     */
    private Router mClipMenuRouter = null;     // it can be null
    private Router mDecoMenuRouter = null;   // it can be null
    private Router mDecoAddRouter = null;

    /**
     * Created once in configureUI and kept until onDestroyView; most methods use them without a
     * null check, so they assume setup has run.
     */
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;

    /**
     * Each menu reference is set when its menu opens and cleared when it closes; handleMenu,
     * enableInteraction, updateState and updateToTime test them for null to learn which menu is
     * open.
     */
    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;

    /**
     * Add screens are set while open and cleared by their done or cancel callbacks. Overlay player
     * callbacks forward to the one matching mUIState, and TA entry points configure them right
     * after they are created.
     */
    private StickerAddController mStickerAddController = null;
    private DecoCaptionAddController mCaptionAddController = null;
    private SoundAddController mSoundAddController = null;
    private AudioRecordController mAudioRecordingController = null;
    private DecoTextAddController mTextAddController = null;
    private TextEditController2 mTextEditController2 = null;

    /**
     * Main-looper handler created in onViewBound. Player callbacks, delayed exit steps and
     * repeating rewind/forward runs go through it; deactivate removes everything pending on it.
     */
    private Handler mUIHandler = null;

    /**
     * Started in onViewBound, closed and dropped in clean; passed to TextEditController2.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * Height of the control area, captured on the first global layout and handed to
     * TextEditController2.
     */
    private int mMenuAreaHeight = 0;

    private boolean mMagnetEnabled = true;

    /**
     * Looping indicator animation shown inside mContainerWait; built in setupWaitScreen, started
     * with showWaitScreen, stopped with hideWaitScreen and destroyed in releaseWaitScreen.
     */
    private SWFController mWaitSwfControl = null;

    /**
     * True from a long press on the rewind or forward button until its finish or cancel callback.
     */
    private boolean mIsRewinding;
    private boolean mIsForwarding;

    /**
     * Snapshot taken in ClipTimeline_willChangeClipTimeRange and read in
     * ClipTimeline_didChangeClipTimeRange, so one undo step covers a whole trim dragged on the
     * clip timeline: the source range, the deco state and the playhead from before the drag.
     */
    private CMTimeRange mClipEdit_beforeClipSrcRange;
    private Project.DecoState mClipEdit_beforeDecoState;
    private CMTime mClipEdit_beforeTimePos;

    /*
    *   Actions
    */
    public class Action_DecoUpdateContent extends Action_DecoBase
    {
        /**
         * Both snapshots are full deco representations. Applying one through
         * action_deco_updateContent reloads every property of the deco, so this single action can
         * undo any change whose before state was captured with representation(): timeline drags,
         * on-screen moves and template swaps all use it.
         */
        private NSDictionary mBeforeInfo;
        private NSDictionary mAfterInfo;

        public Action_DecoUpdateContent(UUID decoID, CMTime beforeTime, NSDictionary beforeInfo, NSDictionary afterInfo) {
            super(decoID, beforeTime);
            mBeforeInfo = beforeInfo;
            mAfterInfo = afterInfo;
        }

        @Override
        public void doAction() {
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

    /**
     * Normal entry point. It counts one more edit of the project by name in ProjectManager and
     * starts with an empty undo history.
     */
    public GreatVideoEditorController(Project project) {
        super();

        mProject = project;
        ProjectManager.shared().incrementProjectEditCount(mProject.getName());

        mActionManager = new ActionManager<>();
    }

    /*
        Actions Implementaion
     */
    private void action_clip_add(List<VisualClip> clipList, int index, Project.DecoState decoState, VisualClipTransition transition) {
        // Inserts the clips at index inside one beginUpdate/commitUpdate pair, so the project
        // applies the insert as one change. Undo of a delete passes the old end transition of the
        // clip before the gap and a deco snapshot; an add action passes neither. For example,
        // deleting clip 2 of 4 saved clip 1's end transition, and undo re-inserts at index 2 and
        // gives that transition back to clip 1.
        mProject.beginUpdate();
        mProject.addClipListRaw(clipList, index);
        // restore the transition of the clip before the inserted ones
        if (transition != null && index > 0) {
            mProject.setTransitionRaw(mProject.getVisualClipAtIndex(index - 1), transition.mType, transition.mDuration);
        }
        mProject.commitUpdate();

        // The deco snapshot is reapplied after commitUpdate, when the clips are already back in
        // place.
        if (decoState != null) {
            action_support_restoreDecoStat(decoState);
        }

        // Views follow the model: clip views are inserted for the new clips, the player reloads
        // everything, then the deco timeline, the clip menu and the empty-project panel are
        // brought up to date.
        mClipTimelineController.addClipViewFromVisualClipList(clipList, index, true);
        action_support_reloadPlayer();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();
        checkAndUpdateEmptyAddUI();
    }

    private void action_clip_delete(List<VisualClip> clipList, Project.DecoState decoState) {
        // Mirror of action_clip_add. The selection is cleared before the views are removed so the
        // timeline does not keep a removed view selected, and checkAndUpdateEmptyAddUI closes
        // every edit mode if the last clip is gone.
        mProject.removeClipList(clipList);
        if (decoState != null) {
            action_support_restoreDecoStat(decoState);
        }

        mClipTimelineController.setSelectedClipView(null);
        mClipTimelineController.removeClipViewFromVisualClipList(clipList, false);
        action_support_reloadPlayer();
        action_support_updateDecoTimeline(null);
        action_support_updateClipMenu();
        checkAndUpdateEmptyAddUI();
    }

    private void action_clip_setAdjustmentSettings(UUID clipID, FrameAdjust adjust) {
        // The clip setters share one shape: look the clip up by ID, return quietly if it no longer
        // exists, store a copy so the action's own value stays unchanged for later redo or undo,
        // then refresh only the views that show that setting. Adjustment shows in the rendered
        // frame and in the clip menu.
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mAdjust = (FrameAdjust)adjust.copy();
        action_support_updatePlayer();
        action_support_updateClipMenu();
    }

    private void action_clip_setAudioSettings(UUID clipID, VisualClip.AudioSettings audioSettings) {
        // Audio settings are drawn on the clip timeline and in the clip menu, so those two
        // refresh; the player is not touched here.
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mAudioSettings = audioSettings.copy();
        action_support_updateClipTimeline(clip);
        action_support_updateClipMenu();
    }

    private void action_clip_setBackgroundOption(UUID clipID, BGInfo bgInfo) {
        // Background changes show in the clip's timeline view and in the rendered frame, so only
        // those two refresh.
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.mBgInfo = bgInfo.copy();
        action_support_updateClipTimeline(clip);
        action_support_updatePlayer();
    }

    private void action_clip_setFilterSettings(UUID clipID, String filterName, float filterStrength) {
        // Filter name and strength are plain values and are assigned directly.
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
        // Only the player needs a refresh, since the transform changes the frame but not the
        // timeline.
        VisualClip clip = mProject.findVisualClipById(clipID);
        if (clip == null) {
            return;
        }

        clip.setTransform(transform);
        action_support_updatePlayer();
    }

    private void action_deco_add(UUID decoID, NSDictionary decoInfo) {
        // Returns when a deco with this ID already exists, so redoing an add or undoing a delete a
        // second time adds no duplicate. The deco is rebuilt from its stored representation and
        // keeps the original ID, which later actions use to find it.
        if (mProject.findDecoByID(decoID) != null) {
            return;
        }

        DecoData decoData = DecoHelper.INSTANCE.createDecoDataFromAsset(decoInfo);
        if (decoData != null) {
            decoData.setIdentifier(decoID);
            addDecoToProject(decoData, null);
            action_support_updatePlayer();
        }
    }

    private void action_deco_delete(UUID decoID) {
        // The deco is removed first; if it was the one open in the deco menu, the text editor (if
        // open) and the deco menu are closed afterwards, so no menu keeps working on a removed
        // deco.
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        deleteDecoData(decoData);
        if (isEditingDeco(decoData)) {
            if (mTextEditController2 != null) {
                hideTextEditViewController();
            }
            exitDecoEditMode();
        }
        action_support_updatePlayer();
    }

    private void action_deco_enableActionFrames(UUID decoID, boolean enabled) {
        // Switches multi-frame animation; the open deco menu, if it shows this deco, refreshes its
        // action-frame controls before the shared deco UI update.
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        decoData.setMultiActionFrame(enabled);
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
            // A copy goes in, so the frame held by the undo action is not shared with the deco.
            decoData.setActionFrame(actionFrame.copy());
        } else {
            decoData.removeActionFrameAtTime(time);
        }
        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setAnimationSettings(UUID decoID, int[] animationTypes) {
        // Both animation types are replaced together from the two-entry array the action stores.
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        // [0]: start animation, [1]: end animation
        decoData.setStartAnimationType(animationTypes[0]);
        decoData.setEndAnimationType(animationTypes[1]);
        action_support_updateDecoUI(decoData);
    }

    private void action_deco_setAttrText(UUID decoID, VMAttrText attrText) {
        // The on-screen TextDeco is looked up before the text is replaced. Like the other text
        // edits in this class, it sets draw mode 1 on the TextDeco before the overlay is
        // invalidated.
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
        // Name and display name are set together. When AssetFilterManager knows the name, the
        // support type comes from that asset's info; otherwise the deco is marked Free.
        FxFilterData fxFilterData = (FxFilterData)mProject.findDecoByID(decoID);
        if (fxFilterData == null) {
            return;
        }

        fxFilterData.setFilterName(filterName);
        fxFilterData.setDisplayName(displayName);
        if (AssetFilterManager.shared().checkFilterName(filterName)) {
            fxFilterData.setSupportType(AssetCommonAccess.getSupportType(
                    AssetFilterManager.shared().assetInfoForName(filterName)));
        } else {
            fxFilterData.setSupportType("Free");
        }
        action_support_updateDecoUI(fxFilterData);
    }

    private void action_deco_setFont(UUID decoID, int fieldIndex, String fontName) {
        // fieldIndex matters only for captions: with a name field, 0 changes the name font and 1
        // the text font, and any other index changes nothing; without one, the text font changes.
        // Labels change the font on their overlay actor, text decos through the attributed text.
        // Types outside the switch are only invalidated.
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

    private void action_deco_setTextColor(UUID decoID, int fieldIndex, ColorInfo colorInfo) {
        // Text color applies to labels and captions, with the same caption field rule as
        // action_deco_setFont; other types fall through the switch and are only invalidated.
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
        // Sound decos also keep an offset into their audio; it is applied only when one is given,
        // so a null offset leaves the current one. After the shared UI update, the scroll range
        // and highlight follow the new range if this deco is open in the deco menu.
        DecoData decoData = mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

        decoData.setTimeRange(timeRange.copy());
        if (decoData instanceof SoundData && soundStartOffset != null) {
            ((SoundData)decoData).setSoundStartOffsetTime(soundStartOffset.copy());
        }
        action_support_updateDecoUI(decoData);
        action_support_updateEditRangeIfNeeded(decoData);
    }

    private void action_deco_setTintColor(UUID decoID, ColorInfo colorInfo) {
        // Stickers and templates take only the tint; labels also take it as their text color, so
        // the two stay equal. Other types change nothing.
        OverlayDecoData decoData = (OverlayDecoData)mProject.findDecoByID(decoID);
        if (decoData == null) {
            return;
        }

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
    /**
     * Captured when a deco range drag starts and read when it ends, so one
     * Action_DecoUpdateContent covers the whole drag.
     */
    private NSDictionary mDecoEdit_beforeDecoState;
    /**
     * Whether undo/redo were visible before a drag hid them; the matching end callback restores
     * exactly that. Clip and deco timeline drags share this field.
     */
    private boolean mUndoUIStateBackup;

    /**
     * Start of a drag on a deco's time range: playback stops, timeline scrolling and the deco menu
     * are locked so only the drag changes time, undo/redo are hidden, and the deco's full
     * representation plus a copy of the playhead are saved for the undo action.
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
     * End of the drag. The action is pushed with doIt false because the deco already holds its new
     * range. Its after time is set to the playhead after pushing, so redo seeks there while undo
     * seeks to the time saved at the start. Locks and undo/redo visibility are then restored.
     */
    private void DecoTimeline_support_didChangeDecoTimerange(DecoData targetDeco) {
        CMTime currentTime = mPlayerController.getCurrentTime();

        Action_DecoUpdateContent action = new Action_DecoUpdateContent(targetDeco.identifier(),
                mDecoEdit_beforeTimePos, mDecoEdit_beforeDecoState, targetDeco.representation());
        pushAction(action, false);
        action.setAfterTime(currentTime);

        if (mDecoMenuController != null) {
            mDecoMenuController.unlockInteraction();
        }
        mScrollViewTimeline.setScrollEnable(true);
        showUndoRedoUI(mUndoUIStateBackup);
    }


    /**
     * Called whenever this controller's view enters. Returns early if the player is already
     * enabled; otherwise it re-enables scrolling, enables the player and seeks to its current time
     * to redraw the frame and the UI. Counterpart of deactivate.
     */
    private void activate() {
        if (mPlayerController != null && mPlayerController.isEnabled()) {
            return;
        }

        boolean forceEnable = true;
        if (mScrollViewTimeline != null) {
            mScrollViewTimeline.setScrollEnable(forceEnable);
            mScrollViewTimeline.setIgnoreScrollingEvent(!forceEnable);
        }

        if (mPlayerController != null) {
            mPlayerController.setEnabled(forceEnable);
            seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
        }
    }

    /**
     * Detaches the scroll and rewind/forward listeners, releases player resources and closes the
     * keyboard provider. Called from handleBack, onBtnBack and onDestroyView.
     */
    private void clean() {
        removeEvent();
        releaseVideoResource();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
            mKeyboardHeightProvider = null;
        }
    }

    /**
     * Starts playback from the playhead within getEditRange, so in deco edit mode only the edited
     * deco's span plays. Does nothing if already playing or after the view is destroyed.
     */
    private void cmdPlay() {
        if (isViewDestroyed()) {
            return;
        }

        if (mPlayerController != null && !mPlayerController.mIsPlaying) {
            seekToTimeAndPlay(mPlayerController.getCurrentTime(), getEditRange());
        }
    }

    /**
     * Nearly every command calls this first, so edits and seeks do not run against a playing
     * timeline.
     */
    private void cmdStop() {
        if (isViewDestroyed()) {
            return;
        }

        if (mPlayerController != null) {
            mPlayerController.stop();
            // refresh the UI for the stopped position on the UI thread
            mUIHandler.post(() -> updateToTime(mPlayerController.getCurrentTime()));
        }
    }

    /**
     * Enters recording at once when RECORD_AUDIO is already granted; otherwise it asks for it, and
     * onRequestPermissionsResult enters the mode on a grant, looking the record layer up again by
     * its ID because the layer passed here is not kept.
     */
    private void checkAndEnterSoundRecordMode(DecoLayer2 layer) {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            this.enterSoundRecordMode(layer);
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 257);
        }
    }

    /**
     * Installs the timeline scroll delegate and the rewind/forward gesture handlers; removeEvent
     * takes both off again.
     */
    private void addEvent() {
        mScrollViewTimeline.setDelegate(new VLHScrollView.Delegate() {
            @Override
            public void willScroll(View scrollView) {
                // A user scroll during playback stops it, so the scroll then drives the playhead.
                if (mPlayerController != null &&
                        mPlayerController.mIsPlaying) {
                    cmdStop();
                }
            }

            @Override
            public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
                // Scroll changes while playing are ignored here; only a stopped player follows the
                // scroll.
                if (mPlayerController.mIsPlaying) {
                    return;
                }

                // The left scroll offset is the playhead in pixels. For example, at 100 pixels per
                // second, l = 250 seeks to 2.5 s, and the whole UI is then updated to that time.
                CMTime time = TimePixelConverter.shared().pixelToTime(l);
                mPlayerController.seekToTime(time, null);
                updateToTime(time);
            }

            @Override
            public void didScroll(View scrollView) {
            }
        });

        // Forward button: onStart stops playback, a long press starts a loop that steps the deco
        // timeline every 50 ms while the button stays pressed, and onFinish steps one frame
        // forward on every release, including after a long press. Cancel only clears the flag.
        mBtnFwd.setOnTouchListener(new DRLongGestureRecognizer(getApplicationContext(),
                new DRLongGestureRecognizer.DRGestureHandler() {
                    @Override
                    public boolean onStart(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        cmdStop();
                        return true;
                    }

                    @Override
                    public boolean onLongPress(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        mIsForwarding = true;
                        startAdvanceSequence();
                        return true;
                    }

                    @Override
                    public boolean onFinish(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        advanceFrame();
                        mIsForwarding = false;
                        return true;
                    }

                    @Override
                    public boolean onCancel(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        mIsForwarding = false;
                        return true;
                    }
                }));

        // Rewind button: the same gesture scheme as forward, stepping backwards.
        mBtnRew.setOnTouchListener(new DRLongGestureRecognizer(getApplicationContext(),
                new DRLongGestureRecognizer.DRGestureHandler() {
                    @Override
                    public boolean onStart(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        cmdStop();
                        return true;
                    }

                    @Override
                    public boolean onLongPress(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        mIsRewinding = true;
                        startRewindSequence();
                        return true;
                    }

                    @Override
                    public boolean onFinish(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        rewindFrame();
                        mIsRewinding = false;
                        return true;
                    }

                    @Override
                    public boolean onCancel(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        mIsRewinding = false;
                        return true;
                    }
                }));
    }

    /**
     * With no clips, every edit mode is closed and the empty-project panel replaces the video.
     * Each exit method returns early when its own mode is not active, so calling all three is
     * harmless.
     */
    private void checkAndUpdateEmptyAddUI() {
        if (mProject.visualClipListCount() == 0) {
            exitDecoEditMode();
            exitClipEditMode(false);
            exitTransitionEditMode();
            mContainerEmptyAdd.setVisibility(View.VISIBLE);
            mContainerVideo.setVisibility(View.INVISIBLE);
        } else {
            mContainerEmptyAdd.setVisibility(View.GONE);
            mContainerVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one button per layer spec across deco pages 0 to 4, all appended to one container in
     * page order. Each button carries its DecoLayerSpec as tag, which onBtnDecoAdd and
     * updateDecoAddButtons read back. Unavailable specs stay in the row as disabled, invisible
     * placeholders, so the buttons after them keep their positions.
     */
    private void configureDecoButtons() {
        Context context = getApplicationContext();

        for (int page = 0; page < 5; page++) {
            DecoUXDef.DecoLayerSpec[] layers = DecoUXDef.getLayerSpecForPage(page);
            for (int idx = 0; idx < layers.length; idx++) {
                DecoUXDef.DecoLayerSpec def = layers[idx];

                String title = "";
                // A spec without a title resource gets an empty label.
                if (def.mTitleResID > 0) {
                    title = getResources().getString(def.mTitleResID);
                }

                VLImageTextButton2 btn = new VLImageTextButton2.Builder()
                        .withTitle(title)
                        .withTextColor(0xffffffff)
                        .withTextSize(9)
                        .withIconResID(def.mIconResID)
                        .withBgColor(getResources().getColor(R.color.vimo_bg_color5))
                        .withSize(DECO_ADD_BTN_WIDTH, DECO_ADD_BTN_HEIGHT)
                        .withOnClickListener(this::onBtnDecoAdd)
                        .withTag(def)
                        .build(context);

                btn.setEnabled(def.mAvailable);
                mContainerDecoButtons.addView(btn);
                btn.setVisibility(def.mAvailable ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the flag on the deco and refreshes menu, timeline and player for it; returns quietly
     * if the deco is gone.
     */
    private void action_deco_yflip(UUID targetID, boolean yFlip) {
        OverlayDecoData deco = (OverlayDecoData) mProject.findDecoByID(targetID);
        if (deco == null) {
            return;
        }
        deco.setYFlip(yFlip);

        action_support_updateDecoUI(deco);
    }

    /**
     * Reloads every property of the deco from a stored representation, redraws its overlay,
     * refreshes menu, timeline and player, and keeps the edit range in step in case the reloaded
     * time range moved.
     */
    private void action_deco_updateContent(UUID targetID, NSDictionary content) {
        DecoData targetDeco = mProject.findDecoByID(targetID);
        if (targetDeco == null) {
            return;
        }
        targetDeco.reloadRepresentation(content);

        action_support_invalidateDecoIfNeeded(targetDeco);
        action_support_updateDecoUI(targetDeco);
        action_support_updateEditRangeIfNeeded(targetDeco);
    }

    /**
     * Only for the deco open in the deco menu: the clip timeline highlight and the scroll range
     * are reset to that deco's current span, so the playhead cannot be scrolled outside it.
     */
    private void action_support_updateEditRangeIfNeeded(DecoData targetDeco) {
        if (!isEditingDeco(targetDeco)) {
            return;
        }

        DecoDurationBase item = mDecoTimelineController.getEditDecoLayer().decoDuration(targetDeco);
        if (item != null) {
            mClipTimelineController.setHighlightRange(item.getTimeRange());
            mScrollViewTimeline.setScrollRange(item.getPixelRange().copy());
        }
    }

    /**
     * Moves the deco to zOrder in both the project list and the player's overlay stack so the two
     * orders match, then plays a short bounce on its view.
     */
    private void action_deco_setZOrder(UUID targetID, int zOrder, boolean isRaise) {
        DecoData targetDeco = mProject.findDecoByID(targetID);
        if (targetDeco == null) {
            return;
        }

        mProject.moveDeco(targetDeco, zOrder);
        mPlayerController.getOverlayDecoPlayer().moveDeco(targetDeco, zOrder);

        OverlayDeco deco = mPlayerController.findOverlayDeco(targetDeco);

        // Visual feedback only: the view scales 0.1 up when raised or 0.1 down when lowered over
        // 200 ms, then back to its own scale over another 200 ms. For example, at view scale 1.0 a
        // raise goes to 1.1 and returns to 1.0.
        float from = isRaise ? 0.1f : -0.1f;

        AnimationHelper.scaleAnimation(deco.getView(), deco.getViewScale() + from, 200L, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationHelper.scaleAnimation(deco.getView(), deco.getViewScale(), 200L, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Shared refresh after a deco property change: the deco menu only if it shows this deco, then
     * the deco's timeline item and the player, each skipped when absent.
     */
    private void action_support_updateDecoUI(DecoData targetDeco) {
        if (isEditingDeco(targetDeco)) {
            mDecoMenuController.update();
        }

        if (mDecoTimelineController != null) {
            mDecoTimelineController.updateDeco(targetDeco);
        }

        if (mPlayerController != null) {
            mPlayerController.updatePlayerForDeco(targetDeco);
        }
    }

    /**
     * reloadAll follows structural changes (clips added, removed, moved, trimmed, speed or
     * transitions changed); update follows property changes that keep the clip layout.
     */
    private void action_support_reloadPlayer() {
        if (mPlayerController != null) {
            mPlayerController.reloadAll();
        }
    }

    private void action_support_updatePlayer() {
        if (mPlayerController != null) {
            mPlayerController.update();
        }
    }

    /**
     * Redraws the overlay view of a deco when the player has one for it; decos with no overlay
     * view are skipped.
     */
    private void action_support_invalidateDecoIfNeeded(DecoData deco) {
        OverlayDeco overlayDeco = mPlayerController.findOverlayDeco(deco);
        if (overlayDeco != null) {
            overlayDeco.invalidate();
            overlayDeco.update();
        }
    }

    private void action_support_updateClipMenu() {
        if (mClipMenuController != null) {
            mClipMenuController.update();
        }
    }

    private void action_support_updateDecoMenu() {
        if (mDecoMenuController != null) {
            mDecoMenuController.update();
        }
    }

    private void action_support_updateTransitionMenu() {
        if (mTransitionMenuController != null) {
            mTransitionMenuController.update();
        }
    }

    /**
     * A null argument refreshes the whole deco timeline; otherwise only that deco's item.
     * action_support_updateClipTimeline follows the same rule for clips.
     */
    private void action_support_updateDecoTimeline(DecoData deco) {
        if (mDecoTimelineController != null) {
            if (deco != null) {
                mDecoTimelineController.updateDeco(deco);
            } else {
                mDecoTimelineController.update();
            }
        }
    }

    private void action_support_updateClipTimeline(VisualClip clip) {
        if (mClipTimelineController != null) {
            if (clip != null) {
                mClipTimelineController.updateClip(clip);
            } else {
                mClipTimelineController.update();
            }
        }
    }

    /**
     * Asks the project to restore a deco snapshot; the returned dictionaries describe decos to
     * recreate, and each is rebuilt with its stored Identifier so later actions still find it by
     * ID. A null snapshot is ignored.
     */
    private void action_support_restoreDecoStat(Project.DecoState deco_state) {
        if (deco_state == null) {
            return;
        }

        List<NSDictionary> deco_array = mProject.decoState_restore(deco_state);

        for (NSDictionary asset : deco_array) {
            UUID identifier = UUID.fromString(asset.get("Identifier").toString());
            DecoData deco = DecoHelper.INSTANCE.createDecoDataFromAsset(asset);
            deco.setIdentifier(identifier);
            addDecoToProject(deco, null);
        }
    }

    /**
     * Adds to the project, then to the given timeline layer or, if none is given, the layer for
     * the deco's type. The player gets the deco only when a layer was found.
     */
    private void addDecoToProject(DecoData deco, DecoLayer2 targetLayerIn) {
        mProject.addDeco(deco);

        DecoLayer2 targetLayer = targetLayerIn != null ? targetLayerIn : this.mDecoTimelineController.getDecoLayerByType(deco.type());
        if (targetLayer != null) {
            targetLayer.addDeco(deco);
            mPlayerController.addDecoIfNeeded(deco);
        }
    }

    /**
     * A new filter deco starts with no filter name, the localized "none" display name, a range
     * from the playhead to the project end, and the Free support type.
     */
    private FxFilterData addNewFilterFXDeco(DecoLayer2 targetLayer) {
        FxFilterData filterData = new FxFilterData();
        filterData.setFilterName("");
        filterData.setDisplayName(getResources().getString(R.string.common_none));
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        filterData.setTimeRange(CMTimeRange.MakeFromTo(mCurrentTime, mProject.getDuration()));
        filterData.setSupportType("Free");

        addDecoToProject(filterData, targetLayer);

        return filterData;
    }

    /**
     * Adjustment decos are created like filter decos but are marked Paid.
     */
    private FxAdjustData addNewAdjustDeco(DecoLayer2 targetLayer) {
        FxAdjustData adjustData = new FxAdjustData();
        adjustData.setDisplayName(getResources().getString(R.string.common_filter_adjust));
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        adjustData.setTimeRange(CMTimeRange.MakeFromTo(mCurrentTime, mProject.getDuration()));
        adjustData.setSupportType("Paid");

        addDecoToProject(adjustData, targetLayer);

        return adjustData;
    }

    /**
     * Mosaic decos are created the same way and are also marked Paid.
     */
    private FxMosaicData addNewMosaicDeco(DecoLayer2 targetLayer) {
        FxMosaicData mosaicData = new FxMosaicData();
        mosaicData.setDisplayName(getResources().getString(R.string.common_mosaic));
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        mosaicData.setTimeRange(CMTimeRange.MakeFromTo(mCurrentTime, mProject.getDuration()));
        mosaicData.setSupportType("Paid");

        addDecoToProject(mosaicData, targetLayer);

        return mosaicData;
    }

    /**
     * A PIP image lasts the default PIP duration, or less when less of the project remains after
     * the playhead. For example, with a 3 s default and 2 s left, it lasts 2 s. Its first action
     * frame is sized from the project aspect ratio.
     */
    private void addNewPIPImageDeco(PIPImageData imageData, DecoLayer2 targetLayer) {
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        CMTime duration = CMTime.Min(VimoModuleConfig.PIP_DEFAULT_DURATION, CMTime.Sub(mProject.getDuration(), mCurrentTime));
        imageData.setLayerID(targetLayer.getIdentifier());
        imageData.setTimeRange(CMTimeRange.Make(mCurrentTime, duration));

        imageData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        addDecoToProject(imageData, targetLayer);
    }

    /**
     * Same rule as PIP images, for GIFs.
     */
    private void addNewPIPGIFDeco(PIPGIFData gifData, DecoLayer2 targetLayer) {
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        CMTime duration = CMTime.Min(VimoModuleConfig.PIP_DEFAULT_DURATION, CMTime.Sub(mProject.getDuration(), mCurrentTime));
        gifData.setLayerID(targetLayer.getIdentifier());
        gifData.setTimeRange(CMTimeRange.Make(mCurrentTime, duration));

        gifData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        addDecoToProject(gifData, targetLayer);
    }

    /**
     * The asset is loaded from its info first so its own duration is known. The length is that
     * duration clipped to the time left after the playhead, built in seconds at a timescale of
     * 1000000000: a 10 s sound added 4 s before the end lasts 4 s.
     */
    private SoundData addNewSoundDeco(SoundData asset, NSDictionary action, DecoLayer2 targetLayer) {
        asset.loadFromAssetInfo(action);
        asset.setLayerID(targetLayer.getIdentifier());
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        asset.setTimeRange(CMTimeRange.Make(mCurrentTime, CMTime.NewWithSeconds(Math.min(asset.getOrgDuration().getSeconds(),
                CMTime.Sub(mProject.getDuration(), mCurrentTime).getSeconds()), 1000000000L)));

        addDecoToProject(asset, targetLayer);
        return asset;
    }

    /**
     * Starts as an empty recording at the playhead, with zero source duration and a zero-length
     * range; no layer is passed, so addDecoToProject picks the layer for its type.
     */
    private SoundRecordData addNewSoundRecord() {
        SoundRecordData asset = new SoundRecordData();
        asset.setDisplayName(getResources().getString(R.string.editor_layer_menu_sound_voice));
        asset.setOrgDuration(CMTime.kCMTimeZero());
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        asset.setTimeRange(CMTimeRange.Make(mCurrentTime, CMTime.kCMTimeZero()));
        addDecoToProject(asset, null);
        return asset;
    }

    /**
     * Templates run from the playhead to the project end; an analytics event with the asset name
     * and deco type is logged after the deco is added.
     */
    private ActorData addNewTemplateDeco(NSDictionary action, DecoLayer2 targetLayer) {
        ActorData templateData = (ActorData) DecoHelper.INSTANCE.createDecoDataFromAsset(action);
        templateData.setLayerID(targetLayer.getIdentifier());
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        CMTime duration = CMTime.Sub(mProject.getDuration(), mCurrentTime);
        templateData.setTimeRange(new CMTimeRange(mCurrentTime, duration));

        addDecoToProject(templateData, targetLayer);

        Answers.getInstance().logCustom(new CustomEvent("deco").putCustomAttribute("name", DecoManagerFacade.getAssetName(action)).putCustomAttribute("type", templateData.type()));

        return templateData;
    }

    /**
     * Steps forward by one media play interval, but only when the result stays before the end of
     * the edit range, which in deco edit mode is the edited deco's end.
     */
    private void advanceFrame() {
        CMTime targetTime = CMTime.Add(this.mPlayerController.getCurrentTime(), VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        if (CMTime.Compare(targetTime, getEditRange().getEnd()) < 0) {
            seekToTimeAndUpdate(targetTime, false, null);
        }
    }

    /**
     * Runs once, from the first onGlobalLayout. The player is built first because both timelines
     * take it in their constructors, and the deco timeline must exist before updateBtmMenuUI reads
     * its page.
     */
    private void configureUI() {
        View[] buttons = new View[] { mBtnBottomAudio, mBtnBottomSticker, mBtnBottomText, mBtnBottomPIP, mBtnBottomFilter };

        for(View btn : buttons) {
            // The layout stores page numbers as string tags; they become Integers here so the
            // later (int) casts of getTag work.
            btn.setTag(Integer.parseInt((String) btn.getTag()));
        }

        // player
        Router videoRouter = getChildRouter(mContainerVideo);
        mPlayerController = new ComplexPlayerController(mProject, this, this);
        // A root is set only when the router has none yet.
        if(videoRouter.hasRootController() == false) {
            videoRouter.setRoot(RouterTransaction.with(mPlayerController));
        }

        // clip timeline
        Router clipTimelineRouter = getChildRouter(mContainerClipTimeline);
        mClipTimelineController = new ClipTimelineController(mProject, mScrollViewTimeline, mPlayerController, this);
        if(clipTimelineRouter.hasRootController() == false) {
            clipTimelineRouter.setRoot(RouterTransaction.with(mClipTimelineController));
        }

        mClipTimelineController.showHelpTooltipsIfNecessary();

        // deco timeline
        Router decoTimelineRouter = getChildRouter(mContainerDecoTimeline);
        mDecoTimelineController = new DecoTimelineController(mProject, mPlayerController, mScrollViewTimeline, this);
        if(decoTimelineRouter.hasRootController() == false) {
            decoTimelineRouter.setRoot(RouterTransaction.with(mDecoTimelineController));
        }

        // clip menu
        mClipMenuRouter = getChildRouter(mContainerClipMenu);
        // setPopsLastView(true) lets popCurrentController remove the only menu in the router,
        // which is how every menu close works here.
        mClipMenuRouter.setPopsLastView(true);

        // deco menu
        mDecoMenuRouter = getChildRouter(mContainerDecoMenu);
        mDecoMenuRouter.setPopsLastView(true);

        // deco add
        mDecoAddRouter = getChildRouter(mContainerDecoAdd);
        mDecoAddRouter.setPopsLastView(true);

        updateBtmMenuUI();

        configureDecoButtons();

        // Both observers are registered under the EditorContext context, which onDestroyView
        // removes in one call: a stop-playback notice stops the player, a deco-deleted notice
        // deletes the given deco.
        ObservingService.addObserver("EditorContext", "NotiStopPlayback", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                cmdStop();
            }
        });
        ObservingService.addObserver("EditorContext", "NotiDecoDeleted", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                deleteDecoData((DecoData) arg);
            }
        });
    }

    /**
     * Used before leaving for a full screen such as export, the store or clip resize, and when the
     * player will finish: interaction is locked briefly, pending handler work is dropped,
     * scrolling is frozen, and the player is disabled, stopped and releases its codecs. activate
     * reverses this when the view enters again.
     */
    private void deactivate() {
        lockInteractionForDuration(100L);

        mUIHandler.removeCallbacksAndMessages(null);

        if(mScrollViewTimeline != null) {
            mScrollViewTimeline.setScrollEnable(false);
            mScrollViewTimeline.setIgnoreScrollingEvent(true);
            mScrollViewTimeline.scrollBy(0, 0);     // Force stop scroll
        }

        if(mPlayerController != null) {
            mPlayerController.setEnabled( false );
            mPlayerController.stop();
            mPlayerController.releaseCodecs();
        }
    }

    /**
     * Removes a deco from the project, the player and its timeline layer, then releases it. Unlike
     * action_deco_delete it neither closes menus nor records history, and the object is not used
     * after release.
     */
    private void deleteDecoData(DecoData deletingDeco) {
        if(deletingDeco == null)
            return;

        mProject.removeDeco(deletingDeco, false);

        if(mPlayerController != null) {
            mPlayerController.removeDeco(deletingDeco);
        }

        DecoLayer2 layer = mDecoTimelineController.getDecoLayerByType(deletingDeco.type());
        if(layer != null) {
            layer.removeDeco(deletingDeco);
        }

        deletingDeco.release();
    }

    /**
     * Opens the sticker or label picker. The picker adds the deco itself; on done this code
     * records an add action without re-running it, opens the deco menu, and, for a label added
     * from text edit, the text editor. exitActorAddMode runs first so the state is NONE again,
     * which enterDecoEditMode requires.
     */
    private void enterActorAddMode(EDIT_STATE state, String type, DecoLayer2 targetLayer) {
        cmdStop();
        setUIState(state);

        showTopMenu(false);
        hidePlayControlUI();
        mBtnClipAdd.setVisibility(View.GONE);

        mStickerAddController = new StickerAddController(type, mProject, mPlayerController, targetLayer, new StickerAddController.Delegate() {
            @Override
            public void StickerAddController_onDone(StickerAddController controller, DecoData deco, NSDictionary assetInfo, boolean addedFromTextEdit) {
                mStickerAddController = null;
                exitActorAddMode();

                if(deco != null) {
                    Action_DecoAdd action = new Action_DecoAdd(deco.identifier(), mPlayerController.getCurrentTime(), deco.representation());
                    pushAction(action, false);
                    final DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType(deco.type());
                    enterDecoEditMode(decoLayer, deco);

                    if(deco.type().equals("label") && addedFromTextEdit) {
                        showTextEditViewController(deco);
                    }

                    saveProject(mProject, false);

                    // A paid deco stays in the project; the user only gets a notice here, and
                    // export later offers to remove paid items.
                    if(!deco.isAvailable()) {
                        showPaidFeatureDialog();
                    }

                    Answers.getInstance().logCustom(new CustomEvent("deco")
                            .putCustomAttribute("name", DecoManagerFacade.getAssetName(assetInfo))
                            .putCustomAttribute("type", deco.type()));
                }
            }

            @Override
            public void StickerAddController_onCancel(StickerAddController controller) {
                mStickerAddController = null;
                exitActorAddMode();
            }
        });

        // setRoot replaces whatever the add router showed before; the container is made visible
        // now and hidden again 200 ms after exitActorAddMode.
        mDecoAddRouter.setRoot(
                RouterTransaction.with(mStickerAddController)
                        .pushChangeHandler(new VerticalChangeHandler(200))
                        .popChangeHandler(new VerticalChangeHandler(200))
        );

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Caption version of the picker flow: the picker adds the deco, done records it without
     * re-running and opens the deco menu, and a caption added from text edit opens the text
     * editor.
     */
    private void enterCaptionAddMode(EDIT_STATE state, DecoLayer2 targetLayer) {
        cmdStop();
        setUIState(state);

        showTopMenu(false);
        hidePlayControlUI();
        mBtnClipAdd.setVisibility(View.GONE);

        mCaptionAddController = new DecoCaptionAddController(mProject, mPlayerController, targetLayer, new DecoCaptionAddController.Delegate() {
            @Override
            public void onPurchase(DecoCaptionAddController controller) {
                // purchase
                showStore("com.syletia.caption");
            }

            @Override
            public void onCancel(DecoCaptionAddController controller) {
                mCaptionAddController = null;
                exitActorAddMode();
            }

            @Override
            public void onComplete(DecoCaptionAddController controller, DecoData deco, NSDictionary assetInfo, boolean addedFromTextEdit) {
                mCaptionAddController = null;
                exitActorAddMode();

                if(deco != null) {
                    Action_DecoAdd action = new Action_DecoAdd(deco.identifier(), mPlayerController.getCurrentTime(), deco.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, deco);

                    if(addedFromTextEdit) {
                        showTextEditViewController(deco);
                    }

                    saveProject(mProject, false);

                    if(!deco.isAvailable()) {
                        showPaidFeatureDialog();
                    }
                }
            }
        });

        mDecoAddRouter.setRoot(
                RouterTransaction.with(mCaptionAddController)
                        .pushChangeHandler(new VerticalChangeHandler(200))
                        .popChangeHandler(new VerticalChangeHandler(200))
        );

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * The sound picker only returns a sound name. On done, this code builds the deco with
     * addNewSoundDeco, saves, and records the add without re-running. Picker type 0 is used here
     * for background music; enterSoundFXAddMode passes 1 for effects.
     */
    private void enterBGMAddMode(final DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_BGM);
        cmdStop();

        showTopMenu(false);
        hidePlayControlUI();
        mBtnClipAdd.setVisibility(View.GONE);

        mSoundAddController = new SoundAddController(0, new SoundAddController.Delegate() {
            @Override
            public void onComplete(SoundAddController controller, String soundName) {
                mSoundAddController = null;
                exitActorAddMode();

                if(soundName != null) {
                    NSDictionary assetInfo = DecoSoundManager2.shared().getSoundInfoFromName(soundName);
                    SoundData sDeco = addNewSoundDeco(new SoundBGMData(), assetInfo, targetLayer);
                    saveProject(mProject, false);

                    Action_DecoAdd action = new Action_DecoAdd(sDeco.identifier(), mPlayerController.getCurrentTime(), sDeco.representation());
                    pushAction(action, false);

                    enterDecoEditMode(targetLayer, sDeco);

                    if(!sDeco.isAvailable()) {
                        showPaidFeatureDialog();
                    }

                    Answers.getInstance().logCustom(new CustomEvent("deco")
                            .putCustomAttribute("name", soundName)
                            .putCustomAttribute("type", sDeco.type()));
                }
            }

            @Override
            public void onCancel(SoundAddController controller) {
                exitActorAddMode();
            }

            @Override
            public void onShowStore(SoundAddController controller, String productID) {
                showStore(productID);
            }
        });

        mDecoAddRouter.setRoot(
                RouterTransaction.with(mSoundAddController)
                        .pushChangeHandler(new VerticalChangeHandler(200))
                        .popChangeHandler(new VerticalChangeHandler(200))
        );

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Only from NONE. Locks interaction, hides the other menus and sizes the deco menu to the
     * layer height plus the clip timeline and time panel. If the playhead is outside the deco, it
     * first seeks to the deco start with the scroll range open and narrows scrolling to the deco's
     * pixel span and unlocks only when the seek completes; otherwise it narrows and unlocks at
     * once.
     */
    private void enterDecoEditMode(DecoLayer2 deco_layer, DecoData deco_data) {
        if(!isUIState(EDIT_STATE.EDIT_STATE_NONE)) {
            return;
        }

        setUIState(EDIT_STATE.EDIT_STATE_DECO);

        lockInteraction();
        cmdStop();

        showHelpTooltips(false);
        showTopMenu(false);
        showBottomMenu(false);
        mBtnClipAdd.setVisibility(View.GONE);

        DecoDurationBase duration = deco_layer.decoDuration(deco_data);
        mContainerDecoButtons.setVisibility(View.INVISIBLE);

        mDecoTimelineController.enterDecoEditMode(deco_layer, deco_data);
        mClipTimelineController.showTransitionViews(false);
        mClipTimelineController.setHighlightRange(duration.getTimeRange());

        // cal viewHeight
        int decoViewHeight = deco_layer.getHeight();
        // For example, a 120 px layer, an 80 px clip timeline and a 40 px time panel give a 240 px
        // menu.
        int viewHeight = decoViewHeight + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();

        mDecoMenuController = new DecoMenuController(viewHeight, deco_data, true, true, mPlayerController, this);
        mDecoMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mDecoMenuRouter.setRoot(
                RouterTransaction.with(mDecoMenuController)
                        .pushChangeHandler(new VerticalChangeHandler(200))
                        .popChangeHandler(new VerticalChangeHandler(200))
        );

        mContainerDecoMenu.setVisibility(View.VISIBLE);

        // Only editable decos become the player's edit target; others open the menu with deco
        // editing in the player switched off.
        boolean isEditableDeco = deco_data.isEditable();
        if(isEditableDeco) {
            mPlayerController.enableDecoEdit(true);
            mPlayerController.setEditDeco(deco_data);
        } else {
            mPlayerController.enableDecoEdit(false);
        }

        if(!deco_data.containsTime(mPlayerController.getCurrentTime())) {
            lockInteraction();

            mScrollViewTimeline.setIgnoreScrollingEvent( true );
            // The scroll range stays open while the seek runs and is narrowed to the deco in the
            // completion runnable.
            mScrollViewTimeline.setScrollRange( CGRange2.newInfiniteRange() );

            seekToTimeAndUpdate(deco_data.getTimeRange().start, true, new Runnable() {
                @Override
                public void run() {
                    unlockInteraction();

                    mScrollViewTimeline.setIgnoreScrollingEvent(false);

                    mScrollViewTimeline.setScrollRange(duration.getPixelRange().copy());
                }
            });
        }
        else {
            mScrollViewTimeline.setScrollRange(duration.getPixelRange().copy());
            unlockInteraction();
        }
    }

    /**
     * Only from NONE. Hides the deco timeline and add buttons, turns off deco editing in the
     * player and opens the clip menu for the selected clip. If the playhead is outside that clip,
     * moveToClip seeks into it first and interaction is unlocked when the seek completes.
     */
    private void enterClipEditMode(ClipView cView) {
        if(!isUIState(EDIT_STATE.EDIT_STATE_NONE)) {
            return;
        }

        setUIState(EDIT_STATE.EDIT_STATE_CLIP);

        lockInteraction();
        cmdStop();

        showTopMenu(false);
        showHelpTooltips(false);
        mContainerDecoTimeline.setVisibility(View.INVISIBLE);
        mContainerDecoButtons.setVisibility(View.INVISIBLE);

        if(mPlayerController != null) {
            mPlayerController.enableDecoEdit(false);
        }

        mClipTimelineController.setEditingClip(true);
        mClipTimelineController.showTransitionViews(false);
        mClipTimelineController.setSelectedClipView(cView);

        VisualClip vc = mClipTimelineController.getSelectVisualClip();
        mClipMenuController = new ClipMenuController(mProject, vc, mPlayerController, this);
        mClipMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mClipMenuRouter.setRoot(
                RouterTransaction.with(mClipMenuController)
                        .pushChangeHandler(new VerticalChangeHandler(200))
                        .popChangeHandler(new VerticalChangeHandler(200))
        );

        mContainerClipMenu.setVisibility(View.VISIBLE);

        // The unlock runs as the seek's completion, so menu input waits until the playhead is
        // inside the clip.
        if(!cView.getTimeRange().containsTime(mPlayerController.getCurrentTime())) {
            moveToClip(vc, true, () -> {
                unlockInteraction();
            });
        }
        else {
            unlockInteraction();
        }
    }

    /**
     * Test-automation entry: opens the label picker and, when its scripted run stops or completes,
     * schedules the next script step 2000 ms later. The other TA enter methods below follow the
     * same pattern.
     */
    private void enterLabelAdd(VLTAUnit taUnit) {
        enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_LABEL, "label", mDecoTimelineController.getDecoLayerByType("label"));

        mStickerAddController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase tAController) {
            }

            @Override
            public void didStop(TAControllerBase tAController) {
                taUnit.flow_scheduleNext(2000);
            }

            @Override
            public void didComplete(TAControllerBase tAController) {
                taUnit.flow_scheduleNext(2000);
            }
        });

        mStickerAddController.taStart();
    }


    private void enterCaptionAdd(VLTAUnit taUnit) {
        enterCaptionAddMode(EDIT_STATE.EDIT_STATE_ADD_CAPTION, mDecoTimelineController.getDecoLayerByType("caption"));

        mCaptionAddController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase tAController) {
            }

            @Override
            public void didStop(TAControllerBase tAController) {
                taUnit.flow_scheduleNext(2000);
            }

            @Override
            public void didComplete(TAControllerBase tAController) {
                taUnit.flow_scheduleNext(2000);
            }
        });

        mCaptionAddController.taStart();
    }

    /**
     * The scripted run starts on the top controller, which is the screen onBtnExport just opened.
     */
    private void enterExport(VLTAUnit taUnit) {
        onBtnExport();

        getTopController().taConfigure(defaultTAListener(taUnit));
        getTopController().taStart();
    }


    /**
     * Records adding a deco by ID with its full representation. It is pushed with doIt false after
     * the deco was already added, so doAction runs only on redo, re-creating the deco with the
     * same ID; undo deletes by ID.
     */
    public class Action_DecoAdd extends Action_DecoBase {
        private NSDictionary mDecoInfo;

        public Action_DecoAdd(UUID decoID, CMTime actTime, NSDictionary dInfo) {
            super(decoID, actTime);
            mDecoInfo = dInfo;
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_delete(mDecoID);
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public String getDisplayName() {
            return GreatVideoEditorController.this.getResources().getString( R.string.action_name_deco_add );
        }
    }


    /**
     * Pushes the photo album over the whole editor instead of using the add router. Only the first
     * picked item is used. The state returns to NONE before the deco is added so enterDecoEditMode
     * can open its menu; an unreadable image is only logged.
     */
    private void enterPIPImageAddMode(final DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_PIP_IMAGE);
        cmdStop();

        AlbumController albumController = new AlbumController(
                AlbumController.MENU_SPEC_PHOTO, false, false, new AlbumController.Delegate() {
            @Override
            public void onCancel(AlbumController controller) {
                getRouter().popCurrentController();
                setUIState(EDIT_STATE.EDIT_STATE_NONE);
            }

            @Override
            public void onComplete(AlbumController controller, List<AlbumMediaItem> items) {
                PIPImageData pipImageData = null;
                boolean isValidData = false;

                if ( items != null && items.size() != 0 ) {
                    AlbumMediaItem albumMediaItem = items.get(0);
                    pipImageData = new PIPImageData(albumMediaItem);
                    isValidData = pipImageData.isValid();
                }

                getRouter().popCurrentController();
                setUIState(EDIT_STATE.EDIT_STATE_NONE);

                if ( isValidData ) {
                    addNewPIPImageDeco(pipImageData, targetLayer);

                    Action_DecoAdd actionDecoAdd = new Action_DecoAdd(pipImageData.identifier(), mPlayerController.getCurrentTime(), pipImageData.representation());
                    pushAction(actionDecoAdd, false);

                    enterDecoEditMode(targetLayer, pipImageData);
                } else {
                    Log.d("vimo_editor", "이미지를 읽을 수 없습니다.");
                }
            }
        });

        getRouter().pushController(RouterTransaction.with(albumController)
                .pushChangeHandler(new VerticalChangeHandler(false))
                .popChangeHandler(new VerticalChangeHandler()));
    }

    /**
     * Same flow as PIP images, for GIFs; an invalid GIF also shows a warning dialog.
     */
    private void enterPIPGIFAddMode(final DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_PIP_GIF);
        cmdStop();

        AlbumController albumController = new AlbumController(
                AlbumController.MENU_SPEC_GIF, false, false, new AlbumController.Delegate() {
            @Override
            public void onCancel(AlbumController controller) {
                getRouter().popCurrentController();
                setUIState(EDIT_STATE.EDIT_STATE_NONE);
            }

            @Override
            public void onComplete(AlbumController controller, List<AlbumMediaItem> items) {
                PIPGIFData pipGifData = null;
                boolean isValidData = false;

                if ( items != null && items.size() != 0 ) {
                    AlbumMediaItem albumMediaItem = items.get(0);
                    pipGifData = new PIPGIFData(albumMediaItem);
                    isValidData = pipGifData.isValid();
                }

                getRouter().popCurrentController();
                setUIState(EDIT_STATE.EDIT_STATE_NONE);

                if ( isValidData ) {
                    addNewPIPGIFDeco(pipGifData, targetLayer);

                    Action_DecoAdd actionDecoAdd = new Action_DecoAdd(pipGifData.identifier(), mPlayerController.getCurrentTime(), pipGifData.representation());
                    pushAction(actionDecoAdd, false);

                    enterDecoEditMode(targetLayer, pipGifData);
                } else {
                    Log.d("vimo_editor", "GIF를 읽을 수 없습니다.");

                    String title = getResources().getString(R.string.common_warning);
                    String message = getResources().getString(R.string.editor_pip_gif_invaild_desc);

                    showWarningDialog(title, message);
                }
            }
        });

        getRouter().pushController(RouterTransaction.with(albumController)
                .pushChangeHandler(new VerticalChangeHandler(false))
                .popChangeHandler(new VerticalChangeHandler()));
    }

    /**
     * TA entry for the sticker picker, scheduling the next step 2000 ms after its run stops or
     * completes.
     */
    private void enterStickerAdd(final VLTAUnit taUnit) {
        DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType("sticker");

        enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_STICKER, "sticker", decoLayer);

        mStickerAddController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase controller) {

            }

            @Override
            public void didStop(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }

            @Override
            public void didComplete(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }
        });

        mStickerAddController.taStart();
    }

    private void enterTextAdd(final VLTAUnit taUnit) {
        DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType("text");

        enterTextAddMode(EDIT_STATE.EDIT_STATE_ADD_TEXT, decoLayer);

        mTextAddController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase controller) {

            }

            @Override
            public void didStop(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }

            @Override
            public void didComplete(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }
        });

        mTextAddController.taStart();
    }

    private void enterSoundBGMAdd(final VLTAUnit taUnit) {
        DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType("sound_bgm");

        enterBGMAddMode(decoLayer);

        // The sound picker is the add router's root, at backstack index 0.
        TAControllerBase rootController = (TAControllerBase) mDecoAddRouter.getBackstack().get(0).controller();

        rootController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase controller) {

            }

            @Override
            public void didStop(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }

            @Override
            public void didComplete(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }
        });

        rootController.taStart();
    }

    private void enterSoundFxAdd(final VLTAUnit taUnit) {
        DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType("sound_fx");

        enterSoundFXAddMode(decoLayer);

        TAControllerBase rootController = (TAControllerBase) mDecoAddRouter.getBackstack().get(0).controller();

        rootController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase controller) {

            }

            @Override
            public void didStop(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }

            @Override
            public void didComplete(TAControllerBase controller) {
                taUnit.flow_scheduleNext(2000);
            }
        });

        rootController.taStart();
    }

    private void enterProjectSettings(final VLTAUnit taUnit) {
        onBtnSettings();

        getTopController().taConfigure(defaultTAListener(taUnit));
        getTopController().taStart();
    }

    /**
     * Effect sounds use picker type 1; done builds a SoundEffectData from the named sound, saves,
     * records the add without re-running and opens the deco menu.
     */
    private void enterSoundFXAddMode(final DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_SOUND_FX);

        cmdStop();
        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        mSoundAddController = new SoundAddController(
                1,
                new SoundAddController.Delegate() {
                    @Override
                    public void onShowStore(SoundAddController controller, String productID) {
                        showStore(productID);
                    }

                    @Override
                    public void onCancel(SoundAddController controller) {
                        exitActorAddMode();
                    }

                    @Override
                    public void onComplete(SoundAddController controller, String internalName) {
                        mSoundAddController = null;

                        exitActorAddMode();

                        if ( internalName != null ) {
                            NSDictionary soundSet = DecoSoundManager2.shared().getSoundInfoFromName(internalName);

                            SoundEffectData soundEffectData = new SoundEffectData();
                            SoundData soundData = addNewSoundDeco(soundEffectData, soundSet, targetLayer);

                            saveProject(mProject, false);

                            Action_DecoAdd actionDecoAdd = new Action_DecoAdd(soundData.identifier(), mPlayerController.getCurrentTime(), soundData.representation());
                            pushAction(actionDecoAdd, false);

                            enterDecoEditMode(targetLayer, soundData);

                            if ( !soundData.isAvailable() ) {
                                // Display Store
                                showPaidFeatureDialog();
                            }

                            Answers.getInstance().logCustom(new CustomEvent("deco")
                                    .putCustomAttribute("name", internalName)
                                    .putCustomAttribute("type", soundData.type()));
                        }
                    }
                }
        );

        mDecoAddRouter.setRoot(RouterTransaction.with(mSoundAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other add modes, the deco is created up front as an empty recording and placed in
     * timeline edit mode without adjust handles. The recording sheet is as tall as the record
     * layer plus the clip timeline and the time panel.
     */
    private void enterSoundRecordMode(final DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_SOUND_RECORD);

        cmdStop();
        showTopMenu(false);

        mBtnClipAdd.setVisibility(View.GONE);

        mBtnUndo.setVisibility(View.GONE);
        mBtnRedo.setVisibility(View.GONE);

        mClipTimelineController.showTransitionViews(false);

        SoundRecordData soundData = addNewSoundRecord();

        mContainerDecoButtons.setVisibility(View.INVISIBLE);

        mDecoTimelineController.enterDecoEditMode(targetLayer, soundData);
        // With the handles removed, the recording's range cannot be dragged on the timeline during
        // this mode.
        targetLayer.removeAdjustHandles();

        int recordingSheetHeight = targetLayer.getHeight() + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();

        mAudioRecordingController = new AudioRecordController(recordingSheetHeight, soundData, mProject.getDuration(), new AudioRecordController.Delegate() {
            // Recording plays the project from the playhead with no range, so the whole project is
            // the play range.
            @Override
            public void onStartRecording(AudioRecordController controller, SoundRecordData data) {
                seekToTimeAndPlay(mPlayerController.getCurrentTime(), null);
            }

            // On stop, the play controls and the timeline interaction frozen in onPrepareRecording
            // come back, and the playhead returns to the recording's start.
            @Override
            public void onStopRecording(AudioRecordController controller, SoundRecordData data) {
                cmdStop();
                showPlayControlUI();

                //  ENABLE USER INTERACTIONS
                mClipTimelineController.unlockInteraction();
                mScrollViewTimeline.setScrollEnable(true);

                seekToTimeAndUpdate(data.getTimeRange().start, true, null);
            }

            @Override
            public void onResetRecording(AudioRecordController controller, SoundRecordData data) {
                cmdStop();
                seekToTimeAndUpdate(data.getTimeRange().start, true, null);
            }

            // Cancel removes the half-made recording entirely and resets the timeline edit state;
            // nothing enters the history.
            @Override
            public void onCancel(AudioRecordController controller, SoundRecordData soundData) {
                cmdStop();

                deleteDecoData(soundData);
                mDecoTimelineController.exitEditMode();
                mContainerDecoButtons.setVisibility(View.VISIBLE);
                mClipTimelineController.showTransitionViews(true);

                mAudioRecordingController = null;

                exitActorAddMode();
            }

            // On complete, the timeline item reloads the finished recording, the sheet closes, and
            // the add is recorded without re-running before the usual deco menu opens for it.
            @Override
            public void onComplete(AudioRecordController controller, SoundRecordData data) {
                cmdStop();

                targetLayer.decoDuration(data).reload();

                mAudioRecordingController = null;

                exitActorAddMode();

                Action_DecoAdd actionDecoAdd = new Action_DecoAdd(data.identifier(), mPlayerController.getCurrentTime(), data.representation());
                pushAction(actionDecoAdd, false);

                enterDecoEditMode(targetLayer, data);
            }

            // Progress updates only relayout the recording's timeline item.
            @Override
            public void onDecoUpdate(AudioRecordController controller, SoundRecordData data) {
                targetLayer.decoDuration(data).updateLayout();
            }

            // Called before recording starts; it freezes the clip timeline and scrolling and
            // returns the playhead time to the recorder.
            @Override
            public CMTime onPrepareRecording(AudioRecordController controller, SoundRecordData data) {
                cmdStop();
                hidePlayControlUI();

                // DISABLE USER INTERACTION
                mClipTimelineController.lockInteraction();
                mScrollViewTimeline.setScrollEnable(false);

                return mPlayerController.getCurrentTime();
            }
        });

        mAudioRecordingController.setCurrentTime(mPlayerController.getCurrentTime());

        mDecoAddRouter.setRoot(RouterTransaction.with(mAudioRecordingController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Text picker: done records the add without re-running, opens the deco menu, and opens the
     * text editor when bShouldEdit is set.
     */
    private void enterTextAddMode(final EDIT_STATE uiState, final DecoLayer2 targetLayer) {
        cmdStop();
        setUIState(uiState);

        showTopMenu(false);
        hidePlayControlUI();

        mBtnClipAdd.setVisibility(View.GONE);

        mTextAddController = new DecoTextAddController(mProject, mPlayerController, targetLayer, new DecoTextAddController.Delegate() {
            @Override
            public void onPurchase(DecoTextAddController controller) {
                showStore("com.selvatix.vimo.allfeatures");
            }

            @Override
            public void onCancel(DecoTextAddController controller) {
                mTextAddController = null;
                exitActorAddMode();
            }

            @Override
            public void onComplete(DecoTextAddController controller, DecoData decoData, NSDictionary decoInfo, boolean bShouldEdit) {
                mTextAddController = null;
                exitActorAddMode();

                if (decoData != null) {
                    Action_DecoAdd actionDecoAdd = new Action_DecoAdd(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation());
                    pushAction(actionDecoAdd, false);

                    enterDecoEditMode(targetLayer, decoData);

                    if ( bShouldEdit ) {
                        showTextEditViewController(decoData);
                    }

                    if ( !decoData.isAvailable() ) {
                        // Display Store
                        showPaidFeatureDialog();
                    }

                    saveProject(mProject, false);
                }
            }
        });

        mDecoAddRouter.setRoot(RouterTransaction.with(mTextAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Only from NONE. A transition sits at the boundary between clip and the next clip, so the
     * menu gets both clips and the clip count, uses the clip menu container, and the playhead
     * moves to the clip's end.
     */
    private void enterTransitionEditMode(VisualClip clip, ClipTransitionView clipTransitionView) {
        if (!isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;

        setUIState(EDIT_STATE.EDIT_STATE_TRANSITION);
        lockInteractionForDuration(100);

        cmdStop();
        showHelpTooltips(false);
        showTopMenu(false);

        mBtnClipAdd.setVisibility(View.GONE);

        VisualClip nextVisualClip = mProject.getVisualClipAtIndex(clip.mClipIndex + 1);
        mClipTimelineController.setEditingTransition(true);
        mClipTimelineController.setSelectedClipTransitionView(clipTransitionView);

        mTransitionMenuController = new TransitionMenuController(clip, nextVisualClip, mProject.visualClipListCount(), this);
        mTransitionMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mTransitionMenuController.lockInteractionForDuration(100);

        mClipMenuRouter.setRoot(RouterTransaction.with(mTransitionMenuController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerClipMenu.setVisibility(View.VISIBLE);

        seekToTimeAndUpdate(clip.getClipEndTime(), true, null);
    }

    /**
     * Base for deco actions. It keeps the deco ID rather than the object, because undo and redo
     * can delete and re-create a deco, and the new one keeps the same ID. handleMenu uses
     * ACTION_TYPE_DECO and getDecoData to decide whether the open deco menu still fits the action.
     */
    public class Action_DecoBase extends ActionBase {
        protected UUID mDecoID;

        public Action_DecoBase(UUID decoID, CMTime afterTime) {
            super(afterTime);
            mDecoID = decoID;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_DECO;
        }

        public DecoData getDecoData() {
            if (mProject != null) {
                return mProject.findDecoByID(mDecoID);
            }

            return null;
        }
    }

    /**
     * Steps back one interval, allowed when the result is at or after the edit range start, so
     * rewinding stops at zero or at the edited deco's start. advanceFrame, by contrast, stops
     * strictly before the end.
     */
    private void rewindFrame() {
        CMTime targetTime = CMTime.Sub(mPlayerController.getCurrentTime(), VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        CMTimeRange editRange = getEditRange();
        if (CMTime.Compare(targetTime, editRange.start) >= 0) {
            seekToTimeAndUpdate(targetTime, false, null);
        }
    }

    /**
     * Every mode change goes through this and isUIState.
     */
    private void setUIState(EDIT_STATE state) {
        mUIState = state;
    }

    private boolean isUIState(EDIT_STATE state) {
        return (mUIState == state);
    }

    /**
     * doIt true applies the change through the action itself; false is for changes a drag or
     * picker already made. Either way the action joins the history and the undo/redo buttons
     * refresh.
     */
    private void pushAction(ActionBase action, boolean doIt) {
        if (doIt) {
            action.doAction();
        }
        mActionManager.addAction(action);
        updateUndoUI();
    }

    /**
     * With createThumbnail, the thumbnail is a player screenshot with every overlay deco drawn
     * onto it at the current time. Without it, or when no screenshot is available, the project is
     * saved with a null thumbnail.
     */
    private void saveProject(Project project, boolean createThumbnail) {
        Bitmap thumbImage = null;
        if (createThumbnail) {
            if (mPlayerController != null) {
                thumbImage = mPlayerController.getScreenShot();
            } else {
                Log.d("choi", "timing mismatch");
            }

            if (thumbImage != null) {
                Canvas canvas = new Canvas(thumbImage);
                OverlayDecoRenderer.renderOverlayDecoInProject(project, canvas, mPlayerController.getCurrentTime());
                OverlayDecoRenderer.cleanRenderTempData();
            }
        }

        ProjectManager.shared().updateProject(project, thumbImage);
    }

    private void releaseVideoResource() {
        if (mPlayerController != null) {
            mPlayerController.releaseResource();
        }
    }

    private void releaseWaitScreen() {
        if (mWaitSwfControl != null) {
            mWaitSwfControl.destroy();
            mWaitSwfControl = null;
        }
    }

    /**
     * Undoes addEvent.
     */
    private void removeEvent() {
        if (mScrollViewTimeline != null) {
            mScrollViewTimeline.setDelegate(null);
        }

        mBtnFwd.setOnTouchListener(null);
        mBtnRew.setOnTouchListener(null);
    }

    /**
     * Hidden while an add screen or a recording is in progress; showPlayControlUI brings them
     * back.
     */
    private void hidePlayControlUI() {
        mBtnPlay.setVisibility(View.GONE);
        mBtnPrevClip.setVisibility(View.GONE);
        mBtnNextClip.setVisibility(View.GONE);
        mBtnFwd.setVisibility(View.GONE);
        mBtnRew.setVisibility(View.GONE);
    }

    /**
     * Closes any add screen. The router pops at once, but the bottom menu returns and the
     * container hides 200 ms later, matching the 200 ms change handlers used to show these
     * screens. Undo/redo and play controls return now, and the state goes back to NONE
     * immediately.
     */
    private void exitActorAddMode() {
        mDecoAddRouter.popCurrentController();

        // The bottom menu is shown and the add container hidden 200 ms after the add screen is
        // popped.
        mUIHandler.postDelayed(() -> { showBottomMenu(true); hideDecoAddContainer(); }, 200);
        showTopMenu(true);
        showPlayControlUI();

        mBtnClipAdd.setVisibility(View.VISIBLE);

        mBtnUndo.setVisibility(View.VISIBLE);
        mBtnRedo.setVisibility(View.VISIBLE);

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    /**
     * Only from TRANSITION. Saves, deselects the transition and pops the menu; the bottom menu and
     * container are restored 200 ms later in finishExitTransitionEditMode, which also releases the
     * lock taken here.
     */
    private void exitTransitionEditMode() {
        if (!isUIState(EDIT_STATE.EDIT_STATE_TRANSITION)) {
            return;
        }

        lockInteraction();
        cmdStop();

        saveProject(mProject, false);

        mClipTimelineController.setEditingTransition(false);
        mClipTimelineController.setSelectedClipTransitionView(null);

        showHelpTooltips(true);

        showTopMenu(true);
        mBtnClipAdd.setVisibility(View.VISIBLE);

        mTransitionMenuController = null;
        mClipMenuRouter.popCurrentController();
        mUIHandler.postDelayed(() -> { showBottomMenu(true); finishExitTransitionEditMode(); }, 200);

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    /**
     * Only from CLIP. Restores deco editing, transition markers, the deco timeline and add
     * buttons, saves, and pops the menu; finishExitClipEditMode runs 200 ms later and releases the
     * lock.
     */
    private void exitClipEditMode(boolean doPlay) {
        if (!isUIState(EDIT_STATE.EDIT_STATE_CLIP)) {
            return;
        }

        lockInteraction();
        cmdStop();

        if (mPlayerController != null) {
            mPlayerController.enableDecoEdit(true);
        }

        mClipTimelineController.setEditingClip(false);
        mClipTimelineController.showTransitionViews(true);
        mClipTimelineController.setSelectedClipView(null);

        showHelpTooltips(true);

        showTopMenu(true);

        mContainerDecoTimeline.setVisibility(View.VISIBLE);
        mContainerDecoButtons.setVisibility(View.VISIBLE);

        saveProject(mProject, false);

        mClipMenuController = null;
        mClipMenuRouter.popCurrentController();
        mUIHandler.postDelayed(() -> { showBottomMenu(true); finishExitClipEditMode(); }, 200);

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    /**
     * Keyed on the deco menu existing rather than on the state, so it also closes the menu when
     * called from checkAndUpdateEmptyAddUI or handleMenu. The state stays CHANGING until
     * finishExitDecoEditMode, which blocks new modes during the menu's exit.
     */
    private void exitDecoEditMode() {
        if (mDecoMenuController == null) {
            return;
        }

        // The state is set to CHANGING here, and finishExitDecoEditMode sets it back to NONE.
        setUIState(EDIT_STATE.EDIT_STATE_CHANGING);
        lockInteraction();
        cmdStop();

        showHelpTooltips(true);

        showTopMenu(true);
        showBottomMenu(true);

        mBtnClipAdd.setVisibility(View.VISIBLE);

        showUndoRedoUI(true);

        mDecoTimelineController.exitEditMode();

        mContainerDecoButtons.setVisibility(View.VISIBLE);

        mClipTimelineController.showTransitionViews(true);
        mClipTimelineController.setHighlightRange(null);

        mScrollViewTimeline.setScrollRange(CGRange2.newInfiniteRange());

        mPlayerController.setEditDeco(null);
        mPlayerController.enableDecoEdit(true);

        // enableCallbacks(false) is called on the menu right after it is popped, before the
        // reference is dropped.
        mDecoMenuRouter.popCurrentController();
        mDecoMenuController.enableCallbacks(false);
        mDecoMenuController = null;

        mUIHandler.postDelayed(this::finishExitDecoEditMode, 200);

        saveProject(mProject, false);
    }

    // Leaves the current menu when the action does not belong to it
    private void handleMenu(ActionBase action) {
        // For example, undoing a clip trim while the deco menu is open closes it, while undoing a
        // change to the same deco keeps it. The clip and deco checks return after closing, so one
        // call closes at most one of those menus.
        if ((mClipMenuController != null) && (action.getType() != ActionBase.ACTION_TYPE.ACTION_TYPE_CLIP)) {
            exitClipEditMode(false);
            return;
        }

        if (mDecoMenuController != null) {
            boolean isDecoAction = (action.getType() == ActionBase.ACTION_TYPE.ACTION_TYPE_DECO);
            boolean isSameDeco = isDecoAction && (mDecoMenuController.getDecoData() == ((Action_DecoBase) action).getDecoData());

            if (!isDecoAction || !isSameDeco) {
                exitDecoEditMode();
                return;
            }
        }

        if ((mTransitionMenuController != null)) {
            boolean isTransAction = (action.getType() == ActionBase.ACTION_TYPE.ACTION_TYPE_TRANSITION);

            if (!isTransAction) {
                exitTransitionEditMode();
            }
        }
    }

    /**
     * The touch listener returns true, so touches on the wait overlay are consumed and nothing
     * under it reacts.
     */
    private void setupWaitScreen() {
        mContainerWait.setOnTouchListener((v, event) -> true);
        mWaitSwfControl = SWFController.build(DecoManagerFacade.getIndicatorMovie(), null)
                .withRepeat(true)
                .withTargetView(mWaitIndicator);
    }

    /**
     * Stops the indicator before hiding, so the animation does not run while invisible.
     */
    private void hideWaitScreen() {
        if (mWaitSwfControl != null) {
            mWaitSwfControl.stop();
        }

        mContainerWait.setVisibility(View.GONE);
    }

    /**
     * Saves with a thumbnail and deactivates the player, releasing its codecs, before pushing the
     * export screen.
     */
    private void moveToExportScreen() {
        saveProject(mProject, true);
        deactivate();

        ExportController controller = new ExportController(mProject);
        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new HorizontalChangeHandler(false))
                .popChangeHandler(new HorizontalChangeHandler()));

    }

    /**
     * Slides the bottom menu by Y position inside the control area: shown puts its bottom edge at
     * the area's bottom, hidden puts it just below. For example, with a 300 px area and a 100 px
     * menu, shown is y = 200 and hidden is y = 300.
     */
    private void showBottomMenu(boolean show) {
        if (show) {
            AnimationHelper.animationYPos(mContainerBottomMenu, mContainerControlArea.getHeight() - mContainerBottomMenu.getHeight(), 300, null);
        } else {
            AnimationHelper.animationYPos(mContainerBottomMenu, mContainerControlArea.getHeight(), 300, null);
        }

        // Four page buttons follow the menu's state; the filter button is not switched here.
        mBtnBottomSticker.setEnabled(show);
        mBtnBottomAudio.setEnabled(show);
        mBtnBottomText.setEnabled(show);
        mBtnBottomPIP.setEnabled(show);
    }

    private void setMagnetEnabled(boolean enabled) {
        mMagnetEnabled = enabled;
    }

    /**
     * Moves the timeline without firing onScrollChanged, so no seek is triggered. Animated moves
     * take 100 ms and, whether they end or are cancelled, refresh the UI and run onComplete. The
     * plain move is posted to the UI handler and does not run onComplete.
     */
    private void setScrollX_noCallback(int scrollX, boolean makeAnimation, final Runnable onComplete) {
        if (makeAnimation) {
            ValueAnimator anim = ValueAnimator.ofInt(mScrollViewTimeline.getScrollX(), scrollX);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(100);

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    updateToCurrentTime();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    updateToCurrentTime();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animation frames can still arrive after the view is destroyed; they are
                    // ignored.
                    if (isViewDestroyed()) {
                        return;
                    }
                    mScrollViewTimeline.setScrollX_NoCallbacks((int) animation.getAnimatedValue());
                }
            });
            anim.start();
        } else {
            mUIHandler.post(() -> {
                mScrollViewTimeline.setScrollX_NoCallbacks(scrollX);
            });
        }
    }

    /**
     * Compares by identity: true only when the open deco menu holds this exact DecoData object.
     */
    private boolean isEditingDeco(DecoData decoData) {
        return (mDecoMenuController != null) && (mDecoMenuController.getDecoData() == decoData);
    }

    /**
     * willFinish is called while the editor is still shown, then it is popped from the main
     * router, and the project is saved.
     */
    private void hideTextEditViewController() {
        mTextEditController2.willFinish();
        getRouter().popCurrentController();
        mTextEditController2 = null;
        saveProject(mProject, false);
    }

    /**
     * In deco edit mode, play, advance and rewind are bounded by the edited deco's time range;
     * otherwise by the whole project from zero.
     */
    private CMTimeRange getEditRange() {
        if (isUIState(EDIT_STATE.EDIT_STATE_DECO)) {
            return mDecoTimelineController.getEditDecoLayer().getEditingDecoData().getTimeRange();
        } else {
            return CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration());
        }
    }

    /**
     * Overload that seeks without starting playback.
     */
    private void seekToTimeAndUpdate(CMTime time, boolean noScroll, final Runnable runAfter) {
        seekToTimeAndUpdate(time, noScroll, false, runAfter);
    }

    /**
     * Disables interaction under a named key, stops playback, moves the timeline to the target
     * pixel unless noScroll is set, then seeks. When the player reports the seek done, runAfter
     * and the matching enable run together on the UI thread.
     */
    private void seekToTimeAndUpdate(CMTime time, boolean noScroll, boolean doPlay, final Runnable runAfter) {
        EditorNotiHelper.disableInteraction(".seekToTimeAndUpdate");
        cmdStop();

        if (!noScroll) {
            setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(time), false, null);
        }

        mPlayerController.seekToTime(time, () -> {
            mUIHandler.post(() -> {
                if (runAfter != null) {
                    runAfter.run();
                }
                EditorNotiHelper.enableInteraction(".seekToTimeAndUpdate");
            });
        });
    }

    /**
     * Plays within playRange, or within the whole project when it is null. Playback starts only
     * after the seek completes, from wherever the player then stands.
     */
    private void seekToTimeAndPlay(CMTime time, CMTimeRange playRange) {
        EditorNotiHelper.disableInteraction("GreatVideoMain.seekToTimeAndPlay");
        cmdStop();

        if (playRange == null) {
            playRange = CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration());
        }

        // The requested time is kept when the range contains it, allowing a two-pixel margin at
        // the end; otherwise playback starts at the range start.
        final CMTime seekTime = playRange.containsTimeWithEndMargin(time, TimePixelConverter.shared().twoPixelTime()) ? time : playRange.start;
        final CMTimeRange finalPlayRange = playRange;

        // The timeline is first synced to the player's current time, not to the seek target.
        mScrollViewTimeline.setScrollX_NoCallbacks((int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()));

        mPlayerController.seekToTime(seekTime, true, () -> mUIHandler.post(() -> {
            mPlayerController.playInRange(mPlayerController.getCurrentTime(), finalPlayRange);
        }));
    }

    /**
     * Three choices: open the store, remove every paid item as one undoable action and seek to its
     * after time, or cancel. The cancel button's index matches no case, so it only closes the
     * dialog.
     */
    private void showPaidExportDialog() {
        String title_text = getResources().getString(R.string.common_info);
        String message_text = getResources().getString(R.string.editor_export_paid_desc);
        String[] buttons = new String[] {getResources().getString(R.string.store_title),
                getResources().getString(R.string.editor_export_paid_btn_remove_paid_items),
                getResources().getString(R.string.common_cancel)
        };

        DialogController dialog = new DialogController(title_text, message_text, buttons, new DialogController.Delegate() {

            @Override
            public void onBtnClick(DialogController sender, int index) {
                getRouter().popCurrentController();
                switch (index) {
                    case 0:
                        showStore("com.selvatix.vimo.allfeatures");
                        break;
                    case 1:
                        Action_ProjectRemoveAllPaidItems action = new Action_ProjectRemoveAllPaidItems(mPlayerController.getCurrentTime());
                        pushAction(action, true);
                        seekToTimeAndUpdate(action.getAfterTime(), false, null);
                        break;
                }
            }

            @Override
            public void onCancel(DialogController sender) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(dialog)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Clamps the playhead into the clip: before its start it goes to the start with margin, after
     * its end to the end with margin, and inside it stays. The Runnable runs when the seek
     * completes.
     */
    private void moveToClip(VisualClip clip, boolean noScroll, Runnable noEnableInteraction) {
        if (clip == null) {
            return;
        }

        CMTime newTime = mPlayerController.getCurrentTime();
        if (CMTime.Compare(newTime, clip.getClipStartTime()) < 0) {
            newTime = clip.getClipStartTimeWithMargin();
        } else if (CMTime.Compare(newTime, clip.getClipEndTime()) > 0) {
            newTime = clip.getClipEndTimeWithMargin();
        }

        seekToTimeAndUpdate(newTime, noScroll, noEnableInteraction);
    }

    /**
     * Cancelling the previous toast first keeps one message on screen at a time.
     */
    private void showActionInfo(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER, 0, DpConverter.dpToPx(40));
        mToast.show();
    }

    /**
     * Help tips are faded out while any mode is open and faded back in when it closes.
     */
    private void showHelpTooltips(boolean show) {
        if (show) {
            mClipTimelineController.helpFadeIn();
        } else {
            mClipTimelineController.helpFadeOut();
        }
    }


	/**
	 * The icon follows the player's playing flag.
	 */
	private void updatePlayButton() {
		int playBtnImgRes = mPlayerController.mIsPlaying ? R.drawable.common_pause : R.drawable.common_btn_play;
		mBtnPlay.setImageResource(playBtnImgRes);
	}

	/**
	 * Falls back to zero when there is no player; the duration comes from the project.
	 */
	private void updateTimeInfo() {
		if (isViewDestroyed()) return;

		CMTime curTime = mPlayerController != null ? mPlayerController.getCurrentTime() : CMTime.kCMTimeZero();
		mTvCurrentTime.setText(TimeConvert.timeToStringMMSS_S((long) curTime.getMilliseconds()));
		mTvDuration.setText(TimeConvert.timeToStringMMSS((long) mProject.getDuration().getMilliseconds()));
	}

	/**
	 * Highlights the bottom button whose Integer tag equals the deco timeline's current page;
	 * relies on configureUI having converted the tags.
	 */
	private void updateBtmMenuUI() {
		int page = mDecoTimelineController.getCurrentPageNo();

		mBtnBottomAudio.setFocus(page == ((int)mBtnBottomAudio.getTag()));
		mBtnBottomSticker.setFocus(page == ((int)mBtnBottomSticker.getTag()));
		mBtnBottomText.setFocus(page == ((int)mBtnBottomText.getTag()));
		mBtnBottomPIP.setFocus(page == ((int)mBtnBottomPIP.getTag()));
		mBtnBottomFilter.setFocus(page == ((int)mBtnBottomFilter.getTag()));
	}

	/**
	 * The lock icon over export shows when the project holds paid items, the same test onBtnExport
	 * uses to choose the paid dialog.
	 */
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

	/**
	 * The export lock is refreshed on every toggle of the top menu.
	 */
	private void showTopMenu(boolean b) {
		if (b) {
			mContainerTopMenu.setVisibility(View.VISIBLE);
		}
		else {
			mContainerTopMenu.setVisibility(View.GONE);
		}

		updateExportBtn();
	}

	/**
	 * Undo and redo are shown or hidden together.
	 */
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

	/**
	 * Shows the paid-feature notice as a top toast rather than a dialog; its background is tinted
	 * when the toast view has one.
	 */
	private void showPaidFeatureDialog() {
		if (mToast != null) {
			mToast.cancel();
		}

		String text = getResources().getString(R.string.editor_paid_feature_title) + " - " + getResources().getString(R.string.editor_paid_feature_desc);
		mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DpConverter.dpToPx(40));
		if (mToast.getView().getBackground() != null) {
			mToast.getView().getBackground().setColorFilter(0xFFF94753, PorterDuff.Mode.SRC_IN);
		}
		mToast.show();
	}

	private void updateDecoAddButtons(CMTime curTime) {
		// A new deco needs at least the minimum deco duration after the playhead. For example,
		// with a 10 s project and a 0.5 s minimum, the add buttons can be enabled only before 9.5
		// s.
		boolean acceptable = (CMTime.Compare(curTime, CMTime.Sub(mProject.getDuration(), VimoModuleConfig.DECO_MIN_DURATION_CMTIME)) < 0);

		for (int i = 0; i < mContainerDecoButtons.getChildCount(); i++) {
			VLImageTextButton2 child = ((VLImageTextButton2) mContainerDecoButtons.getChildAt(i));
			DecoUXDef.DecoLayerSpec decoLayerSpec = (DecoUXDef.DecoLayerSpec) child.getTag();
			// Each child must be a VLImageTextButton2 whose tag is a DecoLayerSpec. A button is
			// enabled only when its layer is available, the time is acceptable and the project
			// accepts that deco type at curTime.
			child.setEnabled(decoLayerSpec.mAvailable && acceptable && mProject.canAddDeco(decoLayerSpec.mDecoType, decoLayerSpec.mLayerID, curTime));
		}
	}

	/**
	 * Deactivates the player before pushing the store; on completion updateState refreshes the
	 * child controllers and the export lock.
	 */
	private void showStore(String storeType) {
		deactivate();

		StoreController3 controller = new StoreController3(storeType, new StoreController3.Delegate() {
			@Override
			public void onComplete(StoreController3 controller) {
				updateState();
			}
		});

		getRouter().pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
	}

	/**
	 * Both the button and cancel just close the dialog.
	 */
	private void showWarningDialog(String title, String message) {
		String[] buttons = {getResources().getString(R.string.common_ok)};

		DialogController controller = new DialogController(title, message, buttons, new DialogController.Delegate() {
			@Override
			public void onBtnClick(DialogController vc, int idx) {
				getRouter().popCurrentController();
			}
			@Override
			public void onCancel(DialogController vc) {
				getRouter().popCurrentController();
			}
		});

		getRouter().pushController(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
	}

	/**
	 * Opens the full-screen text editor for a label, text or caption deco, at most one at a time.
	 * A copy of the deco is taken before editing; typing changes the live deco directly, and
	 * finishing pushes one Action_DecoSetText with the before copy and an after copy. Captions
	 * with a name field get a radio selector, so index 0 edits the name and 1 the text.
	 */
	private void showTextEditViewController(DecoData data) {
		if ((data == null) || (mTextEditController2 != null)) return;

		RadioSelector selector = null;

		if (data.type().equals("caption")) {
			CaptionDecoData2 captionDecoData = (CaptionDecoData2) data;
			if (captionDecoData.supportsName()) {
				selector = new RadioSelector(getApplicationContext(), captionDecoData.getSelectorItemList(), 0);
			}
		}

		String placeHolderText = getResources().getString(R.string.editor_common_placeholder);
		OverlayDeco deco = mPlayerController.findOverlayDeco(data);
		DecoDurationBase durationBase = mDecoTimelineController.getDecoLayerByType(data.type()).decoDuration(data);
		// This copy is the undo state for the whole editing session.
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
				// The placeholder is shown to the user as empty text, so editing starts from
				// nothing.
				if (text.equals(placeHolderText)) {
					text = "";
				}
				return text;
			}


			// Each change updates the live deco, redraws it and updates its timeline item; nothing
			// is recorded until finish.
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

				deco.invalidate();
				deco.update();
				durationBase.update();
			}

			// Only text decos offer horizontal alignment; every other type reports center.
			@Override
			public boolean TextEditView_useHAlignment(TextEditController2 vc, int idx) {
				switch (data.type()) {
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

			// After the editor closes, an empty label or text gets the placeholder back so it
			// stays visible. pushAction with doIt true then re-applies the after copy through
			// applyText, which matches what is already on the deco.
			@Override
			public void TextEditView_onFinish(TextEditController2 vc) {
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

				Action_DecoSetText action = new Action_DecoSetText(data.identifier(), mPlayerController.getCurrentTime(), backupDecoData, data.copy());
				pushAction(action, true);
			}
		});

		if (data.type().equals("label")) {
			((LabelActorData) data).gotoEnd();
		}

		// Pushed without a pop handler; hideTextEditViewController pops it.
		getRouter().pushController(RouterTransaction.with(mTextEditController2).pushChangeHandler(new VerticalChangeHandler(false)));
		if (selector != null) {
			mTextEditController2.setAddOnView(selector.getView());
		}
	}

	/**
	 * Repeats every 50 ms while the forward button stays pressed, moving the deco timeline one
	 * step each time; the loop ends at its first check after release, and deactivate removes
	 * pending runs.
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
	 * Rewind counterpart of startAdvanceSequence.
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
	 * Argument 1 names the screen to open. The add screens and the export and settings screens
	 * start their own scripted run; an unknown or missing name is logged and returns false.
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
	 * Argument 1 names a bottom page; the matching button is pressed through onBtnBottomMenu.
	 */
	private boolean ta_selectMenu(TACommand cmd) {
		VLImageTextButton2 menuButton;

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

	/**
	 * If the named menu is open, the script advances and that menu's scripted run starts. If it is
	 * not open yet, the script is not advanced and the unit is rescheduled after timeout ms.
	 */
	private boolean ta_waitForMenu(TACommand cmd, VLTAUnit t) {
		TAControllerBase controller;

		String target = cmd.argString(1);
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
				TAScriptEngine.INSTANCE.next();
				t.flow_scheduleNext(1000);
				return false;
			}
		}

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


	/**
	 * Each button is tinted with the active color when the history allows the step and the grey
	 * one otherwise, and enabled to match.
	 */
	private void updateUndoUI()
	{
		mBtnUndo.setColorFilter( mActionManager.canUndo() ? 0xFF26C0BB : 0xff444444 );
		mBtnUndo.setEnabled( mActionManager.canUndo() );
		mBtnRedo.setColorFilter( mActionManager.canRedo() ? 0xFF26C0BB : 0xff444444 );
		mBtnRedo.setEnabled( mActionManager.canRedo() );
	}

	/**
	 * The script advances only once the wait overlay is hidden; either way the unit runs again
	 * after timeout ms.
	 */
	private void waitUntilReady(int timeout, VLTAUnit tlTaUnit)
	{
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
		// Applies the background to all non-blank clips as one undoable action.
		cmdStop();
		pushAction(new Action_ClipApplyAllBgOption(menu.getVisualClip().mIdentifier, mPlayerController.getCurrentTime(), bgInfo.copy()), true);
		EditorNotiHelper.enableInteraction();
	}

	/**
	 * The before value is copied from the clip before the action changes it.
	 */
	@Override
	public void ClipCmd_changeAdjustment(ClipMenuController menu, FrameAdjust adjust) {
		cmdStop();

		VisualClip clip = menu.getVisualClip();
		Action_ClipChangeAdjustmentSettings action = new Action_ClipChangeAdjustmentSettings(clip.mIdentifier, mPlayerController.getCurrentTime(), (FrameAdjust) clip.mAdjust.copy(), adjust);

		pushAction(action, true);
	}

	/**
	 * After applying, playback previews the affected part. A fade-in change plays from the clip
	 * start; a fade-out change plays from the fade length before the clip end, the fade being the
	 * sound animation duration capped at half the clip. For example, a 1 s fade on a 1.5 s clip
	 * starting at 10 s plays from 10.75 s. Other changes play from the playhead.
	 */
	@Override
	public void ClipCmd_changeAudioSettings(ClipMenuController menu, VisualClip.AudioSettings afterSettings) {
		VisualClip clip = menu.getVisualClip();
		VisualClip.AudioSettings beforeSettings = clip.mAudioSettings.copy();
		pushAction(new Action_ClipChangeAudioSettings(clip.mIdentifier, mPlayerController.getCurrentTime(), beforeSettings, afterSettings), true);

		CMTime seekTime;

		if (beforeSettings.mAudioFadeIn != afterSettings.mAudioFadeIn)
		{
			CMTime fadeTime = VimoModuleConfig.SOUND_ANI_DURATION_CMTIME;
			fadeTime = CMTime.Min(fadeTime, clip.mDisplayTimeRange.halfDuration());
			seekTime = clip.mDisplayTimeRange.start;
		}
		else if (beforeSettings.mAudioFadeOut != afterSettings.mAudioFadeOut)
		{
			CMTime fadeTime = VimoModuleConfig.SOUND_ANI_DURATION_CMTIME;
			fadeTime = CMTime.Min(fadeTime, clip.mDisplayTimeRange.halfDuration());
			seekTime = CMTime.Add(clip.mDisplayTimeRange.start, clip.mDisplayTimeRange.duration);
			seekTime = CMTime.Sub(seekTime, fadeTime);
		}
		else
		{
			seekTime = mPlayerController.getCurrentTime();
		}

		seekToTimeAndPlay(seekTime, null);
	}

	/**
	 * The action copies both backgrounds, so passing the clip's live object is fine.
	 */
	@Override
	public void ClipCmd_changeBgOption(ClipMenuController menu, BGInfo bgInfo) {
		VisualClip clip = menu.getVisualClip();

		cmdStop();
		pushAction(new Action_ClipChangeBgOption(clip.mIdentifier, mPlayerController.getCurrentTime(), clip.mBgInfo, bgInfo), true);
		EditorNotiHelper.enableInteraction();
	}

	/**
	 * Plays from the action's after time, which maps the playhead to the same content at the new
	 * speed.
	 */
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
		Action_ClipChangeFilterSettings action = new Action_ClipChangeFilterSettings(clip.mIdentifier, mPlayerController.getCurrentTime(), clip.mFilterStrength, clip.mFilterName, newStrength, newFilterName);
		pushAction(action, true);
	}

	/**
	 * Menu trims on the clip's source range. Command 1 extends the start back to source 0; 2 cuts
	 * the start at the playhead; 3 cuts the end at the playhead; 4 extends the end to the full
	 * source length. Any other value returns with no change. The trim is applied and shown first,
	 * then the action is pushed with doIt false; the deco snapshot lets undo put decos back.
	 */
	@Override
	public void ClipCmd_changeTimeRange(ClipMenuController menu, int command) {
		cmdStop();
		Project.DecoState decoState = mProject.decoState_backup();

		VisualClip clip = menu.getVisualClip();
		CMTime currTime = mPlayerController.getCurrentTime();
		CMTimeRange beforeSrcTimeRange = clip.getSourceTimeRange();
		// Playhead converted to the clip's source time, used by commands 1 to 3.
		CMTime clipRelTime = clip.toSrcTime( currTime );

		CMTimeRange afterSrcTimeRange;
		switch( command )
		{
			case 1:
				afterSrcTimeRange = CMTimeRange.MakeFromTo( CMTime.kCMTimeZero(), beforeSrcTimeRange.getEnd() );
				break;

			case 2:
				// The cut moves back by half the start transition's overlap and stays at or above
				// 0: at source 6 s with a 0.5 s half overlap, source 5.5 s onward is kept.
				CMTime shrinkStart = CMTime.Sub( clipRelTime, clip.getStartTransition().overlapHalfDuration() );
				afterSrcTimeRange = CMTimeRange.MakeFromTo( CMTime.Max(CMTime.kCMTimeZero(), shrinkStart), beforeSrcTimeRange.getEnd() );
				break;

			case 3:
				// The cut moves forward by half the end transition's overlap and is capped at the
				// source end.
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

		mProject.beginUpdate();
		clip.setSourceTimeRange( afterSrcTimeRange );
		mProject.commitUpdate();

		CMTime afterTime;
		// Command 1 keeps the same source frame under the playhead, which now sits later on the
		// timeline; command 2 moves to the clip's new start; the others keep the time.
		switch( command )
		{
			case 1:
				afterTime = clip.toGlobalTime( clipRelTime );
				break;

			case 2:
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

	/**
	 * After the delete, whichever clip now has the deleted index is reached at its start with
	 * margin; deleting the last clip leaves the time unchanged. The after time is set on the
	 * action once the new layout exists, and the menu stays locked until the seek completes.
	 */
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
		VisualClip postion;
		postion = mProject.getVisualClipAtIndex(clipIndex);
		afterTime = (postion != null) ? postion.getClipStartTimeWithMargin() : currTime;
		action.setAfterTime(afterTime);

		if( null != mClipMenuController ) {
			mClipMenuController.lockInteraction();
		}
		seekToTimeAndUpdate( afterTime, true, () -> {
			if( null != mClipMenuController ) {
				mClipMenuController.unlockInteraction();
			}
		});
	}

	/**
	 * The copy goes right after the original and the playhead moves to its start with margin.
	 */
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
		// Moves the clip one place left or right; a move past either end, or an unknown command,
		// only re-enables interaction.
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
			// An index one below the list size means the clip is already last.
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

	/**
	 * Edits the transform in a separate one-clip project holding a copy of the clip with the same
	 * properties and aspect ratio, opened at the playhead's position relative to the clip. Only on
	 * complete is the copy's transform applied to the real clip as an undoable action; cancel
	 * discards it. Both outcomes pop and seek to redraw.
	 */
	@Override
	public void ClipCmd_resizeClip(ClipMenuController menu) {
		cmdStop();
		deactivate();

		final VisualClip selClip = mClipTimelineController.getSelectVisualClip();
		final VisualClip targetClip = selClip.copy();

		Project p = Project.createNewWithType("great_video");
		p.addClip(targetClip);

		ProjectProperty props = new ProjectProperty(mProject.getProperties());
		p.setProperties(props);
		p.setAspectRatio(mProject.getAspectRatio());

		// Offset of the playhead inside the clip's display range, so the resize screen opens on
		// the same frame.
		CMTime cmTime = selClip.mDisplayTimeRange.getRelativePosition(mPlayerController.getCurrentTime());
		final VisualClip.Transform beforeTransform = selClip.getTransform();

		ClipResizeController controller = new ClipResizeController(p, cmTime, new ClipResizeController.Delegate() {
			@Override
			public void onCancel(ClipResizeController controller) {
				getRouter().popCurrentController();
				seekToTimeAndUpdate(mPlayerController.getCurrentTime(), false, null);
			}

			@Override
			public void onComplete(ClipResizeController controller) {
				getRouter().popCurrentController();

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

	/**
	 * Shows the clip's info text in a one-button dialog.
	 */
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

	/**
	 * Splits at the playhead and moves to the action's after time, the end of the left part.
	 */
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
		// End of a trim dragged on the clip timeline. The clip already holds its new range, so the
		// action uses the snapshot from ClipTimeline_willChangeClipTimeRange and is pushed with
		// doIt false. Only decos are reloaded in the player, and the timeline scrolls with
		// animation to the playhead.
		CMTime afterTime;
		afterTime = mPlayerController.getCurrentTime();

		pushAction( new Action_ClipSetTimeRange( clip.mIdentifier,
							mClipEdit_beforeTimePos, afterTime,
							mClipEdit_beforeDecoState, mClipEdit_beforeClipSrcRange, clip.getSourceTimeRange() ) , false );

		mPlayerController.reloadDecosOnly();
		action_support_updateDecoTimeline( null );
		action_support_updateClipMenu();

		int timeToPixel = (int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime());
		setScrollX_noCallback( timeToPixel, true, null );

		showUndoRedoUI( mUndoUIStateBackup );
		if( null != mClipMenuController ) {
			mClipMenuController.unlockInteraction();
		}
	}

	/**
	 * Sent when a touch on the clip timeline ends; scrolling comes back on.
	 */
	@Override
	public void ClipTimeline_finishedTouchEvent(ClipTimelineController controller) {
		// enable ScrollView Scrolling
		mScrollViewTimeline.setScrollEnable( true );
		mScrollViewTimeline.setIgnoreScrollingEvent( false );
	}

	/**
	 * During a trim drag only the time labels refresh.
	 */
	@Override
	public void ClipTimeline_isChangingClipTimeRange(VisualClip clip)
	{
		updateTimeInfo();
	}

	/**
	 * With the clip menu open, focus on another clip switches the menu to that clip.
	 */
	@Override
	public void ClipTimeline_onFocusClipChanged(VisualClip clip) {
		if( clip == null )
			return;

		if( mClipMenuController != null )
		{
			mClipMenuController.switchVisualClip(clip);
		}
	}

	/**
	 * With the transition menu open, focus on another boundary switches it to that clip and the
	 * one after.
	 */
	@Override
	public void ClipTimeline_onFocusTransitionChanged(VisualClip fromClip) {
		if (fromClip == null) return;

		if( mTransitionMenuController != null )
		{
			VisualClip toClip = mProject.getVisualClipAtIndex(fromClip.mClipIndex + 1);
			mTransitionMenuController.switchTransition(fromClip, toClip);
		}
	}

	/**
	 * A tap on a clip opens the clip menu. With the menu already open, tapping the selected clip
	 * does nothing and tapping another moves the playhead into it without scrolling.
	 */
	@Override
	public void ClipTimeline_selectClipView(ClipView clipView) {
		if( isInteractionEnabled() == false )
			return;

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
		/**
		 * The clip objects themselves are kept and are inserted on redo and removed on undo; the
		 * action's own ID is random because it targets a list rather than one clip.
		 */
		private List<VisualClip> mClipList;
		private int mIndex;

		public Action_ClipAdd(CMTime beforeTime, List<VisualClip> clipList, int index)
		{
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
			action_clip_delete( mClipList, null );
		}

		@Override
		public String getDisplayName()
		{
			return getResources().getString(R.string.action_name_clip_add);
		}
	}

	/**
	 * Both backgrounds are copied at construction, so later edits to the passed objects do not
	 * change the history.
	 */
	public class Action_ClipChangeBgOption extends Action_ClipBase
	{
		private BGInfo mBeforeBg;
		private BGInfo mAfterBg;

		public Action_ClipChangeBgOption(UUID clipID, CMTime time, BGInfo before, BGInfo after)
		{
			super( clipID, time );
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

	/**
	 * Both adjustment values are copied at construction.
	 */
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

	/**
	 * Both audio settings are copied at construction.
	 */
	public class Action_ClipChangeAudioSettings extends Action_ClipBase
	{
		private VisualClip.AudioSettings mBeforeSettings;
		private VisualClip.AudioSettings mAfterSettings;

		public Action_ClipChangeAudioSettings(UUID clipID, CMTime time, VisualClip.AudioSettings before, VisualClip.AudioSettings after)
		{
			super(clipID, time);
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

	/**
	 * Both transforms are copied at construction.
	 */
	public class Action_ClipSetTransform extends Action_ClipBase
	{
		private VisualClip.Transform mBeforeTransform;
		private VisualClip.Transform mAfterTransform;

		public Action_ClipSetTransform(UUID clipID, CMTime time, VisualClip.Transform beforeTransform, VisualClip.Transform afterTransform)
		{
			super(clipID, time);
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

    /**
     * The player is about to finish, so the editor deactivates with it.
     */
    @Override
    public void ComplexPlayer_willFinish(ComplexPlayerController controller) {
        this.deactivate();
    }

    /**
     * Player callbacks post their work to the UI handler instead of touching views directly.
     */
    @Override
    public void ComplexPlayer_didStop() {
        mUIHandler.post(this::cmdStop);
    }

    @Override
    public void ComplexPlayer_onUpdateTime(ComplexPlayerController controller, CMTime time) {
        mUIHandler.post(this::onUpdateTime);
    }

    @Override
    public void ComplexPlayer_onEOS(ComplexPlayerController controller) {
        mUIHandler.post(this::handlePlayerEos);
    }

    /**
     * When ready, the player is bound to the render view, the UI updates for its time, and only
     * then is the view made visible.
     */
    @Override
    public void ComplexPlayer_onReady(ComplexPlayerController controller) {
        mUIHandler.post(() -> {
            this.mPlayerController.setRenderView(mVideoView);

            this.onUpdateTime();

            this.mVideoView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Start of a clip trim drag: the deco snapshot, source range and playhead are saved for the
     * action built on release, and undo/redo are hidden.
     */
    @Override
    public void ClipTimeline_willChangeClipTimeRange(VisualClip clip) {
        cmdStop();

        if( mClipMenuController != null ) {
            mClipMenuController.lockInteraction();
        }

        this.mClipEdit_beforeDecoState = this.mProject.decoState_backup();
        this.mClipEdit_beforeClipSrcRange = clip.getSourceTimeRange();
        this.mClipEdit_beforeTimePos = this.mPlayerController.getCurrentTime();

        this.mUndoUIStateBackup = (mBtnUndo.getVisibility() == View.VISIBLE);
        this.showUndoRedoUI(false);
    }

    /**
     * After a zoom the timeline is scrolled to the playhead's pixel at the new scale and the deco
     * timeline is redrawn; in deco edit mode the scroll range is recomputed from the edited deco's
     * pixel span.
     */
    @Override
    public void ClipTimeline_zoom(ClipTimelineController controller) {
        mScrollViewTimeline.setScrollEnable(false);
        mScrollViewTimeline.setIgnoreScrollingEvent(true);

        int scrollX = (int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime());
        setScrollX_noCallback(scrollX, false, null);

        this.mDecoTimelineController.update();

        if( isUIState(EDIT_STATE.EDIT_STATE_DECO) ) {
            CGRange2 pixelRange = this.mDecoTimelineController.getEditDecoDuration().getPixelRange();
            mScrollViewTimeline.setScrollRange(pixelRange.copy());
        }
    }

    /**
     * A tap on a transition opens the transition menu; with the menu open, tapping another
     * boundary moves to that clip's end without scrolling.
     */
    @Override
    public void ClipTimeline_selectTransitionView(ClipTransitionView view) {
        if(view == null) {
            return;
        }

        if( !isInteractionEnabled()) {
            return;
        }

        if( mTransitionMenuController == null ) {
            enterTransitionEditMode(view.getClipView().getVisualClip(), view);
        }
        else {
            if( view == mClipTimelineController.getSelectedTransitionView() ) {
                return;
            }

            CMTime time = view.getClipView().getVisualClip().getClipEndTime();
            seekToTimeAndUpdate(time, true, null);
        }
    }

    /**
     * Records the change and, when a preview is asked for, plays the transition from
     * uiDurationInBeforeClip before the clip end for the transition's duration. For example, a 1 s
     * transition with 0.5 s shown before a clip ending at 10 s plays from 9.5 s to 10.5 s. A
     * transition of type none only seeks there.
     */
    @Override
    public void ClipTransition_didChangeTransition(VisualClip clip, VisualClipTransition oldTransition, VisualClipTransition newTransition, boolean doTransition) {
        cmdStop();

        Action_TransitionSetValue action = new Action_TransitionSetValue(clip.mIdentifier, clip.mClipTimeRange.getEnd(), oldTransition, newTransition);
        pushAction(action, true);

        CMTimeRange playTimeRange = CMTimeRange.Make(clip.mClipTimeRange.getEnd(), clip.getEndTransition().mDuration);

        playTimeRange.start = CMTime.Sub(playTimeRange.start, clip.getEndTransition().uiDurationInBeforeClip());

        if(doTransition) {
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


    /**
     * Sets one transition type and duration on every boundary as one undoable action.
     */
    @Override
    public void ClipTransition_applyAll(TransitionMenuController controller, VisualClip clip, VisualClipTransition transition) {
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

    /**
     * Selects the next boundary and moves to that clip's end without scrolling.
     */
    @Override
    public void ClipTransition_next(TransitionMenuController controller, VisualClip clip) {
        if(clip == null)
            return;

        VisualClip nextClip = mProject.getVisualClipAtIndex(clip.mClipIndex + 1);

        mClipTimelineController.selectTransitionByClip(nextClip);

        seekToTimeAndUpdate(nextClip.mClipTimeRange.getEnd(), true, null);
    }

    /**
     * Does nothing at the first clip; otherwise selects the previous boundary and moves to its
     * end.
     */
    @Override
    public void ClipTransition_prev(TransitionMenuController controller, VisualClip clip) {
        if(clip == null || clip.mClipIndex <= 0)
            return;

        VisualClip prevClip = mProject.getVisualClipAtIndex(clip.mClipIndex - 1);

        mClipTimelineController.selectTransitionByClip(prevClip);

        seekToTimeAndUpdate(prevClip.mClipTimeRange.getEnd(), true, null);
    }

    /**
     * A live change from the deco menu: refresh the deco UI and the edit range without recording.
     */
    @Override
    public void DecoCmd_updateDeco(DecoMenuController controller, DecoData decoData) {
        this.action_support_updateDecoUI(decoData);
        this.action_support_updateEditRangeIfNeeded(decoData);
    }

    /**
     * The trigger time is both before and after time of the action, so undo and redo return to the
     * frame's time.
     */
    @Override
    public void DecoCmd_setActionFrame(DecoMenuController controller, DecoData decoData, CMTime triggerTime, ActionFrame beforeFrame, ActionFrame afterFrame) {
        cmdStop();
        Action_DecoSetActionFrame action = new Action_DecoSetActionFrame(decoData.identifier(), triggerTime, beforeFrame, afterFrame);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * Live preview while a frame changes; nothing is recorded here.
     */
    @Override
    public void DecoCmd_changingActionFrame(DecoMenuController controller, DecoData decoData, CMTime triggerTime, ActionFrame actionFrame) {
        this.action_support_updateDecoTimeline(decoData);
        this.action_support_updatePlayer();
    }

    /**
     * Index 0 is the in animation and 1 the out one. useOr adds the animation bits, otherwise XOR
     * toggles them: state 0b0101 with animation 0b0100 stays 0b0101 with OR and becomes 0b0001
     * with XOR. The preview plays the default animation span at the deco's start or end, and both
     * action times point there.
     */
    @Override
    public void DecoCmd_setAnimationSettings(DecoMenuController controller, DecoData decoData, boolean isInAni, int animation, boolean onOff, boolean useOr) {
        cmdStop();

        int index = (isInAni) ? 0 : 1;

        // generate current state for undo
        int[] aniState_before = decoData.getAnimationState();
        int[] aniState_after  = aniState_before.clone();
        aniState_after[index] = useOr ? aniState_before[index] | animation : aniState_before[index] ^ animation;

        Action_DecoSetAnimationSettings action = new Action_DecoSetAnimationSettings(decoData.identifier(), mPlayerController.getCurrentTime(), aniState_before, aniState_after);
        pushAction(action, true);

        CMTimeRange playTimeRange;
        if(isInAni) {
            playTimeRange = CMTimeRange.Make(decoData.getTimeRange().start, decoData.defaultAnimationDuration());
        }
        else {
            playTimeRange = CMTimeRange.Make(CMTime.Sub(decoData.getTimeRange().getEnd(), decoData.defaultAnimationDuration()), decoData.defaultAnimationDuration());
        }

        action.setBeforeTime(playTimeRange.start);
        action.setAfterTime(playTimeRange.start);

        seekToTimeAndPlay(playTimeRange.start, playTimeRange);
    }

    /**
     * The before state is a full representation, so undo reloads the deco through
     * action_deco_updateContent rather than restoring only the range.
     */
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


    /**
     * Z order is the index among decos of the same type. Direction 0 moves to the front (last
     * index), 1 to the back (index 0), 2 one forward and 3 one backward, both clamped. For
     * example, index 2 of 5 moves to 3 forward and to 4 for front.
     */
    @Override
    public void DecoCmd_setZOrder(DecoMenuController controller, DecoData decoData, int direction) {
        cmdStop();

        List<DecoData> list = this.mProject.decoDataListByType(decoData.type());
        int old_zOrder = list.indexOf(decoData);

        int zOrder;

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

    /**
     * Records a tint change the menu already previewed through DecoCmd_changingTintColor.
     */
    @Override
    public void DecoCmd_changedTintColor(DecoMenuController controller, DecoData decoData, ColorInfo preColor, ColorInfo afterColor) {
        cmdStop();
        Action_DecoSetTintColor action = new Action_DecoSetTintColor(decoData.identifier(), mPlayerController.getCurrentTime(), preColor, afterColor);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * Records a text color change the menu already previewed through DecoCmd_changingTextColor.
     */
    @Override
    public void DecoCmd_changedTextColor(DecoMenuController controller, DecoData decoData, int colorType, ColorInfo preColor, ColorInfo afterColor) {
        cmdStop();
        Action_DecoSetTextColor action = new Action_DecoSetTextColor(decoData.identifier(), mPlayerController.getCurrentTime(), colorType, preColor, afterColor);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * Live preview while a color is picked: applied directly with no history; the later
     * DecoCmd_changedTextColor records the change.
     */
    @Override
    public void DecoCmd_changingTextColor(DecoMenuController controller, DecoData decoData, int colorType, ColorInfo afterColor) {
        action_deco_setTextColor(decoData.identifier(), colorType, afterColor);
    }

    @Override
    public void DecoCmd_changingTintColor(DecoMenuController controller, DecoData decoData, ColorInfo afterColor) {
        action_deco_setTintColor(decoData.identifier(), afterColor);
    }

    /**
     * Records the switch between single and multiple action frames.
     */
    @Override
    public void DecoCmd_changeActionFrameSwitch(DecoMenuController controller, DecoData decoData, boolean before, boolean after) {
        cmdStop();

        pushAction(new Action_DecoEnableActionFrames(decoData.identifier(), mPlayerController.getCurrentTime(), before, after), true);
    }

    @Override
    public void DecoCmd_setFilterSettings(DecoMenuController controller, DecoData decoData, String before_settings, String after_settings) {
        cmdStop();

        String filterName = ((FxFilterData) decoData).getFilterName();
        String displayName = ((FxFilterData) decoData).getDisplayName();

        Action_DecoSetFilterSettings action = new Action_DecoSetFilterSettings(decoData.identifier(), mPlayerController.getCurrentTime(), filterName, displayName, before_settings, after_settings);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * Builds the new template from a copy of the deco so its action-frame mode, animations and
     * time range carry over. The change is recorded as a whole-representation update, then the
     * deco's span plays.
     */
    @Override
    public void DecoCmd_setTemplate(DecoMenuController controller, DecoData decoData, NSDictionary templateRepr) {
        cmdStop();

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

    /**
     * The copy's ID is fixed when the action is created, so redo re-creates the same deco and undo
     * can find it; the deco menu closes afterwards.
     */
    @Override
    public void DecoCmd_duplicate(DecoMenuController controller, DecoData decoData) {
        cmdStop();

        Action_DecoDuplicate action = new Action_DecoDuplicate(decoData.identifier(), UUID.randomUUID(), mPlayerController.getCurrentTime());

        boolean forced = true;
        pushAction(action, forced);

        exitDecoEditMode();
    }

    /**
     * Splits at the playhead; the second part's random ID is fixed in the action, and the deco
     * menu closes afterwards.
     */
    @Override
    public void DecoCmd_split(DecoMenuController controller, DecoData decoData) {
        cmdStop();

        Action_DecoSplit action = new Action_DecoSplit(decoData.identifier(), UUID.randomUUID(), mPlayerController.getCurrentTime());

        boolean forced = true;
        pushAction(action, forced);

        exitDecoEditMode();
    }

    /**
     * The full representation is saved so undo can rebuild the deco with the same ID.
     */
    @Override
    public void DecoCmd_deleteDeco(DecoMenuController controller, DecoData decoData) {
        cmdStop();

        Action_DecoDelete action = new Action_DecoDelete(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation());

        boolean forced = true;
        pushAction(action, forced);
    }

    @Override
    public void DecoCmd_finish(DecoMenuController controller) {
        exitDecoEditMode();
    }

    /**
     * Opens the text editor for the deco in the menu.
     */
    @Override
    public void DecoCmd_showTextEditor(DecoMenuController controller, DecoData decoData) {
        this.showTextEditViewController(decoData);
    }

    /**
     * The selector picks the caption field, as in action_deco_setFont.
     */
    @Override
    public void DecoCmd_changedFont(DecoMenuController controller, DecoData decoData, int selector, String beforeFont, String afterFonts) {
        cmdStop();

        Action_DecoSetFont action = new Action_DecoSetFont(decoData.identifier(), mPlayerController.getCurrentTime(), selector, beforeFont, afterFonts);

        boolean forced = true;
        pushAction(action, forced);
    }

    /**
     * Records an attributed text change as one action.
     */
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

    /**
     * While the start handle is dragged, the player shows the frame at the deco's new start; the
     * end-handle callback below shows its end.
     */
    @Override
    public void DecoTimeline_isChangingDecoStartTime(DecoTimelineController controller, DecoDurationBase decoDurationBase) {
        final DecoData decoData = decoDurationBase.getDecoData();
        this.action_support_updateDecoTimeline(decoData);
        this.action_support_updateEditRangeIfNeeded(decoData);
        this.mPlayerController.seekToTime(decoData.getTimeRange().start, null);
    }

    @Override
    public void DecoTimeline_isChangingDecoEndTime(DecoTimelineController controller, DecoDurationBase decoDurationBase) {
        final DecoData decoData = decoDurationBase.getDecoData();

        this.action_support_updateDecoTimeline(decoData);
        this.action_support_updateEditRangeIfNeeded(decoData);
        this.mPlayerController.seekToTime(decoData.getTimeRange().getEnd(), null);
    }

    /**
     * End of a whole-deco move: records it as one action and seeks to the deco's start without
     * scrolling.
     */
    @Override
    public void DecoTimeline_didMoveDecoDuration(DecoTimelineController controller, DecoDurationBase decoDurationBase) {
        DecoData decoData = decoDurationBase.getDecoData();

        this.DecoTimeline_support_didChangeDecoTimerange(decoData);

        seekToTimeAndUpdate(decoData.getTimeRange().start, true, null);
    }

    /**
     * End of a handle drag: records it, refreshes the deco's item and redraws at the unchanged
     * playhead.
     */
    @Override
    public void DecoTimeline_didChangeDecoDuration(DecoTimelineController controller, DecoTimelinePageController timelinePageController, DecoLayer2 decoLayer, DecoDurationBase decoDurationBase, boolean b) {
        DecoData decoData = decoDurationBase.getDecoData();

        this.DecoTimeline_support_didChangeDecoTimerange(decoData);
        this.action_support_updateDecoTimeline(decoData);

        this.seekToTimeAndUpdate(this.mPlayerController.getCurrentTime(), true, null);
    }

    /**
     * The selector picks the caption field, as in action_deco_setFont.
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
     * Both colors are copied at construction.
     */
    public class Action_DecoSetTextColor extends Action_DecoBase {

        private int mSelector;
        private ColorInfo mBeforeColor;
        private ColorInfo mAfterColor;

        public Action_DecoSetTextColor( UUID decoID, CMTime time, int selector, ColorInfo beforeColor, ColorInfo afterColor) {
            super(decoID, time);

            mSelector = selector;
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
     * Restores the single/multiple action-frame switch.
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
     * Undo re-adds the deco from the saved representation with the same ID.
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


    /**
     * The main editor screen. It acts as delegate for the player, the clip and deco timelines and the
     * clip, transition and deco menus, and switches between them according to mUIState.
     */
    //////////////////////////////////////////////////////////////////////
    //////  DecoTimelineController.Delegate
    @Override
    public void DecoTimeline_willMoveDecoDuration(DecoTimelineController ctrl, DecoDurationBase deco) {
        // Moving a whole deco uses the same snapshot as a handle drag and shows the frame at its
        // start.
        DecoData decoData = deco.getDecoData();
        DecoTimeline_support_willChangeDecoTimerange(decoData);

        this.mPlayerController.seekToTime(decoData.getTimeRange().start, null);
    }

    /**
     * Start of a handle drag.
     */
    @Override
    public void DecoTimeline_willChangeDecoDuration(DecoTimelineController ctrl, DecoTimelinePageController page, DecoLayer2 layerView, DecoDurationBase decoDuration) {
        DecoTimeline_support_willChangeDecoTimerange(decoDuration.getDecoData());
    }

    /**
     * During a move, the edit range, the timeline item and the player frame follow the deco's
     * start.
     */
    @Override
    public void DecoTimeline_isMovingDecoDuration(DecoTimelineController ctrl, DecoDurationBase deco) {
        DecoData decoData = deco.getDecoData();
        action_support_updateEditRangeIfNeeded(decoData);
        action_support_updateDecoTimeline(decoData);
        this.mPlayerController.seekToTime(decoData.getTimeRange().start, null);
    }

    /**
     * Selecting a deco on the timeline opens its menu only from NONE.
     */
    @Override
    public void DecoTimeline_onSelectDeco(DecoTimelineController ctrl, DecoTimelinePageController page, DecoLayer2 layerView, DecoDurationBase decoDuration) {
        if(!this.isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;
        enterDecoEditMode(layerView, decoDuration.getDecoData());
    }

    /**
     * Time is an action frame on the timeline.
     */
    @Override
    public void DecoTimeline_onSelectActionFrame(DecoTimelineController ctrl, DecoTimelinePageController page, CMTime time) {
        // block timeline scrolling while seeking to the selected action frame
        this.mScrollViewTimeline.setScrollEnable(false);
        this.mScrollViewTimeline.setIgnoreScrollingEvent(true);
        cmdStop();

        seekToTimeAndUpdate(time, true, new Runnable() {
            @Override
            public void run() {
                // The completion can run after the view is gone; the scroll view is left alone
                // then.
                if(isViewDestroyed())
                    return;
                mScrollViewTimeline.setIgnoreScrollingEvent(false);
                mScrollViewTimeline.setScrollEnable(true);
            }
        });
    }

    /**
     * The deco timeline changed page, so the focused bottom button follows.
     */
    @Override
    public void DecoTimeline_onChangeDecoGroup(int group) {
        updateBtmMenuUI();
    }

    /**
     * The add buttons move up with the deco timeline's vertical scroll so their rows stay aligned.
     */
    @Override
    public void DecoTimeline_onScrollY(DecoTimelineController ctrl, int scroll_y) {
        if(this.mContainerDecoButtons != null)
            this.mContainerDecoButtons.setY(-scroll_y);
    }

    /**
     * Same narrowing and unlock as the end of enterDecoEditMode, for a caller holding only the
     * duration item.
     */
    public void applyDecoEditRange(DecoDurationBase decoDuration) {
        if(this.isViewDestroyed())
            return;

        this.mScrollViewTimeline.setScrollRange(decoDuration.getPixelRange().copy());
        this.mScrollViewTimeline.setIgnoreScrollingEvent(false);
        this.unlockInteraction();
    }
    //////////////////////////////////////////////////////////////////////

    public void finishExitDecoEditMode() {
        // Runs 200 ms after exitDecoEditMode. The unlock comes before the destroyed check, so the
        // lock is released even when the view is gone. Only here does the state return to NONE, so
        // no new mode opens while the menu is leaving.
        unlockInteraction();

        if(this.isViewDestroyed())
            return;

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
        this.mContainerDecoMenu.setVisibility(View.GONE);
    }

    //////////////////////////////////////////////////////////////////////
    ////// OverlayDecoPlayer.Listener
    @Override
    public void OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer deco_player, DecoData decoData) {
        // Mosaic decos also update the player during the change.
        action_support_updateDecoTimeline(decoData);

        if(decoData.isType("fx_mosaic"))
            mPlayerController.updatePlayerForDeco(decoData);
    }

    /**
     * Only in deco edit mode: the player passes the state from before an on-screen move, and the
     * action is pushed with doIt false since the deco already changed.
     */
    @Override
    public void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer deco_player, DecoData decoData, NSDictionary data_backup) {
        if(!isUIState(EDIT_STATE.EDIT_STATE_DECO)) {
            return;
        }

        Action_DecoUpdateContent action = new Action_DecoUpdateContent(decoData.identifier(), this.mPlayerController.getCurrentTime(), data_backup, decoData.representation());
        pushAction(action, false);
        action_support_invalidateDecoIfNeeded(decoData);
        action_support_updateDecoUI(decoData);
    }

    /**
     * A touch on a deco in the video while idle opens its deco menu and returns true; in any other
     * mode it returns false.
     */
    @Override
    public boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer deco_player, OverlayDeco overlayDeco, MotionEvent event) {
        if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return false;
        DecoData decoData = overlayDeco.getDecoData();
        enterDecoEditMode(mDecoTimelineController.getDecoLayerByType(decoData.type()), decoData);
        return true;
    }

    /**
     * Undo/redo are hidden during an on-screen edit session and shown again when it ends.
     */
    @Override
    public void OverlayDecoPlayer_onBeginEditSession() {
        showUndoRedoUI(false);
    }

    @Override
    public void OverlayDecoPlayer_onFinishEditSession() {
        showUndoRedoUI(true);
    }

    /**
     * In deco edit mode the delete is undoable. In other modes it is not recorded: the deco is
     * removed and the open picker for the current add mode drops its selection.
     */
    @Override
    public void OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer deco_player, DecoData decoData) {
        if(isUIState(EDIT_STATE.EDIT_STATE_DECO)) {
            Action_DecoDelete action = new Action_DecoDelete(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation());
            pushAction(action, true);
        } else {
            deleteDecoData(decoData);
            switch (this.mUIState) {
                case EDIT_STATE_ADD_CAPTION:
                    if(this.mCaptionAddController != null) {
                        this.mCaptionAddController.cancelCurrentSelection();
                    }
                    break;

                case EDIT_STATE_ADD_STICKER:
                case EDIT_STATE_ADD_LABEL:
                    if(this.mStickerAddController != null) {
                        this.mStickerAddController.cancelCurrentSelection();
                    }
                    break;
                case EDIT_STATE_ADD_TEXT:
                    if(this.mTextAddController != null) {
                        this.mTextAddController.cancelCurrentSelection();
                    }

                default:
                    break;
            }
        }
    }

    /**
     * In label, caption or text add mode a double tap finishes the open picker. Otherwise,
     * double-tapping a text, caption or label opens its menu and text editor together.
     */
    @Override
    public void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer deco_player, OverlayDeco overlayDeco) {
        if(this.isUIState(EDIT_STATE.EDIT_STATE_ADD_LABEL)) {
            EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");

            if (this.mStickerAddController != null)
                this.mStickerAddController.doneWithDoubleTap();
            return;
        } else if(this.isUIState(EDIT_STATE.EDIT_STATE_ADD_CAPTION)) {
            EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");

            if (this.mCaptionAddController != null)
                this.mCaptionAddController.doneWithDoubleTap();
            return;
        } else if(this.isUIState(EDIT_STATE.EDIT_STATE_ADD_TEXT)) {
            EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");
            if (this.mTextAddController != null)
                this.mTextAddController.doneWithDoubleTap();
            return;
        }

        DecoData decoData = overlayDeco.getDecoData();
        String type = decoData.type();
        switch (type) {
            case "text":
            case "caption":
            case "label":
                EditorNotiHelper.disableInteraction("OverlayDecoPlayer_onDoubleTapOverlayDeco");
                enterDecoEditMode(
                        mDecoTimelineController.getDecoLayerByType(decoData.type()),
                        decoData);
                showTextEditViewController(overlayDeco.getDecoData());
                break;
        }
    }

    /**
     * Tapping the video opens the clip menu for the clip under the playhead. A false result from
     * the 100 ms lock ends the call, which also filters repeated taps.
     */
    @Override
    public void OverlayDecoPlayer_onTapScreen(OverlayDecoPlayer deco_player) {
        if(!this.lockInteractionForDuration(100)) {
            return;
        }

        cmdStop();

        CMTime time = this.mPlayerController.getCurrentTime();
        VisualClip clip = mProject.findClipAtClipTime(time);
        ClipView clipView = mClipTimelineController.findClipViewByVisualClip(clip);
        if(clipView == null) {
            return;
        }

        if(this.mClipMenuController == null) {
            enterClipEditMode(clipView);
        }
    }
    /**
     * Runs 200 ms after exitTransitionEditMode; it unlocks first, then hides the menu container.
     */
    public void finishExitTransitionEditMode() {
        unlockInteraction();

        if(this.isViewDestroyed())
            return;

        this.mContainerClipMenu.setVisibility(View.GONE);
    }

    /**
     * Picks media, builds a temporary project from it with this project's properties, and shows
     * the loading screen. When loading ends with at least one clip, those clips are inserted at
     * clipAddIndex as one undoable action, the playhead goes to the first new clip, and the router
     * pops back to this editor. A load with no clips returns without adding or popping.
     */
    public void addClip(final int clipAddIndex) {

        cmdStop();

        final CMTime beforeTime = mPlayerController.getCurrentTime();

        final AlbumController albumController = new AlbumController(AlbumController.MENU_SPEC_ALL, true, true, new AlbumController.Delegate() {
            @Override
            public void onComplete(AlbumController ctrl, List<AlbumMediaItem> albumMediaItems) {
                Project projectNew = ProjectHelper.createProject(albumMediaItems, "great_video",
                        new ProjectProperty(mProject.getProperties()));

                ProjectLoadingController projectLoadingController = new ProjectLoadingController(projectNew, true, new ProjectLoadingController.Delegate() {
                    @Override
                    public void onComplete(ProjectLoadingController ctrl) {
                        if(projectNew.visualClipListCount() == 0) {
                            return;
                        }

                        Action_ClipAdd action = new Action_ClipAdd(beforeTime, projectNew.getVisualClipList(), clipAddIndex);
                        pushAction(action, true);

                        VisualClip clip = mProject.getVisualClipAtIndex(clipAddIndex);
                        CMTime clipStartTimeWithMargin = clip.getClipStartTimeWithMargin();
                        action.setAfterTime(clipStartTimeWithMargin);
                        seekToTimeAndUpdate(clipStartTimeWithMargin, true, null);

                        saveProject(mProject, false);
                        getRouter().popToTag("GreatVideoEditorController", new SimpleSwapChangeHandler());
                    }

                    @Override
                    public void onCancel(ProjectLoadingController ctrl) {
                    }

                });

                getRouter().pushController(RouterTransaction.with(projectLoadingController)
                        .pushChangeHandler(new HorizontalChangeHandler(false))
                        .popChangeHandler(new HorizontalChangeHandler()));
            }

            @Override
            public void onCancel(AlbumController ctrl) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(albumController)
                .pushChangeHandler(new VerticalChangeHandler(false))
                .popChangeHandler(new VerticalChangeHandler()));
    }

    /**
     * Re-enables the clip menu if it is still open and the view exists.
     */
    public void unlockClipMenuAfterDelete() {
        if (this.isViewDestroyed()) {
            return;
        }

        if(this.mClipMenuController != null) {
            this.mClipMenuController.unlockInteraction();
        }
    }

    /**
     * Runs 200 ms after exitActorAddMode.
     */
    public void hideDecoAddContainer() {
        if(this.isViewDestroyed())
            return;

        this.mContainerDecoAdd.setVisibility(View.GONE);
    }

    public void unlockAfterClipEdit() {
        unlockInteraction();
    }

    /**
     * Runs 200 ms after exitClipEditMode; it unlocks first, then hides the menu container.
     */
    public void finishExitClipEditMode() {
        unlockInteraction();

        if(this.isViewDestroyed())
            return;

        this.mContainerClipMenu.setVisibility(View.GONE);
    }
    //////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////
    public void stopAfterPlayerDidStop() {
        // Stops only while the view exists.
        if(isViewDestroyed())
            return;

        cmdStop();
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public boolean handleBack() {
        // Saves with a thumbnail if the project has clips, then lets the base class handle back
        // first. Only when it does not is the editor left: an empty project is deleted and
        // listeners and resources are released. Returning false lets the router pop this
        // controller.
        cmdStop();

        // If there is changes, save it.
        if(mProject.visualClipListCount() > 0) {
            saveProject(mProject, true);
        }

        if(super.handleBack()) {
            return true;
        }
        this.lockInteractionForDuration(100);

        if(this.mProject.visualClipListCount() == 0) {
            // destroy project
            ProjectManager.shared().removeProject(mProject);
        }

        // clean
        clean();

        return false;
    }

    /**
     * Passes the flag on to every child controller that exists.
     */
    @Override
    public void enableInteraction(boolean enalbe) {
        super.enableInteraction(enalbe);

        if(this.mClipTimelineController != null) this.mClipTimelineController.enableInteraction(enalbe);
        if(this.mDecoTimelineController != null) this.mDecoTimelineController.enableInteraction(enalbe);
        if(this.mClipMenuController != null) this.mClipMenuController.enableInteraction(enalbe);
        if(this.mTransitionMenuController != null) this.mTransitionMenuController.enableInteraction(enalbe);
        if(this.mDecoMenuController != null) this.mDecoMenuController.enableInteraction(enalbe);

        if(this.mPlayerController != null) this.mPlayerController.enableInteraction(enalbe);
    }


    /**
     * Hides the wait screen and redraws at the player's current time.
     */
    public void handlePlayerReady(ComplexPlayerController ctrl) {
        if(this.isViewDestroyed())
            return;

        hideWaitScreen();

        seekToTimeAndUpdate(ctrl.getCurrentTime(), false, null);
    }

    /**
     * During playback the timeline follows the player without callbacks, so the scroll does not
     * seek back.
     */
    public void handlePlayerUpdateTime() {
        if(this.isViewDestroyed())
            return;

        int px_x = (int)TimePixelConverter.shared().timeToPixel(this.mPlayerController.getCurrentTime());
        this.mScrollViewTimeline.setScrollX_NoCallbacks(px_x);
        updateToCurrentTime();
    }

    /**
     * At the end the timeline scrolls to the full clip width, and an active recording is finished.
     */
    public void handlePlayerEos() {
        if(this.isViewDestroyed())
            return;

        cmdStop();

        this.mScrollViewTimeline.setScrollX_NoCallbacks(mClipTimelineController.getTotalWidth());
        updateToCurrentTime();

        if(this.mAudioRecordingController != null)
            this.mAudioRecordingController.finishRecordingEx();
    }

    /**
     * Shows the play icon once playback has stopped.
     */
    public void showPlayButtonAfterStop() {
        if(this.isViewDestroyed())
            return;

        this.mBtnPlay.setImageResource(R.drawable.common_btn_play);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_great_video_editor;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
    }

    /**
     * Saves with a thumbnail, shows the wait screen and deactivates the media player;
     * handlePlayerReady is what hides the wait screen again.
     */
    @Override
    protected void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

        if (mPlayerController != null) {
            cmdStop();
            saveProject(mProject, true);
            showWaitScreen();
            mPlayerController.deactivateMediaPlayer();
        }
    }

    /**
     * Only the media player is reactivated here.
     */
    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        if (mPlayerController != null) {
            mPlayerController.activateMediaPlayer();
        }
    }

    /**
     * Saves without a thumbnail whenever the view detaches.
     */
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

    /**
     * Tears down in order: observers and the layout listener, listeners and player resources, the
     * wait animation, every child router, then all references, and resets mode and rewind/forward
     * flags before clearing the temp folder.
     */
    @Override
    protected void onDestroyView(View view) {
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

        mUIState = EDIT_STATE.EDIT_STATE_NONE;
        mIsForwarding = false;
        mIsRewinding = false;

        unlockInteraction();

        FileUtil.clearTempFolder(getApplicationContext());
        super.onDestroyView(view);
    }

    /**
     * activate runs on each entry, including a return from export, the store or clip resize after
     * deactivate.
     */
    @Override
    protected void onChangeStarted(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);
        if (changeType.isEnter) {
            activate();
        }
    }

    /**
     * The clip timeline redraws once the entry transition ends.
     */
    @Override
    protected void onChangeEnded(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        super.onChangeEnded(changeHandler, changeType);
        if (changeType.isEnter) {
            if (mClipTimelineController != null) {
                mClipTimelineController.update();
            }
        }
    }

    /**
     * The listener removes itself first, so later layouts do not rebuild the UI.
     */
    @Override
    public void onGlobalLayout() {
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
            // On grant, the record layer is looked up by its fixed ID.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enterSoundRecordMode(mDecoTimelineController.getDecoLayerByID("layer_id_sound_record0"));
            } else {
                String title = getResources().getString(R.string.no_permission_title);
                String desc = getResources().getString(R.string.no_permission_audio_record_desc);
                showWarningDialog(title, desc);
            }
        }
    }

    /**
     * Jumps to the end of the highlight range (the edited deco) when one is set, else to the
     * project end.
     */
    @OnLongClick(R.id.btn_next_clip)
    protected boolean onLongClickBtnNextClip() {
        if (!lockInteractionForDuration(100L)) return false;

        cmdStop();

        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();

        CMTime nextTime = highlightRange != null ? highlightRange.getEnd() : mProject.getDuration();

        seekToTimeAndUpdate(nextTime, true, null);

        return true;
    }

    /**
     * Jumps to the start of the highlight range when one is set, else to zero.
     */
    @OnLongClick(R.id.btn_prev_clip)
    protected boolean onLongClickBtnPrevClip() {
        if (!lockInteractionForDuration(100L)) return false;

        cmdStop();

        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();

        CMTime nextTime = highlightRange != null ? highlightRange.start : CMTime.kCMTimeZero();

        seekToTimeAndUpdate(nextTime, true, null);

        return true;
    }

    /**
     * Same save, cleanup and empty-project removal as handleBack, then pops this controller
     * directly.
     */
    @OnClick({R.id.btn_prev, R.id.btn_back})
    protected void onBtnBack() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        if (mProject.visualClipListCount() > 0)
            saveProject(mProject, true);
        else {
            ProjectManager.shared().removeProject(mProject);
        }

        clean();

        getRouter().popCurrentController();
    }

    /**
     * A tap on the page already shown is ignored.
     */
    @OnClick({R.id.btn_fill_blank, R.id.btn_clip_effect, R.id.btn_sound, R.id.btn_text, R.id.btn_sticker})
    protected void onBtnBottomMenu(VLImageTextButton2 button) {
        if (!lockInteractionForDuration(100L)) return;

        if (button.isFocus()) return;

        int pageNo = (int) button.getTag();

        mDecoTimelineController.setCurrentPageNo(pageNo);
    }

    /**
     * The empty-project button inserts at the front.
     */
    @OnClick(R.id.btn_clip_add)
    protected void onBtnClipAdd() {
        if (!lockInteractionForDuration(100L)) return;

        addClip(0);
    }

    /**
     * Chooses the insert index from the clip under the playhead: in its first half new clips go
     * before it, otherwise after. For example, a clip at index 3 spanning 10 to 20 s gives index 3
     * at 14 s and 4 at 16 s. An empty project inserts at 0.
     */
    @OnClick(R.id.btn_clip_add2)
    protected void onBtnClipAdd2() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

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

    /**
     * Next clip's start with margin, or the project end from the last clip; clamped into the
     * highlight range when one is set.
     */
    @OnClick(R.id.btn_next_clip)
    protected void onBtnNextClip() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip curClip = mProject.findClipAtClipTime(currentTime);
        if (curClip == null) return;

        CMTime nextTime;
        if (curClip.mClipIndex + 1 < mProject.visualClipListCount()) {
            nextTime = mProject.getVisualClipAtIndex(curClip.mClipIndex + 1).getClipStartTimeWithMargin();
        } else {
            nextTime = mProject.getDuration();
        }

        CMTimeRange highlightRange = mClipTimelineController.getHighlightRange();
        if (highlightRange != null) {
            nextTime = CMTime.Min(CMTime.Max(nextTime, highlightRange.start), highlightRange.getEnd());
        }

        seekToTimeAndUpdate(nextTime, true, null);
    }

    /**
     * Toggles between play and stop.
     */
    @OnClick(R.id.btn_play)
    protected void onBtnPlay() {
        if (!lockInteractionForDuration(100L)) return;

        mScrollViewTimeline.smoothScrollTo(mScrollViewTimeline.getScrollX(), 0);

        if (mPlayerController.mIsPlaying) {
            cmdStop();
        } else {
            cmdPlay();
        }
    }

    /**
     * Past the clip's start margin it goes back to that start; at it, to the previous clip's
     * start; at the first clip's start nothing happens. The result is clamped into the highlight
     * range when one is set.
     */
    @OnClick(R.id.btn_prev_clip)
    protected void onBtnPrevClip() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        CMTime currentTime = mPlayerController.getCurrentTime();
        VisualClip curClip = mProject.findClipAtClipTime(currentTime);
        if (curClip == null) return;

        CMTime nextTime;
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

    /**
     * Redo re-runs doAction, closes menus the action does not belong to, refreshes, and seeks to
     * the action's after time; undo below seeks to the before time instead.
     */
    @OnClick(R.id.btn_redo)
    protected void onBtnRedo() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        ActionBase redoAction = mActionManager.redoAction();
        if (redoAction != null) {
            redoAction.doAction();
            handleMenu(redoAction);
            update();
            seekToTimeAndUpdate(redoAction.getAfterTime(), false, null);
            showActionInfo(getResources().getString(R.string.common_redo) + " - " + redoAction.getDisplayName());
        }
    }

    /**
     * The settings screen gets the first clip's original size. A property set equal to the old one
     * records nothing; a changed one is applied as an undoable action.
     */
    @OnClick(R.id.btn_settings)
    protected void onBtnSettings() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        final CMTime beforeTime = mPlayerController.getCurrentTime().copy();
        final ProjectProperty beforeProperty = mProject.getProperties().copy();

        VisualClip targetSizeClip = mProject.getVisualClipAtIndex(0);
        int targetWidth = (int) targetSizeClip.getOrgSize().width;
        int targetHeight = (int) targetSizeClip.getOrgSize().height;

        ProjectSettingsController controller = new ProjectSettingsController(mProject.getProperties(), 1, 3, targetWidth, targetHeight, false, 1, new ProjectSettingsController.Delegate() {
            @Override
            public void onComplete(ProjectSettingsController controller, ProjectProperty newProperty) {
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

    /**
     * Undo runs undoAction, closes menus the action does not belong to, refreshes, and seeks to
     * the before time.
     */
    @OnClick(R.id.btn_undo)
    protected void onBtnUndo() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        ActionBase undoAction = mActionManager.undoAction();
        if (undoAction != null) {
            undoAction.undoAction();
            handleMenu(undoAction);
            update();
            seekToTimeAndUpdate(undoAction.getBeforeTime(), false, null);
            showActionInfo(getResources().getString(R.string.common_undo) + " - " + undoAction.getDisplayName());
        }
    }

    /**
     * Projects holding paid items get the paid-export dialog instead of the export screen.
     */
    @OnClick(R.id.btn_export)
    protected void onBtnExport() {
        if (!lockInteractionForDuration(100L)) return;

        cmdStop();

        if (mProject.containsPaidItems()) {
            showPaidExportDialog();
        } else {
            moveToExportScreen();
        }
    }

    /**
     * Routes a deco add button by its spec's type. Pickers and albums add later through their
     * callbacks; template, filter, adjust and mosaic decos are added at once with defaults,
     * recorded without re-running and opened in the deco menu. Interaction is disabled on entry,
     * and the default branch re-enables it for types with no handler.
     */
    protected void onBtnDecoAdd(View btn) {
        if (!isUIState(EDIT_STATE.EDIT_STATE_NONE)) return;
        EditorNotiHelper.disableInteraction("onBtnDecoAdd()");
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
                // A new template starts from the first template in the list.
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
            case "pip_video":
                // not supported: only re-enables interaction
            default:
                EditorNotiHelper.enableInteraction();
                break;
        }
    }

/**
 *	base events
 **/
	@Override
	protected void onViewBound(View rootView) {
		// The time scale makes the whole project span the default width: for example, 600 px over
		// a 30 s project gives 20 px per second. Touch handlers, the keyboard provider and the
		// wait screen are set up here, before any layout.
		super.onViewBound(rootView);

		mUIHandler = new Handler(getActivity().getMainLooper());
		AnswersHelper.currentContentView(AnswersHelper.GREAT_VIDEO);

		float pts = DpConverter.dpToPx(VimoModuleConfig.DefaultWidthDp);
		float secondToPix = pts / mProject.getDuration().getSeconds();
		TimePixelConverter.shared().setSecondToPixelRatio( secondToPix );

		addEvent();

		mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
		mKeyboardHeightProvider.start();

		setupWaitScreen();
		showWaitScreen();

		// Work that needs measured sizes waits for the first layout.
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
		// Test automation is on for this screen.
		return true;
	}

	/**
	 * Base commands are tried first. Most commands advance the script, act, and schedule the next
	 * step after the delay in argument 1; waitForMenu and waitUntilReady decide themselves whether
	 * to advance. gotoTime takes a percentage: 25 on a 40 s project seeks to 10 s.
	 */
	@Override
	protected boolean taHandleCommands(TACommand command, VLTAUnit unit) {
		if (super.taHandleCommands(command, unit)) {
			return true;
		}

		boolean handled = false;

		switch (command.name()) {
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
			case "waitForMenu": {
				handled = ta_waitForMenu(command, unit);
			} break;
			case "done":
			case "cancel":
			case "exit": {
				TAScriptEngine.INSTANCE.next();
				onBtnBack();
				unit.flow_finish();
				handled = true;
			} break;
		}

		return handled;
	}

	/**
	 * Name this screen reports to the test scripts.
	 */
	@Override
	protected String taTestName() {
		return "GreatVideoMain";
	}

	///////////////////////////////////
	// Update
	///////////////////////////////////

	@Override
	public void updateState() {
		// Refreshes every child controller that exists, then the export lock.
		if (isViewDestroyed()) {
			return;
		}
		super.updateState();

		updateUndoUI();
		updateBtmMenuUI();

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

	/**
	 * Falls back to zero when there is no player.
	 */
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

		// Sends the player's time to everything that shows it, including the enabling of the deco
		// add buttons.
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
		/**
		 * Undo restores both the filter and the display name shown for it.
		 */
		private String mBeforeFilter, mAfterFilter, mBeforeDisplayName, mAfterDisplayName;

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

	/**
	 * Both attributed texts are copied at construction.
	 */
	public class Action_DecoSetAttrText extends Action_DecoBase {
		protected VMAttrText mBeforeAttrText, mAfterAttrText;

		public Action_DecoSetAttrText(UUID decoID, CMTime time, VMAttrText before, VMAttrText after) {
			super(decoID, time);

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

	/**
	 * Both colors are copied at construction.
	 */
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

	/**
	 * Holds copies of the whole deco, but applyText copies only the text fields onto the live deco
	 * found by ID, leaving other properties as they are. Captions copy both name and text; text
	 * decos copy the attributed text and report the change.
	 */
	public class Action_DecoSetText extends Action_DecoBase {

		private DecoData mBeforeDecoData, mAfterDecoData;

		public Action_DecoSetText(UUID decoID, CMTime time, DecoData before, DecoData after) {
			super(decoID, time);

			mBeforeDecoData = before.copy();
			mAfterDecoData = after.copy();
		}

		/**
		 * The deco may have been deleted and re-created since; it is looked up by ID each time.
		 */
		private void applyText(DecoData decoData) {
			OverlayDecoData overlayDecoData = (OverlayDecoData)mProject.findDecoByID(mDecoID);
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

	/**
	 * The before values are read from the deco when doAction runs, so undo restores whatever was
	 * there at that moment.
	 */
	public class Action_DecoSetMosaicSettings extends Action_DecoBase {

		protected int mBeforeType, mAfterType, mBeforeShape, mAfterShape;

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

	/**
	 * The before radius is read from the deco when doAction runs.
	 */
	public class Action_DecoSetMosaicRadius extends Action_DecoBase {

		protected float mBeforeRadius, mAfterRadius;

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

    /**
     * Editor screen controller. The nested Action_* classes are undoable edits: each keeps both sides
     * of the change and applies one in doAction and the other in undoAction.
     */
    // Project Action Implementations
    public class Action_ClipBase extends ActionBase {
        /**
         * Clip actions find their clip by this ID on each run, since other edits may have run in
         * between.
         */
        protected UUID mClipID;

        public Action_ClipBase(UUID clip_id, CMTime time) {
            super(time);

            mClipID = clip_id;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_CLIP;
        }
    }
    /**
     * Undo sets back both the old filter name and its strength.
     */
    public class Action_ClipChangeFilterSettings extends Action_ClipBase {
        private float mBeforeRatio;
        private String mBeforeName;
        private float mAfterRatio;
        private String mAfterName;
        public Action_ClipChangeFilterSettings(UUID clip_id, CMTime time, float before_ratio, String before_name, float after_ratio, String after_name) {
            super(clip_id, time);

            mBeforeRatio = before_ratio;
            mBeforeName = before_name;
            mAfterRatio = after_ratio;
            mAfterName = after_name;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_clip_setFilterSettings(mClipID, mAfterName, mAfterRatio);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_filter_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_clip_setFilterSettings(mClipID, mBeforeName, mBeforeRatio);
        }
    }
    /**
     * doAction records each non-blank clip's old background by ID before overwriting it, so undo
     * restores each clip's own value; blank clips are left alone.
     */
    public class Action_ClipApplyAllBgOption extends Action_ClipBase {
        private Map<UUID, BGInfo> mBeforeBgInfo;
        private BGInfo mAfterBg;

        public Action_ClipApplyAllBgOption(UUID clip_id, CMTime time, BGInfo after_bg) {
            super(clip_id, time);

            mAfterBg = after_bg.copy();
        }

        private void updateUI() {
            action_support_updatePlayer();
            action_support_updateClipTimeline(null);
            action_support_updateClipMenu();
        }

        @Override
        public void doAction() {
            super.doAction();

            mBeforeBgInfo = new HashMap<>();

            for (VisualClip clip : mProject.getVisualClipList()) {
                if (clip.isBlank()) continue;

                mBeforeBgInfo.put(clip.mIdentifier, clip.mBgInfo.copy());

                clip.mBgInfo = mAfterBg.copy();
            }

            updateUI();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_background_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            for (Map.Entry<UUID, BGInfo> entry : mBeforeBgInfo.entrySet()) {
                UUID id = entry.getKey();
                BGInfo bg = entry.getValue();

                mProject.findVisualClipById(id).mBgInfo = bg.copy();
            }

            updateUI();
        }
    }
    /**
     * Base for transition actions; handleMenu keeps the transition menu open for
     * ACTION_TYPE_TRANSITION.
     */
    public class Action_TransitionBase extends ActionBase {
        protected UUID mClipID;

        public Action_TransitionBase(UUID clip_id, CMTime time) {
            super(time);

            mClipID = clip_id;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_TRANSITION;
        }
    }
    /**
     * The deco snapshot is taken on the first doAction only, so redo keeps the original state for
     * undo. After applying, the after time is set to the clip's end.
     */
    public class Action_TransitionSetValue extends Action_TransitionBase {
        private VisualClipTransition mBeforeTransition;
        private VisualClipTransition mAfterTransition;

        private Project.DecoState mBeforeDecoState = null;

        public Action_TransitionSetValue(UUID clip_id, CMTime time, VisualClipTransition before_trans, VisualClipTransition after_trans) {
            super(clip_id, time);

            mBeforeTransition = before_trans.copy();
            mAfterTransition = after_trans.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip clip = mProject.findVisualClipById(mClipID);
            if (clip == null) return;

            if (mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            mProject.setTransition(clip, mAfterTransition.mType, mAfterTransition.mDuration);

            action_support_updateClipTimeline(clip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();

            mAfterTime = clip.mClipTimeRange.getEnd().copy();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_transition_set);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip clip = mProject.findVisualClipById(mClipID);
            if (clip == null) return;

            mProject.setTransition(clip, mBeforeTransition.mType, mBeforeTransition.mDuration);
            action_support_restoreDecoStat(mBeforeDecoState);

            action_support_updateClipTimeline(clip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }
    }
    /**
     * On the first doAction, the deco state and every transition are saved; undo restores both.
     */
    public class Action_TransitionApplyAll extends Action_TransitionBase {
        private Project.DecoState mBeforeDecoState = null;
        private String mAfterType;
        private CMTime mAfterDuration;
        private Map<UUID, VisualClipTransition> mBeforeTransitionState = null;

        public Action_TransitionApplyAll(UUID in_clip_id, CMTime time, String type, CMTime duration) {
            super(in_clip_id, time);

            mAfterType = type;
            mAfterDuration = duration.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip clip = mProject.findVisualClipById(mClipID);
            if (clip == null) return;

            if (mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
                mBeforeTransitionState = mProject.transitionState_snapshot();
            }

            mProject.changeTransitionAll(VisualClipTransition.createWithType(mAfterType, mAfterDuration));

            mAfterTime = clip.mClipTimeRange.getEnd().copy();

            // update UIs
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_transition_apply_all);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            mProject.transitionState_restore(mBeforeTransitionState);
            action_support_restoreDecoStat(mBeforeDecoState);

            // update UIs
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }
    }
    /**
     * Splits at mBeforeTime, the playhead when the action was made: the original keeps its start
     * up to the split, and the copy starts one time unit later so the two ranges do not overlap.
     * Undo deletes the copy and reloads the original from its saved representation.
     */
    public class Action_DecoSplit extends Action_DecoBase {
        protected UUID mAddDecoID;
        protected NSDictionary mBeforeDecoState;

        public Action_DecoSplit(UUID in_deco_id, UUID out_deco_id, CMTime time) {
            super(in_deco_id, time);

            mAddDecoID = out_deco_id;
        }

        @Override
        public void doAction() {
            super.doAction();

            DecoData in_deco = mProject.findDecoByID(mDecoID);
            if (in_deco == null) return;

            mBeforeDecoState = in_deco.representation();

            DecoData out_deco = in_deco.copy();
            out_deco.setIdentifier(mAddDecoID);

            // in deco, set time range
            ActionFrame middle_action_frame = null;

            // With multiple action frames, both parts get the frame generated at the split point,
            // so the position stays continuous.
            if (in_deco.getMultiActionFrame()) {
                middle_action_frame = in_deco.genActionFrame(mBeforeTime, true);    // action frame at the split point
            }

            in_deco.setTimeRange(CMTimeRange.MakeFromTo(in_deco.getTimeRange().start, mBeforeTime));

            // out deco, set time range
            CMTime out_start_time = mBeforeTime.copy();
            // value is in the time's own timescale units, so this is the smallest step after the
            // split point.
            out_start_time.value = out_start_time.value + 1;
            out_deco.setTimeRange(CMTimeRange.MakeFromTo(out_start_time, out_deco.getTimeRange().getEnd()));

            // both decos keep the split point's action frame
            if (middle_action_frame != null) {
                in_deco.setActionFrame(middle_action_frame);

                ActionFrame out_action_frame = middle_action_frame.copy();
                out_action_frame.mTime = out_start_time.copy();
                out_deco.setActionFrame(out_action_frame);
            }

            // control sound if need
            if (in_deco instanceof SoundData) {
                // The copy's audio offset grows by the first part's length so it continues where
                // the first stops: for a sound split 3 s after its start, the copy's offset moves
                // 3 s further into the audio.
                SoundData in_sound = (SoundData) out_deco;
                in_sound.setSoundStartOffsetTime(CMTime.Add(in_sound.getSoundStartOffsetTime(), in_deco.getTimeRange().duration));
            }

            in_deco.setEndAnimationType(0);
            out_deco.setStartAnimationType(0);

            addDecoToProject(out_deco, null);

            action_support_updateDecoUI(in_deco);
            action_support_updateDecoUI(out_deco);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_split);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_delete(mAddDecoID);
            action_deco_updateContent(mDecoID, mBeforeDecoState);
        }
    }

    /**
     * The copy keeps the original's properties under the action's fixed ID and is added to its
     * type's layer; undo deletes it by that ID.
     */
    public class Action_DecoDuplicate extends Action_DecoBase {
        protected UUID mAddDecoID;

        public Action_DecoDuplicate(UUID origin_deco_id, UUID out_deco_id, CMTime time) {
            super(origin_deco_id, time);

            mAddDecoID = out_deco_id;
        }

        @Override
        public void doAction() {
            super.doAction();

            DecoData org_deco = mProject.findDecoByID(mDecoID);
            if (org_deco == null) return;

            DecoData out_deco = org_deco.copy();
            out_deco.setIdentifier(mAddDecoID);
            addDecoToProject(out_deco, null);
            action_support_updateDecoUI(out_deco);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_duplicate);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_delete(mAddDecoID);
        }
    }
    /**
     * The frame times are the action's own times: doAction sets the after frame at mAfterTime and
     * undo the before frame at mBeforeTime. A null side removes the frame at that time, so an
     * added frame undoes into a removal.
     */
    public class Action_DecoSetActionFrame extends Action_DecoBase {
        private ActionFrame mBeforeValue;
        private ActionFrame mAfterValue;

        public Action_DecoSetActionFrame(UUID deco_id, CMTime time, ActionFrame before_val, ActionFrame after_val) {
            super(deco_id, time);

            mBeforeValue = before_val != null ? before_val.copy() : null;
            mAfterValue = after_val != null ? after_val.copy() : null;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_setActionFrame(mDecoID, mAfterTime, mAfterValue);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_set_action_frame);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_setActionFrame(mDecoID, mBeforeTime, mBeforeValue);
        }
    }
    /**
     * The after range and optional sound offset are copied; undo reloads the whole before
     * representation.
     */
    public class Action_DecoSetTimeRange extends Action_DecoBase {
        private NSDictionary mBeforeDecoState;

        private CMTimeRange mAfterRange;
        private CMTime mAfterStartOffset;

        public Action_DecoSetTimeRange(UUID deco_id, CMTime time, CMTime after_time, NSDictionary before_deco_stat, CMTimeRange after_range, CMTime after_start_offset) {
            super(deco_id, time);

            mBeforeDecoState = before_deco_stat;

            mAfterTime = after_time.copy();
            mAfterRange = after_range.copy();

            mAfterStartOffset = after_start_offset != null ? after_start_offset.copy() : null;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_setTimeRange(mDecoID, mAfterRange, mAfterStartOffset);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_time_range_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_updateContent(mDecoID, mBeforeDecoState);
        }
    }
    /**
     * isRaise compares the two positions, so the bounce points the right way for both doAction and
     * undoAction.
     */
    public class Action_DecoSetZOrder extends Action_DecoBase {
        protected int mBeforePos;
        protected int mAfterPos;

        public Action_DecoSetZOrder(UUID deco_id, CMTime time, int before_pos, int after_pos) {
            super(deco_id, time);

            mBeforePos = before_pos;
            mAfterPos = after_pos;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_setZOrder(mDecoID, mAfterPos, mAfterPos > mBeforePos);

        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_zorder_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_setZOrder(mDecoID, mBeforePos, mBeforePos > mAfterPos);
        }
    }

    /**
     * Both state arrays are cloned, so later changes to the passed arrays do not reach the
     * history.
     */
    public class Action_DecoSetAnimationSettings extends Action_DecoBase {
        private int[] mBeforeState;
        private int[] mAfterState;

        public Action_DecoSetAnimationSettings(UUID deco_id, CMTime time, int[] before_state, int[] after_state) {
            super(deco_id, time);

            mBeforeState = before_state.clone();
            mAfterState = after_state.clone();
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_setAnimationSettings(mDecoID, mAfterState);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_animation_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_setAnimationSettings(mDecoID, mBeforeState);
        }
    }

    /**
     * Each side holds one flag, which action_deco_yflip stores on the deco.
     */
    public class Action_DecoYFlip extends Action_DecoBase {
        protected boolean mBeforeState;
        protected boolean mAfterState;

        public Action_DecoYFlip(UUID deco_id, CMTime time, boolean before_s, boolean after_s) {
            super(deco_id, time);

            mBeforeState = before_s;
            mAfterState = after_s;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_yflip(mDecoID, mAfterState);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_yflip);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_yflip(mDecoID, mBeforeState);
        }
    }

    /************************************************************************
     *
     * UNDO related member functions
     *
     ***********************************************************************/

    // ----------------------------------
    // [Action Classes]
    // ----------------------------------

    public class Action_ProjectBase extends ActionBase {
        /**
         * Base for whole-project actions; handleMenu closes any open menu for this type.
         */
        public Action_ProjectBase(CMTime time) {
            super(time);
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_PROJECT;
        }
    }

    /**
     * Applies project properties. If the aspect ratio changes, clip rects are reset to defaults;
     * the clip states saved on the first doAction let undo put them back.
     */
    public class Action_ProjectChangeSettings extends Action_ProjectBase {
        private ProjectProperty mBeforeProperty;
        private ProjectProperty mAfterProperty;

        private Map<UUID, VisualClip> mBeforeClipState = null;

        public Action_ProjectChangeSettings(CMTime time, ProjectProperty beforeProp, ProjectProperty afterProp) {
            super(time);

            mBeforeProperty = beforeProp.copy();
            mAfterProperty = afterProp.copy();
        }

        /**
         * Resetting rects only happens when the ratio actually changed, so other settings keep
         * clip placement.
         */
        private void applySettings(ProjectProperty prop) {
            float beforeAspectRatio = mProject.getAspectRatio();

            mProject.setProperties(prop.copy());
            mProject.updateAspectRatio();

            float aspectRatio = mProject.getAspectRatio();
            if( beforeAspectRatio != aspectRatio) {
                mProject.resetToDefaultRects();
            }
        }

        private void updateUI() {
            action_support_updateClipTimeline(null);

            if(mPlayerController != null) {
                showWaitScreen();
                mPlayerController.layoutIfNeeded();
            }
        }

        @Override
        public void doAction() {
            super.doAction();

            if(mBeforeClipState == null) {
                mBeforeClipState = mProject.clipState_snapshot();
            }

            applySettings(mAfterProperty);
            updateUI();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_project_settings_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            applySettings(mBeforeProperty);
            if(mBeforeClipState != null)
                mProject.clipState_restore(mBeforeClipState);

            updateUI();
        }
    }

    /**
     * On the first doAction, clip and deco states are saved; undo restores both and rebuilds
     * removed decos from the snapshot.
     */
    public class Action_ProjectRemoveAllPaidItems extends Action_ProjectBase {
        private Project.DecoState mBeforeDecoState = null;
        private Map<UUID, VisualClip> mBeforeClipState = null;

        public Action_ProjectRemoveAllPaidItems(CMTime time) {
            super(time);
        }

        /**
         * The project fills the list with the decos it removed; each one is then taken out of the
         * player and its timeline layer too.
         */
        private void removePaidItems() {
            final List<DecoData> removedList = new LinkedList<>();

            mProject.removePaidItems(removedList);

            for (DecoData data : removedList) {
                if(mPlayerController != null) {
                    mPlayerController.removeDeco(data);
                }

                if(mDecoTimelineController != null) {
                    DecoLayer2 layer = mDecoTimelineController.getDecoLayerByType(data.type());
                    if (layer != null) {
                        layer.removeDeco(data);
                    }
                }
            }
        }

        private void updateUI() {
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);

            action_support_updateClipMenu();
            action_support_updateDecoMenu();
            action_support_updateTransitionMenu();

            GreatVideoEditorController.this.update();

            action_support_reloadPlayer();
            action_support_updatePlayer();
        }

        @Override
        public void doAction() {
            super.doAction();

            if(mBeforeClipState == null) {
                mBeforeClipState = mProject.clipState_snapshot();
            }

            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            removePaidItems();
            updateUI();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_project_remove_paid_items);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            if(mBeforeClipState != null)
                mProject.clipState_restore(mBeforeClipState);

            action_support_restoreDecoStat(mBeforeDecoState);

            updateUI();
        }
    }

    /**
     * On the first doAction, it saves the end transition of the clip before the deleted range and
     * the deco state; undo passes both to action_clip_add.
     */
    public class Action_ClipDelete extends Action_ClipBase {
        private List<VisualClip> mClipList;
        private int mIndex;
        private VisualClipTransition mBeforePrevTrans;
        private Project.DecoState mBeforeDecoState;

        public Action_ClipDelete(CMTime time, List<VisualClip> clipList, int index) {
            super(UUID.randomUUID(), time);
            mIndex = index;
            mClipList = clipList;

            mBeforePrevTrans = null;
            mBeforeDecoState = null;
        }

        @Override
        public void doAction() {
            super.doAction();

            if(mBeforePrevTrans == null && mIndex > 0) {
                mBeforePrevTrans = mProject.getVisualClipAtIndex(mIndex - 1).getEndTransition().copy();
            }

            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            action_clip_delete(mClipList, null);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_delete);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_add(mClipList, mIndex, mBeforeDecoState, mBeforePrevTrans);
        }
    }

    /**
     * Movie clips split their source range at the playhead's source time. Still clips split their
     * display length, each part starting at source 0: a 5 s image split 2 s in gives parts of 2 s
     * and 3 s. The left part's end transition becomes none. Copies from the first doAction are
     * reused on redo, and undo restores the original range and transition.
     */
    public class Action_ClipSplit extends Action_ClipBase {
        private VisualClip mBeforeClip = null;
        private VisualClip mAddClip = null;

        public Action_ClipSplit(UUID clipID, CMTime time) {
            super(clipID, time);
        }

        @Override
        public void doAction() {
            super.doAction();
            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            int insertIndex = curClip.mClipIndex + 1;

            if (mBeforeClip == null) {
                mBeforeClip = curClip.copy();
            }


            if (mAddClip == null) {
                mAddClip = curClip.copy();
            }

            if (curClip.isMovieClip()) {
                CMTimeRange srcTimeRange = curClip.getSourceTimeRange();
                CMTime centerTime = curClip.toSrcTime(mBeforeTime);

                curClip.setSourceTimeRange(CMTimeRange.MakeFromTo(srcTimeRange.start,centerTime));
                mAddClip.setSourceTimeRange(CMTimeRange.MakeFromTo(centerTime,srcTimeRange.getEnd()));
            } else {
                CMTime leftSize = CMTime.Sub(mBeforeTime, curClip.mDisplayTimeRange.start);
                CMTime rightSize = CMTime.Sub(curClip.mDisplayTimeRange.duration, leftSize ) ;

                curClip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), leftSize));
                mAddClip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), rightSize));
            }

            curClip.setEndTransition(VisualClipTransition.createTransitionNone());

            mProject.beginUpdateWithoutRelationBackup();
            mProject.addClipRaw(mAddClip, insertIndex);
            mProject.commitUpdate();

            mClipTimelineController.addClipViewFromVisualClip(mAddClip, insertIndex, false);

            mAfterTime = curClip.getClipEndTime().copy();

            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_split);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            mProject.beginUpdateWithoutRelationBackup();
            if(mAddClip != null) {
                mProject.removeClipRaw(mAddClip);
            }

            curClip.setSourceTimeRange(mBeforeClip.getSourceTimeRange());
            curClip.setEndTransition(mBeforeClip.getEndTransition().copy());
            mProject.commitUpdate();

            mClipTimelineController.removeClipViewFromVisualClip(mAddClip, false);


            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }
    }

    /**
     * doAction applies the after range with no deco snapshot; undo applies the before range and
     * then the deco snapshot from before the trim.
     */
    public class Action_ClipSetTimeRange extends Action_ClipBase {
        private CMTimeRange mBeforeSrcRange;
        private CMTimeRange mAfterSrcRange;
        private Project.DecoState mBeforeDecoState;

        public Action_ClipSetTimeRange(UUID clipID, CMTime time, CMTime afterTime, Project.DecoState beforeDecoState, CMTimeRange beforeSrcRange, CMTimeRange afterSrcRange) {
            super(clipID, time);
            mBeforeDecoState = beforeDecoState;
            mBeforeSrcRange = beforeSrcRange.copy();
            mAfterSrcRange = afterSrcRange.copy();
            mAfterTime = afterTime.copy();
        }

        private void setTimeRange(CMTimeRange range, Project.DecoState decoState) {
            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            mProject.beginUpdate();
            curClip.setSourceTimeRange(range.copy());
            mProject.commitUpdate();

            if(decoState != null) {
                action_support_restoreDecoStat(decoState);
            }

            action_support_updateClipTimeline(curClip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }

        @Override
        public void doAction() {
            super.doAction();
            setTimeRange(mAfterSrcRange, null);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_time_range_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            setTimeRange(mBeforeSrcRange, mBeforeDecoState);
        }
    }

    /**
     * Undo restores the transitions and decos saved before the move, since moving a clip shifts
     * both.
     */
    public class Action_ClipMove extends Action_ClipBase {
        private int mBeforeIndex;
        private int mAfterIndex;

        private Project.DecoState mBeforeDecoState;
        private Map<UUID, VisualClipTransition> mBeforeTransState;

        public Action_ClipMove(UUID clipID, CMTime time, int beforeIndex, int afterIndex) {
            super(clipID, time);
            mBeforeIndex = beforeIndex;
            mAfterIndex = afterIndex;

            mBeforeDecoState = null;
            mBeforeTransState = null;
        }

        private VisualClip changePosition(int afterIndex, Map<UUID, VisualClipTransition> transStats, Project.DecoState decoState) {
            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return null;
            }

            mProject.moveClip(curClip, afterIndex);
            if(transStats != null)
                mProject.transitionState_restore(transStats);

            if(decoState != null)
                action_support_restoreDecoStat(decoState);

            mClipTimelineController.changeClipPosition(curClip, afterIndex);

            action_support_reloadPlayer();
            action_support_updateDecoTimeline(null);

            action_support_updateClipMenu();

            return curClip;
        }

        @Override
        public void doAction() {
            super.doAction();

            if(mBeforeTransState == null) {
                mBeforeTransState = mProject.transitionState_snapshot();
            }

            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            VisualClip curClip = changePosition(mAfterIndex, null, null);
            if (curClip != null) {
                mAfterTime = curClip.getClipStartTimeWithMargin().copy();
            }

        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_move);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            changePosition(mBeforeIndex, mBeforeTransState, mBeforeDecoState);
        }
    }

    public class Action_ClipChangeSpeed extends Action_ClipBase {
        private float mBeforeSpeed;
        private float mAfterSpeed;

        private Project.DecoState mBeforeDecoState;

        public Action_ClipChangeSpeed(UUID clipID, CMTime time, float beforeSpeed, float afterSpeed) {
            super(clipID, time);
            mBeforeSpeed = beforeSpeed;
            mAfterSpeed = afterSpeed;

            mBeforeDecoState = null;
        }

        /**
         * Keeps the same content under the playhead: the clip-relative time scales by old speed
         * over new speed. For example, 4 s into a clip at 1x becomes 2 s in at 2x. When the
         * playhead is outside the clip (allowing a two-pixel end margin), the clip start is used.
         */
        private CMTime computeTargetTime(VisualClip curClip, float beforeSpeed, float afterSpeed) {
            CMTime clipTime = CMTime.kCMTimeZero();

            if (curClip.mDisplayTimeRange.containsTimeWithEndMargin(mPlayerController.getCurrentTime(), TimePixelConverter.shared().twoPixelTime())) {
                clipTime = CMTime.Sub(mPlayerController.getCurrentTime(), curClip.mDisplayTimeRange.start);
            }

            return CMTime.Add(curClip.mDisplayTimeRange.start, CMTime.MulByFloat64(clipTime, beforeSpeed / afterSpeed));
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            mProject.beginUpdate();
            curClip.mSpeed = mAfterSpeed;
            mProject.commitUpdate();

            mAfterTime = computeTargetTime(curClip, mBeforeSpeed, mAfterSpeed);

            action_support_updateClipTimeline(curClip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateClipMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_speed_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            mProject.beginUpdate();
            curClip.mSpeed = mBeforeSpeed;
            mProject.commitUpdate();

            action_support_restoreDecoStat(mBeforeDecoState);
            action_support_updateClipTimeline(curClip);
            action_support_updateDecoTimeline(null);

            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }
    }
}
