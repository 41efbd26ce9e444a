/*
 * Shows media-stock video items as a horizontal pager of grids, with a tab strip above it that
 * stays in step with the pager. onViewBound builds uiAssetAdapter and picks the start page. After
 * the first layout it computes the grid geometry and wires up the tabs and pages. Each page is a
 * RecyclerView whose adapter is either a sectioned grid (for folders before the first normal one)
 * or a flat grid; binding a cell queues its preview download and configures it with bookmark,
 * download and auto-preview state. A single FileDownloadQueue serves all pages, and its delegate
 * refreshes the affected cells on the main thread. curPageNo ties the tab highlight to the pager,
 * and isScrolling with previousVisibleItemRange ties the scroll listener to the partial rebinds
 * done once scrolling stops.
 */
package com.selvatix.vimo.controllers.media_selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.ToastSupportUtil
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetMediaStockContentVH
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSelectorViewHolder
import com.selvatix.vimo.controllers.editor.deco_add.DecoAddUIAssetAdapter
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerMediaStockItemListBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.manager.NetworkStateManager
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockContent
import com.syletia.vimomodule.utils.FileDownloadQueue
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.DpConverter
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both constructors attach downloadDelegate to downloadQueue, and onDestroy detaches it, so queue
 * callbacks reach this controller only between construction and destruction.
 */
class MediaStockItemListController : MediaStockItemListControllerBase {

    companion object {
        /**
         * Top padding of every page grid; with clipToPadding off, the first row starts below this
         * gap but scrolled rows still draw into it.
         */
        private val PAGE_TOP_PADDING_HEIGHT = DpConverter.dpToPx(50)
        /**
         * Fixed height given to every section header view holder on sectioned pages.
         */
        internal val SECTION_HEADER_HEIGHT = DpConverter.dpToPx(40)
    }

    /**
     * The body runs after all property initializers, so downloadQueue and downloadDelegate,
     * declared further down, are already set here.
     */
    constructor() : super() {
        downloadQueue.delegate = downloadDelegate
    }

    constructor(args: Bundle) : super(args) {
        downloadQueue.delegate = downloadDelegate
    }

    /**
     * Set in connectViewBinding and cleared in onDestroyView; most later uses go through ?. so
     * they do nothing once the view is gone.
     */
    internal var binder: ControllerMediaStockItemListBinding? = null

    /**
     * Created in onViewBound; it supplies package folders (pages and tabs), packages (sections)
     * and families (cells), so any adapter callback before then would throw.
     */
    internal lateinit var uiAssetAdapter: DecoAddUIAssetAdapter

    /**
     * Content of the most recently tapped cell, set by onSelectContentVHListener and cleared in
     * onDestroyView.
     */
    internal var curAssetData: VLAssetContent? = null

    /**
     * Both adapters stay null until the first layout pass runs configureTabs and configurePages,
     * and become null again in onDestroyView, so notify calls on them are skipped outside that
     * window.
     */
    private var vpPageAdapter: RecyclerView.Adapter<*>? = null
    private var rvTabAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Visible adapter positions of the current page at the last check; updateDiffItem rebinds only
     * positions outside this range.
     */
    private var previousVisibleItemRange = (0..0)
    /**
     * True while a page grid is dragged or settling; cells bound in that state get auto-preview
     * turned off.
     */
    internal var isScrolling = false

    /**
     * Chosen once from the device's maximum video spec name and appended by fitContentInFamily,
     * e.g. "res1080p" gives "_h264_fhd"; any name not listed falls to "_h264_sd".
     */
    private val fitContentPostfix = when (DeviceManager.getMaxVideoSpec().name) {
        "res4k" -> "_h264_4k"
        "res1080p" -> "_h264_fhd"
        "res720p" -> "_h264_hd"
        "res144p" -> "_h264_fhd"
        else -> "_h264_sd"
    }

    /**
     * Appended to a family's base name to find the preview clip that each cell plays and downloads
     * on bind.
     */
    private val previewContentPostfix = "_h264_preview"

    /**
     * Page shown in the pager: -1 until onViewBound sets it, then updated in onPageSelected; the
     * tab binder compares against it to highlight one tab.
     */
    private var curPageNo = -1
    private var curPackageNo = -1
    private var curFamilyNo = -1
    private var curContentNo = -1

