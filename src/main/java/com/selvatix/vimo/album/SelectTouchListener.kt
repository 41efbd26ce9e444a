/*
 * Opens a preview when a finger lifts from a selected item, unless an item drag has started; every
 * touch event is consumed.
 */
package com.selvatix.vimo.album

import android.view.MotionEvent
import android.view.View

class SelectTouchListener(private val holder: AlbumController.SelectViewHolder) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if ((event.actionMasked == MotionEvent.ACTION_UP) && (!holder.controller.mItemDragStart)) {
            holder.controller.showPreview(holder.mAlbumMediaItem)
        }
        return true
    }

}
