/*
 * Shows the media of one device album in a grid, lets the user tap items into a horizontal
 * selection strip that can be reordered by long-press drag, and hands the final list to a
 * Delegate. The spec list drives the type tabs, and each tab sets the media type and filter passed
 * to AlbumManager. Binding a grid or strip cell queues thumbnail and duration work on two
 * VLWorkQueues, and their listeners drop results once the view is destroyed. Strip thumbnails are
 * cached by media id and recycled only after no selected entry uses them. In replace mode, items
 * shorter than the target duration are dimmed and ignore taps.
 */
package com.selvatix.vimo.album

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.album.AlbumManager.AlbumBucketInfo
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.MediaPreviewController
import com.selvatix.vimo.databinding.ControllerAlbumV2Binding
import com.selvatix.vimo.databinding.RvCellAlbumMediaItemBinding
import com.selvatix.vimo.databinding.RvCellAlbumSelectedItemBinding
import com.selvatix.vimo.manager.DeviceManager
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.thread.VLWorkQueue
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import java.util.HashMap
import java.util.LinkedList

/**
 * Setup runs in a fixed order: connectViewBinding stores the binding, onViewBound builds the UI
 * and handlers, and onAttach reloads the album. onDestroyView drops the adapters and cancels
 * queued work, and onDestroy frees the cached strip bitmaps.
 */
class AlbumController : TAControllerBase {
    /**
     * One entry per type tab, indexed by mCurTypeIndex. Both value constructors read the first
     * entry, so the list must not be empty.
     */
    private var mSpec: List<MediaClassSpec> = LinkedList()
    /**
     * When false, a tap replaces the whole selection and finishes at once, and configureUI hides
     * the bottom menu and the done button.
     */
    private var mMultiSelectAllowed = true

    /**
     * Items of the current album for the current type, as returned by AlbumManager. Grid positions
     * are shifted by one against this list when the blank cell is shown.
     */
    private var mItemList: List<AlbumMediaItem> = LinkedList()
    /**
     * Ordered selection that the strip shows, drag reorders and onComplete receives. In
     * multi-select mode it holds copies of the tapped items, and the same media may appear more
     * than once.
     */
    private var mSelectedItemList = LinkedList<AlbumMediaItem>()

    /**
     * Decoded strip thumbnails keyed by media id, so duplicate entries of one media share a
     * bitmap. Every bitmap still here is recycled in onDestroy.
     */
    internal var mSelectedThumbnailCache: MutableMap<Long, Bitmap> = HashMap()
    /**
     * Bitmaps of media that left the selection, kept until SelectAdapter.onViewRecycled recycles
     * the cell that last drew them.
     */
    private val mRemovedThumbnails: MutableMap<Long, Bitmap> = HashMap()

    /**
     * Thumbnail decoding runs on as many workers as the runtime reports processors. Duration
     * probing runs on two. Both queues are cancelled in onDestroyView.
     */
    internal var mThumbnailWorkQueue = VLWorkQueue(Runtime.getRuntime().availableProcessors())
    internal var mDurationWorkQueue = VLWorkQueue(2)

    /**
     * When true, grid position 0 is a blank cell and every media cell moves down by one position.
     */
    private var mShowBlankItem = false
    private var mDelegate: Delegate? = null
    /**
     * Media type and filter passed to AlbumManager.reload. They come from the first spec entry and
     * later from the tapped tab.
     */
    private var mMediaType = 0
    private var mFilter = 0
    /**
     * Set in configureUI from the screen width and never below GRID_NUM_COLUMN_MIN.
     */
    private var mNumGridColumns = 0
    /**
     * Index into mSpec of the active tab. It equals the tag that configureTypeBtns puts on that
     * tab's button.
     */
    private var mCurTypeIndex = 0

    /**
     * Square size of one grid cell, also passed to ThumbnailWorkItem as the decode size.
     */
    internal var mGridCellSize: CGSize? = null

    /**
     * Counter that gives each new selection entry its index. SelectAdapter uses that index as the
     * stable item id.
     */
    private var mUniqueId = 0
    /**
     * The four tab buttons. This is only filled when mSpec has more than one entry, and
     * updateTypeBtn dereferences it with !!.
     */
    private var mBtnArrMediaFilter: Array<TextView?>? = null

    /**
     * Blocks a second preview from being pushed until MediaPreviewController reports onComplete.
     */
    private var isPreviewPlaying = false
    // 컨트롤러의 뷰를 얻는데 사용되는 변수
    private var binder: ControllerAlbumV2Binding? = null
    /**
     * Adapter of the selection strip. The drag manager wraps it, and onDestroyView sets it to
     * null.
     */
    private var mSelectAdapter: SelectAdapter? = null
    /**
     * Album whose items the grid shows. configureUI sets it to the all-media album, and
     * reloadAlbum and onBtnSelectAlbum dereference it with !!.
     */
    private var mCurrentAlbumItem: AlbumBucketInfo? = null
    /**
     * Shared marker item with mediaType 2. Strip cells and showPreview recognise that value and
     * treat the item as blank.
     */
    private var mBlankItem: AlbumMediaItem? = null
    /**
     * True while a strip item is being dragged, so the touch-up that ends the drag does not open a
     * preview.
     */
    internal var mItemDragStart = false
    /**
     * Grid adapter built in configureGrid2. reloadAlbum and changeAlbumTo use it with !!, so they
     * must not run after onDestroyView.
     */
    internal var mRecyclerAdapter: RecyclerView.Adapter<*>? = null

    /// 히스토리 생성자
    constructor(`in`: Bundle?) : super(`in`)

