/*
 * Holds one row of the caption content table: the shared content fields plus caption text, name,
 * frame and scaling values. Every field is nullable and starts null, so an unset value stays apart
 * from zero or false.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the caption database's `content` table. */
open class VLResCaptionContent : VLResContent("caption") {
    var textFontSize: Int? = null
    var supportName: Boolean? = null
    var nameFontSize: Int? = null
    var nameFontName: String? = null
    var nameRegionSize: String? = null
    var nameColor: Int? = null
    var nameActionFrame: String? = null
    var textFontName: String? = null
    var textRegionSize: String? = null
    var textColor: Int? = null
    var textActionFrame: String? = null
    var textMask: Boolean? = null
    var loopFrame: Int? = null
    var totalFrame: Int? = null
    var singleColor: Boolean? = null
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
