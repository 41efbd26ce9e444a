package com.selvatix.vimo.controllers.editor.multi_select_cell_provider

import android.view.ViewGroup
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.syletia.vimomodule.deco.DecoData

/**
 * How the multi-select grid shows a kind of item: cells per row, the cell's aspect ratio and
 * margins (horizontal, vertical, in pixels), how many of the items it lists, and the cell.
 */
interface MultiSelectUXRuleProvider {
    fun getNumOfCellInRow(): Int
    fun getCellAspectRatio(): Float
    fun getCellMargin(): Pair<Int, Int>

    /** Every item gets a cell. */
    fun getItemCount(items: List<DecoData>): Int = items.size

    fun createVH(parent: ViewGroup, layoutGuide: VLUILayoutUtil.VLGridLayoutGuide): MultiSelectVH
}
