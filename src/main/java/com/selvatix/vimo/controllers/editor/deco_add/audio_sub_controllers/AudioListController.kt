/*
 * Shows a list of audio asset contents in a RecyclerView grid and hands taps and long presses to a
 * Delegate. reload copies the list from the DataSource, then update() runs. updateState rebinds
 * every row and switches between the list and the empty-list messages. Each bind asks the
 * DataSource for bookmark, selection, reward, download and progress state, so rows show the
 * current state without any copy kept here. The adapter is built in onViewBound and detached in
 * onDestroyView, so it only lives while a binding exists.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSoundContentVH
import com.selvatix.vimo.databinding.ControllerDecoAddAudioSubListBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.customer_data.VLUserAnalytics

import java.util.LinkedList

class AudioListController : ControllerBase {

    /**
     * Every row bind queries this through a non-null assertion, so it must be assigned before the
     * adapter first binds a row.
     */
    interface DataSource {
        fun contentList(): List<VLAssetContent>
        fun isRewardExpired(): Boolean

        fun isDownloading(contentName: String): Boolean
        fun downloadProgress(contentName: String): Int

        fun isBookmarkedItem(familyName: String): Boolean
        fun isSelectedItem(familyName: String): Boolean
    }

    interface Delegate {
        fun onSelect(controller: AudioListController, assetContent: VLAssetContent)
        fun onLongSelect(controller: AudioListController, assetContent: VLAssetContent)
    }

    /**
     * Only the provider constructor assigns this. onCreateViewHolder reads it, so it must be set
     * before any rows are created.
     */
    private lateinit var assetVHProvider: IVLAssetVHProvider

    private var binder: ControllerDecoAddAudioSubListBinding? = null

    /**
     * This is a snapshot that only reload replaces, so changes in the DataSource appear only after
     * reload is called.
     */
    private var audioContentList: List<VLAssetContent> = LinkedList()
    var rvContentAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    var delegate: Delegate? = null
    var dataSource: DataSource? = null

    constructor(args: Bundle) : super(args)
    constructor(assetVHProvider: IVLAssetVHProvider) : super() {
        this.assetVHProvider = assetVHProvider
    }

    /**
     * This does nothing when no view is bound, because the binder is null then.
     */
    private fun checkAndUpdateEmptyUI() {
        val binder = this.binder ?: return

        if (audioContentList.isEmpty()) {
            // show the empty-list messages
            binder.rvContents.visibility = View.GONE

            binder.tvNoticeMessage.visibility = View.VISIBLE
            binder.tvHelpMessage.visibility = View.VISIBLE
        }
        else {
            // hide the empty-list messages
            binder.rvContents.visibility = View.VISIBLE
            binder.tvNoticeMessage.visibility = View.GONE
            binder.tvHelpMessage.visibility = View.GONE
        }
    }

    private fun configureContentRecyclerView() {
        rvContentAdapter = object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return audioContentList.size
            }

            // Each row takes all its state from the DataSource at bind time, so a full rebind is
            // enough to reflect new downloads, bookmarks or selection.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
                val vh: VLAssetContentViewHolder = holder as VLAssetContentViewHolder
                val content: VLAssetContent = audioContentList[pos]
                val isBookmarked = dataSource!!.isBookmarkedItem(content.familyName)
                val isSelected = dataSource!!.isSelectedItem(content.familyName)
                val isRewardExpired = dataSource!!.isRewardExpired()
                val isDownloading = dataSource!!.isDownloading(content.name)
                val downloadProgress = dataSource!!.downloadProgress(content.name)

                vh.configure(VLAssetSoundContentVH.SoundContentVHConfig(null, content, isRewardExpired, 0, 1,
                    isBookmarked, isSelected, isDownloading, downloadProgress, false))
                vh.setOnSelectListener(object: VLAssetContentViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetContentViewHolder) {
                        VLUserAnalytics.onEvent("clkItem", mapOf("name" to content.name))

                        delegate?.onSelect(this@AudioListController, vh.configObject.assetContent)

                        // Selecting one row can change how other rows look, so this requests a
                        // full refresh, while a long press redraws only its own row.
                        update()
                    }
                })
                vh.setOnLongPressListener(object: VLAssetContentViewHolder.OnLongPressListener {
                    override fun onLongPress(vh: VLAssetContentViewHolder) {
                        VLUserAnalytics.onEvent("longItem", mapOf("name" to content.name))
                        delegate?.onLongSelect(this@AudioListController, vh.configObject.assetContent)

                        rvContentAdapter?.notifyItemChanged(vh.bindingAdapterPosition)
                    }
                })

                // The label is the adapter position, so the third row becomes "content_2".
                vh.itemView.contentDescription = "content_$pos"
            }

            // getItemViewType is not overridden, so viewType is always 0 here.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return assetVHProvider.createContentVH(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    0, 0, viewType)
            }
        }

        this.binder?.rvContents?.let {
            it.setHasFixedSize(true)

            // Big-screen devices get two columns, and all other devices get a single column.
            val spanCnt = if (DeviceManager.isBigScreenDevice()) 2 else 1
            it.layoutManager = GridLayoutManager(it.context, spanCnt)
            it.adapter = rvContentAdapter
            // With no item animator, the frequent notifyDataSetChanged and notifyItemChanged calls
            // redraw rows in place without change animations.
            it.itemAnimator = null
        }
    }

    /**
     * Clearing the delegate stops tap and long-press callbacks from reaching the owner after
     * destruction.
     */
    override fun onDestroy() {
        delegate = null

        super.onDestroy()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.binder = ControllerDecoAddAudioSubListBinding.inflate(inflater, container, false)
        return this.binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        configureContentRecyclerView()
    }

    override fun onDestroyView(view: View) {
        // The adapter is detached here, and onViewBound builds a new one when a view is bound
        // again.
        this.binder?.rvContents?.adapter = null

        super.onDestroyView(view)
    }

    fun reload() {
        // A missing DataSource gives an empty list, so the empty-list messages are shown.
        this.audioContentList = dataSource?.contentList() ?: LinkedList()
        update()
    }

    /**
     * This does nothing when no view is bound, and a null help message clears that text.
     */
    fun setEmptyMessage(noticeMessage: String, helpMessage: String?) {
        this.binder?.let {
            it.tvNoticeMessage.text = noticeMessage
            it.tvHelpMessage.text = helpMessage
        }
    }

    // --------------------- Life Cycle ---------------------
    override fun updateState() {
        // This guard skips the rebind and visibility changes once the view is gone, because the
        // binder may no longer be usable.
        if (this.isViewDestroyed) return

        super.updateState()

        rvContentAdapter?.notifyDataSetChanged()

        checkAndUpdateEmptyUI()
    }

}