    /**
     * Holds defaults until the first layout replaces it with values computed from the pager width;
     * every page reads its column count and cell sizes.
     */
    internal var rvContentLayoutGuide = VLUILayoutUtil.VLGridLayoutGuide()

    /**
     * One queue shared by all pages, keyed by local file path, so the same content requested from
     * several binds is queued once.
     */
    private val downloadQueue = FileDownloadQueue()

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // applicationContext!! requires the controller to be attached to a context when the view
        // is bound.
        uiAssetAdapter = DecoAddUIAssetAdapter(applicationContext!!, getAssetProvider(), true)

        // This local shadows the field. It starts on the "new" folder and falls back to "all" when
        // "new" has no families in section 0 or is absent (index -1). If "all" is also absent, the
        // start page stays -1.
        var curPageNo = uiAssetAdapter.indexOfPackageFolder("new")
        val allPageNo = uiAssetAdapter.indexOfPackageFolder("all")

        var numNewItems = 0

        if (curPageNo >= 0) {
            numNewItems = uiAssetAdapter.numOfFamilyAt(curPageNo, 0)
        }

        if (numNewItems == 0) {
            curPageNo = allPageNo
        }

        this.curPageNo = curPageNo

        // The grid geometry needs the pager's measured width, so tabs and pages are configured
        // only after layout.
        vb.root.afterGlobalLayout() {
            val cellMarginLRTB = getAssetVHProvider().recommendedContentViewMargin(0)
            val cellLRTB = getAssetVHProvider().recommendedContentViewSize(0)

            // Cell size and margin recommended for view type 0, fitted into the pager width,
            // decide numColumns and cell dimensions for every page adapter.
            this.rvContentLayoutGuide = VLUILayoutUtil.computeGridLayoutGuide(cellLRTB, cellMarginLRTB, binder!!.vpPages.width)

            configureTabs()
            configurePages()
            // Jumps without animation to the start page chosen above, then update() refreshes
            // state.
            binder?.vpPages?.setCurrentItem(this.curPageNo, false)
            update()
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Inflated without attaching to the container; the base class decides where the root goes.
        val binder = ControllerMediaStockItemListBinding.inflate(inflater, container, false)
        this.binder = binder
        return binder
    }

    override fun onDestroyView(view: View) {
        // Detaching adapters before dropping the binding lets the pager and tab list release their
        // view holders, so they don't keep references to this controller after the view is gone.
        binder?.vpPages?.adapter = null
        binder?.rvTab?.adapter = null
        vpPageAdapter = null
        rvTabAdapter = null

        curAssetData = null
        binder = null

        super.onDestroyView(view)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Refreshing on every attach shows bookmark and download changes made while the view was
        // detached.
        update()
    }

    override fun updateState() {
        // Guards against redraws after the view is destroyed, when binder is null.
        if (isViewDestroyed()) return

        super.updateState()

        // Redraws every tab, then only the grid of the current page.
        rvTabAdapter?.notifyDataSetChanged()

        updateCurrentContentPage()
    }

    override fun enableAutoPreview(enabled: Boolean) {
        // The flag is stored first so that the rebinds triggered by update() read the new value in
        // getAutoPreviewPlay.
        setAutoPreviewPlay(enabled)
        update()
    }

    override fun onNetworkChanged(isConnected: Boolean) {
        // Only a reconnect triggers work.
        if (isConnected == false) return

        // Rebinding each page builds fresh grid adapters, whose binds call requestDownload again
        // for previews that are still missing; the notify is posted to the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            vpPageAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // Clearing both delegates stops selection and download callbacks from reaching a destroyed
        // controller.
        setDelegate(null)
        downloadQueue.delegate = null

        super.onDestroy()
    }

    private fun configurePages() {
        // One page per package folder, matching the tab count, so a tab index equals a page index.
        vpPageAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int { return uiAssetAdapter.numOfPackageFolder() }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Each page is a bare RecyclerView made in code and filled by setContentPage.
                // ViewPager2 requires pages that fill it, hence MATCH_PARENT.
                val itemView = RecyclerView(parent.context)
                itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                itemView.setPadding(0, PAGE_TOP_PADDING_HEIGHT, 0, 0)
                itemView.clipToPadding = false

                return ContentPageVH(itemView)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Pages are reused by position, so each bind installs a new grid adapter and
                // layout manager for that folder.
                setContentPage(holder.itemView as RecyclerView, position)
                holder.itemView.contentDescription = "page_" + position
            }

