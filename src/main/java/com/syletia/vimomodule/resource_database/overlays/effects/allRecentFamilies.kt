package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetFamily

fun allRecentFamilies(): List<VLAssetFamily> {
    // maxRecentItemCount goes to the query itself, so conversion runs only on the rows it returns.
    return VLAssetEffectManager.dao.getRecentFamilies(VLAssetEffectManager.maxRecentItemCount, VLAssetEffectManager.contentType).map {
        VLAssetEffectManager.resAssetConverter().assetFamilyFromResFamily(it)
    }
}
