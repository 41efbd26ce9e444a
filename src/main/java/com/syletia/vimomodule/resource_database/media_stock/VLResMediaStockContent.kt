package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the media_stock database's `content` table. */
open class VLResMediaStockContent : VLResContent("media_stock") {
    var duration: Double? = null
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
