/*
 * Lets the user pick a sticker for a project and shows it right away as a live preview deco. A
 * click on a list item builds deco data from the asset, sizes its time range from the playhead,
 * and setSelectedDeco adds it to the project, the deco layer and the player. A later pick or a
 * cancel first runs clearSelectedDeco, so at most one preview exists at a time. Done, lock or
 * double tap pass the current deco and asset info to the Delegate, which decides what happens
 * next. A test-automation section drives the same click path from script commands.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.editor.deco.decoAdd.DecoStickerListView;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.Actor;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.List;
import java.util.Random;

public class StickerAddController extends TAControllerBase implements DecoStickerListView.Listener {
    @BindView(R.id.view_sticker_list) protected DecoStickerListView mStickerListView;
    @BindView(R.id.btn_lock) protected View mBtnLock;
    @BindView(R.id.btn_done) protected ImageButton mBtnDone;

    /**
     * Callbacks to the owner. onDone can receive null deco data and info when nothing was picked;
     * isAutoDone is true only on the double-tap path.
     */
    public interface Delegate {
        void StickerAddController_onDone(StickerAddController stickerAddController, DecoData decoData, NSDictionary stickerInfo, boolean isAutoDone);
        void StickerAddController_onCancel(StickerAddController stickerAddController);
    }

    /**
     * mDecoData and mSelectAssetInfo are always set and cleared together, so updateBtnUI can test
     * one of them in place of the other.
     */
    private String mCategory = null;
    private Project mProject = null;
    private ComplexPlayerController mPlayer = null;
    private DecoLayer2 mDecoLayer = null;
    private DecoData mDecoData = null;
    private NSDictionary mSelectAssetInfo = null;
    private Delegate mDelegate = null;

    /**
     * Back is handled by cancel unless the base class consumes it, so the preview deco is removed
     * before the delegate hears of the cancel.
     */
    @Override
    public boolean handleBack() {
        if (super.handleBack())
            return true;

        onBtnCancel();
        return true;
    }

    public StickerAddController(Bundle args) {
        super(args);
    }

    /**
     * This is the working constructor; the Bundle constructor leaves every collaborator null.
     */
    public StickerAddController(String category, Project project, ComplexPlayerController player, DecoLayer2 decoLayer, Delegate delegate) {
        super();

        mCategory = category;
        mProject = project;
        mPlayer = player;
        mDecoLayer = decoLayer;
        mDelegate = delegate;
    }

    /**
     * Undoes what setSelectedDeco added: the deco leaves the project, layer and player, and player
     * editing is cleared. mProject, mDecoLayer and mPlayer must be non-null whenever a deco is
     * held.
     */
    private void clearSelectedDeco() {
        if(mDecoData != null) {
            mProject.removeDeco(mDecoData, false);
            mDecoLayer.removeDeco(mDecoData);
            mPlayer.removeDeco(mDecoData);
            mPlayer.setEditDeco(null);
        }

        mDecoData = null;
        mSelectAssetInfo = null;
    }

    private void setSelectedDeco(DecoData deco, NSDictionary sticker) {
        // Clearing first removes any earlier preview, so a second pick replaces the first one
        // instead of adding to it.
        clearSelectedDeco();

        mSelectAssetInfo = sticker;
        mDecoData = deco;

        DecoData tDeco = mDecoData;
        if(tDeco != null) {
            // The deco gets the layer's identifier before it enters the project, so it is tied to
            // this layer from the start.
            tDeco.setLayerID(mDecoLayer.getIdentifier());

            mProject.addDeco(mDecoData);
            mDecoLayer.addDeco(mDecoData);
            mPlayer.addDecoIfNeeded(mDecoData);
            mPlayer.setEditDeco(mDecoData);

            // play an added actor once without looping
            if(tDeco instanceof OverlayDecoData) {
                OverlayDeco tOverlayDeco = mPlayer.findOverlayDeco(tDeco);

                if(tOverlayDeco instanceof Actor) {
                    ((Actor) tOverlayDeco).setReplay(false);
                    tOverlayDeco.play();
                }
            }
        }
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_add_sticker;
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Done starts visible and lock hidden, matching updateBtnUI's result when nothing is
        // selected.
        mBtnDone.setVisibility(View.VISIBLE);
        mBtnLock.setVisibility(View.GONE);
        mStickerListView.setListener(this);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        // The list is filled on every attach with the category passed to the constructor.
        mStickerListView.showSticker(mCategory);

        playSwf();
        update();
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);

        stopSwf();
    }

    @Override
    protected void onDestroyView(View view) {
        // The listener is cleared before destroy so the list cannot call back into this controller
        // during or after teardown.
        mStickerListView.setListener(null);
        mStickerListView.destroy();

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Collaborators and the preview deco are released only here, not in onDestroyView, so
        // they survive view recreation and cancel can still take the preview out. Dropping these
        // references does not take the deco out of the project; only clearSelectedDeco does that.
        mDecoData = null;
        mSelectAssetInfo = null;
        mCategory = null;
        mProject = null;
        mPlayer = null;
        mDecoLayer = null;
        mDelegate = null;

        super.onDestroy();
    }

    /**
     * Lock shows only when something is selected and its deco reports unavailable; with no
     * selection, done shows.
     */
    private void updateBtnUI() {
        boolean tIsLock = (mSelectAssetInfo != null) && !mDecoData.isAvailable();

        mBtnLock.setVisibility(tIsLock ? View.VISIBLE : View.GONE);
        mBtnDone.setVisibility(tIsLock ? View.GONE : View.VISIBLE);
    }

    public void playSwf() {
        mStickerListView.playSwf();
    }

    public void stopSwf() {
        mStickerListView.stopSwf();
    }

    @Override
    public void updateState() {
        // Returns early once the view is gone, because the list and the buttons may no longer be
        // bound.
        if(isViewDestroyed())
            return;

        super.updateState();

        if(mStickerListView != null)
            mStickerListView.updateDecoUI();
        updateBtnUI();
    }

    public void cancelCurrentSelection() {
        clearSelectedDeco();
        updateBtnUI();
    }

    /**
     * Unlike onBtnDone, this path does not check or lock interaction before notifying the
     * delegate.
     */
    public void doneWithDoubleTap() {
        if(mDelegate != null) {
            mDelegate.StickerAddController_onDone(this, mDecoData, mSelectAssetInfo, true);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Sticker ListView Listener
    @Override
    public void onClickDecoItem(DecoStickerListView listView, NSDictionary info) {
        // Builds a new ActorData from the asset on every click; the cast fails if the asset yields
        // another deco type.
        DecoHelper tDecoHelper = DecoHelper.INSTANCE;

        // create deco
        ActorData newDeco = (ActorData)tDecoHelper.createDecoDataFromAsset(info);
        if (newDeco.isType("label")) {
            ((LabelActorData)newDeco).setText(getResources().getString(R.string.editor_common_placeholder));
        }

        // change time
        CMTime oneLoopDuration = newDeco.oneLoopDuration();
        CMTime duration = VimoModuleConfig.DECO_DEF_DURATION_CMTIME;
        CMTime duration2 = CMTime.MulByFloat64(oneLoopDuration, 3.0f);
        duration = CMTime.Max(duration2, duration);
        // The deco starts at the player's current time.
        newDeco.setTimeRange(CMTimeRange.Make(mPlayer.getCurrentTime(), duration));

        // scale to AspectRatio and init action frame
        newDeco.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        // set selected deco
        setSelectedDeco(newDeco, info);

        updateBtnUI();
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        // Repeated taps are ignored while interaction is locked; the 100 passed to the lock opens
        // a short window that blocks double firing.
        if (!isInteractionEnabled())
            return ;

        lockInteractionForDuration(100);

        if (mDelegate != null) {
            mDelegate.StickerAddController_onDone(this, mDecoData, mSelectAssetInfo, false);
        }
    }

    /**
     * Locked items go down the same done path; the delegate decides how to handle an unavailable
     * deco.
     */
    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {
        onBtnDone();
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        if (!isInteractionEnabled())
            return ;

        lockInteractionForDuration(100);

        // The preview is removed from the project before the delegate is told, so a cancel never
        // leaves the deco behind.
        clearSelectedDeco();

        if (mDelegate != null) {
            mDelegate.StickerAddController_onCancel(this);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Test Automation
    private int mTA_StickerIndex = 0;
    private List<NSDictionary> mTA_StickerList;

    @Override
    protected boolean taEnabled() {
        return true;
    }

    @Override
    protected String taTestName() {
        // With a null category this yields "null_TA".
        return mCategory + "_TA";
    }

    @Override
    protected boolean taHandleCommands(TACommand cmd, VLTAUnit unit) {
        if(super.taHandleCommands(cmd, unit))
            return true;

        switch (cmd.name()) {
            case "selectTag":
                taCmdSelectTag(cmd, unit);
                break;
            case "resetLabels":
                ta_CmdResetLabels(cmd, unit);
                break;
            case "selectItem":
                // The script is advanced before the item is picked; argument 2 is the delay passed
                // to flow_scheduleNext.
                TAScriptEngine.INSTANCE.next();
                ta_selectItem(cmd);
                unit.flow_scheduleNext(cmd.argInt(2));
                break;
            case "checkAll":
                taCmdCheckAll(cmd, unit);
                break;
            case "done": {
                TAScriptEngine.INSTANCE.next();
                onBtnDone();
                unit.flow_finish();
            }
            break;
            case "exit":
            case "cancel":
                TAScriptEngine.INSTANCE.next();
                onBtnCancel();
                unit.flow_finish();
                break;
            default:
                return false;
        }

        return true;
    }

    /////////////////////////////////////////////////////////////////////////////////
    private void ta_selectStickerTag(String tag) {
        // A null tag is what the "all" case passes.
        mTA_StickerList = DecoManagerFacade.Sticker_getStickerForTag(tag);
        mTA_StickerIndex = 0;
    }

    private void ta_CmdResetLabels(TACommand cmd, VLTAUnit unit) {
        TAScriptEngine.INSTANCE.next();

        mTA_StickerList = DecoManagerFacade.Label_getList();
        mTA_StickerIndex = 0;
        unit.flow_scheduleNext(cmd.argInt(1));
    }

    private NSDictionary ta_nextItem() {
        // Returns each item in order, then null once the list is used up.
        if(mTA_StickerIndex < mTA_StickerList.size()) {
            NSDictionary data = mTA_StickerList.get(mTA_StickerIndex);
            ++mTA_StickerIndex;
            return data;
        } else {
            return null;
        }
    }

    private void ta_selectItem(TACommand cmd) {
        String pos = cmd.argString(1);
        int index = 0;

        // Only "random" changes the index; any other value picks the first item. An empty list
        // makes nextInt throw IllegalArgumentException and get throw IndexOutOfBoundsException.
        switch(pos){
            case "random":
                index = new Random().nextInt(mTA_StickerList.size());
                break;
        }

        NSDictionary item = mTA_StickerList.get(index);
        onClickDecoItem(mStickerListView, item);
    }

    /**
     * Selects one item per call. The script is advanced only after the list runs out, so while
     * items remain, next() is not called here.
     */
    private void taCmdCheckAll(TACommand cmd, VLTAUnit unit) {
        NSDictionary item = ta_nextItem();

        if(item != null) {
            onClickDecoItem(mStickerListView, item);
        } else {
            TAScriptEngine.INSTANCE.next();
        }

        unit.flow_scheduleNext(cmd.argInt(1));
    }

    private void taCmdSelectTag(TACommand cmd, VLTAUnit unit) {
        TAScriptEngine.INSTANCE.next();

        String tag = cmd.argString(1);
        // "all" maps to a null tag and "new" to "New". An unknown tag is logged, leaves the list
        // unchanged, and still schedules the next step.
        switch(tag) {
            case "all":
                ta_selectStickerTag(null);
                break;
            case "new":
                ta_selectStickerTag("New");
                break;
            default:
                taPrint("unknown target - " + cmd.getRawCmd());
                break;
        }

        unit.flow_scheduleNext(cmd.argInt(2));
    }
}
