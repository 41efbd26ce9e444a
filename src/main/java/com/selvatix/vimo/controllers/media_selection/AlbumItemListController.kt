/*
 * Shows a grid of album media items for one media class at a time, with up to four filter buttons
 * to switch classes and item clicks passed on to a delegate. A reload asks the data source for the
 * item list in a background task, swaps the result in and refreshes the adapter. Reloads requested
 * while one is running are merged into a single follow-up reload. Each bound cell starts its own
 * thumbnail work and, for videos, duration work on two bounded queues, and keeps the work ID so
 * that results arriving for a rebound cell are dropped. Cells are dimmed when videos are not
 * selectable or are shorter than the minimum duration.
 */
package com.selvatix.vimo.controllers.media_selection

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.ToastSupportUtil
import com.selvatix.vimo.controllers.utils.WaitingController
import com.selvatix.vimo.databinding.ControllerAlbumItemListBinding
import com.selvatix.vimo.databinding.RvCellAlbumMediaItemBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.thread.VLWorkQueue
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter

import java.util.LinkedList

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AlbumItemListController : AlbumItemListControllerBase {

    /* Life Cycle */
    constructor(args: Bundle) : super(args)
    /**
     * Picks the starting media type and filter from the spec at curTypeIndex, so spec must be
     * non-empty and curTypeIndex must be a valid index into it, or the lookup throws here.
     */
    constructor(
        spec: List<MediaClassSpec>,
        showBlankItem: Boolean,
        dataSource2: DataSource,
        delegate: Delegate?,
        minVideoDuration: CMTime? = null,
        isVideoSelectable: Boolean = true,
        curTypeIndex: Int = 0
    ) : super() {
        this.mSpec = spec
        mShowBlankItem = showBlankItem
        this.dataSource = dataSource2
        mDelegate = delegate
        this.minVideoDuration = minVideoDuration?.copy()
        this.isVideoSelectable = isVideoSelectable
        this.mCurTypeIndex = curTypeIndex

        this.mMediaType = this.mSpec[this.mCurTypeIndex].mMediaType
        this.mFilter = this.mSpec[this.mCurTypeIndex].mFilter
    }

    /**
     * Non-null only after connectViewBinding has run; later setup code dereferences it with !!, so
     * it must run after inflation.
     */
    private var binder: ControllerAlbumItemListBinding? = null

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.binder = ControllerAlbumItemListBinding.inflate(inflater, container, false)
        return this.binder!!
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        this.update()
    }

    /**
     * Clearing the delegate before the base teardown means any click handler that still fires
     * after destroy finds no delegate to call.
     */
    override fun onDestroy() {
        mDelegate = null

        super.onDestroy()
    }

    /**
     * Detaches the adapter and cancels all queued thumbnail and duration work, so no queued work
     * is left running for cells of a view that is gone. Results that still arrive are also dropped
     * by the isViewDestroyed checks in the result handlers.
     */
    override fun onDestroyView(view: View) {
        this.binder?.recyclerItems?.adapter = null
        mRecyclerAdapter = null

        mThumbnailWorkQueue.cancelAll()
        mDurationWorkQueue.cancelAll()

        super.onDestroyView(view)
    }

    /**
     * The order matters: setupUI computes mGridCellSize, which onCreateViewHolder and
     * startThumbnailLoadTask dereference with !!, before reloadContents fills the list.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no specs, data source or delegate; it closes.
        if (!::dataSource.isInitialized) { router.popController(this); return }

        setupUI()
        addEventHandlers()
        reloadContents()
    }

    /**
     * Holds one entry per filter button; its indices match the button tags and mCurTypeIndex.
     */
    private var mSpec: List<MediaClassSpec> = LinkedList()
    private var mItemList : List<AlbumMediaItem> = LinkedList()
    /**
     * A single shared placeholder item, bound at position 0 when mShowBlankItem is set.
     */
    private var mBlankItem = AlbumMediaItem().apply { this.mediaType = AlbumMediaItem.AlbumMediaType_Blank }
    private var mNumGridColumns: Int = 0
    private var mGridCellSize: CGSize? = null
    private var isVideoSelectable: Boolean = true
    private var mRecyclerAdapter: RecyclerView.Adapter<*>? = null
    /**
     * The thumbnail queue runs as many jobs at once as there are processors, while duration work
     * is capped at MAX_CONCURRENT_DURATION_WORK.
     */
    private var mThumbnailWorkQueue: VLWorkQueue = VLWorkQueue(Runtime.getRuntime().availableProcessors())
    private var mDurationWorkQueue: VLWorkQueue = VLWorkQueue(MAX_CONCURRENT_DURATION_WORK)
    private var mShowBlankItem: Boolean = false
    private lateinit var dataSource: DataSource
    private var mDelegate: Delegate? = null
    private var minVideoDuration: CMTime? = null
    private var mCurTypeIndex = 0
    private var mMediaType = 0
    private var mFilter = 0

    companion object {
        private val PHOTO_SPACING  = DpConverter.dpToPx(5)
        private const val GRID_COLUMN_SIZE_IN_INCH = 0.65f
        private const val GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE = 0.9f
        private const val GRID_NUM_COLUMN_MIN = 3

        private const val MAX_CONCURRENT_THUMBNAIL_WORK = 4
        private const val MAX_CONCURRENT_DURATION_WORK = 2

        const val CELL_TYPE_BLANK = 0
        const val CELL_TYPE_MEDIA = 1
    }

    private var mBtnArrMediaFilter: Array<TextView>? = null

    /**
     * Only the most recent callback is kept while a reload is running; earlier pending callbacks
     * are overwritten.
     */
    internal var pendingCallback: (()->Unit)? = null
    private var pendingReload = false
    private var isReloading = false;

    /**
     * When a reload is already running, only the latest request is kept. For example, three filter
     * taps during one load lead to a single follow-up reload that runs only the third tap's
     * callback. Otherwise it loads with the current mMediaType and mFilter. The completion step
     * installs the list, notifies the adapter, runs onComplete and then starts any pending reload.
     */
    @Synchronized
    override fun reloadContents(onComplete: (()->Unit)?) {
        if (isReloading) {
            pendingReload = true
            pendingCallback = onComplete
            return
        }

        isReloading = true
        pendingReload = false
        pendingCallback = null

        // Written by the first closure and read by the second, so the item list is handed from the
        // background load to the completion step.
        var items: List<AlbumMediaItem> = emptyList()
        WaitingController.performUncancellableTaskInBackground("",
            { -> items = this@AlbumItemListController.dataSource.reloadItemList(this@AlbumItemListController.mMediaType, this@AlbumItemListController.mFilter) },
            { -> mItemList = items
                mRecyclerAdapter?.notifyDataSetChanged()
                update()
                onComplete?.let { it() }
                // isReloading is cleared only after onComplete has run, so a reload requested
                // inside onComplete is recorded as pending instead of running at once.
                isReloading = false
                if (pendingReload) {
                    // The follow-up reload is posted to a new main-scope coroutine instead of
                    // being called directly, so it starts after this completion step has returned.
                    MainScope().launch {
                        reloadContents(pendingCallback)
                    }

                }
            })
    }

    /**
     * All four buttons share one handler; onBtnType reads the button index from the tag set in
     * setupMediaTypeFilterButtons.
     */
    private fun addEventHandlers() {
        binder?.apply {
            this.btn0.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnType(it) }
            this.btn1.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnType(it) }
            this.btn2.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnType(it) }
            this.btn3.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnType(it) }
        }
    }

    /* Functions */
    private fun onBtnType(target: View) {
        // The analytics event is logged before the same-type check, so tapping the active button
        // is logged even though nothing reloads.
        val id : Int = target.tag as Int
        VLUserAnalytics.onEvent("btnType", mapOf("name" to id))

        if (mCurTypeIndex == id) return

        mCurTypeIndex = id

        val spec = mSpec[mCurTypeIndex]
        mMediaType = spec.mMediaType
        mFilter = spec.mFilter

        // Scrolling to the top waits until the new list is installed, so the scroll applies to the
        // new contents.
        this.reloadContents {
            binder?.recyclerItems?.scrollToPosition(0)
            update()
        }
    }

    /**
     * Adds one slot for the blank cell when it is shown; for example, 10 items with the blank cell
     * give 11 positions.
     */
    private fun getAlbumItemCount() : Int {
        return mItemList.size + (if (mShowBlankItem) 1 else 0)
    }

    /* cell configuration */
    private fun configureMediaItemCell(albumItemHolder: AlbumMediaItemViewHolder, position : Int) : AlbumMediaItem {
        // With the blank cell shown, adapter position 0 is the blank cell and position n shows
        // mItemList[n-1]; for example, position 5 binds item 4. The returned item is what the
        // click handlers act on.
        var itemPos = position
        if (mShowBlankItem) {
            if (itemPos == 0) {
                albumItemHolder.configure(CELL_TYPE_BLANK, mBlankItem, true)
                return mBlankItem
            }
            itemPos--
        }

        // CELL_TYPE_MEDIA
        val albumMediaItem = mItemList[itemPos]
        albumItemHolder.configure(CELL_TYPE_MEDIA, albumMediaItem, false)
        return albumMediaItem
    }

    /**
     * Keeps the IDs of its pending thumbnail and duration work. A result is applied only while its
     * ID still matches, because RecyclerView may rebind this holder to another item before the
     * work finishes.
     */
    inner class AlbumMediaItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var albumMediaItem: AlbumMediaItem? = null
            private set
        private var mType: Int = 0
        private val vb = RvCellAlbumMediaItemBinding.bind(itemView)

        val tvDuration: TextView get() { return vb.durationTv }
        var mDurationWorkID: String? = null
        var mThumbnailWorkID: String? = null

        fun setOnClickListener(onClickListener: View.OnClickListener?) {
            itemView.setOnClickListener(onClickListener)
        }

        fun setOnIconClickListener(onClickListener: View.OnClickListener?) {
            vb.iconPreview.setOnClickListener(onClickListener)
        }
        fun setOnLongClickListener(onLongClickListener: View.OnLongClickListener?) {
            itemView.setOnLongClickListener(onLongClickListener)
        }

        /**
         * Clears the image and listeners and cancels pending work, then nulls the IDs so that any
         * late completion fails the ID match.
         */
        fun recycle() {
            vb.thumbIv.setImageBitmap(null)
            this.itemView.setOnClickListener(null)
            this.itemView.setOnLongClickListener(null)

            this@AlbumMediaItemViewHolder.albumMediaItem = null

            mThumbnailWorkQueue.cancel(mThumbnailWorkID)
            mThumbnailWorkID = null

            mDurationWorkQueue.cancel(mDurationWorkID)
            mDurationWorkID = null
        }

        fun setImageDrawable(drawable: Drawable?) {
            vb.thumbIv.setImageDrawable(drawable)
        }

        fun setBitmap(bitmap: Bitmap?) {
            vb.thumbIv.setImageBitmap(bitmap)
        }

        /**
         * The overlay's click listener is replaced on every call; when not dimmed the overlay is
         * GONE, so the default no-op listener is never reached.
         */
        fun setDim(dim: Boolean, onDimItemClick: ()->Unit = {}) {
            vb.dimView.visibility = if (dim) View.VISIBLE else View.GONE
            vb.dimView.setOnClickListener { onDimItemClick() }
        }

        fun setDuration(duration: Long) {
            // A duration of zero or less hides the text but keeps its space (INVISIBLE rather than
            // GONE).
            vb.durationTv.visibility = if (duration > 0) View.VISIBLE else View.INVISIBLE
            val mediaDurationStr = TimeToString.timeToStringMMSS(duration)
            vb.durationTv.text = mediaDurationStr
        }

        fun setMediaTypeName(typeName: String) {
            vb.durationTv.visibility = View.VISIBLE
            vb.durationTv.text = typeName
        }

        /**
         * Resets the image to the default drawable first, so a reused holder does not show the
         * previous item's thumbnail while the new one loads.
         */
        fun configure(cellType: Int, mediaItem: AlbumMediaItem?, showBlankText: Boolean) {
            mType = cellType
            this.albumMediaItem = mediaItem;

            val res = this@AlbumItemListController.getResources()!!;
            setImageDrawable(ResourcesCompat.getDrawable(res,R.drawable.photo_album_default,null))

            if (mType == CELL_TYPE_BLANK) {
                vb.blankTv.visibility = if (showBlankText) View.VISIBLE else View.GONE

                vb.durationTv.visibility = View.GONE
                vb.thumbIv.visibility = View.GONE
                vb.iconPreview.visibility = View.GONE

                // Blank cells get an opaque black background; media cells are reset to
                // transparent, since holders are reused across both cell types.
                itemView.setBackgroundColor(0xFF000000.toInt())
            }
            else if(mType == CELL_TYPE_MEDIA) {
                vb.blankTv.visibility = View.GONE
                vb.thumbIv.visibility = View.VISIBLE
                vb.iconPreview.visibility = View.VISIBLE
                itemView.setBackgroundColor(0)

                // Shows the item's current duration right away; the status checks further down may
                // replace this with an error text or a freshly loaded value.
                if (albumMediaItem!!.mediaType == AlbumMediaItem.AlbumMediaType_Video) {
                    vb.durationTv.visibility = View.VISIBLE
                    setDuration(albumMediaItem!!.duration)
                } else {
                    if(mediaItem!!.isGIF) {
                        vb.durationTv.visibility = View.VISIBLE
                        val mediaTypeName = res.getString(R.string.common_gif)
                        setMediaTypeName(mediaTypeName)
                    }
                    else {
                        vb.durationTv.visibility = View.GONE
                    }
                }
            }

            // Requires albumMediaItem to be non-null, which holds here because
            // configureMediaItemCell always passes either mBlankItem or a list item.
            configureItemDimUI()

            // Any work left over from a previous binding is cancelled before new work starts, and
            // the ID is cleared so that a stale completion no longer matches.
            mThumbnailWorkQueue.cancel(mThumbnailWorkID)
            this.mThumbnailWorkID = null

            mDurationWorkQueue.cancel(mDurationWorkID)
            this.mDurationWorkID = null

            albumMediaItem?.let {
                // A READY status also starts a load, because the holder keeps no bitmap of its
                // own. Only UNAVAILABLE leaves the default drawable without retrying.
                if (it.mThumbnailStatus == AlbumMediaItem.VALUE_NOT_READY || it.mThumbnailStatus == AlbumMediaItem.VALUE_READY) {
                    val workItem = startThumbnailLoadTask(it)
                    mThumbnailWorkID = workItem.uniqueID
                }

                // The duration status is stored on the item itself. Once a load has set it to
                // READY or UNAVAILABLE, later binds of the same item show the stored outcome
                // instead of loading again.
                if (it.mediaType == AlbumMediaItem.AlbumMediaType_Video) {
                    if (it.mDurationStatus == AlbumMediaItem.VALUE_UNAVAILABLE) {
                        val errorStr = res.getString(R.string.common_error)
                        tvDuration.visibility = View.VISIBLE
                        tvDuration.text = errorStr
                    } else if (it.mDurationStatus == AlbumMediaItem.VALUE_NOT_READY) {
                        val workItem = startDurationLoadTask(it)
                        mDurationWorkID = workItem.uniqueID
                    } else if (it.mDurationStatus == AlbumMediaItem.VALUE_READY) {
                        setDuration(it.duration)
                    }
                }
            }
        }

        /**
         * The video-selectable check comes first. A short video is therefore dimmed with the
         * overlap message when videos are not selectable, and with the duration message only
         * otherwise.
         */
        internal fun configureItemDimUI() {
            this.albumMediaItem!!.apply {
                when {
                    this@AlbumItemListController.isVideoSelectable == false && this.mediaType == AlbumMediaItem.AlbumMediaType_Video -> {
                        this@AlbumMediaItemViewHolder.setDim(true, {
                            val err = this@AlbumItemListController.getResources()!!.getString(R.string.editor_pip_video_not_overlap)
                            ToastSupportUtil.showToastAtMiddle(err)
                        })
                    }
                    this@AlbumItemListController.satisfyMinDurationCondition(this) == false -> {
                        this@AlbumMediaItemViewHolder.setDim(true, {
                            val err = this@AlbumItemListController.getResources()!!.getString(R.string.editor_clip_replace_impossible_message)
                            ToastSupportUtil.showToastAtMiddle(err)
                        })
                    }
                    else -> {
                        this@AlbumMediaItemViewHolder.setDim(false)
                    }
                }
            }
        }

        /**
         * Writes the outcome to the shared item and then applies it on the main scope. The view
         * and work ID are checked again there, since the holder may have been rebound while the
         * coroutine was waiting. The dim state is refreshed last, because a newly known duration
         * can change the minimum-duration result.
         */
        internal fun handleDurationResult(workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
            if (this@AlbumItemListController.isViewDestroyed()) { return }
            if (workItem.uniqueID != this.mDurationWorkID) return;

            val durationWorkItem = workItem as DurationWorkItem
            val mediaItem = durationWorkItem.mMediaItem

            mediaItem.mDurationStatus = if (resultCode == DurationWorkItem.SUCCESS) AlbumMediaItem.VALUE_READY else AlbumMediaItem.VALUE_UNAVAILABLE
            MainScope().launch {
                if (this@AlbumItemListController.isViewDestroyed()) { return@launch }
                if (durationWorkItem.uniqueID != this@AlbumMediaItemViewHolder.mDurationWorkID) return@launch


                when (mediaItem.mDurationStatus) {
                    AlbumMediaItem.VALUE_UNAVAILABLE -> {
                        val errorStr = this@AlbumItemListController.getResources()!!.getString(R.string.common_error)
                        this@AlbumMediaItemViewHolder.tvDuration.visibility = View.VISIBLE
                        this@AlbumMediaItemViewHolder.tvDuration.text = errorStr
                    }
                    AlbumMediaItem.VALUE_READY -> {
                        setDuration(mediaItem.duration)
                    }
                }

                configureItemDimUI()
            }
        }

        /**
         * A failure or a null bitmap marks the item UNAVAILABLE, so later binds of it skip the
         * load. A bitmap is shown only if this holder is still waiting for this exact work item.
         */
        internal fun handleThumbnailResult(workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
            if (this@AlbumItemListController.isViewDestroyed()) { return }
            if (workItem.uniqueID != this.mThumbnailWorkID) return;

            val thumbWorkItem = (workItem as ThumbnailWorkItem)
            val mediaItem: AlbumMediaItem = thumbWorkItem.mMediaItem ?: return
            if (resultCode != ThumbnailWorkItem.SUCCESS) {
                mediaItem.mThumbnailStatus = AlbumMediaItem.VALUE_UNAVAILABLE
                return
            }

            val bitmap = thumbWorkItem.result ?: run {
                mediaItem.mThumbnailStatus = AlbumMediaItem.VALUE_UNAVAILABLE
                return
            }

            mediaItem.mThumbnailStatus = AlbumMediaItem.VALUE_READY

            MainScope().launch {
                if (this@AlbumItemListController.isViewDestroyed()) { return@launch }
                if (workItem.uniqueID != this@AlbumMediaItemViewHolder.mThumbnailWorkID) return@launch

                setBitmap(bitmap)
            }
        }

        private fun startDurationLoadTask(itemData: AlbumMediaItem) : DurationWorkItem {
            // The work item is enqueued inside apply, so its uniqueID is available to the caller
            // as soon as this returns. Cancellations are ignored because configure and recycle
            // clear the ID themselves.
            val workItem = DurationWorkItem(itemData).apply {
                mDurationWorkQueue.enqueue(this, object : VLWorkQueue.VLWorkListener {
                    override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {}
                    override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
                        handleDurationResult(workItem, resultCode)
                    }
                })
            }
            return workItem;
        }

        private fun startThumbnailLoadTask(itemData: AlbumMediaItem) : ThumbnailWorkItem {
            // The grid cell size is passed as the thumbnail target size, which is why setupUI must
            // have run first.
            val resolver: ContentResolver = this@AlbumItemListController.applicationContext!!.contentResolver
            val workItem = ThumbnailWorkItem(itemData, mGridCellSize!!, resolver).apply {
                mThumbnailWorkQueue.enqueue(this, object : VLWorkQueue.VLWorkListener {
                    override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {}
                    override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
                        handleThumbnailResult(workItem, resultCode)
                    }
                })
            }

            return workItem;
        }
    }

    /**
     * Passes when no minimum is set or the item is not a video. Otherwise it compares the duration
     * with the minimum in milliseconds; for example, with a 3000 ms minimum a 2999 ms video fails
     * and its cell is dimmed.
     */
    private fun satisfyMinDurationCondition(mediaItem: AlbumMediaItem) : Boolean {
        return minVideoDuration?.let {
            if (mediaItem.mediaType != AlbumMediaItem.AlbumMediaType_Video) return true;
            if (mediaItem.duration >= it.milliseconds) return true;
            return false;
        } ?: true;
    }

    private fun setupMediaTypeFilterButtons() {
        this.binder!!.let {
            // Each button's tag is set to its index, which onBtnType and updateTypeBtn rely on.
            // Buttons beyond mSpec.size are hidden; for example, two specs show only btn0 and
            // btn1.
            this.mBtnArrMediaFilter = arrayOf(it.btn0, it.btn1, it.btn2, it.btn3)

            for (index in 0 until this.mBtnArrMediaFilter!!.size) {
                val tv = this.mBtnArrMediaFilter!![index]
                tv.tag = index

                if (index < mSpec.size) {
                    val spec = mSpec[index]
                    tv.visibility = View.VISIBLE
                    tv.setText(spec.mDisplayStrResID)
                } else {
                    tv.visibility = View.GONE
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // Every cell is sized to mGridCellSize. Click listeners are rebuilt on each bind, so they
        // capture the item currently shown in that cell.
        mRecyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
            override fun getItemCount(): Int {
                return this@AlbumItemListController.getAlbumItemCount()
            }


            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_album_media_item, parent, false)
                val layoutParams = view.layoutParams
                layoutParams.width = mGridCellSize!!.width.toInt()
                layoutParams.height = mGridCellSize!!.height.toInt()
                view.layoutParams = layoutParams

                return this@AlbumItemListController.AlbumMediaItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val albumViewHolder = holder as AlbumMediaItemViewHolder
                val mediaItem = this@AlbumItemListController.configureMediaItemCell(albumViewHolder, position)

                albumViewHolder.setOnClickListener { view ->
                    VLUserAnalytics.onEvent("clkAlbumItem", mapOf("type" to mediaItem.mediaType))
                    mDelegate?.onClickItem(this@AlbumItemListController, mediaItem)
                    AnimationHelper.scaleInOutAnimation(view, 100, null)
                }

                albumViewHolder.setOnLongClickListener {
                    VLUserAnalytics.onEvent("longAlbumItem", mapOf("type" to mediaItem.mediaType))
                    mDelegate?.onLongClickItem(this@AlbumItemListController, mediaItem)
                    true
                }

                albumViewHolder.setOnIconClickListener {
                    VLUserAnalytics.onEvent("clkAlbumItemIcon", mapOf("type" to mediaItem.mediaType))
                    mDelegate?.onClickIcon(this@AlbumItemListController, mediaItem)
                }

                // Set per position, for example "item_3" for position 3, and rewritten on every
                // bind.
                holder.itemView.contentDescription = "item_$position"
            }
        }

        binder?.apply {
            this.recyclerItems.apply {
                setHasFixedSize(true)
                layoutManager = GridLayoutManager(applicationContext, mNumGridColumns)
                adapter = mRecyclerAdapter

            }
        }
    }

    private fun setupUI() {
        // The column count is the screen width in inches divided by the per-column width, with a
        // minimum of three. For example, a 2.6 inch wide screen at 0.65 inch per column gives 4
        // columns, while a 1.5 inch screen gives 2, which is raised to 3.
        this.mNumGridColumns =  DeviceManager.run {
            Math.max((this.screenWidthInInch / if (this.isBigScreenDevice) GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE else GRID_COLUMN_SIZE_IN_INCH).toInt(), GRID_NUM_COLUMN_MIN)
        }

        val screenWidth = DeviceManager.run { this.screenWidthInPx }
        // Each square cell takes an equal share of the screen width, minus the spacing; for
        // example, 1080 px over 4 columns gives 270 px minus PHOTO_SPACING.
        val gridSize = ((screenWidth / this.mNumGridColumns) - PHOTO_SPACING).toFloat()
        mGridCellSize = CGSize(gridSize, gridSize)

        setupRecyclerView()
        setupMediaTypeFilterButtons()

        // With only one media class the filter row is useless, so it is hidden and the list
        // padding is removed.
        if (mSpec.size == 1) {
            binder?.llTypeBtnContainer?.visibility = View.GONE
            binder?.recyclerItems?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Highlights the button whose tag equals btnId and greys out the rest. It needs
     * mBtnArrMediaFilter, which is set in setupMediaTypeFilterButtons.
     */
    private fun updateTypeBtn(btnId: Int) {
        for (tv in mBtnArrMediaFilter!!) {
            tv.setTextColor(if (btnId == tv.tag as Int) 0xFF09FBAE.toInt() else 0xFFd1d1d1.toInt())
        }
    }

    /* State Update */
    override fun updateState() {
        super.updateState()

        // Keeps the button colours in step with mCurTypeIndex whenever the state is updated.
        updateTypeBtn(mCurTypeIndex)
    }
}
