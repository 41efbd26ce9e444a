package com.syletia.vimomodule.vl_media_framework.composition.items

/** A clip with no media: its play unit only keeps a surface, the renderer fills it. */
class VLBlankItem : VLVisualItem(SUB_TYPE_BLANK) {
    init {
        isValid = true
    }
}
