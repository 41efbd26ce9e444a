/*
 * Shows a single-column list of media albums from AlbumManager, each row with its name, item count
 * and a thumbnail of the album's first media item, and reports the tapped album or a back-press
 * cancel to a Delegate. connectViewBinding stores the binding that onViewBound then reads to size
 * the top spacer and build the adapter. Binding a row with no cached thumbnail enqueues a
 * ThumbnailWorkItem on a queue that runs at most two at once. On success the bitmap is cached by
 * bucket ID on the UI thread and that row is rebound. Destroying the view drops the adapter, and
 * destroying the controller cancels pending work and empties the cache.
 */
package com.selvatix.vimo.controllers.media_selection

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.media_selection.AlbumManager.AlbumBucketInfo
import com.selvatix.vimo.databinding.ControllerAlbumSelectionBinding
import com.selvatix.vimo.databinding.RvCellAlbumNameItemBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.thread.VLWorkQueue
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import java.util.Hashtable

class AlbumSelectionController : ControllerBase {
    /**
     * Receives the chosen album or a cancel; mDelegate is set to null in onDestroy, so no callback
     * reaches it after that.
     */
    interface Delegate {
        fun onSelect(controller: AlbumSelectionController, albumItem: AlbumBucketInfo)
        fun onCancel(controller: AlbumSelectionController)
    }

    private var binder: ControllerAlbumSelectionBinding? = null
    /**
     * Passed as a layout-params height, so it is in pixels; it stays 0 when the controller is
     * built from a Bundle.
     */
    private var topSpace: Int = 0
    private var mDelegate: Delegate? = null
    private var mRecyclerAdapter: RecyclerView.Adapter<*>? = null
    private lateinit var mAlbumItems: List<AlbumBucketInfo>
    private val mThumbnailSize: CGSize = CGSize(THUMBNAIL_SIZE, THUMBNAIL_SIZE)
    /**
     * Keyed by the bucket ID of an album's first media item, so there is one entry per album;
     * written on the UI thread and emptied in onDestroy.
     */
    private val mBitmapCache: MutableMap<String, Bitmap> = Hashtable()
    private val mThumbnailWorkQueue: VLWorkQueue = VLWorkQueue(MAX_CONCURRENT_THUMBNAIL_WORK)

    /**
     * mAlbumItem is assigned only in setData, so the click handler relies on the row having been
     * bound first.
     */
    inner class AlbumItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binder: RvCellAlbumNameItemBinding = RvCellAlbumNameItemBinding.bind(itemView)
        private var mAlbumItem: AlbumBucketInfo? = null

        init {
            itemView.setOnClickListener {
                onSelectAlbum(mAlbumItem!!)
            }
        }

