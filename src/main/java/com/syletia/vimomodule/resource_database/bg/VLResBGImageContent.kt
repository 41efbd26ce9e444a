package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the bg_image database's `content` table. */
open class VLResBGImageContent : VLResContent("bg_image") {
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
