/*
 * Shows sticker asset families in a horizontal ViewPager2 where each page is its own grid
 * RecyclerView, and saves the visible page and grid position in SharedPreferences so they come
 * back when the view is rebuilt. onViewBound creates uiAssetAdapter, then waits for the first
 * layout to size the grid from the pager width, and only then calls configurePages. Each page is
 * bound by setContentPage to either a sectioned adapter or a flat adapter. Both adapters read and
 * change the same selection state (curAssetData, curContentNo) through onSelectContentVH, which
 * then redraws the affected cells via updateItemUIOnCurrentPage. onDestroyView writes the
 * position, onViewBound restores the page, and the page's attach callback restores the scroll
 * once.
 */
package com.selvatix.vimo.controllers.main

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetStickerVHProvider
import com.selvatix.vimo.controllers.editor.deco_add.DecoAddUIAssetAdapter
import com.selvatix.vimo.databinding.ControllerMainForRememberDecoPositionTestBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerManager
import com.syletia.vimoutil.util.DpConverter

/**
 * Its lateinit members are filled at different times: binder in connectViewBinding, uiAssetAdapter
 * in onViewBound, and rvContentLayoutGuide in the first global layout callback. Reading any of
 * them earlier throws UninitializedPropertyAccessException.
 */
class MainControllerForRememberDecoPositionTest: MainControllerBase() {

    companion object {
        /**
         * Height in pixels of each section header, taken from 40dp and passed to createSectionVH.
         */
        internal val SECTION_HEADER_HEIGHT = DpConverter.dpToPx(40)

        /**
         * Preference file and keys for the saved position. Every value is stored as an Int, and
         * reads default to -1, which the restore checks treat as "nothing saved".
         */
        private const val PREF_NAME = "test_pref"
        private const val KEY_PAGE = "page"
        private const val KEY_SCROLL_Y = "scroll_y"
        private const val KEY_ITEM_NO = "item_no"
        private const val KEY_OFFSET = "offset"
        private const val KEY_ITEM_VISIBLE_NO = "item_visible_no"
    }

    /**
     * Plain holder around a page's RecyclerView. Adapter and layout manager are set on it later,
     * in setContentPage.
     */
    inner class ContentPageVH constructor(view: View) :
        RecyclerView.ViewHolder(view)

    internal lateinit var binder: ControllerMainForRememberDecoPositionTestBinding


    internal lateinit var uiAssetAdapter: DecoAddUIAssetAdapter

    /**
     * Refers to VLAssetStickerManager without constructing it, so bookmark changes and content
     * lookups all go to that one instance.
     */
    internal val assetProvider: VLAssetStickerManager = VLAssetStickerManager
    internal val assetVHProvider: VLAssetStickerVHProvider = VLAssetStickerVHProvider()

    private lateinit var vpPageAdapter: RecyclerView.Adapter<*>
    /**
     * Holds cell size, margins and column count. It is computed from the pager width in
     * onViewBound and read by every adapter's view holder creation.
     */
    internal lateinit var rvContentLayoutGuide: VLUILayoutUtil.VLGridLayoutGuide

    private var curPageNo = -1      // 몇번째 package category 폴더 페이지에 있는 지
    private var curPackageNo = -1   // 해당 package category 폴더에서 몇번째 packge에서 선택되는 지
    private var curFamilyNo = -1    // 해당 package 에서 몇번째 familiy 에 있는지
    private var curContentNo = -1   // 해당 family 에서 몇번째 content에 있는지

    /**
     * The selected content. Its familyName decides which family is highlighted; while it is null,
     * isCurrentFamily is false for every family.
     */
    private var curAssetData: VLAssetContent? = null
    private var curDecoData: DecoData? = null

    /**
     * One-shot flag: it is cleared after the first successful scroll restore so that later page
     * attaches do not jump back to the saved position.
     */
    private var moveToRememberPos = true

