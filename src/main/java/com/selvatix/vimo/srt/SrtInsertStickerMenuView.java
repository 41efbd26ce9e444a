/*
 * Shows a sticker picker for one sticker category: a horizontal strip of pack names above a grid
 * of the stickers in the selected pack. setCategory must run before show or updateUI, because it
 * resolves the category name and builds both adapters that those methods notify. Both adapters
 * read the shared state (mSelectedPackIndex, mCategory, mCategoryIndex, mShow) on every call, so
 * changing that state and notifying the adapters is enough to redraw. Strip position 0 is a
 * recent-stickers entry served by SrtStickrHistoryManager, and strip position n≥1 maps to store
 * pack n-1. Taps on the grid and on the confirm view go to the OnCallback listener when one is
 * set.
 */
package com.selvatix.vimo.srt;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.StickerListItemView;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.manager.SrtStickrHistoryManager;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.HorizontalListView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

public class SrtInsertStickerMenuView extends DRFrameLayout {
    protected FrameLayout mConfirmView;
    protected GridView mStickerGridView;
    protected BaseAdapter mStickerAdapter;
    protected HorizontalListView mPackNameListView;
    protected BaseAdapter mPackNameAdapter;
    protected String mCategory;
    /**
     * Strip position reserved for the recent list. Store packs start at INDEX_FIRST, so strip
     * position p reads store pack p - 1.
     */
    protected int INDEX_RECENT = 0;
    protected int INDEX_FIRST = 1;
    protected OnCallback mCallback = null;
    protected int mCategoryIndex = 0;
    /**
     * The view starts on the first store pack rather than on the recent list.
     */
    protected int mSelectedPackIndex = INDEX_FIRST;
    /**
     * While false, the grid adapter reports zero items. show sets it and clean clears it.
     */
    protected boolean mShow = false;

    public SrtInsertStickerMenuView(@NonNull Context context) {
        super(context);
    }

