/*
 * Lets the user pick media for the editor from up to three sources (device albums, a media stock
 * catalogue and saved projects) and hands the picks to a delegate. Each source is a child
 * controller in its own container. Its delegate turns a tapped entry into a SourceItemBase and
 * passes it to onSelectEditableItem. In multi-select mode, picks collect in a horizontal,
 * drag-reorderable strip backed by mSelectedItemList, whose thumbnails and durations load in the
 * background and then rebind the strip; the done button runs completeSelection. In single-select
 * mode the first pick completes at once, and previews and the bucket picker are pushed on the main
 * router.
 */
package com.selvatix.vimo.controllers.media_selection

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetMediaStockVHProvider
import com.selvatix.vimo.controllers.projects.ProjectGridControllerV2
import com.selvatix.vimo.controllers.projects.ProjectItemViewHolder
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.MediaPreviewController
import com.selvatix.vimo.controllers.utils.ProjectSummaryController
import com.selvatix.vimo.databinding.ControllerMediaSelectionBinding
import com.selvatix.vimo.databinding.RvCellMediaSelectionSelectedItemBinding
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockContent
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.thread.VLWorkQueue
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaSelectionController : MediaSelectionControllerBase {

    /**
     * Exists only between connectViewBinding and onDestroyView; UI methods reach views through
     * binder?.let, so calls made without a view do nothing.
     */
    private var binder: ControllerMediaSelectionBinding? = null

    // -- Recycler view
    internal var mSelectAdapter: SelectAdapter? = null

    /**
     * The done button is given a lock value of 500, while the tab, album and back buttons use
     * LOCK_DURATION_LONG.
     */
    private fun addEventHandlers() {
        binder?.let {
            it.containerBtnSelectAlbum.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnSourceAlbum() }
            it.tvVlloStock.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnSourceVLLOStock() }
            it.tvProject.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnSourceProject() }
            it.btnBack.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnCancel() }
            it.btnDone.setOnControlledClickListener(500) { onBtnGo() }
        }
    }

    /**
     * Built only when tab 3 is in mainTabList; otherwise it stays null.
     */
    private var projectListComp: ProjectGridControllerV2? = null

    // -- State
    private var allowMultiSelect : Boolean = true
    /**
     * Passed to the album list; a chosen blank entry becomes a MediaSourceItem with sourceType and
     * mediaType both 0.
     */
    private var enableBlankItem : Boolean = false
    /**
     * Passed on to both the album list and the media stock controller.
     */
    private var minVideoDuration: CMTime? = null

    private var isVideoSelectable: Boolean = true

    /**
     * Tab ids used here are 0 for album, 1 for media stock and 3 for project; membership decides
     * which child controllers setupMainTabUI builds.
     */
    private var mainTabList : List<Int> = MAIN_TAB_LIST_ALL
    private var albumSpec : List<AlbumItemListControllerBase.MediaClassSpec> = LinkedList()

    /**
     * Should be one of the ids above; selectContainer rewrites any other value to 0.
     */
    private var curMainTab: Int = mainTabList[0]
    /**
     * Position of the initial album spec inside albumSpec, or -1 when it is absent; handed to
     * AlbumItemListController.
     */
    private var initialAlbumSpecIndex : Int = -1

    /**
     * True while the bucket picker is on screen; onBtnSourceAlbum toggles it and the picker's
     * delegate callbacks reset it.
     */
    private var isAlbumExpand = false
    private var albumBucketListController : AlbumSelectionController? = null

    /**
     * Ordered picks shown in the strip and handed to the delegate. It may hold the same content
     * more than once, and drag moves reorder it in place.
     */
    private val mSelectedItemList: MutableList<SourceItemBase> = mutableListOf()
    /**
     * Keyed by uniqueContentID, so repeated picks of one content share a bitmap. An entry is
     * dropped only when the last pick with that ID is cancelled, and the map is cleared in
     * onDestroy.
     */
    internal var mSelectedThumbnailCache : MutableMap<String, Bitmap> = mutableMapOf()
    /**
     * Filled by album duration loads, which also update the pick's durationMillis.
     */
    internal var selectedDurationCache : MutableMap<String, Long> = mutableMapOf()

    /**
     * True between onItemDragStarted and onItemDragFinished; while it is set, lifting a finger on
     * a strip cell does not open a preview.
     */
    private var mItemDragStart : Boolean = false

    /**
     * Thumbnails and durations run on separate queues, each built with MAX_WORK_COUNT.
     */
    private val mThumbnailWorkQueue = VLWorkQueue(MAX_WORK_COUNT)
    private val mDurationWorkQueue = VLWorkQueue(MAX_WORK_COUNT)

    /**
     * Backs the album list. It reads the bucket from this controller, so selectAlbumBucket
     * followed by reloadContents shows the new bucket.
     */
    private val albumDataSource = object : AlbumItemListControllerBase.DataSource {
        override fun currentAlbumBucket(): AlbumManager.AlbumBucketInfo {
            // Set in the constructor to the all-media bucket, so it is never null here.
            return currentAlbumBucket!!
        }

        override fun reloadItemList(mediaType: Int, filter: Int): List<AlbumMediaItem> {
            // Refreshes AlbumManager's shared data for the type and filter first, then returns a
            // copy of the bucket's list for that media type; the !! throws when applicationContext
            // is null.
            AlbumManager.reload(applicationContext!!, mediaType, filter)
            return AlbumManager.getMediaListCopy(currentAlbumBucket(), mediaType)
        }
    }

    private val albumDelegate = object : AlbumItemListControllerBase.Delegate {
        override fun onClickItem(albumController: AlbumItemListControllerBase, item: AlbumMediaItem) {
            // When lockInteractionForDuration returns false, the tap is ignored.
            if (!lockInteractionForDuration(LOCK_DURATION_LONG)) {
                return
            }

            // The delegate decides validity; any result other than OK shows the matching error,
            // and nothing is added.
            val checkResult = checkValidMediaItem(item)
            if (checkResult == AlbumHelperV2.MediaCheckResult.OK) {
                val srcItem: MediaSourceItem = mediaSourceItemFrom(item)
                // sourceType 0 marks the blank entry, which has no file path and so gets no
                // thumbnail; an ID already in the cache is not loaded again.
                if (!mSelectedThumbnailCache.containsKey(srcItem.uniqueContentID) &&
                    srcItem.sourceType != 0) {
                    // The pick is added right away below; when the bitmap arrives, the strip
                    // rebinds and the cell takes it from the cache.
                    startAlbumThumbnailLoadTask(item) { bitmap ->
                        mSelectedThumbnailCache[srcItem.uniqueContentID] = bitmap
                        mSelectAdapter?.notifyDataSetChanged()
                    }
                }

                // only videos need their duration loaded
                if (srcItem.sourceType != 0 &&
                    srcItem.mediaType != 2 &&
                    srcItem.mediaType != 3) {
                    // The result goes both into the cache and into this srcItem, which by then
                    // sits in mSelectedItemList, so the rebind shows the loaded duration.
                    startDurationLoadTask(item) { duration ->
                        selectedDurationCache[srcItem.uniqueContentID] = duration
                        srcItem.durationMillis = duration
                        mSelectAdapter?.notifyDataSetChanged()
                    }
                }

                onSelectEditableItem(srcItem)
            } else {
                showErrorPopup(checkResult)
            }
        }

        override fun onClickIcon(albumController: AlbumItemListControllerBase, item: AlbumMediaItem) {
            // Icon taps and long presses both preview the item without selecting it.
            showPreview(mediaSourceItemFrom(item))
        }

        override fun onLongClickItem(albumController: AlbumItemListControllerBase, item: AlbumMediaItem) {
            showPreview(mediaSourceItemFrom(item))
        }
    }

    private var albumItemListComp : AlbumItemListControllerBase? = null
    private var mediaStockComp : MediaStockItemListControllerBase? = null

    private val mediaStockDelegate = object : MediaStockItemListControllerBase.Delegate {
        // Stock picks are not checked through the delegate; only the interaction lock gates them.
        override fun onSelectItem(controller: MediaStockItemListControllerBase, family: VLAssetFamily, content: VLAssetContent) {
            if (!lockInteractionForDuration(LOCK_DURATION_LONG)) {
                return
            }

            (content as? VLAssetMediaStockContent)?.let {
                // The stock content becomes a video-type MediaSourceItem tagged with its family
                // name, which completeSelectionFinal later logs as recent.
                val sourceItem = mediaSourceItemFrom(it)
                if (!mSelectedThumbnailCache.containsKey(sourceItem.uniqueContentID)) {
                    // Decodes a 200 by 200 thumbnail from the local file on a background
                    // dispatcher. A null result skips the cache and leaves the cell without an
                    // image; otherwise the cache and adapter are updated on Main.
                    CoroutineScope(Dispatchers.Default).launch {
                        val scaledBitmap = StoryHelper.createThumbnailsFile(sourceItem.filePath, 200, 200)
                            ?: return@launch

                        withContext(Dispatchers.Main) {
                            mSelectedThumbnailCache[sourceItem.uniqueContentID] = scaledBitmap
                            mSelectAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                onSelectEditableItem(sourceItem)
            }
        }

        override fun onPreviewItem(controller: MediaStockItemListControllerBase, content: VLAssetContent) {
            (content as? VLAssetMediaStockContent)?.let { showPreview(mediaSourceItemFrom(it)) }
        }
    }

    /**
     * Receives validity checks, cancel and completion; it is set to null in onDestroy, after which
     * checkValidMediaItem's !! throws.
     */
    private var delegate : MediaSelectionControllerBase.Delegate? = null

    /**
     * Set to the all-media bucket by the full constructor and replaced by selectAlbumBucket;
     * albumDataSource reads it with !!.
     */
    internal var currentAlbumBucket : AlbumManager.AlbumBucketInfo? = null

    // -- Local variable
    private var isPreviewPlaying = false

    /**
     * Always returns true, so the back press is consumed; when the base does not handle it, it
     * acts like the back button and then locks interaction.
     */
    override fun controlledHandleBack() : Boolean {
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        return true
    }

    // ================================================================================================
    // region Implement MediaSelectionControllerBase

    override fun connectViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding {
        // Inflated without attaching to the container; the binding is kept so the rest of the
        // controller can reach its views until onDestroyView.
        val b = ControllerMediaSelectionBinding.inflate(inflater, container, false)
        binder = b
        return b
    }

    override fun onAttach(view: View) {
        // Reloads the album grid every time the view attaches.
        super.onAttach(view)
        reloadContents()
        update()
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        // Once an entering transition ends, auto preview is switched back on only when the stock
        // tab (1) is current.
        if (changeType.isEnter) {
            if (curMainTab == 1) {
                mediaStockComp?.enableAutoPreview(enable = true)
            }
        }
    }

    override fun onDestroy() {
        delegate = null

        // Thumbnails and AlbumManager's shared lists are released when the controller goes, not
        // with its view, so cached thumbnails outlive a view rebuild.
        mSelectedThumbnailCache.clear()
        AlbumManager.clear()
        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // The adapter is detached before the binding is dropped, so the RecyclerView stops holding
        // the inner adapter, which references this controller.
        binder?.recyclerSelectedList?.adapter = null
        mSelectAdapter = null
        binder = null
        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        // Made again from its Bundle, it has no album bucket or delegate to act for; it closes.
        if (currentAlbumBucket == null) { router.popController(this); return }
        // setupUI builds the child controllers and the strip adapter before selectContainer shows
        // one of them and before any handler is attached.
        setupUI()

        addEventHandlers()
        // Restores the current tab, including after view recreation, since curMainTab lives on the
        // controller rather than on the view.
        selectContainer(curMainTab)
    }

    override fun updateState() {
        super.updateState()
        // Keeps the done button's on or off image in step with the selection whenever the base
        // refreshes state.
        updateMakeVideoBtn()
    }

    // endregion

    // ================================================================================================
    // region Public Interface

    constructor(args: Bundle) : super(args)

    /**
     * initialMainTab defaults to the first entry of mainTabList and initialAlbumMediaType to the
     * first of albumTabList, so an empty list throws at construction.
     */
    constructor(
        mainTabList: List<Int> = MAIN_TAB_LIST_ALL,
        initialMainTab: Int = mainTabList[0],

        albumTabList: List<Int> = ALBUM_TAB_LIST_ALL,
        initialAlbumMediaType: Int = albumTabList[0],

        multiSelectAllowed: Boolean = true,
        showBlankItem: Boolean = false,
        minVideoDuration: CMTime? = null,
        isVideoSelectable: Boolean = true,

        delegate: MediaSelectionControllerBase.Delegate? = null

        ) : super() {
        // Argument (save)
        this.allowMultiSelect = multiSelectAllowed
        this.enableBlankItem = showBlankItem
        // Keeps the value returned by copy() rather than the caller's instance.
        this.minVideoDuration = minVideoDuration?.copy()
        this.isVideoSelectable = isVideoSelectable

        this.delegate = delegate

        // Variable
        this.mainTabList = mainTabList
        curMainTab = initialMainTab

        this.albumSpec = albumTabListToAlbumSpecList(albumTabList)
        // The !! throws when initialAlbumMediaType has no entry in MAP_ALBUM_TAB_TO_ALBUM_SPEC; a
        // mapped spec missing from albumSpec leaves the index at -1.
        val initialAlbumSpec = MAP_ALBUM_TAB_TO_ALBUM_SPEC[initialAlbumMediaType]!!
        this.initialAlbumSpecIndex = this.albumSpec.indexOf(initialAlbumSpec)

        // Each controller built this way starts in the all-media bucket.
        currentAlbumBucket = AlbumManager.albumForAll()
    }

    // endregion

    // ================================================================================================
    // region UI

    private fun selectContainer(targetContainer: Int) {
        // curMainTab changes even without a view, so the next onViewBound shows this tab. updateUI
        // runs before the fallback below and so sees the value as requested.
        curMainTab = targetContainer // update state
        updateUI()
        binder?.let {
            // initialize
            it.containerAlbum.visibility = View.INVISIBLE
            it.containerVlloStock.visibility = View.INVISIBLE
            it.containerProjectList.visibility = View.INVISIBLE

            when (curMainTab) {
                // album
                0 -> {
                    it.containerAlbum.visibility = View.VISIBLE
                    // Showing the album reloads its grid and turns stock auto preview off, since
                    // the stock list is hidden.
                    albumItemListComp?.reloadContents()
                    mediaStockComp?.enableAutoPreview(enable = false)
                }
                // media stock
                1 -> {
                    it.containerVlloStock.visibility = View.VISIBLE
                    mediaStockComp?.enableAutoPreview(enable = true)
                }
                // project
                3 -> {
                    it.containerProjectList.visibility = View.VISIBLE
                    mediaStockComp?.enableAutoPreview(enable = false)
                }
                else -> {
                    // An unknown id, such as 2, falls back to the album tab.
                    curMainTab = 0

                    it.containerAlbum.visibility = View.VISIBLE
                    albumItemListComp?.reloadContents()
                    mediaStockComp?.enableAutoPreview(enable = false)
                }
            }
        }
    }

    /**
     * Every tab label, focus marker and split line starts as GONE. Each tab listed in mainTabList
     * then builds its child controller, sets it as the root of its container's child router and
     * reveals its label.
     */
    private fun setupMainTabUI() {
        binder?.let {
            // initialize
            it.tvCurrentAlbum.visibility = View.GONE
            it.ivAlbumExpand.visibility = View.GONE
            it.focusSelectAlbum.visibility = View.GONE
            it.splitLine1.visibility = View.GONE

            it.tvVlloStock.visibility = View.GONE
            it.focusVlloStock.visibility = View.GONE
            it.splitLine2.visibility = View.GONE

            it.tvProject.visibility = View.GONE
            it.focusProject.visibility = View.GONE

            if (0 in mainTabList) {
                // setup album list UI
                albumItemListComp = AlbumItemListController(
                    albumSpec,
                    enableBlankItem,
                    albumDataSource,
                    albumDelegate,
                    minVideoDuration,
                    isVideoSelectable,
                    initialAlbumSpecIndex
                )

                getChildRouter(it.containerAlbum).setRoot(RouterTransaction.with(albumItemListComp!!))

                it.tvCurrentAlbum.visibility = View.VISIBLE
                it.ivAlbumExpand.visibility = View.VISIBLE
            }

            if (1 in mainTabList) {
                // setup media stock UI
                mediaStockComp = VLLOApplication.getAppComponent().createMediaStockController().also { mediaStockComp ->
                    mediaStockComp.setup(
                        VLAssetMediaStockManager,
                        VLAssetMediaStockVHProvider(),
                        mediaStockDelegate,
                        minVideoDuration,
                        isVideoSelectable
                    )
                }

                getChildRouter(it.containerVlloStock).setRoot(RouterTransaction.with(mediaStockComp!!))

                it.splitLine1.visibility = View.VISIBLE
                it.tvVlloStock.visibility = View.VISIBLE
            }

            if (3 in mainTabList) {
                // setup project list UI
                projectListComp = ProjectGridControllerV2(
                    object : ProjectGridControllerV2.DataSource {},
                    object : ProjectGridControllerV2.Delegate {
                        // Project picks pass only the interaction lock, not the delegate's
                        // validity check; the thumbnail is decoded from the project's saved
                        // thumbnail path.
                        override fun onClickItem(v: ProjectGridControllerV2, projectSummary: VLProjectSummary) {
                            if (!lockInteractionForDuration(LOCK_DURATION_LONG)) {
                                return
                            }
                            VLUserAnalytics.onEvent("clkProjectItem")
                            val sourceItem = projectSourceItemFrom(projectSummary)
                            if (!mSelectedThumbnailCache.containsKey(sourceItem.uniqueContentID)) {
                                CoroutineScope(Dispatchers.Default).launch {
                                    val path = projectSummary.thumbnailPath

                                    val scaledBitmap = StoryHelper.createThumbnailsFile(path, 200, 200)
                                        ?: return@launch

                                    withContext(Dispatchers.Main) {
                                        mSelectedThumbnailCache[sourceItem.uniqueContentID] = scaledBitmap
                                        mSelectAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                            onSelectEditableItem(sourceItem)
                        }
                    }
                ).also { projectListComp ->
                    projectListComp.setMultiSelectable(false)
                    // Single-select with plain cells: each tap is one pick handed to
                    // onSelectEditableItem.
                    projectListComp.cellType = ProjectItemViewHolder.CellType.Plain
                }

                getChildRouter(it.containerProjectList).setRoot(RouterTransaction.with(projectListComp!!))

                it.splitLine2.visibility = View.VISIBLE
                it.tvProject.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The bottom strip and done button show only in multi-select mode; single-select completes on
     * the first pick.
     */
    private fun setupSelectedItemsUI() {
        // setup select UI
        binder?.containerBottomMenu?.visibility = if (allowMultiSelect) View.VISIBLE else View.GONE
        binder?.btnDone?.visibility = if (allowMultiSelect) View.VISIBLE else View.GONE

        binder?.recyclerSelectedList?.let {
            // drag & drop manager
            val manager = RecyclerViewDragDropManager().also { manager ->
                manager.setInitiateOnMove(false)
                // Drags start on long press only, not on movement, so a plain swipe scrolls the
                // strip.
                manager.setInitiateOnLongPress(true)
            }

            val layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)

            // set layout manager
            it.setHasFixedSize(true)
            it.layoutManager = layoutManager

            // drag & drop adapter
            val adapter = SelectAdapter().also { adapter ->
                mSelectAdapter = adapter
            }

            // set adapter
            it.adapter = manager.createWrappedAdapter(adapter)

            // attach recycler view
            manager.attachRecyclerView(it)

            // The dragged cell is scaled to 1.1 times its size, and the drag start animation uses
            // DragAnimationDuration, which is 150.
            manager.setDraggingItemScale(DragAnimationScale)
            manager.dragStartItemAnimationDuration = DragAnimationDuration
        }
    }

    private fun setupUI() {
        setupMainTabUI()
        setupSelectedItemsUI()
    }

    /**
     * Returns Unit when a view is bound and null otherwise. With a single tab, colors and markers
     * stay as laid out; with more, all go to the disabled color and only the current tab gets the
     * sub color and its focus marker.
     */
    private fun updateUI(): Unit? {
        binder?.let {
            if (mainTabList.size != 1) {
                val context = VimoModuleInfo.getAppContext()
                val colorEnabled = ContextCompat.getColor(context, R.color.vllo_sub_color)
                val colorDisabled = ContextCompat.getColor(context, R.color.text_color_title)

                it.tvCurrentAlbum.setTextColor(colorDisabled)
                it.ivAlbumExpand.setColorFilter(colorDisabled)
                it.tvVlloStock.setTextColor(colorDisabled)
                it.tvProject.setTextColor(colorDisabled)

                it.focusSelectAlbum.visibility = View.GONE
                it.focusVlloStock.visibility = View.GONE
                it.focusProject.visibility = View.GONE

                // Tab ids 0, 1 and 3 match selectContainer; any other value leaves every tab
                // unhighlighted.
                when (curMainTab) {
                    // album
                    0 -> {
                        it.tvCurrentAlbum.setTextColor(colorEnabled)
                        it.ivAlbumExpand.setColorFilter(colorEnabled)
                        it.focusSelectAlbum.visibility = View.VISIBLE
                    }
                    // media stock
                    1 -> {
                        it.tvVlloStock.setTextColor(colorEnabled)
                        it.focusVlloStock.visibility = View.VISIBLE
                    }
                    // project
                    3 -> {
                        it.tvProject.setTextColor(colorEnabled)
                        it.focusProject.visibility = View.VISIBLE
                    }
                    else -> {

                    }
                }
            }
            return Unit
        }
        return null
    }

    private fun updateAlbumExpandRelatedUI() {
        binder?.let {
            // While the bucket picker is open, the back button is hidden and the other tab labels
            // are disabled at half opacity, leaving the album control to close it.
            it.btnBack.visibility = if (isAlbumExpand) View.INVISIBLE else View.VISIBLE

            // 다른 컨트롤러 활성/비활성 설정
            it.tvVlloStock.isEnabled = !isAlbumExpand
            it.tvVlloStock.alpha = if (isAlbumExpand) 0.5f else 1.0f

            it.tvProject.isEnabled = !isAlbumExpand
            it.tvProject.alpha = if (isAlbumExpand) 0.5f else 1.0f

            // 아이콘 회전
            it.ivAlbumExpand.rotation = if (isAlbumExpand) 180f else 0f
        }
    }

    // endregion

    // ================================================================================================
    // region Event Handler

    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")
        // Cancel only informs the delegate; any pop is up to the delegate.
        delegate?.onCancel(this)
    }

    private fun onBtnGo() {
        VLUserAnalytics.onEvent("btnGo")

        completeSelection()
    }

    /**
     * The first tap from another tab switches to the album; later taps on the album tab open or
     * close the bucket picker.
     */
    private fun onBtnSourceAlbum() {
        VLUserAnalytics.onEvent("btnSourceAlbum")

        if (curMainTab != 0) {
            selectContainer(0)
        } else {
            isAlbumExpand = !isAlbumExpand   // toggle
            if (isAlbumExpand) {
                updateAlbumExpandRelatedUI()
                // The picker is positioned with the album container's y offset, or 0 when no view
                // is bound.
                this.albumBucketListController = AlbumSelectionController(
                    binder?.containerAlbum?.y?.toInt() ?: 0,
                    object : AlbumSelectionController.Delegate {
                        override fun onCancel(controller: AlbumSelectionController) {
                            // Both callbacks pop the picker off the main router and clear the
                            // expand state before restoring the UI; onSelect then switches the
                            // bucket.
                            popCurrentControllerFromMainRouter()
                            this@MediaSelectionController.isAlbumExpand = false
                            this@MediaSelectionController.albumBucketListController = null
                            updateAlbumExpandRelatedUI()
                        }

                        override fun onSelect(
                            controller: AlbumSelectionController,
                            albumItem: AlbumManager.AlbumBucketInfo
                        ) {
                            popCurrentControllerFromMainRouter()

                            this@MediaSelectionController.isAlbumExpand = false
                            this@MediaSelectionController.albumBucketListController = null
                            updateAlbumExpandRelatedUI()

                            selectAlbumBucket(albumItem)
                        }
                    }
                )
                pushControllerOnMainRouter(
                    RouterTransaction.with(this.albumBucketListController!!)
                        .pushChangeHandler(VerticalChangeHandler(false))
                        .popChangeHandler(VerticalChangeHandler())
                )
            } else {
                // A second tap asks the open picker to cancel.
                this.albumBucketListController?.cancel()
            }
        }
    }

    private fun onBtnSourceVLLOStock() {
        VLUserAnalytics.onEvent("btnSourceVLLOStock")

        selectContainer(1)
    }

    private fun onBtnSourceProject() {
        VLUserAnalytics.onEvent("btnSourceProject")

        selectContainer(3)
    }

    /**
     * The album list reads currentAlbumBucket through albumDataSource, so the field must be set
     * before reloadContents runs.
     */
    private fun selectAlbumBucket(albumItem: AlbumManager.AlbumBucketInfo) {
        currentAlbumBucket = albumItem

        binder?.tvCurrentAlbum?.text = albumItem.mDisplayName
        albumItemListComp?.reloadContents()
    }

    // endregion

    // ================================================================================================
    // region Complete

    private fun projectSourceItemFrom(projectSummary: VLProjectSummary): SourceItemBase {
        // Project picks carry only the summary and the project source tag.
        val item = ProjectSourceItem()
        item.projectSummary = projectSummary

        item.userInfo[KEY_MEDIA_SOURCE_TYPE] = SOURCE_TYPE_PROJECT

        return item
    }

    private fun mediaSourceItemFrom(mediaContent: VLAssetMediaStockContent): MediaSourceItem {
        val item = MediaSourceItem()
        item.supportType = mediaContent.commonAttr.supportType
        // Stock items get sourceType 2, no asset ID (-1) and a file URI built from the local path.
        item.sourceType = 2
        item.sourceAssetID = -1L
        item.sourceRelativePath = mediaContent.contentFileRelPath()
        item.filePath = mediaContent.localFullPath()
        item.uri = Uri.parse("file://" + item.filePath)
        // The duration is in seconds: 2.5 becomes 2500 ms.
        item.durationMillis = (mediaContent.duration * 1000).toLong()
        // Every stock item is treated as a video (mediaType 1).
        item.mediaType = 1

        item.userInfo[KEY_MEDIA_SOURCE_TYPE] = SOURCE_TYPE_MEDIA_STOCK
        item.userInfo[KEY_MEDIA_STOCK_INFO] = mediaContent.familyName

        return item
    }

    private fun mediaSourceItemFrom(albumMediaItem: AlbumMediaItem): MediaSourceItem {
        val item = MediaSourceItem()
        // The blank entry gets no source tag, so completeSelection never counts it as album media.
        if (albumMediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Blank) {
            // blank item
            item.sourceType = 0
            item.mediaType = 0
        } else {
            item.sourceType = 1
            item.sourceAssetID = albumMediaItem.id
            item.filePath = albumMediaItem.path
            item.uri = albumMediaItem.uri
            item.durationMillis = albumMediaItem.duration
            // Photos map to 2, or to 3 when they are GIFs; videos map to 1; any other album type
            // maps to 0.
            item.mediaType = when (albumMediaItem.mediaType) {
                AlbumMediaItem.AlbumMediaType_Photo -> {
                    if (albumMediaItem.isGIF) {
                        3
                    } else 2
                }
                AlbumMediaItem.AlbumMediaType_Video -> {
                    1
                }
                else -> 0
            }

            item.userInfo[KEY_MEDIA_SOURCE_TYPE] = SOURCE_TYPE_ALBUM
        }

        return item
    }

    internal fun checkValidMediaItem(item: AlbumMediaItem): AlbumHelperV2.MediaCheckResult {
        // Needs a delegate; the !! throws once onDestroy has cleared it.
        return delegate!!.checkValidAlbumMediaItem(item)
    }

    internal fun showErrorPopup(result: AlbumHelperV2.MediaCheckResult) {
        // Each listed error maps to its message; OK and unlisted results show nothing.
        when (result) {
            AlbumHelperV2.MediaCheckResult.ERROR_FILE_NOT_FOUND -> showErrorPopupWithMsg(resources!!.getString(R.string.project_warning_missing_files))
            AlbumHelperV2.MediaCheckResult.ERROR_VIDEO -> showErrorPopupWithMsg(resources!!.getString(R.string.album_error_cannot_read_video))
            AlbumHelperV2.MediaCheckResult.ERROR_PHOTO -> showErrorPopupWithMsg(resources!!.getString(R.string.album_error_cannot_read_photo))
            AlbumHelperV2.MediaCheckResult.ERROR_GIF -> showErrorPopupWithMsg(resources!!.getString(R.string.editor_pip_gif_invaild_desc))
            AlbumHelperV2.MediaCheckResult.ERROR_RESOLUTION -> showErrorPopupWithMsg(resources!!.getString(R.string.album_error_cannot_use_resolution))
            else -> {}
        }
    }

    private fun showErrorPopupWithMsg(msg: String) {
        val dialog = DialogController.Builder()
            .withTitleResID(R.string.common_error)
            .withDesc(msg)
            .addButton(null, R.string.common_ok)
            .build()
        // Both dialog callbacks do nothing; the dialog only informs.
        CommonUIHelper.openDialogOnMainRouter(dialog, { }, { })
    }

    private fun updateMakeVideoBtn() {
        // Shows the on image once at least one pick exists.
        val resBtnGo = if (mSelectedItemList.size > 0) R.drawable.album_bottom_icon_next_on
        else R.drawable.album_bottom_icon_next_off
        binder?.btnDone?.setImageResource(resBtnGo)
    }

    private fun onCancelSelectedItem(position: Int) {
        val canceledItem = mSelectedItemList[position]
        // Analytics failures are caught and printed, so the removal below still happens.
        try {
            val mediaSourceItem = canceledItem as? MediaSourceItem
            var mediaType = -1
            mediaSourceItem?.let {
                mediaType = it.mediaType
            }

            VLUserAnalytics.onEvent("btnCancelSelected",
                mapOf(
                    "type" to canceledItem::class.java.simpleName,
                    "mediaType" to mediaType
                )
            )
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        mSelectedItemList.removeAt(position)
        mSelectAdapter!!.notifyItemRemoved(position)

        // The bitmap stays cached while another pick shares the ID. Picking a clip twice and
        // removing one copy keeps the bitmap for the other.
        if (mSelectedItemList.filter { it.uniqueContentID == canceledItem.uniqueContentID }.isEmpty()) {
            mSelectedThumbnailCache.remove(canceledItem.uniqueContentID)
        }

        updateMakeVideoBtn()
    }

    private fun completeSelection() {
        // Done with no picks does nothing.
        if (mSelectedItemList.size == 0) {
            return
        }

        // Only album media triggers the warning; stock, project and blank picks do not.
        val albumSrcMediaList = mSelectedItemList.filter { it -> it.userInfo.get(KEY_MEDIA_SOURCE_TYPE) == SOURCE_TYPE_ALBUM }
        if (albumSrcMediaList.size != 0 &&
            !AppConfig.getBooleanConfigValue(applicationContext!!, "NeverAskAgainDeleteOrgMedea", false)) {

            val dialog = DialogController.Builder()
                .withTitleResID(R.string.common_warning)
                .withDescResID(R.string.album_warning_no_delete_org_media)
                .addButton(null, R.string.common_ok)
                .addButton(null, R.string.common_never_ask_again)
                .build()
            // The callback gets the button index; 1 is the second button added, which stores the
            // opt-out. Either button continues to completeSelectionFinal, and the second callback
            // does nothing.
            CommonUIHelper.openDialogOnMainRouter(dialog, {
                if (it == 1) {
                    AppConfig.setBooleanConfigValue(applicationContext!!, "NeverAskAgainDeleteOrgMedea", true)
                }
                completeSelectionFinal()
            }, {

            })
        } else {
            completeSelectionFinal()
        }
    }

    private fun completeSelectionFinal() {
        // Stock auto preview stops before the picks are handed over.
        mediaStockComp?.enableAutoPreview(enable = false)

        // log vllo stock recent using
        val mediaStockFamilies = mSelectedItemList.filter { it -> it.userInfo.get(KEY_MEDIA_SOURCE_TYPE) == SOURCE_TYPE_MEDIA_STOCK }
            .map { it -> it.userInfo.get(KEY_MEDIA_STOCK_INFO) }
        // Families are de-duplicated first, so three picks from two families record two recent
        // families.
        mediaStockFamilies.toSet().forEach {
            mediaStockComp?.addRecentFamily(it.toString())
        }

        // mSelectedItemList is passed as is, in the order the user arranged by dragging.
        delegate?.onComplete(this, mSelectedItemList)
    }

    // endregion

    // ================================================================================================
    // region SelectAdapter

    inner class SelectViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {

        private val vb: RvCellMediaSelectionSelectedItemBinding = RvCellMediaSelectionSelectedItemBinding.bind(itemView)
        private var item: SourceItemBase? = null

        init {
            // The listener consumes every event by returning true. ACTION_UP opens a preview of
            // the bound item unless a drag has started.
            vb.root.setOnTouchListener { _, event ->
                val actionCode = event.actionMasked
                when (actionCode) {
                    MotionEvent.ACTION_UP -> {
                        if (!mItemDragStart) {
                            try {
                                val mediaSourceItem = item as? MediaSourceItem
                                var mediaType = -1
                                mediaSourceItem?.let {
                                    mediaType = it.mediaType
                                }
                                VLUserAnalytics.onEvent("clkSelectedItem", mapOf(
                                    "type" to item!!::class.java.simpleName,
                                    "mediaType" to mediaType
                                ))
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                            }

                            showPreview(item!!)
                        }
                    }
                }
                true
            }
            vb.btnDelete.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDelete() }
        }

        internal fun onBtnDelete() {
            // Disabled at once so a repeated tap cannot remove another row before the strip
            // rebinds; configure turns it back on.
            vb.btnDelete.isEnabled = false
            // Uses the holder's layoutPosition as the index into mSelectedItemList.
            onCancelSelectedItem(layoutPosition)
        }

        /**
         * Cached thumbnails are null until their load finishes, and the loaders rebind the strip
         * when they do. Videos show their duration in minutes and seconds, GIFs show a label, and
         * photos and blanks show neither.
         */
        fun configure(item: SourceItemBase) {
            this.item = item

            vb.btnDelete.isEnabled = true
            when (item) {
                is MediaSourceItem -> {
                    when (item.mediaType) {
                        // video
                        1 -> {
                            val thumbnail = mSelectedThumbnailCache[item.uniqueContentID]
                            vb.ivThumb.setImageBitmap(thumbnail)
                            vb.tvDuration.visibility = View.VISIBLE
                            vb.tvDuration.text = TimeToString.timeToStringMMSS(item.durationMillis)
                        }
                        // photo
                        2 -> {
                            val thumbnail = mSelectedThumbnailCache[item.uniqueContentID]
                            vb.ivThumb.setImageBitmap(thumbnail)
                            vb.tvDuration.visibility = View.GONE
                        }
                        // gif
                        3 -> {
                            val thumbnail = mSelectedThumbnailCache[item.uniqueContentID]
                            vb.ivThumb.setImageBitmap(thumbnail)
                            vb.tvDuration.visibility = View.VISIBLE
                            vb.tvDuration.text = this@MediaSelectionController.resources!!.getString(R.string.common_gif)
                        }
                        // blank
                        0 -> {
                            vb.ivThumb.setImageBitmap(null)
                            vb.tvDuration.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    // Project picks show their cached thumbnail with no duration.
                    val thumbnail = mSelectedThumbnailCache[item.uniqueContentID]
                    vb.ivThumb.setImageBitmap(thumbnail)
                    vb.tvDuration.visibility = View.GONE
                }
            }
        }
    }

    inner class SelectAdapter : RecyclerView.Adapter<SelectViewHolder>(), DraggableItemAdapter<SelectViewHolder> {
        init {
            // Stable IDs come from each item's id, which the drag library uses to follow rows
            // while they move.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return mSelectedItemList.size
        }

        override fun getItemId(position: Int): Long {
            return mSelectedItemList[position].id
        }

        override fun onBindViewHolder(holder: SelectViewHolder, position: Int) {
            holder.configure(mSelectedItemList[position])
            // The content description carries the position; for example, the first cell is
            // selected_0.
            holder.itemView.contentDescription = "selected_$position"
        }

        /**
         * Any cell may be dropped at any position.
         */
        override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
            return true
        }

        override fun onCheckCanStartDrag(
            holder: SelectViewHolder,
            position: Int,
            x: Int,
            y: Int
        ): Boolean {
            return true
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectViewHolder {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_cell_media_selection_selected_item, parent, false)

            // resize considering to recycler_view height
            val mlp = v.layoutParams
            // Cells are square with the strip's height: a 120 px high strip gives 120 by 120
            // cells. Needs a bound view.
            mlp.width = binder!!.recyclerSelectedList.height
            mlp.height = binder!!.recyclerSelectedList.height
            v.layoutParams = mlp

            return SelectViewHolder(v)
        }

        override fun onGetItemDraggableRange(
            holder: SelectViewHolder,
            position: Int
        ): ItemDraggableRange? {
            // Returning null puts no range limit on the drag.
            return null
        }

        override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
            VLUserAnalytics.onEvent("evtDragEnd")
            mItemDragStart = false
        }

        override fun onItemDragStarted(position: Int) {
            VLUserAnalytics.onEvent("evtDragBegin")
            // Vibrates as feedback when a drag begins.
            AppSupportUtil.vibrate()
            mItemDragStart = true
        }

        override fun onMoveItem(fromPosition: Int, toPosition: Int) {
            // Moves the item within the list: moving [A, B, C] from 0 to 2 gives [B, C, A].
            val e = mSelectedItemList.removeAt(fromPosition)
            mSelectedItemList.add(toPosition, e)
        }
    }

    // endregion

    // ================================================================================================
    // region album data source

    private fun reloadContents() {
        // Only the album list is reloaded here.
        albumItemListComp?.reloadContents()
    }

    // endregion

    // ================================================================================================
    // region Loading

    internal fun startAlbumThumbnailLoadTask(albumItem: AlbumMediaItem, onComplete: ((bitmap: Bitmap) -> Unit)): ThumbnailWorkItem {
        // Loads at THUMB_SIZE through the content resolver; the enqueued work item is also
        // returned to the caller.
        val resolver = applicationContext!!.contentResolver
        val workItem = ThumbnailWorkItem(albumItem, THUMB_SIZE, resolver)
        mThumbnailWorkQueue.enqueue(workItem, object : VLWorkQueue.VLWorkListener {
            override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {

            }

            // callback runs on background thread
            override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
                // onComplete arrives on a background thread, so the view is checked there and
                // again on Main, since it may be destroyed in between.
                if (this@MediaSelectionController.isViewDestroyed()) {
                    return
                }

                // 1: success
                if (resultCode != ThumbnailWorkItem.SUCCESS) {
                    return
                }

                // A successful load without a bitmap is dropped.
                val result = (workItem as ThumbnailWorkItem).result ?: return
                CoroutineScope(Dispatchers.Main).launch {
                    if (!this@MediaSelectionController.isViewDestroyed()) {
                        onComplete.invoke(result)
                    }
                }
            }
        })
        return workItem
    }

    internal fun startDurationLoadTask(albumItem: AlbumMediaItem, onComplete: ((duration: Long) -> Unit)): DurationWorkItem {
        val workItem = DurationWorkItem(albumItem)
        mDurationWorkQueue.enqueue(workItem, object : VLWorkQueue.VLWorkListener {
            override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {

            }

            // callback runs on background thread
            override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
                if (this@MediaSelectionController.isViewDestroyed()) {
                    return
                }

                // Takes the duration from the work item's media item and delivers it whatever the
                // resultCode.
                val duration : Long = (workItem as DurationWorkItem).mMediaItem.duration
                CoroutineScope(Dispatchers.Main).launch {
                    if (!this@MediaSelectionController.isViewDestroyed()) {
                        onComplete.invoke(duration)
                    }
                }
            }
        })
        return workItem
    }

    // endregion

    // ================================================================================================
    // region preview

    internal fun showPreview(item : SourceItemBase) {
        // Other SourceItemBase types are ignored.
        when (item) {
            is MediaSourceItem -> {
                showMediaPreview(item)
            }
            is ProjectSourceItem -> {
                showProjectPreview(item)
            }
        }
    }

    private fun showMediaPreview(mediaSourceItem : MediaSourceItem) {
        // Ignored while any preview is showing.
        if (isPreviewPlaying) {
            return
        }

        // Auto preview is turned off before the blank check, so tapping a blank also stops it.
        mediaStockComp?.enableAutoPreview(enable = false)

        if (mediaSourceItem.mediaType == 0) {
            // do nothing.
            return
        }

        // An item without a URI gets no preview.
        val uri = mediaSourceItem.uri ?: return
        // GIFs (3) and photos (2) both open with the photo type.
        val srcIsVideo = mediaSourceItem.mediaType == 1

        isPreviewPlaying = true
        pushControllerOnMainRouter(
            RouterTransaction.with(MediaPreviewController(if (srcIsVideo) MediaPreviewController.TYPE_VIDEO else MediaPreviewController.TYPE_PHOTO, uri, object: MediaPreviewController.Delegate {
                override fun onComplete() {
                    // Auto preview resumes only if the stock tab is still current.
                    isPreviewPlaying = false

                    if (curMainTab == 1) {
                        mediaStockComp?.enableAutoPreview(enable = true)
                    }
                }
            }))
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )

    }
    private fun showProjectPreview(projectSourceItem : ProjectSourceItem) {
        if (isPreviewPlaying) {
            return
        }

        // Set before the push; onClose resets it and pops the summary. projectSummary!! relies on
        // projectSourceItemFrom having set it.
        isPreviewPlaying = true
        val delegate = object : ProjectSummaryController.Delegate {
            override fun onClose() {
                isPreviewPlaying = false
                popCurrentControllerFromMainRouter()
            }
        }
        pushControllerOnMainRouter(
            newTransaction(
                ProjectSummaryController(projectSourceItem.projectSummary!!, delegate)
            )
        )
    }
// endregion

    // ================================================================================================
    // region About select item

    /**
     * Adds the item to the selection in multi-select mode; otherwise completes the selection with it alone.
     */
    internal fun onSelectEditableItem(item: SourceItemBase) {
        if (allowMultiSelect) {
            mSelectedItemList += item
            // Appended at the end, then scrolled to after layout through post, which is skipped if
            // the view is gone by then; needs the adapter, so a bound view.
            mSelectAdapter!!.notifyItemInserted(mSelectedItemList.size - 1)
            binder?.recyclerSelectedList?.post {
                if (this@MediaSelectionController.isViewDestroyed()) {
                    return@post
                }
                binder?.recyclerSelectedList?.smoothScrollToPosition(mSelectedItemList.size - 1)
            }
            updateMakeVideoBtn()
        }
        else {
            // Single-select replaces any earlier pick and completes at once, which may show the
            // album warning first.
            mSelectedItemList.clear()
            mSelectedItemList += item
            completeSelection()
        }
    }

    // endregion

    companion object {
        /**
         * Drag animation values, userInfo keys and source tags, the work queue size and the
         * thumbnail size.
         */
        private const val DragAnimationDuration = 150
        private const val DragAnimationScale = 1.1f
        private const val KEY_MEDIA_SOURCE_TYPE = "media_source_type"
        private const val KEY_MEDIA_STOCK_INFO = "media_stock_info"
        private const val MAX_WORK_COUNT = 4
        private const val SOURCE_TYPE_ALBUM = "source_type_album"
        private const val SOURCE_TYPE_MEDIA_STOCK = "source_type_media_stock"
        private const val SOURCE_TYPE_PROJECT = "source_type_project"
        /**
         * A 100 dp square converted to pixels once, when the companion loads.
         */
        private val THUMB_SIZE = CGSize(DpConverter.dpToPx(100), DpConverter.dpToPx(100))
    }

}
