/*
 * Binds TutorialEntity rows that show a title, a description and a looping video from the app's
 * files directory. When ctt_need_download is 1, a row shows progress and asks DownloadCallback for
 * the file instead. Each ctt_index is requested once and tracked in requestedDownloads. The owner
 * calls updateData with the changed entry, which clears that mark and rebinds the row. stopVideo
 * and restartVideo toggle isStopScroll, which gates autoplay when a row attaches.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvatix.vimo.controllers.tutorial.tutorial_room.TutorialEntity
import com.selvatix.vimo.databinding.ControllerTutorialItemsBinding
import java.io.File

class TutorialRecyclerAdapter(
    private var dataList: MutableList<TutorialEntity>,
    private val callback: DownloadCallback
) : RecyclerView.Adapter<TutorialRecyclerAdapter.ContentVH>() {

    /**
     * Starts true and is cleared by stopVideo. While it is false, newly attached rows do not
     * autoplay until restartVideo sets it again.
     */
    private var isStopScroll = true

    /**
     * Holds the ctt_index values already sent to startDownload. Set.add returns false for a
     * duplicate, so rebinding while scrolling does not request the file again.
     */
    private val requestedDownloads = mutableSetOf<Int>()

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ContentVH, position: Int) {
        holder.configure(dataList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentVH {
        val binder = ControllerTutorialItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContentVH(binder)
    }

    override fun onViewAttachedToWindow(holder: ContentVH) {
        super.onViewAttachedToWindow(holder)
        if (isStopScroll && holder.data.ctt_need_download == 0) {
            holder.vBinding.itemVideo.start()
        }
    }

    override fun onViewDetachedFromWindow(holder: ContentVH) {
        // Shows the thumbnail again so that on reattach the still frame covers the video until its
        // first frame renders.
        holder.vBinding.thumbNail.visibility = View.VISIBLE
        super.onViewDetachedFromWindow(holder)
    }

    inner class ContentVH(val vBinding: ControllerTutorialItemsBinding) : RecyclerView.ViewHolder(vBinding.root) {
        lateinit var data: TutorialEntity
        var index = 0

        fun configure(data: TutorialEntity, position: Int) {
            this.data = data
            index = position
            vBinding.itemTitle.text = data.ctt_display_name
            vBinding.itemDesc.text = data.description
            if (data.ctt_need_download == 1) {
                vBinding.itemProgress.visibility = View.VISIBLE
                // Clears the thumbnail and stops playback because this holder may be reused from a
                // row that showed a video.
                Glide.with(itemView.context).clear(vBinding.thumbNail)
                vBinding.itemVideo.stopPlayback()
                // This is requested once per item until updateData replaces that item.
                if (requestedDownloads.add(data.ctt_index)) {
                    callback.startDownload(data)
                }
            } else {
                vBinding.itemProgress.visibility = View.GONE
                // For example, ctt_file_name "a.mp4" resolves to filesDir +
                // "/tutorial_video/a.mp4".
                val uri = Uri.fromFile(File(vBinding.root.context.filesDir.absolutePath + File.separator + "tutorial_video" + File.separator + data.ctt_file_name))
                // frame(1) asks Glide for the frame at 1 microsecond to use as the thumbnail.
                Glide.with(itemView.context).load(uri).apply(RequestOptions().frame(1)).into(vBinding.thumbNail)
                vBinding.itemVideo.setVideoURI(uri)
                // Starting again on completion makes the video loop.
                vBinding.itemVideo.setOnCompletionListener { mp: MediaPlayer? -> mp?.start() }
                vBinding.itemVideo.setOnPreparedListener { mp ->
                    mp?.setOnInfoListener { _, what, _ ->
                        when(what) {
                            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                                // Hides the thumbnail only once the first video frame renders.
                                // Returning false leaves further info handling to the player.
                                vBinding.thumbNail.visibility = View.GONE
                            }
                        }
                        return@setOnInfoListener false
                    }
                }
            }
        }
    }

    fun startVideo(holder: ContentVH) {
        // Resume runs only for a downloaded item that is not playing, but start is called in every
        // case.
        if (holder.data.ctt_need_download == 0 && !holder.vBinding.itemVideo.isPlaying) {
            holder.vBinding.itemVideo.resume()
        }
        holder.vBinding.itemVideo.start()
    }

    fun stopVideo(holder: ContentVH) {
        isStopScroll = false
        if (holder.vBinding.itemVideo.isPlaying) {
            holder.vBinding.itemVideo.stopPlayback()
        }
    }

    fun restartVideo() {
        isStopScroll = true
        notifyDataSetChanged()
    }

    fun updateData(data: TutorialEntity) {
        // Uses ctt_index as the list position, so indices must match positions. An index outside
        // the list throws.
        dataList[data.ctt_index] = data
        // Clearing the mark lets a later bind request the file again if the new entry still needs
        // downloading.
        requestedDownloads.remove(data.ctt_index)
        notifyItemChanged(data.ctt_index)
    }
}
