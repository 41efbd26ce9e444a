/*
 * Shows a two-column grid of text decoration assets, either one section per asset pack or a single
 * recents section, and previews the tapped asset live in the project. A tap builds a text deco
 * from the asset, places it at the player's current time, and adds it to the project, the deco
 * layer and the player, replacing any earlier preview. The grid is built only after the first
 * layout pass, because cell width comes from the recycler's measured width. Done, lock, cancel and
 * back pass the outcome to the Delegate, and cancel removes the preview first. A test-automation
 * command handler drives the same tab and selection paths from a script.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.manager.TextRecentsManager;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.AssetPackAccess;
import com.syletia.vimomodule.resourceManager.AssetTextManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DecoTextAddController extends TAControllerBase {
    /**
     * Shared by all instances: the four-argument constructor copies it into mCurMode, and each tab
     * switch writes it back, so the next controller opens on the tab last used.
     */
    private static SELECT_MODE gLastMode = SELECT_MODE.SELECT_TEMPLATES;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    @BindView(R.id.btn_done) protected ImageButton mBtnDone;
    @BindView(R.id.btn_lock) protected View mBtnLock;
    @BindView(R.id.btn_recents) protected VLImageTextButton2 mBtnRecents;
    @BindView(R.id.btn_templates) protected VLImageTextButton2 mBtnTemplates;

    private Project mProject = null;
    private ComplexPlayerController mPlayer = null;
    private Delegate mDelegate = null;

    /**
     * The pending selection. This and mCurrentDecoData are set together by setSelectedDeco and
     * cleared together by clearSelectedDeco, and while held here the deco is already inserted in
     * the project, layer and player.
     */
    private NSDictionary mCurrentAssetInfo = null;
    private DecoData mCurrentDecoData = null;
    private DecoLayer2 mDecoLayer;

    private SELECT_MODE mCurMode;
    SectionedGridRecyclerViewAdapter2 mSectionedAdapter;
    /**
     * Half the recycler width, set in configureUI; thumbnails fit their text to this width.
     */
    private int mCellWidth;
    private NSArray mAssetPackages;
    /**
     * One item count per entry of mAssetPackages, in the same order, so section index i maps to
     * pack i and its count.
     */
    private List<Integer> mNumItemsInPackage;

    /**
     * Sets none of the collaborators, pack tables or mode; only the four-argument constructor
     * fills them.
     */
    public DecoTextAddController(Bundle args) {
        super(args);
    }

    public DecoTextAddController(Project project, ComplexPlayerController player, DecoLayer2 decoLayer, Delegate delegate) {
        super();

        mProject = project;
        mPlayer = player;
        mDecoLayer = decoLayer;
        mDelegate = delegate;
        mCurMode = gLastMode;

        // Pack list and item counts are read only here, so the grid's section and item numbers
        // stay fixed for this instance.
        mAssetPackages = AssetTextManager.shared().getPackageList();
        mNumItemsInPackage = new ArrayList<>(mAssetPackages.count());
        for(int i = 0; i < mAssetPackages.count(); i++) {
            NSDictionary assetPackage = (NSDictionary)mAssetPackages.objectAtIndex(i);
            int numItems = AssetPackAccess.getAssetList(assetPackage).count();
            mNumItemsInPackage.add(numItems);
        }
    }

    /**
     * Undoes setSelectedDeco: removes the preview deco from project, deco layer and player, and
     * clears the player's edit target. With nothing selected only the two fields are reset.
     */
    private void clearSelectedDeco() {
        if (mCurrentDecoData != null) {
            mProject.removeDeco(mCurrentDecoData, false);

            mDecoLayer.removeDeco(mCurrentDecoData);
            mPlayer.removeDeco(mCurrentDecoData);
            mPlayer.setEditDeco(null);
        }

        mCurrentAssetInfo = null;
        mCurrentDecoData = null;
    }

    /**
     * Header row of one section: a title, plus a lock icon when that section's content is not
     * available.
     */
    protected class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_section_title) TextView mTvTitle;
        @BindView(R.id.iv_lock) protected View mIvLock;

        private SectionViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);
        }

        public void configure(String title, boolean isAvailable) {
            mTvTitle.setText(title);
            // Available sections get white text and no lock icon; locked ones get a different
            // color and a visible lock.
            mTvTitle.setTextColor(isAvailable ? 0xFFFFFFFF: 0xFF26C0BB);
            mIvLock.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
            // Locked headers become tappable and ask the delegate to start a purchase. The
            // listener is cleared on available headers because a recycled holder may still carry
            // one from a locked section.
            if (!isAvailable) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onPurchase(DecoTextAddController.this);
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvThumb;

        private NSDictionary mAssetInfo;

        private ItemViewHolder(View v) {
            super(v);

            mIvThumb = (ImageView) v.findViewById(R.id.iv_thumb);
        }

        /**
         * Renders the asset as a thumbnail: builds a throwaway TextDecoData, sets a 10% margin on
         * each side, asks for the font size that fits mCellWidth, and draws the text on a
         * transparent background. A null asset returns early, leaving the previous bitmap, tag and
         * listener in place.
         */
        private void configure(NSDictionary assetInfo) {
            mAssetInfo = assetInfo;
            if (mAssetInfo == null) {
                return;
            }

            TextDecoData textDeco = (TextDecoData) DecoHelper.INSTANCE.createDecoDataFromAsset(mAssetInfo);
            textDeco.mAttrText.setMarginRatio(new RectF(0.1f, 0.1f, 0.1f, 0.1f));
            VMAttrText.MeasureMetrics measureMetrics = textDeco.mAttrText.measureFitLayout(mCellWidth);

            Bitmap bmp = textDeco.mAttrText.generateRawBitmap(measureMetrics.mFontSize, ColorInfo.Companion.TRANSPARENT(), 1.f);
            mIvThumb.setImageBitmap(bmp);

            // The asset is kept as the view tag so the click handler selects whatever asset the
            // recycled view currently shows, not the one it was created for.
            itemView.setTag(mAssetInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentAssetInfo = (NSDictionary) v.getTag();
                    selectDecoItem(mCurrentAssetInfo);
                }
            });
        }
    }

    /**
     * Must run after layout, since getWidth is 0 before it and cells would be zero wide. For
     * example, a 1080-pixel-wide recycler gives 540-pixel cells.
     */
    private void configureUI() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mCellWidth = mRecyclerView.getWidth() / 2;

        mSectionedAdapter = new SectionedGridRecyclerViewAdapter2(mRecyclerView) {
            @Override
            public int numOfSections() {
                // Recents form one section; templates form one section per pack.
                switch (mCurMode) {
                    case SELECT_RECENTS:return 1;
                    case SELECT_TEMPLATES: return mNumItemsInPackage.size();
                }
                return 1;
            }

            @Override
            public int numOfItemsInSection(int sectionIndex) {
                switch (mCurMode) {
                    // In recents mode the section index is ignored and all recent items fall in
                    // the single section.
                    case SELECT_RECENTS:return TextRecentsManager.shared().count();
                    case SELECT_TEMPLATES: return mNumItemsInPackage.get(sectionIndex);
                }
                return 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.caption_recycler_item, parent, false);
                return new ItemViewHolder(itemView);
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.caption_recycler_section, parent, false);
                return new SectionViewHolder(sectionView);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int index) {
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

                switch(mCurMode) {
                    case SELECT_RECENTS:{
                        // The recents header counts as available only when the product checked
                        // here is available.
                        sectionViewHolder.configure(getResources().getString(R.string.common_recents), IAPProduct.shared().isProductAvailable("com.selvatix.vimo.allfeatures"));
                        break;
                    }

                    case SELECT_TEMPLATES:{
                        NSDictionary packInfo = (NSDictionary) mAssetPackages.objectAtIndex(index);
                        String title = AssetPackAccess.getDisplayName(packInfo);
                        String supportType = AssetPackAccess.getSupportType(packInfo);

                        // A pack whose support type is exactly "Free" is open to everyone; any
                        // other value requires the product to be available.
                        boolean isAvailable = supportType.equals("Free") || IAPProduct.shared().isProductAvailable("com.selvatix.vimo.allfeatures");
                        sectionViewHolder.configure(title, isAvailable);
                        break;
                    }
                }
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int index) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                switch(mCurMode) {
                    case SELECT_RECENTS:{
                        // Recent items carry no pack data, so before rendering, their dictionary
                        // is tagged as a paid pack named text_recents; the tag then travels with
                        // the click into selection.
                        NSDictionary packInfo = TextRecentsManager.shared().getTextItem(index).representation();
                        packInfo.put("PackName", "text_recents");
                        packInfo.put("SupportType", "Paid");
                        packInfo.put("LicenseType", "CO");

                        itemViewHolder.configure(packInfo);
                        break;
                    }

                    case SELECT_TEMPLATES:{
                        // The section selects the pack and the index selects the asset inside that
                        // pack's list.
                        NSDictionary packInfo = (NSDictionary) mAssetPackages.objectAtIndex(section);
                        NSArray packList = AssetPackAccess.getAssetList(packInfo);
                        NSDictionary assetInfo = (NSDictionary) packList.objectAtIndex(index);
                        itemViewHolder.configure(assetInfo);
                        break;
                    }
                }
            }
        };

        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    /**
     * The deco starts at the player's current time and lasts 5 seconds at a nanosecond timescale,
     * or less when the project ends sooner: at 8 s into a 10 s project the range runs 2 s.
     */
    private void selectDecoItem(NSDictionary assetInfo) {
        TextDecoData textDeco = (TextDecoData) DecoHelper.INSTANCE.createDecoDataFromAsset(assetInfo);

        CMTime curTime = mPlayer.getCurrentTime();

        CMTime duration = CMTime.NewWithSeconds(5.0f, 1000000000L);
        CMTime safeDuration = CMTime.Min(duration, CMTime.Sub(mProject.getDuration(), curTime));

        textDeco.setTimeRange(CMTimeRange.Make(curTime, safeDuration));

        setSelectedDeco(textDeco, assetInfo);
        updateBottomMenu();
    }

    /**
     * Replaces the preview: the old deco is removed first, then the new one is tagged with the
     * layer's id, added to project, layer and player, and made the player's edit target. A null
     * deco just clears.
     */
    private void setSelectedDeco(DecoData deco, NSDictionary assetInfo) {
        clearSelectedDeco();

        mCurrentAssetInfo = assetInfo;
        mCurrentDecoData = deco;

        if (mCurrentDecoData != null) {
            mCurrentDecoData.setLayerID(mDecoLayer.getIdentifier());

            mProject.addDeco(mCurrentDecoData);

            mDecoLayer.addDeco(mCurrentDecoData);
            mPlayer.addDecoIfNeeded(mCurrentDecoData);
            mPlayer.setEditDeco(mCurrentDecoData);
        }
    }

    protected int layoutResID() {
        return R.layout.controller_deco_add_text;
    }

    @Override
    protected void onAttach(View view) {
        // update is called on each attach and again after the first layout, once the grid exists.
        super.onAttach(view);

        update();
    }

    @Override
    protected void onViewBound(final View v) {
        super.onViewBound(v);

        AnswersHelper.currentContentView(AnswersHelper.TEXT_ADD);

        // The listener removes itself on its first call, so configureUI runs once, at the first
        // point where the recycler has a measured width.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                configureUI();

                update();
            }
        });
    }

    @Override
    public void updateState() {
        // Bound views are gone after view destruction, so nothing is updated then.
        if (isViewDestroyed()) {
            return;
        }

        super.updateState();

        // Highlights the active tab, rebinds the whole grid for the current mode, and syncs the
        // bottom buttons.
        mBtnRecents.setFocus(mCurMode == SELECT_MODE.SELECT_RECENTS);
        mBtnTemplates.setFocus(mCurMode == SELECT_MODE.SELECT_TEMPLATES);

        // Null until configureUI runs after the first layout.
        if (mSectionedAdapter != null) {
            mSectionedAdapter.notifyDataSetChanged();
        }

        updateBottomMenu();
    }

    private void updateBottomMenu() {
        // Shows the lock button instead of done when the selected deco is not available.
        // Availability is read from mCurrentDecoData whenever an asset is held, since
        // setSelectedDeco sets both together.
        boolean isLocked = (mCurrentAssetInfo != null) && !mCurrentDecoData.isAvailable();

        mBtnLock.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        mBtnDone.setVisibility(isLocked ? View.GONE: View.VISIBLE);
    }

    @Override
    protected void onDestroyView(View view) {
        // The adapter is detached before release so the recycler no longer binds through it. Only
        // the selection references are dropped; the deco itself is not removed from the project
        // here.
        mRecyclerView.setAdapter(null);

        if (mSectionedAdapter != null) {
            mSectionedAdapter.release();
        }

        mCurrentDecoData = null;
        mCurrentAssetInfo = null;

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops the collaborators and pack tables; no method that uses them works after this.
        mDelegate = null;
        mProject = null;
        mPlayer = null;
        mDecoLayer = null;

        mAssetPackages = null;
        mNumItemsInPackage = null;

        super.onDestroy();
    }

    // Handle touch events
    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        // The preview is removed before the delegate hears of the cancel, so the delegate sees no
        // pending deco.
        clearSelectedDeco();

        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        // Passes the current deco and asset, both null when nothing was picked; false marks a
        // normal tap, unlike doneWithDoubleTap.
        if (mDelegate != null) {
            mDelegate.onComplete(this, mCurrentDecoData, mCurrentAssetInfo, false);
        }
    }

    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {
        // The lock button, shown instead of done for unavailable decos, takes the same path as
        // done, so the delegate receives the locked deco and decides what to do.
        onBtnDone();
    }

    // Mode tab buttons
    @OnClick(R.id.btn_recents)
    protected void onBtnRecents() {
        // Re-tapping the active tab does nothing; otherwise the mode is switched, saved for later
        // instances, and update rebinds the grid in the new mode.
        if (mCurMode == SELECT_MODE.SELECT_RECENTS) {
            return;
        }
        mCurMode = SELECT_MODE.SELECT_RECENTS;
        gLastMode = mCurMode;
        update();
    }

    @OnClick(R.id.btn_templates)
    protected void onBtnTemplates() {
        // Same as onBtnRecents for the templates tab.
        if (mCurMode == SELECT_MODE.SELECT_TEMPLATES) {
            return;
        }
        mCurMode = SELECT_MODE.SELECT_TEMPLATES;
        gLastMode = mCurMode;
        update();
    }

    ////////////////////////////////////////////////

    private enum SELECT_MODE {
        SELECT_RECENTS,
        SELECT_TEMPLATES
    }

    /**
     * Callbacks to the owner: onComplete gets the chosen deco, its asset and whether it came from
     * a double tap; onCancel follows removal of the preview; onPurchase comes from a locked
     * section header.
     */
    public interface Delegate {
        void onComplete(DecoTextAddController controller, DecoData decoData, NSDictionary assetInfo, boolean doubleTab);
        void onCancel(DecoTextAddController controller);
        void onPurchase(DecoTextAddController controller);
    }

    /**
     * Lets the owner drop the preview without closing the screen, then refreshes the bottom
     * buttons.
     */
    public void cancelCurrentSelection() {
        clearSelectedDeco();
        updateBottomMenu();
    }

    /**
     * Same as done but reports true for the double-tap flag.
     */
    public void doneWithDoubleTap() {
        if (mDelegate != null) {
            mDelegate.onComplete(this, mCurrentDecoData, mCurrentAssetInfo, true);
        }
    }


    // Test Automation
    @Override
    protected String taTestName() {
        return "TextTA";
    }

    @Override
    protected boolean taEnabled() {
        return true;
    }

    /**
     * Cursor for checkAll: the section and item of the next asset to select. reset sets both to 0.
     */
    private int mTA_sectionIndex = 0, mTA_itemIndex = 0;

    @Override
    protected boolean taHandleCommands(TACommand cmd, VLTAUnit unit) {
        // Commands the base class handles are not seen here; unknown names return false to report
        // them unhandled.
        if (super.taHandleCommands(cmd, unit)) {
            return true;
        }

        // Most commands call next() on the script engine and then flow_scheduleNext with an int
        // argument (index 1 for reset and checkAll, index 2 for select and selectItem); done,
        // cancel and exit finish the flow instead.
        switch (cmd.name()) {
            case "select": taCmdSelect(cmd, unit); break;
            case "reset":
                TAScriptEngine.INSTANCE.next();
                mTA_sectionIndex = 0;
                mTA_itemIndex = 0;
                unit.flow_scheduleNext(cmd.argInt(1));
                break;
            // checkAll calls next() only once ta_nextItem runs out; otherwise it selects the next
            // asset and schedules again.
            case "checkAll":
                taCmdCheckAll(cmd, unit);
                break;
            case "selectItem":{
                TAScriptEngine.INSTANCE.next();
                ta_selectItem(cmd);
                unit.flow_scheduleNext(cmd.argInt(2));
                break;
            }

            case "done":
                TAScriptEngine.INSTANCE.next();
                onBtnDone();
                unit.flow_finish();
                break;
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

    /**
     * argString(1) names the tab; an unknown name is printed and the flow still continues.
     */
    private void taCmdSelect(TACommand cmd, VLTAUnit unit) {
        TAScriptEngine.INSTANCE.next();

        String target = cmd.argString(1);
        switch (target) {
            case "recents": onBtnRecents(); break;
            case "templates": onBtnTemplates(); break;
            default:
                taPrint("unknown target - " + cmd.getRawCmd());
                break;
        }

        unit.flow_scheduleNext(cmd.argInt(2));
    }

    private void taCmdCheckAll(TACommand cmd, VLTAUnit unit) {
        NSDictionary assetInfo = ta_nextItem();
        if (assetInfo != null) {
            mCurrentAssetInfo = assetInfo;
            selectDecoItem(mCurrentAssetInfo);
        } else {
            TAScriptEngine.INSTANCE.next();
        }

        unit.flow_scheduleNext(cmd.argInt(1));
    }

    /**
     * Returns the asset under the cursor and moves the cursor on, wrapping to the next section
     * after the last item. With packs of 3 and 2 items, successive calls give (0,0), (0,1), (0,2),
     * (1,0), (1,1), then null. In recents mode the section index passes 1 after the last item,
     * which also ends the run.
     */
    private NSDictionary ta_nextItem() {
        NSDictionary decoAsset = null;
        int maxSection = 0, maxItem = 0;

        switch (mCurMode) {
            case SELECT_RECENTS: {
                maxSection = 1;
                maxItem = TextRecentsManager.shared().count();
                break;
            }

            case SELECT_TEMPLATES: {
                maxSection = mNumItemsInPackage.size();
                if (mTA_sectionIndex < maxSection) {
                    maxItem = mNumItemsInPackage.get(mTA_sectionIndex);
                }
                else {
                    return null;
                }
                break;
            }

            default:
                return null;
        }

        if (mTA_sectionIndex < maxSection && mTA_itemIndex < maxItem) {
            switch (mCurMode) {
                case SELECT_RECENTS: {
                    decoAsset = TextRecentsManager.shared().getTextItem(mTA_itemIndex).representation();
                    break;
                }

                case SELECT_TEMPLATES: {
                    NSDictionary assetPack = (NSDictionary)mAssetPackages.objectAtIndex(mTA_sectionIndex);
                    NSArray assets = AssetPackAccess.getAssetList(assetPack);
                    decoAsset = (NSDictionary)assets.objectAtIndex(mTA_itemIndex);
                    break;
                }
            }

            mTA_itemIndex++;
            if (mTA_itemIndex >= maxItem) {
                mTA_sectionIndex++;
                mTA_itemIndex = 0;
            }
        }

        return decoAsset;
    }

    /**
     * Only the "random" target selects anything; any other leaves assetInfo null. For templates it
     * picks a pack first and then an item inside it, so each pack is equally likely whatever its
     * size. Recents are picked only when the list is not empty.
     */
    private void ta_selectItem(final TACommand cmd) {
        String target = cmd.argString(1);

        NSDictionary assetInfo = null;
        switch (target) {
            case "random":{
                switch (mCurMode) {
                    case SELECT_RECENTS:{
                        if (TextRecentsManager.shared().count() > 0) {
                            Random random = new Random();
                            int randomIndex = random.nextInt(TextRecentsManager.shared().count());

                            assetInfo = TextRecentsManager.shared().getTextItem(randomIndex).representation();
                        }
                        break;
                    }

                    case SELECT_TEMPLATES: {
                        Random random = new Random();
                        int randomPack = random.nextInt(mNumItemsInPackage.size());

                        random = new Random();
                        int randomItem = random.nextInt(mNumItemsInPackage.get(randomPack));

                        NSDictionary assetPack = (NSDictionary)mAssetPackages.objectAtIndex(randomPack);
                        NSArray assets = AssetPackAccess.getAssetList(assetPack);
                        assetInfo = (NSDictionary)assets.objectAtIndex(randomItem);

                        break;
                    }
                }
                break;
            }
        }

        if (assetInfo != null) {
            mCurrentAssetInfo = assetInfo;
            selectDecoItem(mCurrentAssetInfo);
        }
    }

    @Override
    public boolean handleBack() {
        // Back acts like cancel unless the base class consumed it, and is always reported handled.
        if (super.handleBack()) {
            return true;
        }

        onBtnCancel();

        return true;
    }
}
