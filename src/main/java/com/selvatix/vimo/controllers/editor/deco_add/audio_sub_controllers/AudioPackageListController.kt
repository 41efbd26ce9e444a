/*
 * Shows a two-column grid of audio asset packages and passes taps on packages, on reward packages
 * and on the license link to a delegate. The list given to the constructor is kept whole in
 * orgPackageList, and updatePackageList derives displayPackageList from it, dropping
 * reward-content packages unless the delegate asks for them, then refreshes the adapter. The
 * adapter and grid layout are built only after the root view's first global layout, followed by a
 * call to update; update is also called on attach. Packages whose display name is "reward" or
 * "New" take a whole row at a fixed height, and all others take one column at the cell layout's
 * own size.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerDecoAddAudioSubPackageListBinding
import com.selvatix.vimo.databinding.RvCellAudioPackageBinding
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList

class AudioPackageListController : ControllerBase {
    companion object {
        private const val SPAN_COUNT = 2
        private const val VIEW_TYPE_REWARD_PACKAGE = 1000
        private const val VIEW_TYPE_AUDIO_PACKAGE = 2000
        /**
         * Matched exactly against commonAttr.displayName by both onBindViewHolder and the span
         * lookup, so cell width and span count always agree for a package.
         */
        private val SPECIAL_PACKAGE_DISPLAY_NAME = listOf("reward", "New")
        /**
         * Converted once, when the companion object is first used.
         */
        private val SPECIAL_PACKAGE_HEIGHT = DpConverter.dpToPx(100)
    }

    interface Delegate {
        /**
         * Its answer decides whether reward-content packages stay in displayPackageList; a null
         * delegate counts as false.
         */
        fun showRewardPackage(controller: AudioPackageListController): Boolean
        fun onSelectReward(controller: AudioPackageListController)
        fun onSelect(controller: AudioPackageListController, packageName: String)
        fun onLicense(controller: AudioPackageListController)
    }

    private var binder: ControllerDecoAddAudioSubPackageListBinding? = null
    private var rvPackageAdapter: RecyclerView.Adapter<*>? = null

    private var orgPackageList: List<VLAssetPackage> = LinkedList<VLAssetPackage>()
    /**
     * The adapter and span lookup both index this list, so it is replaced only in
     * updatePackageList, right before notifyDataSetChanged.
     */
    private var displayPackageList: List<VLAssetPackage> = LinkedList<VLAssetPackage>()
    private var delegate: Delegate? = null

    /**
     * This constructor leaves the list empty and the delegate null, so the grid is blank and taps
     * report nothing.
     */
    constructor(args: Bundle?) : super(args)

    constructor(packageList: List<VLAssetPackage>, delegate: Delegate?) : super() {
        this.orgPackageList = packageList
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerDecoAddAudioSubPackageListBinding.inflate(inflater, container, false).apply {
            binder = this
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onDestroy() {
        delegate =  null
        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // Unhooks the adapter so the destroyed RecyclerView no longer holds it; a new adapter is
        // built the next time the view is bound.
        binder?.rvPackageList?.adapter = null
        binder = null
        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.tvLicense?.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Until this runs, rvPackageAdapter is null, so updatePackageList swaps the list without
        // notifying anything.
        vb.root.afterGlobalLayout {
            configurePackageRecyclerView()
            update()
        }

        addEventHandlers()
    }

    private fun addEventHandlers() {
        binder?.apply {
            tvLicense.setOnClickListener { onBtnLicense() }
        }
    }

    private fun configurePackageRecyclerView() {
        rvPackageAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Copied from the inflated cell's layout params so a recycled holder can go back to
            // normal size. For example, a holder that showed "New" at full width and 100dp, then
            // rebound to an ordinary package, gets the layout file's width and height again.
            private var defaultCellWidth = 0
            private var defaultCellHeight = 0

            override fun getItemCount(): Int { return displayPackageList.size }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val cellView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_audio_package, parent, false)
                defaultCellWidth = cellView.layoutParams.width
                defaultCellHeight = cellView.layoutParams.height

                return if (viewType == VIEW_TYPE_REWARD_PACKAGE) {
                    AudioRewardPackageViewHolder(cellView)
                } else {
                    AudioPackageViewHolder(cellView)
                }
            }

            override fun getItemViewType(position: Int): Int {
                // The view type chooses the holder class in onCreateViewHolder; the full-row size
                // is decided separately, by display name.
                return if (displayPackageList[position].commonAttr.isRewardContent) VIEW_TYPE_REWARD_PACKAGE
                        else VIEW_TYPE_AUDIO_PACKAGE
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val vlap = displayPackageList[position]

                // special packages fill the whole row with a fixed height
                if (SPECIAL_PACKAGE_DISPLAY_NAME.contains(vlap.commonAttr.displayName)) {
                    // A width of -1 is MATCH_PARENT, which fills the row that the span lookup
                    // reserves for this package.
                    holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = -1; height = SPECIAL_PACKAGE_HEIGHT }
                } else {
                    holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = defaultCellWidth; height = defaultCellHeight }
                }

                if (holder is AudioRewardPackageViewHolder) {
                    holder.configure(vlap)
                    // Listeners are set again on each bind, so a recycled holder reports the
                    // package at its new position.
                    holder.itemView.setOnClickListener {
                        VLUserAnalytics.onEvent("clkRewardPackage")
                        delegate?.onSelectReward(this@AudioPackageListController)
                    }
                } else if (holder is AudioPackageViewHolder) {
                    holder.configure(vlap)
                    holder.itemView.setOnClickListener {
                        VLUserAnalytics.onEvent("clkPackage", mapOf("name" to vlap.name))
                        delegate?.onSelect(this@AudioPackageListController, vlap.name)
                    }
                }

                // Tied to position, for example "package_3" for the fourth displayed item.
                holder.itemView.contentDescription = "package_$position"
            }
        }

        binder?.rvPackageList?.apply {
            setHasFixedSize(true)

            val layoutManager = GridLayoutManager(applicationContext, SPAN_COUNT)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    var spanSize = 1
                    // With SPAN_COUNT at 2, a "New" package returns 2 and sits alone on its row,
                    // while other packages return 1 and sit two to a row.
                    if (SPECIAL_PACKAGE_DISPLAY_NAME.contains(displayPackageList[position].commonAttr.displayName)) {
                        spanSize = layoutManager.spanCount
                    }

                    return spanSize
                }
            }
            setLayoutManager(layoutManager)

            adapter = rvPackageAdapter
        }
    }

    private fun onBtnLicense() {
        VLUserAnalytics.onEvent("btnLicense")
        delegate?.onLicense(this)
    }

    class AudioPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binder = RvCellAudioPackageBinding.bind(itemView)

        init {
            // Set once per holder, since each holder class only ever receives one view type.
            binder.dimView.visibility = View.VISIBLE
            binder.tvTitle.visibility = View.GONE
        }

        fun configure(source: VLAssetPackage) {
            itemView.clipToOutline = true

            binder.apply {
                // The tag uses the localized name, while the full-row check uses
                // commonAttr.displayName.
                tvTag.text = "#${source.localizedDisplayName}"
                tvTag.setTextColor(Color.WHITE)

                Glide.with(itemView)
                    .load(source.commonAttr.thumbnail)
                    .into(ivThumbnail)
            }
        }
    }

    class AudioRewardPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binder = RvCellAudioPackageBinding.bind(itemView)

        init {
            binder.dimView.visibility = View.GONE
            binder.tvTitle.visibility = View.VISIBLE
        }

        fun configure(source: VLAssetPackage) {
            itemView.clipToOutline = true

            binder.apply {
                // The title and tag come from string resources; only the thumbnail comes from the
                // package.
                tvTitle.text = itemView.context.getString(R.string.reward_watch_ad_and_use_premium_bgms_2)

                tvTag.text = "#${itemView.context.getString(R.string.common_rewarded_content)}"
                tvTag.setTextColor(Color.BLACK)

                Glide.with(itemView)
                    .load(source.commonAttr.thumbnail)
                    .into(ivThumbnail)
            }
        }
    }

    override fun updateState() {
        // Once the view is destroyed, this returns before the parent update and before the list
        // refresh.
        if (isViewDestroyed) { return }
        super.updateState()

        updatePackageList()
    }

    private fun updatePackageList() {
        // For example, with three packages of which one is reward content, a false answer or a
        // null delegate leaves the other two. A full dataset refresh follows because the whole
        // list object is replaced.
        displayPackageList = if (delegate?.showRewardPackage(this) == true) orgPackageList
                             else orgPackageList.filterNot { it.commonAttr.isRewardContent }

        rvPackageAdapter?.notifyDataSetChanged()
    }
}
