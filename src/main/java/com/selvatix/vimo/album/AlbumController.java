/*
 * Shows the device's media as a grid and lets the user collect a selection. The grid can be
 * filtered by up to four type tabs and switched between album buckets supplied by AlbumManager.
 * The selection is reported through a Delegate. In multi-select mode, taps append copies to a
 * horizontal strip that can be reordered by dragging and trimmed with delete buttons. In
 * single-select mode a tap finishes at once. Thumbnails and durations load on two VLWorkQueues,
 * and each result is posted back to the UI thread after a check that the view still exists. The
 * lifecycle order matters: the constructor sets the spec and the queues, onViewBound builds both
 * lists and loads the album, onDestroyView recycles the strip bitmaps, and onDestroy cancels all
 * queued work.
 */
package com.selvatix.vimo.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.MediaPreviewController;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.manager.DeviceManager;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.workqueue.VLWorkQueue;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumController extends TAControllerBase {
    // 씬에 따라서 바꾼다.
    private boolean mMultiSelectAllowed = true;
    /**
     * When true, the grid has an extra cell at position 0 backed by mBlankItem. Every later grid
     * position is then one more than its mItemList index.
     */
    private boolean mShowBlankItem = false;

    /**
     * In single-select mode the tap replaces the whole selection and goes straight to the finish
     * flow. In multi-select mode it appends a copy to the strip.
     */
    private void addAlbumItem(AlbumMediaItem mediaItem) {
        if(mMultiSelectAllowed == false) {
            mSelectedItemList.clear();
            mSelectedItemList.add(mediaItem);
            doneSelection2();
        } else {
            // Each entry is a copy of the tapped item, so picking the same media twice does not
            // overwrite the index of the entry already in the list.
            AlbumMediaItem entry = new AlbumMediaItem();
            entry.uri = mediaItem.uri;
            entry.id = mediaItem.id;
            entry.addTime = mediaItem.addTime;
            entry.path = mediaItem.path;
            entry.displayName = mediaItem.displayName;
            entry.bucketID = mediaItem.bucketID;
            entry.bucketDisplayName = mediaItem.bucketDisplayName;
            entry.duration = mediaItem.duration;
            entry.mediaType = mediaItem.mediaType;
            entry.mThumbnailStatus = mediaItem.mThumbnailStatus;
            entry.mDurationStatus = mediaItem.mDurationStatus;
            // The index becomes the stable id in SelectAdapter.getItemId. For example, adding the
            // same photo twice gives entries with index 0 and 1, which are two separate draggable
            // rows.
            entry.index = mUniqueId;
            mSelectedItemList.add(entry);
            mUniqueId++;
            mSelectAdapter.notifyItemInserted(mSelectedItemList.size() - 1);

            // Posting defers the scroll and the Done-button update until the strip has processed
            // the insertion. The view may be destroyed before the runnable runs, hence the guard.
            mRecyclerSelectedList.post(() -> {
                if(isViewDestroyed())
                    return;

                mRecyclerSelectedList.smoothScrollToPosition(mSelectedItemList.size());
                updateMakeVideoBtn();
            });
        }
    }

    /**
     * Only re-reads the chosen bucket for the current media type. Unlike reloadAlbum, it does not
     * ask AlbumManager to reload.
     */
    private void changeAlbumTo(AlbumManager.AlbumBucketInfo albumItem) {
        mCurrentAlbumItem = albumItem;
        mItemList = AlbumManager.sharedManager().getMediaList(mCurrentAlbumItem, mMediaType);
        mTvCurrentAlbum.setText(albumItem.mDisplayName);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Needs mNumGridColumns and mGridCellSize from configureUI first, because every cell is sized
     * from them.
     */
    private void configureGrid2() {
        mRecyclerThumbnails.setLayoutManager(new GridLayoutManager(getApplicationContext(), mNumGridColumns));
        mRecyclerAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return getAlbumItemCount();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The cast holds because onCreateViewHolder below only ever returns
                // AlbumMediaItemViewHolder.
                AlbumMediaItemViewHolder albumMediaItemViewHolder = (AlbumMediaItemViewHolder) holder;
                AlbumMediaItem mediaItem = configureMediaItemCell(albumMediaItemViewHolder, position);
                // The listeners are rebound on every bind so that they capture the item now at
                // this position. recycle clears them again.
                albumMediaItemViewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the blank cell on, position 0 hands mBlankItem here, so the blank
                        // entry can be selected like any media.
                        addAlbumItem(mediaItem);
                    }
                });

                albumMediaItemViewHolder.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPreview(mediaItem);
                        // Returning true consumes the long press, so the click listener does not
                        // also add the item.
                        return true;
                    }
                });
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View v = layoutInflater.inflate(R.layout.album_media_item_view, parent, false);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Overrides the inflated size so that every cell is the same square computed in
                // configureUI.
                params.width = (int) mGridCellSize.width;
                params.height = (int) mGridCellSize.height;
                v.setLayoutParams(params);
                return new AlbumMediaItemViewHolder(v);
            }

            // Cancels this cell's pending loads by the IDs stored at bind time. Otherwise a load
            // that finishes late could paint an old item's bitmap into the reused cell.
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                super.onViewRecycled(holder);

                if(isViewDestroyed())
                    return;

                AlbumMediaItemViewHolder itemHolder = (AlbumMediaItemViewHolder) holder;

                if (mThumbnailWorkQueue != null)
                    mThumbnailWorkQueue.cancel(itemHolder.mThumbnailWorkID);

                if (mDurationWorkQueue != null)
                    mDurationWorkQueue.cancel(itemHolder.mDurationWorkID);

                ((AlbumMediaItemViewHolder) holder).recycle();
            }
        };
        mRecyclerThumbnails.setAdapter(mRecyclerAdapter);
    }

    /**
     * Maps an adapter position to its item. For example, with the blank cell on, position 0 gives
     * mBlankItem and position 5 gives mItemList index 4. The item is returned so that the click
     * listeners can capture it.
     */
    private AlbumMediaItem configureMediaItemCell(AlbumMediaItemViewHolder holder, int position) {
        int adjustedPosition = mShowBlankItem ? position - 1 : position;
        if (mShowBlankItem && position == 0) {
            holder.configure(CELL_TYPE_BLANK, mBlankItem, true);
            return mBlankItem;
        } else {
            AlbumMediaItem item = mItemList.get(adjustedPosition);
            holder.configure(CELL_TYPE_MEDIA, item, false);

            // The placeholder goes in first so that a reused cell does not keep showing the
            // previous item's thumbnail while the new one loads.
            holder.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_default));

            // status -1 marks a failed load
            if (item.mThumbnailStatus == 1 || item.mThumbnailStatus == 2) {
                ThumbnailWorkItem workItem = loadThumbnail(item, new OnThumbnailLoaded() {
                    @Override
                    public void onThumbnailLoaded(AlbumMediaItem itemData, Bitmap bitmap) {
                        holder.setBitmap(bitmap);
                    }
                });
                holder.mThumbnailWorkID = workItem.getUniqueID();
            }

            // Only items with mediaType 1 carry a duration badge.
            if (item.mediaType == 1) {
                if (item.mDurationStatus != -1) {
                    switch (item.mDurationStatus) {
                        case 1: {
                            // After the duration arrives, the cell is rebound at the position
                            // captured now. The rebind reaches case 2 and shows the value.
                            DurationWorkItem workItem = loadDuration(item, new OnDurationLoaded() {
                                @Override
                                public void onDurationLoaded(AlbumMediaItem item) {
                                    mRecyclerAdapter.notifyItemChanged(position);
                                }
                            });
                            holder.mDurationWorkID = workItem.getUniqueID();
                            break;
                        }

                        case 2: {
                            holder.setDuration(item.duration);
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // A failed duration load shows the error text where the time would be.
                    holder.mDurationTv.setText(getResources().getString(R.string.common_error));
                }
            }

            return item;
        }
    }

    /**
     * Drags start only on a long press, never on plain movement. The RecyclerView is given the
     * manager's wrapped adapter rather than SelectAdapter, so the manager can intercept moves, and
     * the manager is attached after that adapter is set.
     */
    private void configureSelectedItemsUI() {
        RecyclerViewDragDropManager dragDropManager = new RecyclerViewDragDropManager();

        // drag & drop manager configuration
        dragDropManager.setInitiateOnMove(false);
        dragDropManager.setInitiateOnLongPress(true);

        mRecyclerSelectedList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        mSelectAdapter = new SelectAdapter();
        RecyclerView.Adapter wrappedAdapter = dragDropManager.createWrappedAdapter(mSelectAdapter);
        mRecyclerSelectedList.setAdapter(wrappedAdapter);
        dragDropManager.attachRecyclerView(mRecyclerSelectedList);
        dragDropManager.setDraggingItemScale(DragAnimationScale);
        dragDropManager.setDragStartItemAnimationDuration(DragAnimationDuration);
    }

    /**
     * Each button's tag holds its index, which onBtnType and updateTypeBtn use to find its spec
     * and to highlight it. For example, MENU_SPEC_PHOTO_ALL has three entries, so btn_3 is hidden.
     * Only the first four specs can ever get a button.
     */
    private void configureTypeBtns() {
        mBtnArrMediaFilter = new TextView[]{mBtnType0, mBtnType1, mBtnType2, mBtnType3};
        for (int i = 0; i < mBtnArrMediaFilter.length; ++i) {
            TextView btn = mBtnArrMediaFilter[i];
            btn.setTag(i);
            if (i < mSpec.size()) {
                CLASS_SPEC spec = mSpec.get(i);
                btn.setVisibility(View.VISIBLE);
                btn.setText(spec.mDisplayStrResID);
            } else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    private void configureUI() {
        mItemList = new ArrayList<>();
        mSelectedItemList = new ArrayList<>();

        // Big-screen devices use a wider target column, so they get fewer and larger cells.
        float gridColumnSize = DeviceManager.shared().isBigScreenDevice() ? GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE : GRID_COLUMN_SIZE_IN_INCH;
        // The column count is the short screen side in inches divided by the target column width,
        // truncated and kept at least 3. For example, 2.9 / 0.65 = 4.46 gives 4 columns, and any
        // short side under 1.95 inches gets 3.
        mNumGridColumns = (int) Math.max(DeviceManager.shared().getScreenMinSideInInch() / gridColumnSize, GRID_NUM_COLUMN_MIN);
        // Each square cell is one column's share of the short side minus PHOTO_SPACING.
        float cellSize = DeviceManager.shared().getScreenMinSideInPx() / mNumGridColumns - PHOTO_SPACING;
        mGridCellSize = CGSize.CGSizeMake(cellSize, cellSize);
        mBlankItem = new AlbumMediaItem();
        // media type 2 marks the blank cell
        mBlankItem.mediaType = 2;

        // With a single spec the tab row is hidden and mBtnArrMediaFilter is never filled.
        // updateTypeBtn is then reached by neither of its callers.
        if (mSpec.size() == 1) {
            mTypeBtnContainer.setVisibility(View.GONE);
        } else {
            configureTypeBtns();
            updateTypeBtn(0);
        }

        // Single-select finishes on the first tap, so the strip and the Done button are hidden.
        mContainerBottomMenu.setVisibility(mMultiSelectAllowed ? View.VISIBLE : View.GONE);
        mBtnDone.setVisibility(mMultiSelectAllowed ? View.VISIBLE : View.GONE);

        // Both adapters must exist before reloadAlbum notifies the grid and updateMakeVideoBtn
        // reads the selection.
        configureGrid2();
        configureSelectedItemsUI();

        /* Set Album */
        mCurrentAlbumItem = AlbumManager.sharedManager().albumForAll();
        reloadAlbum();

        updateMakeVideoBtn();
    }

    /**
     * Passes mSelectedItemList itself to the delegate, in its current strip order, including any
     * reordering from drags.
     */
    private void doneSelection() {
        if (mDelegate != null) {
            mDelegate.onComplete(this, mSelectedItemList);
        }
    }

    /**
     * An empty selection does nothing. Otherwise a warning dialog comes first unless the stored
     * never-ask flag is set. Button 0 finishes, button 1 also stores the flag and then finishes,
     * and cancel only closes the dialog.
     */
    private void doneSelection2() {
        if (mSelectedItemList.size() == 0)
            return;

        if (AppConfig.getBooleanConfigValue(getApplicationContext(), "NeverAskAgainDeleteOrgMedea", false)) {
            doneSelection();
            return;
        }

        String title = getResources().getString(R.string.common_warning);
        String msg = getResources().getString(R.string.album_warning_no_delete_org_media);
        String[] btnArr = new String[]{getResources().getString(R.string.common_ok), getResources().getString(R.string.common_never_ask_again)};
        DialogController controller = new DialogController(title, msg, btnArr, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int btnIdx) {
                // Both buttons close the dialog before the selection is handed on.
                popCurrentControllerFromMainRouter();

                if (btnIdx == 1) {
                    AppConfig.setBooleanConfigValue(getApplicationContext(), "NeverAskAgainDeleteOrgMedea", true);
                }

                doneSelection();
            }

            @Override
            public void onCancel(DialogController controller) {
                popCurrentControllerFromMainRouter();
            }
        });
        pushControllerOnMainRouter(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Grid size includes the optional blank cell. For example, 10 media with the blank cell shown
     * gives 11.
     */
    private int getAlbumItemCount() {
        return mItemList.size() + (mShowBlankItem ? 1 : 0);
    }

    /**
     * Matches by media id, not by index. It therefore stays true while any other copy of the same
     * media remains in the strip, which decides whether a shared thumbnail can be freed.
     */
    private boolean isSelectedItem(AlbumMediaItem albumMediaItem) {
        for (AlbumMediaItem item : mSelectedItemList) {
            if (albumMediaItem.id == item.id)
                return true;
        }
        return false;
    }

    /**
     * The exit code from the worker maps to status 2 on success (exit code 1) and -1 otherwise.
     * The status is written on the worker callback before the hop to the UI thread. A cancelled
     * load leaves the status at 1, so the next bind queues it again.
     */
    private DurationWorkItem loadDuration(AlbumMediaItem itemData, OnDurationLoaded callback) {
        DurationWorkItem workItem = new DurationWorkItem(itemData);
        mDurationWorkQueue.enqueue(workItem, new VLWorkQueue.VLWorkListener() {
            @Override
            public void onCancel(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem workItem) {
            }

            @Override
            public void onComplete(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem workItem, int exitCode) {
                itemData.mDurationStatus = (exitCode == 1) ? 2 : -1;

                Activity activity = getActivity();
                activity.runOnUiThread(() -> {
                    if(isViewDestroyed())
                        return;

                    if (callback != null)
                        callback.onDurationLoaded(itemData);
                });
            }
        });
        return workItem;
    }

    /**
     * Decodes at the grid cell size. A failed exit code or a null bitmap marks the item -1, so
     * later binds skip it. Success marks it 2 and delivers the bitmap on the UI thread. If the
     * view is already gone when the work completes, the status is left unchanged.
     */
    private ThumbnailWorkItem loadThumbnail(AlbumMediaItem itemData, OnThumbnailLoaded callback) {
        ThumbnailWorkItem workItem = new ThumbnailWorkItem(itemData, mGridCellSize, getApplicationContext().getContentResolver());
        mThumbnailWorkQueue.enqueue(workItem, new VLWorkQueue.VLWorkListener() {
            @Override
            public void onCancel(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem workItem) {
            }

            @Override
            public void onComplete(VLWorkQueue workQueue, VLWorkQueue.VLWorkItem workItem, int exitCode) {
                if(isViewDestroyed())
                    return;

                if (exitCode != 1) {
                    itemData.mThumbnailStatus = -1;
                    return;
                }

                final Bitmap bm = ((ThumbnailWorkItem) workItem).getResult();
                if (bm == null) {
                    itemData.mThumbnailStatus = -1;
                } else {
                    itemData.mThumbnailStatus = 2;

                    Activity activity = getActivity();
                    activity.runOnUiThread(() -> {
                        if(isViewDestroyed())
                            return;

                        if (callback != null)
                            callback.onThumbnailLoaded(itemData, bm);
                    });
                }
            }
        });
        return workItem;
    }

    /**
     * The entry is removed before isSelectedItem runs, so the check sees only the remaining
     * entries. For example, with the same photo selected twice, removing one keeps the cached
     * bitmap for the other.
     */
    private void onUnselectItem(int position) {
        final AlbumMediaItem mediaItem = mSelectedItemList.get(position);
        mSelectedItemList.remove(position);

        mSelectAdapter.notifyItemRemoved(position);
        if (!isSelectedItem(mediaItem)) {
            Bitmap bitmap = mSelectedThumbnailCache.get(mediaItem.id);
            mSelectedThumbnailCache.remove(mediaItem.id);

            // The removed cell still draws the bitmap during its removal animation, so it is
            // recycled when SelectAdapter recycles that cell.
            if (bitmap != null)
                mRemovedThumbnails.put(mediaItem.id, bitmap);
        }

        updateMakeVideoBtn();
    }

    /**
     * Asks AlbumManager to rescan for the current type and filter, then re-reads the current
     * bucket. It runs on every attach and on every tab change.
     */
    private void reloadAlbum() {
        AlbumManager.sharedManager().reload(getApplicationContext(), mMediaType, mFilter);
        mItemList = AlbumManager.sharedManager().getMediaList(mCurrentAlbumItem, mMediaType);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The blank cell has nothing to preview. mediaType 1 opens preview mode 1, and every other
     * type opens mode 0.
     */
    private void showPreview(AlbumMediaItem mediaItem) {
        if (mediaItem.mediaType == 2) {
            return;
        }

        MediaPreviewController ctrl = new MediaPreviewController(
                mediaItem.mediaType == 1 ? 1 : 0,
                mediaItem.path);
        pushControllerOnMainRouter(RouterTransaction.with(ctrl)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    // TA related
    private boolean taCmdEnter(TACommand cmd, VLTAUnit unit) {
        String target = cmd.argString(1);
        if(target != null) {
            switch (target) {
                case "albumSelect":
                    onBtnSelectAlbum();

                    getTopController().taConfigure(defaultTAListener(unit));
                    getTopController().taStart();

                    break;
                default:
                    taPrintCmd(cmd, "ERROR: unknown target screen");
                    return false;
            }

        } else {
            taPrintCmd(cmd, "ERROR: no enter target");
            return false;
        }


        return true;
    }

    /**
     * "first" and any unrecognised mode pick the first grid cell. "random" draws over the full
     * grid count, so with the blank cell and 10 media, nextInt(11) - 1 yields -1 to 9, and -1
     * means the blank item.
     */
    private void ta_selectItem(TACommand cmd) {
        AlbumMediaItem item = mShowBlankItem ? mBlankItem : mItemList.get(0);

        final String mode = cmd.argString(1);
        switch (mode) {
            case "first": {
                item = mShowBlankItem ? mBlankItem : mItemList.get(0);
                break;
            }
            case "random": {
                Random rnd = new Random();
                int idx = rnd.nextInt(getAlbumItemCount()) - (mShowBlankItem ? 1 : 0);
                item = idx < 0 ? mBlankItem : mItemList.get(idx);
                break;
            }
            default:
                break;
        }
        addAlbumItem(item);
    }

    /**
     * An empty strip is ignored. "first" and any unrecognised mode remove position 0, and "random"
     * removes a uniformly chosen position.
     */
    private void ta_unselectItem(TACommand cmd) {
        if (mSelectedItemList.size() == 0)
            return;

        int position = 0;
        final String mode = cmd.argString(1);
        switch (mode) {
            case "first":
                position = 0;
                break;
            case "random":
                Random rnd = new Random();
                position = rnd.nextInt(mSelectedItemList.size());
                break;
            default:
                break;
        }
        onUnselectItem(position);
    }

    /**
     * Done is only dimmed when the selection is empty. The empty case is actually refused inside
     * doneSelection2.
     */
    private void updateMakeVideoBtn() {
        boolean bVideoReady = mSelectedItemList.size() > 0;
        mBtnDone.setAlpha(bVideoReady ? 1.0f : VimoModuleConfig.Dim_Alpha);
    }

    private void updateTypeBtn(int selIdx) {
        for(TextView btn : mBtnArrMediaFilter) {
            // The button whose tag equals selIdx gets the highlight colour and all others get
            // white.
            btn.setTextColor(selIdx == (int)btn.getTag() ? 0xFF26C0BB : 0xFFFFFFFF);
        }
    }

    /**
     * When the base class does not consume back, back acts as the cancel button and is always
     * reported as consumed.
     */
    @Override
    public boolean handleBack() {
        if (super.handleBack()) {
            return true;
        }

        onBtnCancel();
        return true;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_album;
    }

    /**
     * Reloading on every attach refreshes the grid when the controller becomes visible again, for
     * example after a preview or the album picker is popped.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        reloadAlbum();
    }

    @OnClick(R.id.btn_back)
    protected void onBtnCancel() {
        if (mDelegate != null)
            mDelegate.onCancel(this);
    }

    /**
     * Both the top go button and the bottom Done button run the same finish flow.
     */
    @OnClick({R.id.btn_go, R.id.btn_done})
    protected void onBtnGo() {
        doneSelection2();
    }

    @OnClick(R.id.tv_current_album)
    protected void onBtnSelectAlbum() {
        AlbumSelectionController controller = new AlbumSelectionController(mCurrentAlbumItem.mDisplayName, new AlbumSelectionController.Delegate() {
            @Override
            public void onCancel(AlbumSelectionController controller) {
                popCurrentControllerFromMainRouter();
            }

            @Override
            public void onSelect(AlbumSelectionController controller, AlbumManager.AlbumBucketInfo item) {
                popCurrentControllerFromMainRouter();
                changeAlbumTo(item);
            }
        });

        pushControllerOnMainRouter(RouterTransaction.with(controller)
                .pushChangeHandler(new VerticalChangeHandler(false))
                .popChangeHandler(new VerticalChangeHandler()));
    }

    @OnClick({R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3})
    protected void onBtnType(TextView btn) {
        final int btnIdx = (int) btn.getTag();
        final CLASS_SPEC spec = mSpec.get(btnIdx);
        mMediaType = spec.mMediaType;
        mFilter = spec.mFilter;

        reloadAlbum();
        updateTypeBtn(btnIdx);
    }

    @Override
    protected void onDestroy() {
        // Clearing the delegate first means no onCancel or onComplete can reach it once
        // destruction has begun.
        mDelegate = null;

        mThumbnailWorkQueue.cancelAll();
        mDurationWorkQueue.cancelAll();

        super.onDestroy();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Only strip thumbnails are cached, so only they are recycled here. Grid cells hold
        // bitmaps that were never cached. AlbumManager's shared data is cleared as well, and
        // configureUI reloads it for the next view.
        mRecyclerAdapter = null;
        mSelectAdapter = null;

        for (Bitmap bm : mSelectedThumbnailCache.values()) {
            if (bm != null)
                bm.recycle();
        }
        mSelectedThumbnailCache.clear();

        AlbumManager.sharedManager().clear();
        super.onDestroyView(view);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        AnswersHelper.currentContentView(AnswersHelper.ALBUM);
        // configureUI allocates new item and selection lists, so a recreated view starts with an
        // empty selection.
        configureUI();
    }

    ///////////// Inner Class /////////////////
    private static final float GRID_COLUMN_SIZE_IN_INCH = 0.65f;
    private static final float GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE = 0.80f;
    private static final int GRID_NUM_COLUMN_MIN = 3;
    private static final int PHOTO_SPACING = DpConverter.dpToPx(5);  // 5.0dp
    private static final float DragAnimationScale = 1.1f;
    private static final int DragAnimationDuration = 150;
    /**
     * Vibration length passed to Vibrator.vibrate when a strip drag starts.
     */
    private static final int VibrateDuration = 100;

    /**
     * Modes for AlbumMediaItemViewHolder.configure: a blank black cell or a media thumbnail.
     */
    public static final int CELL_TYPE_BLANK = 0;
    public static final int CELL_TYPE_MEDIA = 1;
    private static final int MAX_CONCURRENT_THUMBNAIL_WORK = 4;
    private static final int MAX_CONCURRENT_DURATION_WORK = 2;

    /**
     * One filter tab: the media type and filter passed to AlbumManager, plus the label resource.
     * The first spec in a list is applied when the controller is constructed.
     */
    public static class CLASS_SPEC {
        public int mMediaType;
        public int mFilter;
        public int mDisplayStrResID;

        CLASS_SPEC(int mediaType, int filter, int displayStrResID) {
            mMediaType = mediaType;
            mFilter = filter;
            mDisplayStrResID = displayStrResID;
        }
    }

    /**
     * Preset tab lists that callers pass to the constructor. MENU_SPEC_ALL has four entries, one
     * for each type button.
     */
    public static List<CLASS_SPEC> MENU_SPEC_ALL = new LinkedList<>();
    public static List<CLASS_SPEC> MENU_SPEC_PHOTO;
    public static List<CLASS_SPEC> MENU_SPEC_GIF;
    public static List<CLASS_SPEC> MENU_SPEC_VIDEO;
    public static List<CLASS_SPEC> MENU_SPEC_PHOTO_ALL;

    static {
        MENU_SPEC_ALL.add(new CLASS_SPEC(0, 0, R.string.common_all));
        MENU_SPEC_ALL.add(new CLASS_SPEC(2, 0, R.string.common_video));
        MENU_SPEC_ALL.add(new CLASS_SPEC(1, 1, R.string.common_photo));
        MENU_SPEC_ALL.add(new CLASS_SPEC(1, 2, R.string.common_gif));

        MENU_SPEC_PHOTO = new LinkedList<>();
        MENU_SPEC_PHOTO.add(new CLASS_SPEC(1, 1, R.string.common_photo));

        MENU_SPEC_GIF = new LinkedList<>();
        MENU_SPEC_GIF.add(new CLASS_SPEC(1, 2, R.string.common_gif));

        MENU_SPEC_VIDEO = new LinkedList<>();
        MENU_SPEC_VIDEO.add(new CLASS_SPEC(2, 0, R.string.common_video));

        MENU_SPEC_PHOTO_ALL = new LinkedList<>();
        MENU_SPEC_PHOTO_ALL.add(new CLASS_SPEC(1, 0, R.string.common_all));
        MENU_SPEC_PHOTO_ALL.add(new CLASS_SPEC(1, 1, R.string.common_photo));
        MENU_SPEC_PHOTO_ALL.add(new CLASS_SPEC(1, 2, R.string.common_gif));
    }

    /**
     * onCancel comes from back or the back button. onComplete comes with the selection after the
     * warning dialog or its stored skip.
     */
    public interface Delegate {
        void onCancel(AlbumController controller);
        void onComplete(AlbumController controller, List<AlbumMediaItem> selectedItemList);
    }

    /**
     * Serves both grid cells and, wrapped inside SelectViewHolder, strip cells. The two work IDs
     * are what the grid's onViewRecycled cancels.
     */
    protected class AlbumMediaItemViewHolder extends RecyclerView.ViewHolder {
        public String mThumbnailWorkID;
        public String mDurationWorkID;
        @BindView(R.id.thumb_iv)
        protected ImageView mThumbnailIv;
        @BindView(R.id.duration_container)
        protected FrameLayout mDurationContainer;
        @BindView(R.id.duration_tv)
        protected TextView mDurationTv;
        @BindView(R.id.blank_tv)
        protected TextView mBlankTv;

        protected AlbumMediaItem mMediaItem;
        private int mType;

        private AlbumMediaItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * Every view's visibility is set for the chosen type because holders are reused across
         * blank and media items. The work IDs are reset so that a later cancel targets only loads
         * started after this bind.
         */
        public void configure(int type, AlbumMediaItem mediaItem, boolean showBlankIcon) {
            mType = type;
            mMediaItem = mediaItem;

            switch (mType) {
                case CELL_TYPE_BLANK: {
                    mBlankTv.setVisibility(showBlankIcon ? View.VISIBLE : View.GONE);
                    mDurationContainer.setVisibility(View.GONE);
                    mThumbnailIv.setVisibility(View.GONE);
                    itemView.setBackgroundColor(0xFF000000);
                    break;
                }
                case CELL_TYPE_MEDIA: {
                    mBlankTv.setVisibility(View.GONE);
                    mThumbnailIv.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(0x00000000);

                    // Shows whatever duration the item already holds. A zero duration before
                    // loading leaves the text invisible.
                    if (mMediaItem.mediaType == 1) {
                        mDurationContainer.setVisibility(View.VISIBLE);
                        setDuration(mMediaItem.duration);
                    } else {
                        mDurationContainer.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }

            mThumbnailWorkID = null;
            mDurationWorkID = null;
        }

        public AlbumMediaItem getAlbumMediaItem() {
            return mMediaItem;
        }

        /**
         * Drops the listeners so that a recycled cell no longer holds the closure for its previous
         * item.
         */
        public void recycle() {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
            mMediaItem = null;

            mThumbnailWorkID = null;
            mDurationWorkID = null;
        }

        public void setBitmap(Bitmap bm) {
            mThumbnailIv.setImageBitmap(bm);
        }

        public void setDuration(long duration) {
            // A duration of zero or less hides the text but keeps its space, because INVISIBLE
            // still takes part in layout.
            mDurationTv.setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);
            String durationStr = TimeConvert.timeToStringMMSS(duration);
            mDurationTv.setText(durationStr);
        }

        public void setImageDrawable(Drawable drawable) {
            mThumbnailIv.setImageDrawable(drawable);
        }

        public void setOnClickListener(View.OnClickListener l) {
            itemView.setOnClickListener(l);
        }

        public void setOnLongClickListener(View.OnLongClickListener l) {
            itemView.setOnLongClickListener(l);
        }
    }

    /**
     * Reads mSelectedItemList directly. Stable ids come from each entry's index, so the drag
     * manager can track rows while they move.
     */
    public class SelectAdapter extends RecyclerView.Adapter<SelectViewHolder> implements DraggableItemAdapter<SelectViewHolder> {

        SelectAdapter() {
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            return mSelectedItemList.size();
        }

        @Override
        public long getItemId(int position) {
            return mSelectedItemList.get(position).index;
        }

        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
            AlbumMediaItem item = mSelectedItemList.get(position);
            holder.configure(item);
        }

        @Override
        public void onViewRecycled(@NonNull SelectViewHolder holder) {
            AlbumMediaItem item = holder.mAlbumMediaItem;
            if (item != null && !isSelectedItem(item)) {
                Bitmap bitmap = mRemovedThumbnails.remove(item.id);
                if (bitmap != null) {
                    holder.mItemViewHolder.setBitmap(null);
                    bitmap.recycle();
                }
            }
            super.onViewRecycled(holder);
        }

        @Override
        public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
            return true;
        }

        @Override
        public boolean onCheckCanStartDrag(@NonNull SelectViewHolder holder, int position, int x, int y) {
            return true;
        }

        @NonNull
        @Override
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View v = layoutInflater.inflate(R.layout.album_select_item_view, parent, false);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = mRecyclerSelectedList.getHeight();
            params.height = mRecyclerSelectedList.getHeight();
            v.setLayoutParams(params);
            return new SelectViewHolder(v);
        }

        @Override
        public ItemDraggableRange onGetItemDraggableRange(@NonNull SelectViewHolder holder, int position) {
            // No range restriction is returned, so any row can be dragged across the whole strip.
            return null;
        }

        @Override
        public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
            mItemDragStart = false;
        }

        @Override
        public void onItemDragStarted(@NonNull SelectViewHolder holder, int position) {
            Activity activity = getActivity();
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null)
                vibrator.vibrate(VibrateDuration);
            mItemDragStart = true;
        }

        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            // Keeps mSelectedItemList in the same order as the strip, which is the order the
            // delegate receives.
            AlbumMediaItem item = mSelectedItemList.remove(fromPosition);
            mSelectedItemList.add(toPosition, item);
        }
    }

    /**
     * Reuses the grid-cell layout through an inner AlbumMediaItemViewHolder built on item_view to
     * draw the thumbnail and the duration.
     */
    public class SelectViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.item_view)
        protected ViewGroup mItemView;
        @BindView(R.id.delete_btn)
        protected ImageButton mDeleteBtn;
        private AlbumMediaItemViewHolder mItemViewHolder;
        private AlbumMediaItem mAlbumMediaItem;

        SelectViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

            mItemViewHolder = new AlbumMediaItemViewHolder(mItemView);
            mItemViewHolder.setOnClickListener(null);
            mItemViewHolder.setOnLongClickListener(null);
            // Consumes every touch on the cell. A lift opens the preview unless a drag is in
            // progress.
            mItemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getActionMasked();
                    if (!mItemDragStart) {
                        if (action == MotionEvent.ACTION_UP) {
                            showPreview(mAlbumMediaItem);
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Blank entries draw as a blank cell without its icon. Media thumbnails come from
         * mSelectedThumbnailCache by media id, so duplicate entries share one bitmap. On a cache
         * miss the thumbnail is loaded unless an earlier load failed.
         */
        public void configure(AlbumMediaItem mediaItem) {
            mAlbumMediaItem = mediaItem;

            if (mAlbumMediaItem != null) {
                if (mAlbumMediaItem.mediaType == 2) {
                    mItemViewHolder.configure(CELL_TYPE_BLANK, mBlankItem, false);
                } else {
                    mItemViewHolder.configure(CELL_TYPE_MEDIA, mAlbumMediaItem, false);
                    if (mSelectedThumbnailCache.containsKey(mediaItem.id)) {
                        mItemViewHolder.setBitmap(mSelectedThumbnailCache.get(mediaItem.id));
                    } else {
                        mItemViewHolder.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_default));
                        if (mAlbumMediaItem.mThumbnailStatus != -1) {
                            loadThumbnail(mAlbumMediaItem, new OnThumbnailLoaded() {
                                @Override
                                public void onThumbnailLoaded(AlbumMediaItem itemData, Bitmap bitmap) {
                                    if (null != bitmap) {
                                        mSelectedThumbnailCache.put(mAlbumMediaItem.id, bitmap);
                                        mItemViewHolder.setBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                }

                if (mAlbumMediaItem.mediaType == 1) {
                    if (mAlbumMediaItem.mDurationStatus != -1) {
                        switch (mAlbumMediaItem.mDurationStatus) {
                            case 1: {
                                loadDuration(mAlbumMediaItem, new OnDurationLoaded() {
                                    @Override
                                    public void onDurationLoaded(AlbumMediaItem itemData) {
                                        // Rebinds this cell at its current layout position, which
                                        // may differ from where it was when the load began.
                                        mSelectAdapter.notifyItemChanged(getLayoutPosition());
                                    }
                                });
                                break;
                            }

                            case 2: {
                                mItemViewHolder.setDuration(mAlbumMediaItem.duration);
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        mItemViewHolder.mDurationTv.setText(getResources().getString(R.string.common_error));
                    }
                }
            }

            // Re-enabled on every bind because onBtnDelete disables the button on the cell that is
            // being removed.
            mDeleteBtn.setEnabled(true);
        }

        @OnClick({R.id.delete_btn})
        protected void onBtnDelete() {
            // Disabling first stops a second tap during the removal animation from removing
            // whichever row then occupies this position.
            mDeleteBtn.setEnabled(false);
            onUnselectItem(getLayoutPosition());
        }
    }

    // Form Delegate
    private Delegate mDelegate = null;
    /**
     * The current tab's type and filter, which reloadAlbum and changeAlbumTo pass to AlbumManager.
     */
    private int mMediaType = 0;
    private int mFilter = 0;
    // Album List
    private AlbumManager.AlbumBucketInfo mCurrentAlbumItem;

    // Layout
    private int mNumGridColumns;
    private CGSize mGridCellSize;

    /**
     * True between onItemDragStarted and onItemDragFinished. It tells the strip's touch listener
     * to skip previews.
     */
    private boolean mItemDragStart = false;

    // Datasource
    private List<CLASS_SPEC> mSpec;
    private List<AlbumMediaItem> mItemList;
    private List<AlbumMediaItem> mSelectedItemList;
    /**
     * Strip thumbnails keyed by media id. This controller owns them and recycles them in
     * onDestroyView.
     */
    private Map<Long, Bitmap> mSelectedThumbnailCache;
    /**
     * Bitmaps whose last strip entry was removed, held until SelectAdapter recycles the cell that
     * still shows them.
     */
    private final Map<Long, Bitmap> mRemovedThumbnails = new HashMap<>();

    private AlbumMediaItem mBlankItem;

    // WorkQueue
    private VLWorkQueue mThumbnailWorkQueue;
    private VLWorkQueue mDurationWorkQueue;

    // Cells
    @BindView(R.id.container_bottom_menu)
    protected ViewGroup mContainerBottomMenu;
    @BindView(R.id.recycler_items)
    protected RecyclerView mRecyclerThumbnails;
    @BindView(R.id.recycler_selected_list)
    protected RecyclerView mRecyclerSelectedList;
    @BindView(R.id.tv_current_album)
    protected TextView mTvCurrentAlbum;
    @BindView(R.id.ll_type_btn_container)
    protected ViewGroup mTypeBtnContainer;
    @BindView(R.id.btn_0)
    protected TextView mBtnType0;
    @BindView(R.id.btn_1)
    protected TextView mBtnType1;
    @BindView(R.id.btn_2)
    protected TextView mBtnType2;
    @BindView(R.id.btn_3)
    protected TextView mBtnType3;
    @BindView(R.id.btn_done)
    protected ImageButton mBtnDone;
    private TextView[] mBtnArrMediaFilter;

    // Adapter
    private RecyclerView.Adapter mRecyclerAdapter;
    private SelectAdapter mSelectAdapter;

    /**
     * Source of each strip entry's index. It only increases, so indices never repeat while the
     * controller lives.
     */
    private int mUniqueId = 0;

    public AlbumController(Bundle args) {
        super(args);
    }

    /**
     * The spec must have at least one entry, because its first entry sets the initial type and
     * filter. Thumbnail decoding runs as wide as the processor count, while durations use a fixed
     * limit of 2.
     */
    public AlbumController(List<CLASS_SPEC> spec, boolean multiSelectAllowed, boolean showBlankItem, Delegate delegate) {
        mMultiSelectAllowed = multiSelectAllowed;
        mShowBlankItem = showBlankItem;
        mDelegate = delegate;

        mSpec = spec;
        mMediaType = spec.get(0).mMediaType;
        mFilter = spec.get(0).mFilter;

        mSelectedThumbnailCache = new HashMap<>();

        int processors = Runtime.getRuntime().availableProcessors();
        mThumbnailWorkQueue = new VLWorkQueue(processors);
        mDurationWorkQueue = new VLWorkQueue(MAX_CONCURRENT_DURATION_WORK);
    }

    interface OnDurationLoaded {
        void onDurationLoaded(AlbumMediaItem itemData);
    }

    interface OnThumbnailLoaded {
        void onThumbnailLoaded(AlbumMediaItem itemData, Bitmap bitmap);
    }

    // TA Related
    @Override
    protected String taTestName() {
        return "AlbumTA";
    }

    @Override
    protected boolean taEnabled() {
        return true;
    }

    /**
     * The base class handles a command first. Every command handled here advances the script
     * engine before acting. selectItem and unselectItem then schedule the unit's next step with
     * argument 2. done hands the unit to whatever controller ends up on top. exit and cancel
     * finish the unit.
     */
    @Override
    protected boolean taHandleCommands(TACommand cmd, VLTAUnit unit) {
        if(super.taHandleCommands(cmd, unit)) {
            return true;
        }

        switch (cmd.name()) {
            case "unselectItem":
                TAScriptEngine.INSTANCE.next();

                ta_unselectItem(cmd);
                unit.flow_scheduleNext(cmd.argInt(2));
                return true;

            case "selectItem":
                TAScriptEngine.INSTANCE.next();

                ta_selectItem(cmd);
                unit.flow_scheduleNext(cmd.argInt(2));
                return true;

            case "enter":
                TAScriptEngine.INSTANCE.next();
                return taCmdEnter(cmd, unit);

            case "done":
                TAScriptEngine.INSTANCE.next();

                onBtnGo();

                getTopController().taConfigure(defaultTAListener(unit));
                getTopController().taStart();
                return true;
            case "exit":
            case "cancel":
                TAScriptEngine.INSTANCE.next();

                onBtnCancel();
                unit.flow_finish();
                return true;
        }
        return false;
    }

}
