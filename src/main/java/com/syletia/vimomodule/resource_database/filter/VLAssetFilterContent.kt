package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLAssetContent
import org.json.JSONObject

/**
 * A filter. Bundled filters carry their shader description in contentInfo; a user-made filter
 * carries its colour adjustment in contentData.
 */
class VLAssetFilterContent : VLAssetContent("filter_fx") {
    /** The adjustment in contentData, or null when the filter has none. */
    val filterAdjustInfo: VLFilterAdjustInfo?
        get() = contentData?.let { VLFilterAdjustInfo(JSONObject(String(it, Charsets.UTF_8))) }
}
