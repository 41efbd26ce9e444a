package com.selvatix.vimo.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.common.TextEditController2;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.controllers.export.ExportController;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.editor.EditorNotiHelper;
import com.selvatix.vimo.manager.action_manager.ActionBase;
import com.selvatix.vimo.manager.action_manager.ActionManager;
import com.selvatix.vimo.utils.ui.DRImageTextButton2;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.generator.OverlayDecoRenderer;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRange2;
import com.syletia.vimoutil.util.DpConverter;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase
        implements ViewTreeObserver.OnGlobalLayoutListener
        , OverlayDecoPlayer.Listener
        , ComplexPlayerController.Delegate
        , ClipTimelineController.Delegate
        , DecoTimelineController.Delegate
        , ClipMenuController.Delegate
        , TransitionMenuController.Delegate
        , DecoMenuController.Delegate
{
    /**
     * UI modes of the editor. The exit methods check these to decide whether they apply.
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
    private Toast mToast;
    private ActionManager mActionManager;

    @BindView(R.id.btn_clip_add)
    protected View mBtnClipAdd;

    @BindView(R.id.container_control_area)
    protected ViewGroup mContainerControlArea;

    @BindView(R.id.container_bottom_menu)
    protected ViewGroup mContainerBottomMenu;

    @BindView(R.id.container_deco_timeline)
    protected ViewGroup mContainerDecoTimeline;

    @BindView(R.id.container_deco_add_buttons)
    protected LinearLayout mContainerDecoButtons;

    @BindView(R.id.container_wait)
    protected ViewGroup mContainerWait;

    @BindView(R.id.view_indicator)
    protected SWFView mWaitIndicator;

    @BindView(R.id.btn_bottom_sticker)
    protected DRImageTextButton2 mBtnBottomSticker;

    @BindView(R.id.btn_bottom_audio)
    protected DRImageTextButton2 mBtnBottomAudio;

    @BindView(R.id.btn_bottom_text)
    protected DRImageTextButton2 mBtnBottomText;

    @BindView(R.id.btn_bottom_pip)
    protected DRImageTextButton2 mBtnBottomPIP;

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

    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;

    private EDIT_STATE   mUIState = EDIT_STATE.EDIT_STATE_NONE;

    private Router mClipMenuRouter = null;
    private Router mDecoMenuRouter = null;
    private Router mDecoAddRouter = null;

    private ComplexPlayerController    mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;

    private ClipMenuController            mClipMenuController = null;
    private DecoMenuController            mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;

    private TextEditController2 mTextEditController2 = null;

    private Handler mUIHandler = null;
    private boolean mMagnetEnabled = true;

    private SWFController mWaitSwfControl = null;

    public class Action_DecoBase extends ActionBase {
        protected UUID mDecoID;

        /**
         * Only the deco ID is stored. getDecoData looks it up in the current project on each call,
         * and returns null when there is no project.
         */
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

    private void rewindFrame() {
        CMTime targetTime = CMTime.Sub(mPlayerController.getCurrentTime(), VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        CMTimeRange editRange = getEditRange();
        // Steps back one play interval only if the result stays at or after the edit range start.
        // Otherwise the position is left unchanged rather than clamped.
        if (CMTime.Compare(targetTime, editRange.start) >= 0) {
            seekToTimeAndUpdate(targetTime, false, null);
        }
    }

    private void setUIState(EDIT_STATE state) {
        mUIState = state;
    }

    private boolean isUIState(EDIT_STATE state) {
        return (mUIState == state);
    }

    /**
     * With doIt false the action is taken as already applied, and it is only recorded for undo.
     */
    private void pushAction(ActionBase action, boolean doIt) {
        if (doIt) {
            action.doAction();
        }
        mActionManager.addAction(action);
        updateUndoUI();
    }

    /**
     * Without a player there is no screenshot, and the project is still saved with a null
     * thumbnail.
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
                // Overlay decos are drawn onto the screenshot at the current time, so the
                // thumbnail shows them too. The temporary render data is cleared afterwards.
                Canvas canvas = new Canvas(thumbImage);
                // mPlayerController is non-null here, since a screenshot exists only when the
                // player did.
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

    private void removeEvent() {
        // Only the scroll view is null-checked. The forward and rewind buttons must still be
        // bound.
        if (mScrollViewTimeline != null) {
            mScrollViewTimeline.setDelegate(null);
        }

        mBtnFwd.setOnTouchListener(null);
        mBtnRew.setOnTouchListener(null);
    }

    private void hidePlayControlUI() {
        mBtnPlay.setVisibility(View.GONE);
        mBtnPrevClip.setVisibility(View.GONE);
        mBtnNextClip.setVisibility(View.GONE);
        mBtnFwd.setVisibility(View.GONE);
        mBtnRew.setVisibility(View.GONE);
    }

    private void exitActorAddMode() {
        mDecoAddRouter.popCurrentController();

        // The bottom menu is hidden 200 ms after the add screen is popped.
        mUIHandler.postDelayed(() -> showBottomMenu(false), 200);
        showTopMenu(true);
        showPlayControlUI();

        mBtnClipAdd.setVisibility(View.VISIBLE);

        mBtnUndo.setVisibility(View.VISIBLE);
        mBtnRedo.setVisibility(View.VISIBLE);

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    private void exitTransitionEditMode() {
        // This is a no-op unless in transition edit mode, so it can be called repeatedly.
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
        mUIHandler.postDelayed(() -> showBottomMenu(false), 200);

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    private void exitClipEditMode(boolean doPlay) {
        // This is a no-op unless in clip edit mode. doPlay is not used in this method.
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
        mUIHandler.postDelayed(() -> showBottomMenu(false), 200);

        setUIState(EDIT_STATE.EDIT_STATE_NONE);
    }

    private void exitDecoEditMode() {
        // The guard checks the menu controller, not the UI state. A second call after the
        // controller is cleared does nothing.
        if (mDecoMenuController == null) {
            return;
        }

        // The state is set to CHANGING here, and this method never sets it back to NONE.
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

        // This restores unrestricted timeline scrolling.
        mScrollViewTimeline.setScrollRange(CGRange2.newInfiniteRange());

        mPlayerController.setEditDeco(null);
        mPlayerController.enableDecoEdit(true);

        mDecoMenuRouter.popCurrentController();
        // Callbacks are turned off before the reference is dropped, so the popped menu no longer
        // reaches this delegate.
        mDecoMenuController.enableCallbacks(false);
        mDecoMenuController = null;

        mUIHandler.postDelayed(() -> showBottomMenu(false), 200);

        saveProject(mProject, false);
    }

    // Leaves the current menu when the action does not belong to it
    private void handleMenu(ActionBase action) {
        // With the clip menu open, any non-clip action closes it and returns at once. The deco and
        // transition checks below are then skipped for this action.
        if ((mClipMenuController != null) && (action.getType() != ActionBase.ACTION_TYPE.ACTION_TYPE_CLIP)) {
            exitClipEditMode(false);
            return;
        }

        if (mDecoMenuController != null) {
            boolean isDecoAction = (action.getType() == ActionBase.ACTION_TYPE.ACTION_TYPE_DECO);
            // The cast runs only when isDecoAction is true, because && short-circuits. Both sides
            // are compared by reference, so the action counts as the same deco only when its ID
            // lookup returns the exact object the menu is editing.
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

    private void setupWaitScreen() {
        // The wait overlay consumes every touch, so views beneath get nothing while it is visible.
        mContainerWait.setOnTouchListener((v, event) -> true);
        mWaitSwfControl = SWFController.build(DecoManagerFacade.getIndicatorMovie(), null)
                .withRepeat(true)
                .withTargetView(mWaitIndicator);
    }

    /**
     * This only stops the indicator. releaseWaitScreen destroys it and nulls the field, so a
     * repeated release does nothing.
     */
    private void hideWaitScreen() {
        if (mWaitSwfControl != null) {
            mWaitSwfControl.stop();
        }

        mContainerWait.setVisibility(View.GONE);
    }

    private void moveToExportScreen() {
        saveProject(mProject, true);
        // The project and its thumbnail are saved before deactivating and leaving for export.
        deactivate();

        ExportController controller = new ExportController(mProject);
        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new HorizontalChangeHandler(false))
                .popChangeHandler(new HorizontalChangeHandler()));

    }

    private void showBottomMenu(boolean show) {
        if (show) {
            // Shown position puts the menu's bottom edge on the control area's bottom edge; hidden
            // position is just below it. For example, an 800 px area and a 200 px menu give y =
            // 600 shown and y = 800 hidden.
            AnimationHelper.animationYPos(mContainerBottomMenu, mContainerControlArea.getHeight() - mContainerBottomMenu.getHeight(), 300, null);
        } else {
            AnimationHelper.animationYPos(mContainerBottomMenu, mContainerControlArea.getHeight(), 300, null);
        }

        // The buttons follow visibility, so a hidden menu cannot take taps.
        mBtnBottomSticker.setEnabled(show);
        mBtnBottomAudio.setEnabled(show);
        mBtnBottomText.setEnabled(show);
        mBtnBottomPIP.setEnabled(show);
    }

    private void setMagnetEnabled(boolean enabled) {
        mMagnetEnabled = enabled;
    }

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
                    // Cancel and end both resync to the current time and run onComplete.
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
                    // The animation can outlive the view, so updates after destruction are
                    // dropped.
                    if (isViewDestroyed()) {
                        return;
                    }
                    mScrollViewTimeline.setScrollX_NoCallbacks((int) animation.getAnimatedValue());
                }
            });
            anim.start();
        } else {
            // The non-animated path is posted, so the scroll happens on a later loop turn, not
            // before this method returns.
            mUIHandler.post(() -> {
                mScrollViewTimeline.setScrollX_NoCallbacks(scrollX);
            });
        }
    }

    private boolean isEditingDeco(DecoData decoData) {
        return (mDecoMenuController != null) && (mDecoMenuController.getDecoData() == decoData);
    }

    private void hideTextEditViewController() {
        // The text editor is told it will finish before it is popped. The reference is cleared and
        // the project saved afterwards.
        mTextEditController2.willFinish();
        getRouter().popCurrentController();
        mTextEditController2 = null;
        saveProject(mProject, false);
    }

    private CMTimeRange getEditRange() {
        if (isUIState(EDIT_STATE.EDIT_STATE_DECO)) {
            // In deco edit mode the range is the edited deco's own time range. Otherwise it spans
            // zero to the project duration.
            return mDecoTimelineController.getEditDecoLayer().getEditingDecoData().getTimeRange();
        } else {
            return CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration());
        }
    }

    private void seekToTimeAndUpdate(CMTime time, boolean noScroll, final Runnable runAfter) {
        seekToTimeAndUpdate(time, noScroll, false, runAfter);
    }

    private void seekToTimeAndUpdate(CMTime time, boolean noScroll, boolean doPlay, final Runnable runAfter) {
        // Interaction stays disabled until the seek completes. It is re-enabled only in the
        // completion callback below, under the same tag.
        EditorNotiHelper.disableInteraction(".seekToTimeAndUpdate");
        cmdStop();

        if (!noScroll) {
            setScrollX_noCallback((int) TimePixelConverter.shared().timeToPixel(time), false, null);
        }

        mPlayerController.seekToTime(time, () -> {
            // Posted to the UI handler so runAfter and the re-enable run on that handler's thread,
            // with runAfter first.
            mUIHandler.post(() -> {
                if (runAfter != null) {
                    runAfter.run();
                }
                EditorNotiHelper.enableInteraction(".seekToTimeAndUpdate");
            });
        });
    }

    private void seekToTimeAndPlay(CMTime time, CMTimeRange playRange) {
        EditorNotiHelper.disableInteraction("GreatVideoMain.seekToTimeAndPlay");
        cmdStop();

        // A null range means the whole project.
        if (playRange == null) {
            playRange = CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration());
        }

        // Resumes from the requested time only if it lies inside the play range, allowing a
        // two-pixel-wide time margin at the end. Otherwise playback restarts from the range start,
        // so pressing play at the very end replays from the beginning.
        final CMTime seekTime = playRange.containsTimeWithEndMargin(time, TimePixelConverter.shared().twoPixelTime()) ? time : playRange.start;
        final CMTimeRange finalPlayRange = playRange;

        // The timeline is synced to the player's present position before the seek, without firing
        // scroll callbacks.
        mScrollViewTimeline.setScrollX_NoCallbacks((int) TimePixelConverter.shared().timeToPixel(mPlayerController.getCurrentTime()));

        mPlayerController.seekToTime(seekTime, true, () -> mUIHandler.post(() -> {
            // Plays from the player's position after the seek, not from seekTime itself.
            mPlayerController.playInRange(mPlayerController.getCurrentTime(), finalPlayRange);
        }));
    }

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
                // The dialog is popped before any choice is acted on. Index 0 opens the store, 1
                // removes paid items, and 2 (cancel) does nothing more.
                getRouter().popCurrentController();
                switch (index) {
                    case 0:
                        showStore("com.selvatix.vimo.allfeatures");
                        break;
                    case 1:
                        Action_ProjectRemoveAllPaidItems action = new Action_ProjectRemoveAllPaidItems(mPlayerController.getCurrentTime());
                        // The removal is applied and recorded, then the view seeks to the time the
                        // action reports.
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

    private void moveToClip(VisualClip clip, boolean noScroll, Runnable noEnableInteraction) {
        // A null clip leaves the position untouched.
        if (clip == null) {
            return;
        }

        CMTime newTime = mPlayerController.getCurrentTime();
        // The current time is kept if it lies inside the clip. If it is before the start it moves
        // to the start with margin, and if after the end it moves to the end with margin.
        if (CMTime.Compare(newTime, clip.getClipStartTime()) < 0) {
            newTime = clip.getClipStartTimeWithMargin();
        } else if (CMTime.Compare(newTime, clip.getClipEndTime()) > 0) {
            newTime = clip.getClipEndTimeWithMargin();
        }

        seekToTimeAndUpdate(newTime, noScroll, noEnableInteraction);
    }

    private void showActionInfo(String msg) {
        // The previous toast is cancelled so a new message replaces it instead of queuing behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER, 0, DpConverter.dpToPx(40));
        mToast.show();
    }

    private void showHelpTooltips(boolean show) {
        if (show) {
            mClipTimelineController.helpFadeIn();
        } else {
            mClipTimelineController.helpFadeOut();
        }
    }

}
