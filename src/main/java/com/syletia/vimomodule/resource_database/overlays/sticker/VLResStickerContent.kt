/*
 * Nullable fields for the five extra columns that IVLResStickerDao_Impl reads and writes for each
 * sticker content row.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the sticker database's `content` table. */
open class VLResStickerContent : VLResContent("sticker") {
    var loopFrame: Int? = null
    var totalFrame: Int? = null
    var singleColor: Boolean? = null
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
