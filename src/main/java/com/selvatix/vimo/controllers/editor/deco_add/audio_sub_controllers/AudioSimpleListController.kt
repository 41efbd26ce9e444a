/*
 * Shows audio asset contents in a grid, two columns on big-screen devices and one otherwise, and
 * reports taps and long presses to a delegate. The content list comes from the DataSource, which
 * is also asked on every bind for the row's bookmark, selection and download state. The recycler
 * is configured only after the root view's first global layout, while reload snapshots the content
 * list on each attach; both paths then call update. View holders are built by the
 * IVLAssetVHProvider given to the constructor.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSoundContentVH
import com.selvatix.vimo.databinding.ControllerDecoAddAudioSubSimpleListBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_database.VLAssetContent

import java.util.LinkedList

class AudioSimpleListController : TAControllerBase {
    /**
     * Receives the asset content of the row that was tapped or long-pressed.
     */
    interface Delegate {
        fun onSelect(controller: AudioSimpleListController, assetContent: VLAssetContent)
        fun onLongSelect(controller: AudioSimpleListController, assetContent: VLAssetContent)
        fun onLicenseInfo(controller: AudioSimpleListController, license: String)
    }

    var delegate: Delegate? = null

    /**
     * contentList is read only by reload, and the other methods are called for each row on every
     * bind.
     */
    interface DataSource {
        fun contentList(): MutableList<VLAssetContent>?
        fun isBookmarkedItem(familyName: String): Boolean
        fun isSelectedItem(familyName: String): Boolean

        fun isDownloading(contentName: String): Boolean
        fun downloadProgress(contentName: String): Int
    }

    var dataSource: DataSource? = null

    private var binder: ControllerDecoAddAudioSubSimpleListBinding? = null

    private var rvContentAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Snapshot taken by reload; rows index into it by position, so it must match the count the
     * adapter last reported.
     */
    private var audioContentList: List<VLAssetContent> = LinkedList()

    /**
     * Column count is fixed when the controller is created, not when the view lays out.
     */
    private var numColumns = if (DeviceManager.isBigScreenDevice()) 2 else 1

    private lateinit var assetVHProvider: IVLAssetVHProvider

    /**
     * Constructor for creating the controller in code; the provider supplies every row's view
     * holder.
     */
    constructor(assetVHProvider: IVLAssetVHProvider) : super() {
        this.assetVHProvider = assetVHProvider
    }

    constructor(args: Bundle) : super(args)


    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoAddAudioSubSimpleListBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Waits for the first layout pass before attaching the adapter; the listener removes
        // itself so setup runs once per bound view.
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                vb.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                configureContentRecyclerView()
                update()
            }
        })
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Re-reads the content list on every attach, so data-source changes show when the view
        // returns.
        reload()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
    }

    override fun onDestroyView(view: View) {
        // Detaching the adapter drops the recycler's hold on holders created for this view.
        binder?.rvSectionedContent?.adapter = null
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // Clears the delegate so no callback reaches it after destruction.
        delegate = null
        super.onDestroy()
    }
    
    private fun configureContentRecyclerView() {
        rvContentAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Each row fills the width and wraps its height; viewType is the default one
                // because this adapter does not override getItemViewType.
                return assetVHProvider.createContentVH(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, viewType)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
                // Binding throws if the provider returns any other holder type.
                holder as VLAssetContentViewHolder

                val content = audioContentList[position]

                // Binding requires a data source, so a null one throws here.
                val dataSource = dataSource!!
                val bookmarkedItem = dataSource.isBookmarkedItem(content.familyName)
                val selectedItem = dataSource.isSelectedItem(content.familyName)
                val isAvailable = !content.isAvailable
                val downloading = dataSource.isDownloading(content.name)
                val downloadProgress = dataSource.downloadProgress(content.name)

                val voConfig = VLAssetSoundContentVH.SoundContentVHConfig(
                        null, content, isAvailable, 0, 1,
                        bookmarkedItem, selectedItem, downloading, downloadProgress, false
                )
                holder.configure(voConfig)
                // Listeners are set again on every bind so that a recycled holder reports its
                // current content.
                holder.setOnSelectListener(object : VLAssetContentViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetContentViewHolder) {
                        delegate?.onSelect(this@AudioSimpleListController, vh.configObject.assetContent!!)
                        // Refreshes the list after a tap so that selection state from the data
                        // source is redrawn.
                        update()
                    }
                })

                holder.setOnLongPressListener(object : VLAssetContentViewHolder.OnLongPressListener {
                    override fun onLongPress(vh: VLAssetContentViewHolder) {
                        delegate?.onLongSelect(this@AudioSimpleListController, vh.configObject.assetContent!!)
                        // Only this row is redrawn after a long press.
                        rvContentAdapter?.notifyItemChanged(position)
                    }
                })
            }

            override fun getItemCount(): Int {
                return audioContentList.size
            }
        }

        binder?.rvSectionedContent?.apply {
            // Tells the recycler that content changes do not change its own size.
            this.setHasFixedSize(true)
            this.layoutManager = GridLayoutManager(applicationContext, numColumns)
            this.adapter = rvContentAdapter
        }
    }

    fun reload() {
        // A null data source or a null list gives zero rows.
        audioContentList = dataSource?.contentList() ?: LinkedList()
        update()
    }

    override fun updateState() {
        // There is nothing to refresh once the view is destroyed.
        if (isViewDestroyed) return

        super.updateState()

        // Rebinds every row, which queries the data source again for each one.
        rvContentAdapter?.notifyDataSetChanged()
    }
}