    /**
     * Redraws every cell of one family on the visible page. It collects the family's paths on the
     * current page as (packageNo, familyNo) pairs. For example, a family at package 0, family 3
     * gives [(0,3)]. A sectioned page refreshes by pairs; a flat page refreshes position familyNo
     * of the first pair, which matches because flat pages use section 0 only.
     */
    private fun updateItemUIOnCurrentPage(familyName: String?) {
        // Null when no content was selected before, so there is nothing to redraw.
        if (familyName === null) {
            return
        }

        val targetPageNo = binder.vpPages.currentItem
        val itemList = uiAssetAdapter.allItemPathByFamilyName(familyName)
        val pairList = ArrayList<Pair<Int, Int>>()
        itemList
            .filter { it.packageFolderNo == targetPageNo }
            .forEach { pairList.add(Pair(it.packageNo, it.familyNo)) }
        val changedPosition = pairList.getOrNull(0)?.second ?: -1
        // ViewPager2's first child is its internal RecyclerView; the page holder is looked up in
        // it by the pager position.
        val packageRv = binder.vpPages.getChildAt(0) as? RecyclerView
        val curRvPageVH = packageRv?.findViewHolderForAdapterPosition(targetPageNo)
        val curRvPage = curRvPageVH?.itemView as? RecyclerView   // 갯수가 충분하지 않을 경우 null 일 수 있음

        (curRvPage?.adapter as? SectionedGridRecyclerViewAdapter2)?.notifyItemsOnPairPositionChangedVL(pairList) ?: curRvPage?.adapter?.notifyItemChanged(changedPosition)
    }

    /**
     * Compares by family name, so the same family is highlighted on every page it appears on.
     */
    internal fun isCurrentFamily(targetFamily: VLAssetFamily): Boolean {
        return curAssetData?.familyName == targetFamily.name
    }

    /**
     * Unselected families show their first content; only the selected family shows the content the
     * user has cycled to.
     */
    internal fun contentNoInFamily(family: VLAssetFamily): Int = if (isCurrentFamily(family)) curContentNo else 0

    /**
     * Must run after rvContentLayoutGuide is set, because the page adapters it installs create
     * cells from that guide.
     */
    internal fun configurePages() {
        vpPageAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                // One page per package folder.
                return uiAssetAdapter.numOfPackageFolder()
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                setContentPage(holder.itemView as RecyclerView, position)
            }

            // Each page is a bare RecyclerView filling the pager; its content is attached when it
            // is bound.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val rv = RecyclerView(parent.context)

