/*
 * A sticker picker panel for one store category. It lays every pack's stickers out as rows in a
 * single vertical ListView, with a horizontal strip of pack names above for jumping between packs.
 * mPackRowList, the row count of each pack in order, ties the two together. Row binding uses it to
 * map a flat row to a pack and a row inside that pack, picking a name sums it to find where to
 * scroll, and an idle scroll sums it to find which name to highlight. Item animation is paused
 * while the list scrolls, and taps are reported through Callback.
 */
package com.selvatix.vimo.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.utils.ui.HorizontalListView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

public class StickerListView extends FrameLayout {
    protected Context mContext;
    protected ListView mListView;
    protected ImageButton mConfirmBtn;
    protected BaseAdapter mAdapter;
    protected Callback mCallback;
    protected HorizontalListView mPackNameList;
    protected BaseAdapter mPackAdapter;
    /**
     * Row count per pack, indexed by pack position in the category; filled once by calculatorRow
     * and read by every row-to-pack mapping.
     */
    protected ArrayList<Integer> mPackRowList;
    /**
     * Index into StoreStickerManager.CATEGORY_NAMES; a value outside that array makes
     * calculatorRow throw. Index 2 is the only one passed on as isMux.
     */
    protected int mCategoryIndex;
    protected String mCategory;
    /**
     * Despite the name, this holds the total number of list rows, the sum of mPackRowList, and is
     * the list adapter's count. calculatorRow adds to it without resetting, so it holds that sum
     * only after a single call.
     */
    protected int mTotalStickerCount = 0;
    /**
     * Pack highlighted in the name strip; getView reapplies it so recycled name cells show the
     * right focus.
     */
    protected int mSelectPackNameIndex = 0;
    /**
     * Last scroll state seen by the list; getView reads it so rows bound during a fling start
     * paused.
     */
    protected int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    protected boolean mItemAnimation = false;

    /**
     * Receives the confirm-button tap and sticker taps. A sticker tap comes with the category, the
     * pack and sticker dictionaries, and the sticker's drawn rectangle.
     */
    public interface Callback {
        void OnConfirmClick();

        void OnItemSelected(String category, NSDictionary packageInfo, NSDictionary stickerInfo, RectF resultRect);
    }

    public StickerListView(@NonNull Context context) {
        super(context);
        mCallback = null;
        init(context, 0);
    }

    /**
     * index picks the category; the other constructors always use category 0.
     */
    public StickerListView(@NonNull Context context, int index) {
        super(context);
        mCallback = null;
        init(context, index);
    }

