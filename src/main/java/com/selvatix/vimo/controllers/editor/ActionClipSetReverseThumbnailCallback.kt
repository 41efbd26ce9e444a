/*
 * Stores the bitmap handed to it, null included, as afterThumbnail on the wrapped reverse action.
 */
package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap

class ActionClipSetReverseThumbnailCallback(private val reverse: VideoEditorActionProvider.ActionClipSetReverse) : (Bitmap?) -> Unit
{
    override fun invoke(bitmap: Bitmap?) {
        reverse.afterThumbnail = bitmap
    }
}
