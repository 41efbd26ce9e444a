package com.selvatix.vimo.controllers;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.vimo.R;
import com.selvatix.vimo.album.AlbumController;
import com.selvatix.vimo.album.AlbumMediaItem;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoTextAddController;
import com.selvatix.vimo.controllers.editor.deco_add.SoundAddController;
import com.selvatix.vimo.controllers.editor.deco_add.StickerAddController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.editor.clip.timeline.ClipTransitionView;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPGIFData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundEffectData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.time.CMTime;
import java.util.List;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements
        ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener,
        ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate,
        DecoTimelineController.Delegate,
        ClipMenuController.Delegate,
        TransitionMenuController.Delegate,
        DecoMenuController.Delegate
{
    /**
     * EDIT_STATE_NONE is the idle state. Every add callback returns to it, and transition editing
     * only starts from it.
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
        EDIT_STATE_TRANSITION,
    }

    @BindView(R.id.btn_clip_add) protected View mBtnClipAdd;

    @BindView(R.id.scrollview_timeline) protected VLHScrollView mScrollViewTimeline;
    @BindView(R.id.container_clip_timeline) protected ViewGroup mContainerClipTimeline;
    @BindView(R.id.container_time_panel) protected ViewGroup mContainerTimePanel;

    @BindView(R.id.container_deco_add) protected ViewGroup mContainerDecoAdd;
    @BindView(R.id.container_deco_add_buttons) protected LinearLayout mContainerDecoButtons;
    @BindView(R.id.container_clip_menu) protected ViewGroup mContainerClipMenu;

    @BindView(R.id.btn_undo) protected ImageButton mBtnUndo;
    @BindView(R.id.btn_redo) protected ImageButton mBtnRedo;

    private Router mClipMenuRouter = null;
    private Router mDecoAddRouter = null;

    private ComplexPlayerController mPlayerController = null;

    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private TransitionMenuController mTransitionMenuController = null;

    private StickerAddController mStickerAddController = null;
    private SoundAddController mSoundAddController = null;
    private AudioRecordController mAudioRecordingController = null;
    private DecoTextAddController mTextAddController = null;

    private Project mProject;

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

                // Only the first picked item is used. A null or empty list leaves isValidData
                // false and adds nothing.
                if ( items != null && items.size() != 0 ) {
                    AlbumMediaItem albumMediaItem = items.get(0);
                    pipImageData = new PIPImageData(albumMediaItem);
                    isValidData = pipImageData.isValid();
                }

                // The album is popped and the state reset to NONE before the deco is added, so
                // edit mode below starts from a clean state.
                getRouter().popCurrentController();
                setUIState(EDIT_STATE.EDIT_STATE_NONE);

                if ( isValidData ) {
                    addNewPIPImageDeco(pipImageData, targetLayer);

                    // The deco is already added directly above, and pushing the action makes it
                    // undoable. Redo rebuilds it from representation() under the same identifier.
                    Action_DecoAdd actionDecoAdd = new Action_DecoAdd(pipImageData.identifier(), mPlayerController.getCurrentTime(), pipImageData.representation());
                    pushAction(actionDecoAdd, false);

                    enterDecoEditMode(targetLayer, pipImageData);
                } else {
                    // An invalid image is only logged, with no dialog. The GIF path below also
                    // warns the user.
                    Log.d("vimo_editor", "이미지를 읽을 수 없습니다.");
                }
            }
        });

        // VerticalChangeHandler(false) keeps the editor view attached under the album while it is
        // shown.
        getRouter().pushController(RouterTransaction.with(albumController)
                .pushChangeHandler(new VerticalChangeHandler(false))
                .popChangeHandler(new VerticalChangeHandler()));
    }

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

    private void enterStickerAdd(final VLTAUnit taUnit) {
        DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType("sticker");

        enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_STICKER, "sticker", decoLayer);

        mStickerAddController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase controller) {

            }

            @Override
            public void didStop(TAControllerBase controller) {
                // The flow advances after 2000 whether the run was stopped or completed.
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

        // Takes the root of mDecoAddRouter, which enterBGMAddMode has just set. An empty backstack
        // throws here, and the cast requires the root to be a TAControllerBase.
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

                        // A null name means nothing was chosen, so only the add mode is closed.
                        if ( internalName != null ) {
                            NSDictionary soundSet = DecoSoundManager2.shared().getSoundInfoFromName(internalName);

                            SoundEffectData soundEffectData = new SoundEffectData();
                            SoundData soundData = addNewSoundDeco(soundEffectData, soundSet, targetLayer);

                            // The project is saved before the undo action is pushed, so the saved
                            // file already contains the new sound.
                            saveProject(mProject, false);

                            Action_DecoAdd actionDecoAdd = new Action_DecoAdd(soundData.identifier(), mPlayerController.getCurrentTime(), soundData.representation());
                            pushAction(actionDecoAdd, false);

                            enterDecoEditMode(targetLayer, soundData);

                            // The deco is added and edited even when it is not available, and only
                            // then is the paid dialog shown.
                            if ( !soundData.isAvailable() ) {
                                // Display Store
                                showPaidFeatureDialog();
                            }

                            // Each added sound is logged as a "deco" event with its name and type.
                            Answers.getInstance().logCustom(new CustomEvent("deco")
                                    .putCustomAttribute("name", internalName)
                                    .putCustomAttribute("type", soundData.type()));
                        }
                    }
                }
        );

        // 200 is the transition duration in ms. setRoot replaces any add controller still in the
        // router.
        mDecoAddRouter.setRoot(RouterTransaction.with(mSoundAddController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

    private void enterSoundRecordMode(final DecoLayer2 targetLayer) {
        setUIState(EDIT_STATE.EDIT_STATE_ADD_SOUND_RECORD);

        cmdStop();
        showTopMenu(false);

        mBtnClipAdd.setVisibility(View.GONE);

        mBtnUndo.setVisibility(View.GONE);
        mBtnRedo.setVisibility(View.GONE);

        mClipTimelineController.showTransitionViews(false);

        // The recording deco is added to the project before the recorder opens. Cancelling must
        // therefore remove it again through deleteDecoData, and completing only reloads it.
        SoundRecordData soundData = addNewSoundRecord();

        mContainerDecoButtons.setVisibility(View.INVISIBLE);

        mDecoTimelineController.enterDecoEditMode(targetLayer, soundData);
        // Runs after enterDecoEditMode so the handles that edit mode attaches are removed. They
        // stay hidden for the whole recording.
        targetLayer.removeAdjustHandles();

        int recordingSheetHeight = targetLayer.getHeight() + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();

        // The sheet height is the sum of three live view heights, for example 120 + 200 + 40 = 360
        // px. Each is read when this runs, so a view that has not been laid out yet adds 0.
        mAudioRecordingController = new AudioRecordController(recordingSheetHeight, soundData, mProject.getDuration(), new AudioRecordController.Delegate() {
            @Override
            public void onStartRecording(AudioRecordController controller, SoundRecordData data) {
                // Playback restarts at the current time so the recording runs against the video
                // from the chosen start.
                seekToTimeAndPlay(mPlayerController.getCurrentTime(), null);
            }

            @Override
            public void onStopRecording(AudioRecordController controller, SoundRecordData data) {
                cmdStop();
                showPlayControlUI();

                //  ENABLE USER INTERACTIONS
                mClipTimelineController.unlockInteraction();
                mScrollViewTimeline.setScrollEnable(true);

                // After stopping, the playhead moves back to the start of the recorded range.
                seekToTimeAndUpdate(data.getTimeRange().start, true, null);
            }

            @Override
            public void onResetRecording(AudioRecordController controller, SoundRecordData data) {
                cmdStop();
                seekToTimeAndUpdate(data.getTimeRange().start, true, null);
            }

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

            @Override
            public void onComplete(AudioRecordController controller, SoundRecordData data) {
                cmdStop();

                // Reloads the layer view for this deco, since its duration is only known once
                // recording has finished.
                targetLayer.decoDuration(data).reload();

                mAudioRecordingController = null;

                exitActorAddMode();

                Action_DecoAdd actionDecoAdd = new Action_DecoAdd(data.identifier(), mPlayerController.getCurrentTime(), data.representation());
                pushAction(actionDecoAdd, false);

                enterDecoEditMode(targetLayer, data);
            }

            @Override
            public void onDecoUpdate(AudioRecordController controller, SoundRecordData data) {
                // Only the layout is refreshed while recording, not a full reload.
                targetLayer.decoDuration(data).updateLayout();
            }

            // Locks the clip timeline and scrolling before recording begins. The lock is released
            // in onStopRecording, so the two calls must stay paired.
            @Override
            public CMTime onPrepareRecording(AudioRecordController controller, SoundRecordData data) {
                cmdStop();
                hidePlayControlUI();

                // DISABLE USER INTERACTION
                mClipTimelineController.lockInteraction();
                mScrollViewTimeline.setScrollEnable(false);

                // The current player time is returned as the start point, so recording begins
                // where the playhead stands.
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
     * Unlike the other add modes, playback is stopped before the state is set.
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

                // A null decoData closes the mode without recording an action.
                if (decoData != null) {
                    Action_DecoAdd actionDecoAdd = new Action_DecoAdd(decoData.identifier(), mPlayerController.getCurrentTime(), decoData.representation());
                    pushAction(actionDecoAdd, false);

                    enterDecoEditMode(targetLayer, decoData);

                    // The text editor opens only when the add controller asks for it, after edit
                    // mode is entered.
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

    private void enterTransitionEditMode(VisualClip clip, ClipTransitionView clipTransitionView) {
        // Transition editing starts only from EDIT_STATE_NONE, which blocks it while another add
        // or edit mode is open.
        if (!isUIState(EDIT_STATE.EDIT_STATE_NONE))
            return;

        setUIState(EDIT_STATE.EDIT_STATE_TRANSITION);
        // Interaction is locked for 100 on both this controller and the menu, which keeps repeated
        // taps from acting during the menu change.
        lockInteractionForDuration(100);

        cmdStop();
        showHelpTooltips(false);
        showTopMenu(false);

        mBtnClipAdd.setVisibility(View.GONE);

        // The next clip is looked up by index + 1, because a transition sits between this clip and
        // the one after it.
        VisualClip nextVisualClip = mProject.getVisualClipAtIndex(clip.mClipIndex + 1);
        mClipTimelineController.setEditingTransition(true);
        mClipTimelineController.setSelectedClipTransitionView(clipTransitionView);

        mTransitionMenuController = new TransitionMenuController(clip, nextVisualClip, mProject.visualClipListCount(), this);
        mTransitionMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mTransitionMenuController.lockInteractionForDuration(100);

        // setRoot replaces whatever menu the router held instead of stacking on top of it.
        mClipMenuRouter.setRoot(RouterTransaction.with(mTransitionMenuController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerClipMenu.setVisibility(View.VISIBLE);

        // Seeks to the end of this clip, which is where the transition is shown.
        seekToTimeAndUpdate(clip.getClipEndTime(), true, null);
    }

    /**
     * Undoable record of a deco being added. It stores the deco's ID and its serialized form taken
     * when the action was built.
     */
    public class Action_DecoAdd extends Action_DecoBase {
        private NSDictionary mDecoInfo;

        public Action_DecoAdd(UUID decoID, CMTime decoTime, NSDictionary decoInfo) {
            super(decoID, decoTime);

            mDecoInfo = decoInfo;
        }

        @Override
        public void doAction() {
            super.doAction();

            // Redo re-adds the deco from the stored dictionary under the original ID, so later
            // actions that name this ID still match.
            action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            // Undo removes the deco by ID only, so the stored dictionary is what makes a later
            // redo possible.
            action_deco_delete(mDecoID);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_add);
        }
    }

}
