/*
 * Holds the settings of an adjust-filter decoration. Its type is "filter_adjust" and it allows
 * overlap. Its keyframes start from an ActionFrameAdjust at time zero with value 1.0. Its paid
 * info is marked as category-paid, with no paid source.
 */
package com.syletia.vimomodule.deco.filter

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.frame.ActionFrameAdjust
import com.syletia.vimoutil.time.CMTime

class FxAdjustData : DecoData() {

    override fun type(): String {
        return "filter_adjust"
    }

    /**
     * The copy is made by archiving this object to JSON and reloading it into a new instance.
     * layerID is then set so that the copy keeps this layer's ID.
     */
    override fun copy(): DecoData {
        val data = FxAdjustData()

        data.reloadFromJsonObject(archiveToJsonObject())
        data.layerID = layerID

        return data
    }

    override fun allowOverlap(): Boolean {
        return true
    }

    override fun defaultActionFrame(): ActionFrameAdjust {
        val fx = ActionFrameAdjust(CMTime.kZero(), 1.0f)

        return fx
    }

    override val paidItemsInfo: PaidItemsInfo
        get() {
            val info = super.paidItemsInfo

            info.isCategoryPaid = true
            info.paidSourceInfo = null

            return info
        }
}
