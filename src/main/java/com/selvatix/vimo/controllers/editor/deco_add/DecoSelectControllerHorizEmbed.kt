/*
 * A horizontally scrolling decoration picker embedded in an editor screen. Asset packages become
 * sections of one sectioned horizontal list of asset families, and an optional second list of
 * package selectors jumps that list to a section. DecoAddUIAssetAdapter, built from assetProvider,
 * maps packages and families to section and item indices, and both RecyclerView adapters read
 * through it. The selection lives in curAssetData together with curSectionNo, curFamilyNo and
 * curContentNo. A tap selects a family, or cycles its contents if it is already selected, then
 * reports to the Delegate and redraws the affected cells. onViewBound must run first: it builds
 * uiAssetAdapter and waits for the first layout to size cells before creating the adapters.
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
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSelectorViewHolder
import com.selvatix.vimo.databinding.ControllerCommonDecoSelectHorizEmbedBinding
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList

@Suppress("RedundantLambdaArrow")
class DecoSelectControllerHorizEmbed: TAControllerBase {

    /**
     * Callback target that this controller notifies; onSelectItem is called each time
     * selectDecoItem runs.
     */
    interface Delegate {
        fun onSelectItem(controller: DecoSelectControllerHorizEmbed, asset: VLAssetContent)
        fun onLicenseInfo(controller: DecoSelectControllerHorizEmbed, license: String)
    }

    /**
     * Picks which content of a newly tapped family becomes current; the returned Int is used
     * directly as an index into the list it is given.
     */
    interface IBestFitContentSelector {
        fun findBestFitContent(contentList: List<VLAssetContent>): Int
    }

    companion object {
        /**
         * Height in pixels of each package selector cell; its width wraps its content.
         */
        internal val SELECTOR_HEIGHT = DpConverter.dpToPx(40)
        /**
         * Width in pixels passed to the provider when it creates section header cells.
         */
        internal val SECTION_SEPARATOR_WIDTH = DpConverter.dpToPx(15)

        private val CONTENT_H_DISTANCE = DpConverter.dpToPx(2)
        private val CONTENT_H_DISTACNE = DpConverter.dpToPx(2)
    }

    // Data Members
    internal var binder: ControllerCommonDecoSelectHorizEmbedBinding? = null
    /**
     * The selected content, or null when nothing is selected; hasSelectedItem and isCurrentFamily
     * both derive from it.
     */
    private var curAssetData: VLAssetContent? = null
    internal var rvContentAdapter: SectionedGridRecyclerViewAdapter2? = null
    internal var rvPackageAdapter: RecyclerView.Adapter<*>? = null
    internal lateinit var uiAssetAdapter: DecoAddUIAssetAdapter

    /**
     * Path of the selection as section, family and content indices; -1 marks no section or family.
     */
    internal var curSectionNo = -1
    internal var curFamilyNo = -1
    internal var curContentNo = -1

    /**
     * Cell width and height in pixels; (1,1) holds only until the first global layout measures the
     * content list.
     */
    internal var contentDim: Pair<Int, Int> = Pair(1,1)
    /**
     * Horizontal and vertical cell margin in pixels, derived from the provider's margin ratio
     * during the first layout.
     */
    internal var contentMargin: Pair<Int, Int> = Pair(0,0)

    private var supportPackageList = true
    internal var supportLongPress = true

    /**
     * These are set only by the second constructor or by reload; a controller built from a Bundle
     * must get them by one of those routes before its view is bound.
     */
    internal lateinit var assetProvider: VLAssetProviderBase
    internal lateinit var assetVHProvider: IVLAssetVHProvider
    internal var bestFitContentSelector: IBestFitContentSelector? = null
    private var delegate: Delegate? = null

    // MARK: - Constructor
    constructor(args: Bundle?) : super(args)
    /**
     * Stores the providers, optional best-fit selector, feature flags and delegate; no view exists
     * yet, so nothing is configured here.
     */
    constructor(assetProvider: VLAssetProviderBase, assetVHProvider: IVLAssetVHProvider, bestFitContentSelector: IBestFitContentSelector?, supportPackageList: Boolean, supportLongPress: Boolean, delegate: Delegate?) : super() {
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        this.bestFitContentSelector = bestFitContentSelector
        this.supportPackageList = supportPackageList
        this.supportLongPress = supportLongPress
        this.delegate = delegate
    }
    // End Constructor

    internal fun collectCurrentSelectedPositions(): List<Pair<Int, Int>> {
        // Returns every package and item pair that the UI adapter reports for the selected
        // family's name, which can be more than one cell; with no selection it returns an empty
        // list, so callers can notify unconditionally.
        return if (hasSelectedItem()) {
            val curAssetData = this.curAssetData!!
            return uiAssetAdapter.allPackageNoAndItemNoByFamilyName(curAssetData.familyName)
        }
        else {
            LinkedList<Pair<Int, Int>>()
        }
    }

    /**
     * Builds the sectioned content adapter. It must run after contentDim and contentMargin are
     * computed, because view holders are created with those sizes.
     */
    private fun configureContentRecyclerView() {

        rvContentAdapter = object: SectionedGridRecyclerViewAdapter2() {

            override fun numOfSections(): Int {
                return uiAssetAdapter.numPackages()
            }

            override fun numOfItemsInSection(sectionNo: Int): Int {
                return uiAssetAdapter.numFamiliesInPackageAtIndex(sectionNo)
            }

            // A family's view type comes from its first content (index 0); this assumes every
            // listed family has at least one content.
            override fun getItemType(sectionNo: Int, itemNo: Int): Int {
                val assetFamily = uiAssetAdapter.assetFamilyInPackage(sectionNo, itemNo)!!
                val assetContent = assetProvider.contentInFamilyAtIndex(assetFamily.name, 0)!!

                return assetVHProvider.viewTypeForContent(assetContent)
            }

            override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Section headers are as tall as content cells so the horizontal row stays
                // aligned.
                return assetVHProvider.createSectionHorizVH(parent, SECTION_SEPARATOR_WIDTH, contentDim.second, viewType)
            }

            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return assetVHProvider.createContentVH(parent, contentDim.first, contentDim.second, contentMargin.first, contentMargin.second, viewType)
            }

            override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
                val vlap = uiAssetAdapter.assetPackageInfoAtIndex(sectionNo)!!
                val vh = sectionViewHolder as VLAssetSectionViewHolder

                val sectionVHConfig = VLAssetSectionViewHolder.SectionVHConfig( uiAssetAdapter.iconImageForPackage(vlap), vlap.localizedDisplayName, !vlap.isAvailable, vlap.commonAttr.licenseType, false)
                vh.configure(sectionVHConfig)
                vh.setOnSelectListener(object : VLAssetSectionViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetSectionViewHolder) {

                    }
                })
            }

            // Shows the current content for the selected family and content 0 for any other
            // family; contentNo must be a valid index into contentList.
            override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
                val assetFamily = uiAssetAdapter.assetFamilyInPackage(sectionNo, itemNo)!!
                val contentList = assetProvider.contentListInFamily(assetFamily.name)
                val familyAllContentCount = contentList.size
                val contentNo = contentNoInFamily(assetFamily)
                val assetContent = contentList[contentNo]

                val vh = itemViewHolder as VLAssetContentViewHolder

                // A family counts as bookmarked whenever the provider returns a bookmark entry for
                // its name.
                val bookmarked = assetProvider.bookmarkFamilyByName(assetFamily.name) != null
                vh.configure(VLAssetContentViewHolder.ContentVHConfig(assetFamily, assetContent, !assetContent.isAvailable, contentNo, familyAllContentCount, bookmarked, isCurrentFamily(assetFamily)))

                vh.setOnSelectListener(object : VLAssetContentViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetContentViewHolder) {
                        val assetFamilyOnVH = vh.configObject.assetFamily!!
                        if (isCurrentFamily(assetFamilyOnVH)) {
                            // Tapping the already selected family cycles its contents and wraps
                            // around. For example, with 3 contents and curContentNo 2, the result
                            // is 0.
                            curContentNo = ( curContentNo + 1 ) % familyAllContentCount
                        }
                        else {
                            // The old cells are captured before the indices change so they can be
                            // redrawn without the highlight.
                            val prevSelectedPosition = collectCurrentSelectedPositions()

                            curSectionNo = sectionNo
                            curFamilyNo = itemNo
                            // Without a best-fit selector, the family starts at its first content.
                            curContentNo = bestFitContentSelector?.findBestFitContent(contentList) ?: 0

                            rvContentAdapter!!.notifyItemsOnPairPositionChangedVL(prevSelectedPosition)
                        }

                        // This updates curAssetData, so the positions collected next belong to the
                        // new family.
                        selectDecoItem(contentList[curContentNo])

                        val curSelectedPosition = collectCurrentSelectedPositions()
                        rvContentAdapter!!.notifyItemsOnPairPositionChangedVL(curSelectedPosition)
                    }
                })

                // A null listener is passed when long press is disabled.
                vh.setOnLongPressListener(if (!supportLongPress) null else object: VLAssetContentViewHolder.OnLongPressListener {
                    override fun onLongPress(vh: VLAssetContentViewHolder) {
                        val assetFamilyOnVH = vh.configObject.assetFamily!!
                        val familyName = assetFamilyOnVH.name

                        // Toggles the bookmark for the family, redraws every cell so the bookmark
                        // flags refresh, and gives a short tick vibration.
                        if (null != assetProvider.bookmarkFamilyByName(familyName)) {
                            assetProvider.removeBookmark(familyName)
                        }
                        else {
                            assetProvider.addBookmarkFamily(familyName)
                        }

                        rvContentAdapter?.notifyDataSetChangedVL()
                        AppSupportUtil.vibrate(AppSupportUtil.VIBRATE_TICK)
                    }
                })
            }

            // Every holder is cast to IVLAssetVHLifeCycle, so all holders that assetVHProvider
            // creates must implement it. Attach, detach and recycle are forwarded as onShow,
            // onHide and onRecycle.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)

                val vh = holder as IVLAssetVHLifeCycle
                vh.onShow()
            }

            override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
                super.onViewDetachedFromWindow(holder)

                val vh = holder as IVLAssetVHLifeCycle
                vh.onHide()
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)

                val vh = holder as IVLAssetVHLifeCycle
                vh.onRecycle()
            }
        }

        // If no view is bound, the adapter is built but not attached to any list.
        binder?.rvSectionedContent?.let {
            it.setHasFixedSize(true)

            val layoutManager = LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false)
            it.layoutManager = layoutManager
            it.adapter = rvContentAdapter
        }
    }

    /**
     * Builds the package selector list, one cell per package, in the same order as the content
     * sections.
     */
    private fun configurePackageRecyclerView() {

        rvPackageAdapter = object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return uiAssetAdapter.numPackages()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return assetVHProvider.createSelectorVH(parent, ViewGroup.LayoutParams.WRAP_CONTENT, SELECTOR_HEIGHT, viewType)
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                val vlap = uiAssetAdapter.assetPackageInfoAtIndex(position)!!
                val vh = viewHolder as VLAssetSelectorViewHolder

                val selectorVHConfig = VLAssetSelectorViewHolder.SelectorVHConfig( uiAssetAdapter.iconImageForPackage(vlap), vlap.localizedDisplayName, !vlap.isAvailable, vlap.commonAttr.licenseType, false)
                vh.configure(selectorVHConfig)
                vh.setOnSelectListener(object : VLAssetSelectorViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetSelectorViewHolder) {

                        // The tapped package is stored in curSectionNo, the same field that
                        // selectItem and content taps write. Both the old and new selector cells
                        // are redrawn.
                        val prevSectionNo = curSectionNo
                        curSectionNo = position

                        if (prevSectionNo >= 0) {
                            rvPackageAdapter?.notifyItemChanged(prevSectionNo)
                        }

                        rvPackageAdapter?.notifyItemChanged(curSectionNo)

                        // Converts the section index to a flat adapter position, then scrolls so
                        // that section's header sits at the leading edge with offset 0.
                        val itemPosition = rvContentAdapter!!.sectionNoToPosition(position)
                        (binder?.rvSectionedContent?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(itemPosition, 0)
                    }
                })
            }
        }

        binder?.rvPackageList?.let {
            it.setHasFixedSize(true)

            val layoutManager = LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false)
            it.layoutManager = layoutManager
            it.adapter = rvPackageAdapter
        }
    }

    // Utility
    internal fun contentNoInFamily(assetFamily: VLAssetFamily): Int {
        // Only the selected family shows a non-zero content index; every other family shows
        // content 0.
        return if (isCurrentFamily(assetFamily)) curContentNo else 0
    }

    private fun hasSelectedItem(): Boolean {
        return curAssetData != null
    }

    /**
     * Matches by family name. With nothing selected the left side is null, so a family with a
     * non-null name does not match.
     */
    internal fun isCurrentFamily(targetFamily: VLAssetFamily) = (curAssetData?.familyName == targetFamily.name)

    /**
     * Stores the selection first, then notifies the delegate, so the delegate sees the updated
     * state if it reads back.
     */
    internal fun selectDecoItem(assetContent: VLAssetContent) {
        curAssetData = assetContent
        delegate?.onSelectItem(this, assetContent)
    }

    // Override
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // The view is inflated without attaching it to the container; the base class does the
        // attaching.
        binder = ControllerCommonDecoSelectHorizEmbedBinding.inflate( inflater, container, false)
        return binder!!
    }

    /**
     * Always reports the back press as handled after the base class runs.
     */
    override fun handleBack(): Boolean {
        super.handleBack()
        return true
    }

    fun moveToFirstItem() {
        binder?.rvSectionedContent?.smoothScrollToPosition(0)
    }

    /**
     * Refreshes both lists each time the view is attached.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    /**
     * Drops the delegate so no selection callbacks reach it after destruction.
     */
    override fun onDestroy() {
        // release the delegate
        delegate = null

        super.onDestroy()
    }

    /**
     * Detaches both adapters and drops the binding and the selection before the base class runs;
     * the index fields keep their values.
     */
    override fun onDestroyView(view: View) {
        binder?.rvSectionedContent?.let {
            it.adapter = null
        }
        binder?.rvPackageList?.let {
            it.adapter = null
        }
        curAssetData = null
        binder = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Needs a non-null application context; the adapter is rebuilt each time a view is bound.
        uiAssetAdapter = DecoAddUIAssetAdapter(getApplicationContext()!!, assetProvider)

        val root = vb.root

        root.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so sizing and adapter setup run
                // once per bound view.
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Setup Content Dimension
                val vhContentEditorDim = assetVHProvider.recommendedContentViewSize(0)
                val binder = binder!!
                val rvSectionedContentH = binder.rvSectionedContent.height
                // Scales the recommended cell to the measured list height. For example,
                // recommended (100, 80) with height 160 gives ratio 2.0 and width 200, so
                // contentDim is (200, 160).
                val ratio = rvSectionedContentH.toFloat()/vhContentEditorDim.second
                val adjustedWidth = (vhContentEditorDim.first.toFloat()*ratio).toInt()
                contentDim = Pair(adjustedWidth, rvSectionedContentH)

                // Setup Content Margin
                val vhContentEditorMargin = assetVHProvider.recommendedContentViewMargin(0)
                // The margin ratio is applied to the scaled width. A ratio of 0.05 with width 200
                // gives 10 px horizontally and none vertically.
                contentMargin = Pair((adjustedWidth.toFloat() * vhContentEditorMargin.first.toFloat()).toInt(), 0)

                configurePackageRecyclerView()
                configureContentRecyclerView()
                update()

                // A selection made before the first layout is scrolled into view once the adapters
                // exist.
                if (hasSelectedItem()) {
                    scrollToCurrentItem()
                }
            }
        })

        // These visibility changes happen right away, before the deferred layout setup runs.
        if (!supportPackageList) {
            binder?.rvPackageList?.visibility = View.GONE
        }

        if (!supportLongPress) {
            binder?.tvBookmarkHelp?.visibility = View.GONE
        }
    }

    // View control
    fun reload(assetProvider: VLAssetProviderBase, assetVHProvider: IVLAssetVHProvider, selectedContent: VLAssetContent?) {
        // While a view is bound, uiAssetAdapter is rebuilt from the new assetProvider before
        // selection is resolved through it.
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        // Without a bound view only the providers are swapped, and onViewBound later builds the
        // adapter from them. selectItem still resolves through the current uiAssetAdapter.
        if (binder != null) {
            uiAssetAdapter = DecoAddUIAssetAdapter(getApplicationContext()!!, assetProvider)
            rvPackageAdapter?.notifyDataSetChanged()
            rvContentAdapter?.notifyDataSetChangedVL()
        }
        selectItem(selectedContent)
    }

    /**
     * Jumps without animation to the flat position of the selected section and family.
     */
    fun scrollToCurrentItem() {
        rvContentAdapter?.let {
            val position = it.itemPathToPosition(curSectionNo, curFamilyNo)
            binder?.rvSectionedContent?.scrollToPosition(position)
        }
    }

    fun selectItem(assetContent: VLAssetContent?) {
        // Names are compared, so re-selecting the same content, or passing null while nothing is
        // selected, returns without notifying anything.
        if (curAssetData?.name == assetContent?.name) {
            // already selected state!
            return
        }

        // Taken before curAssetData changes, so these are the cells that were highlighted.
        val prevSelectedPosition = collectCurrentSelectedPositions()

        curAssetData = assetContent
        if (assetContent == null) {
            curSectionNo = -1
            curFamilyNo = -1
            // Clearing the selection sets both path indices to -1 and the content index to 0.
            curContentNo = 0
        }
        else {
            // The content's section, family and content indices come from the UI adapter, which
            // must already exist.
            val assetContentPathComp = uiAssetAdapter.resolveContentPosition(assetContent)
            curSectionNo = assetContentPathComp.sectionNo
            curFamilyNo = assetContentPathComp.familyNo
            curContentNo = assetContentPathComp.contentNo

            // Scrolling happens only once the content adapter exists, that is, after the first
            // layout.
            rvContentAdapter?.let {
                binder?.rvSectionedContent?.smoothScrollToPosition(it.itemPathToPosition(curSectionNo, curFamilyNo))
            }
        }

        val curSelectedPosition = collectCurrentSelectedPositions()
        // Both the old and new cells are redrawn so the highlight moves; if they overlap, the
        // shared cells are notified twice.
        rvContentAdapter?.let {
            it.notifyItemsOnPairPositionChangedVL(prevSelectedPosition)
            it.notifyItemsOnPairPositionChangedVL(curSelectedPosition)
        }
    }

    /**
     * Does nothing after the view is destroyed; otherwise both lists reload all their data.
     */
    override fun updateState() {
        if (isViewDestroyed()) {
            return
        }

        super.updateState()

        rvPackageAdapter?.notifyDataSetChanged()
        rvContentAdapter?.notifyDataSetChangedVL()
    }
}
