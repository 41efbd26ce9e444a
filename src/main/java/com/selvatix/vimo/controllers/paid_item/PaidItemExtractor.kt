/*
 * Turns a deco's paid-item info into display items in a fixed order: the category first, then the
 * source, then one item per paid feature. The thumbnail, background type and scale type are
 * computed once and shared by all of them.
 */
package com.selvatix.vimo.controllers.paid_item

import android.content.Context

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.overlays.clip.VLVideo

object PaidItemExtractor : PaidItemExtractorBase() {
    override fun getPaidItemsFromDeco(context: Context, decoData: DecoData): List<PaidItem> {
        val paidItems = mutableListOf<PaidItem>()

        val itemsInfo = decoData.paidItemsInfo

        // Common info
        val thumb = getThumbnail(context, decoData)
        val bgType = getBgType(decoData)
        val scaleType = getScaleType(decoData)

        // If clip is VLVideo and is to be used as PIP, we must show category item.
        if (decoData is VLVideo && DecoDefs.isForPIP(decoData)) {
            // Sets the flag on the info object read above, so the category item is added below.
            itemsInfo.isCategoryPaid = true
        }

        // Category
        if (itemsInfo.isCategoryPaid) {
            paidItems.add(this.createPaidItemForCategory(
                context, decoData, thumb, bgType, scaleType))
        }

        // Source
        val paidSourceInfo = itemsInfo.paidSourceInfo
        if (paidSourceInfo != null) {
            // Only the second element of the source pair is passed on.
            paidItems.add(this.createPaidItemForSource(
                context, decoData, paidSourceInfo.second, thumb, bgType, scaleType))
        }

        // Feature
        for (feature in itemsInfo.paidFeatures) {
            paidItems.add(this.createPaidItemForFeature(
                context, decoData, feature, thumb, bgType, scaleType))
        }

        // With no paid category, source or feature, the list is empty.
        return paidItems
    }
}
