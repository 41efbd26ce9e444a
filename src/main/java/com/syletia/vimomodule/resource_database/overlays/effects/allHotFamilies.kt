package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetFamily

/**
 * Each hot family row for the effect content type becomes a VLAssetFamily.
 */
fun allHotFamilies(): List<VLAssetFamily> {
    return VLAssetEffectManager.dao.getAllHotFamilies(VLAssetEffectManager.contentType).map {
        VLAssetEffectManager.resAssetConverter().assetFamilyFromResFamily(it)
    }
}
