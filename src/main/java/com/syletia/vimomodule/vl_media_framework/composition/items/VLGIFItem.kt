package com.syletia.vimomodule.vl_media_framework.composition.items

/** An animated GIF, decoded frame by frame by its play unit. */
class VLGIFItem(mediaPath: String) : VLVisualItem(SUB_TYPE_GIF) {

    init {
        setup(mediaPath)
    }

    fun setup(mediaPath: String) {
        filePath = mediaPath
        isValid = true
    }
}
