package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.overlays.VLAssetOverlayContent

/**
 * A sticker: an animated (SWF) drawing; contentData holds the movie, loopFrame is where playback
 * restarts and totalFrame its length.
 */
open class VLAssetStickerContent(type: String = "sticker") : VLAssetOverlayContent(type) {
    var loopFrame: Int = 0
    var totalFrame: Int = 0
}
