/*
 * Caches a non-null thumbnail for a selected item under its id and shows it; a null result leaves
 * the cell unchanged.
 */
package com.selvatix.vimo.album

import android.graphics.Bitmap

class SelectThumbnailCallback(private val holder: AlbumController.SelectViewHolder) : AlbumController.OnThumbnailLoaded {
    override fun onThumbnailLoaded(mediaItem: AlbumMediaItem, thumbnail: Bitmap?) {
        if (thumbnail != null) {
            holder.controller.mSelectedThumbnailCache.put(holder.mAlbumMediaItem!!.id, thumbnail)
            holder.mItemViewHolder.setBitmap(thumbnail)
        }
    }
}
