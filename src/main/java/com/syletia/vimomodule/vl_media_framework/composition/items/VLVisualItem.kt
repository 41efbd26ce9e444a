package com.syletia.vimomodule.vl_media_framework.composition.items

/**
 * An item drawn on the video tracks. mSubType picks the play unit implementation:
 * 1 video, 2 image, 3 GIF, 4 blank.
 */
abstract class VLVisualItem(subType: Int) : VMMediaItem(TypeDef.VISUAL_ITEM) {

    companion object {
        const val SUB_TYPE_VIDEO = 1
        const val SUB_TYPE_IMAGE = 2
        const val SUB_TYPE_GIF = 3
        const val SUB_TYPE_BLANK = 4
    }

    init {
        mSubType = subType
    }
}
