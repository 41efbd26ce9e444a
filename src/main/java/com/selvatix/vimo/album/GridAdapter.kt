/*
 * Binds the album controller's media items to grid cells that all share a size taken from the
 * controller. Each bind first asks the controller to configure the cell, then sets its click and
 * long-click handlers. In replace mode, only items that pass the duration check against the target
 * duration can be added or previewed, and tapping any other item shows a toast. Recycling a cell
 * cancels its pending thumbnail and duration work.
 */
package com.selvatix.vimo.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R

class GridAdapter(private val controller: AlbumController) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return controller.albumItemCount
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // After the view is destroyed, the work queues and the holder are left as they are.
        if (controller.isViewDestroyed()) {
            return
        }
        val viewHolder = holder as AlbumController.AlbumMediaItemViewHolder
        // Work queued for the old item is cancelled by its IDs before the holder is reused for
        // another position.
        controller.mThumbnailWorkQueue.cancel(viewHolder.mThumbnailWorkID)
        controller.mDurationWorkQueue.cancel(viewHolder.mDurationWorkID)

        viewHolder.recycle()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_album_media_item, parent, false)
        val layoutParams = itemView.layoutParams
        // mGridCellSize must be set before the first cell is created.
        layoutParams.width = controller.mGridCellSize!!.width.toInt()
        layoutParams.height = controller.mGridCellSize!!.height.toInt()
        itemView.layoutParams = layoutParams

        return controller.AlbumMediaItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AlbumController.AlbumMediaItemViewHolder

        controller.configureMediaItemCell(viewHolder, position)

        // configureMediaItemCell must leave albumMediaItem set, since the handlers below capture
        // it.
        val albumMediaItem = viewHolder.albumMediaItem!!
        if (controller.isReplaceMode) {
            if (controller.compareToMediaItemAndDuration(controller.mTargetDuration!!, albumMediaItem)) {
                viewHolder.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        controller.addAlbumItem(albumMediaItem)
                    }
                })
                viewHolder.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        controller.showPreview(albumMediaItem)
                        return true
                    }
                })
            } else {
                viewHolder.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val message = controller.resources!!.getString(R.string.editor_clip_replace_impossible_message)
                        AppSupportUtil.showToastMessageToCenter(message)
                    }
                })
                // Holders are reused, so a preview handler from an earlier bind has to be cleared
                // here.
                viewHolder.setOnLongClickListener(null)
            }
        } else {
            viewHolder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    controller.addAlbumItem(albumMediaItem)
                }
            })
            viewHolder.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    controller.showPreview(albumMediaItem)
                    return true
                }
            })
        }
    }

}
