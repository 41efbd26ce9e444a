/*
 * Holds the frame content row's five extra columns as nullable fields, read and written by
 * IVLResFrameDao_Impl.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the frame database's `content` table. */
open class VLResFrameContent : VLResContent("frame") {
    var loopFrame: Int? = null
    var totalFrame: Int? = null
    var singleColor: Boolean? = null
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
