/*
 * Shows a one-column list of album buckets from AlbumManager, each row with the bucket name, its
 * media count and a thumbnail of its first media item, and reports cancel or selection to a
 * Delegate. connectViewBinding must run before onViewBound, which fills the current album label,
 * builds the list and wires the cancel button. Missing thumbnails are queued on a VLWorkQueue and
 * cached in a map keyed by the media item's bucketID; the row is refreshed on the UI thread.
 * onDestroy cancels queued work and recycles every cached bitmap.
 */
package com.selvatix.vimo.album

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.databinding.ControllerAlbumSelectionBinding
import com.selvatix.vimo.databinding.RvCellAlbumNameItemBinding
import com.syletia.vimoutil.thread.VLWorkQueue
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter

import java.util.Hashtable

class AlbumSelectionController : TAControllerBase {

    /**
     * Callbacks go through mDelegate, which onDestroy sets to null, so nothing is reported after
     * destruction.
     */
    interface Delegate {
        fun onCancel(controller: AlbumSelectionController?)
        fun onSelect(controller: AlbumSelectionController?, albumItem: AlbumManager.AlbumBucketInfo?)
    }

    private var mDelegate: Delegate? = null
    private lateinit var mCurrentAlbumName: String
    /**
     * Fetched once in the constructor with argument 0; the adapter indexes rows into this list, so
     * it is not refreshed while the controller is shown.
     */
    private lateinit var mAlbumItems: List<AlbumManager.AlbumBucketInfo>
    private var mRecyclerAdapter: RecyclerView.Adapter<*>? = null
    private var mThumbnailSize: CGSize = CGSize.CGSizeMake(THUMBNAIL_SIZE, THUMBNAIL_SIZE)

    /**
     * Sized by MAX_CONCURRENT_THUMBNAIL_WORK, which is 2.
     */
    private var mThumbnailWorkQueue: VLWorkQueue = VLWorkQueue(MAX_CONCURRENT_THUMBNAIL_WORK)
    /**
     * Keyed by the first media item's bucketID, written on the UI thread and emptied, after
     * recycling, in onDestroy.
     */
    private var mBitmapCache: MutableMap<String, Bitmap> = Hashtable()

    private var binder: ControllerAlbumSelectionBinding? = null

    /**
     * This constructor leaves the album label empty and sets no delegate, so cancel and selection
     * report nothing.
     */
    constructor(args: Bundle?) : super(args) {
        mCurrentAlbumName = ""
        mAlbumItems = AlbumManager.INSTANCE.getBucketList(0)
    }

    constructor(currentAlbumName: String, delegate: Delegate?) : super() {
        mCurrentAlbumName = currentAlbumName
        mDelegate = delegate

        mAlbumItems = AlbumManager.INSTANCE.getBucketList(0)
    }

    private fun addEventHandlers() {

        binder?.let {
            setOnControlledClickListener(it.containerBtnCancel, 200) {
                onBtnCancel()
            }

        }

    }

    /**
     * The position captured here is the row notified when the bitmap arrives, not the row's
     * position at that later time.
     */
    private fun loadThumbnailInBackground(itemData: AlbumMediaItem, position: Int) {
        val item = ThumbnailWorkItem(itemData, mThumbnailSize, applicationContext!!.contentResolver)
        mThumbnailWorkQueue.enqueue(item, object: VLWorkQueue.VLWorkListener {
            override fun onCancel(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem) {}

            override fun onComplete(workQueue: VLWorkQueue, workItem: VLWorkQueue.VLWorkItem, resultCode: Int) {
                // Checked before touching state because the callback can arrive after the view is
                // gone.
                if (this@AlbumSelectionController.isViewDestroyed) {
                    return
                }

                if (resultCode != ThumbnailWorkItem.SUCCESS) {
                    // Status -1 stops onBindViewHolder from queuing this item again.
                    itemData.mThumbnailStatus = -1
                    return
                }

                itemData.mThumbnailStatus = 2

                // Cache writes and adapter notifications happen on the UI thread, and destruction
                // is checked again because it can happen between the callback and this Runnable.
                activity!!.runOnUiThread(Runnable {
                    if (this@AlbumSelectionController.isViewDestroyed) {
                        return@Runnable
                    }

                    val result = (workItem as ThumbnailWorkItem).result
                    if (result != null) {
                        // Same key that onBindViewHolder reads, so the rebind for this position
                        // finds the bitmap.
                        mBitmapCache.put(itemData.bucketID!!, result)
                        mRecyclerAdapter!!.notifyItemChanged(position)
                    }
                })
            }
        })
    }

