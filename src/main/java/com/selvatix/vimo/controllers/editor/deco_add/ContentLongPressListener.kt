package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * A content cell of the overlay picker was long-pressed: its family's bookmark is toggled. On a
 * special page (bookmark, recent, ...) the sections can change with it, so that page's adapter is
 * reloaded.
 */
class ContentLongPressListener(val assetContent: VLAssetContent, private val overlay: DecoSelectionControllerOverlay,
                               val packageNo: Int = -1, private val adapter: SpecialPackageFolderAdapter? = null) :
    VLAssetContentViewHolder.OnLongPressListener {
    override fun onLongPress(vh: VLAssetContentViewHolder) {
        overlay.onLongPressContentVH(vh)
        adapter?.notifyDataSetChangedVL()
    }
}
