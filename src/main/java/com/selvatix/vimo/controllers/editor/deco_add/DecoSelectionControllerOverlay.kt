/*
 * Shows a tabbed, paged picker of overlay decoration assets and turns taps on asset cells into
 * DecoData through a Delegate, keeping track of which decos are selected. The tab strip (rvTabs)
 * and the pager (vpPages) both read the package-folder list from DecoAddUIAssetAdapter, so tab and
 * page positions match; each page holds a grid where one cell stands for one asset family. The
 * selection state (selectedDecos, the focused asset and the availability cache) decides which cell
 * is highlighted and whether the Done bar is locked behind a rewarded ad. Views are built in
 * onViewBound once layout has happened. The scroll position for each asset category is saved when
 * the view is destroyed and restored when the current page first attaches.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VHScrollStateReceiver
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSelectorViewHolder
import com.selvatix.vimo.controllers.utils.RewardedAdHelper
import com.selvatix.vimo.databinding.ControllerCommonDecoAddBinding
import com.selvatix.vimo.databinding.DecoSelectionPageForOverlayBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.overlays.text.VLAssetTextManager
import com.syletia.vimomodule.utils.VLMultiSelector
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter
import java.util.UUID

class DecoSelectionControllerOverlay : ControllerBase {

    /**
     * Callbacks the controller uses to turn assets into decos and to apply changes in the project;
     * every one except isMultiSelectable and onPurchase also receives entryTime.
     */
    interface Delegate {
        // on tap item
        fun onCreateDecoFromAsset(controller: DecoSelectionControllerOverlay, assetContent: VLAssetContent, entryTime: CMTime): DecoData?
        fun isMultiSelectable(): Boolean
        /**
         * Called after each selection with the most recently selected deco; in single-select mode
         * the previous last deco has already been deleted through onDeleteDeco.
         */
        fun onSelectDeco(controller: DecoSelectionControllerOverlay, selectedDecoData: DecoData?, entryTime: CMTime)
        /**
         * isExternalCommand is true only when the public deleteDeco(DecoData) starts the deletion;
         * cancel paths pass false. decoData is null when cancel runs with nothing selected.
         */
        fun onDeleteDeco(controller: DecoSelectionControllerOverlay, decoData: DecoData?, isExternalCommand: Boolean, entryTime: CMTime)
        /**
         * Reached only from the lambda that showAdPopup hands to RewardedAdHelper.
         */
        fun onPurchase(controller: DecoSelectionControllerOverlay)
        // on confirm menu
        fun onComplete(controller: DecoSelectionControllerOverlay, lastSelectedDeco: DecoData?, selectedDecos: Set<DecoData>, assetContent: VLAssetContent?, entryTime: CMTime, doubleTap: Boolean)
        // on cancel
        fun onCancel(controller: DecoSelectionControllerOverlay, entryTime: CMTime)
    }

    /**
     * Supplies asset contents, families, bookmarks and recents; its category is also the key for
     * the saved scroll position.
     */
    internal lateinit var assetProvider: VLAssetProviderBase
    internal lateinit var assetVHProvider: IVLAssetVHProvider
    /**
     * Gives the starting content index when a family other than the focused one is tapped; when it
     * is null, index 0 is used.
     */
    private var bestFitContentSelector: IBestFitContentSelector? = null

    /**
     * Timeline time at which the decos are placed; passed to every delegate callback that takes a
     * time, and used as the start of playTimeRange.
     */
    internal lateinit var entryTime: CMTime

    internal var delegate: Delegate? = null
    /**
     * When null, the user counts as not free and rewards count as not expired in the checks that
     * use the ?: fallbacks.
     */
    internal var rewardDelegator: RewardDelegator? = null

    /**
     * Ordered selection of the decos placed in the project; lastSelectedItem is the deco the UI
     * focuses on and the one that cancel removes.
     */
    private val selectedDecos = VLMultiSelector<DecoData>(VLMultiSelector.DefaultOrderManager())
    /**
     * Asset of the last selected deco before and after the latest selection change; both families'
     * cells are redrawn, so the old highlight clears and the new one shows.
     */
    private var prevFocusedAsset: VLAssetContent? = null
    private var curFocusedAsset: VLAssetContent? = null


    internal lateinit var binder: ControllerCommonDecoAddBinding
    internal lateinit var uiAssetAdapter: DecoAddUIAssetAdapter
    /**
     * Kept so that updateState and page changes can notify the adapters; set to null in
     * onDestroyView together with the views.
     */
    private var rvTabAdapter: RecyclerView.Adapter<*>? = null
    private var vpPageAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Cell size, margins and column count. This holds defaults until onViewBound computes it from
     * the pager width, so page adapters that create cells are set up only after that.
     */
    internal var rvContentLayoutGuide = VLUILayoutUtil.VLGridLayoutGuide()

    /**
     * Reads the pager live, so inside onPageSelected it already equals the new position.
     */
    private val curPageNo: Int get() = binder.vpPages.currentItem

    /**
     * Makes sure the focused or saved scroll position is applied only once, on the first attach of
     * the current page.
     */
    private var isFirstAttachedPageAndHasToScroll = true
    /**
     * Tab selected before the latest page change, -1 until the first change; it is redrawn so its
     * highlight is removed.
     */
    private var prevPageNo = -1

    /**
     * Availability keyed by sourceAssetName. A missing entry counts as locked in
     * isSelectedLockedAsset, because only an explicit true passes there.
     */
    private val assetAvailableCache = mutableMapOf<String, Boolean>()

    /**
     * Any state other than idle, that is dragging or settling, counts as scrolling. The flag is
     * set globally on VHScrollStateReceiver and also sent to the visible cells of the current
     * page.
     */
    private val contentScrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            VHScrollStateReceiver.setScrolling(scrolling)

            notifyScrollStateChanged(scrolling)
        }
    }

    /**
     * Done completes the selection only when every selected deco is available; otherwise it opens
     * the rewarded-ad popup and leaves the selection as it is.
     */
    private val finishMenuListener = object: VLTryCancelDone.Listener {
        // While the selection is locked the bar shows the lock button in Done's place, which
        // reports here.
        override fun onTry() {
            onDone()
        }

        override fun onDone() {
            if (isSelectedLockedAsset()) {
                showAdPopup()
            } else {
                completeSelection(false)
            }
        }

        // Only the last selected deco is deleted before the delegate is told; in multi-select
        // mode, earlier selections are not deleted here.
        override fun onCancel() {
            cancelLastSelectedDeco()
            delegate?.onCancel(this@DecoSelectionControllerOverlay, entryTime)
        }
    }

    /**
     * The binding is stored in binder, and all other view access in this controller goes through
     * it.
     */
    protected override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonDecoAddBinding.inflate(inflater, container,false)
        return binder
    }

    /**
     * For a deco that is already placed, the constructor seeds its availability and focus, so the
     * first layout opens on its page and highlights its family.
     */
    constructor(
        assetProvider: VLAssetProviderBase,
        assetVHProvider: IVLAssetVHProvider,
        bestFitContentSelector: IBestFitContentSelector?,
        entryTime: CMTime,
        selectedDeco: DecoData?,
        delegate: Delegate?,
        rewardDelegator: RewardDelegator?,
    ) : super() {
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        this.bestFitContentSelector = bestFitContentSelector
        this.entryTime = entryTime.copy()
        this.delegate = delegate
        this.rewardDelegator = rewardDelegator

        if (selectedDeco != null) {
            val sourceAssetName = selectedDeco.sourceAssetName
            // If the asset still exists, its availability comes from a deco the delegate builds
            // from it (false when the delegate is null or returns null). If the provider does not
            // know the name, true is cached, so the Done bar stays unlocked.
            assetAvailableCache[sourceAssetName] = assetProvider.contentByName(selectedDeco.sourceAssetName)?.let { content ->
                delegate?.onCreateDecoFromAsset(this, content, entryTime)?.isAvailable() ?: false
            } ?: true

            selectedDecos.selectItem(selectedDeco)
            // Sets curFocusedAsset, which findFirstPageNo and the first page attach use to find
            // the deco's family.
            updateFocusedAssetData()
        }
    }

    constructor(args: Bundle) : super(args)

    /**
     * Back goes to super first; if nothing there handles it, it acts like the Cancel button. Back
     * is always reported as handled.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            finishMenuListener.onCancel()
        }
        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    /**
     * saveLastPosition reads the current page's view holders, so it must run before the adapters
     * are detached.
     */
    override fun onDestroyView(view: View) {
        saveLastPosition()

        binder.vpPages.adapter = null
        binder.rvTabs.adapter = null

        vpPageAdapter = null
        rvTabAdapter = null

        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // The delegate and the selection (decos shown in the project, which cancel takes out) are
        // kept across view destruction and dropped only when the controller is destroyed.
        selectedDecos.clear()
        prevFocusedAsset = null
        curFocusedAsset = null
        delegate = null

        super.onDestroy()
    }

    /**
     * uiAssetAdapter is rebuilt on each view binding and takes the free-user flag as it is at that
     * moment.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        val isFreeUser = rewardDelegator?.isFreeUser() ?: false
        uiAssetAdapter = DecoAddUIAssetAdapter(vb.root.context, assetProvider, true, isFreeUser)

        binder.menuFinish.setListener(finishMenuListener)

        rewardDelegator?.updateRewardExpiration()

        // The layout guide needs the measured pager width, so tabs, pages and the first page are
        // set up only inside this block. Adapters are attached before setupFirstPage, so the
        // target page exists when setCurrentItem runs.
        vb.root.afterGlobalLayout {
            rvContentLayoutGuide = VLUILayoutUtil.computeGridLayoutGuide(assetVHProvider.recommendedContentViewSize(0), assetVHProvider.recommendedContentViewMargin(0), binder.vpPages.width)

            configureTabs()
            configurePages()

            setupFirstPage()

            update()
        }
    }

    /**
     * Returns early once the view is gone, because every step touches binder views. All tabs are
     * rebound, but only the current content page is refreshed.
     */
    override fun updateState() {
        if (isViewDestroyed) return

        super.updateState()

        rewardDelegator?.updateRewardExpiration()

        rvTabAdapter?.notifyDataSetChanged()

        updateCurrentContentPage()
        updateBottomMenu()
    }

    private fun configurePages() {
        // One page per package folder, the same count the tab adapter reports.
        vpPageAdapter = object: RecyclerView.Adapter<ContentPageVH>() {
            override fun getItemCount(): Int {
                return uiAssetAdapter.numOfPackageFolder()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentPageVH {
                val layoutInflater = LayoutInflater.from(parent.context)

                return ContentPageVH(DecoSelectionPageForOverlayBinding.inflate(layoutInflater, parent, false))
            }

            override fun onBindViewHolder(holder: ContentPageVH, position: Int) {
                // Each bind builds a fresh content adapter and grid layout manager for this page.
                holder.configure(position)
                holder.itemView.contentDescription = "page_${position}"
            }

            override fun onViewAttachedToWindow(holder: ContentPageVH) {
                super.onViewAttachedToWindow(holder)

                holder.updateState()

                if (isFirstAttachedPageAndHasToScroll && curPageNo == holder.absoluteAdapterPosition) {
                    isFirstAttachedPageAndHasToScroll = false

                    // A focused deco overrides any saved position. User-created assets map to the
                    // 'all' folder at item 0, and other assets map to their folder number and
                    // family number.
                    curFocusedAsset?.let { curFocusedAsset ->
                        val contentPosInTree = uiAssetAdapter.resolveContentPositionInNormalPackageFolder(curFocusedAsset)

                        val packageNo = if (curFocusedAsset.commonAttr.userCreated) uiAssetAdapter.indexOfPackageFolder("all") else contentPosInTree.packageFolderNo
                        val familyNo = if (curFocusedAsset.commonAttr.userCreated) 0 else contentPosInTree.familyNo

                        // Offset that centers one cell vertically: with a 1200 px pager and 300 px
                        // cells, y = 600 - 150 = 450.
                        val y = ((binder.vpPages.height / 2.0) - (rvContentLayoutGuide.cellHeight / 2.0)).toInt()

                        val lastPosition = DecoSelectionPositionManager.LastPositionBase(assetProvider.category, packageNo, familyNo, 0, y)
                        DecoSelectionPositionManager.put(assetProvider.category, lastPosition)
                    }

                    // Applies whichever position is stored for the category: the one just built,
                    // or the one saveLastPosition wrote earlier.
                    DecoSelectionPositionManager.get(assetProvider.category)?.let { lastPosition ->
                        val layoutManager = holder.contentRecyclerView.layoutManager as? GridLayoutManager
                        layoutManager?.scrollToPositionWithOffset(lastPosition.itemNo, lastPosition.offsetY)
                    }
                }
            }

            // Removing the adapter and layout manager lets the next bind install fresh ones for
            // whatever page the holder receives.
            override fun onViewRecycled(holder: ContentPageVH) {
                super.onViewRecycled(holder)

                holder.contentRecyclerView.adapter = null
                holder.contentRecyclerView.layoutManager = null
            }

            // Hides the cells that were still visible when the page leaves the window; cells that
            // scrolled off earlier already got onHide from the content adapter.
            override fun onViewDetachedFromWindow(holder: ContentPageVH) {
                super.onViewDetachedFromWindow(holder)

                val rv = holder.contentRecyclerView
                val lm = rv.layoutManager as GridLayoutManager

                val firstVisiblePosition = lm.findFirstVisibleItemPosition()
                val lastVisiblePosition = lm.findLastVisibleItemPosition()

                for (i in firstVisiblePosition..lastVisiblePosition) {
                    val vh: VLAssetContentViewHolder? = rv.findViewHolderForLayoutPosition(i) as? VLAssetContentViewHolder
                    vh?.onHide()
                }
            }
        }

        binder.vpPages.also { vp ->
            vp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            vp.adapter = vpPageAdapter
            // On each page change the folder name is logged, the old and new tabs are redrawn, and
            // the new tab is centered. A failed folder lookup only skips the analytics event.
            vp.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    try {
                        val packageFolder = uiAssetAdapter.getPackageFolderInfoAt(position)
                        VLUserAnalytics.onEvent("fbSwitchPage", mapOf("name" to packageFolder.name))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    rvTabAdapter?.apply {
                        notifyItemChanged(prevPageNo)
                        notifyItemChanged(curPageNo)
                    }

                    prevPageNo = curPageNo

                    // adjust tab scroll
                    binder.rvTabs.let { rvTabs ->
                        val tabView = rvTabs.findViewHolderForAdapterPosition(curPageNo)?.itemView
                        // Centers the tab: with a 1080 px strip and a 200 px tab, offset = 540 -
                        // 100 = 440. When the tab view is not laid out yet, half the strip width
                        // is used.
                        val offset = if (tabView != null) (rvTabs.width / 2) - (tabView.width / 2) else (rvTabs.width / 2)

                        (rvTabs.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(curPageNo, offset)
                    }
                }
            })
        }
    }

    private fun configureTabs() {
        // Each tab binds to one package folder, and the tab whose position equals curPageNo is
        // highlighted.
        rvTabAdapter = object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                val numColumns = uiAssetAdapter.numOfPackageFolder()
                return numColumns
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return assetVHProvider.createSelectorVH(parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, viewType)
            }

            override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
                val vh = vh as VLAssetSelectorViewHolder
                val packageFolderInfo = uiAssetAdapter.getPackageFolderInfoAt(position)
                val icon = uiAssetAdapter.iconImageForPackage(packageFolderInfo)
                // Folders that have an icon show no title, and folders that are not available are
                // shown as locked.
                vh.configure(
                    VLAssetSelectorViewHolder.SelectorVHConfig(
                        icon = icon,
                        title = if (icon == null) packageFolderInfo.localizedDisplayName else "",
                        locked = packageFolderInfo.isAvailable.not(),
                        licenseType = packageFolderInfo.commonAttr.licenseType,
                        isSelected = position == curPageNo
                    )
                )

                vh.setOnSelectListener(TabSelectListener(packageFolderInfo, this@DecoSelectionControllerOverlay))
                vh.itemView.contentDescription = "tab_${position}"
            }
        }

        binder.rvTabs.let { rv ->
            rv.setHasFixedSize(true)
            // The layout manager must be a LinearLayoutManager, because onPageSelected casts to
            // that type to center the tab.
            rv.layoutManager = LinearLayoutManager(this.applicationContext, RecyclerView.HORIZONTAL, false)
            rv.adapter = rvTabAdapter
        }
    }

    /**
     * Normal folders use only family list 0; each cell stands for one family and shows the content
     * currently chosen within it.
     */
    private fun createNormalPackageFolderAdapter(packageNo: Int): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // familyNo is always 0
        return object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return uiAssetAdapter.numOfFamilyAt(packageNo, 0)
            }

            /**
             * Stable ids are the hash of the family name, the same value updateItemUIOnCurrentPage
             * passes to ContentPageVH.updateContentItem to find a cell.
             */
            override fun getItemId(position: Int): Long {
                return uiAssetAdapter.getFamilyAt(packageNo, 0, position)!!.name.hashCode().toLong()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return assetVHProvider.createContentVH(parent, rvContentLayoutGuide.cellWidth, rvContentLayoutGuide.cellHeight, rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical, viewType)
            }

            override fun onBindViewHolder(itemViewHolder: RecyclerView.ViewHolder, position: Int) {
                val assetFamily = uiAssetAdapter.getFamilyAt(packageNo, 0, position)!!

                val familyPositionInAllAssets = assetProvider.contentListInFamily(assetFamily.name)
                // A family with no contents is reported, and its cell is left unconfigured.
                if (familyPositionInAllAssets.isEmpty()) {
                    FBCrash.recordException(Exception("VLLO Exception: no contents for family ${assetFamily.name}"))
                    return
                }

                val totalNum = familyPositionInAllAssets.count()
                // The cell shows the focused content when this family holds the last selected
                // deco, and the first content otherwise.
                val selectedAssetPos =  contentNoInFamily(assetFamily)
                val selectedAsset = familyPositionInAllAssets[selectedAssetPos]

                val vh = (itemViewHolder as VLAssetContentViewHolder)
                // In multi-select mode no cell is highlighted; otherwise only the family of the
                // last selected deco is. The index and the count let the cell show which variant
                // of the family is current.
                vh.configure(
                    VLAssetContentViewHolder.ContentVHConfig(
                        assetFamily = assetFamily,
                        assetContent = selectedAsset,
                        isRewardExpired = rewardDelegator?.isRewardExpired() ?: false,
                        curIndexInFamily = selectedAssetPos,
                        totalCountInFamily = totalNum,
                        isBookmarked = assetProvider.bookmarkFamilyByName(assetFamily.name) != null,
                        isSelected = delegate?.isMultiSelectable().let { if (it == true) false else isLastSelected(assetFamily) }
                    )
                )

                vh.setOnSelectListener(ContentSelectListener(selectedAsset, this@DecoSelectionControllerOverlay))
                vh.setOnLongPressListener(ContentLongPressListener(selectedAsset, this@DecoSelectionControllerOverlay))
                vh.itemView.contentDescription = "content_${position}"
            }

            /**
             * Show, hide and recycle are forwarded through IVLAssetVHLifeCycle, so every holder
             * created by the asset view-holder provider here must implement it.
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
     * Special folders are listed with SpecialPackageFolderAdapter, which is built with this
     * controller and the page number.
     */
    private fun createSpecialPackageFolderAdapter(packageNo: Int): SectionedGridRecyclerViewAdapter2 {
        return SpecialPackageFolderAdapter(this, packageNo)
    }

    /**
     * Chooses the opening page. With a selection, it is the folder of the last selected deco's
     * asset, or 'all' for user-created or unknown assets. Otherwise it is the saved page for this
     * category. Otherwise it is the first of 'new', 'bookmark' and 'recent' that has families,
     * falling back to 'all'. For example, with an empty 'new' folder and two bookmarked families,
     * 'bookmark' opens.
     */
    private fun findFirstPageNo(): Int {
        var pageNo = uiAssetAdapter.indexOfPackageFolder("all")

        if (selectedDecos.hasSelected()) {
            val lastSelected = selectedDecos.lastSelectedItem!!
            assetProvider.contentByName(lastSelected.sourceAssetName)?.let { asset ->
                val contentPosInTree = uiAssetAdapter.resolveContentPositionInNormalPackageFolder(asset)
                if (!asset.commonAttr.userCreated) pageNo = contentPosInTree.packageFolderNo
            }
        } else if (DecoSelectionPositionManager.hasSavedPosition(assetProvider.category)) {
            return DecoSelectionPositionManager.get(assetProvider.category)!!.pageOrTabNo
        } else {
            var pageNoTmp = uiAssetAdapter.indexOfPackageFolder("new")
            var contentSize = if (pageNoTmp >= 0) uiAssetAdapter.numOfFamilyAt(pageNoTmp, 0) else 0

            if (contentSize > 0) {
                pageNo = pageNoTmp
            } else {
                pageNoTmp = uiAssetAdapter.indexOfPackageFolder("bookmark")
                contentSize = uiAssetAdapter.numOfFamilyAt(pageNoTmp, 0)
                if (contentSize > 0) {
                    pageNo = pageNoTmp
                } else {
                    pageNoTmp = uiAssetAdapter.indexOfPackageFolder("recent")
                    contentSize = uiAssetAdapter.numOfFamilyAt(pageNoTmp, 0)
                    if (contentSize > 0) {
                        pageNo = pageNoTmp
                    }
                }
            }
        }

        return pageNo
    }

    /**
     * For the highlighted family this returns the focused content's index in the family list, and
     * 0 for any other family; this matches the variant that pickContentToSelect last chose.
     */
    internal fun contentNoInFamily(assetFamily: VLAssetFamily): Int {
        return if (isLastSelected(assetFamily)) {
            val curFocusedAsset = curFocusedAsset!!
            assetProvider.contentListInFamily(curFocusedAsset.familyName).indexOf(curFocusedAsset)
        } else {
            0
        }
    }

    /**
     * Rebinds one family cell on the current page only. ViewPager2 keeps its pages in an inner
     * RecyclerView at child 0, which is why the page holder is looked up there.
     */
    private fun updateItemUIOnCurrentPage(familyName: String?) {
        if (familyName == null) return

        binder.vpPages.apply {
            if (getChildAt(0) is RecyclerView) {
                val pageRv = getChildAt(0) as RecyclerView
                val vh = pageRv.findViewHolderForAdapterPosition(currentItem)

                if (vh != null && vh is ContentPageVH) {
                    (vh as ContentPageVH).updateContentItem(familyName.hashCode().toLong())
                }
            }
        }
    }

    /**
     * Full refresh of the current page's grid and its watch-ad banner.
     */
    private fun updateCurrentContentPage() {
        binder.vpPages.apply {
            if (getChildAt(0) is RecyclerView) {
                val pageRv = getChildAt(0) as RecyclerView
                val vh = pageRv.findViewHolderForAdapterPosition(currentItem)

                if (vh != null && vh is ContentPageVH) {
                    (vh as ContentPageVH).updateState()
                }
            }
        }
    }

    /**
     * Both families are redrawn, so the old highlight clears and the new one appears; when both
     * are the same family, that cell is simply rebound twice.
     */
    private fun updateFocusedAssetUI() {
        updateItemUIOnCurrentPage(prevFocusedAsset?.familyName)
        updateItemUIOnCurrentPage(curFocusedAsset?.familyName)
    }

    /**
     * The Done bar is locked while any selected deco is unavailable.
     */
    private fun updateBottomMenu() {
        binder.menuFinish.isLocked = isSelectedLockedAsset()
    }

    /**
     * Must run after every change to selectedDecos. It shifts the focused asset into prev and
     * looks up the new last deco's asset by name; the result is null when nothing is selected or
     * the name is unknown.
     */
    private fun updateFocusedAssetData() {
        prevFocusedAsset = curFocusedAsset
        curFocusedAsset = if (selectedDecos.hasSelected()) {
            assetProvider.contentByName(selectedDecos.lastSelectedItem!!.sourceAssetName)
        } else {
            null
        }
    }

    /**
     * Pages before the first normal folder get the sectioned adapter, and later pages get the
     * per-family adapter. Stable ids are enabled before the adapter is attached. The scroll
     * listener is removed first, so a page holder that is bound again does not collect duplicate
     * listeners.
     */
    private fun setContentList(pageRv: RecyclerView, pageNo: Int) {
        val adapter = if (pageNo < uiAssetAdapter.indexOfFirstNormalPackageFolder()) createSpecialPackageFolderAdapter(pageNo) else createNormalPackageFolderAdapter(pageNo)
        adapter.setHasStableIds(true)
        pageRv.adapter = adapter
        pageRv.setHasFixedSize(true)

        pageRv.setLayoutManager(GridLayoutManager(applicationContext, rvContentLayoutGuide.numColumns).also { layoutManager ->
            layoutManager.spanSizeLookup = SectionSpanSizeLookup(pageRv, layoutManager)
        })

        pageRv.removeOnScrollListener(contentScrollListener)
        pageRv.addOnScrollListener(contentScrollListener)
    }

    /**
     * Only the visible cells of the current page are told; when the grid has no layout manager,
     * the range is just item 0.
     */
    private fun notifyScrollStateChanged(scrolling: Boolean) {
        val vpCurrentItem = binder.vpPages.currentItem

        val pageRv = binder.vpPages.getChildAt(0) as? RecyclerView
        pageRv?.findViewHolderForAdapterPosition(vpCurrentItem)?.let { vh ->
            val contentRv = (vh as? ContentPageVH)?.contentRecyclerView
            val lm = contentRv?.layoutManager as? GridLayoutManager

            for (i in (lm?.findFirstVisibleItemPosition() ?: 0)..(lm?.findLastVisibleItemPosition() ?: 0)) {
                val vhVisible = contentRv?.findViewHolderForAdapterPosition(i)
                (vhVisible as? VHScrollStateReceiver)?.onScrollStateChanged(scrolling)
            }
        }
    }

    /**
     * Returns true at the first selected deco without an explicit true in the cache. With nothing
     * selected it returns false, so Done stays unlocked.
     */
    private fun isSelectedLockedAsset(): Boolean {
        selectedDecos.selectedItems.forEach { decoData ->
            if (assetAvailableCache[decoData.sourceAssetName] != true) {
                return true
            }
        }

        return false
    }

    /**
     * Hands RewardedAdHelper a lambda that calls onPurchase, together with rewardedAction.
     */
    private fun showAdPopup() {
        val rewardDelegator = rewardDelegator!!
        RewardedAdHelper.showRewardedAdSequence(AD_UNIT_ID,
            R.string.common_watch_ad, rewardDelegator.watchPopupDescResId,
            { delegate?.onPurchase(this) }, rewardedAction)
    }

    /**
     * Moves to the chosen page without animation, so the first page appears directly.
     */
    private fun setupFirstPage() {
        binder.vpPages.setCurrentItem(findFirstPageNo(), false)
    }

    /**
     * Compares family names, so any content of the same family counts as selected; returns false
     * when nothing is focused.
     */
    internal fun isLastSelected(assetFamily: VLAssetFamily): Boolean {
        return curFocusedAsset?.familyName == assetFamily.name
    }

    /**
     * The selection, focused asset, highlighted cells and Done lock are all updated before the
     * delegate hears about the new deco.
     */
    private fun selectDeco(decoData: DecoData) {
        selectedDecos.selectItem(decoData)

        updateFocusedAssetData()
        updateFocusedAssetUI()

        updateBottomMenu()

        // text decos get a fresh unique source asset name
        if (decoData.isType("text")) {
            decoData.sourceInfo.sourceAssetName = UUID.randomUUID().toString()
            // its availability is cached under the new name, as isSelectedLockedAsset reads it
            assetAvailableCache[decoData.sourceAssetName] = decoData.isAvailable()
        }

        delegate?.onSelectDeco(this, selectedDecos.lastSelectedItem, entryTime)
    }

    /**
     * A free user tapping reward content whose reward has expired gets the ad popup, and nothing
     * is created. Otherwise the delegate builds the deco; a null result leaves the selection
     * unchanged.
     */
    internal fun onSelectContentVH(vh: VLAssetContentViewHolder) {
        val assetFamily = vh.configObject.assetFamily!!
        val selectedAsset = pickContentToSelect(assetFamily)

        if (rewardDelegator?.isFreeUser() == true && selectedAsset.commonAttr.isRewardContent && rewardDelegator?.isRewardExpired() == true) {
            showAdPopup()
        } else {
            delegate?.onCreateDecoFromAsset(this, selectedAsset, entryTime)?.let {
                assetAvailableCache[it.sourceAssetName] = it.isAvailable()
                // In single-select mode the previous deco is deleted before the new one is
                // selected, so at most one stays selected.
                if (delegate?.isMultiSelectable() == false) cancelLastSelectedDeco()
                selectDeco(it)
            }
        }
    }

    /**
     * Tapping the focused family again moves to the next content and wraps around: in a family of
     * 3 with index 2 focused, (2 + 1) % 3 = 0. Other families start at the best-fit index, or at 0
     * without a selector.
     */
    private fun pickContentToSelect(assetFamily: VLAssetFamily): VLAssetContent {
        val pickedContentList = assetProvider.contentListInFamily(assetFamily.name)
        var pickedContentPos: Int

        if (isLastSelected(assetFamily)) {
            val pos = pickedContentList.indexOf(curFocusedAsset!!)
            pickedContentPos = (pos + 1) % pickedContentList.size
        } else {
            pickedContentPos = bestFitContentSelector?.findBestFitContent(pickedContentList) ?: 0
        }

        return pickedContentList[pickedContentPos]
    }

    /**
     * Deletes the last selected deco as an internal command; with nothing selected, the delegate
     * still gets onDeleteDeco with null.
     */
    internal fun cancelLastSelectedDeco() {
        deleteDeco(selectedDecos.lastSelectedItem, false)
    }

    /**
     * The delegate is told first in every case. Local state changes only when the deco is
     * currently selected, so deleting an unknown or already removed deco only reaches the
     * delegate.
     */
    private fun deleteDeco(decoData: DecoData?, isExternalCommand: Boolean) {
        delegate?.onDeleteDeco(this, decoData, isExternalCommand, entryTime)

        decoData?.let {
            if (selectedDecos.hasSelected() && selectedDecos.isSelectedItem(decoData)) {
                selectedDecos.deselectItem(decoData)
                updateFocusedAssetData()
                updateFocusedAssetUI()
                updateBottomMenu()
            }
        }
    }

    /**
     * Entry point for deletions started outside this controller; they are marked with
     * isExternalCommand = true.
     */
    fun deleteDeco(decoData: DecoData) {
        deleteDeco(decoData, true)
    }

    /**
     * A long press toggles the family's bookmark, rebinds that cell and vibrates.
     */
    internal fun onLongPressContentVH(vh: VLAssetContentViewHolder) {
        val assetFamily = vh.configObject.assetFamily!!
        val familyName = assetFamily.name

        assetProvider.let { assetProvider ->
            if (assetProvider.bookmarkFamilyByName(familyName) != null) {
                assetProvider.removeBookmark(familyName)
            } else {
                assetProvider.addBookmarkFamily(familyName)
            }
        }

        updateItemUIOnCurrentPage(familyName)
        AppSupportUtil.vibrate()
    }

    /**
     * Stores the page, the first fully visible grid item and that cell's x and y for this
     * category; a missing layout manager or cell gives -1 values. Nothing is stored when the
     * current page holder is not found.
     */
    private fun saveLastPosition() {
        val position = curPageNo
        val key = assetProvider.category

        (binder.vpPages.getChildAt(0) as? RecyclerView)?.let {
            it.findViewHolderForAdapterPosition(position)?.let { vh ->
                (vh as? ContentPageVH)?.contentRecyclerView?.let { rv ->
                    val lm = rv.layoutManager as? GridLayoutManager
                    val firstVisibleItemNo = lm?.findFirstCompletelyVisibleItemPosition() ?: -1

                    val holderFirstItem = rv.findViewHolderForAdapterPosition(firstVisibleItemNo)

                    val lastPosition = DecoSelectionPositionManager.LastPositionBase(
                        key,
                        position,
                        firstVisibleItemNo,
                        holderFirstItem?.itemView?.x?.toInt() ?: -1,
                        holderFirstItem?.itemView?.y?.toInt() ?: -1
                    )

                    DecoSelectionPositionManager.put(key, lastPosition)
                }
            }
        }
    }

    /**
     * Starts at entryTime and lasts the module's default overlay deco duration.
     */
    val playTimeRange: CMTimeRange
        get() = CMTimeRange(entryTime, VimoModuleConfig.OVERLAY_DECO_DEF_DURATION_ON_PLAY)

    /**
     * When the provider records recents, each selected deco is added. Text decos are stored as new
     * user content made from their JSON archive under their source asset name, and other decos by
     * looking up their asset. The delegate then receives the last deco, the whole selection, the
     * focused asset and the double-tap flag.
     */
    internal fun completeSelection(doubleTap: Boolean) {
        if (assetProvider.addAsRecentOnItemSelection) {
            selectedDecos.selectedItems.forEach { decoData ->
                val asset = if (decoData.isType("text")) {
                    VLAssetTextManager.createNewUserAssetContent(decoData.archiveToJsonObject().toString().toByteArray(), decoData.sourceAssetName)
                } else {
                    assetProvider.contentByName(decoData.sourceAssetName)!!
                }

                assetProvider.addNewRecentContent(asset)
            }
        }

        delegate?.onComplete(this, selectedDecos.lastSelectedItem, selectedDecos.selectedItems, curFocusedAsset, entryTime, doubleTap)
    }

    fun doneWithDoubleTap() {
        completeSelection(true)
    }

    /**
     * Returns an index into the given list.
     */
    interface IBestFitContentSelector {
        fun findBestFitContent(contentList: List<VLAssetContent>): Int
    }

    /**
     * An inner class, so it can use the controller's adapter, reward delegator and setContentList;
     * pageNo stays -1 until configure runs.
     */
    inner class ContentPageVH(binding: DecoSelectionPageForOverlayBinding) : RecyclerView.ViewHolder(binding.root) {
        private val binding = binding

        val contentRecyclerView = binding.contentRecyclerView
        private var pageNo = -1

        /**
         * The banner shows only for a free user on the 'reward' folder whose reward has expired.
         * After an ad is watched, the expiry is refreshed and the controller updates.
         */
        private fun setWatchAdButtonUI() {
            binding.layoutWatchAd.tvDesc.text = rewardDelegator?.getWatchAdBtnDesc() ?: ""

            val isFreeUser = rewardDelegator?.isFreeUser() == true
            val isRewardPage = pageNo == uiAssetAdapter.indexOfPackageFolder("reward")
            val needsToShow = rewardDelegator?.isRewardExpired() ?: false

            binding.layoutWatchAd.root.isVisible = isFreeUser && isRewardPage && needsToShow

            binding.layoutWatchAd.btnWatchAd.setOnClickListener {
                RewardedAdHelper.showRewardedAd(AD_UNIT_ID, {
                    rewardDelegator?.updateRewardExpiration()
                    update()
                })
            }
        }

        /**
         * pageNo is set first, because the banner compares it with the 'reward' folder.
         */
        fun configure(pageNo: Int) {
            this.pageNo = pageNo
            setContentList(contentRecyclerView, pageNo)
            setWatchAdButtonUI()
        }

        /**
         * Finds the cell through its stable id, the family name hash produced by getItemId, and
         * rebinds it.
         */
        fun updateContentItem(familyNameHash: Long) {
            val contentPos = (contentRecyclerView.findViewHolderForItemId(familyNameHash)?.absoluteAdapterPosition) ?: -1
            contentRecyclerView.adapter?.notifyItemChanged(contentPos)
        }

        /**
         * Sectioned adapters get their own notifyDataSetChangedVL, and any other adapter gets a
         * plain notifyDataSetChanged; the banner is refreshed in both cases.
         */
        fun updateState() {
            (contentRecyclerView.adapter as? SectionedGridRecyclerViewAdapter2)?.also {
                it.notifyDataSetChangedVL()
            } ?: {
                contentRecyclerView.adapter?.notifyDataSetChanged()
            }()

            setWatchAdButtonUI()
        }
    }

    /**
     * Passed to the popup sequence in showAdPopup; it refreshes the reward expiry, the current
     * page and the Done lock.
     */
    internal val rewardedAction: () -> Unit = {
        rewardDelegator?.updateRewardExpiration()

        updateCurrentContentPage()
        updateBottomMenu()
    }

    companion object {
        /**
         * 40 dp converted to pixels once, when the companion object is first used.
         */
        internal val SECTION_HEADER_HEIGHT = DpConverter.dpToPx(40)

        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }
}
