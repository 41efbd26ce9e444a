/*
 * Feeds a sticky-header GridView of album photos, with a camera tile at position 0 and selectable
 * photos at every later position. Selection lives in two tables keyed by list position: checkTable
 * marks selected cells, and numberTable gives each selected cell its 1-based order. Clicks update
 * both tables, renumber, notify the listener and refresh the grid. Thumbnails are requested only
 * while the grid is not scrolling, and an idle scroll state triggers a refresh that fills in the
 * cells skipped during the scroll. After stop(), binding no longer loads images or attaches click
 * listeners.
 */
package com.selvatix.vimo.photo_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.utils.ui.AlbumPhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class PhotosGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private String TAG = "Vimo PhotosGridAdapter";
    //--------------------------------------------------------------------------------------------
    // Definition
    //--------------------------------------------------------------------------------------------

    public static class HeaderViewHolder {
        public TextView tvDate;
    }

    /**
     * For the camera tile, onItemPressed receives id -1, a null path and 0. For a photo, it
     * receives the photo's id and path and the number of selected photos after the toggle.
     * onWrongPhotoSelected fires when the tapped photo has no readable thumbnail.
     */
    public interface OnPhotoGridEventListener {
        void onItemPressed(int id, String path, int checkCount);
        void onWrongPhotoSelected(int position);
        void onPlayButtonPressed(int id, String path);
    }

    /**
     * Set to false while the grid scrolls; getView skips image requests during that time.
     */
    boolean isScrollStop = true;

    //--------------------------------------------------------------------------------------------
    // Field
    //--------------------------------------------------------------------------------------------
    private List<AlbumPhotoItem> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Alias for the adapter, used inside the anonymous listeners below.
     */
    private PhotosGridAdapter me = this;
    private OnPhotoGridEventListener onPhotoGridEventListener;

    /**
     * Maps position to selected. Deselecting removes the entry instead of storing false.
     */
    private Hashtable<Integer, Boolean> checkTable;
    /**
     * Maps position to selection order. Deselection renumbers the entries so the values stay 1..n,
     * where n is checkTable.size().
     */
    private Hashtable<Integer, Integer> numberTable;

    protected boolean mSupportFocus;

    /**
     * Once true, getView still sets the cell mode but returns before loading images or attaching a
     * click listener.
     */
    protected boolean mStop = false;

    DisplayImageOptions options;
    private ImageLoader imageLoader;
    private GridView gridView;


    //--------------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------------

    public PhotosGridAdapter(Context context, List<AlbumPhotoItem> list, GridView mGridView,
                             ImageLoader imageLoader, DisplayImageOptions options, boolean supportFocus) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        checkTable = new Hashtable<Integer, Boolean>();
        numberTable = new Hashtable<Integer, Integer>();

        this.mSupportFocus = supportFocus;
        this.options = options;
        this.gridView = mGridView;
        this.imageLoader = imageLoader;

        // Installs this adapter's scroll listener on the grid, which replaces any scroll listener
        // set on it before.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScrollStop = true;
                    // Re-binding at idle lets cells that were bound during the scroll get their
                    // images, because their index still differs from their position.
                    notifyDataSetChanged();
                } else {
                    isScrollStop = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // Public Method
    //--------------------------------------------------------------------------------------------

    public List<AlbumPhotoItem> getSelectIDList()
    {
        // Returns the selected items in selection order. For example, position 7 selected first
        // and position 3 selected second give [item 7, item 3].
        List<AlbumPhotoItem> selectIdList = new ArrayList<AlbumPhotoItem>();
        Enumeration<Integer> keyEnum = checkTable.keys();

        // Placeholders fill one slot per selection so that remove and add can target any index,
        // whatever order the keys are enumerated in.
        for (int i = 0; i < checkTable.size(); ++i)
        {
            AlbumPhotoItem item = new AlbumPhotoItem(0, null, null, 0);
            selectIdList.add(item);
        }

        while (keyEnum.hasMoreElements())
        {
            int key = keyEnum.nextElement();

            if (checkTable.get(key))
            {
                // Selection numbers are 1-based, so number 1 goes to slot 0.
                int index = numberTable.get(key)-1;
                selectIdList.remove(index);
                selectIdList.add(index, list.get(key));
            }
        }

        return selectIdList;
    }

    //--------------------------------------------------------------------------------------------
    // Override
    //--------------------------------------------------------------------------------------------

    public void setList(List<AlbumPhotoItem> list) {
        // Replaces the list only. It does not notify the grid and does not clear the selection
        // tables, so existing selections stay tied to the same positions in the new list.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; items are read from list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoItemView itemView;

        // A recycled cell keeps its index from its previous position, which getView compares
        // against below.
        if (convertView == null) {
            itemView = new PhotoItemView(context);
        } else {
            itemView = (PhotoItemView)convertView;
        }

        // With a null or empty list, the cell is returned without a mode set and without a click
        // listener.
        if( list == null || list.size() == 0 ) return itemView;

        // Position 0 is always the camera tile; the list entry at 0 is never shown as a photo.
        if (position == 0) {
            // Recording 0 here means a camera cell that is later recycled to a photo position will
            // request its image.
            itemView.index = position;
            itemView.setId(position);

            itemView.showCamUI();

            if (mStop) return itemView;

        } else {
            int checkNumber = -1;
            // The containsKey check keeps get from returning null and failing when it is unboxed
            // for an unselected position.
            if (checkTable.containsKey(position) && checkTable.get(position)) {
                checkNumber = me.numberTable.get(position);
            }

            itemView.showPhotoUI(checkNumber);
            itemView.setId(position);

            if (mStop) return itemView;

            String path = list.get(position).getPath();
            String idStr = String.valueOf(list.get(position).getID());

            // index remembers the position whose image this cell last requested. Re-binding the
            // same cell at the same position, for example after a click refresh, does not reload
            // the image.
            if (mStop == false && isScrollStop && position != itemView.index) {
                // The loader URI is the id, then "Vimo", then the path; id 42 with path
                // /sdcard/a.jpg gives "42Vimo/sdcard/a.jpg".
                imageLoader.displayImage(idStr+"Vimo"+path, itemView.getPhotoImageView(), options);
                itemView.index = position;
            }

            itemView.setTag(path);
            itemView.setId(position);
        }
        // The listener reads the position from the view id set above instead of capturing
        // position, and it is re-attached on every bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nIndex = v.getId();
                if (nIndex == 0) {
                    if (onPhotoGridEventListener != null)
                        onPhotoGridEventListener.onItemPressed(-1, null, 0);
                } else {
                        AlbumPhotoItem item = list.get(nIndex);

                        // The thumbnail is fetched synchronously during the click and is only used
                        // to test whether the photo is readable; the bitmap is not kept.
                        Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                                item.getID(), MediaStore.Images.Thumbnails.MICRO_KIND,
                                null);

                        // A photo without a readable thumbnail cannot be selected
                        if (bm == null)
                        {
                            if (onPhotoGridEventListener != null)
                                onPhotoGridEventListener.onWrongPhotoSelected(nIndex);
                            return;
                        }

                        // Deselecting removes the cell and moves every higher number down by one.
                        // For example, with A=1, B=2 and C=3, deselecting B leaves A=1 and C=2.
                        if (me.checkTable.containsKey(nIndex)) {
                            if (me.checkTable.get(nIndex)) {
                                int nNumber = me.numberTable.get(nIndex);
                                me.checkTable.remove(nIndex);
                                me.numberTable.remove(nIndex);
                                // The keys are enumerated after the removal, so the removed
                                // position is not renumbered; both tables hold the same keys.
                                Enumeration<Integer> eAllKeys = me.checkTable.keys();
                                while (eAllKeys.hasMoreElements()) {
                                    int sKey = (int) eAllKeys.nextElement();
                                    int hsElement = me.numberTable.get(sKey);

                                    if (hsElement > nNumber) {
                                        me.numberTable.put(sKey, hsElement - 1);
                                    }

                                }
                            } else {
                                // Taking the size after the put gives the new selection the next
                                // number. With two photos already selected, it gets 3.
                                me.checkTable.put(nIndex, true);
                                me.numberTable.put(nIndex, me.checkTable.size());
                            }
                        } else {
                            me.checkTable.put(nIndex, true);
                            me.numberTable.put(nIndex, me.checkTable.size());
                        }

                        // The count passed is the selection size after this toggle.
                        if (onPhotoGridEventListener != null)
                            onPhotoGridEventListener.onItemPressed((int) list.get(nIndex).getID(), list.get(nIndex).getPath(),
                                    me.checkTable.size());

                        // Refreshes the grid so every visible badge shows its updated number.
                        notifyDataSetChanged();
                }
            }
        });
        return itemView;
    }

    /**
     * Header views are recycled through HeaderViewHolder. The text is the time of the item at the
     * given position, and the app's default typeface is applied on every bind.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = me.inflater.inflate(R.layout.photo_main_grid_header, parent, false);
            mHeaderHolder.tvDate = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }

        mHeaderHolder.tvDate.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mHeaderHolder.tvDate.setVisibility(View.VISIBLE);

        // Guards against a header position past the end of the current list.
        if( list.size() > position )
            mHeaderHolder.tvDate.setText(list.get(position).getTime());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items with the same section value share one sticky header. A position outside the list
        // throws here.
        return list.get(position).getSection();
    }

    /**
     * Clears every selection without refreshing the grid; badges update on the next bind.
     */
    public void clearCheck() {
        checkTable.clear();
        numberTable.clear();
    }

    public void setOnPhotoGridEventListener(OnPhotoGridEventListener onPhotoGridEventListener) {
        this.onPhotoGridEventListener = onPhotoGridEventListener;
    }

    /**
     * Nothing in this class sets mStop back to false.
     */
    public void stop() {
        mStop = true;
    }
}
