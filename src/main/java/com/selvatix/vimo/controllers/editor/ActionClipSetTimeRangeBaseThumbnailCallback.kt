package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap

/**
 * Hands the delivered bitmap, null included, to afterThumbnail on base.
 */
class ActionClipSetTimeRangeBaseThumbnailCallback(val base: VideoEditorActionProvider.ActionClipSetTimeRangeBase) : (Bitmap?) -> Unit
{
    override fun invoke(bitmap: Bitmap?) {
        base.afterThumbnail = bitmap
    }
}
