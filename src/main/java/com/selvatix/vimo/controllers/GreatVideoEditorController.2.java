package com.selvatix.vimo.controllers;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.selvatix.vimo.editor.deco.Timeline.DecoDurationBase;
import com.selvatix.vimo.utils.ui.DRImageTextButton2;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPGIFData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.event.DRLongGestureRecognizer;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;
import java.util.List;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase
        implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate,
        ClipTimelineController.Delegate, DecoTimelineController.Delegate,
        ClipMenuController.Delegate, TransitionMenuController.Delegate,
        DecoMenuController.Delegate {
    /**
     * Deco add button sizes are given in dp and converted to pixels once.
     */
    private static final int DECO_ADD_BTN_WIDTH = DpConverter.dpToPx(60);
    private static final int DECO_ADD_BTN_HEIGHT = DpConverter.dpToPx(65);

    // project & views
    private Project mProject;
    @BindView(R.id.scrollview_timeline)
    protected VLHScrollView mScrollViewTimeline;
    @BindView(R.id.container_video)
    protected ViewGroup mContainerVideo;
    @BindView(R.id.container_empty_add)
    protected ViewGroup mContainerEmptyAdd;
    @BindView(R.id.container_btn_rewind)
    protected PerformClickFrameLayout mBtnRew;
    @BindView(R.id.container_btn_forward)
    protected PerformClickFrameLayout mBtnFwd;
    @BindView(R.id.container_deco_add_buttons)
    protected LinearLayout mContainerDecoButtons;

    // sub controllers
    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;
    private ClipMenuController mClipMenuController = null;
    private DecoMenuController mDecoMenuController = null;
    private TransitionMenuController mTransitionMenuController = null;

    private Handler mUIHandler = null;
    /**
     * These flags are true only between a long press and the end or cancel of that gesture.
     */
    private boolean mIsForwarding;
    private boolean mIsRewinding;

    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * If the player is already enabled, nothing is done. Otherwise timeline scrolling is
     * re-enabled and scroll events are no longer ignored. The player then re-seeks to its current
     * time without playing, so the UI matches the position.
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
     * Event listeners are removed before video resources are released. The keyboard height
     * provider is nulled after closing, so a second call skips it.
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
     * Playback starts only when not already playing, and runs within the current edit range.
     */
    private void cmdPlay() {
        if (isViewDestroyed()) {
            return;
        }

        if (mPlayerController != null && !mPlayerController.mIsPlaying) {
            seekToTimeAndPlay(mPlayerController.getCurrentTime(), getEditRange());
        }
    }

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
     * Record mode is entered only when permission is already granted. Otherwise the permission is
     * requested, and code 257 marks this request when the result is delivered.
     */
    private void checkAndEnterSoundRecordMode(DecoLayer2 layer) {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            this.enterSoundRecordMode(layer);
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 257);
        }
    }

    private void addEvent() {
        mScrollViewTimeline.setDelegate(new VLHScrollView.Delegate() {
            // Stopping playback when a user scroll starts lets the following scroll changes act as
            // seeks.
            @Override
            public void willScroll(View scrollView) {
                if (mPlayerController != null &&
                        mPlayerController.mIsPlaying) {
                    cmdStop();
                }
            }

            // Scroll offsets become seeks only while stopped. The horizontal offset l is converted
            // from pixels to time and used for both the player and the UI.
            @Override
            public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
                if (mPlayerController.mIsPlaying) {
                    return;
                }

                CMTime time = TimePixelConverter.shared().pixelToTime(l);
                mPlayerController.seekToTime(time, null);
                updateToTime(time);
            }

            @Override
            public void didScroll(View scrollView) {
            }
        });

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

                    // A tap with no long press still steps exactly one frame here. After a long
                    // press this steps one more frame before the flag is cleared.
                    @Override
                    public boolean onFinish(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        advanceFrame();
                        mIsForwarding = false;
                        return true;
                    }

                    // A cancelled gesture clears the flag without stepping a frame.
                    @Override
                    public boolean onCancel(DRLongGestureRecognizer recognizer, MotionEvent event) {
                        mIsForwarding = false;
                        return true;
                    }
                }));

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
     * An empty project leaves every edit mode before the empty-add panel shows. The video
     * container is made INVISIBLE, not GONE, so it keeps its layout space.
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
     * Pages 0 to 4 are laid out in order. Unavailable specs still get a disabled, INVISIBLE
     * button, so the other buttons keep their slots. A title resource ID of 0 or below gives an
     * empty title. The spec is stored as the tag for the click handler.
     */
    private void configureDecoButtons() {
        Context context = getApplicationContext();

        for (int page = 0; page < 5; page++) {
            DecoUXDef.DecoLayerSpec[] layers = DecoUXDef.getLayerSpecForPage(page);
            for (int idx = 0; idx < layers.length; idx++) {
                DecoUXDef.DecoLayerSpec def = layers[idx];

                String title = "";
                if (def.mTitleResID > 0) {
                    title = getResources().getString(def.mTitleResID);
                }

                DRImageTextButton2 btn = new DRImageTextButton2.Builder()
                        .withTitle(title)
                        .withTextColor(0xffffffff)
                        .withTextSize(9)
                        .withIconResID(def.mIconResID)
                        .withBgColor(getResources().getColor(R.color.vimo_bg_color5))
                        .withSize(DECO_ADD_BTN_WIDTH, DECO_ADD_BTN_HEIGHT)
                        .withOnClickListener(this::onDecoAddBtnClicked)
                        .withTag(def)
                        .build(context);

                btn.setEnabled(def.mAvailable);
                mContainerDecoButtons.addView(btn);
                btn.setVisibility(def.mAvailable ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * An unknown ID is ignored. A deco that is found is cast to overlay data.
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
     * The content is reloaded first, then the overlay is redrawn and the UI refreshed. The edit
     * range is updated last, so it reflects the reloaded deco.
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
     * This runs only for the deco being edited. The highlight and scroll limits follow that deco's
     * duration item, and the pixel range is copied so the scroll view does not hold the item's own
     * instance.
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
     * The z-order is changed in both the project and the overlay player so the saved order and the
     * on-screen order stay in step. The view then scales by ±0.1 over 200 ms and back over 200 ms:
     * a view scale of 1.0 goes to 1.1 and back on raise, or to 0.9 and back on lower.
     */
    private void action_deco_setZOrder(UUID targetID, int zOrder, boolean isRaise) {
        DecoData targetDeco = mProject.findDecoByID(targetID);
        if (targetDeco == null) {
            return;
        }

        mProject.moveDeco(targetDeco, zOrder);
        mPlayerController.getOverlayDecoPlayer().moveDeco(targetDeco, zOrder);

        OverlayDeco deco = mPlayerController.findOverlayDeco(targetDeco);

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
     * The deco menu is refreshed only when it is editing this deco.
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
     * The overlay is invalidated before it is updated, and decos with no overlay are skipped.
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
     * A null deco refreshes the whole deco timeline.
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

    /**
     * A null clip refreshes the whole clip timeline.
     */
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
     * A null state does nothing. Each restored deco gets back its saved Identifier, so later
     * lookups by ID still find it. No layer is passed, so the layer is chosen by deco type.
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
     * The project always receives the deco. The timeline layer and player get it only when a layer
     * is found, and an explicit layer takes priority over lookup by type.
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
     * The filter runs from the playhead to the project end, e.g. playhead 3 s in a 10 s project
     * gives 3 s to 10 s. It starts with an empty filter name.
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

    private FxAdjustData addNewAdjustDeco(DecoLayer2 targetLayer) {
        FxAdjustData adjustData = new FxAdjustData();
        adjustData.setDisplayName(getResources().getString(R.string.common_filter_adjust));
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        adjustData.setTimeRange(CMTimeRange.MakeFromTo(mCurrentTime, mProject.getDuration()));
        adjustData.setSupportType("Paid");

        addDecoToProject(adjustData, targetLayer);

        return adjustData;
    }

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
     * The PIP length is the shorter of the default PIP duration and the time left. Example:
     * playhead 8 s in a 10 s project gives at most 2 s.
     */
    private void addNewPIPImageDeco(PIPImageData imageData, DecoLayer2 targetLayer) {
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        CMTime duration = CMTime.Min(VimoModuleConfig.PIP_DEFAULT_DURATION, CMTime.Sub(mProject.getDuration(), mCurrentTime));
        imageData.setLayerID(targetLayer.getIdentifier());
        imageData.setTimeRange(CMTimeRange.Make(mCurrentTime, duration));

        imageData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        addDecoToProject(imageData, targetLayer);
    }

    private void addNewPIPGIFDeco(PIPGIFData gifData, DecoLayer2 targetLayer) {
        CMTime mCurrentTime = mPlayerController.getCurrentTime();
        CMTime duration = CMTime.Min(VimoModuleConfig.PIP_DEFAULT_DURATION, CMTime.Sub(mProject.getDuration(), mCurrentTime));
        gifData.setLayerID(targetLayer.getIdentifier());
        gifData.setTimeRange(CMTimeRange.Make(mCurrentTime, duration));

        gifData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        addDecoToProject(gifData, targetLayer);
    }

    /**
     * Asset info is loaded first so the original duration is known before the range is built. The
     * length is the shorter of that duration and the time left in the project, rebuilt with a
     * timescale of 1,000,000,000. Example: original 20 s, project 10 s, playhead 4 s gives 6 s.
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
     * The recording starts as a zero-length range at the playhead. No layer is passed, so the
     * layer is chosen by type.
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
     * The template runs from the playhead to the project end. An analytics event with the asset
     * name and deco type is sent after the deco is added.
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
     * The playhead moves forward one play interval, but only when the target is strictly before
     * the end of the edit range. Otherwise nothing happens.
     */
    private void advanceFrame() {
        CMTime targetTime = CMTime.Add(this.mPlayerController.getCurrentTime(), VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
        if (CMTime.Compare(targetTime, getEditRange().getEnd()) < 0) {
            seekToTimeAndUpdate(targetTime, false, null);
        }
    }
}
