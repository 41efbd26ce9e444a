/*
 * Stores the delivered bitmap, null included, as afterThumbnail on the wrapped deco time-range
 * action.
 */
package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap

class ActionDecoSetTimeRangeThumbnailCallback(private val range: VideoEditorActionProvider.ActionDecoSetTimeRange) : (Bitmap?) -> Unit
{
    override fun invoke(bitmap: Bitmap?) {
        range.afterThumbnail = bitmap
    }
}
