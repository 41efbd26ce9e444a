package com.selvatix.vimo.controllers;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoCaptionAddController;
import com.selvatix.vimo.controllers.editor.deco_add.SoundAddController;
import com.selvatix.vimo.controllers.editor.deco_add.StickerAddController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.editor.deco.Timeline.DecoDurationBase;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.ui.DRImageTextButton2;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundBGMData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGRange2;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate,
        DecoTimelineController.Delegate, ClipMenuController.Delegate, TransitionMenuController.Delegate,
        DecoMenuController.Delegate {

    @BindView(R.id.btn_bottom_audio) protected DRImageTextButton2 mBtnBottomAudio;
    @BindView(R.id.btn_bottom_filter) protected DRImageTextButton2 mBtnBottomFilter;
    @BindView(R.id.btn_bottom_pip) protected DRImageTextButton2 mBtnBottomPIP;
    @BindView(R.id.btn_bottom_sticker) protected DRImageTextButton2 mBtnBottomSticker;
    @BindView(R.id.btn_bottom_text) protected DRImageTextButton2 mBtnBottomText;

    @BindView(R.id.container_video) protected ViewGroup mContainerVideo;
    @BindView(R.id.container_time_panel) protected ViewGroup mContainerTimePanel;
    @BindView(R.id.container_clip_timeline) protected ViewGroup mContainerClipTimeline;
    @BindView(R.id.container_deco_timeline) protected ViewGroup mContainerDecoTimeline;

    @BindView(R.id.container_clip_menu) protected ViewGroup mContainerClipMenu;
    @BindView(R.id.container_deco_menu) protected ViewGroup mContainerDecoMenu;

    @BindView(R.id.container_deco_add_buttons) protected LinearLayout mContainerDecoButtons;
    @BindView(R.id.container_deco_add) protected ViewGroup mContainerDecoAdd;

    @BindView(R.id.scrollview_timeline) protected VLHScrollView mScrollViewTimeline;
    @BindView(R.id.btn_clip_add) protected View mBtnClipAdd;

    /**
     * EDIT_STATE_NONE is the idle state. Deco and clip edit modes can only be entered from it, and
     * the ADD_ states mark an open add panel.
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

    private Router mClipMenuRouter = null;
    private Router mDecoMenuRouter = null;

    private Router mDecoAddRouter = null;

    private Project mProject;

    private ComplexPlayerController mPlayerController = null;

    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;

    private ClipMenuController mClipMenuController = null;

    private DecoMenuController mDecoMenuController = null;

    private StickerAddController mStickerAddController = null;

    private DecoCaptionAddController mCaptionAddController = null;
    private SoundAddController mSoundAddController = null;

    private Handler mUIHandler = null;

    private void configureUI() {
        View[] buttons = new View[] { mBtnBottomAudio, mBtnBottomSticker, mBtnBottomText, mBtnBottomPIP, mBtnBottomFilter };

        for(View btn : buttons) {
            // The XML tags are numeric strings and are replaced by Integers here. Running this
            // loop again on the same views would fail the String cast, and a non-numeric tag
            // throws NumberFormatException.
            btn.setTag(Integer.parseInt((String) btn.getTag()));
        }

        // player
        Router videoRouter = getChildRouter(mContainerVideo);
        mPlayerController = new ComplexPlayerController(mProject, this, this);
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
        // With setPopsLastView(true) this router may pop its root controller and leave the
        // container empty, as the menu routers do when a menu closes.
        mClipMenuRouter.setPopsLastView(true);

        // deco menu
        mDecoMenuRouter = getChildRouter(mContainerDecoMenu);
        mDecoMenuRouter.setPopsLastView(true);

        // deco add
        mDecoAddRouter = getChildRouter(mContainerDecoAdd);
        mDecoAddRouter.setPopsLastView(true);

        updateBtmMenuUI();

        configureDecoButtons();

        // The observers are keyed by the strings "EditorContext" and the notification names, which
        // must match exactly where these notifications are posted.
        ObservingService.addObserver("EditorContext", "NotiStopPlayback", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                cmdStop();
            }
        });
        ObservingService.addObserver("EditorContext", "NotiDecoDeleted", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The argument is cast to DecoData, so anything posted under NotiDecoDeleted must
                // be a DecoData or null. deleteDecoData ignores null.
                deleteDecoData((DecoData) arg);
            }
        });
    }

    /**
     * Interaction is locked briefly so taps during shutdown are ignored while scrolling and
     * playback are halted.
     */
    private void deactivate() {
        lockInteractionForDuration(100L);

        // A null token removes every pending callback and message on this handler, so no queued UI
        // work runs after deactivation.
        mUIHandler.removeCallbacksAndMessages(null);

        if(mScrollViewTimeline != null) {
            mScrollViewTimeline.setScrollEnable(false);
            mScrollViewTimeline.setIgnoreScrollingEvent(true);
            // A zero scroll still interrupts an ongoing fling.
            mScrollViewTimeline.scrollBy(0, 0);     // Force stop scroll
        }

        // Playback is disabled and stopped before the codecs are released, so nothing is decoding
        // when they go away.
        if(mPlayerController != null) {
            mPlayerController.setEnabled( false );
            mPlayerController.stop();
            mPlayerController.releaseCodecs();
        }
    }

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

        // release comes last, after the project, the player and the timeline layer have all
        // dropped the deco, so none of those removals touches a released object.
        deletingDeco.release();
    }

    private void enterActorAddMode(EDIT_STATE state, String type, DecoLayer2 targetLayer) {
        cmdStop();
        setUIState(state);

        showTopMenu(false);
        hidePlayControlUI();
        mBtnClipAdd.setVisibility(View.GONE);

        mStickerAddController = new StickerAddController(type, mProject, mPlayerController, targetLayer, new StickerAddController.Delegate() {
            @Override
            public void StickerAddController_onDone(StickerAddController controller, DecoData deco, NSDictionary assetInfo, boolean addedFromTextEdit) {
                // The field is cleared before exitActorAddMode, so the add controller is no longer
                // referenced once the add flow ends.
                mStickerAddController = null;
                exitActorAddMode();

                // A null deco means the add finished without creating anything, so no undo action,
                // save or edit mode follows.
                if(deco != null) {
                    // The playhead time is read before enterDecoEditMode, which may seek the
                    // player to the deco's start, so the action keeps the time at which the deco
                    // was added.
                    Action_DecoAdd action = new Action_DecoAdd(deco.identifier(), mPlayerController.getCurrentTime(), deco.representation());
                    pushAction(action, false);
                    final DecoLayer2 decoLayer = mDecoTimelineController.getDecoLayerByType(deco.type());
                    // enterDecoEditMode returns without effect unless the UI state is
                    // EDIT_STATE_NONE, so it relies on exitActorAddMode having run first and left
                    // the add state.
                    enterDecoEditMode(decoLayer, deco);

                    // Only labels added from the text-edit path open the text editor straight
                    // away.
                    if(deco.type().equals("label") && addedFromTextEdit) {
                        showTextEditViewController(deco);
                    }

                    // The project is saved after the deco is registered and its edit mode is
                    // entered.
                    saveProject(mProject, false);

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

        // setRoot replaces whatever the add router currently shows. The 200 ms vertical slide is
        // used both when the panel appears and when it leaves.
        mDecoAddRouter.setRoot(
                RouterTransaction.with(mStickerAddController)
                        .pushChangeHandler(new VerticalChangeHandler(200))
                        .popChangeHandler(new VerticalChangeHandler(200))
        );

        mContainerDecoAdd.setVisibility(View.VISIBLE);
    }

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

                    // Captions are edited on the layer passed in, not on one looked up by the
                    // deco's type.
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

                // A null sound name means nothing was chosen, so no deco is created.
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

    private void enterDecoEditMode(DecoLayer2 deco_layer, DecoData deco_data) {
        // Deco editing can only start from the idle state. A call while another mode is active is
        // dropped.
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

        // The duration supplies both the time range highlighted on the clip timeline and the pixel
        // range that scrolling is limited to.
        DecoDurationBase duration = deco_layer.decoDuration(deco_data);
        mContainerDecoButtons.setVisibility(View.INVISIBLE);

        mDecoTimelineController.enterDecoEditMode(deco_layer, deco_data);
        mClipTimelineController.showTransitionViews(false);
        mClipTimelineController.setHighlightRange(duration.getTimeRange());

        // cal viewHeight
        int decoViewHeight = deco_layer.getHeight();
        // The deco menu height covers the deco layer, the clip timeline and the time panel
        // together, for example 120 + 80 + 40 = 240 px. These heights are read now, so they are 0
        // if layout has not run yet.
        int viewHeight = decoViewHeight + mContainerClipTimeline.getHeight() + mContainerTimePanel.getHeight();

        mDecoMenuController = new DecoMenuController(viewHeight, deco_data, true, true, mPlayerController, this);
        mDecoMenuController.setCurrentTime(mPlayerController.getCurrentTime());
        mDecoMenuRouter.setRoot(
                RouterTransaction.with(mDecoMenuController)
                        .pushChangeHandler(new VerticalChangeHandler(200))
                        .popChangeHandler(new VerticalChangeHandler(200))
        );

        mContainerDecoMenu.setVisibility(View.VISIBLE);

        // The player only offers on-canvas editing for editable decos. Others are shown in the
        // menu but cannot be manipulated in the player.
        boolean isEditableDeco = deco_data.isEditable();
        if(isEditableDeco) {
            mPlayerController.enableDecoEdit(true);
            mPlayerController.setEditDeco(deco_data);
        } else {
            mPlayerController.enableDecoEdit(false);
        }

        // If the playhead is outside the deco, seek to the deco start first. Scroll events are
        // ignored and the range is unbounded during the seek, so the timeline can scroll there.
        // The range is narrowed to the deco only once the seek finishes.
        if(!deco_data.containsTime(mPlayerController.getCurrentTime())) {
            lockInteraction();

            mScrollViewTimeline.setIgnoreScrollingEvent( true );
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

        // Like deco editing, the player moves to the selected clip when the playhead lies outside
        // it, and interaction stays locked until the move completes.
        if(!cView.getTimeRange().containsTime(mPlayerController.getCurrentTime())) {
            moveToClip(vc, true, () -> {
                unlockInteraction();
            });
        }
        else {
            unlockInteraction();
        }
    }

    private void enterLabelAdd(VLTAUnit taUnit) {
        // enterActorAddMode assigns mStickerAddController synchronously, so it is non-null for the
        // test-automation calls below.
        enterActorAddMode(EDIT_STATE.EDIT_STATE_ADD_LABEL, "label", mDecoTimelineController.getDecoLayerByType("label"));

        mStickerAddController.taConfigure(new TAControllerBase.TAListener() {
            @Override
            public void willStart(TAControllerBase tAController) {
            }

            // The next automation step is scheduled whether the controller stops or completes, so
            // the flow always advances.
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
        // enterCaptionAddMode assigns mCaptionAddController synchronously before the automation
        // calls below.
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

    private void enterExport(VLTAUnit taUnit) {
        // onBtnExport is expected to have made the export screen the top controller, which is then
        // driven by the automation unit.
        onBtnExport();

        getTopController().taConfigure(defaultTAListener(taUnit));
        getTopController().taStart();
    }


    /**
     * Undoable deco addition. Undo deletes the deco by its ID. Redo adds it back from the
     * representation captured when the action was created.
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

}