    /**
     * Selection mode without a duration limit. The first spec entry gives the starting type and
     * filter, and an empty spec list throws here.
     */
    constructor(
        spec: List<MediaClassSpec>,
        multiSelectAllowed: Boolean,
        showBlankItem: Boolean,
        delegate: Delegate?
    ) : super() {
        mSpec = spec
        mMultiSelectAllowed = multiSelectAllowed
        mShowBlankItem = showBlankItem
        mDelegate = delegate
        mMediaType = spec[0].mMediaType
        mFilter = mSpec[0].mFilter
    }

    /**
     * Both are set only by the replace-mode constructor. Code that reads mTargetDuration with !!
     * first checks isReplaceMode.
     */
    internal var mTargetDuration: CMTime? = null
    internal var isReplaceMode = false
    /**
     * Replace mode: same setup plus a minimum duration. Grid items whose mediaType is 1 and whose
     * duration is below it are dimmed and cannot be tapped.
     */
    constructor(
        spec: List<MediaClassSpec>,
        multiSelectAllowed: Boolean,
        showBlankItem: Boolean,
        targetDuration: CMTime,
        delegate: Delegate?
    ) : super() {
        mSpec = spec
        mMultiSelectAllowed = multiSelectAllowed
        mShowBlankItem = showBlankItem
        mDelegate = delegate
        mTargetDuration = targetDuration
        isReplaceMode = true
        mMediaType = spec[0].mMediaType
        mFilter = mSpec[0].mFilter
    }

