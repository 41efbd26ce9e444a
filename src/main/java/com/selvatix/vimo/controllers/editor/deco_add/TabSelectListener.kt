package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSelectorViewHolder
import com.syletia.vimomodule.resource_database.VLAssetPackage

/**
 * A tab of the overlay picker was tapped: its page (the tab's package folder) is shown.
 */
class TabSelectListener(private val packageFolderInfo: VLAssetPackage, private val overlay: DecoSelectionControllerOverlay) :
    VLAssetSelectorViewHolder.OnSelectListener {
    override fun onSelect(vh: VLAssetSelectorViewHolder) {
        val pageNo = overlay.uiAssetAdapter.indexOfPackageFolder(packageFolderInfo.name)
        if (pageNo < 0) return
        overlay.binder.vpPages.setCurrentItem(pageNo, true)
    }
}
