package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the text database's `content` table. */
open class VLResTextContent : VLResContent("text") {
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
