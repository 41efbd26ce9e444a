package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLAssetContent

/** A stock video or photo: its length in seconds and its aspect ratio. */
class VLAssetMediaStockContent : VLAssetContent("media_stock") {
    var duration: Double = 0.0
    var aspectRatio: Double = 1.0
    var scaleMode: String? = null

    /** Path of the downloaded file relative to filesDir. */
    fun contentFileRelPath(): String {
        return "${commonAttr.type}/${fileName}"
    }
}
