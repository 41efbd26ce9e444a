/*
 * Runs the motion-photo editing screen: the user picks stickers, labels or a single template from
 * bottom lists, and each pick becomes an overlay deco in the project and on a looping preview
 * player. List taps go through addActorDeco into both mProject and mPlayer2. Deco-menu and player
 * callbacks then route to the private action_ helpers, which change the deco data and redraw the
 * matching OverlayDeco. At most one template is tracked in mTemplateData, and mDecoMenuController
 * is set only while a deco is being edited. onViewBound creates the handler, the listeners and the
 * keyboard provider; the first global layout measures the menu and builds the player and routers;
 * change-start events activate and play; player ready and end-of-stream events post restarts on
 * mUIHandler; onDestroyView tears everything down.
 */
package com.selvatix.vimo.controllers;

import android.animation.Animator;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.common.TextEditController2;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.export.ExportController;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.editor.deco.decoAdd.DecoStickerListView;
import com.selvatix.vimo.editor.deco.decoAdd.DecoTemplateContainer;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.generator.OverlayDecoRenderer;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.DpConverter;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own layout listener, player listener, player delegate and deco-menu delegate, so
 * every editing event comes back into the helpers below.
 */
public class MotionPhotoEditorController extends TAControllerBase
        implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, DecoMenuController.Delegate
{
    public static final String CONTROLLER_TAG = "MotionPhotoEditorController";

    /**
     * Added to or taken from the deco's current view scale for the z-order bounce: at scale 1.0,
     * moving forward animates to 1.1 and moving back animates to 0.9 before returning.
     */
    private static final float MoveBounceScale = 0.1f;

    /**
     * Starts at zero and lasts the default motion-photo play time. Each deco added from a list
     * gets this as its time range, and every play call in this controller uses it, so decos and
     * the preview loop cover the same span.
     */
    private static final CMTimeRange EDIT_TIME_RANGE = CMTimeRange.Make(CMTime.kCMTimeZero(), VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);

    /**
     * Hidden while a deco is being edited and shown again on exit.
     */
    @BindView(R.id.container_top_menu)
    protected ViewGroup mContainerTopMenu;

    /**
     * Visible only while the project contains paid items; updateExportBtn keeps it current.
     */
    @BindView(R.id.iv_top_export_lock)
    protected ImageView mIvExportLock;

    @BindView(R.id.container_video)
    protected ViewGroup mContainerVideo;

    @BindView(R.id.container_submenu)
    protected ViewGroup mContainerSubmenu;

    /**
     * Its measured height becomes mMenuAreaHeight, which is passed to the text editor.
     */
    @BindView(R.id.btm_container)
    protected ViewGroup mContainerMenu;

    @BindView(R.id.view_sticker_list)
    protected DecoStickerListView mStickerListView;

    @BindView(R.id.view_template_list)
    protected DecoTemplateContainer mTemplateContainer;

    /**
     * The focus of these three category buttons follows mSelectCategory.
     */
    @BindView(R.id.btn_stickers)
    protected VLImageTextButton2 mMotionStickerBtn;

    @BindView(R.id.btn_labels)
    protected VLImageTextButton2 mLabelBtn;

    @BindView(R.id.btn_templates)
    protected VLImageTextButton2 mTemplateBtn;
    /**
     * Stays 0 until onGlobalLayout measures the bottom menu.
     */
    private int mMenuAreaHeight = 0;

    private Project mProject = null;

    /**
     * Created in configureUI and nulled in onDestroyView. Lifecycle paths check it for null; deco
     * callbacks call it directly.
     */
    private ComplexPlayerController mPlayer2;

    /**
     * Child router over the submenu container; its root is the deco menu while editing.
     */
    private Router mSubmenuRouter = null;
    /**
     * Non-null exactly between enterDecoEditMode and exitDecoEditMode. Both methods use it as
     * their guard, so edit mode cannot be entered twice.
     */
    private DecoMenuController mDecoMenuController = null;
    /**
     * Non-null while the text editor is pushed, which blocks a second editor from opening.
     */
    private TextEditController2 mTextEditController2 = null;
    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * One of "sticker", "label" or "template" once configureUI runs. It is null before that and
     * after onDestroyView.
     */
    private String mSelectCategory;
    /**
     * Main-looper handler that carries the playback loop restarts and the delayed submenu hide.
     * Its queue is cleared in deactivate and when the player finishes.
     */
    private Handler mUIHandler = null;
    /**
     * Used both as the pause between an end-of-stream stop and the replay, and as the interaction
     * lock length for export and deactivate.
     */
    private static final long PLAY_REPEAT_DELAY_MILLIS = 100;
    /**
     * Kept so that each new paid-feature toast cancels the previous one instead of queueing behind
     * it.
     */
    private Toast mToast;
    /**
     * The single template deco in the project. Adding or duplicating a template deletes this one
     * first.
     */
    private DecoData mTemplateData;

    /**
     * Passes args to the base only. Unlike the Project constructor, it sets no project, edit
     * count, duration or template.
     */
    public MotionPhotoEditorController(Bundle args) {
        super(args);
    }

    /**
     * Counts one more edit for the project by name and forces its duration to the default play
     * time, so it matches EDIT_TIME_RANGE. Any template already in the project is picked up, so a
     * newly chosen template replaces it.
     */
    public MotionPhotoEditorController(Project project) {
        mProject = project;
        ProjectManager.shared().incrementProjectEditCount(mProject.getName());
        ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
        mTemplateData = mProject.findFirstTemplateActorData();
    }

