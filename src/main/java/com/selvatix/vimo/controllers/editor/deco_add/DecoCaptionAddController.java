/*
 * Shows caption decorations as a two-column grid grouped by pack. Tapping a thumbnail creates a
 * caption deco at the player's current time, adds it to the project, deco layer and player, and
 * makes it the player's edit target. Pack names and per-pack item counts are read once in the
 * constructor and drive both the grid sections and the test-automation walk. Each selection first
 * clears the previous one, so at most one pending deco is held in mCurrentDecoData. Cancel removes
 * that deco again, while done hands it with its asset info to the Delegate, which is also asked to
 * handle purchases for locked packs.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.Actor;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DecoCaptionAddController extends TAControllerBase {

    /**
     * Header row for one pack: a title plus a lock icon shown while the pack is unavailable.
     */
    protected class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_lock) protected View mIvLock;
        @BindView(R.id.tv_section_title) TextView mTvTitle;

        private SectionViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        /**
         * hasFull is true when the pack is free or purchased. When it is false, the title takes
         * the fixed accent colour, the lock shows, and tapping the header asks the delegate to
         * start a purchase.
         */
        public void configure(String title, boolean hasFull) {
            mTvTitle.setText(title);

            int titleColor = hasFull ? Color.WHITE : 0xFF26C0BB;
            mTvTitle.setTextColor(titleColor);

            mIvLock.setVisibility(hasFull ? View.GONE : View.VISIBLE);

            if(hasFull == false) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mDelegate != null) {
                            mDelegate.onPurchase(DecoCaptionAddController.this);
                        }
                    }
                });
            }
            else {
                // Holders are recycled, so the listener must be cleared; otherwise a header reused
                // for an available pack would still trigger a purchase.
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Grid cell for one caption asset: it shows the asset's thumbnail and selects the asset on
     * tap.
     */
    protected class CaptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvThumb;
        private NSDictionary mAssetInfo;

        private CaptionViewHolder(View view) {
            super(view);

            mIvThumb = view.findViewById(R.id.iv_thumb);
        }

        /**
         * A null asset leaves the cell as it was, including any thumbnail and listener from its
         * previous use.
         */
        private void configure(NSDictionary assetInfo) {
            mAssetInfo = assetInfo;

            if(mAssetInfo == null) return;

            // The thumbnail is loaded with Glide from the app's bundled assets, using the path the
            // deco manager reports.
            Uri uri = Uri.parse("file:///android_asset/" + DecoManagerFacade.getAssetThumbPath(assetInfo));
            Glide.with(getApplicationContext()).load(uri).into(mIvThumb);

            // The asset is stored in the view tag and read back on click, so the tap selects
            // whatever this cell was last bound to.
            itemView.setTag(mAssetInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCurrentAssetInfo = (NSDictionary) view.getTag();
                    selectDecoItem(mCurrentAssetInfo);
                }
            });
        }
    }

    @BindView(R.id.btn_lock) protected View mBtnLock;
    @BindView(R.id.btn_done) protected ImageButton mBtnDone;
    @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;

    private Project mProject = null;
    private ComplexPlayerController mPlayer = null;
    private Delegate mDelegate = null;

    /**
     * Parallel lists: mNumItemsInPackage.get(i) is the asset count of mPackageNames.get(i), and
     * both are indexed by grid section.
     */
    private List<String> mPackageNames;
    private List<Integer> mNumItemsInPackage;

    /**
     * Selected asset and deco not yet confirmed; setSelectedDeco and clearSelectedDeco set and
     * clear them together.
     */
    private NSDictionary mCurrentAssetInfo = null;
    private DecoData mCurrentDecoData = null;

    SectionedGridRecyclerViewAdapter2 mSectionedAdapter;
    private DecoLayer2 mDecoLayer;

    public DecoCaptionAddController(Bundle args) {
        super(args);
    }

    /**
     * Counts each pack's assets up front; for example, packs holding 12 and 8 assets give grid
     * sections of 12 and 8 cells.
     */
    public DecoCaptionAddController(Project project, ComplexPlayerController player, DecoLayer2 decoLayer, Delegate delegate) {
        super();

        mProject = project;
        mPlayer = player;
        mDecoLayer = decoLayer;
        mDelegate = delegate;

        mPackageNames = DecoManagerFacade.Caption_getPackNameList();
        mNumItemsInPackage = new ArrayList<Integer>(mPackageNames.size());
        for (String packName : mPackageNames) {
            int numOfItem = DecoManagerFacade.Caption_getAssetList(packName).count();
            mNumItemsInPackage.add(numOfItem);
        }
    }

    /**
     * Undoes setSelectedDeco by removing the pending deco from the project, layer and player and
     * ending player edit mode. With nothing selected, it only resets the two fields.
     */
    private void clearSelectedDeco() {
        if(mCurrentDecoData != null) {
            mProject.removeDeco(mCurrentDecoData, false);
            mDecoLayer.removeDeco(mCurrentDecoData);
            mPlayer.removeDeco(mCurrentDecoData);
            mPlayer.setEditDeco(null);
        }

        mCurrentDecoData = null;
        mCurrentAssetInfo = null;
    }

    private void configureUI() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        // Sections map one-to-one to packs, and the item at (section, offset) is the offset-th
        // asset of that pack.
        mSectionedAdapter = new SectionedGridRecyclerViewAdapter2(mRecyclerView) {
            @Override
            public int numOfSections() {
                return mNumItemsInPackage.size();
            }

            @Override
            public int numOfItemsInSection(int section) {
                int numOfItem = mNumItemsInPackage.get(section);
                return numOfItem;
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View view = layoutInflater.inflate(R.layout.caption_recycler_section, parent, false);
                return new DecoCaptionAddController.SectionViewHolder(view);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {
                DecoCaptionAddController.SectionViewHolder vh = (DecoCaptionAddController.SectionViewHolder) holder;

                String packName = mPackageNames.get(section);
                String packDisplayName = DecoManagerFacade.Caption_getPackDisplayName(packName);
                String packSupportType = DecoManagerFacade.Caption_getPackSupportType(packName);
                // A pack is usable when its support type is "Free" or when IAPProduct reports the
                // caption product as available.
                boolean isAvailable = packSupportType.equals("Free") || IAPProduct.shared().isProductAvailable("com.syletia.caption");
                vh.configure(packDisplayName, isAvailable);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View view = layoutInflater.inflate(R.layout.caption_recycler_item, parent, false);
                return new DecoCaptionAddController.CaptionViewHolder(view);
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int offset) {
                DecoCaptionAddController.CaptionViewHolder vh = (DecoCaptionAddController.CaptionViewHolder) holder;
                NSDictionary assetInfo = DecoManagerFacade.Caption_getAssetInfo(mPackageNames.get(section), offset);
                vh.configure(assetInfo);
            }
        };
        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    private void selectDecoItem(NSDictionary assetInfo) {
        // The cast assumes that caption assets produce ActorData.
        ActorData decoData = (ActorData) DecoHelper.INSTANCE.createDecoDataFromAsset(assetInfo);

        // set time range
        CMTime duration = CaptionDecoData2.Caption_DefaultDuration.copy();
        // The caption starts at the playhead and lasts the default caption duration.
        decoData.setTimeRange(CMTimeRange.Make(mPlayer.getCurrentTime(), duration));

        decoData.setupInitialActionFrameWithAspectRatio(mProject.getAspectRatio());

        setSelectedDeco(decoData, assetInfo);

        // Refreshes the lock and done buttons to match whether the new deco is available.
        updateBottomMenu();
    }

    /**
     * Clears the previous selection first, so only one unconfirmed deco is ever in the project.
     * The deco is tagged with this layer's id before it is added to the project, layer and player,
     * and then becomes the player's edit target.
     */
    private void setSelectedDeco(DecoData deco, NSDictionary assetInfo) {
        clearSelectedDeco();

        mCurrentAssetInfo = assetInfo;
        mCurrentDecoData = deco;

        if(mCurrentDecoData != null) {
            mCurrentDecoData.setLayerID(mDecoLayer.getIdentifier());
            mProject.addDeco(mCurrentDecoData);
            mDecoLayer.addDeco(mCurrentDecoData);
            mPlayer.addDecoIfNeeded(mCurrentDecoData);
            mPlayer.setEditDeco(mCurrentDecoData);

            if(mCurrentDecoData instanceof OverlayDecoData) {
                OverlayDeco decoPlayer = (OverlayDeco) mPlayer.findOverlayDeco(mCurrentDecoData);
                // 애니메이션이 있는 데코의 경우, 선택 된 시점부터 재생 시작
                if(decoPlayer instanceof Actor) {
                    Actor sPlayer = (Actor) decoPlayer;
                    sPlayer.setReplay(false);
                    decoPlayer.play();
                }
            }
        }
    }

    // for TA
    private int mTA_sectionIndex = 0;
    /**
     * Cursor for checkAll, holding the next pack index and asset index to select.
     */
    private int mTA_itemIndex = 0;

    /**
     * Selects the next asset on each run; once every asset has been used, it advances the script
     * instead. Either way, it schedules the unit's next step after the interval given in argument
     * 1.
     */
    private void taCmdCheckAll(TACommand cmd, VLTAUnit unit) {
        NSDictionary itemInfo = ta_nextItem();
        if(itemInfo != null) {
            selectDecoItem(itemInfo);
        }
        else {
            TAScriptEngine.INSTANCE.next();
        }

        int interval = cmd.argInt(1);
        unit.flow_scheduleNext(interval);
    }

    private NSDictionary ta_nextItem() {
        // Walks packs in order; for example, counts [2, 1] yield (0,0), (0,1), (1,0), then null. A
        // pack with zero assets makes the walk return null at that pack.
        if(mTA_sectionIndex < mPackageNames.size() && mTA_itemIndex < mNumItemsInPackage.get(mTA_sectionIndex)) {
            NSDictionary itemInfo = DecoManagerFacade.Caption_getAssetInfo(mPackageNames.get(mTA_sectionIndex), mTA_itemIndex);

            mTA_itemIndex++;
            // Rolls over to the first asset of the next pack after the current pack's last asset.
            if(mTA_itemIndex >= mNumItemsInPackage.get(mTA_sectionIndex)) {
                mTA_sectionIndex++;
                mTA_itemIndex = 0;
            }

            return itemInfo;
        }
        else {
            return null;
        }
    }

    /**
     * Only the type "random" selects anything; any other value leaves selectedData null, so the
     * selection is unchanged.
     */
    private void ta_selectItem(TACommand cmd) {
        String type = cmd.argString(1);// "random"

        NSDictionary selectedData = null;

        switch (type) {
            case "random":
                // A pack is picked uniformly and then an asset within it, so an asset in a small
                // pack is more likely to be chosen than one in a large pack.
                int rndSectionIndex = new Random().nextInt(mNumItemsInPackage.size());
                int rndItemIndex = new Random().nextInt(mNumItemsInPackage.get(rndSectionIndex));

                selectedData = DecoManagerFacade.Caption_getAssetInfo(mPackageNames.get(rndSectionIndex), rndItemIndex);
                break;
        }

        if(selectedData != null) {
            selectDecoItem(selectedData);
        }
    }

    private void updateBottomMenu() {
        // Done shows when nothing is selected or the selected deco is available. Otherwise the
        // lock shows and done becomes INVISIBLE, which keeps its layout space.
        if(mCurrentAssetInfo == null || mCurrentDecoData.isAvailable() == true) {
            mBtnLock.setVisibility(View.GONE);
            mBtnDone.setVisibility(View.VISIBLE);
        }
        else {
            mBtnLock.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.INVISIBLE);
        }
    }

    public void cancelCurrentSelection() {
        clearSelectedDeco();
        updateBottomMenu();
    }

    /**
     * Same as done, but tells the delegate that the completion came from a double tap.
     */
    public void doneWithDoubleTap() {
        if(mDelegate != null) {
            mDelegate.onComplete(this, mCurrentDecoData, mCurrentAssetInfo, true);
        }
    }

    @Override
    public boolean handleBack() {
        // The base class gets the first chance to handle back; otherwise back cancels like the
        // cancel button and is always reported as handled.
        if(super.handleBack() == true) return true;

        onBtnCancel();
        return true;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_add_caption;
    }

    @Override
    protected boolean taEnabled() {
        return true;
    }

    /**
     * Returns true for each command it handles; unknown names fall to the default case and return
     * false.
     */
    @Override
    protected boolean taHandleCommands(TACommand cmd, VLTAUnit unit) {
        if(super.taHandleCommands(cmd, unit) == true) return true;

        switch (cmd.name()) {
            case "reset":
            {
                // Advances the script, restarts the checkAll walk from the first asset, and
                // schedules the next step after argument 1.
                TAScriptEngine.INSTANCE.next();

                mTA_sectionIndex = 0;
                mTA_itemIndex = 0;

                int interval = cmd.argInt(1);
                unit.flow_scheduleNext(interval);
                break;
            }

            case "checkAll":
            {
                taCmdCheckAll(cmd, unit);
                break;
            }

            case "selectItem":
            {
                TAScriptEngine.INSTANCE.next();
                ta_selectItem(cmd);

                // selectItem reads its delay from argument 2, because argument 1 holds the
                // selection type.
                int delay = cmd.argInt(2);
                unit.flow_scheduleNext(delay);
                break;
            }

            // done, cancel and exit finish the unit instead of scheduling another step.
            case "done":
            {
                TAScriptEngine.INSTANCE.next();
                onBtnDone();
                unit.flow_finish();
                break;
            }

            case "cancel":
            case "exit":

                TAScriptEngine.INSTANCE.next();
                onBtnCancel();
                unit.flow_finish();
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    protected String taTestName() {
        return "CaptionAddTA";
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        update();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Reports the caption screen as the current content, then builds the grid.
        AnswersHelper.currentContentView(AnswersHelper.CAPTION);

        configureUI();
    }

    @Override
    protected void onDestroyView(View view) {
        // The recycler stops using the adapter before the adapter is released.
        mRecyclerView.setAdapter(null);
        mSectionedAdapter.release();

        // Only the references are dropped here; unlike clearSelectedDeco, this leaves the deco in
        // the project, layer and player.
        mCurrentDecoData = null;
        mCurrentAssetInfo = null;

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops the collaborators and pack data when the controller is destroyed.
        mDelegate = null;
        mProject = null;
        mPlayer = null;
        mDecoLayer = null;

        mPackageNames = null;
        mNumItemsInPackage = null;

        super.onDestroy();
    }

    /**
     * Removes any pending deco from the project, layer and player before telling the delegate, so
     * a cancelled caption is not kept.
     */
    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        clearSelectedDeco();
        if(mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }

    /**
     * Hands the pending deco and its asset, either of which may be null, to the delegate; the deco
     * is left in place.
     */
    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if(mDelegate != null) {
            mDelegate.onComplete(this, mCurrentDecoData, mCurrentAssetInfo, false);
        }
    }

    /**
     * The lock button takes the same path as done, so the delegate's onComplete receives the
     * locked deco.
     */
    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {
        onBtnDone();
    }

    @Override
    public void updateState() {
        // Returns early once the view is gone, since the adapter and buttons are only set up
        // between onViewBound and onDestroyView.
        if(isViewDestroyed()) return;
        super.updateState();

        mSectionedAdapter.notifyDataSetChanged();
        updateBottomMenu();
    }

    /**
     * Receives results: onComplete with the chosen deco, onPurchase from locked pack headers, and
     * onCancel after the selection has been removed.
     */
    public interface Delegate {
        void onComplete(DecoCaptionAddController controller, DecoData deco, NSDictionary assetInfo, boolean doneWithDoubleTap);
        void onPurchase(DecoCaptionAddController controller);
        void onCancel(DecoCaptionAddController controller);
    }
}
