package com.selvatix.vimo.controllers;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.selvatix.vimo.R;
import com.selvatix.vimo.album.AlbumController;
import com.selvatix.vimo.album.AlbumMediaItem;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoCaptionAddController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoTextAddController;
import com.selvatix.vimo.controllers.editor.deco_add.StickerAddController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelinePageController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.editor.EditorNotiHelper;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.editor.deco.Timeline.DecoDurationBase;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimoutil.time.CMTime;
import java.util.List;
import java.util.UUID;

/**
 * The main editor screen. It acts as delegate for the player, the clip and deco timelines and the
 * clip, transition and deco menus, and switches between them according to mUIState.
 */
public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate, ClipTimelineController.Delegate, DecoTimelineController.Delegate,
        ClipMenuController.Delegate, TransitionMenuController.Delegate, DecoMenuController.Delegate
{
    private Project mProject;

    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;

    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;
    private StickerAddController mStickerAddController = null;
    private DecoCaptionAddController mCaptionAddController = null;
    private AudioRecordController mAudioRecordingController = null;
    private DecoTextAddController mTextAddController = null;

    /**
     * Only EDIT_STATE_NONE allows entering deco edit mode from the timeline or the overlay; the
     * add states route double taps and deletions to their add controllers.
     */
    enum EDIT_STATE{
        EDIT_STATE_NONE,
        EDIT_STATE_CHANGING,

        // deco state follows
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

        // clip editing state follows
        EDIT_STATE_CLIP,

        // transition editor follows
        EDIT_STATE_TRANSITION
    }

    private EDIT_STATE mUIState = EDIT_STATE.EDIT_STATE_NONE;

    @BindView(R.id.container_deco_add)
    protected ViewGroup mContainerDecoAdd;

    @BindView(R.id.container_deco_add_buttons)
    protected LinearLayout mContainerDecoButtons;

    @BindView(R.id.container_deco_menu)
    protected ViewGroup mContainerDecoMenu;

    @BindView(R.id.container_clip_menu)
    protected ViewGroup mContainerClipMenu;

    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;

    @BindView(R.id.btn_play)
    protected ImageButton mBtnPlay;

    //////////////////////////////////////////////////////////////////////
    //////  DecoTimelineController.Delegate
    @Override
    public void DecoTimeline_willMoveDecoDuration(DecoTimelineController ctrl, DecoDurationBase deco) {
        DecoData decoData = deco.getDecoData();
        DecoTimeline_support_willChangeDecoTimerange(decoData);

        // Seeking to the deco's start shows its first frame while it is being moved.
        this.mPlayerController.seekToTime(decoData.getTimeRange().start, null);
    }

    @Override
    public void DecoTimeline_willChangeDecoDuration(DecoTimelineController ctrl, DecoTimelinePageController page, DecoLayer2 layerView, DecoDurationBase decoDuration) {
        DecoTimeline_support_willChangeDecoTimerange(decoDuration.getDecoData());
    }

    @Override
    public void DecoTimeline_isMovingDecoDuration(DecoTimelineController ctrl, DecoDurationBase deco) {
        DecoData decoData = deco.getDecoData();
        // The edit range is updated before the timeline view so the timeline draws with the new
        // range.
        action_support_updateEditRangeIfNeeded(decoData);
        action_support_updateDecoTimeline(decoData);
        this.mPlayerController.seekToTime(decoData.getTimeRange().start, null);
    }

    @Override
    public void DecoTimeline_onSelectDeco(DecoTimelineController ctrl, DecoTimelinePageController page, DecoLayer2 layerView, DecoDurationBase decoDuration) {
        // Decos can be selected only from the idle state; any other edit state ignores the tap.
        if(!this.isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;
        enterDecoEditMode(layerView, decoDuration.getDecoData());
    }

    @Override
    public void DecoTimeline_onSelectActionFrame(DecoTimelineController ctrl, DecoTimelinePageController page, CMTime time) {
        // block timeline scrolling while seeking to the selected action frame
        this.mScrollViewTimeline.setScrollEnable(false);
        this.mScrollViewTimeline.setIgnoreScrollingEvent(true);
        cmdStop();

        seekToTimeAndUpdate(time, true, new Runnable() {
            @Override
            public void run() {
                // The callback can run after the view is gone, so the bound views are not touched
                // then.
                if(isViewDestroyed())
                    return;
                mScrollViewTimeline.setIgnoreScrollingEvent(false);
                mScrollViewTimeline.setScrollEnable(true);
            }
        });
    }

    @Override
    public void DecoTimeline_onChangeDecoGroup(int group) {
        updateBtmMenuUI();
    }

    @Override
    public void DecoTimeline_onScrollY(DecoTimelineController ctrl, int scroll_y) {
        // The deco add button column is shifted by the negative of the deco timeline's vertical
        // scroll so both scroll together.
        if(this.mContainerDecoButtons != null)
            this.mContainerDecoButtons.setY(-scroll_y);
    }

    public void applyDecoEditRange(DecoDurationBase decoDuration) {
        if(this.isViewDestroyed())
            return;

        // During deco editing, scrolling is limited to the deco's pixel range.
        this.mScrollViewTimeline.setScrollRange(decoDuration.getPixelRange().copy());
        this.mScrollViewTimeline.setIgnoreScrollingEvent(false);
        this.unlockInteraction();
    }
    //////////////////////////////////////////////////////////////////////

    public void finishExitDecoEditMode() {
        // The lock is released before the destroyed check, so it is freed even if the view is
        // gone.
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
        action_support_updateDecoTimeline(decoData);

        // Mosaic effect decos are also pushed to the player controller on every action frame
        // change.
        if(decoData.isType("fx_mosaic"))
            mPlayerController.updatePlayerForDeco(decoData);
    }

    @Override
    public void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer deco_player, DecoData decoData, NSDictionary data_backup) {
        // Action frame changes are recorded for undo only in deco edit mode; in other states the
        // change is kept but not recorded.
        if(!isUIState(EDIT_STATE.EDIT_STATE_DECO)) {
            return;
        }

        Action_DecoUpdateContent action = new Action_DecoUpdateContent(decoData.identifier(), this.mPlayerController.getCurrentTime(), data_backup, decoData.representation());
        pushAction(action, false);
        action_support_invalidateDecoIfNeeded(decoData);
        action_support_updateDecoUI(decoData);
    }

    @Override
    public boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer deco_player, OverlayDeco overlayDeco, MotionEvent event) {
        // Returning false leaves the touch unhandled when another edit state is active; true means
        // deco edit mode was entered.
        if(!isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return false;
        DecoData decoData = overlayDeco.getDecoData();
        enterDecoEditMode(mDecoTimelineController.getDecoLayerByType(decoData.type()), decoData);
        return true;
    }

    @Override
    public void OverlayDecoPlayer_onBeginEditSession() {
        showUndoRedoUI(false);
    }

    @Override
    public void OverlayDecoPlayer_onFinishEditSession() {
        showUndoRedoUI(true);
    }

    @Override
    public void OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer deco_player, DecoData decoData) {
        // In deco edit mode the delete goes through an undoable action; otherwise the deco is
        // removed directly and any pending selection in the active add controller is cancelled.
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

    @Override
    public void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer deco_player, OverlayDeco overlayDeco) {
        // A double tap in an add state finishes that add flow instead of opening an editor.
        // Interaction is disabled here and this method never re-enables it.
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
        // Only text-like decos open the text editor on double tap; other types are ignored.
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

    @Override
    public void OverlayDecoPlayer_onTapScreen(OverlayDecoPlayer deco_player) {
        // If the 100 ms interaction lock is not granted, the tap is dropped.
        if(!this.lockInteractionForDuration(100)) {
            return;
        }

        cmdStop();

        CMTime time = this.mPlayerController.getCurrentTime();
        VisualClip clip = mProject.findClipAtClipTime(time);
        ClipView clipView = mClipTimelineController.findClipViewByVisualClip(clip);
        // No clip view at the current time, for example with no clips, means there is nothing to
        // edit.
        if(clipView == null) {
            return;
        }

        // Clip edit mode is entered only when no clip menu is already open.
        if(this.mClipMenuController == null) {
            enterClipEditMode(clipView);
        }
    }
    //////////////////////////////////////////////////////////////////////

    public class Action_DecoUpdateContent extends Action_DecoBase {
        private NSDictionary mBeforeInfo;
        private NSDictionary mAfterInfo;

        public Action_DecoUpdateContent(UUID decoID, CMTime beforeTime, NSDictionary before, NSDictionary after) {
            super(decoID, beforeTime);
            this.mBeforeInfo = before;
            this.mAfterInfo = after;
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_updateContent(this.mDecoID, this.mAfterInfo);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_updateContent(this.mDecoID, this.mBeforeInfo);
        }

        @Override
        public String getDisplayName() {
            return GreatVideoEditorController.this.getResources().getString(R.string.action_name_deco_content_update);
        }
    }

    /**
     * Deleting a deco keeps its representation so undo can re-add it under the same identifier.
     */
    public class Action_DecoDelete extends Action_DecoBase {
        private NSDictionary mDecoInfo;

        public Action_DecoDelete(UUID decoID, CMTime beforeTime, NSDictionary decoInfo) {
            super(decoID, beforeTime);
            this.mDecoInfo = decoInfo;
        }

        @Override
        public void doAction() {
            super.doAction();
            action_deco_delete(this.mDecoID);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_deco_add(this.mDecoID, this.mDecoInfo);
        }

        @Override
        public String getDisplayName() {
            return GreatVideoEditorController.this.getResources().getString(R.string.action_name_deco_delete);
        }
    }

    /**
     * An undoable clip insertion at a fixed index. It gets a fresh random identifier, and undo
     * deletes the same clip list that was inserted.
     */
    public class Action_ClipAdd extends Action_ClipBase {
        private List<VisualClip> mClipList;
        private int mIndex;

        public Action_ClipAdd(CMTime beforeTime, List<VisualClip> clipList, int index) {
            super(UUID.randomUUID(), beforeTime);
            this.mClipList = clipList;
            this.mIndex = index;
        }

        @Override
        public void doAction() {
            super.doAction();
            GreatVideoEditorController.this.action_clip_add(this.mClipList, this.mIndex, null, null);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            GreatVideoEditorController.this.action_clip_delete(this.mClipList, null);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_add);
        }
    }

    public void finishExitTransitionEditMode() {
        // The lock is released before the destroyed check, so it is freed even if the view is
        // gone.
        unlockInteraction();

        if(this.isViewDestroyed())
            return;

        this.mContainerClipMenu.setVisibility(View.GONE);
    }

    public void addClip(final int clipAddIndex) {

        cmdStop();

        final CMTime beforeTime = mPlayerController.getCurrentTime();

        final AlbumController albumController = new AlbumController(AlbumController.MENU_SPEC_ALL, true, true, new AlbumController.Delegate() {
            @Override
            public void onComplete(AlbumController ctrl, List<AlbumMediaItem> albumMediaItems) {
                // The imported project is built with the current project's properties so its clips
                // are prepared under the same settings before being merged in.
                Project projectNew = ProjectHelper.createProject(albumMediaItems, "great_video",
                        new ProjectProperty(mProject.getProperties()));

                ProjectLoadingController projectLoadingController = new ProjectLoadingController(projectNew, true, new ProjectLoadingController.Delegate() {
                    @Override
                    public void onComplete(ProjectLoadingController ctrl) {
                        // An empty import records nothing in the undo history and does not pop
                        // back to this controller.
                        if(projectNew.visualClipListCount() == 0) {
                            return;
                        }

                        Action_ClipAdd action = new Action_ClipAdd(beforeTime, projectNew.getVisualClipList(), clipAddIndex);
                        pushAction(action, true);

                        // This runs after pushAction with true has already applied the action, so
                        // the clip at clipAddIndex is the first newly inserted clip.
                        VisualClip clip = mProject.getVisualClipAtIndex(clipAddIndex);
                        CMTime clipStartTimeWithMargin = clip.getClipStartTimeWithMargin();
                        // The after-time is set once the insertion exists, so the action can
                        // return the playhead to the first added clip.
                        action.setAfterTime(clipStartTimeWithMargin);
                        seekToTimeAndUpdate(clipStartTimeWithMargin, true, null);

                        saveProject(mProject, false);
                        // Popping to this controller's tag removes both the album and the loading
                        // controllers in one step.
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

    public void unlockClipMenuAfterDelete() {
        if (this.isViewDestroyed()) {
            return;
        }

        if(this.mClipMenuController != null) {
            this.mClipMenuController.unlockInteraction();
        }
    }

    public void hideDecoAddContainer() {
        if(this.isViewDestroyed())
            return;

        this.mContainerDecoAdd.setVisibility(View.GONE);
    }

    public void unlockAfterClipEdit() {
        unlockInteraction();
    }

    public void finishExitClipEditMode() {
        // The lock is released before the destroyed check, so it is freed even if the view is
        // gone.
        unlockInteraction();

        if(this.isViewDestroyed())
            return;

        this.mContainerClipMenu.setVisibility(View.GONE);
    }
    //////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////
    public void stopAfterPlayerDidStop() {
        if(isViewDestroyed())
            return;

        cmdStop();
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public boolean handleBack() {
        // Playback stops and a non-empty project is saved before super.handleBack, because super
        // may consume the back press and return early.
        cmdStop();

        // If there is changes, save it.
        if(mProject.visualClipListCount() > 0) {
            saveProject(mProject, true);
        }

        if(super.handleBack()) {
            return true;
        }
        // Interaction stays locked for 100 ms while the editor tears down.
        this.lockInteractionForDuration(100);

        // A project left with no clips is removed only when the editor is actually leaving, that
        // is when super did not consume the back press.
        if(this.mProject.visualClipListCount() == 0) {
            // destroy project
            ProjectManager.shared().removeProject(mProject);
        }

        // clean
        clean();

        return false;
    }

    /**
     * The enable state is passed to every child controller that currently exists.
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


    public void handlePlayerReady(ComplexPlayerController ctrl) {
        if(this.isViewDestroyed())
            return;

        hideWaitScreen();

        // Seeking to the player's current time once it is ready brings the timeline and UI in line
        // with it.
        seekToTimeAndUpdate(ctrl.getCurrentTime(), false, null);
    }

    public void handlePlayerUpdateTime() {
        if(this.isViewDestroyed())
            return;

        // The scroll offset follows the player through the no-callback setter, so the timeline
        // moves without being reported as a user scroll.
        int px_x = (int)TimePixelConverter.shared().timeToPixel(this.mPlayerController.getCurrentTime());
        this.mScrollViewTimeline.setScrollX_NoCallbacks(px_x);
        updateToCurrentTime();
    }

    public void handlePlayerEos() {
        if(this.isViewDestroyed())
            return;

        cmdStop();

        // At end of stream the timeline is placed at its full width, the end of the clip track.
        this.mScrollViewTimeline.setScrollX_NoCallbacks(mClipTimelineController.getTotalWidth());
        updateToCurrentTime();

        // Any running audio recording is finished when playback reaches the end.
        if(this.mAudioRecordingController != null)
            this.mAudioRecordingController.finishRecordingEx();
    }

    public void showPlayButtonAfterStop() {
        if(this.isViewDestroyed())
            return;

        this.mBtnPlay.setImageResource(R.drawable.common_btn_play);
    }
}
