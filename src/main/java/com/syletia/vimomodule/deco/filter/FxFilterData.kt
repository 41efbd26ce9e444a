/*
 * Holds a named filter effect decoration. Its filterName reads and writes
 * sourceInfo.sourceAssetName. Its type is "filter_fx" and it allows overlap. Copies are made
 * through a JSON round trip, and the layerID is then carried over.
 */
package com.syletia.vimomodule.deco.filter

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.frame.ActionFrame
import com.syletia.vimoutil.time.CMTime

class FxFilterData : DecoData() {
    companion object {
        /**
         * Strength given to the first keyframe of a new filter.
         */
        private const val DECO_FILTER_DEFAULT_STRENGTH = 0.6f
    }

    var filterName: String
        get() {
            return sourceInfo.sourceAssetName
        }
        set(value) {
            sourceInfo.sourceAssetName = value
        }

    override fun type(): String {
        return "filter_fx"
    }

    override fun copy(): DecoData {
        val data = FxFilterData()

        data.reloadFromJsonObject(archiveToJsonObject())
        data.layerID = layerID

        return data
    }

    override fun allowOverlap(): Boolean {
        return true
    }

    override fun defaultActionFrame(): ActionFrame {
        // A new filter starts with one keyframe at time zero at strength 0.6.
        return ActionFrame(CMTime.kZero(), DECO_FILTER_DEFAULT_STRENGTH)
    }
}
