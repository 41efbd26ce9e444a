package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * Builds the cells of one kind of asset list: a provider names the cell layout, its holder class,
 * and the cell size and margins (margins as fractions of the cell size) the list should aim for.
 */
interface IVLAssetVHProvider {
    fun contentLayoutResId(viewType: Int): Int

    fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder

    fun recommendedContentViewSize(viewType: Int): Pair<Int, Int>

    /** A provider that names no margins gets cells without them. */
    fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> = Pair(0f, 0f)

    /** Lists of one cell kind use view type 0. */
    fun viewTypeForContent(assetContent: VLAssetContent): Int = 0

    /** A content cell of the given size, with the given margins (in pixels) on each side. */
    fun createContentVH(parent: ViewGroup, width: Int, height: Int, marginHorizontal: Int, marginVertical: Int, viewType: Int): VLAssetContentViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(contentLayoutResId(viewType), parent, false)
        val lp = v.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(width, height)
        lp.width = width
        lp.height = height
        lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
        v.layoutParams = lp
        return assetContentVH(v, viewType)
    }

    fun createSectionVH(parent: ViewGroup, width: Int, height: Int, viewType: Int): VLAssetSectionViewHolder =
        VLAssetSectionViewHolder.create(parent, width, height)

    fun createSectionHorizVH(parent: ViewGroup, width: Int, height: Int, viewType: Int): VLAssetSectionViewHolder =
        VLAssetSectionViewHolder.createHoriz(parent, width, height)

    fun createSelectorVH(parent: ViewGroup, width: Int, height: Int, viewType: Int): VLAssetSelectorViewHolder =
        VLAssetSelectorViewHolder.create(parent, width, height)
}