    /**
     * For labels, sets the font on the live actor. For text decos, sets it on the attributed text
     * data and switches the view to draw mode 1. For captions, the section picks the name or the
     * body. Other types change nothing, and the deco is redrawn at the end in every case.
     */
    private void action_deco_setFont(OverlayDecoData deco_data, int section, String fontName) {
        // May be null if the player holds no view for this data; the label and text branches cast
        // it without a check.
        OverlayDeco deco = mPlayer2.findOverlayDeco(deco_data);

        String type = deco_data.type();

        switch (type) {
            case "label": {
                LabelActor actor = (LabelActor) deco;
                actor.setFontName(fontName);
                break;
            }

            case "text": {
                TextDecoData textData = (TextDecoData) deco_data;
                textData.mAttrText.setFontNameAt(null, fontName);
                TextDeco textDeco = (TextDeco) deco;
                textDeco.setDrawMode(1);
                break;
            }

            case "caption": {
                CaptionDecoData2 caption = (CaptionDecoData2) deco_data;
                // When the caption supports a name, section 0 sets the name font and section 1 the
                // body font; other section values change nothing. Without a name, the section is
                // ignored and the body font is set.
                if (caption.supportsName()) {
                    switch (section) {
                        case 0: {   // name
                            caption.setNameFontName(fontName);
                            break;
                        }

                        case 1: {   // text
                            caption.setTextFontName(fontName);
                            break;
                        }
                    }
                } else {
                    caption.setTextFontName(fontName);
                }
                break;
            }
        }

        action_support_invalidateDecoIfNeeded(deco_data);
    }

    /**
     * Only labels and captions take a text color, and both are written into the data rather than
     * the view. Other types are only redrawn. Section handling for captions matches
     * action_deco_setFont.
     */
    private void action_deco_setTextColor(OverlayDecoData deco_data, int section, ColorInfo cinfo) {
        String type = deco_data.type();

        switch (type) {
            case "label": {
                LabelActorData actorData = (LabelActorData) deco_data;
                actorData.setTextColor(cinfo);
                break;
            }

            case "caption": {
                CaptionDecoData2 caption = (CaptionDecoData2) deco_data;
                if (caption.supportsName()) {
                    switch (section) {
                        case 0: {   // name
                            caption.setNameColor(cinfo);
                            break;
                        }

                        case 1: {   // text
                            caption.setTextColor(cinfo);
                            break;
                        }
                    }
                } else {
                    caption.setTextColor(cinfo);
                }
                break;
            }
        }

        action_support_invalidateDecoIfNeeded(deco_data);
    }

    /**
     * Stickers and templates take the tint on their base data. Labels take it both as tint and as
     * text color, so the text follows the tint. Any other type is only redrawn.
     */
    private void action_deco_setTintColor(OverlayDecoData deco_data, ColorInfo cinfo) {
        String type = deco_data.type();

        switch (type) {
            case "sticker": {
                deco_data.setTintColor2(cinfo);
                break;
            }

            case "template": {
                deco_data.setTintColor2(cinfo);
                break;
            }

            case "label": {
                LabelActorData actorData = (LabelActorData) deco_data;
                actorData.setTintColor2(cinfo);
                actorData.setTextColor(cinfo);
                break;
            }
        }

        action_support_invalidateDecoIfNeeded(deco_data);
    }

    /**
     * Rebuilds the deco's content from the given dictionary, then redraws it; DecoCmd_setTemplate
     * uses this.
     */
    private void action_deco_updateContent(DecoData deco_data, NSDictionary params) {
        deco_data.reloadRepresentation(params);

        action_support_invalidateDecoIfNeeded(deco_data);
    }

    /**
     * The project and the overlay player are moved to the same index, so the data order and the
     * view stacking stay in step. The deco then bounces: it scales over 200 ms to its current
     * scale plus or minus MoveBounceScale, and the listener scales it back.
     */
    private void action_deco_setZOrder(final DecoData deco_data, int zOrder, boolean isUp) {
        mProject.moveDeco(deco_data, zOrder);
        mPlayer2.getOverlayDecoPlayer().moveDeco(deco_data, zOrder);
        final OverlayDeco deco = mPlayer2.findOverlayDeco(deco_data);

        float upScale = isUp ? MoveBounceScale : -MoveBounceScale;

        float finalDecoScale = deco.getViewScale();
        final float keepDecoScale = finalDecoScale;

        // bounce the deco briefly, then scale it back to its current scale
        Animator.AnimatorListener scaleBack = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Reads the view scale again when the bounce ends rather than using the captured
                // value, so the deco settles at whatever scale it has at that moment.
                AnimationHelper.scaleAnimation(deco.getView(), deco.getViewScale(), 200, null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };

        AnimationHelper.scaleAnimation(deco.getView(), keepDecoScale + upScale, 200, scaleBack);
    }

    /**
     * Does nothing when the player has no view for the data. Otherwise it invalidates the view,
     * then updates it.
     */
    private void action_support_invalidateDecoIfNeeded(final DecoData deco_data) {
        OverlayDeco deco = mPlayer2.findOverlayDeco(deco_data);
        if (deco != null) {
            deco.invalidate();
            deco.update();
        }
    }

    /**
     * The project fills the list with the decos it removed, and each one is then taken out of the
     * player so the preview matches. updateUI refreshes the lock icons afterwards.
     */
    private void action_support_removePaidItems() {
        List<DecoData> removedStuffs = new LinkedList<>();

        mProject.removePaidItems(removedStuffs);

        for (DecoData deco : removedStuffs) {
            if (mPlayer2 != null) {
                mPlayer2.removeDeco(deco);
            }
        }

        updateUI();
    }

    /**
     * The deco menu is refreshed only when this exact deco is the one being edited; the player is
     * refreshed for any deco.
     */
    private void action_support_updateDecoUI(DecoData deco) {
        if (isEditingDeco(deco)) {
            mDecoMenuController.update();
        }

        if (mPlayer2 != null) {
            mPlayer2.updatePlayerForDeco(deco);
        }
    }

    /**
     * Acts only on a disabled player, so calling it while already enabled does not rewind.
     * Otherwise it re-enables the player and seeks to zero.
     */
    private void activate() {
        if (mPlayer2 != null && !mPlayer2.isEnabled()) {
            mPlayer2.setEnabled(true);
            mPlayer2.seekToTime(CMTime.kCMTimeZero(), null);
        }
    }