    public SrtInsertStickerMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SrtInsertStickerMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SrtInsertStickerMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.srt_insert_sticker_menu_view;
    }

    @Override
    protected void getUIReferences() {
        mStickerGridView = findViewById(R.id.sticker_grid_view);
        mPackNameListView = findViewById(R.id.pack_name_list_view);
        mConfirmView = findViewById(R.id.confirm_view);
    }

    @Override
    protected void addEvent() {
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnConfirmClick();
                }
            }
        });

        // Picking a different pack updates the shared index, then notifies both adapters. The grid
        // reloads the new pack and the strip moves its focus ring. Picking the current pack again
        // does nothing.
        mPackNameListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectedPackIndex != position) {
                    mSelectedPackIndex = position;
                    mStickerAdapter.notifyDataSetChanged();
                    mPackNameAdapter.notifyDataSetChanged();
                    // Posted so that the scroll back to the first cell runs after the grid has
                    // handled the data change.
                    mStickerGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            mStickerGridView.setSelection(0);
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the tapped cell to its pack and sticker dictionaries with the same rules the grid
        // adapter uses. Nothing is resolved when no callback is set.
        mStickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    StoreStickerManager stickerManager = StoreStickerManager.sharedManager();
                    if (mSelectedPackIndex == INDEX_RECENT) {
                        // For the recent list, the history manager records, per category index,
                        // which pack each cell belongs to and which sticker index it has within
                        // that pack's list. The sticker is then looked up in that list.
                        NSDictionary packInfo = SrtStickrHistoryManager.sharedManager().getPackInfoFromIndex(mCategoryIndex, position);
                        NSArray itemList = stickerManager.getPackageStickers(packInfo);
                        int selectIndex = SrtStickrHistoryManager.sharedManager().getSelectInextFromIndex(mCategoryIndex, position);
                        NSDictionary stickerInfo = (NSDictionary) itemList.objectAtIndex(selectIndex);
                        mCallback.OnItemSelected(mCategory, packInfo, stickerInfo, selectIndex);
                    } else {
                        // For example, strip position 3 reads store pack 2, and the tapped grid
                        // position is used directly as the sticker index.
                        NSDictionary packInfo = stickerManager.getPackageInfo(mCategory, mSelectedPackIndex - 1);
                        NSArray itemList = stickerManager.getPackageStickers(packInfo);
                        NSDictionary stickerInfo = (NSDictionary) itemList.objectAtIndex(position);
                        mCallback.OnItemSelected(mCategory, packInfo, stickerInfo, position);
                    }

                    // The recent grid is redrawn from the history's current contents after the
                    // callback has run.
                    if (mSelectedPackIndex == INDEX_RECENT) {
                        mStickerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Builds the strip adapter. It has one entry per store pack of mCategory plus the leading
     * recent entry, so a category with 5 packs gives 6 entries.
     */
    protected void createPackListAdapter() {
        mPackNameAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return StoreStickerManager.sharedManager().getPackageList(mCategory).count() + 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StoreStickerManager stickerManager = StoreStickerManager.sharedManager();
                SrtPackNameItemView itemView;

                if (convertView == null) {
                    itemView = new SrtPackNameItemView(mContext);
                } else {
                    itemView = (SrtPackNameItemView) convertView;
                }

                itemView.index = position;

                String packName = null;
                // The recent entry gets icon type 0 and a title from a string resource. Store
                // packs take their title from the pack's title resource ID.
                if (position == INDEX_RECENT) {
                    itemView.setIconType(0);
                    itemView.setPackTitle(getResources().getString(R.string.srt_sticker_recently));
                } else {
                    NSDictionary packageInfo = StoreStickerManager.sharedManager().getPackageInfo(mCategory, position - 1);
                    packName = stickerManager.getPackageName(packageInfo);
                    int packNameResID = stickerManager.getPackageTitleResID(packageInfo);
                    itemView.setPackTitle(packNameResID);

                    // Packs that IAPProduct reports as available get icon type 0. Otherwise the
                    // pack's support type string selects type 1, 2 or 0, and any other string
                    // gives 3.
                    if (IAPProduct.sharedManager().isPackageAvailableFromPackageInfo(mCategory, packName)) {
                        itemView.setIconType(0);
                    } else {
                        String type = StoreStickerManager.sharedManager().getSupportType(packageInfo);
                        if (type.compareTo("Review") == 0) {
                            itemView.setIconType(1);
                        } else if (type.compareTo("Instagram") == 0) {
                            StoreStickerManager.sharedManager().getPackageTitleResID(packageInfo);
                            itemView.setIconType(2);
                        } else if (type.compareTo("Free") == 0) {
                            itemView.setIconType(0);
                        } else {
                            itemView.setIconType(3);
                        }
                    }
                }

                // Focus follows the shared selected index, which is why selection changes also
                // notify this adapter.
                boolean focus = (mSelectedPackIndex == position);
                itemView.setFocus(focus);

                // packName stays null for the recent entry, so only store packs named Christmas1
                // or Christmas2 get the alternate text color.
                if (packName != null) {
                    if (packName.compareTo("Christmas1") == 0
                            || packName.compareTo("Christmas2") == 0) {
                        itemView.setVimoTextColor();
                    }
                }
                return itemView;
            }
        };

        mPackNameListView.setAdapter(mPackNameAdapter);
        mPackNameListView.autoMaxSize = true;
    }

    /**
     * Builds the grid adapter. The count and each cell are recomputed from the selected pack on
     * every call, not cached.
     */
    protected void createStickerAdapter() {
        mStickerAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                int nCount = 0;
                // Reports zero while hidden, so the grid stays empty until show sets mShow and
                // notifies.
                if (!mShow) {
                    nCount = 0;
                } else if (mSelectedPackIndex == INDEX_RECENT) {
                    nCount = SrtStickrHistoryManager.sharedManager().count(mCategoryIndex);
                } else {
                    NSDictionary packageInfo = StoreStickerManager.sharedManager().getPackageInfo(mCategory, mSelectedPackIndex - 1);
                    // For the pack named Adorable, one fewer than its sticker count is reported,
                    // so its last sticker gets no cell. A 20-sticker pack shows 19 cells.
                    if (StoreStickerManager.sharedManager().getPackageName(packageInfo).equals("Adorable")) {
                        nCount = StoreStickerManager.sharedManager().getPackageStickers(packageInfo).count() - 1;
                    } else {
                        nCount = StoreStickerManager.sharedManager().getPackageStickers(packageInfo).count();
                    }
                }
                return nCount;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StoreStickerManager stickerManager = StoreStickerManager.sharedManager();
                StickerListItemView itemView;

                if (convertView == null) {
                    itemView = new StickerListItemView(getContext());
                } else {
                    itemView = (StickerListItemView) convertView;
                }

                // Cells use the same index rules as the click handler: a history lookup for the
                // recent list, otherwise the position indexes straight into the pack's sticker
                // array.
                if (mSelectedPackIndex == INDEX_RECENT) {
                    NSDictionary stickerInfo = SrtStickrHistoryManager.sharedManager().getStickerInfoFromIndex(mCategoryIndex, position);
                    itemView.setSwf(stickerInfo, true, false, 0, true);
                } else {
                    NSDictionary packInfo = stickerManager.getPackageInfo(mCategory, mSelectedPackIndex - 1);
                    NSArray itemList = stickerManager.getPackageStickers(packInfo);
                    NSDictionary stickerInfo = (NSDictionary) itemList.objectAtIndex(position);
                    itemView.setSwf(stickerInfo, true, false, 0, true);
                }

                return itemView;
            }
        };

        mStickerGridView.setAdapter(mStickerAdapter);
    }

    /**
     * Creates both adapters again, so calling setCategory a second time replaces the old adapters
     * and rebinds the strip and the grid.
     */
    protected void setup() {
        createPackListAdapter();
        createStickerAdapter();
    }

    /**
     * Clears the show flag and calls reclaimResource on each sticker cell currently attached to
     * the grid. Recycled cells that are detached are not visited.
     */
    public void clean() {
        mShow = false;
        for (int i = 0; i < mStickerGridView.getChildCount(); i++) {
            View view = mStickerGridView.getChildAt(i);
            if (view instanceof StickerListItemView) {
                ((StickerListItemView) view).reclaimResource();
            }
        }
    }

    /**
     * Turns on the grid count and refreshes both lists. The adapters must already exist from
     * setCategory.
     */
    public void show() {
        mShow = true;
        mStickerAdapter.notifyDataSetChanged();
        mPackNameAdapter.notifyDataSetChanged();
    }

    /**
     * categoryIndex indexes StoreStickerManager.CATEGORY_NAMES, and the same index selects the
     * category's recent list in the history manager.
     */
    public void setCategory(int categoryIndex) {
        mCategoryIndex = categoryIndex;
        mCategory = StoreStickerManager.CATEGORY_NAMES[categoryIndex];
        setup();
    }
    public void updateUI() {
        mPackNameAdapter.notifyDataSetChanged();
        mStickerAdapter.notifyDataSetChanged();
    }

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }

    /**
     * OnItemSelected receives the sticker's index within its pack's sticker list. For the recent
     * list this differs from the grid position.
     */
    public interface OnCallback {
        void OnItemSelected(String category, NSDictionary packInfo, NSDictionary stickerInfo, int itemIndex);

        void OnConfirmClick();
    }
}
