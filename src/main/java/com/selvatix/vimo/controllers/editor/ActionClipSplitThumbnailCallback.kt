/*
 * Stores the delivered bitmap, null included, as addClipThumbnail on the wrapped clip split
 * action.
 */
package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap

class ActionClipSplitThumbnailCallback(val split: VideoEditorActionProvider.ActionClipSplit) : (Bitmap?) -> Unit
{
    override fun invoke(bitmap: Bitmap?) {
        split.addClipThumbnail = bitmap
    }
}
