package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetFamily

/**
 * resAssetConverter() is called once per row, not once for the whole list.
 */
fun allNewFamilies(): List<VLAssetFamily> {
    return VLAssetEffectManager.dao.getAllNewFamilies(VLAssetEffectManager.contentType).map {
        VLAssetEffectManager.resAssetConverter().assetFamilyFromResFamily(it)
    }
}
