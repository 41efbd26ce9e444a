package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager

class FxFilterApplyInfo(val filterName: String, val filterStrength: Float) : FxApplyInfoBase() {
    override val type: Int get() = 0

    /**
     * As OverlayDecoRenderInfo.useFilter: an applicable name and a positive strength.
     */
    override fun use(): Boolean {
        return VLAssetFilterManager.isApplicable(filterName) && filterStrength > 0F
    }
}