    /**
     * Builds actor data from an asset dictionary. When the helper returns null, nothing is added
     * and null is returned to the list listeners, which then stop.
     */
    private ActorData addActorDeco(NSDictionary dic) {
        ActorData deco_data = (ActorData) DecoHelper.INSTANCE.createDecoDataFromAsset(dic);

        if (deco_data == null) {
            return null;
        }

        addActorDeco(deco_data);

        return deco_data;
    }

    /**
     * Order matters. First, any existing template is removed when the new data is a template. The
     * data is then added to the project and the player, so findOverlayDeco can find its view. Only
     * after that are the edit time range and the initial frame set from the project aspect ratio.
     * Labels get the placeholder text and a redraw. The addition is logged, and the player's edit
     * target is cleared; callers may set it again.
     */
    private ActorData addActorDeco(ActorData data) {
        checkAlreadyExistDecoData(data);

        mProject.addDeco(data);
        mPlayer2.addDecoIfNeeded(data);

        OverlayDeco deco = mPlayer2.findOverlayDeco(data);
        data.setTimeRange(EDIT_TIME_RANGE);
        data.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        if (data instanceof LabelActorData) {
            LabelActorData labelData = (LabelActorData) data;
            labelData.setText(getResources().getString(R.string.editor_common_placeholder));
            deco.invalidate();
        }

        Answers.getInstance().logCustom(new CustomEvent("deco")
                .putCustomAttribute("name", data.mAssetName)
                .putCustomAttribute("type", data.type()));

        mPlayer2.setEditDeco(null);

        return data;
    }

    /**
     * A sticker or label tap adds the deco, makes it the edit target, opens the deco menu and
     * plays its appear animation. Choosing a template adds it and animates it without opening the
     * menu. A null template choice deletes the current template.
     */
    private void addEvent() {
        mStickerListView.setListener(new DecoStickerListView.Listener() {
            @Override
            public void onClickDecoItem(DecoStickerListView listView, NSDictionary asset) {
                final ActorData data = addActorDeco(asset);

                if (data == null) {
                    return;
                }

                mPlayer2.setEditDeco(data);
                enterDecoEditMode(data);

                OverlayDeco deco = mPlayer2.findOverlayDeco(data);
                deco.showAnimation();
            }
        });

        mTemplateContainer.setListener(new DecoTemplateContainer.Listener() {
            @Override
            public void onSelectTemplate(DecoTemplateContainer templateListView, NSDictionary asset) {
                if (asset != null) {
                    mTemplateData = addActorDeco(asset);

                    if (mTemplateData == null) {
                        return;
                    }

                    OverlayDeco overlayDeco = mPlayer2.findOverlayDeco(mTemplateData);
                    overlayDeco.showAnimation();
                } else {
                    if (mTemplateData != null) {
                        deleteDecoData(mTemplateData);
                        mTemplateData = null;
                    }
                }
            }

            @Override
            public void onChangeTemplateOpacity(DecoTemplateContainer container, float opacity) {
                if (mTemplateData != null) {
                    // Writes the opacity straight into the alpha of the template's first action
                    // frame. With no template, nothing happens.
                    ActionFrameOverlay frame = (ActionFrameOverlay) mTemplateData.firstActionFrame();
                    frame.mTransform.mAlpha = opacity;
                }
            }
        });
    }

    /**
     * Only templates are exclusive; decos of any other type can coexist.
     */
    private void checkAlreadyExistDecoData(DecoData data) {
        if (data instanceof TemplateActorData) {
            if (mTemplateData != null) {
                deleteDecoData(mTemplateData);
                mTemplateData = null;
            }
        }
    }

    /**
     * Runs from the first global layout. The new player becomes the video root only when that
     * router has no root yet. The submenu router may pop its last view, so popping the deco menu
     * leaves it empty. The sticker category is shown first.
     */
    private void configureUI() {
        Router videoRouter = getChildRouter(mContainerVideo);
        mPlayer2 = new ComplexPlayerController(mProject, this, this);

        if (!videoRouter.hasRootController()) {
            videoRouter.setRoot(RouterTransaction.with(mPlayer2));
        }

        mSubmenuRouter = getChildRouter(mContainerSubmenu);
        mSubmenuRouter.setPopsLastView(true);

        setSelectCategory("sticker");
    }

    /**
     * Locks input briefly and drops pending handler posts, so a queued replay cannot restart
     * playback. It then disables and stops the player and releases its codecs; activate undoes the
     * disable.
     */
    private void deactivate() {
        lockInteractionForDuration(PLAY_REPEAT_DELAY_MILLIS);

        mUIHandler.removeCallbacksAndMessages(null);

        if (mPlayer2 != null) {
            mPlayer2.setEnabled(false);
            mPlayer2.stop();
            mPlayer2.releaseCodecs();
        }
    }

    /**
     * Null is ignored. Otherwise the data is removed from the project and, when a player exists,
     * from the preview. mTemplateData is cleared when it is this same object.
     */
    private void deleteDecoData(DecoData data) {
        if (data == null) {
            return;
        }

        mProject.removeDeco(data, false);

        if (mPlayer2 != null) {
            mPlayer2.removeDeco(data);
        }

        if (data == mTemplateData) {
            mTemplateData = null;
        }
    }

    /**
     * Returns at once if a menu is already open. Interaction stays locked during setup. List
     * animations are stopped and the top menu is hidden. Editable decos become the player's edit
     * target with deco editing on; non-editable decos turn deco editing off. The menu slides in
     * over 200 ms as the submenu root.
     */
    private void enterDecoEditMode(final OverlayDecoData deco_data) {
        if (mDecoMenuController != null) {
            return;
        }

        lockInteraction();

        mStickerListView.setTouchEnable(false);

        stopDecoPlayback();
        showTopMenu(false);

        if (deco_data.isEditable()) {
            mPlayer2.enableDecoEdit(true);
            mPlayer2.setEditDeco(deco_data);
        } else {
            mPlayer2.enableDecoEdit(false);
        }

        mDecoMenuController = new DecoMenuController(0, deco_data, false, false, mPlayer2, this);
        mSubmenuRouter.setRoot(RouterTransaction.with(mDecoMenuController)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));

