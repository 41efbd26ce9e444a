/*
 * Feeds a sectioned RecyclerView grid for one package number, asking the overlay's uiAssetAdapter
 * for section and item counts, packages and families, and the overlay's assetProvider for each
 * family's contents and bookmark state. Sections map to packages and items to families; headers
 * and cells come from the overlay's view-holder provider and are configured here. Item cells get
 * select and long-press listeners tied to the overlay, and attach, detach and recycle events are
 * forwarded to each holder's lifecycle hooks.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.common.RemoveRecentWarningNoOp
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimoutil.customer_data.FBCrash

class SpecialPackageFolderAdapter(val overlay: DecoSelectionControllerOverlay, private val packageNo: Int)
    : SectionedGridRecyclerViewAdapter2() {

    /**
     * Only the package names "reward", "bookmark" and "recent" change the header's extras; any
     * other name keeps empty descriptions, no highlight and a button action that does nothing.
     */
    private fun createSectionConfigFromAssetPackage(assetPackage: VLAssetPackage): VLAssetSectionViewHolder.SectionVHConfig {
        var highlightDesc = ""
        var highlighted = false
        var highlightBtnDesc = ""
        var onClickButton: () -> Unit = {}

        when (assetPackage.name) {
            "reward" -> {
                // With no reward delegator on the overlay, the reward header shows an empty
                // description.
                highlightDesc = overlay.rewardDelegator?.getPkgDesc() ?: ""
            }
            "bookmark" -> {
                highlightDesc = overlay.resources!!.getString(R.string.editor_common_add_bookmark_help)
            }
            "recent" -> {
                // the recent section shows a reset button
                highlighted = true
                highlightBtnDesc = overlay.resources!!.getString(R.string.common_reset)
                // Passing this adapter means the dialog refreshes this same grid once the recents
                // are cleared.
                onClickButton = { showRemoveRecentWarningDialog(this) }
            }
        }

        val iconId = overlay.uiAssetAdapter.iconImageForPackage(assetPackage)

        return VLAssetSectionViewHolder.SectionVHConfig(
                iconId,
                assetPackage.localizedDisplayName,
                !assetPackage.isAvailable,
                assetPackage.commonAttr.licenseType,
                false,
                highlightDesc, highlighted, highlightBtnDesc, onClickButton
        )
    }

    /**
     * Builds an OK and No dialog and hands the router the clearing of the recents
     * (and refresh of recentPageAdapter) on OK, with the no-op cancel.
     */
    fun showRemoveRecentWarningDialog(recentPageAdapter: SectionedGridRecyclerViewAdapter2) {
        val controller = DialogController.Builder()
                .withTitleResID(R.string.common_warning)
                .withDescResID(R.string.editor_common_warning_remove_all_recents)
                .addButton(null, R.string.common_ok)
                .addButton(null, R.string.common_no)
                .build()

        CommonUIHelper.openDialogOnMainRouter(controller,
                { okIdx ->
                    if (okIdx == 0) {
                        overlay.assetProvider.clearAllRecentItems()
                        recentPageAdapter.notifyDataSetChangedVL()
                    }
                },
                RemoveRecentWarningNoOp
        )
    }

    /**
     * Each section is one package inside package number packageNo.
     */
    override fun numOfSections(): Int {
        return overlay.uiAssetAdapter.numOfPackageAt(packageNo)
    }

    override fun numOfItemsInSection(sectionNo: Int): Int {
        return overlay.uiAssetAdapter.numOfFamilyAt(packageNo, sectionNo)
    }

    /**
     * The id comes from the family's name rather than its position, so a family keeps its id when
     * items shift.
     */
    override fun getItemId(sectionNo: Int, itemNo: Int): Long {
        val family = overlay.uiAssetAdapter.getFamilyAt(packageNo, sectionNo, itemNo)!!
        return family.name.hashCode().toLong()
    }

    /**
     * Section ids are just their indices, so a header's id follows its position.
     */
    override fun getSectionId(sectionNo: Int): Long {
        return sectionNo.toLong()
    }

    override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return overlay.assetVHProvider.createSectionVH(parent, -1, DecoSelectionControllerOverlay.SECTION_HEADER_HEIGHT, viewType)
    }

    override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
        val sectionVH = sectionViewHolder as VLAssetSectionViewHolder

        val assetPackage = overlay.uiAssetAdapter.getPackageInfoAt(packageNo, sectionNo)
        val vhConfig = createSectionConfigFromAssetPackage(assetPackage)

        sectionVH.configure(vhConfig)

        // The label is built from the index, e.g. section 2 becomes section_2.
        sectionVH.itemView.contentDescription = "section_$sectionNo"
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return overlay.assetVHProvider.createContentVH(parent,
                overlay.rvContentLayoutGuide.cellWidth,
                overlay.rvContentLayoutGuide.cellHeight,
                overlay.rvContentLayoutGuide.cellMarginHorizontal,
                overlay.rvContentLayoutGuide.cellMarginVertical,
                viewType)
    }

    override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
        // The non-null assertion means a position with no family throws here.
        val family = overlay.uiAssetAdapter.getFamilyAt(packageNo, sectionNo, itemNo)!!
        val contentList = overlay.assetProvider.contentListInFamily(family.name)

        // A family with no contents is recorded as a non-fatal exception and the holder is
        // returned without being configured or given listeners.
        if (contentList.isEmpty()) {
            val exceptionMessage = "VLLO Exception: no contents for family ${family.name}"
            FBCrash.recordException(Exception(exceptionMessage))
            return
        }

        // The overlay decides which content of the family the cell shows; the same index goes into
        // the config beside the list size.
        val contentNo = overlay.contentNoInFamily(family)
        val content = contentList[contentNo]
        val contentVH = (itemViewHolder as VLAssetContentViewHolder)

        val isBookmarked = overlay.assetProvider.bookmarkFamilyByName(family.name) != null
        // Without a reward delegator, items are treated as not reward-expired.
        val isRewardExpired = overlay.rewardDelegator?.isRewardExpired() ?: false

        // The last-selected mark is suppressed whenever the delegate allows multiple selection;
        // with no delegate, the overlay's last selection alone decides.
        val vhConfig = VLAssetContentViewHolder.ContentVHConfig(family, content, isRewardExpired,
                contentNo, contentList.size, isBookmarked,
                overlay.delegate?.let { if (it.isMultiSelectable()) false else overlay.isLastSelected(family) } ?: overlay.isLastSelected(family)
        )
        contentVH.configure(vhConfig)

        // New listener objects are made on every bind, so a recycled holder reacts to its current
        // content; the long-press listener also gets this adapter and the package number.
        contentVH.setOnSelectListener(ContentSelectListener(content, overlay))
        contentVH.setOnLongPressListener(ContentLongPressListener(content, overlay, packageNo, this))

        // e.g. section 1, item 3 becomes content_1_3.
        contentVH.itemView.contentDescription = "content_${sectionNo}_${itemNo}"
    }

    /**
     * Every holder must implement IVLAssetVHLifeCycle or the cast throws; this and the two
     * overrides below forward attach, detach and reuse to the holder.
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