                rv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return ContentPageVH(rv)
            }

            // Refreshes the page on attach so it picks up selection and bookmark changes made
            // while it was off screen, then tries the one-time scroll restore.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)

                val rv = holder.itemView as? RecyclerView ?: return

                val overviewAdapter = (rv.adapter as? SectionedGridRecyclerViewAdapter2)
                if (overviewAdapter != null) {
                    overviewAdapter.notifyDataSetChangedVL()
                } else {
                    rv.adapter?.notifyDataSetChanged()
                }

                if (moveToRememberPos) {
                    val prefs =
                        binder.root.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    val getPage = prefs.getInt(KEY_PAGE, -1)
                    val getScrollY = prefs.getInt(KEY_SCROLL_Y, -1)
                    val getItemNo = prefs.getInt(KEY_ITEM_NO, -1)
                    val getOffset = prefs.getInt(KEY_OFFSET, -1)
                    val getFirstVisibleNo = prefs.getInt(KEY_ITEM_VISIBLE_NO, -1)

                    // Restores only on the page that was saved, matched by bindingAdapterPosition,
                    // and only when the saved page, scroll offset and item number are all
                    // non-negative.
                    if (getPage == holder.bindingAdapterPosition && getPage >= 0 && getScrollY >= 0 && getItemNo >= 0) {
                        val startTime = System.currentTimeMillis()
                        val rvPage = holder.itemView as RecyclerView
                        val lm = rvPage.layoutManager as? GridLayoutManager

                        // GridLayoutManager의 scrollToPositionWithOffset 으로 저장된 위치로 스크롤
                        lm?.scrollToPositionWithOffset(getFirstVisibleNo, getOffset)
                        // Times the scroll call and logs the resulting offset.
                        val endTime = System.currentTimeMillis()
                        Log.d("Alex", "after scroll: ${rvPage.computeVerticalScrollOffset()}")
                        Log.d("Alex", "스크롤 소요시간: ${endTime - startTime} ms")
                        // Cleared only inside the match, so the flag stays set until the saved
                        // page itself attaches.
                        moveToRememberPos = false
                    }
                }
            }
        }
        val vpPage = binder.vpPages
        vpPage.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        vpPage.adapter = vpPageAdapter
        // Keeps curPageNo in step with the page the user settles on.
        vpPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                curPageNo = position
            }
        })
    }

    /**
     * Handles a tap on a cell. Tapping the selected family cycles to its next content with
     * wrap-around: with 3 contents and curContentNo 2, (2+1)%3 gives 0. Tapping another family
     * selects its first content and stores itemNo in curFamilyNo. assetContentList must not be
     * empty, or the modulo throws ArithmeticException; assetFamily must be non-null because of !!.
     */
    internal fun onSelectContentVH(vh: VLAssetContentViewHolder, assetContentList: List<VLAssetContent>, itemNo: Int) {
        val oldFamilyName = curAssetData?.familyName
        val selectedFamily = vh.configObject.assetFamily!!

        if (isCurrentFamily(selectedFamily)) {
            curContentNo = (curContentNo + 1) % assetContentList.size
        } else {
            curFamilyNo = itemNo
            curContentNo = 0
        }

        // The list comes from the cell's bind and is captured by its listener, so the index refers
        // to that family's list at bind time.
        curAssetData = assetContentList.get(curContentNo)

        val newFamilyName = curAssetData?.familyName

        // When the family changed, the old family's cells must be redrawn to drop their highlight;
        // the new family is redrawn in every case.
        if (oldFamilyName != newFamilyName) {
            updateItemUIOnCurrentPage(oldFamilyName)
        }
        updateItemUIOnCurrentPage(curAssetData?.familyName)
    }

    /**
     * Toggles the family's bookmark by name, redraws its cells and gives haptic feedback.
     */
    internal fun onLongPressContentVH(vh: VLAssetContentViewHolder) {
        val selectedFamily = vh.configObject.assetFamily!!
        val familyName = selectedFamily.name
        if (assetProvider.bookmarkFamilyByName(familyName) != null) {
            assetProvider.removeBookmark(familyName)
        } else {
            assetProvider.addBookmarkFamily(familyName)
        }

        updateItemUIOnCurrentPage(familyName)

        AppSupportUtil.vibrate()
    }

    /**
     * Sectioned page: each section is a package in folder pageNo and each item is a family in that
     * package.
     */
    private fun createSpecialPackageFolderAdapter(pageNo: Int) : SectionedGridRecyclerViewAdapter2 {
        return object : SectionedGridRecyclerViewAdapter2() {

            override fun numOfSections(): Int {
                return uiAssetAdapter.numOfPackageAt(pageNo)
            }

            override fun numOfItemsInSection(sectionNo: Int): Int {
                return uiAssetAdapter.numOfFamilyAt(pageNo, sectionNo)
            }

            override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return assetVHProvider.createSectionVH(parent, -1, SECTION_HEADER_HEIGHT, viewType)
            }

            override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
                val sectionVH = sectionViewHolder as VLAssetSectionViewHolder
                sectionVH.configure(createSectionConfigFromAssetPackage(uiAssetAdapter.getPackageInfoAt(pageNo, sectionNo)))
            }

            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val guide = rvContentLayoutGuide

                return assetVHProvider.createContentVH(parent,
                    guide.cellWidth, guide.cellHeight, guide.cellMarginHorizontal, guide.cellMarginVertical, viewType
                )
            }

            override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
                // assetContentNo is curContentNo for the selected family and 0 otherwise, so it
                // indexes this family's own content list.
                val assetFamily = uiAssetAdapter.getFamilyAt(pageNo, sectionNo, itemNo)!!
                val assetContentList = assetProvider.contentListInFamily(assetFamily.name)
                val assetContentTotalNum = assetContentList.size
                val assetContentNo = contentNoInFamily(assetFamily)
                val assetContent = assetContentList[assetContentNo]
                val contentVH = itemViewHolder as VLAssetContentViewHolder

                contentVH.configure(VLAssetContentViewHolder.ContentVHConfig(assetFamily, assetContent, curIndexInFamily = assetContentNo, totalCountInFamily = assetContentTotalNum, isBookmarked = assetProvider.bookmarkFamilyByName(assetFamily.name) != null, isSelected = isCurrentFamily(assetFamily)))
                contentVH.setOnSelectListener(object : VLAssetContentViewHolder.OnSelectListener {
                    // Captures this bind's content list and section-local item index for the
                    // selection handler.
                    override fun onSelect(vh: VLAssetContentViewHolder) { onSelectContentVH(vh, assetContentList, itemNo) }
                })
                contentVH.setOnLongPressListener(object : VLAssetContentViewHolder.OnLongPressListener {
                    override fun onLongPress(vh: VLAssetContentViewHolder) {
                        onLongPressContentVH(vh)
                        // On the bookmark page a toggle adds or removes families, so the whole
                        // adapter is rebuilt; a refresh of single cells would leave stale
                        // sections.
                        if (pageNo == uiAssetAdapter.indexOfPackageFolder("bookmark")) {
                            notifyDataSetChangedVL()
                        }
                    }
                })
            }

            /**
             * The lifecycle callbacks cast every holder to IVLAssetVHLifeCycle, so both section
             * and content holders from assetVHProvider must implement it or a ClassCastException
             * follows.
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

            /**
             * Chooses header extras by matching the package display name against localized
             * strings. Bookmarks get help text; recents get a reset button whose listener does
             * nothing. Any other package gets neither. resources!! throws if the controller has no
             * resources at that moment.
             */
            private fun createSectionConfigFromAssetPackage(assetPackage: VLAssetPackage): VLAssetSectionViewHolder.SectionVHConfig {
                var helpText: String = ""
                var buttonTitle: String = ""
                var onTouchButtonListener: (() -> Unit) = { }
                var showButton = false


                when (assetPackage.commonAttr.displayName) {
                    resources!!.getString(R.string.common_bookmark) -> {
                        helpText = resources!!.getString(R.string.editor_common_add_bookmark_help)
                    }

                    resources!!.getString(R.string.common_recents) -> {
                        buttonTitle = resources!!.getString(R.string.common_reset)
                        onTouchButtonListener = { }
                        showButton = true
                    }

                    else -> {
                    }
                }

                return VLAssetSectionViewHolder.SectionVHConfig(uiAssetAdapter.iconImageForPackage(assetPackage),
                    assetPackage.localizedDisplayName, !assetPackage.isAvailable, assetPackage.commonAttr.licenseType,  false,
                    helpText, showButton, buttonTitle, onTouchButtonListener
                )
            }
        }
    }

    /**
     * Flat page: only section 0 of the folder is shown, so an adapter position equals the family
     * index.
     */
    private fun createNormalPackageFolderAdapter(pageNo: Int): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return uiAssetAdapter.numOfFamilyAt(pageNo, 0)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val guide = rvContentLayoutGuide

                return assetVHProvider.createContentVH(parent,
                    guide.cellWidth, guide.cellHeight, guide.cellMarginHorizontal, guide.cellMarginVertical, viewType
                )
            }

            override fun onBindViewHolder(itemViewHolder: RecyclerView.ViewHolder, position: Int) {
                // Same binding as the sectioned adapter, with section fixed to 0.
                val assetFamily = uiAssetAdapter.getFamilyAt(pageNo, 0, position)!!
                val assetContentList = assetProvider.contentListInFamily(assetFamily.name)
                val assetContentTotalNum = assetContentList.size
                val assetContentNo = contentNoInFamily(assetFamily)
                val assetContent = assetContentList[assetContentNo]
                val contentVH = itemViewHolder as VLAssetContentViewHolder

                contentVH.configure(VLAssetContentViewHolder.ContentVHConfig(assetFamily, assetContent, curIndexInFamily = assetContentNo, totalCountInFamily = assetContentTotalNum, isBookmarked = assetProvider.bookmarkFamilyByName(assetFamily.name) != null, isSelected = isCurrentFamily(assetFamily)))
                contentVH.setOnSelectListener(object : VLAssetContentViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetContentViewHolder) { onSelectContentVH(vh, assetContentList, position) }
                })
                contentVH.setOnLongPressListener(object : VLAssetContentViewHolder.OnLongPressListener {
                    // No full refresh here, unlike the sectioned adapter: flat pages never hold
                    // the bookmark folder's changing list.
                    override fun onLongPress(vh: VLAssetContentViewHolder) { onLongPressContentVH(vh) }
                })
            }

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
     * Pages before indexOfFirstNormalPackageFolder get a sectioned adapter; the rest get a flat
     * one. For example, if that index is 2, pages 0 and 1 are sectioned. It runs on every bind, so
     * a reused page holder gets a fresh adapter and layout manager.
     */
    private fun setContentPage(pageRv: RecyclerView, pageNo: Int) {
        if (pageNo < uiAssetAdapter.indexOfFirstNormalPackageFolder()) {
            pageRv.adapter = createSpecialPackageFolderAdapter(pageNo)
        } else {
            pageRv.adapter = createNormalPackageFolderAdapter(pageNo)
        }

        pageRv.setHasFixedSize(true)
        val manager = GridLayoutManager(applicationContext, rvContentLayoutGuide.numColumns)
        // Section headers span the whole row and items take one column. On flat pages the cast
        // fails, so every position spans 1.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = pageRv.adapter as? SectionedGridRecyclerViewAdapter2
                val isSectionHeader: Boolean = adapter?.isSectionHeaderPosition(position) ?: false
                return if (isSectionHeader) {
                    manager.spanCount
                } else {
                    1
                }
            }
        }
        pageRv.layoutManager = manager
    }

    /**
     * Stores the binding; the other members reach the pager through binder.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerMainForRememberDecoPositionTestBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * Saves the current page's grid state before the view goes. scrollY is the pixel scroll
     * offset, itemNo the first even partly visible item, and firstVisibleNo the first fully
     * visible item, with offset its top y in the grid. Restore uses the last two: item 12 at y 30
     * becomes scrollToPositionWithOffset(12, 30). Each value is -1 when the page or item cannot be
     * found.
     */
    override fun onDestroyView(view: View) {
        val prefs = binder.root.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()

        val page = binder.vpPages.currentItem
        val pageRv = binder.vpPages.getChildAt(0) as? RecyclerView
        val itemRvViewHolder = pageRv?.findViewHolderForAdapterPosition(page)
        val itemRv = itemRvViewHolder?.itemView as? RecyclerView
        val scrollY = itemRv?.computeVerticalScrollOffset() ?: -1

        val lm = itemRv?.layoutManager as? GridLayoutManager
        val itemNo = lm?.findFirstVisibleItemPosition() ?: -1
        val firstVisibleNo = lm?.findFirstCompletelyVisibleItemPosition() ?: -1
        val vh = itemRv?.findViewHolderForAdapterPosition(firstVisibleNo)
        val offset = vh?.itemView?.y?.toInt() ?: -1

        // Old keys are removed and committed before the new values are written and committed.
        // commit is synchronous, so the values are stored before super.onDestroyView runs.
        editor.remove(KEY_PAGE)
        editor.remove(KEY_SCROLL_Y)
        editor.remove(KEY_ITEM_NO)
        editor.remove(KEY_OFFSET)
        editor.remove(KEY_ITEM_VISIBLE_NO)
        editor.commit()
        editor.putInt(KEY_PAGE, page)
        editor.putInt(KEY_SCROLL_Y, scrollY)
        editor.putInt(KEY_ITEM_NO, itemNo)
        editor.putInt(KEY_OFFSET, offset)
        editor.putInt(KEY_ITEM_VISIBLE_NO, firstVisibleNo)
        editor.commit()
        Log.d("Alex", "저장 - page: $page, scrollY: $scrollY, itemNo: $itemNo, offsetY: $offset, firstVisibleNo: $firstVisibleNo")

        super.onDestroyView(view)
    }

    /**
     * Builds the asset adapter, then defers the pager setup until the root has been laid out.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        val ctx = vb.root.context

        uiAssetAdapter = DecoAddUIAssetAdapter(ctx, assetProvider, true)

        // The pager width is 0 before the first layout. The listener removes itself at once, so
        // the setup and page restore run only once.
        vb.root.viewTreeObserver.addOnGlobalLayoutListener( object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                vb.root.viewTreeObserver.removeOnGlobalLayoutListener( this )

                val cellSize = assetVHProvider.recommendedContentViewSize(0)
                val cellMargin = assetVHProvider.recommendedContentViewMargin(0)
                // Cell size and margin are fitted to the pager width to give the column count and
                // cell dimensions.
                rvContentLayoutGuide = VLUILayoutUtil.computeGridLayoutGuide(cellSize, cellMargin, binder.vpPages.width)

                configurePages()

                val prefs = binder.root.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                val getPage = prefs.getInt(KEY_PAGE, -1)
                val getScrollY = prefs.getInt(KEY_SCROLL_Y, -1)
                val getItemNo = prefs.getInt(KEY_ITEM_NO, -1)
                Log.d("Alex", "로드 - page: $getPage, scrollY: $getScrollY, itemNo: $getItemNo")

                // Jumps to the saved page without animation. The scroll inside it is restored
                // later, when that page's holder attaches while moveToRememberPos is still true.
                if (getPage >= 0 && getScrollY >= 0 && getItemNo >= 0) {
                    binder.vpPages.setCurrentItem(getPage, false)
                }
            }
        })
    }
}