        mContainerSubmenu.setVisibility(View.VISIBLE);

        unlockInteraction();
    }

    /**
     * Mirrors enterDecoEditMode. It clears the player's edit target and turns deco editing back
     * on. It pops the menu and turns off the menu's callbacks before dropping the reference.
     * Interaction stays locked until hideSubmenuAfterExit runs 200 ms later, which matches the 200
     * ms slide. The project is then saved without a screenshot, and the top menu and list playback
     * come back.
     */
    private void exitDecoEditMode() {
        if (mDecoMenuController == null) {
            return;
        }

        lockInteraction();

        mDecoMenuController.getDecoData();

        mPlayer2.setEditDeco(null);
        mPlayer2.enableDecoEdit(true);

        mSubmenuRouter.popCurrentController();
        mDecoMenuController.enableCallbacks(false);
        mDecoMenuController = null;

        // hide the submenu container once the pop animation has finished
        mUIHandler.postDelayed(this::hideSubmenuAfterExit, 200);

        saveProject(mProject, false);

        showTopMenu(true);

        mStickerListView.setTouchEnable(true);

        resumeDecoPlayback();
    }

    /**
     * Tells the editor it is finishing before popping it from the main router. Clearing the field
     * lets a later call open a new editor. The project is then saved without a screenshot.
     */
    private void hideTextEditViewController() {
        mTextEditController2.willFinish();

        getRouter().popCurrentController();
        mTextEditController2 = null;

        saveProject(mProject, false);
    }

    /**
     * Compares by reference, so an equal copy of the data does not count as the deco being edited.
     */
    private boolean isEditingDeco(DecoData deco) {
        return mDecoMenuController != null && mDecoMenuController.getDecoData() == deco;
    }

    /**
     * Saves with a screenshot first, while the player can still render a frame; deactivate then
     * releases the codecs before the export screen is pushed.
     */
    private void moveToExportScreen() {
        saveProject(mProject, true);
        deactivate();

        ExportController exportController = new ExportController(mProject);

        getRouter().pushController(RouterTransaction.with(exportController)
                .pushChangeHandler(new HorizontalChangeHandler(false))
                .popChangeHandler(new HorizontalChangeHandler()));
    }

    /**
     * In the template category the template container plays; in any other category the sticker
     * list plays. A null category does nothing.
     */
    private void resumeDecoPlayback() {
        if(mSelectCategory == null) {
            return;
        }

        switch (mSelectCategory) {
            case "template":
                if (mTemplateContainer != null) {
                    mTemplateContainer.playSwf();
                }
                break;

            default:
                if (mStickerListView != null) {
                    mStickerListView.playSwf();
                }
                break;
        }
    }
    
    /**
     * With makeScreenShot set, grabs the player's current frame, draws the project's overlay decos
     * onto it at the current time, and clears the renderer's temporary data. If there is no player
     * or no bitmap, the project is updated with a null screenshot.
     */
    private void saveProject(Project project, boolean makeScreenShot) {
        Bitmap screenShot = null;

        if (makeScreenShot) {
            if (mPlayer2 != null) {
                screenShot = mPlayer2.getScreenShot();
            } else {
                Log.d("choi", "timing mismatch");
            }

            if (screenShot != null) {
                Canvas renderCanvas = new Canvas(screenShot);
                OverlayDecoRenderer.renderOverlayDecoInProject(project, renderCanvas, mPlayer2.getCurrentTime());

                OverlayDecoRenderer.cleanRenderTempData();
            }
        }

        ProjectManager.shared().updateProject(project, screenShot);
    }

    /**
     * Choosing the category already shown does nothing, so the lists are not restarted. Stickers
     * and labels share the sticker list, filtered by category. Templates stop the sticker list and
     * make it INVISIBLE, which keeps its layout space, then hand the current template to the
     * container. An unknown type only changes button focus.
     */
    private void setSelectCategory(String type) {
        if (mSelectCategory != null && mSelectCategory.compareTo(type) == 0) {
            return;
        }

        mSelectCategory = type;

        mMotionStickerBtn.setFocus(mSelectCategory.equals("sticker"));
        mLabelBtn.setFocus(mSelectCategory.equals("label"));
        mTemplateBtn.setFocus(mSelectCategory.equals("template"));

        switch (mSelectCategory) {
            case "sticker":
            case "label":
                mTemplateContainer.hide();

                mStickerListView.setVisibility(View.VISIBLE);
                mStickerListView.showSticker(mSelectCategory);
                mStickerListView.playSwf();
                break;

            case "template":
                mStickerListView.stopSwf();
                mStickerListView.hideSticker();
                mStickerListView.setVisibility(View.INVISIBLE);

                mTemplateContainer.setTemplateData((TemplateActorData) mTemplateData);
                mTemplateContainer.show();
                break;
        }
    }

    /**
     * Three buttons. Index 0 opens the store and index 1 removes the paid items. Cancel, or any
     * other index, only closes the dialog. The dialog is popped before acting, so the store is
     * pushed directly over the editor.
     */
    private void showPaidExportDialog() {
        String title = getResources().getString(R.string.common_info);
        String desc = getResources().getString(R.string.editor_export_paid_desc);
        String[] btns = new String[]{getResources().getString(R.string.store_title),
                getResources().getString(R.string.editor_export_paid_btn_remove_paid_items),
                getResources().getString(R.string.common_cancel)};

        DialogController dialogController = new DialogController(title, desc, btns, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController dialogController, int index) {
                getRouter().popCurrentController();

                switch (index) {
                    case 0: // store
                        showStore("com.selvatix.vimo.allfeatures");
                        break;

                    case 1: // remove paid items
                        action_support_removePaidItems();
                        break;
                }
            }

            @Override
            public void onCancel(DialogController dialogController) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(dialogController)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Cancels the previous toast so that repeated taps show one message. The toast sits at the top
     * center, 40 dp down, and its background is tinted only when its view has one.
     */
    private void showPaidFeatureDialog() {
        if (mToast != null) {
            mToast.cancel();
        }

        String title = getResources().getString(R.string.editor_paid_feature_title);
        String desc = " - " + getResources().getString(R.string.editor_paid_feature_desc);

        String info = title + desc;

        mToast = Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, DpConverter.dpToPx(40));

        if (mToast.getView().getBackground() != null) {
            mToast.getView().getBackground().setColorFilter(0xfff94753, PorterDuff.Mode.SRC_IN);
        }

        mToast.show();
    }

    /**
     * When the store completes, the lock states in the list, the open menu and the export button
     * are refreshed.
     */
    private void showStore(String product_color) {
        StoreController3 storeController = new StoreController3(product_color, new StoreController3.Delegate() {
            @Override
            public void onComplete(StoreController3 store) {
                updateLockContentUI();
            }
        });

        getRouter().pushController(RouterTransaction.with(storeController)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Ignores null data and calls made while an editor is already open. The delegate reads and
     * writes text only for label and text decos. Any other type gets empty text and center
     * alignment, and its text changes only redraw the view. The placeholder appears as empty text
     * in the editor, and it is restored when editing finishes with nothing typed.
     */
    private void showTextEditViewController(final DecoData deco_data) {
        if (deco_data == null || mTextEditController2 != null) return;

        final String defaultDecoString = getResources().getString(R.string.editor_common_placeholder);

        final OverlayDeco deco = mPlayer2.findOverlayDeco(deco_data);

        mTextEditController2 = new TextEditController2(null, mMenuAreaHeight, mKeyboardHeightProvider, new TextEditController2.Delegate() {
            @Override
            public void TextEditView_changedHAlignment(TextEditController2 editViewController, int filed, Layout.Alignment alignment) {
                String type = deco_data.type();

                switch (type) {
                    case "text": {
                        TextDeco text_deco = (TextDeco) deco;
                        // Converts the layout alignment to the attributed-text value, stores it,
                        // switches to draw mode 1 and redraws.
                        int attr_alignment = VMAttrText.layoutAlignmentToAttrAlignment(alignment);
                        text_deco.getTextData().mAttrText.setHorizontalAlignment(attr_alignment);
                        text_deco.setDrawMode(1);

                        deco.invalidate();
                        deco.update();
                        break;
                    }
                }
            }

            @Override
            public void TextEditView_changedText(TextEditController2 editViewController, int filed, int start, int count, int after, String s) {
                String type = deco_data.type();
                switch (type) {
                    case "label": {
                        LabelActor label_deco = (LabelActor) deco;
                        label_deco.setText(s);
                        break;
                    }

                    case "text": {
                        TextDeco text_deco = (TextDeco) deco;
                        VMAttrText attrText = text_deco.getTextData().mAttrText;
                        // If the text is still the placeholder, the whole string is replaced.
                        // Otherwise only the changed range is edited. For example, typing "s"
                        // after "cat" gives start 3, count 0, after 1 and s "cats": nothing is
                        // removed and s.substring(3, 4), which is "s", is inserted.
                        if (attrText.getText().equals(defaultDecoString)) {
                            attrText.setText(s);
                        } else if (!attrText.getText().equals(s)) {
                            attrText.removeTextAt(start, count);
                            if (after > 0) {
                                attrText.insertTextAt(start, s.substring(start, start + after), null);
                            }
                        }

                        text_deco.setDrawMode(1);
                        break;
                    }
                }

                deco.invalidate();
                deco.update();
            }

            @Override
            public Layout.Alignment TextEditView_getHAlignment(TextEditController2 editViewController, int filed) {
                String type = deco_data.type();
                // Center is the default for every type except text decos.
                Layout.Alignment alg = Layout.Alignment.ALIGN_CENTER;

                switch (type) {
                    case "text": {
                        TextDecoData text_deco = (TextDecoData) deco_data;
                        VMAttrText attrText = text_deco.mAttrText;
                        int attr_alignment = attrText.getHorizontalAlignment();
                        alg = VMAttrText.attrAlignmentToLayoutAlignment(attr_alignment);
                        break;
                    }
                }

                return alg;
            }

            @Override
            public String TextEditView_getText(TextEditController2 editViewController, int filed) {
                String type = deco_data.type();

                String s = "";

                switch (type) {
                    case "label": {
                        LabelActorData label_deco = (LabelActorData) deco_data;
                        s = label_deco.getText();
                        break;
                    }

                    case "text": {
                        TextDeco text_deco = (TextDeco) deco;
                        VMAttrText attrText = text_deco.getTextData().mAttrText;
                        s = attrText.getText();
                        break;
                    }
                }

                // The placeholder is reported as empty so the editor opens blank.
                if (s.equals(defaultDecoString)) {
                    s = "";
                }

                return s;
            }

            @Override
            public void TextEditView_onFinish(TextEditController2 editViewController) {
                // The editor is hidden, and the project saved, before the final text is read. If a
                // label or text deco ended up empty, the placeholder is put back so the deco stays
                // visible.
                hideTextEditViewController();

                String type = deco_data.type();
                String s = "";
                switch (type) {
                    case "label": {
                        LabelActorData label_deco = (LabelActorData) deco_data;
                        s = label_deco.getText();
                        break;
                    }

                    case "text": {
                        TextDeco text_deco = (TextDeco) deco;
                        VMAttrText attrText = text_deco.getTextData().mAttrText;
                        s = attrText.getText();
                        break;
                    }
                }

                if (s.length() == 0) {
                    switch (type) {
                        case "label": {
                            LabelActor label_deco = (LabelActor) deco;
                            label_deco.setText(defaultDecoString);
                            break;
                        }

                        case "text": {
                            TextDeco text_deco = (TextDeco) deco;
                            VMAttrText attrText = text_deco.getTextData().mAttrText;
                            attrText.setText(defaultDecoString);
                            break;
                        }
                    }
                }

                deco.invalidate();
                deco.update();
            }

            @Override
            public boolean TextEditView_useHAlignment(TextEditController2 editViewController, int filed) {
                // Only text decos offer horizontal alignment in the editor.
                return deco_data.type().equals("text");
            }
        });

        // Before the push, gotoEnd is called on label data; other types go straight to the push.
        switch (deco_data.type()) {
            case "label": {
                LabelActorData label_deco = (LabelActorData) deco_data;
                label_deco.gotoEnd();
                break;
            }
        }

        getRouter().pushController(RouterTransaction.with(mTextEditController2)
                .pushChangeHandler(new VerticalChangeHandler(false)));
    }

    /**
     * The export lock is refreshed on every show and every hide.
     */
    private void showTopMenu(boolean show) {
        if (show) {
            mContainerTopMenu.setVisibility(View.VISIBLE);
        } else {
            mContainerTopMenu.setVisibility(View.GONE);
        }

        updateExportBtn();
    }

    private void stopDecoPlayback() {
        if (mTemplateContainer != null) {
            mTemplateContainer.stopSwf();
        }

        if (mStickerListView != null) {
            mStickerListView.stopSwf();
        }
    }

    /**
     * The lock icon tracks whether the project currently contains any paid items.
     */
    private void updateExportBtn() {
        boolean containsPaid = mProject.containsPaidItems();

        mIvExportLock.setVisibility(containsPaid ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the sticker list, the deco menu when one is open, and the export lock.
     */
    private void updateLockContentUI() {
        if (mStickerListView != null) {
            mStickerListView.updateDecoUI();
        }

        if (mDecoMenuController != null) {
            mDecoMenuController.updateState();
        }

        updateExportBtn();
    }

    private void updateUI() {
        updateLockContentUI();
    }

    //
    // - ComplexPlayerController.Delegate
    @Override
    public void ComplexPlayer_didStop() { }

    /**
     * Starts the preview loop. The end of stream is posted to the main handler, and
     * restartAfterEos stops the player and replays from zero after PLAY_REPEAT_DELAY_MILLIS.
     */
    @Override
    public void ComplexPlayer_onEOS(ComplexPlayerController player) {
        mUIHandler.post(this::restartAfterEos);
    }

    /**
     * Posted rather than run directly, so the first play happens on the main looper once the
     * player is ready.
     */
    @Override
    public void ComplexPlayer_onReady(ComplexPlayerController player) {
        mUIHandler.post(this::playFromStartDelayed);
    }

    @Override
    public void ComplexPlayer_onUpdateTime(ComplexPlayerController player, CMTime time) {

    }

    /**
     * Drops pending restarts so nothing replays after the player finishes.
     */
    @Override
    public void ComplexPlayer_willFinish(ComplexPlayerController player) {
        mUIHandler.removeCallbacksAndMessages(null);
    }

    //
    // DecoMenuController.Delegate
    @Override
    public void DecoCmd_changeActionFrameSwitch(DecoMenuController decoMenuController, DecoData decoData, boolean startIsOn, boolean endIsOn) {

    }

    /**
     * filed is passed through as the section: 0 for a caption name, 1 for caption text.
     */
    @Override
    public void DecoCmd_changedFont(DecoMenuController decoMenuController, DecoData deco_data, int filed, String from_font, String to_font) {
        if (deco_data == null) return;

        action_deco_setFont((OverlayDecoData) deco_data, filed, to_font);
    }

    /**
     * Applies the final color of a text-color change.
     */
    @Override
    public void DecoCmd_changedTextColor(DecoMenuController decoMenuController, DecoData deco_data, int filed, ColorInfo fromColor, ColorInfo toColor) {
        if (deco_data == null || toColor == null) return;

        action_deco_setTextColor((OverlayDecoData) deco_data, filed, toColor);
    }

    @Override
    public void DecoCmd_changedTintColor(DecoMenuController decoMenuController, DecoData deco_data, ColorInfo fromColor, ColorInfo toColor) {
        if (deco_data == null || toColor == null) return;

        action_deco_setTintColor((OverlayDecoData) deco_data, toColor);
    }

    @Override
    public void DecoCmd_changingActionFrame(DecoMenuController decoMenuController, DecoData deco_data, CMTime relTime, ActionFrame frame) {

    }

    /**
     * Applies the in-progress color with the same helper as the final change, so the deco updates
     * during the change.
     */
    @Override
    public void DecoCmd_changingTextColor(DecoMenuController decoMenuController, DecoData deco_data, int filed, ColorInfo cinfo) {
        if (deco_data == null || cinfo == null) return;

        action_deco_setTextColor((OverlayDecoData) deco_data, filed, cinfo);
    }

    @Override
    public void DecoCmd_changingTintColor(DecoMenuController decoMenuController, DecoData deco_data, ColorInfo cinfo) {
        if (deco_data == null || cinfo == null) return;

        action_deco_setTintColor((OverlayDecoData) deco_data, cinfo);
    }

    /**
     * Deletes first, then leaves edit mode, which also saves the project.
     */
    @Override
    public void DecoCmd_deleteDeco(DecoMenuController decoMenuController, DecoData deco_data) {
        deleteDecoData(deco_data);

        exitDecoEditMode();
    }

    /**
     * The copy is added to the project and the player. Unlike addActorDeco, it keeps the source's
     * time range and frames. When the copy is a template, the tracked template, which can be the
     * source itself, is deleted first, and the copy takes its place.
     */
    @Override
    public void DecoCmd_duplicate(DecoMenuController decoMenuController, DecoData deco_data) {
        if (deco_data == null) return;

        ActorData newDeco = (ActorData) deco_data.copy();

        checkAlreadyExistDecoData(newDeco);

        mProject.addDeco(newDeco);
        mPlayer2.addDecoIfNeeded(newDeco);

        if (newDeco instanceof TemplateActorData) {
            mTemplateData = newDeco;
        }

        exitDecoEditMode();
    }

    @Override
    public void DecoCmd_finish(DecoMenuController decoMenuController) {
        exitDecoEditMode();
    }

    @Override
    public void DecoCmd_setActionFrame(DecoMenuController decoMenuController, DecoData deco_data, CMTime relTime, ActionFrame frame, ActionFrame replacedFrame) {

    }

    @Override
    public void DecoCmd_setAnimationSettings(DecoMenuController decoMenuController, DecoData deco_data, boolean isInAnimation, int animationId, boolean valueHasLoop, boolean value) {

    }

    @Override
    public void DecoCmd_setAttrText(DecoMenuController decoMenuController, DecoData deco_data, VMAttrText attr_text, VMAttrText font_src_text) {

    }

    @Override
    public void DecoCmd_setFilterSettings(DecoMenuController decoMenuController, DecoData deco_data, String type, String selectedFilterName) {

    }

    @Override
    public void DecoCmd_setMosaicRadius(DecoMenuController decoMenuController, DecoData deco_data, float from_radius) {

    }

    @Override
    public void DecoCmd_setMosaicSettings(DecoMenuController decoMenuController, DecoData deco_data, int v_count, int h_count) {

    }

    @Override
    public void DecoCmd_setTemplate(DecoMenuController decoMenuController, DecoData deco_data, NSDictionary dic) {
        if (deco_data == null) return;

        action_deco_updateContent(deco_data, dic);
    }

    @Override
    public void DecoCmd_setTimeRange(DecoMenuController decoMenuController, DecoData deco_data, CMTime durationTime, CMTimeRange insertingTimeRange) {

    }

    /**
     * Positions are indexes within the project's list of decos of the same type. Style 0 moves to
     * the last index, style 1 to index 0, style 2 up one and style 3 down one, both clamped to the
     * list; other styles keep the deco in place. For example, with 4 decos and this one at index
     * 1, style 2 gives index 2 and an upward bounce.
     */
    @Override
    public void DecoCmd_setZOrder(DecoMenuController decoMenuController, DecoData deco_data, int style) {
        if (deco_data == null) return;

        List<DecoData> originDecoList = mProject.decoDataListByType(deco_data.type());

        int from_z_order = originDecoList.indexOf(deco_data);
        int to_z_order;

        switch (style) {
            case 0:     // forward
                to_z_order = originDecoList.size() - 1;
                break;

            case 1:     // backward
                to_z_order = 0;
                break;

            case 2:     // forward 1
                to_z_order = Math.min(from_z_order + 1, originDecoList.size() - 1);
                break;

            case 3:     // backward 1
                to_z_order = Math.max(from_z_order - 1, 0);
                break;

            default:
                to_z_order = from_z_order;
        }

        // Staying at the same index counts as not up, so the bounce shrinks the deco.
        boolean isUp = to_z_order > from_z_order;

        action_deco_setZOrder(deco_data, to_z_order, isUp);
    }

    @Override
    public void DecoCmd_showTextEditor(DecoMenuController decoMenuController, DecoData deco_data) {
        showTextEditViewController(deco_data);
    }

    @Override
    public void DecoCmd_split(DecoMenuController decoMenuController, DecoData deco_data) {

    }

    @Override
    public void DecoCmd_updateDeco(DecoMenuController decoMenuController, DecoData deco_data) {
        action_support_updateDecoUI(deco_data);
    }

    @Override
    public void DecoCmd_usePaidFeature(DecoMenuController decoMenuController, DecoData decoData) {
        showPaidFeatureDialog();
    }

    /**
     * Stores the new flip on the data, then refreshes the deco menu if open and the player.
     */
    @Override
    public void DecoCmd_yflip(DecoMenuController decoMenuController, DecoData deco_data, boolean oldYFlip, boolean yFlip) {
        if (deco_data == null) return;

        OverlayDecoData decoData = (OverlayDecoData) deco_data;
        decoData.setYFlip(yFlip);

        action_support_updateDecoUI(deco_data);
    }

    //
    // OverlayDecoPlayer.Listener
    @Override
    public void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer player, DecoData deco_data, NSDictionary actionFramesOldRep) {

    }

    @Override
    public void OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer player, DecoData deco_data) {

    }

    @Override
    public void OverlayDecoPlayer_onBeginEditSession() { }

    /**
     * Used when the player deletes a deco. The data is deleted, any open text editor is closed
     * with a save, and edit mode is left.
     */
    @Override
    public void OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer player, DecoData deco_data) {
        deleteDecoData(deco_data);
        if (mTextEditController2 != null) {
            hideTextEditViewController();
        }

        exitDecoEditMode();
    }

    /**
     * Double-tapping a label, caption or text deco opens the text editor; other types are ignored.
     */
    @Override
    public void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer player, OverlayDeco overlay) {
        switch (overlay.getDecoData().type()) {
            case "label":
            case "caption":
            case "text": {
                DecoData decoData = overlay.getDecoData();

                showTextEditViewController(decoData);
                break;
            }
        }
    }

    @Override
    public void OverlayDecoPlayer_onFinishEditSession() {

    }

    @Override
    public void OverlayDecoPlayer_onTapScreen(OverlayDecoPlayer player) {

    }

    /**
     * Every edit gesture opens the deco menu for the touched deco, and the method returns true in
     * each case.
     */
    @Override
    public boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer player, OverlayDeco overlay, MotionEvent event) {
        enterDecoEditMode(overlay.getDecoData());
        return true;
    }

    /**
     * Passes the enable state to the deco menu and the player, so the locks set during transitions
     * also cover them.
     */
    @Override
    public void enableInteraction(boolean enable) {
        super.enableInteraction(enable);

        if (mDecoMenuController != null) {
            mDecoMenuController.enableInteraction(enable);
        }

        if (mPlayer2 != null) {
            mPlayer2.enableInteraction(enable);
        }
    }

    /**
     * Saves with a screenshot only when the project has visual clips, then uses the default back
     * handling.
     */
    @Override
    public boolean handleBack() {
        if (mProject.visualClipListCount() > 0) {
            saveProject(mProject, true);
        }

        boolean ret = super.handleBack();
        return ret;
    }

    /**
     * Guarded because posted runnables can run after the view is gone. It stops, then schedules
     * playFromStart after the repeat delay.
     */
    public void restartAfterEos() {
        if (isViewDestroyed()) return;

        mPlayer2.stop();
        mUIHandler.postDelayed(this::playFromStart, PLAY_REPEAT_DELAY_MILLIS);
    }

    /**
     * Seeks to zero and plays the edit range; called by the loop after a restart.
     */
    public void playFromStart() {
        if (isViewDestroyed()) return;

        mPlayer2.seekToTime(CMTime.kCMTimeZero(), null);
        mPlayer2.play(EDIT_TIME_RANGE);
    }

    /**
     * Unlocks before the destroyed-view check, so the lock taken in exitDecoEditMode is released
     * even after teardown.
     */
    public void hideSubmenuAfterExit() {
        unlockInteraction();

        if (isViewDestroyed()) return;

        mContainerSubmenu.setVisibility(View.GONE);
    }

    /**
     * Same steps as playFromStart; posted once the player reports ready.
     */
    public void playFromStartDelayed() {
        if (isViewDestroyed()) return;

        mPlayer2.seekToTime(CMTime.kCMTimeZero(), null);
        mPlayer2.play(EDIT_TIME_RANGE);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_motion_photo_editor;
    }

    /**
     * Stops, saves with a screenshot while the media player is still active, then deactivates it;
     * onActivityResumed activates it again.
     */
    @Override
    protected void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

        if (mPlayer2 != null) {
            mPlayer2.stop();

            saveProject(mProject, true);

            mPlayer2.deactivateMediaPlayer();
        }
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        if (mPlayer2 != null) {
            mPlayer2.activateMediaPlayer();
        }
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
    }

    /**
     * Same save rule as handleBack, but it also releases the codecs before popping.
     */
    @OnClick(R.id.btn_back)
    protected void onBtnBack() {
        if (mProject.visualClipListCount() > 0) {
            saveProject(mProject, true);
        }

        mPlayer2.releaseCodecs();
        getRouter().popCurrentController();
    }

    /**
     * lockInteractionForDuration returning false ends the call, so a second tap during the lock
     * does nothing. A project with paid items gets the dialog; otherwise it goes to export.
     */
    @OnClick(R.id.btn_export)
    public void onBtnExport() {
        if (!lockInteractionForDuration(PLAY_REPEAT_DELAY_MILLIS)) {
            return;
        }

        if (mProject.containsPaidItems()) {
            showPaidExportDialog();
        } else {
            moveToExportScreen();
        }
    }

    @OnClick(R.id.btn_labels)
    protected void onBtnLabels() {
        setSelectCategory("label");
    }

    @OnClick(R.id.btn_stickers)
    protected void onBtnStickers() {
        setSelectCategory("sticker");
    }

    @OnClick(R.id.btn_templates)
    protected void onBtnTemplates() {
        setSelectCategory("template");
    }

    @Override
    protected void onChangeEnded(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        super.onChangeEnded(changeHandler, changeType);
    }

    /**
     * On enter, the player is activated and plays the edit range, and list animations resume. On
     * exit, the player is stopped and deactivated, and list animations stop. Before the first
     * layout the player is null, so only the lists are affected.
     */
    @Override
    protected void onChangeStarted(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);

        if (changeType.isEnter) {
            if (mPlayer2 != null) {
                activate();
                mPlayer2.play(EDIT_TIME_RANGE);
            }

            resumeDecoPlayback();
        } else {
            if (mPlayer2 != null) {
                mPlayer2.stop();
                deactivate();
            }

            stopDecoPlayback();
        }
    }

    /**
     * Drops the project and template references before the base teardown.
     */
    @Override
    protected void onDestroy() {
        mProject = null;
        mTemplateData = null;

        super.onDestroy();
    }

    /**
     * Removes the layout listener again in case the first layout never ran. It releases the
     * player, detaches and destroys both lists, and closes the keyboard provider. It removes all
     * child routers and nulls the references that belong to this view, so a new view starts fresh.
     * The app's temporary folder is cleared last.
     */
    @Override
    protected void onDestroyView(View view) {
        ObservingService.removeObserversInContext("EditorContext");

        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (mPlayer2 != null) {
            mPlayer2.releaseResource();
        }

        mStickerListView.setListener(null);
        mTemplateContainer.setListener(null);

        mStickerListView.destroy();
        mTemplateContainer.destroy();

        mSelectCategory = null;

        if(mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
            mKeyboardHeightProvider = null;
        }

        for (Router childRouter : getChildRouters()) {
            removeChildRouter(childRouter);
        }

        mPlayer2 = null;
        mSubmenuRouter = null;
        mTextEditController2 = null;
        mDecoMenuController = null;
        mUIHandler = null;

        FileUtil.clearTempFolder(getApplicationContext());

        super.onDestroyView(view);
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
    }

    /**
     * Removes itself first, so configureUI runs once per view. The menu height is read before the
     * player and the text editor need it.
     */
    @Override
    public void onGlobalLayout() {
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        mMenuAreaHeight = mContainerMenu.getHeight();

        configureUI();
        updateUI();
    }

    /**
     * The handler is created before anything can post to it. The keyboard provider started here is
     * closed in onDestroyView, and the layout listener added last triggers configureUI once the
     * view is measured.
     */
    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        mUIHandler = new Handler(getActivity().getMainLooper());

        AnswersHelper.currentContentView(AnswersHelper.PHOTO_MOTION);

        addEvent();

        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        mKeyboardHeightProvider.start();

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
