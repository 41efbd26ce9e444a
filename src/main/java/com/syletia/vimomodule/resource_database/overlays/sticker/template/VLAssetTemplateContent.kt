package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerContent

/** A template: a sticker movie placed at a named position of the screen. */
class VLAssetTemplateContent : VLAssetStickerContent("template") {
    var position: String = ""
}