    /**
     * Always returns true, so back is consumed. A second press inside the 200 ms lock does
     * nothing, and cancel is sent only when the base class does not handle back.
     */
    override fun handleBack(): Boolean {
        if(!lockInteractionForDuration(200))
        {
            return true
        }

        if(!super.handleBack())
            onBtnCancel()

        return true
    }


    private fun onBtnCancel() {
        if (mDelegate != null) {
            mDelegate!!.onCancel(this)
        }
    }

     fun onSelectAlbum(albumItem: AlbumManager.AlbumBucketInfo): Unit {
        if (mDelegate != null) {
            mDelegate!!.onSelect(this, albumItem)
        }
    }

    inner class AlbumItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binder = RvCellAlbumNameItemBinding.bind(itemView)
        private var mAlbumItem: AlbumManager.AlbumBucketInfo? = null

        init {
            // Set once per holder; setData stores mAlbumItem before the row is shown, so the click
            // uses the last bound album.
            itemView.setOnClickListener {
                onSelectAlbum(mAlbumItem!!)
            }

        }

        fun setData(albumItem: AlbumManager.AlbumBucketInfo, count: Int, thumbnail: Bitmap?) {
            mAlbumItem = albumItem

            val binder = binder
            binder.tvName.text = albumItem.mDisplayName
            binder.tvCount.text = count.toString()

            // Setting the default drawable on a miss keeps a recycled row from showing the
            // previous album's thumbnail.
            if (thumbnail != null) {
                binder.ivImage.setImageBitmap(thumbnail)
            } else {
                binder.ivImage.setImageResource(R.drawable.photo_album_default)
            }
        }
    }

    private fun setupRecyclerView() {
        mRecyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_album_name_item, parent, false)
                return  AlbumItemViewHolder(view)
            }

            // Example: a bucket with 12 items whose first item is not cached and has status 0
            // shows "12" and the default image, then queues a load. A status of -1 leaves the
            // default image in place.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val holder = holder as AlbumItemViewHolder
                val albumItem = mAlbumItems[position]
                val albumMediaItems = AlbumManager.INSTANCE.getMediaList(albumItem, 0)

                val firstMediaItem = AlbumManager.INSTANCE.getFirstMediaItem(albumItem, 0)
                val bitmap = if (firstMediaItem != null) mBitmapCache.get(firstMediaItem.bucketID) else null

                holder.setData(albumItem, albumMediaItems.size, bitmap)

                if (bitmap == null && firstMediaItem != null && firstMediaItem.mThumbnailStatus != -1) {
                    loadThumbnailInBackground(firstMediaItem, position)
                }
            }

            override fun getItemCount(): Int {
                return mAlbumItems.size
            }
        }

        binder?.recyclerAlbumList?.apply {
            setHasFixedSize(true)
            // A span count of 1 makes the grid a single column.
            layoutManager = GridLayoutManager(applicationContext, 1)
            adapter = mRecyclerAdapter
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Storing the binding here is what makes binder non-null for onViewBound.
        return ControllerAlbumSelectionBinding.inflate(inflater, container, false).also {
            binder = it
        }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.tvCurrentAlbum?.let {
            it.text = mCurrentAlbumName
        }

        setupRecyclerView()
        addEventHandlers()
    }

    override fun onDestroy() {
        // Order matters: the delegate is cleared and the queue cancelled before the bitmaps are
        // recycled, so no new callback adds or reports during teardown.
        mDelegate = null
        mThumbnailWorkQueue.cancelAll()

        val iterator = mBitmapCache.values.iterator()
        while (iterator.hasNext()) {
            val bitmap = iterator.next()
            bitmap.recycle()
        }
        mBitmapCache.clear()
        super.onDestroy()
    }

    companion object {
        private const val MAX_CONCURRENT_THUMBNAIL_WORK = 2
        /**
         * 60 dp is converted to pixels once and used for both width and height.
         */
        private val THUMBNAIL_SIZE = DpConverter.dpToPx(60)
    }
}
