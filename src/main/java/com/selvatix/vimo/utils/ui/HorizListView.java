/*
 * A horizontally scrolling strip that lays out all adapter items in one row of a GridView and
 * tracks a single selected index. Item width, height, side margin, vertical margin and horizontal
 * spacing come from styled attributes. reloadData turns these into the grid's width, column count
 * and spacing, so it must run after setDataSource and whenever the item count changes. Selection
 * changes reach the handler either from a click on the grid or from selectItem, which defers the
 * view updates with post and then scrolls the chosen item toward the center. mSelectedIndex is -1
 * before anything is selected.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;

public class HorizListView extends HorizontalScrollView {

    private static final String LOG_TAG = "HorizListView";

    /**
     * Inflated in init; holds every item as one column of a single row.
     */
    private GridView mGridView = null;

    private int mItemWidth = 0;
    private int mItemHeight = 0;
    private int mItemMargin = 0;
    private int mSideMargin = 0;
    private int mVertMargin = 0;
    /**
     * Pixel gap between neighbouring columns, used both for the grid spacing and for the scroll
     * offset in scrollToPosition.
     */
    private int mHspace = 0;

    private int mSelectedIndex = -1;

    // construction
    public HorizListView(Context context) {
        super(context);
        this.init(context, null);
    }

    public HorizListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public HorizListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    @TargetApi(21)
    public HorizListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs);
    }

    // selection handler interface
    public interface OnItemSelectionHandler {
        void updateSelectionStatus(int position, View selectedView, boolean is_selected);
        void onItemSelected(int position);
    }

    private OnItemSelectionHandler mSelectionHandler = null;

    // getter & setter
    public OnItemSelectionHandler getItemSelectionHandler() {
        return mSelectionHandler;
    }

    public void setItemSelectionHandler(OnItemSelectionHandler handler) {
        this.mSelectionHandler = handler;
    }

    private BaseAdapter mDataSource = null;

    public BaseAdapter getDataSource() {
        return mDataSource;
    }

    /**
     * Only attaches the adapter; the grid's width and column count stay as they were until
     * reloadData runs.
     */
    public void setDataSource(BaseAdapter dataSource) {
        mDataSource = dataSource;
        mGridView.setAdapter(dataSource);
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    /**
     * The new width affects layout only at the next reloadData and scrolling only at the next
     * scrollToPosition.
     */
    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    public int getItemMargin() {
        return mItemMargin;
    }

    public void setItemMargin(int itemMargin) {
        mItemMargin = itemMargin;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Does nothing unless both a data source and a handler are set. The index is checked only
     * against the upper bound, so a negative value is stored as it is. The previous index is
     * captured now, but the handler calls wait for post, so they run after the current UI pass.
     */
    public void selectItem(int index) {
        if (mDataSource != null && mSelectionHandler != null && index < mDataSource.getCount()) {
            final int prevIndex = mSelectedIndex;
            mSelectedIndex = index;

            // update the item views after the current UI pass
            this.post(new Runnable() {
                @Override
                public void run() {
                    // getChildAt returns null for an index with no child, such as -1 before the
                    // first selection, so the handler must accept a null view.
                    mSelectionHandler.updateSelectionStatus(prevIndex, mGridView.getChildAt(prevIndex), false);
                    mSelectionHandler.updateSelectionStatus(mSelectedIndex, mGridView.getChildAt(mSelectedIndex), true);

                    scrollToPosition(mSelectedIndex);
                }
            });
        }
    }

    /**
     * Places the item's center at the view's center, clamped to 0 for items near the start. For
     * example, item width 100, spacing 10, index 5 and view width 400 give 110*5+50 = 600, then
     * 600-200 = 400; index 1 gives 160, which is under 200, so the scroll goes to 0.
     */
    public void scrollToPosition(int index) {
        int view_width = getWidth();
        int scroll_pos = (mItemWidth + mHspace) * index + mItemWidth / 2;
        if (scroll_pos < view_width / 2) {
            scroll_pos = 0;
        } else {
            scroll_pos -= view_width / 2;
        }
        this.smoothScrollTo(scroll_pos, 1);
    }

    /**
     * The grid width is count items plus count-1 gaps; for example, 5 items of 100 px with 10 px
     * spacing give 540 px. An empty adapter gives width 0 and zero columns, and without a data
     * source nothing changes.
     */
    public void reloadData() {
        if (mDataSource != null) {

            int count = mDataSource.getCount();
            int total_spacing = 0;

            if (count > 0) {
                total_spacing = (count - 1) * mHspace;
            }

            // Casts to LinearLayout.LayoutParams, so the inflated layout must place the grid
            // inside a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            lp.width = getItemWidth() * count + total_spacing;
            lp.leftMargin = lp.rightMargin = mSideMargin;
            lp.topMargin = lp.bottomMargin = mVertMargin;

            mGridView.setLayoutParams(lp);
            mGridView.setHorizontalSpacing(mHspace);
            mGridView.setNumColumns(count);
            mGridView.setColumnWidth(getItemWidth());
            // Rebuilds the existing item views so they use the new column settings.
            mGridView.invalidateViews();
        }
    }

    // private methods
    private void init(Context context, AttributeSet attrs) {

        // Reads the styleable by index: 0 is spacing, 1 is item height, 2 is item width, 3 is side
        // margin and 4 is vertical margin; any attribute that is missing defaults to 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizListView, 0, 0);
            mItemWidth = ta.getDimensionPixelSize(2, 0);
            mItemHeight = ta.getDimensionPixelSize(1, 0);
            mSideMargin = ta.getDimensionPixelSize(3, 0);
            mVertMargin = ta.getDimensionPixelSize(4, 0);
            mHspace = ta.getDimensionPixelSize(0, 0);

            ta.recycle();
        } else {
            mItemWidth = 0;
            mItemHeight = 0;
            mSideMargin = 0;
            mVertMargin = 0;
            mHspace = 0;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.horiz_grid_comps, this, true);

        mGridView = (GridView) findViewById(R.id.grid_view);
        // Clears the old item, stores and marks the new one, then notifies. With no handler set, a
        // click changes nothing, not even mSelectedIndex.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectionHandler != null) {
                    mSelectionHandler.updateSelectionStatus(mSelectedIndex, mGridView.getChildAt(mSelectedIndex), false);
                    mSelectedIndex = position;
                    mSelectionHandler.updateSelectionStatus(mSelectedIndex, mGridView.getChildAt(mSelectedIndex), true);
                    mSelectionHandler.onItemSelected(position);
                }
            }
        });

        this.refreshSelectedItem();
    }

    /**
     * Calls the handler once, after the next global layout, so the item at mSelectedIndex is
     * marked once grid children exist; if no handler is set by then, the call is skipped.
     */
    private void refreshSelectedItem() {
        HorizListView.this.mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (HorizListView.this.mSelectionHandler != null) {
                    HorizListView.this.mSelectionHandler.updateSelectionStatus(HorizListView.this.mSelectedIndex, HorizListView.this.mGridView.getChildAt(HorizListView.this.mSelectedIndex), true);
                }

                HorizListView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

}
