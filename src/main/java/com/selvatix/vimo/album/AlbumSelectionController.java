/*
 * Shows a scrolling list of every album bucket with its media count and a thumbnail, and reports
 * the chosen album, or a cancel, to a Delegate. The bucket list comes from AlbumManager when the
 * controller is built. Each row bind reads the count and the first media item, shows any cached
 * bitmap, and otherwise enqueues a ThumbnailWorkItem. Finished work stores the bitmap in
 * mBitmapCache on the UI thread and refreshes that row. Destroying the view recycles the cached
 * bitmaps, destroying the controller cancels pending work, and test automation commands can pick
 * an album or cancel.
 */
package com.selvatix.vimo.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.workqueue.VLWorkQueue;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumSelectionController extends TAControllerBase {

    private static final int MAX_CONCURRENT_THUMBNAIL_WORK = 2;
    /**
     * Computed once at class load and used for both sides of the square mThumbnailSize.
     */
    private static final int THUMBNAIL_SIZE = DpConverter.dpToPx(60);
    private Delegate mDelegate;

    @BindView(R.id.recycler_album_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_current_album)
    TextView mTvCurrentAlbumName;

    private String mCurrentAlbumName;

    private List<AlbumManager.AlbumBucketInfo> mAlbumItems;
    private VLWorkQueue mThumbnailWorkQueue;
    private CGSize mThumbnailSize;
    /**
     * Keyed by the bucketID of an album's first media item, so there is one bitmap per album. Only
     * non-null bitmaps are stored, and every entry is recycled in onDestroyView.
     */
    private Map<String, Bitmap> mBitmapCache;

    private RecyclerView.Adapter mRecyclerAdapter;

    public interface Delegate {
        void onSelect(AlbumSelectionController vc, AlbumManager.AlbumBucketInfo item);
        void onCancel(AlbumSelectionController vc);
    }

    /**
     * Restoring from a Bundle sets no delegate and no current album name. Selections and cancels
     * are then ignored, and the header text is set to null.
     */
    public AlbumSelectionController(Bundle args)
    {
        super(args);

        this.mAlbumItems = AlbumManager.sharedManager().getBucketList(AlbumManager.TYPE_ALL);
        this.mThumbnailWorkQueue = new VLWorkQueue(MAX_CONCURRENT_THUMBNAIL_WORK);
        this.mThumbnailSize = CGSize.CGSizeMake(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        this.mBitmapCache = new Hashtable<String, Bitmap>();
    }

    /**
     * The delegate is kept until onDestroy, after which clicks reach no one.
     */
    public AlbumSelectionController(String currentAlbumName, Delegate delegate)
    {
        super();

        this.mCurrentAlbumName = currentAlbumName;
        this.mDelegate = delegate;
        this.mAlbumItems = AlbumManager.sharedManager().getBucketList(AlbumManager.TYPE_ALL);
        this.mThumbnailWorkQueue = new VLWorkQueue(MAX_CONCURRENT_THUMBNAIL_WORK);
        this.mThumbnailSize = CGSize.CGSizeMake(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        this.mBitmapCache = new Hashtable<String, Bitmap>();
    }

    /**
     * Needs mRecyclerView bound, so it runs from onViewBound. Each call builds a new adapter over
     * the same mAlbumItems list.
     */
    private void createRecyclerAdapter() {
        mRecyclerAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return mAlbumItems.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
                AlbumItemViewHolder albumItemHolder = (AlbumItemViewHolder) holder;
                AlbumManager.AlbumBucketInfo bi = mAlbumItems.get(i);
                // The media list is fetched on every bind only to show its size as the row count.
                List<AlbumMediaItem> mediaItems = AlbumManager.sharedManager().getMediaList(bi, AlbumManager.TYPE_ALL);
                int photoCount = mediaItems.size();

                AlbumMediaItem firstMediaItem = AlbumManager.sharedManager().getFirstMediaItem(bi, AlbumManager.TYPE_ALL);
                Bitmap thumbnail = null;
                if (firstMediaItem != null) {
                    thumbnail = mBitmapCache.get(firstMediaItem.bucketID);
                }

                albumItemHolder.setData(bi, photoCount, thumbnail);

                // A load starts only when nothing is cached and no earlier attempt returned a
                // non-SUCCESS result. Items marked ERROR keep the default image on later binds.
                if (thumbnail == null && firstMediaItem != null &&
                    firstMediaItem.mThumbnailStatus != ThumbnailWorkItem.ERROR) {
                    loadThumbnailInBackground(firstMediaItem, i);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                View view = inflater.inflate(R.layout.album_list_item_view, viewGroup, false);

                return new AlbumItemViewHolder(view);
            }
        };

        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * pos is captured at enqueue time, so the refresh targets whatever row holds that position
     * when the load ends.
     */
    private void loadThumbnailInBackground(AlbumMediaItem albumMediaItem, int pos) {
        ThumbnailWorkItem workItem = new ThumbnailWorkItem(albumMediaItem, mThumbnailSize, getApplicationContext().getContentResolver());
        mThumbnailWorkQueue.enqueue(workItem, new VLWorkQueue.VLWorkListener() {
            @Override
            public void onComplete(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem item, int result) {
                // Returning here leaves mThumbnailStatus untouched, so a later bind in a new view
                // can try again.
                if (isViewDestroyed()) {
                    return;
                }

                if (result != ThumbnailWorkItem.SUCCESS) {
                    albumMediaItem.mThumbnailStatus = ThumbnailWorkItem.ERROR;
                    return;
                }

                // thumbnail loaded
                albumMediaItem.mThumbnailStatus = AlbumMediaItem.VALUE_READY;
                // The cache write and notifyItemChanged are posted to the UI thread. The view is
                // checked again because it may be destroyed before the post runs.
                getActivity().runOnUiThread(() -> {
                    if (isViewDestroyed()) {
                        return;
                    }

                    ThumbnailWorkItem thumbnailItem = (ThumbnailWorkItem) item;
                    Bitmap bitmap = thumbnailItem.getResult();

                    if (bitmap != null) {
                        mBitmapCache.put(albumMediaItem.bucketID, bitmap);
                        // Rebinding the row finds the bitmap in the cache, so no second load is
                        // queued.
                        mRecyclerAdapter.notifyItemChanged(pos);
                    }
                });
            }

            @Override
            public void onCancel(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem item) {

            }
        });
    }

    protected class AlbumItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image) protected ImageView mIvImage;
        @BindView(R.id.tv_name) protected TextView mTvName;
        @BindView(R.id.tv_count) protected TextView mTvCount;

        /**
         * Set by setData on each bind. The click listener reads it when a click happens, so a
         * click reports the album last bound to this holder.
         */
        private AlbumManager.AlbumBucketInfo mAlbumItem;

        private AlbumItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectAlbum(mAlbumItem);
                }
            });
        }

        public void setData(AlbumManager.AlbumBucketInfo item, int count, Bitmap thumbnail) {
            this.mAlbumItem = item;

            mTvName.setText(item.mDisplayName);
            mTvCount.setText(String.valueOf(count));

            if (thumbnail != null) {
                mIvImage.setImageBitmap(thumbnail);
            } else {
                mIvImage.setImageResource(R.drawable.photo_album_default);
            }
        }
    }

    private void onSelectAlbum(AlbumManager.AlbumBucketInfo item) {
        if (mDelegate != null) {
            mDelegate.onSelect(this, item);
        }
    }

    //region View Binding

    @Override
    protected int layoutResID()
    {
        return R.layout.controller_album_selection;
    }

    @OnClick(R.id.container_btn_cancel)
    protected void onBtnCancel() {
        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }

    //endregion

    //region Controller Life Cycle

    @Override
    protected void onDestroy() {
        // Cleared first so no select or cancel reaches the delegate during teardown.
        mDelegate = null;

        // Pending thumbnail work is cancelled. The listener's onCancel does nothing, so cancelled
        // rows keep their current image.
        this.mThumbnailWorkQueue.cancelAll();
        this.mThumbnailWorkQueue = null;

        super.onDestroy();
    }

    @Override
    protected void onDestroyView(View view) {
        // Bitmaps are recycled before the cache is cleared, since the rows showing them go away
        // with the view. A re-created view starts with an empty cache and loads thumbnails again.
        for (Bitmap bitmap : mBitmapCache.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        mBitmapCache.clear();

        super.onDestroyView(view);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        mTvCurrentAlbumName.setText(mCurrentAlbumName);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        createRecyclerAdapter();
    }

    //endregion

    //region Test Automation
    @Override
    protected boolean taEnabled() {
        return true;
    }

    @Override
    protected String taTestName() {
        return "AlbumSelectTA";
    }

    @Override
    protected boolean taHandleCommands(TACommand command, VLTAUnit taUnit) {
        // The base class sees every command first; this controller's names are tried only when it
        // declines.
        if (super.taHandleCommands(command, taUnit)) {
            return true;
        }

        switch (command.name()) {
            case "selectAlbumAndReturn": {
                // For both commands the script engine is advanced before the action, and
                // flow_finish runs after it.
                TAScriptEngine.INSTANCE.next();
                ta_selectAlbumAndReturn(command);
                taUnit.flow_finish();
            }
            break;
            case "cancel":
            case "exit": {
                TAScriptEngine.INSTANCE.next();
                onBtnCancel();
                taUnit.flow_finish();
            } break;
            default:
                // Unknown names return false so the caller treats the command as unhandled.
                return false;
        }

        return true;
    }

    /**
     * Argument 1 picks the album: "random" draws an index in [0, size), while "first" or any other
     * value keeps pos at 0. With 5 albums, for example, "random" yields 0 to 4. Both nextInt and
     * get throw on an empty list, so at least one album must exist.
     */
    private void ta_selectAlbumAndReturn(TACommand command) {
        int pos = 0;
        String kind = command.argString(1);

        switch (kind) {
            case "random": {
                pos = new Random().nextInt(mAlbumItems.size());
            } break;
            case "first":
                break;
        }

        AlbumManager.AlbumBucketInfo item = mAlbumItems.get(pos);
        onSelectAlbum(item);
    }

    //endregion
}