    public StickerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public StickerListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StickerListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, 0);
    }

    /**
     * Order matters: inflate before findViewById, and count rows before createAdapter because
     * getCount returns mTotalStickerCount. createAdapter also needs mListView from
     * getUIReferences, and addEvent needs all three views.
     */
    protected void init(Context context, int index) {
        mCategoryIndex = index;
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_list_view, this);

        calculatorRow();
        getUIReferences();
        createAdapter();

        addEvent();
    }

    protected void getUIReferences() {
        mListView = (ListView) findViewById(R.id.list_view);
        mConfirmBtn = (ImageButton) findViewById(R.id.sticker_confirm_btn);
        mPackNameList = (HorizontalListView) findViewById(R.id.pack_name_list);
    }

    /**
     * Builds mPackRowList from the store data, e.g. a pack of 9 stickers gives 9/4 = 2 with
     * remainder 1, so 3 rows; a pack of 8 gives exactly 2.
     */
    protected void calculatorRow() {

        mPackRowList = new ArrayList<Integer>();

        mCategory = StoreStickerManager.CATEGORY_NAMES[mCategoryIndex];

        for (int i = 0; i < StoreStickerManager.sharedManager().getPackageList(mCategory).count(); i++) {
            NSDictionary packInfo = StoreStickerManager.sharedManager().getPackageInfo(mCategory, i);
            NSArray stickers = StoreStickerManager.sharedManager().getPackageStickers(packInfo);

            // four stickers per row, rounded up
            int row = 0;
            if (stickers.count() % 4 == 0) {
                row = stickers.count() / 4;
            } else {
                row = stickers.count() / 4 + 1;
            }

            mPackRowList.add(row);
            mTotalStickerCount += row;
        }
    }

    protected void createAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mTotalStickerCount;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            // Binds one row of four stickers. It recycles a StickerListItemContainer, locates its
            // pack, shows a header on the pack's first row, and matches the row's animation to the
            // scroll state.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final StoreStickerManager manager = StoreStickerManager.sharedManager();

                StickerListItemContainer container;

                if (convertView == null) {
                    container = new StickerListItemContainer(mContext);
                } else {
                    container = (StickerListItemContainer) convertView;
                }

                // map the list row to a pack index and the row inside that pack
                int primary_index = -1;
                int sum = 0;
                int secondary_index = position;
                // Walks cumulative row sums until position falls below one. With rows [3,2,4] and
                // position 4: pack 0 ends at 3, so secondary becomes 1; pack 1 ends at 5 > 4, so
                // this is pack 1, row 1.
                for (int i = 0; i < mPackRowList.size(); i++) {

                    sum += mPackRowList.get(i);
                    if (position < sum) {
                        primary_index = i;
                        break;
                    }

                    secondary_index -= mPackRowList.get(i);
                }

                // If position is past every sum, the last pack is used, and secondary_index then
                // counts rows beyond it.
                if (primary_index == -1) {
                    primary_index = mPackRowList.size() - 1;
                }

                NSDictionary packInfo = manager.getPackageInfo(mCategory, primary_index);
                NSArray stickers = manager.getPackageStickers(packInfo);
                boolean isMux = (mCategoryIndex == 2);

                container.setSwf(primary_index, secondary_index, stickers, isMux, false, 0, true);

                // Only a pack's first row carries the header with title resource, price and
                // support type.
                if (secondary_index == 0) {

                    String name = manager.getPackageName(packInfo);
                    String type = manager.getSupportType(packInfo);
                    String price = manager.getPackagePrice(mCategory, name);
                    Log.d("alex", "packName = " + name + " supportType = " + type);

                    // An available pack shows no price, because null is passed in its place.
                    boolean isValidPack = IAPProduct.sharedManager().isPackageAvailableFromPackageInfo(mCategory, name);
                    if (isValidPack)
                        price = null;

                    container.showHearder(manager.getPackageTitleResID(packInfo), price, type);
                } else {
                    container.hideHearder();
                }

                // Recycled rows can appear mid-scroll, so each one is paused or resumed here as
                // well as in the scroll listener.
                if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    container.resume();
                } else
                    container.pause();

                // Set again on every bind because the container is reused for other rows; the pack
                // and sticker indices come back from the container itself.
                container.setCallback(new StickerListItemContainer.Callback() {
                    @Override
                    public void OnItemSelected(int primary_index, int secondary_index, SWFView swfView) {

                        if (mCallback != null) {
                            final StoreStickerManager manager = StoreStickerManager.sharedManager();

                            NSDictionary packInfo = manager.getPackageInfo(mCategory, primary_index);
                            NSDictionary stickerInfo = manager.getStickerInfo(packInfo, secondary_index);

                            // Finds where the SWF content sits inside its view and centres it. For
                            // a 200x200 view whose content is 200x100, spaceY = 50, so the rect
                            // runs from getTop()+50 to getTop()+150. getLeft and getTop are
                            // relative to the view's parent, so the rect is in that parent's
                            // coordinates.
                            Rect nativeSize = new Rect(0, 0, swfView.getWidth(), swfView.getHeight());
                            Rect contentSize = swfView.getSwfController().getSizeForScaleMode(nativeSize, 0);

                            float spaceX = (swfView.getWidth() - contentSize.right) * 0.5f;
                            float spaceY = (swfView.getHeight() - contentSize.bottom) * 0.5f;

                            float left = swfView.getLeft() + spaceX;
                            float top = swfView.getTop() + spaceY;
                            float right = left + contentSize.right;
                            float bottom = top + contentSize.bottom;

                            RectF resultRect = new RectF(left, top, right, bottom);

                            mCallback.OnItemSelected(mCategory, packInfo, stickerInfo, resultRect);
                        }
                    }
                });

                return container;
            }
        };

        // Pack-name strip adapter, with one cell per pack in the category.
        mPackAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return StoreStickerManager.sharedManager().getPackageList(mCategory).count();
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

                final StoreStickerManager manager = StoreStickerManager.sharedManager();

                PackNameItemView view;
                if (convertView == null) {
                    view = new PackNameItemView(mContext);
                } else {
                    view = (PackNameItemView) convertView;
                }

                // Stored on the cell so updatePackNameFocus can match visible cells to pack
                // indices.
                view.index = position;

                NSDictionary packInfo = StoreStickerManager.sharedManager().getPackageInfo(mCategory, position);
                String name = manager.getPackageName(packInfo);
                int id = manager.getPackageTitleResID(packInfo);

                // Teal marks packs that are not available; available packs are drawn white.
                int color = Color.argb(255, 84, 214, 188);

                boolean isValidPack = IAPProduct.sharedManager().isPackageAvailableFromPackageInfo(mCategory, name);
                if (isValidPack)
                    color = Color.WHITE;

                view.setTextAndColor(id, color);
                view.setFocus(mSelectPackNameIndex == view.index);

                return view;
            }
        };

        mListView.setAdapter(mAdapter);
        mPackNameList.setAdapter(mPackAdapter);
    }

    /**
     * Forwards clean to the rows the list currently has as children; recycled rows outside them
     * are not reached here.
     */
    public void clean() {

        for (int i = 0; i < mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            if (v instanceof StickerListItemContainer) {
                ((StickerListItemContainer) v).clean();
            }
        }
    }

    /**
     * Saves the index first so cells bound later pick it up in getView, then refocuses only the
     * cells currently attached.
     */
    protected void updatePackNameFocus(int index) {
        mSelectPackNameIndex = index;
        for (int i = 0; i < mPackNameList.getChildCount(); i++) {
            if (mPackNameList.getChildAt(i) instanceof PackNameItemView) {
                PackNameItemView view = (PackNameItemView) mPackNameList.getChildAt(i);
                view.setFocus(index == view.index);
            }
        }
    }

    protected void addEvent() {

        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnConfirmClick();
                }
            }
        });

        // Choosing a pack name scrolls the list to that pack's first row, e.g. rows [3,2,4] and
        // position 2 give 3 + 2 = 5.
        mPackNameList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePackNameFocus(position);

                // first list row of the selected pack
                int sum = 0;
                for (int i = 0; i < position; i++) {
                    sum += mPackRowList.get(i);
                }

                // Offset 0 puts the pack's first row at the top of the list.
                mListView.smoothScrollToPositionFromTop(sum, 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                Log.d("alex", "onScrollStateChanged = " + scrollState + " SCROLL_STATE_IDLE = " + SCROLL_STATE_IDLE);

                mScrollState = scrollState;

                // Once scrolling stops, the pack holding the first visible row is highlighted.
                // With rows [3,2,4] and first visible row 4 the sums are 3 then 5, so pack 1. If
                // no sum exceeds it, pack 0 stays selected.
                if (mScrollState == SCROLL_STATE_IDLE) {
                    int sum = 0;
                    int focusIndex = 0;
                    for (int i = 0; i < mPackRowList.size(); i++) {
                        sum += mPackRowList.get(i);
                        if (mListView.getFirstVisiblePosition() < sum) {
                            focusIndex = i;
                            break;
                        }
                    }

                    updatePackNameFocus(focusIndex);
                }

                // Running animations only while idle; every attached row follows the new state.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View v = mListView.getChildAt(i);

                    if (v != null && v instanceof StickerListItemContainer) {

                        if (mScrollState == SCROLL_STATE_IDLE) {
                            ((StickerListItemContainer) v).resume();
                        } else
                            ((StickerListItemContainer) v).pause();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Rebinds visible rows with fresh prices and availability. Row counts are not recomputed, so
     * packs added since init are not shown.
     */
    public void updateUI() {

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passing null stops forwarding; every use checks for null.
     */
    public void setCallback(Callback cb) {
        mCallback = cb;
    }
}
