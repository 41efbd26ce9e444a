/*
 * Holds the label content row's ten extra columns as nullable fields, read and written by
 * IVLResLabelDao_Impl.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the label database's `content` table. */
open class VLResLabelContent : VLResContent("label") {
    var textFontName: String? = null
    /**
     * Raw text in the form "{width, height}", which the adapter parses into a CGSize.
     */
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