    /*========================================================================================*/
    /* Override                                                                               */
    /*========================================================================================*/
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // configureUI must run first because the handlers and the reload use the adapters and the
        // album it sets up.
        configureUI()
        addEventHandlers()
    }


    override fun onDestroyView(view: View) {
        // The adapters hold references to this controller's views, so they are dropped with the
        // view. Queued work is cancelled so that no loads run for cells that no longer exist.
        mRecyclerAdapter = null
        mSelectAdapter = null

        mThumbnailWorkQueue.cancelAll()
        mDurationWorkQueue.cancelAll()

        super.onDestroyView(view)
    }

    /**
     * Reloads on every attach, so the grid shows the current store again after returning from a
     * pushed controller.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        reloadAlbum()
    }

    override fun connectViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup): ViewBinding {
        // The binding is created without attaching to the container and kept in binder for all
        // later UI access.
        binder = ControllerAlbumV2Binding.inflate(inflater, container, false)
        return binder!!
    }

    override fun handleBack(): Boolean {
        // If the interaction lock is not granted, the back press is consumed with no action.
        if(!lockInteractionForDuration(200)) {
            return true
        }

        // Always returns true. When the base class does not handle back, the press becomes a
        // cancel through the delegate.
        if (!super.handleBack()) {
            this.onBtnCancel()
        }

        return true
    }

    override fun onDestroy() {
        // Clearing the delegate makes later onBtnCancel and doneSelection calls do nothing.
        mDelegate = null

        run {
            for (thumbnail in mSelectedThumbnailCache.values) {
                thumbnail.recycle()
            }
            mSelectedThumbnailCache.clear()
        }

        // Runs after the strip bitmaps are freed, once this controller no longer needs the data
        // held by AlbumManager.
        AlbumManager.clear()

        super.onDestroy()
    }

    /*========================================================================================*/
    /* UI event handlers                                                                      */
    /*========================================================================================*/
    private fun addEventHandlers() {
        // All four tab buttons share onBtnType, which reads the index that configureTypeBtns
        // stored in each button's tag.
        binder?.let {
            it.btnBack.setOnControlledClickListener(200) {
                this.onBtnCancel()
            }

            it.containerBtnSelectAlbum.setOnControlledClickListener(200) {
                this.onBtnSelectAlbum()
            }

            it.btnDone.setOnControlledClickListener(200) {
                this.onBtnGo()
            }

            it.btn0.setOnControlledClickListener(100) {
                this.onBtnType(it)
            }

            it.btn1.setOnControlledClickListener(100) {
                this.onBtnType(it)
            }

            it.btn2.setOnControlledClickListener(100) {
                this.onBtnType(it)
            }

            it.btn3.setOnControlledClickListener(100) {
                this.onBtnType(it)
            }
        }
    }

    /**
     * Does nothing when no delegate is set.
     */
    private fun onBtnCancel() {
        if (mDelegate != null) {
            mDelegate!!.onCancel(this)
        }
    }

    private fun onBtnGo() {
        doneSelection2()
    }

    /**
     * Opens the album picker on the main router. A pick first pops the picker and then switches
     * the grid to that album through changeAlbumTo.
     */
    private fun onBtnSelectAlbum() {
        val controller = AlbumSelectionController(
            mCurrentAlbumItem!!.mDisplayName,
            object : AlbumSelectionController.Delegate {
                override fun onCancel(controller: AlbumSelectionController ) {
                    ControllerBase.popCurrentControllerFromMainRouter()
                }

                override fun onSelect(controller: AlbumSelectionController,
                                      albumItem: AlbumBucketInfo,
                ) {
                    ControllerBase.popCurrentControllerFromMainRouter()
                    changeAlbumTo(albumItem)
                }
            }
        )

        ControllerBase.pushControllerOnMainRouter(
            RouterTransaction.with(controller)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler())
        )
    }

    /**
     * The button tag is the spec index, and tapping the active tab does nothing. For example, in
     * MENU_SPEC_ALL the third button gives type 1 and filter 1, then the album reloads, scrolls to
     * the top and the tab colours are updated.
     */
    private fun onBtnType(target: View) {
        val btnId = target.tag as Int
        if (mCurTypeIndex == btnId) {
            return
        }
        mCurTypeIndex = btnId
        // In range, because configureTypeBtns hides every button whose index is at or past
        // mSpec.size.
        val mediaClassSpec = mSpec[mCurTypeIndex]
        mMediaType = mediaClassSpec.mMediaType
        mFilter = mediaClassSpec.mFilter

        reloadAlbum()

        if(binder?.recyclerItems != null)  {
            binder!!.recyclerItems.scrollToPosition(0)
        }

        updateTypeBtn(btnId)
    }

    /**
     * Colours the button whose tag equals btnId with the first colour and all other buttons with
     * the second. configureTypeBtns must have run first.
     */
    private fun updateTypeBtn(btnId: Int) {
        for (btn in mBtnArrMediaFilter!!) {
            if (btnId == btn!!.tag as Int) {
                btn.setTextColor(-0xf60452)
            } else {
                btn.setTextColor(-0x2e2e2f)
            }
        }
    }

    /**
     * The column count is the screen width in inches divided by the column width, with a floor of
     * three. For example, 2.6 in / 0.65 gives 4 columns, and 1.8 in / 0.65 ≈ 2.8 is raised to 3.
     * With 4 columns on a 1080 px screen, the cell is 270 px minus PHOTO_SPACING.
     */
    private fun configureUI() {
        val horizontalSpacing = if (DeviceManager.isBigScreenDevice)
            GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE
        else
            GRID_COLUMN_SIZE_IN_INCH

        mNumGridColumns = (DeviceManager.screenSizeInInch.width / horizontalSpacing).coerceAtLeast(
            GRID_NUM_COLUMN_MIN.toFloat()).toInt()

        val w = DeviceManager.screenSizeInPx.width / mNumGridColumns - PHOTO_SPACING
        mGridCellSize = CGSize.CGSizeMake(w, w)
        // The blank marker gets mediaType 2, which the strip and showPreview check to treat it as
        // blank.
        mBlankItem = AlbumMediaItem().also {
            it.mediaType = 2
        }

        // With a single spec there is nothing to switch between, so the tab row is hidden and
        // mBtnArrMediaFilter stays null.
        if (mSpec.size == 1) {
            if(binder?.llTypeBtnContainer != null) {
                binder!!.llTypeBtnContainer.visibility = View.GONE
            }
        } else {
            this.configureTypeBtns()
            updateTypeBtn(mCurTypeIndex)
        }

        //Menu
        if(binder?.containerBottomMenu != null) {
            binder!!.containerBottomMenu.visibility = if (mMultiSelectAllowed) View.VISIBLE else View.GONE
        }

        if(binder?.btnDone != null) {
            binder!!.btnDone.visibility = if (mMultiSelectAllowed) View.VISIBLE else View.GONE
        }

        // Both adapters must exist before reloadAlbum, because it calls notifyDataSetChanged on
        // the grid adapter with !!.
        configureGrid2()
        configureSelectedItemsUI()

        // Must be set before reloadAlbum, which passes it to getMediaList with !!.
        mCurrentAlbumItem = AlbumManager.albumForAll()
        this.reloadAlbum()

        updateMakeVideoBtn()
    }

    private fun configureGrid2() {
        // The grid adapter delegates binding to configureMediaItemCell. Click listeners are set
        // again on every bind because recycle clears them.
        mRecyclerAdapter = object : RecyclerView.Adapter<AlbumMediaItemViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumMediaItemViewHolder {
                val itemView = RvCellAlbumMediaItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false).root
                return AlbumMediaItemViewHolder(itemView)
            }

            override fun onBindViewHolder(holder: AlbumMediaItemViewHolder, position: Int) {
                val item = configureMediaItemCell(holder, position)

                // The item comes from the bind. The blank cell returns mBlankItem, which passes
                // the duration check because its mediaType is not 1, so tapping it adds the blank
                // marker too.
                holder.setOnClickListener {
                    if (item == null) {
                        return@setOnClickListener
                    }

                    // 교체 모드에서는 길이가 짧은 미디어는 선택할 수 없다.
                    if (isReplaceMode && !compareToMediaItemAndDuration(mTargetDuration!!, item)) {
                        return@setOnClickListener
                    }

                    addAlbumItem(item)
                }

                // Long press opens a preview. showPreview ignores the blank marker.
                holder.setOnLongClickListener {
                    showPreview(item)
                    true
                }
            }

            override fun getItemCount(): Int {
                return getAlbumItemCount()
            }

            override fun onViewRecycled(holder: AlbumMediaItemViewHolder) {
                holder.recycle()

                super.onViewRecycled(holder)
            }
        }

        binder?.let {
            it.recyclerItems.layoutManager = GridLayoutManager(this.applicationContext, mNumGridColumns)
            it.recyclerItems.adapter = mRecyclerAdapter
        }
    }


    /**
     * Each button gets its array index as tag, and only the first mSpec.size buttons are shown
     * with their spec labels. A spec list longer than four gets tabs for its first four entries
     * only.
     */
    private fun configureTypeBtns() {
        mBtnArrMediaFilter = arrayOf(
            binder!!.btn0,
            binder!!.btn1,
            binder!!.btn2,
            binder!!.btn3
        )

        for (i in mBtnArrMediaFilter!!.indices) {
            val btn = mBtnArrMediaFilter!![i]
            btn!!.tag = i
            if (i < mSpec.size) {
                val mediaClassSpec = mSpec[i]
                btn.visibility = View.VISIBLE
                btn.setText(mediaClassSpec.mDisplayStrResID)
            } else {
                btn.visibility = View.GONE
            }
        }
    }


    private fun configureSelectedItemsUI() {
        binder?.let {
            // Drag starts only on long press, not on touch movement. The manager wraps
            // SelectAdapter so reorder callbacks reach it.
            val rdm = RecyclerViewDragDropManager()
            rdm.setInitiateOnMove(false)
            rdm.setInitiateOnLongPress(true)

            it.recyclerSelectedList.layoutManager = LinearLayoutManager(this.applicationContext, RecyclerView.HORIZONTAL, false)
            mSelectAdapter = SelectAdapter()
            it.recyclerSelectedList.adapter = rdm.createWrappedAdapter(mSelectAdapter!!)
            rdm.attachRecyclerView(it.recyclerSelectedList)

            // A dragged cell is drawn at 1.1 times its size, with a 150 ms start animation.
            rdm.setDraggingItemScale(DragAnimationScale)
            rdm.setDragStartItemAnimationDuration(DragAnimationDuration)
        }
    }

    /*========================================================================================*/
    /* private methods                                                                        */
    /*========================================================================================*/
    internal fun compareToMediaItemAndDuration(targetDuration: CMTime, mediaItem: AlbumMediaItem): Boolean {
        // 이미지는 항상 리턴한다.
        if (mediaItem.mediaType != 1) {
            return true
        }

        // Only a Compare result of -1 rejects the item, so a duration equal to the target is
        // accepted. For example, with a 3000 ms target, a 2500 ms item is rejected and a 3000 ms
        // item is accepted.
        return CMTime.Compare(CMTime.NewWithMilliSeconds(mediaItem.duration), targetDuration) != -1
    }


    /**
     * Reloads AlbumManager for the current type and filter, then reads the current album's list.
     * It needs applicationContext, mCurrentAlbumItem and mRecyclerAdapter, so it can only run
     * between configureUI and onDestroyView.
     */
    private fun reloadAlbum() {
        AlbumManager.reload(this.applicationContext!!, mMediaType, mFilter)

        mItemList = AlbumManager.getMediaList(mCurrentAlbumItem!!, mMediaType)
        mRecyclerAdapter!!.notifyDataSetChanged()
    }

    /**
     * Unlike reloadAlbum, this does not call AlbumManager.reload. It only reads the picked album's
     * list with the current type and updates the album label.
     */
    private fun changeAlbumTo(albumItem: AlbumBucketInfo) {
        mCurrentAlbumItem = albumItem
        mItemList = AlbumManager.getMediaList(mCurrentAlbumItem!!, mMediaType)

        binder?.let {
            it.tvCurrentAlbum?.text = albumItem.mDisplayName
        }

        mRecyclerAdapter!!.notifyDataSetChanged()
    }

    /**
     * The adapter is told about the removal before the thumbnail is handled. The bitmap leaves the
     * cache only when no other entry with the same media id remains. For example, removing one of
     * two copies of a photo keeps its bitmap cached.
     */
    private fun onUnselectItem(position: Int) {
        val item = mSelectedItemList[position]
        mSelectedItemList.removeAt(position)

        mSelectAdapter!!.notifyItemRemoved(position)
        if (!isSelectedItem(item)) {
            val thumbnail = mSelectedThumbnailCache[item.id]

            mSelectedThumbnailCache.remove(item.id)
            // The removed cell still draws the bitmap during its removal animation, so it is
            // recycled when SelectAdapter recycles that cell.
            if (thumbnail != null) {
                mRemovedThumbnails[item.id] = thumbnail
            }
        }

        updateMakeVideoBtn()
    }

    /**
     * Decodes at the grid cell size. The listener skips the callback once the view is destroyed.
     * The returned work item lets the caller keep its uniqueID on the holder.
     */
    private fun loadThumbnail(itemData: AlbumMediaItem, callback: OnThumbnailLoaded?): ThumbnailWorkItem {
        val item = ThumbnailWorkItem(
            itemData, mGridCellSize!!,
            this.applicationContext!!.contentResolver
        )
        mThumbnailWorkQueue.enqueue(item, VLWorkQueue.VLWorkListener {
            if (isViewDestroyed()) {
                return@VLWorkListener
            }

            callback?.onThumbnailLoaded(itemData, item.bitmap)
        })

        return item
    }

    /**
     * Receives the item the work was queued for, so callers can check whether a holder still shows
     * that item.
     */
    internal interface OnThumbnailLoaded {
        fun onThumbnailLoaded(mediaItem: AlbumMediaItem, thumbnail: Bitmap?)
    }

    /**
     * Same pattern as loadThumbnail. The callback only receives the item, and callers read the
     * duration from it.
     */
    private fun loadDuration(itemData: AlbumMediaItem, callback: OnDurationLoaded?): DurationWorkItem {
        val item = DurationWorkItem(itemData)
        mDurationWorkQueue.enqueue(item, VLWorkQueue.VLWorkListener {
            if (isViewDestroyed()) {
                return@VLWorkListener
            }

            callback?.onDurationLoaded(itemData)
        })

        return item
    }

    internal interface OnDurationLoaded {
        fun onDurationLoaded(mediaItem: AlbumMediaItem)
    }

    /**
     * Shown by addAlbumItem when an item flagged as GIF fails MediaUtil.isGif on its path.
     * GIFErrorDelegate closes the dialog on any button or cancel.
     */
    private fun showGIFErrorPopup() {
        val controller = DialogController(
            this.resources!!.getString(R.string.common_warning),
            this.resources!!.getString(R.string.editor_pip_gif_invaild_desc),
            arrayOf(this.resources!!.getString(R.string.common_ok)),
            GIFErrorDelegate(),
        )

        val transaction = RouterTransaction.with(controller)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler())

        ControllerBase.pushControllerOnMainRouter(transaction)
    }


    /**
     * Passes mSelectedItemList itself in its current order, including any drag reordering. Does
     * nothing without a delegate.
     */
    private fun doneSelection() {
        if (mDelegate != null) {
            mDelegate!!.onComplete(this, mSelectedItemList)
        }
    }

    /**
     * An empty selection does nothing. If the stored never-ask flag is set, the selection
     * completes at once. Otherwise a warning dialog is shown. Either button completes the
     * selection, the second one also stores the flag, and cancelling only closes the dialog.
     */
    private fun doneSelection2() {
        if (mSelectedItemList.size == 0) {
            return
        }

        val neverAskAgain = AppConfig.getBooleanConfigValue(
            this.applicationContext!!, "NeverAskAgainDeleteOrgMedea", false)

        if (neverAskAgain) {
            doneSelection()
        } else {
            val controller = DialogController(
                this.resources!!.getString(R.string.common_warning),
                this.resources!!.getString(R.string.album_warning_no_delete_org_media),
                arrayOf(
                    this.resources!!.getString(R.string.common_ok),
                    this.resources!!.getString(R.string.common_never_ask_again)
                ),
                object : DialogController.Delegate {
                    override fun onBtnClick(controller: DialogController, btnIndex: Int) {
                        popCurrentControllerFromMainRouter()

                        if (btnIndex == 1) {
                            // Never ask again
                            AppConfig.setBooleanConfigValue(
                                applicationContext!!,
                                "NeverAskAgainDeleteOrgMedea", true)
                        }

                        doneSelection()
                    }

                    override fun onCancel(controller: DialogController) {
                        popCurrentControllerFromMainRouter()
                    }
                })

            pushControllerOnMainRouter(
                RouterTransaction.with(controller)
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler()))
        }
    }

    /**
     * The done button is fully opaque with at least one selection, and dimmed to
     * VimoModuleConfig.Dim_Alpha otherwise.
     */
    private fun updateMakeVideoBtn() {
        val isSelected = mSelectedItemList.size > 0

        binder?.let {
            it.btnDone?.alpha = if (isSelected)
                1.0f
            else
                VimoModuleConfig.Dim_Alpha
        }
    }

    /**
     * Matches by media id, not by reference, so the copies that addAlbumItem makes count as the
     * same media.
     */
    private fun isSelectedItem(mediaItem: AlbumMediaItem): Boolean {
        for (item in mSelectedItemList) {
            if (mediaItem.id == item.id) {
                return true
            }
        }
        return false
    }

    /**
     * Cell view of one media item, used directly by the grid and wrapped by SelectViewHolder in
     * the strip. albumMediaItem records which item the cell currently shows, so late load
     * callbacks can tell whether they still apply.
     */
    inner class AlbumMediaItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mType = 0
        // 클래스 내부의 다른곳에서 뷰바인딩을 얻기위한 변수
        private val vb: RvCellAlbumMediaItemBinding = RvCellAlbumMediaItemBinding.bind(itemView)
        var mThumbnailWorkID: String? = null
        var mDurationWorkID: String? = null

        var albumMediaItem: AlbumMediaItem? = null
            private set


        /**
         * A blank cell hides the thumbnail and duration and shows a black background. A media cell
         * shows the duration area for mediaType 1 or for GIFs. Both work IDs are reset on every
         * configure.
         */
        fun configure(cellType: Int, mediaItem: AlbumMediaItem?, showBlankText: Boolean) {
            mType = cellType
            this.albumMediaItem = mediaItem

            when (cellType) {
                CELL_TYPE_BLANK -> {
                    vb.blankTv.visibility = if(showBlankText) View.VISIBLE else View.GONE
                    vb.durationContainer.visibility = View.GONE
                    vb.thumbIv.visibility = View.GONE
                    itemView.setBackgroundColor(Color.BLACK)
                }

                CELL_TYPE_MEDIA -> {
                    vb.blankTv.visibility = View.GONE
                    vb.thumbIv.visibility = View.VISIBLE
                    itemView.setBackgroundColor(Color.TRANSPARENT)

                    if (albumMediaItem!!.mediaType == 1) {
                        vb.durationContainer.visibility = View.VISIBLE
                        setDuration(albumMediaItem!!.duration)
                    } else {
                        if (mediaItem!!.isGIF) {
                            vb.durationContainer.visibility = View.VISIBLE
                            setMediaTypeName(this@AlbumController.resources!!.getString(R.string.common_gif))
                        } else {
                            vb.durationContainer.visibility = View.GONE
                        }
                    }
                }
            }

            mDurationWorkID = null
            mThumbnailWorkID = null
        }

        fun setImageDrawable(drawable: Drawable?) {
            vb.thumbIv.setImageDrawable(drawable)
        }

        fun setBitmap(bitmap: Bitmap?) {
            vb.thumbIv.setImageBitmap(bitmap)
        }

        val tvDuration: TextView
            get() = vb.durationTv

        /**
         * A duration of zero or less hides the text but keeps its space. Otherwise it is formatted
         * as minutes and seconds.
         */
        fun setDuration(duration: Long) {
            vb.durationTv.visibility = if (duration > 0) View.VISIBLE else View.INVISIBLE
            vb.durationTv.text = TimeToString.millisToStringMMSS(duration)
        }

        fun setMediaTypeName(typeName: String) {
            vb.durationTv.visibility = View.VISIBLE
            vb.durationTv.text = typeName
        }

        /**
         * Used in replace mode to dim items that are too short. It changes only the thumbnail and
         * the duration text.
         */
        fun setAlpha(alpha: Float) {
            vb.thumbIv.alpha = alpha
            vb.durationTv.alpha = alpha
        }

        fun setOnClickListener(listener: View.OnClickListener?) {
            itemView.setOnClickListener(listener)
        }

        fun setOnLongClickListener(listener: View.OnLongClickListener?) {
            itemView.setOnLongClickListener(listener)
        }

        /**
         * Clears the bitmap and listeners, and unbinds the item so pending load callbacks stop
         * matching this holder.
         */
        fun recycle() {
            vb.thumbIv.setImageBitmap(null)

            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)

            albumMediaItem = null
            mDurationWorkID = null
            mThumbnailWorkID = null
        }
    }

    /**
     * With the blank cell shown, 10 album items give 11 grid cells.
     */
    internal fun getAlbumItemCount(): Int {
        var size = mItemList.size
        if (mShowBlankItem) {
            size++
        }

        return size
    }

    /**
     * Maps a grid position to an item, binds the cell, shows a default image and queues whatever
     * is still missing. It returns the bound item, or mBlankItem for the blank cell. For example,
     * with the blank cell shown, position 5 shows mItemList[4].
     */
    internal fun configureMediaItemCell(holder: AlbumMediaItemViewHolder, position: Int): AlbumMediaItem? {
        val mediaItemIndex: Int

        if (mShowBlankItem) {
            if (position == 0) {
                holder.configure(CELL_TYPE_BLANK, mBlankItem, true)
                return mBlankItem
            }

            mediaItemIndex = position - 1
        } else {
            mediaItemIndex = position
        }

        val item = mItemList[mediaItemIndex]

        holder.configure(CELL_TYPE_MEDIA, item, false)

        // 먼저 기본 이미지 보여준다.
        holder.setImageDrawable(resources!!.getDrawable(R.drawable.photo_album_default))

        // 썸네일을 불러와야 하는 상태
        if (item.mThumbnailStatus == 1 ||
            item.mThumbnailStatus == 2) {
            val workItem = loadThumbnail(item, object : OnThumbnailLoaded {
                override fun onThumbnailLoaded(mediaItem: AlbumMediaItem, thumbnail: Bitmap?) {
                    // Holders are reused while the decode runs, so the bitmap is set only if this
                    // holder still shows the same item instance.
                    if (holder.albumMediaItem === mediaItem) {
                        holder.setBitmap(thumbnail)
                    }
                }
            })

            holder.mThumbnailWorkID = workItem.uniqueID
        }

        // Configure duration
        if (item.mediaType == 1) {
            // Status 1 queues a duration probe, -1 shows the error text, and 2 shows the known
            // duration.
            when (item.mDurationStatus) {
                1 -> {
                    val workItem = loadDuration(item, object : OnDurationLoaded {
                        override fun onDurationLoaded(mediaItem: AlbumMediaItem) {
                            // Rebinds the position captured at bind time, so the cell is set up
                            // again with the loaded duration.
                            mRecyclerAdapter!!.notifyItemChanged(position)
                        }
                    })

                    holder.mDurationWorkID = workItem.uniqueID
                }
                -1 -> holder.setMediaTypeName(
                    resources!!.getString(R.string.common_error))
                2 -> holder.setDuration(item.duration)
            }
        }

        // Runs after the duration handling, so a GIF always shows the GIF label.
        if (item.isGIF) {
            holder.setMediaTypeName(resources!!.getString(R.string.common_gif))
        }

        // Alpha is only changed in replace mode, so outside it cells keep the alpha they were
        // created with.
        if(isReplaceMode) {
            if(!compareToMediaItemAndDuration(mTargetDuration!!, item)) {
                holder.setAlpha(0.15f)
            } else {
                holder.setAlpha(1.0f)
            }
        }

        return item
    }

    /**
     * Stable ids let the drag manager follow entries while they move.
     */
    inner class SelectAdapter  // Set true to use stable IDs
        : RecyclerView.Adapter<SelectViewHolder>(), DraggableItemAdapter<SelectViewHolder> {

        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            // Each entry's index comes from mUniqueId in addAlbumItem, so ids differ even when one
            // media is selected twice.
            return mSelectedItemList[position].index.toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(
                R.layout.rv_cell_album_selected_item,
                parent,
                false)

            // Cells are square, with both sides set to the strip's current height.
            val layoutParams = itemView.layoutParams
            layoutParams.width = binder!!.recyclerSelectedList.height
            layoutParams.height = binder!!.recyclerSelectedList.height
            itemView.layoutParams = layoutParams

            return SelectViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: SelectViewHolder, position: Int) {
            holder.configure(mSelectedItemList[position])
        }

        override fun getItemCount(): Int {
            return mSelectedItemList.size
        }

        // The cell's bitmap is recycled only once its media is no longer selected, after the view
        // stops drawing it. Cached bitmaps of still-selected media stay in use.
        override fun onViewRecycled(holder: SelectViewHolder) {
            val item = holder.mAlbumMediaItem
            if (item != null && !isSelectedItem(item)) {
                mRemovedThumbnails.remove(item.id)?.let {
                    holder.mItemViewHolder.setBitmap(null)
                    it.recycle()
                }
            }
            super.onViewRecycled(holder)
        }

        /*========================================================================================*/
        /* implement - reorderable                                                                */
        /*========================================================================================*/
        override fun onCheckCanStartDrag(holder: SelectViewHolder, position: Int, x: Int, y: Int): Boolean {
            // Any item can be dragged from any touch point. No range limit is set, and every drop
            // position is accepted.
            return true
        }

        override fun onGetItemDraggableRange(holder: SelectViewHolder, position: Int): ItemDraggableRange? {
            return null
        }

        override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
            return true
        }

        // Gives haptic feedback and sets the flag that stops the touch-up of this drag from
        // opening a preview.
        override fun onItemDragStarted(holder: SelectViewHolder, position: Int) {
            AppSupportUtil.vibrate(AppSupportUtil.VIBRATE_TICK)
            mItemDragStart = true
        }

        // Reorders the backing list while the item moves. For example, moving from 0 to 2 turns
        // [A, B, C] into [B, C, A].
        override fun onMoveItem(fromPosition: Int, toPosition: Int) {
            val item = mSelectedItemList.removeAt(fromPosition)
            mSelectedItemList.add(toPosition, item)
        }

        // Clears the drag flag whether or not the drop succeeded.
        override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
            mItemDragStart = false
        }
    }

    /**
     * Strip cell that wraps an AlbumMediaItemViewHolder around the included item layout, so
     * selected items look like grid cells, and adds a delete button.
     */
    inner class SelectViewHolder(itemView: View) :
        AbstractDraggableItemViewHolder(itemView) {
        private val vb: RvCellAlbumSelectedItemBinding

        internal val mItemViewHolder: AlbumMediaItemViewHolder
        internal var mAlbumMediaItem: AlbumMediaItem? = null

        init {
            vb = RvCellAlbumSelectedItemBinding.bind(itemView)

            // The inner cell gets no click or long-click listeners. Taps are handled by the touch
            // listener below.
            mItemViewHolder = AlbumMediaItemViewHolder(vb.itemView.root)
            mItemViewHolder.setOnClickListener(null)
            mItemViewHolder.setOnLongClickListener(null)

            // 드래그 중이 아닐 때 터치를 떼면 미리보기를 보여준다.
            vb.itemView.root.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP && !mItemDragStart) {
                    showPreview(mAlbumMediaItem)
                }
                false
            }

            vb.deleteBtn.setOnClickListener {
                onBtnDelete()
            }
        }

        /**
         * Disables the button until the next configure, so a second tap during the removal
         * animation cannot remove another entry.
         */
        internal fun onBtnDelete() {
            vb.deleteBtn.isEnabled = false
            this@AlbumController.onUnselectItem(this.layoutPosition)
        }

        /**
         * An item with mediaType 2 is drawn as the blank cell. A cached thumbnail is shown at
         * once. Otherwise the default image is shown and a decode is queued unless the status is
         * -1. The result goes into the shared cache even if this holder has moved on, and is shown
         * only if it still holds that item instance.
         */
        fun configure(item: AlbumMediaItem?) {
            mAlbumMediaItem = item

            if (item != null) {
                if (item.mediaType == 2) {
                    mItemViewHolder.configure(
                        CELL_TYPE_BLANK,
                        mBlankItem, false
                    )
                } else {
                    mItemViewHolder.configure(
                        CELL_TYPE_MEDIA,
                        mAlbumMediaItem, false
                    )

                    if (mSelectedThumbnailCache.containsKey(item.id)) {
                        mItemViewHolder.setBitmap(mSelectedThumbnailCache[item.id])
                    } else {
                        mItemViewHolder.setImageDrawable(resources!!.getDrawable(R.drawable.photo_album_default))

                        if (mAlbumMediaItem!!.mThumbnailStatus != -1) {
                            loadThumbnail(mAlbumMediaItem!!, object : OnThumbnailLoaded {
                                override fun onThumbnailLoaded(mediaItem: AlbumMediaItem, thumbnail: Bitmap?) {
                                    if (thumbnail != null) {
                                        mSelectedThumbnailCache[mediaItem.id] = thumbnail
                                    }

                                    if (mAlbumMediaItem === mediaItem) {
                                        mItemViewHolder.setBitmap(thumbnail)
                                    }
                                }
                            })
                        }
                    }
                }

                // For mediaType 1, the duration status picks the error text, the known duration or
                // a probe that fills in the duration when it finishes.
                if (mAlbumMediaItem!!.mediaType == 1) {
                    when (mAlbumMediaItem!!.mDurationStatus) {
                        -1 -> mItemViewHolder.setMediaTypeName(
                            resources!!.getString(R.string.common_error))
                        2 -> mItemViewHolder.setDuration(
                            mAlbumMediaItem!!.duration
                        )
                        1 -> loadDuration(
                            mAlbumMediaItem!!,
                            object : OnDurationLoaded {
                                override fun onDurationLoaded(mediaItem: AlbumMediaItem) {
                                    mItemViewHolder.setDuration(mediaItem.duration)
                                }
                            }
                        )
                    }
                } else if (mAlbumMediaItem!!.isGIF) {
                    mItemViewHolder.setMediaTypeName(resources!!.getString(R.string.common_gif))
                }
            }

            // Re-enabled on every configure, since onBtnDelete disables it.
            vb.deleteBtn.isEnabled = true
        }
    }

    private inner class GIFErrorDelegate: DialogController.Delegate {
        override fun onBtnClick(controller: DialogController, btnIndex: Int) {
            popCurrentControllerFromMainRouter()
        }

        override fun onCancel(controller: DialogController) {
            popCurrentControllerFromMainRouter()
        }
    }

    /**
     * Receives the final selection or the cancel.
     */
    interface Delegate {
        fun onCancel(albumController: AlbumController)
        fun onComplete(
            albumController: AlbumController,
            itemList: List<AlbumMediaItem>)
    }

    /**
     * One type tab: the media type and filter for AlbumManager, and the string resource shown on
     * the button.
     */
    class MediaClassSpec(var mMediaType: Int, var mFilter: Int, var mDisplayStrResID: Int)

    /**
     * Ignores calls while a preview is open and ignores the blank marker. The preview gets 1 for
     * mediaType 1 and 0 otherwise, and the path must be set.
     */
    internal fun showPreview(albumMediaItem: AlbumMediaItem?) {
        if(isPreviewPlaying) {
            return
        }

        if(albumMediaItem!!.mediaType == 2) {
            return
        }

        isPreviewPlaying = true

        val controller = MediaPreviewController(
            if(albumMediaItem.mediaType != 1) {
                0
            } else {
                1
            },
            albumMediaItem.path!!,
            object : MediaPreviewController.Delegate {
                override fun onComplete() {
                    isPreviewPlaying = false
                }
            }
        )

        ControllerBase.pushControllerOnMainRouter(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )
    }

    /**
     * A GIF whose file fails MediaUtil.isGif only shows the error popup. In single-select mode the
     * tapped item itself replaces the selection and goes straight to doneSelection2.
     */
    internal fun addAlbumItem(item: AlbumMediaItem) {
        if (item.isGIF && !MediaUtil.isGif(item.path)) {
            showGIFErrorPopup()
            return
        }

        if (!mMultiSelectAllowed) {
            mSelectedItemList.clear()
            mSelectedItemList.add(item)

            doneSelection2()
        } else {
            // Each added entry is a copy of the tapped item and takes the next mUniqueId as its
            // index, which SelectAdapter uses as the stable id. Picking the same media twice so
            // leaves the index of the entry already in the list as it is.
            val entry = AlbumMediaItem().also {
                it.uri = item.uri
                it.mediaType = item.mediaType
                it.id = item.id
                it.path = item.path
                it.addTime = item.addTime
                it.displayName = item.displayName
                it.bucketID = item.bucketID
                it.bucketDisplayName = item.bucketDisplayName
                it.duration = item.duration
                it.mThumbnailStatus = item.mThumbnailStatus
                it.mDurationStatus = item.mDurationStatus
                it.index = mUniqueId
            }

            mSelectedItemList.add(entry)
            ++mUniqueId
            // New entries are always appended, so the inserted position is the last index.
            mSelectAdapter!!.notifyItemInserted(mSelectedItemList.size - 1)

            // scroll to end of the list
            binder?.let {
                // Posted so the scroll runs after the insert is laid out. The done button is also
                // updated there, and both steps are skipped if the view is gone by then.
                it.recyclerSelectedList?.post {
                    if(isViewDestroyed()) {
                        return@post
                    }

                    binder?.recyclerSelectedList?.smoothScrollToPosition(mSelectedItemList.size)
                    updateMakeVideoBtn()
                }
            }
        }
    }

    /**
     * Preset spec lists to pass to the constructors. They are shared by all instances and filled
     * once by the init block below.
     */
    companion object {
        var MENU_SPEC_ALL: MutableList<MediaClassSpec> = LinkedList()
        var MENU_SPEC_PHOTO: MutableList<MediaClassSpec> = LinkedList()
        var MENU_SPEC_GIF: MutableList<MediaClassSpec> = LinkedList()
        var MENU_SPEC_VIDEO: MutableList<MediaClassSpec> = LinkedList()
        var MENU_SPEC_PHOTO_ALL: MutableList<MediaClassSpec> = LinkedList()

        private const val MAX_CONCURRENT_THUMBNAIL_WORK = 4
        private const val MAX_CONCURRENT_DURATION_WORK = 2

        /**
         * Cell kinds that AlbumMediaItemViewHolder.configure switches on.
         */
        const val CELL_TYPE_BLANK = 0
        const val CELL_TYPE_MEDIA = 1

        private const val DragAnimationScale = 1.1f
        private const val DragAnimationDuration = 150

        /**
         * Pixel gap subtracted from each grid cell's width in configureUI.
         */
        private val PHOTO_SPACING = DpConverter.dpToPx(5)
        private const val GRID_COLUMN_SIZE_IN_INCH = 0.65f
        private const val GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE = 0.90f
        private const val GRID_NUM_COLUMN_MIN = 3

        // MediaClassSpec(미디어 타입, 필터, 표시 문자열)
        init {
            // MENU_SPEC_ALL gets four entries and so shows four tabs. MENU_SPEC_PHOTO,
            // MENU_SPEC_GIF and MENU_SPEC_VIDEO get one entry each, so their tab row is hidden.
            // MENU_SPEC_PHOTO_ALL gets three entries.
            MENU_SPEC_ALL.add(
                MediaClassSpec(
                    0,
                    0,
                    R.string.common_all
                )
            )
            MENU_SPEC_ALL.add(
                MediaClassSpec(
                    2,
                    0,
                    R.string.common_video
                )
            )
            MENU_SPEC_ALL.add(
                MediaClassSpec(
                    1,
                    1,
                    R.string.common_photo
                )
            )
            MENU_SPEC_ALL.add(
                MediaClassSpec(
                    1,
                    2,
                    R.string.common_gif
                )
            )
            MENU_SPEC_PHOTO.add(
                MediaClassSpec(
                    1,
                    1,
                    R.string.common_photo
                )
            )
            MENU_SPEC_GIF.add(
                MediaClassSpec(
                    1,
                    2,
                    R.string.common_gif
                )
            )
            MENU_SPEC_VIDEO.add(
                MediaClassSpec(
                    2,
                    0,
                    R.string.common_video
                )
            )
            MENU_SPEC_PHOTO_ALL.add(
                MediaClassSpec(
                    1,
                    0,
                    R.string.common_all
                )
            )
            MENU_SPEC_PHOTO_ALL.add(
                MediaClassSpec(
                    1,
                    1,
                    R.string.common_photo
                )
            )
            MENU_SPEC_PHOTO_ALL.add(
                MediaClassSpec(
                    1,
                    2,
                    R.string.common_gif
                )
            )
        }
    }
}
