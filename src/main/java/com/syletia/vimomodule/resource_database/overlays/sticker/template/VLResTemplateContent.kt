/*
 * Template content row: shared content fields plus position, frame, colour and scaling values, all
 * nullable; VLTemplateResAssetAdapter supplies defaults for most.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the template database's `content` table. */
open class VLResTemplateContent : VLResContent("template") {
    var position: String? = null
    var loopFrame: Int? = null
    var totalFrame: Int? = null
    var singleColor: Boolean? = null
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
