/*
 * Stores the delivered bitmap, null included, as rearThumbnail on the wrapped deco split action.
 */
package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap

class ActionDecoSplitThumbnailCallback(private val split: VideoEditorActionProvider.ActionDecoSplit) : (Bitmap?) -> Unit
{
    override fun invoke(bitmap: Bitmap?) {
        split.rearThumbnail = bitmap
    }
}
