package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelContent

/**
 * A caption: a label with a text slot and, when supportsName, a second slot for a name.
 */
class VLAssetCaptionContent : VLAssetLabelContent("caption") {
    var textFontSize: Int = 0
    var supportsName: Boolean = false
    var nameFontSize: Int = 0
    var nameFontName: String? = null
}
