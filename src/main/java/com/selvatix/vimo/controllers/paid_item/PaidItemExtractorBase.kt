/*
 * Turns a list of DecoData into PaidItem rows. getPaidItems calls the abstract
 * getPaidItemsFromDeco once per deco and joins the results. Subclasses build each item from shared
 * helpers: getBgType and getScaleType map the deco's type() string to numeric codes, and
 * getThumbnail supplies a bitmap. Three factory methods then fill in the item. They differ only in
 * how the path text is built: from the category, a source or a feature. Every item also carries
 * the deco's display start time and its type string.
 */
package com.selvatix.vimo.controllers.paid_item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.selvatix.vimo.R
import com.selvatix.vimo.editor.common.provider.DecoCategoryProvider
import com.selvatix.vimo.editor.common.provider.DecoThumbnailProvider
import com.selvatix.vimo.editor.common.provider.DecoUIPathProvider
import com.syletia.vimomodule.deco.DecoData

abstract class PaidItemExtractorBase {

    companion object {
        // background type per deco type: 0 = transparent, 1 = icon background
        protected val decoTypeToBgType: Map<String, Int> = mapOf(
            "image" to 0,
            "gif" to 0,
            "video" to 0,
            "transition" to 1,
            "sticker" to 0,
            "frame" to 0,
            "template" to 0,
            "text" to 0,
            "label" to 0,
            "caption" to 0,
        )

        // scale type per deco type, interpreted by PaidItemVH
        protected val decoTypeToScaleType: Map<String, Int> = mapOf(
            "image" to 4,
            "gif" to 4,
            "video" to 4,
            "transition" to 2,
            "sticker" to 1,
            "frame" to 1,
            "template" to 1,
            "text" to 3,
            "label" to 3,
            "caption" to 3,
        )

        /**
         * Icons used only when a deco has no thumbnail of its own; any type missing here gets
         * decoTypeIconDefaultResId.
         */
        protected val decoTypeToIconId: Map<String, Int> = mapOf(
            "sound_bgm" to R.drawable.editor_decotimeline_icon_bgm,
            "sound_fx" to R.drawable.editor_decotimeline_icon_sfx,
            "sound_record" to R.drawable.editor_decotimeline_icon_voice,
            "filter_fx" to R.drawable.editor_decotimeline_icon_filter2,
            "filter_adjust" to R.drawable.editor_decotimeline_icon_filter2,
            "effect" to R.drawable.editor_decotimeline_icon_effect,
            "fx_mosaic" to R.drawable.editor_decotimeline_icon_mosaic,
        )

        private val decoTypeIconDefaultResId = R.drawable.editor_top_icon_tutorial
    }

    /**
     * Subclass hook that may return several items for one deco, or an empty list, which adds
     * nothing to getPaidItems' result.
     */
    protected abstract fun getPaidItemsFromDeco(context: Context, decoData: DecoData) : List<PaidItem>

    /**
     * Types missing from the map get 1, the icon background; for example "sound_bgm" is not
     * listed, so it yields 1.
     */
    protected fun getBgType(decoData: DecoData) =
            decoTypeToBgType[decoData.type()] ?: 1

    /**
     * Types missing from the map get 2, which PaidItemVH shows with CENTER scaling; for example
     * "effect" yields 2.
     */
    protected fun getScaleType(decoData: DecoData) =
            decoTypeToScaleType[decoData.type()] ?: 2

    /**
     * Prefers the provider's default thumbnail for the deco; only when that is null does it draw
     * the type icon.
     */
    protected fun getThumbnail(context: Context, decoData: DecoData) : Bitmap =
        DecoThumbnailProvider.defaultThumbnailOfDeco(decoData) ?: getIconThumbnail(context, decoData.type())

    private fun getIconThumbnail(context: Context, decoType: String) : Bitmap {
        val iconSize = DecoThumbnailProvider.ICON_THUMB_HEIGHT
        val resId: Int = decoTypeToIconId[decoType] ?: decoTypeIconDefaultResId
        // Decodes the full drawable resource on each call; nothing is cached between items.
        val iconBitmap = BitmapFactory.decodeResource(context.resources, resId)
        // Scales to a square ICON_THUMB_HEIGHT on both sides without bitmap filtering, so a
        // non-square icon is stretched.
        return Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, false)
    }

    /**
     * The path shown in the cell is the category name; thumbnail, bgType and scaleType are passed
     * through unchanged.
     */
    protected fun createPaidItemForCategory(context: Context, decoData: DecoData, thumbnail: Bitmap, bgType: Int, scaleType: Int) : PaidItem {
        return PaidItem(
                thumbnail,
                bgType,
                scaleType,
                DecoCategoryProvider.getCategoryName(context, decoData),
                decoData.displayTimeRange.start,
                decoData.type()
        )
    }

    /**
     * Same as createPaidItemForCategory except that the path comes from the given source type.
     */
    protected fun createPaidItemForSource(context: Context, decoData: DecoData, sourceType: String, thumbnail: Bitmap, bgType: Int, scaleType: Int) : PaidItem {
        return PaidItem(
                thumbnail,
                bgType,
                scaleType,
                DecoUIPathProvider.getFullPathForSource(context, decoData, sourceType),
                decoData.displayTimeRange.start,
                decoData.type()
        )
    }

    /**
     * Same as createPaidItemForCategory except that the path comes from the given feature.
     */
    protected fun createPaidItemForFeature(context: Context, decoData: DecoData, feature: String, thumbnail: Bitmap, bgType: Int, scaleType: Int) : PaidItem {
        return PaidItem(
                thumbnail,
                bgType,
                scaleType,
                DecoUIPathProvider.getFullPathForFeature(context, decoData, feature),
                decoData.displayTimeRange.start,
                decoData.type()
        )
    }

    /**
     * Results keep input order: each deco's items follow the previous deco's, and an empty input
     * gives an empty list.
     */
    fun getPaidItems(context: Context, decoDataList: List<DecoData>) : List<PaidItem> {
        val paidItemList = mutableListOf<PaidItem>()
        decoDataList.forEach { decoData ->
            val paidItems = getPaidItemsFromDeco(context, decoData)
            paidItemList.addAll(paidItems)
        }
        return paidItemList
    }
}
