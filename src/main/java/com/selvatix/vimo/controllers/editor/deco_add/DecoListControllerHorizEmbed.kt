/*
 * Implements a horizontal decoration picker with two lists: a strip of package-folder tabs, and a
 * sectioned list below it where each section is a folder and each cell is a family showing one of
 * its contents. DecoAddUIAssetAdapter supplies the folder and family layout, assetProvider
 * supplies content lists and bookmarks, and assetVHProvider builds every view holder. The
 * selection lives in curPackageNo, curFamilyNo, curContentNo and curAssetData. selectItem changes
 * it, refreshes the old and new cells and scrolls both lists. Setup waits for the first global
 * layout because cell sizes depend on the content list's measured height, and on view destruction
 * the scroll position is saved per asset category for the next time.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSelectorViewHolder
import com.selvatix.vimo.databinding.ControllerCommonDecoSelectHorizEmbedBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList
import kotlin.math.max

/**
 * Controller that owns the tab strip, the content list and the current selection; it reports taps
 * and deletions through Delegate.
 */
class DecoListControllerHorizEmbed : ControllerBase {
    /**
     * Only onSelectItem must be implemented; the other two callbacks default to doing nothing.
     */
    interface Delegate {
        fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent)
        fun onLicenseInfo(controller: DecoListControllerHorizEmbed, license: String) {}
        fun onDeleteItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {}
    }

    /**
     * The returned index is used directly as an index into contentList, so it must lie in 0 until
     * contentList.size.
     */
    interface IBestFitContentSelector {
        fun findBestFitContent(contentList: List<VLAssetContent>): Int
    }

    companion object {
        /**
         * Pixel width of the gap drawn by each section header, computed once from 15 dp when the
         * companion is first used.
         */
        val SECTION_SEPARATOR_WIDTH: Int = DpConverter.dpToPx(15)
    }

    /**
     * -1 means nothing is selected; together with curAssetData these form the test in
     * hasSelectedItem.
     */
    private var curPackageNo = -1
    private var curFamilyNo = -1
    /**
     * Index of the shown content within the current family; also the starting point when the
     * current cell is tapped again.
     */
    internal var curContentNo = -1

    /**
     * Its familyName decides which cells are drawn as selected, and its name decides whether
     * selectItem has anything to do.
     */
    private var curAssetData: VLAssetContent? = null

    internal lateinit var uiAssetAdapter: DecoAddUIAssetAdapter
    internal var rvSectionedContentAdapter: SectionedGridRecyclerViewAdapter2? = null
    private var rvTabAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Tab index equals section index, because both adapters count
     * uiAssetAdapter.numOfPackageFolder(); -1 means no tab is highlighted.
     */
    internal var focusedTabNo: Int = -1

    /**
     * Holds the default guide until the first global layout replaces it; the adapters that size
     * cells from it are created only after that.
     */
    internal var rvContentLayoutGuide: VLUILayoutUtil.VLRVLinearLayoutGuide = VLUILayoutUtil.VLRVLinearLayoutGuide()

    private var binder: ControllerCommonDecoSelectHorizEmbedBinding? = null

    /**
     * Only hides the tab strip; the tab adapter is still built and kept in step.
     */
    private var supportTabs = true
    internal var supportLongPress = true

    internal lateinit var assetProvider: VLAssetProviderBase
    internal lateinit var assetVHProvider: IVLAssetVHProvider
    internal var bestFitContentSelector: IBestFitContentSelector? = null
    internal var delegate: Delegate? = null

    /**
     * This path leaves assetProvider and assetVHProvider unset, so they must be assigned before
     * onViewBound reads them.
     */
    constructor(argument: Bundle) : super(argument)

    /**
     * supportPackageList is stored as supportTabs.
     */
    constructor(
        assetProvider: VLAssetProviderBase,
        assetVHProvider: IVLAssetVHProvider,
        bestFitContentSelector: IBestFitContentSelector?,
        supportPackageList: Boolean,
        supportLongPress: Boolean,
        delegate: Delegate?
    ) : super() {
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        this.bestFitContentSelector = bestFitContentSelector
        this.supportTabs = supportPackageList
        this.supportLongPress = supportLongPress
        this.delegate = delegate
    }

    /**
     * A position of -1 clears the highlight, but the strip still scrolls to tab 0 through max(0,
     * position).
     */
    internal fun changeFocusedTabAndScrollTo(position: Int) {
        changeFocusedTabTo(position)
        scrollTabTo(max(0, position))
    }

    /**
     * Both the old and the new tab are rebound so one loses its highlight and the other gains it;
     * negative numbers name no tab and are skipped.
     */
    private fun changeFocusedTabTo(position: Int) {
        val oldFocusedNo: Int = focusedTabNo
        focusedTabNo = position
        if (oldFocusedNo >= 0) {
            rvTabAdapter?.notifyItemChanged(oldFocusedNo)
        }
        if (focusedTabNo >= 0) {
            rvTabAdapter?.notifyItemChanged(focusedTabNo)
        }
    }

    /**
     * Returns (packageFolderNo, familyNo) for every path of the current family, because one family
     * can show up in several folders and each such cell needs a refresh.
     */
    private fun collectCurrentSelectedPositions(): MutableList<Pair<Int, Int>> {
        if (hasSelectedItem()) {
            val allItemPaths: List<DecoAddUIAssetAdapter.ItemPath> =
                uiAssetAdapter.allItemPathByFamilyName(curAssetData!!.familyName)
            val allItemPairs = ArrayList<Pair<Int, Int>>()
            for (itemPath in allItemPaths) {
                allItemPairs.add(
                    Pair<Int, Int>(itemPath.packageFolderNo, itemPath.familyNo)
                )
            }

            return allItemPairs
        } else {
            // With no selection the list is empty, so the caller has no cells to refresh.
            return LinkedList<Pair<Int, Int>>()
        }
    }

    private fun configureSectionedContents() {
        // Sections map to package folders and items to families within them; each cell shows one
        // content of its family.
        this.rvSectionedContentAdapter = object : SectionedGridRecyclerViewAdapter2() {
            // The view type comes from the family's first content, so a family's cell type stays
            // fixed whichever content it is currently showing.
            override fun getItemType(sectionNo: Int, itemNo: Int): Int {
                val family =
                    uiAssetAdapter.getFamilyAt(sectionNo, 0, itemNo)!!
                val content =
                    assetProvider.contentInFamilyAtIndex(family.name, 0)!!
                return assetVHProvider.viewTypeForContent(content)
            }

            override fun numOfSections(): Int {
                return uiAssetAdapter.numOfPackageFolder()
            }

            override fun numOfItemsInSection(sectionNo: Int): Int {
                return uiAssetAdapter.numOfFamilyAt(sectionNo, 0)
            }

            // The section header is given the same width as a content cell.
            override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val sectionViewHolder: RecyclerView.ViewHolder = assetVHProvider.createSectionHorizVH(
                    parent,
                    SECTION_SEPARATOR_WIDTH,  // section separator view width
                    rvContentLayoutGuide.cellWidth,  // section header width
                    viewType
                )

                return sectionViewHolder
            }

            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val holder: RecyclerView.ViewHolder = assetVHProvider.createContentVH(
                    parent,
                    rvContentLayoutGuide.cellWidth,
                    rvContentLayoutGuide.cellHeight,
                    rvContentLayoutGuide.cellMarginHorizontal,
                    rvContentLayoutGuide.cellMarginVertical,
                    viewType
                )
                return holder
            }

            override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
                val packageData: VLAssetPackage =
                    uiAssetAdapter.getPackageInfoAt(sectionNo, 0)

                val vh: VLAssetSectionViewHolder = sectionViewHolder as VLAssetSectionViewHolder

                vh.configure(
                    VLAssetSectionViewHolder.SectionVHConfig(
                        /* icon = */ uiAssetAdapter.iconImageForPackage(packageData),
                        /* title = */ packageData.localizedDisplayName,
                        /* isLocked = */ !packageData.isAvailable,
                        /* licenseName = */ packageData.commonAttr.licenseType,
                        /* hideSeparation = */ false
                    )
                )
            }

            // The shown content is curContentNo for the current family and 0 for others; with
            // curContentNo 2, the selected family's cell shows its third content.
            override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
                val family: VLAssetFamily =
                    uiAssetAdapter.getFamilyAt(sectionNo, 0, itemNo)!!

                val assetContentList: List<VLAssetContent> = assetProvider.contentListInFamily(
                    family.name
                )
                val assetContentCount = assetContentList.size

                val contentNoInFamily = contentNoInFamily(family)
                val assetContent = assetContentList[contentNoInFamily]

                val vh: VLAssetContentViewHolder = itemViewHolder as VLAssetContentViewHolder

                val isFavoriteItem = (assetProvider.bookmarkFamilyByName(family.name) != null)
                vh.configure(
                    VLAssetContentViewHolder.ContentVHConfig(
                        /* assetFamily = */ family,
                        /* assetContent = */ assetContent,
                        /* locked = */ !assetContent.isAvailable,
                        /* index = */ contentNoInFamily,
                        /* max = */ assetContentCount,
                        /* isFavorite = */ isFavoriteItem,
                        /* isSelected = */ isCurrentFamily(family)
                    )
                )

                // The content list and its count are captured at bind time and used when the cell
                // is tapped.
                vh.setOnSelectListener(object : VLAssetContentViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetContentViewHolder) {
                        val selectedFamily = vh.configObject.assetFamily!!
                        val nextContentNo: Int
                        // Tapping the selected family again cycles its contents: with 3 contents
                        // and curContentNo 2, the next is (2 + 1) % 3 = 0. Another family starts
                        // at the selector's choice, or 0 when there is no selector.
                        if (isCurrentFamily(selectedFamily)) {
                            nextContentNo = (curContentNo + 1) % assetContentCount
                        } else {
                            nextContentNo = bestFitContentSelector?.findBestFitContent(
                                assetContentList
                            ) ?: 0
                        }
                        val nextContent = assetContentList[nextContentNo]

                        // The tapped section is passed explicitly so selectItem focuses that
                        // folder rather than resolving the content inside a normal folder.
                        val newPath =
                            DecoAddUIAssetAdapter.ItemPath(
                                sectionNo,
                                0,
                                itemNo,
                                nextContentNo
                            )
                        selectItem(nextContent, newPath)

                        // The delegate is called even when selectItem returns early, as with a
                        // one-content family tapped again: (0 + 1) % 1 = 0 gives the same content.
                        delegate?.onSelectItem(this@DecoListControllerHorizEmbed, nextContent)
                    }
                })

                // A cell's delete button (a user's own filter) is handed to the delegate.
                vh.onDeleteListener = object : VLAssetContentViewHolder.OnDeleteListener {
                    override fun onDelete(vh: VLAssetContentViewHolder) {
                        delegate?.onDeleteItem(this@DecoListControllerHorizEmbed, vh.configObject.assetContent)
                    }
                }

                // A long press toggles the family's bookmark, then rebinds every cell because the
                // favorite flags and bookmark folder can change. With long press off the listener
                // is null.
                vh.setOnLongPressListener(
                    if (supportLongPress) object : VLAssetContentViewHolder.OnLongPressListener {
                        override fun onLongPress(vh: VLAssetContentViewHolder) {
                            val assetFamily = vh.configObject.assetFamily!!
                            val assetFamilyName = assetFamily.name
                            if (assetProvider.bookmarkFamilyByName(assetFamilyName) != null) {
                                assetProvider.removeBookmark(assetFamilyName)
                            } else {
                                assetProvider.addBookmarkFamily(assetFamilyName)
                            }

                            rvSectionedContentAdapter?.notifyDataSetChangedVL()
                            AppSupportUtil.vibrate(10)
                        }
                    } else null
                )
            }

            // Each lifecycle hook casts the holder to IVLAssetVHLifeCycle, so every holder the
            // provider creates must implement it or a ClassCastException follows.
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

        binder?.let { b ->
            b.rvSectionedContent?.let { rv ->
                rv.setHasFixedSize(true)

                rv.layoutManager = LinearLayoutManager(
                    getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

                rv.adapter = rvSectionedContentAdapter
                // When scrolling stops, the section of the first visible item becomes the focused
                // tab; if there is no adapter the section is -1, which clears the highlight.
                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val llm = recyclerView.layoutManager as? LinearLayoutManager
                            if (llm != null) {
                                val firstVisiblePos = llm.findFirstVisibleItemPosition()
                                val firstSectionNo =
                                    rvSectionedContentAdapter?.positionToItemPath(firstVisiblePos)?.first ?: -1
                                changeFocusedTabAndScrollTo(firstSectionNo)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * One tab per package folder, the same count the content adapter uses for sections, so a tab
     * position can be used as a section number.
     */
    private fun configureTabs() {
        this.rvTabAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return uiAssetAdapter.numOfPackageFolder()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val holder: RecyclerView.ViewHolder = assetVHProvider.createSelectorVH(
                    parent,
                    ViewGroup.LayoutParams.WRAP_CONTENT,  // selector item width
                    ViewGroup.LayoutParams.MATCH_PARENT,  // selector item height
                    viewType
                )
                return holder
            }

            override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
                val packageData = uiAssetAdapter.getPackageFolderInfoAt(position)

                val itemVH = vh as VLAssetSelectorViewHolder
                val config = VLAssetSelectorViewHolder.SelectorVHConfig(
                    /* icon = */ uiAssetAdapter.iconImageForPackage(packageData),
                    /* title = */ packageData.localizedDisplayName,
                    /* isLocked = */ !packageData.isAvailable,
                    /* licenseName = */ packageData.commonAttr.licenseType,
                    /* isFocused = */ (position == focusedTabNo)
                )
                itemVH.configure(config)
                // A tap highlights and centers the tab, then jumps the content list so that
                // folder's section begins at the left edge.
                itemVH.setOnSelectListener(object : VLAssetSelectorViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetSelectorViewHolder) {
                        changeFocusedTabAndScrollTo(position)
                        scrollContentSectionTo(position)
                    }
                })
            }
        }

        binder?.let { b ->
            b.rvTabs?.let { rv ->
                rv.setHasFixedSize(true)

                rv.layoutManager = LinearLayoutManager(
                    getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

                rv.adapter = rvTabAdapter
            }
        }
    }

    /**
     * Non-current families always show their first content.
     */
    internal fun contentNoInFamily(assetFamily: VLAssetFamily): Int {
        return if (isCurrentFamily(assetFamily)) curContentNo else 0
    }

    /**
     * When nothing is selected, the first focused tab is picked in this order: the saved tab for
     * this category, then "new", "bookmark" and "recent" if present and non-empty, then the first
     * normal folder. With a selection the focus already set by selectItem is kept.
     */
    private fun findFirstTab() {
        if (hasSelectedItem()) {
            return
        }

        if (DecoSelectionPositionManager.hasSavedPosition(assetProvider.category)) {
            val lastPosInfo = DecoSelectionPositionManager.get(assetProvider.category)
            focusedTabNo = lastPosInfo!!.pageOrTabNo
            return
        }

        // 1. new
        run {
            val sectionNo: Int = uiAssetAdapter.indexOfPackageFolder(
                "new"
            )
            val count: Int
            // indexOfPackageFolder gives a negative number when the folder is absent; that counts
            // as empty so the search falls through.
            if (sectionNo >= 0) {
                count =
                    uiAssetAdapter.numOfFamilyAt(sectionNo, 0)
            } else {
                count = 0
            }
            if (count > 0) {
                focusedTabNo = sectionNo
                return
            }
        }

        // 2. bookmark
        run {
            val sectionNo: Int = uiAssetAdapter.indexOfPackageFolder(
                "bookmark"
            )
            val count: Int
            if (sectionNo >= 0) {
                count = uiAssetAdapter.numOfFamilyAt(sectionNo, 0)
            } else {
                count = 0
            }

            if (count > 0) {
                focusedTabNo = sectionNo
                return
            }
        }

        // 3. recent
        run {
            val sectionNo: Int = uiAssetAdapter.indexOfPackageFolder(
                "recent"
            )
            val count: Int
            if (sectionNo >= 0) {
                count = uiAssetAdapter.numOfFamilyAt(sectionNo, 0)
            } else {
                count = 0
            }

            if (count > 0) {
                focusedTabNo = sectionNo
                return
            }
        }

        // 4. first normal package folder
        run {
            val sectionNo: Int = uiAssetAdapter.indexOfFirstNormalPackageFolder()
            focusedTabNo = sectionNo
        }
    }

    /**
     * selectItem(null) sets curContentNo to 0, but the package and family numbers stay -1, so this
     * still reports no selection.
     */
    private fun hasSelectedItem(): Boolean {
        return (curPackageNo >= 0 && curFamilyNo >= 0 && curContentNo >= 0 && curAssetData != null)
    }

    /**
     * Matches by family name only, so every cell of that family, in any folder, is drawn as
     * selected.
     */
    internal fun isCurrentFamily(targetFamily: VLAssetFamily): Boolean {
        return curAssetData?.familyName == targetFamily.name
    }

    /**
     * Stores the first completely visible adapter position and that view's x and y, or -1 where
     * absent. On restore the x is reused as the scroll offset.
     */
    private fun saveLastPosition() {
        val llm = (binder?.rvSectionedContent?.getLayoutManager() as? LinearLayoutManager)
        val firstVisibleIndex: Int = llm?.findFirstCompletelyVisibleItemPosition() ?: -1
        val itemVh =
            binder?.rvSectionedContent?.findViewHolderForAdapterPosition(firstVisibleIndex)
        val lastPositionBase =
            DecoSelectionPositionManager.LastPositionBase(
                assetProvider.category,
                focusedTabNo,
                firstVisibleIndex,
                itemVh?.itemView?.x?.toInt() ?: -1,
                itemVh?.itemView?.y?.toInt() ?: -1
            )
        DecoSelectionPositionManager.put(assetProvider.category, lastPositionBase)
    }

    /**
     * sectionNoToPosition gives the flat adapter position of the section header; a negative
     * section scrolls to the start.
     */
    internal fun scrollContentSectionTo(sectionNo: Int) {
        val firstVisible = if (sectionNo >= 0) rvSectionedContentAdapter!!.sectionNoToPosition(
            sectionNo
        ) else 0

        val llm = (binder?.rvSectionedContent?.getLayoutManager() as? LinearLayoutManager)
        llm?.scrollToPositionWithOffset(firstVisible, 0)
    }

    /**
     * Centers the selected cell: with a 1080 px list and a 200 px cell the offset is 540 - 100 =
     * 440. The measured width is used when the cell is on screen; otherwise the guide's cellWidth
     * is used.
     */
    private fun scrollContentToCurrentItem() {
        if (!hasSelectedItem()) {
            binder?.rvSectionedContent?.smoothScrollToPosition(0)
            return
        }

        val rv = binder?.rvSectionedContent ?: return
        val adapter = rvSectionedContentAdapter ?: return
        val itemSize: Int
        run {
            val itemPosition: Int =
                adapter.itemPathToPosition(focusedTabNo + curPackageNo, curFamilyNo)

            val itemVh = rv.findViewHolderForAdapterPosition(itemPosition)
            if (itemVh != null) {
                itemSize = itemVh.itemView.width
            } else {
                itemSize = rvContentLayoutGuide.cellWidth
            }

            val offset = rv.width / 2 - itemSize / 2
            val llm = (rv.getLayoutManager() as? LinearLayoutManager)
            llm?.scrollToPositionWithOffset(itemPosition, offset)
        }
    }

    /**
     * Centers the tab at position; if its holder is not laid out its width counts as 0, so the
     * tab's left edge lands at the middle.
     */
    private fun scrollTabTo(position: Int) {
        val rv = binder?.rvTabs
        if (rv != null) {
            val selectedTabVh = rv.findViewHolderForAdapterPosition(position)
            val itemSize: Int = if (selectedTabVh != null) selectedTabVh.itemView.width else 0
            val offset = rv.width / 2 - itemSize / 2

            val llm = (rv.getLayoutManager() as? LinearLayoutManager)
            llm?.scrollToPositionWithOffset(position, offset)
        }
    }

    /////////////////////////////////////////////////////////////////
    // Controller Lifecycle
    /////////////////////////////////////////////////////////////////
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonDecoSelectHorizEmbedBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    /**
     * Dropping the delegate stops any callbacks after the controller is destroyed.
     */
    override fun onDestroy() {
        this.delegate = null
        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // The position is saved first, while the layout manager and the visible holders are still
        // reachable.
        saveLastPosition()

        binder?.rvSectionedContent?.setAdapter(null)
        binder?.rvTabs?.setAdapter(null)

        // Clearing the selection ensures the next selectItem with the same content is not skipped
        // by its same-name check.
        this.curAssetData = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Created here, so selectItem with non-null content cannot run before the view is bound.
        uiAssetAdapter = DecoAddUIAssetAdapter(
            getApplicationContext()!!,
            assetProvider,
            false
        )

        // will be called after view is attached
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener makes the setup run once; later layout passes would
                // otherwise rebuild both adapters.
                vb.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val maxCellSize: Pair<Int, Int> = assetVHProvider.recommendedContentViewSize(
                    0
                )

                val maxCellMargin: Pair<Float, Float> = assetVHProvider.recommendedContentViewMargin(
                    0
                )

                // The guide depends on the measured height of the content list, which is why all
                // of this waits for layout.
                rvContentLayoutGuide = VLUILayoutUtil.computeRVLinearLayoutHorizontalGuide(
                    maxCellSize,
                    maxCellMargin,
                    binder!!
                        .rvSectionedContent
                        .height
                )

                // Tabs and content adapters must exist before findFirstTab and the scrolls below,
                // which use them.
                configureTabs()
                configureSectionedContents()

                findFirstTab()
                update()

                if (hasSelectedItem()) {
                    scrollContentToCurrentItem()
                } else {
                    // With no selection, a saved position for this category wins over jumping to
                    // the focused tab's section.
                    if (DecoSelectionPositionManager.hasSavedPosition(assetProvider.category)) {
                        val recentInfo =
                            DecoSelectionPositionManager.get(assetProvider.category)!!
                        val llm =
                            (binder?.rvSectionedContent?.getLayoutManager() as? LinearLayoutManager)
                        llm?.scrollToPositionWithOffset(recentInfo.itemNo, recentInfo.offsetX)
                    } else {
                        scrollContentSectionTo(focusedTabNo)
                    }
                }

                scrollTabTo(focusedTabNo)
            }
        })

        // Hiding the strip leaves tab logic running; only visibility changes.
        if (!supportTabs) {
            binder?.rvTabs?.visibility = View.GONE
        }

        if (!supportLongPress) {
            binder?.tvBookmarkHelp?.visibility = View.GONE
        }
    }

    /**
     * Replaces both providers, then selects selectedContent, which is skipped when its name equals
     * the current one.
     */
    fun reload(
        assetProvider: VLAssetProviderBase,
        assetVHProvider: IVLAssetVHProvider,
        selectedContent: VLAssetContent?
    ) {
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        selectItem(selectedContent)
    }

    /**
     * Nothing happens when the new and current names are equal, including both null. The old cells
     * are collected before curAssetData changes because they are found by the current family name.
     */
    fun selectItem(assetContent: VLAssetContent?, selectedItemPath: DecoAddUIAssetAdapter.ItemPath? = null) {
        if (this.curAssetData?.name == assetContent?.name) {
            return
        }

        val prevSelectedIndexes = collectCurrentSelectedPositions()

        // update
        this.curAssetData = assetContent

        val nextSectionNo: Int
        if (assetContent == null) {
            curPackageNo = -1
            curFamilyNo = -1
            // Cleared selection: package and family go to -1 and the content index resets to 0, so
            // hasSelectedItem turns false.
            curContentNo = 0
            nextSectionNo = -1
        } else {
            // Without an explicit path the content is located inside its normal package folder.
            val itemPath =
                selectedItemPath
                    ?: uiAssetAdapter.resolveContentPositionInNormalPackageFolder(
                        curAssetData!!
                    )
            nextSectionNo = itemPath.packageFolderNo
            curPackageNo = itemPath.packageNo
            curFamilyNo = itemPath.familyNo
            curContentNo = itemPath.contentNo
        }
        changeFocusedTabAndScrollTo(nextSectionNo)

        // Collected after the update, so both the deselected and the newly selected cells are
        // rebound.
        val nextSelectedIndexes = collectCurrentSelectedPositions()
        rvSectionedContentAdapter?.let {
            it.notifyItemsOnPairPositionChangedVL(prevSelectedIndexes)
            it.notifyItemsOnPairPositionChangedVL(nextSelectedIndexes)
        }

        scrollContentToCurrentItem()
    }

    /**
     * Returns early once the view is destroyed, when there are no lists to refresh.
     */
    override fun updateState() {
        if (isViewDestroyed) return
        super.updateState()

        rvTabAdapter?.notifyDataSetChanged()
        rvSectionedContentAdapter?.notifyDataSetChangedVL()
    }
}
