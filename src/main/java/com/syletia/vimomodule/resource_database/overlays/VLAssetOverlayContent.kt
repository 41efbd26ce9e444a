package com.syletia.vimomodule.resource_database.overlays

import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * Content shown over the video (stickers, frames, labels, captions, templates, text, BG images):
 * the aspect ratio of its art and how it is fitted.
 */
open class VLAssetOverlayContent(type: String) : VLAssetContent(type) {
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