            // When a page scrolls back into view, its grid is fully rebound; sectioned adapters
            // use their own notifyDataSetChangedVL instead of the plain notify.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)

                val rv = holder.itemView as? RecyclerView ?: return

                when (val adapter = rv.adapter as? SectionedGridRecyclerViewAdapter2) {
                    null -> rv.adapter?.notifyDataSetChanged()
                    else -> adapter.notifyDataSetChangedVL()
                }
            }

            // A recycled page keeps nothing from its old folder, and setContentPage installs a
            // fresh adapter and manager at the next bind.
            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)

                val rv = holder.itemView as RecyclerView
                rv.adapter = null
                rv.layoutManager = null
            }
        }

        binder?.vpPages?.let {
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            it.adapter = vpPageAdapter

            it.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // If the folder lookup or the analytics call throws, the error is only printed
                    // and the tab sync below still runs.
                    try {
                        val groupId = uiAssetAdapter.getPackageFolderInfoAt(position).name
                        VLUserAnalytics.onEvent("fbMediaStockPage", mapOf("name" to groupId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    // Redraws the old and new tabs so the highlight moves; the old one is skipped
                    // while it is -1 before the first selection.
                    val oldCurPageNo = curPageNo
                    curPageNo = position

                    if (oldCurPageNo >= 0) {
                        rvTabAdapter?.notifyItemChanged(oldCurPageNo)
                    }

                    rvTabAdapter?.notifyItemChanged(curPageNo)

                    binder?.let {
                        val rv = it.rvTab ?: return

                        // set center pos
                        val centeredView = rv.findViewHolderForAdapterPosition(curPageNo)?.itemView
                        // Centers the selected tab: with rvTab 1080 px wide and the tab 200 px,
                        // the offset is 540 − 100 = 440, so the tab spans 440–640. If the tab has
                        // no view yet, its left edge lands at the center.
                        val padding = when(centeredView != null) {
                            true -> (rv.width / 2) - (centeredView.width / 2)
                            false -> (rv.width/ 2)
                        }

                        (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(curPageNo, padding)
                    }
                }
            })
        }
    }

    private fun configureTabs() {
        rvTabAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Same count as the pages, keeping tab and page indexes aligned.
            override fun getItemCount(): Int { return uiAssetAdapter.numOfPackageFolder() }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return getAssetVHProvider().createSelectorVH(parent, RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT, viewType)
            }

            override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
                val groupVH = vh as VLAssetSelectorViewHolder

                val groupInfo = uiAssetAdapter.getPackageFolderInfoAt(position)
                val iconImage = uiAssetAdapter.iconImageForPackage(groupInfo)

                // Shows a text label only when the folder has no icon, marks unavailable folders,
                // and highlights the tab whose position equals curPageNo.
                val config = VLAssetSelectorViewHolder.SelectorVHConfig(
                        iconImage,
                        if (null == iconImage) {
                            groupInfo.localizedDisplayName
                        } else {
                            ""
                        },
                        !groupInfo.isAvailable,
                        groupInfo.commonAttr.licenseType,
                        position == this@MediaStockItemListController.curPageNo
                )

                groupVH.configure(config)

                groupVH.setOnSelectListener(object : VLAssetSelectorViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetSelectorViewHolder) {
                        VLUserAnalytics.onEvent("clickMediaStockTab", mapOf("name" to groupInfo.name))
                        // Reads bindingAdapterPosition at click time rather than the captured
                        // position, so a holder rebound elsewhere still opens the page it
                        // currently shows. The page change then moves the highlight through
                        // onPageSelected.
                        binder?.vpPages?.setCurrentItem(vh.bindingAdapterPosition, false)
                    }
                })

                groupVH.itemView.contentDescription = "tab_" + position
            }
        }

        binder?.rvTab?.let {
            // A horizontal LinearLayoutManager is required, because onPageSelected casts to it for
            // scrollToPositionWithOffset.
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = rvTabAdapter
        }
    }

    /**
     * ViewPager2's first child is its internal RecyclerView. The current page's holder is looked
     * up there and its grid fully rebound; nothing happens when that page has no holder yet.
     */
    private fun updateCurrentContentPage() {
        val pageRV = binder?.let { it.vpPages?.let { vp ->
            val curPageNo = vp.currentItem
            val view = vp.getChildAt(0) as? RecyclerView

            view?.findViewHolderForAdapterPosition(curPageNo)?.itemView as? RecyclerView
        }}

        pageRV?.adapter?.notifyDataSetChanged()
    }

    /**
     * Rebinds only the cells that came into view since the last check. Cells bound while scrolling
     * had auto-preview off, so this turns it on once scrolling stops. Example: previous 0..11, now
     * 6..17, so positions 12..17 are notified. Without a GridLayoutManager, both ends fall back to
     * the previous range and nothing is notified.
     */
    private fun updateDiffItem() {
        val pageRV = binder?.let { it.vpPages?.let { vp ->
            val curPageNo = vp.currentItem
            val view = vp.getChildAt(0) as? RecyclerView

            view?.findViewHolderForAdapterPosition(curPageNo)?.itemView as? RecyclerView
        }} ?: return

        val adapter = pageRV.adapter
        val mgr = pageRV.layoutManager as? GridLayoutManager

        val currentlyVisibleItemRange = ((mgr?.findFirstVisibleItemPosition() ?: previousVisibleItemRange.first)..
                (mgr?.findLastVisibleItemPosition() ?: previousVisibleItemRange.last))

        for (itemNo in currentlyVisibleItemRange) {
            if (itemNo in previousVisibleItemRange) {
                continue
            }

            adapter?.notifyItemChanged(itemNo)
        }

        // The range is stored so the next idle state compares against what was just shown.
        previousVisibleItemRange = currentlyVisibleItemRange
    }

    private fun setContentPage(pageRv: RecyclerView, pageNo: Int) {
        // Folders before the first normal one become sectioned grids with one headed section per
        // package; the rest show section 0 of the folder as a flat grid.
        pageRv.adapter = when(pageNo < uiAssetAdapter.indexOfFirstNormalPackageFolder()) {
            true -> createSpecialPackageFolderAdapter(pageNo)
            false -> createNormalPackageFolderAdapter(pageNo)
        }

        pageRv.setHasFixedSize(true)

        // Column count comes from the layout guide computed after the first layout, so pages bound
        // before then use its defaults.
        val numCells = rvContentLayoutGuide.numColumns
        val mgr = GridLayoutManager(applicationContext, numCells)

        mgr.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = pageRv.adapter as? SectionedGridRecyclerViewAdapter2 ?: return 1

                // With 3 columns, a section header takes all 3 spans and each item takes 1; flat
                // adapters fall through to 1 for every position.
                return if (adapter.isSectionHeaderPosition(position)) {
                    mgr.spanCount  // span for header
                } else {
                    1  // span for item
                }
            }
        }

        pageRv.layoutManager = mgr

        pageRv.afterGlobalLayout() {
            // Records the first visible range after layout, so the first idle state only rebinds
            // cells that are really new.
            previousVisibleItemRange = mgr.findFirstVisibleItemPosition()..mgr.findLastVisibleItemPosition()
        }

        // The same page RecyclerView can be bound again without being recycled, so old listeners
        // are removed to keep them from stacking.
        pageRv.clearOnScrollListeners()
        pageRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any non-idle state (dragging or settling) marks scrolling; the return to idle
                // clears the flag and rebinds newly visible cells.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        this@MediaStockItemListController.isScrolling = false
                        this@MediaStockItemListController.updateDiffItem()
                    }

                    else -> this@MediaStockItemListController.isScrolling = true
                }
            }
        })
    }

    /**
     * Toggles the bookmark for the pressed cell's family by name, refreshes that family's cells on
     * the current page, then vibrates. The !! requires every content holder to carry a family.
     */
    internal fun onLongPressContentVH(vh: VLAssetContentViewHolder) {
        val vlFamily = vh.configObject.assetFamily!!
        val familyName = vlFamily.name
        val isBookmarked = getAssetProvider().bookmarkFamilyByName(familyName) != null

        if (isBookmarked) {
            VLUserAnalytics.onEvent("longMediaStockBookmarkOff", mapOf("name" to familyName))
            getAssetProvider().removeBookmark(familyName)
        } else {
            VLUserAnalytics.onEvent("longMediaStockBookmarkOn", mapOf("name" to familyName))
            getAssetProvider().addBookmarkFamily(familyName)
        }

        this.updateItemUIOnCurrentPage(familyName)

        AppSupportUtil.vibrate()
    }

    /**
     * Shared by every content cell. If the full-quality content is not on disk, it checks the
     * network, logs the tap, refreshes the cell, queues the download and returns without
     * selecting. A later tap, once the file exists, passes the family and content to the delegate.
     */
    internal val onSelectContentVHListener = object : VLAssetContentViewHolder.OnSelectListener {
        override fun onSelect(vh: VLAssetContentViewHolder) {
            val vlFamily = vh.configObject.assetFamily
            curAssetData = vh.configObject.assetContent

            // Cells without a family or content are ignored.
            if (vlFamily == null || curAssetData == null) { return }

            // content download request
            if (!(curAssetData!!.isContentAvailable())) {
                // check Network
                if (NetworkStateManager.isNetworkConnected() == false) {
                    // With no connection, only a toast is shown and nothing is queued.
                    ToastHelper.informNetworkError()
                    return
                }

                VLUserAnalytics.onEvent("clkMediaStockItemDownload", mapOf("name" to curAssetData!!.name))

                // Redraws this family's cells on the current page so they pick up the download
                // state.
                updateItemUIOnCurrentPage(curAssetData?.familyName)
                requestDownload(curAssetData!!)

                return
            }

            VLUserAnalytics.onEvent("clkMediaStockItemSelect", mapOf("name" to curAssetData!!.name))
            // Reached only when the content is already available locally.
            delegate?.onSelectItem(this@MediaStockItemListController, vlFamily, curAssetData!!)
        }
    }

    private fun createNormalPackageFolderAdapter(packageFolderNo: Int): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Flat grid with one cell per family in section 0 of the folder.
        return object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return uiAssetAdapter.numOfFamilyAt(packageFolderNo, 0)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return getAssetVHProvider().createContentVH(parent, rvContentLayoutGuide.cellWidth, rvContentLayoutGuide.cellHeight, rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical, viewType)
            }

            override fun onBindViewHolder(itemViewHolder: RecyclerView.ViewHolder, position: Int) {
                // getFamilyAt!! requires each position below the count to resolve to a family.
                val assetFamily = uiAssetAdapter.getFamilyAt(packageFolderNo, 0, position)!!
                // Each bind resolves both the device-fitted content and the preview clip from the
                // family name.
                val assetContent = fitContentInFamily(assetFamily)

                val previewContent = previewContentInFamily(assetFamily)

                // A missing preview is queued on bind; requestDownload ignores paths already in
                // the queue, so repeated binds don't requeue.
                if (previewContent.isContentAvailable() == false) {
                    requestDownload(previewContent)
                }

                val isBookmarked = (getAssetProvider().bookmarkFamilyByName(assetFamily.name)) != null
                // A cell counts as downloading if either file is in the queue, and the progress
                // shown prefers the preview's.
                val isDownloading = isDownloading(previewContent) || isDownloading(assetContent)
                val downloadProgress = downloadProgress(previewContent.localFullPath(), assetContent.localFullPath())

                val vh = itemViewHolder as VLAssetMediaStockContentVH

                // Auto-preview is on only when it is enabled and no scroll is in progress.
                vh.configure(VLAssetMediaStockContentVH.MediaStockContentVHConfig(assetFamily, assetContent, false, 0, 1, isBookmarked, false, isDownloading, downloadProgress, previewContent.isContentAvailable(), previewContent.localFullPath(), getAutoPreviewPlay() && !isScrolling))
                // Dimming depends on the preview file's duration, so a cell may change once its
                // preview arrives and is rebound.
                configureItemDimUI(vh, previewContent)

                vh.setOnSelectListener(onSelectContentVHListener)

                vh.setOnLongPressListener(object : VLAssetContentViewHolder.OnLongPressListener {
                    override fun onLongPress(vh: VLAssetContentViewHolder) { onLongPressContentVH(vh) }
                })

                // Preview taps are logged and passed to the delegate with the content attached to
                // the holder at that moment.
                vh.onPreviewListener = { previewVH ->
                    VLUserAnalytics.onEvent("clkMediaItemPreview", mapOf("name" to previewVH.configObject.assetContent.name))
                    delegate?.onPreviewItem(this@MediaStockItemListController, previewVH.configObject.assetContent)
                }

                itemViewHolder.itemView.contentDescription = "content_" + position
            }

            /**
             * The three lifecycle overrides forward to the holder; every content holder must
             * implement IVLAssetVHLifeCycle or the casts throw.
             */
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)
                (holder as IVLAssetVHLifeCycle).onShow()
            }

            override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
                super.onViewDetachedFromWindow(holder)
                (holder as IVLAssetVHLifeCycle).onHide()
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)
                (holder as IVLAssetVHLifeCycle).onRecycle()
            }
        }
    }

    private fun createSpecialPackageFolderAdapter(packageFolderNo: Int): SectionedGridRecyclerViewAdapter2 {
        // Sections are the folder's packages and items are each package's families, addressed by
        // section and item number.
        return object : SectionedGridRecyclerViewAdapter2() {
            override fun numOfSections(): Int {
                return uiAssetAdapter.numOfPackageAt(packageFolderNo)
            }

            override fun numOfItemsInSection(sectionNo: Int): Int {
                return uiAssetAdapter.numOfFamilyAt(packageFolderNo, sectionNo)
            }

            /**
             * "bookmark" gets a help message; "recent" gets a reset button that opens the
             * clear-recents dialog; any other package gets empty texts and a no-op action.
             */
            private fun createSectionConfigFromAssetPackage(assetPackage: VLAssetPackage): VLAssetSectionViewHolder.SectionVHConfig {
                var helpMessage = ""
                var buttonMessage = ""
                var hasContentWarning = false
                var onClickWarning: () -> Unit = {}

                when (assetPackage.name) {
                    "bookmark" -> {
                        helpMessage = this@MediaStockItemListController.resources!!.getString(R.string.editor_common_add_bookmark_help)
                        hasContentWarning = false
                    }

                    "recent" -> {
                        buttonMessage = this@MediaStockItemListController.resources!!.getString(R.string.common_reset)
                        // Here `this` is the sectioned adapter, so the dialog can reload this page
                        // after clearing.
                        onClickWarning = {
                            this@MediaStockItemListController.showRemoveRecentWarningDialog(this)
                        }

                        hasContentWarning = true
                    }
                }

                return VLAssetSectionViewHolder.SectionVHConfig(uiAssetAdapter.iconImageForPackage(assetPackage), assetPackage.localizedDisplayName, !assetPackage.isAvailable, assetPackage.commonAttr.licenseType, false, helpMessage, hasContentWarning, buttonMessage, onClickWarning)
            }

            override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return getAssetVHProvider().createSectionVH(parent, ViewGroup.LayoutParams.MATCH_PARENT, SECTION_HEADER_HEIGHT, viewType)
            }

            override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
                val sectionVH = sectionViewHolder as VLAssetSectionViewHolder

                // Section number maps directly to the package index within the folder.
                val packageInfo = uiAssetAdapter.getPackageInfoAt(packageFolderNo, sectionNo)
                val sectionConfig = createSectionConfigFromAssetPackage(packageInfo)

                sectionVH.configure(sectionConfig)
            }

            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return getAssetVHProvider().createContentVH(parent, rvContentLayoutGuide.cellWidth, rvContentLayoutGuide.cellHeight, rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical, viewType)
            }

            override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
                // Same steps as the flat grid's bind, addressed by section and item.
                val assetFamily = uiAssetAdapter.getFamilyAt(packageFolderNo, sectionNo, itemNo)!!
                val assetContent = fitContentInFamily(assetFamily)

                val previewContent = previewContentInFamily(assetFamily)

                if (previewContent.isContentAvailable() == false) {
                    requestDownload(previewContent)
                }

                val isBookmarked = (getAssetProvider().bookmarkFamilyByName(assetFamily.name)) != null
                val isDownloading = isDownloading(previewContent) || isDownloading(assetContent)
                val downloadProgress = downloadProgress(previewContent.localFullPath(), assetContent.localFullPath())

                val vh = itemViewHolder as VLAssetMediaStockContentVH

                vh.configure(VLAssetMediaStockContentVH.MediaStockContentVHConfig(assetFamily, assetContent, false, 0, 1, isBookmarked, false, isDownloading, downloadProgress, previewContent.isContentAvailable(), previewContent.localFullPath(), getAutoPreviewPlay() && !isScrolling))
                configureItemDimUI(vh, previewContent)

                vh.setOnSelectListener(onSelectContentVHListener)

                vh.setOnLongPressListener(object : VLAssetContentViewHolder.OnLongPressListener {
                    override fun onLongPress(vh: VLAssetContentViewHolder) {
                        onLongPressContentVH(vh)

                        // On the bookmark page, removing a bookmark changes the page's own data,
                        // so the whole page is reloaded instead of one cell.
                        if (packageFolderNo == uiAssetAdapter.indexOfPackageFolder("bookmark")) {
                            // refresh the bookmark page
                            notifyDataSetChangedVL()
                        }
                    }
                })

                // Preview taps are logged and forwarded to the delegate, the same as in the flat
                // grid.
                vh.onPreviewListener = { previewVH ->
                    VLUserAnalytics.onEvent("clkMediaItemPreview", mapOf("name" to previewVH.configObject.assetContent.name))
                    delegate?.onPreviewItem(this@MediaStockItemListController, previewVH.configObject.assetContent)
                }
            }

            /**
             * The lifecycle overrides forward to the holder just as in the flat adapter, including
             * the cast requirement.
             */
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)
                (holder as IVLAssetVHLifeCycle).onShow()
            }

            override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
                super.onViewDetachedFromWindow(holder)
                (holder as IVLAssetVHLifeCycle).onHide()
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)
                (holder as IVLAssetVHLifeCycle).onRecycle()
            }
        }
    }

    /**
     * Checked in priority order: if video is not selectable, the cell is dimmed with one message;
     * if the preview is shorter than the minimum, it is dimmed with another; otherwise it is
     * undimmed. A dimmed tap shows its toast.
     */
    internal fun configureItemDimUI(contentVH: VLAssetMediaStockContentVH, previewContent: VLAssetContent) {
        val minAssetDuration = this.getMinVideoDuration()
        // With no minimum, every clip is long enough. A missing or unreadable preview reads as
        // zero, so with a minimum of 5 s, a clip not yet downloaded is dimmed just like a 3 s
        // clip.
        val isContentLongEnough = (minAssetDuration == null || loadVideoDurationFromPath(previewContent.localFullPath()).seconds >= minAssetDuration.seconds)

        when {
            !this.isVideoSelectable() -> contentVH.setDim(true) {
                ToastSupportUtil.showToastAtMiddle(this.resources!!.getString(R.string.editor_pip_video_not_overlap))
            }

            !isContentLongEnough -> contentVH.setDim(true) {
                ToastSupportUtil.showToastAtMiddle(this.resources!!.getString(R.string.editor_clip_replace_impossible_message))
            }

            else -> contentVH.setDim(false)
        }
    }

    /**
     * Reads the clip length from the file's media info; a missing or unavailable result gives
     * zero.
     */
    private fun loadVideoDurationFromPath(localFilePath: String): CMTime {
        val info = MediaUtil.getVideoInfo(localFilePath)

        if (info == null || !info.mAvailable) {
            return CMTime.kZero()
        }

        return CMTime.newWithSeconds(info.mDuration, 1000000L)
    }

    /**
     * Strips "fml_" from the family name and appends the device postfix, e.g. "fml_beach" on a
     * "res1080p" device gives "beach_h264_fhd". The !! requires the provider to hold that content.
     */
    internal fun fitContentInFamily(assetFamily: VLAssetFamily): VLAssetContent {
        return getAssetProvider().contentByName(assetFamily.name.replace("fml_", "") + this.fitContentPostfix)!!
    }

    /**
     * Same naming rule with the preview postfix, e.g. "beach_h264_preview".
     */
    internal fun previewContentInFamily(assetFamily: VLAssetFamily): VLAssetContent {
        return getAssetProvider().contentByName(assetFamily.name.replace("fml_", "") + this.previewContentPostfix)!!
    }

    internal fun isDownloading(assetContent: VLAssetContent): Boolean {
        // The queue is keyed by local path, so this matches any queued request for the same file.
        return downloadQueue.isDownloading(assetContent.localFullPath())
    }

    /**
     * Returns the preview's progress if it is downloading, otherwise the full content's, and 0
     * when neither is in the queue.
     */
    internal fun downloadProgress(previewFilePath: String, contentFilePath: String): Int {
        return when {
            downloadQueue.isDownloading(previewFilePath) -> downloadQueue.progress(previewFilePath)
            downloadQueue.isDownloading(contentFilePath) -> downloadQueue.progress(contentFilePath)
            else -> 0
        }
    }

    /**
     * Returns false when the path is already queued; otherwise it queues both the primary and
     * extra URL for the file. Both strings must parse, or the URL constructor throws.
     */
    internal fun requestDownload(assetContent: VLAssetContent): Boolean {
        val downloadPath = assetContent.localFullPath()

        if (downloadQueue.isDownloading(downloadPath)) {
            return false
        }

        downloadQueue.add(assetContent, arrayListOf(URL(assetContent.downloadURL), URL(assetContent.extraDownloadURL)), downloadPath)

        return true
    }

    /**
     * Download callbacks hop to the main thread, do nothing once the view is destroyed, and redraw
     * the finished item's family on the current page.
     */
    private val downloadDelegate = object : FileDownloadQueue.Delegate {
        override fun onCompleteDownload(item: Any, savePath: String) {
            CoroutineScope(Dispatchers.Main).launch {
                if (isViewDestroyed()) { return@launch }
                // Items that are not VLAssetMediaStockContent give a null family name, which
                // updateItemUIOnCurrentPage ignores.
                updateItemUIOnCurrentPage((item as? VLAssetMediaStockContent)?.familyName)
            }
        }

        // Failures change nothing here; the next bind of that cell queues the preview again if it
        // is still missing.
        override fun onFailDownload(item: Any, savePath: String) {
        }
    }

    internal fun showRemoveRecentWarningDialog(recentPageAdapter: SectionedGridRecyclerViewAdapter2) {
        val controller = DialogController.Builder()
                .withTitleResID(R.string.common_warning)
                .withDescResID(R.string.editor_common_warning_remove_all_recents)
                .addButton(null, R.string.common_ok)
                .addButton(null, R.string.common_no)
                .build()

        // Index 0 is the first button added, OK; only that clears the recents and reloads the page
        // that opened the dialog.
        CommonUIHelper.openDialogOnMainRouter(controller, { okIdx ->
            if (okIdx == 0) {
                getAssetProvider().clearAllRecentItems()
                recentPageAdapter.notifyDataSetChangedVL()
            }
        }, {})
    }

    /**
     * Redraws the cells of one family on the page currently shown. Flat pages refresh the first
     * matching family number (-1 if none). Sectioned pages refresh every (package, family) pair,
     * since the same family can appear in several sections of one folder.
     */
    internal fun updateItemUIOnCurrentPage(familyName: String?) {
        if (null == familyName) {
            return
        }

        // The pager's current item is read directly, not the curPageNo field.
        val curPageNo = binder?.vpPages?.currentItem ?: return

        val pageRV = binder?.let { it.vpPages?.let { vp ->
            val view = vp.getChildAt(0) as? RecyclerView

            view?.findViewHolderForAdapterPosition(curPageNo)?.itemView as? RecyclerView
        }} ?: return

        var contentNo = -1

        // Paths are filtered to the current folder; only the first match sets contentNo.
        uiAssetAdapter.allItemPathByFamilyName(familyName).filter {
            it.packageFolderNo == curPageNo
        }.forEach {
            if (contentNo < 0) {
                contentNo = it.familyNo
            }
        }

        when (val adapter = pageRV.adapter as? SectionedGridRecyclerViewAdapter2) {
            null -> pageRV.adapter?.notifyItemChanged(contentNo)
            else -> adapter.notifyItemsOnPairPositionChangedVL(uiAssetAdapter.allItemPathByFamilyName(familyName).filter { path -> path.packageFolderNo == curPageNo }.map { path -> path.packageNo to path.familyNo })
        }
    }

    /**
     * Plain holder for one page; its itemView is the page's grid RecyclerView, configured in
     * setContentPage.
     */
    inner class ContentPageVH(itemView : View) : RecyclerView.ViewHolder(itemView)

}
