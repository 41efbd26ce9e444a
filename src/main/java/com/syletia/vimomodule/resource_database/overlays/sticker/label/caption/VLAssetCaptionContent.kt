package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelContent
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize

/**
 * A caption: a label with a text slot and, when supportsName, a second slot for a name, with its
 * own box, key frames and colour.
 */
class VLAssetCaptionContent : VLAssetLabelContent("caption") {
    var textFontSize: Int = 0
    var supportsName: Boolean = false
    var nameFontSize: Int = 0
    var nameFontName: String? = null
    var nameKeyFrameContainer: KeyFrameSequenceSet = KeyFrameSequenceSet()
    var nameRegionSize: CGSize = CGSize()
    var nameColor: ColorInfo = ColorInfo.NONE()
}
