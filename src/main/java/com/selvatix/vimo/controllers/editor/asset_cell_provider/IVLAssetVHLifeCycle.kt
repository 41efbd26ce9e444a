package com.selvatix.vimo.controllers.editor.asset_cell_provider

/**
 * Visibility calls an adapter hands to its cells: attached to the window, detached, recycled.
 */
interface IVLAssetVHLifeCycle {
    fun onShow()
    fun onHide()
    fun onRecycle()
}
