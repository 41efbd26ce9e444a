/*
 * Immutable record of one paid element to show the user: its thumbnail, background and scale mode
 * codes, source path, start time and deco type.
 */
package com.selvatix.vimo.controllers.paid_item

import android.graphics.Bitmap

import com.syletia.vimoutil.time.CMTime

data class PaidItem(
    val thumbnail: Bitmap,
    val bgType: Int,
    val scaleType: Int,
    val path: String,
    val startTime: CMTime,
    val decoType: String
) {
    companion object {
        const val BG_TYPE_TRANSPARENT = 0
        const val BG_TYPE_COLOR = 1

        const val SCALE_TYPE_FIT_ACTOR = 1
        const val SCALE_TYPE_FIT_ICON = 2
        const val SCALE_TYPE_FILL_ACTOR = 3
        const val SCALE_TYPE_FILL_CLIP = 4
    }
}
