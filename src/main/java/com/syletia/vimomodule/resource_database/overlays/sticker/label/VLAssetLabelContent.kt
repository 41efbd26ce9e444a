package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerContent
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize

/**
 * A label: a sticker movie with one text slot, set in textFontName; textMasked clips the text to
 * the art. The slot is a box of textRegionSize (movie pixels) that the "transform" key frames of
 * textKeyFrameContainer move over the movie; textColor is the asset's text colour (NONE when the
 * asset gives none).
 */
open class VLAssetLabelContent(type: String = "label") : VLAssetStickerContent(type) {
    var textFontName: String? = null
    var textMasked: Boolean = false
    var textKeyFrameContainer: KeyFrameSequenceSet = KeyFrameSequenceSet()
    var textRegionSize: CGSize = CGSize()
    var textColor: ColorInfo = ColorInfo.NONE()
}
