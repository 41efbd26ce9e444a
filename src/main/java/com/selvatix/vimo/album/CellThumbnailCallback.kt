/*
 * Forwards a loaded thumbnail, which may be null, straight to the grid cell's view holder.
 */
package com.selvatix.vimo.album

import android.graphics.Bitmap

class CellThumbnailCallback(private val holder: AlbumController.AlbumMediaItemViewHolder) : AlbumController.OnThumbnailLoaded {
    override fun onThumbnailLoaded(mediaItem: AlbumMediaItem, thumbnail: Bitmap?) {
        holder.setBitmap(thumbnail)
    }
}
