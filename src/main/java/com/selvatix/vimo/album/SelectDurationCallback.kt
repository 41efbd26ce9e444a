/*
 * When an item's duration finishes loading, refreshes that selected item's row through the
 * controller's adapter.
 */
package com.selvatix.vimo.album

class SelectDurationCallback(private val holder: AlbumController.SelectViewHolder) : AlbumController.OnDurationLoaded {
    override fun onDurationLoaded(mediaItem: AlbumMediaItem) {
        holder.controller.mRecyclerAdapter!!.notifyItemChanged(holder.layoutPosition)
    }
}
