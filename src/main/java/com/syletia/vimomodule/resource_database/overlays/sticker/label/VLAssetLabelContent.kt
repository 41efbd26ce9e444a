package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerContent

/**
 * A label: a sticker movie with one text slot, set in textFontName; textMasked clips the text to
 * the art.
 */
open class VLAssetLabelContent(type: String = "label") : VLAssetStickerContent(type) {
    var textFontName: String? = null
    var textMasked: Boolean = false
}