        // The default album drawable is set when no thumbnail is cached, so a recycled row does
        // not keep another album's image.
        fun setData(albumItem: AlbumBucketInfo, count: Int, thumbnail: Bitmap?) {
            mAlbumItem = albumItem
            binder.apply {
                tvName.text = albumItem.mDisplayName
                tvCount.text = count.toString()

                if (thumbnail != null) {
                    ivImage.setImageBitmap(thumbnail)
                } else {
                    ivImage.setImageResource(R.drawable.photo_album_default)
                }
            }
        }
    }

    /**
     * The album list is loaded once here and never reassigned, so albums added later do not
     * appear.
     */
    constructor(topSpace: Int, delegate: Delegate?) {
        this.topSpace = topSpace
        mDelegate = delegate
        mAlbumItems = AlbumManager.getBucketList(AlbumManager.TYPE_ALL)
    }

    /**
     * On this path topSpace stays 0 and mDelegate stays null, so the selection and cancel calls do
     * nothing.
     */
    constructor(args: Bundle?) : super(args) {
        mAlbumItems = AlbumManager.getBucketList(AlbumManager.TYPE_ALL)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Inside apply, topSpace is the binding's spacer view, so the controller field needs the
        // qualified reference; if binder is null the spacer is not sized and the list is not
        // attached.
        binder?.apply {
            topSpace.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, this@AlbumSelectionController.topSpace)
        }

        setupRecyclerView()
    }
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val b = ControllerAlbumSelectionBinding.inflate(inflater, container, false)
        binder = b
        return b
    }

    /**
     * Back is always reported as handled; only when the base class did not consume it is the
     * delegate told to cancel and input locked for LOCK_DURATION_LONG.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            cancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    /**
     * The delegate is cleared first, so a late click cannot reach it.
     */
    override fun onDestroy() {
        mDelegate = null
        mThumbnailWorkQueue.cancelAll()
        mBitmapCache.clear()

        super.onDestroy()
    }

    /**
     * setupRecyclerView builds a new adapter on the next onViewBound, so nothing is lost by
     * dropping this one.
     */
    override fun onDestroyView(view: View) {
        binder?.recyclerAlbumList?.adapter = null
        mRecyclerAdapter = null
        super.onDestroyView(view)
    }

    private fun onSelectAlbum(albumItem: AlbumBucketInfo) {
        VLUserAnalytics.onEvent("btnSelectAlbum")

        mDelegate?.onSelect(this, albumItem)
    }

    fun cancel() {
        mDelegate?.onCancel(this)
    }

    private fun setupRecyclerView() {
        mRecyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return mAlbumItems.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val viewHolder = holder as AlbumItemViewHolder
                val albumItem = mAlbumItems[position]

                // Count and first item are looked up on every bind rather than stored; the first
                // item's bucket ID is the cache key.
                val itemCount = AlbumManager.getMediaItemCount(albumItem, AlbumManager.TYPE_ALL)
                val firstMediaItem = AlbumManager.getFirstMediaItem(albumItem, AlbumManager.TYPE_ALL)

                val thumbnailBitmap = firstMediaItem?.let { media ->
                    mBitmapCache[media.bucketID]
                }

                viewHolder.setData(albumItem, itemCount, thumbnailBitmap)

                // -1 marks a thumbnail that already failed to load
                if (thumbnailBitmap == null && firstMediaItem != null && firstMediaItem.mThumbnailStatus != AlbumMediaItem.VALUE_UNAVAILABLE) {
                    // A failed load marks the item unavailable, so later binds skip it; a
                    // successful load rebinds this row, which then finds the cached bitmap and
                    // does not enqueue again.
                    loadThumbnailInBackground(firstMediaItem, position)
                }

                // Labels rows by position, for example item_0 for the first row.
                viewHolder.itemView.contentDescription = "item_$position"
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_album_name_item, parent, false)
                return AlbumItemViewHolder(itemView)
            }
        }

        binder?.recyclerAlbumList?.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            // A span count of 1 lays the grid out as one column.
            recyclerView.layoutManager = GridLayoutManager(applicationContext, 1)
            recyclerView.adapter = mRecyclerAdapter
        }
    }

    /**
     * position is the row's adapter position at bind time, and it is the row refreshed when the
     * bitmap arrives.
     */
    private fun loadThumbnailInBackground(itemData: AlbumMediaItem, position: Int) {
        val workItem = ThumbnailWorkItem(itemData, mThumbnailSize, applicationContext!!.contentResolver)

        mThumbnailWorkQueue.enqueue(workItem, object : VLWorkQueue.VLWorkListener {
            override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
                // Results that arrive after the view is gone are dropped without changing the
                // status.
                if (isViewDestroyed) return

                if (resultCode == ThumbnailWorkItem.SUCCESS) {
                    // The status is set before the bitmap is cached; the view check is repeated on
                    // the UI thread because the view may be destroyed before that block runs.
                    itemData.mThumbnailStatus = AlbumMediaItem.VALUE_READY

                    activity!!.runOnUiThread {
                        if (isViewDestroyed) return@runOnUiThread

                        (workItem as ThumbnailWorkItem).result?.let {
                            mBitmapCache[itemData.bucketID!!] = it
                            mRecyclerAdapter!!.notifyItemChanged(position)
                        }
                    }
                } else {
                    // An unavailable status stops onBindViewHolder from enqueuing this item again.
                    itemData.mThumbnailStatus = AlbumMediaItem.VALUE_UNAVAILABLE
                }
            }

            // Work cancelled by cancelAll in onDestroy leaves the item's status unchanged.
            override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {

            }
        })
    }

    companion object {
        /**
         * At most two thumbnail work items run at once.
         */
        private const val MAX_CONCURRENT_THUMBNAIL_WORK = 2
        /**
         * The square thumbnail side, 60 dp converted to pixels.
         */
        private val THUMBNAIL_SIZE = DpConverter.dpToPx(60)
    }

}
