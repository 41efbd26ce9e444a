package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * A content cell of the overlay picker was tapped: the overlay selects (or cycles) its family.
 */
class ContentSelectListener(val assetContent: VLAssetContent, private val overlay: DecoSelectionControllerOverlay) :
    VLAssetContentViewHolder.OnSelectListener {
    override fun onSelect(vh: VLAssetContentViewHolder) {
        overlay.onSelectContentVH(vh)
    }
}
