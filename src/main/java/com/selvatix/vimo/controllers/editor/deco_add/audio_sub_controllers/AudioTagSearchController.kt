/*
 * A Conductor controller that narrows a list of sound assets by a set of tags and suggests further
 * tags drawn from the current results. The selected tags live in currentTags, and addTag,
 * removeTag, reloadWithTags and reloadWithTitle all end in refreshResult. That method runs the
 * search through the DataSource, recomputes recommendTags from the hits, then calls update().
 * updateState redraws both horizontal tag rows and reloads a child AudioListController hosted in a
 * child router, which fetches its own list from the same DataSource. Tag taps are reported to the
 * Delegate only after the tag set has changed, and result selections are forwarded to the
 * Delegate. dataSource and searchResultController are assigned only by the three-argument
 * constructor.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.databinding.ControllerDecoAddAudioSubTagSearchBinding
import com.selvatix.vimo.databinding.RvCellTagItemBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimoutil.customer_data.VLUserAnalytics

import java.util.LinkedHashMap
import java.util.LinkedList

class AudioTagSearchController : ControllerBase {
    /**
     * Supplies the feature switches, localized tag names and the tag search. The per-item state
     * queries are passed through unchanged to the result list.
     */
    interface DataSource {
        fun supportRecommendedTag(): Boolean
        fun supportTagSearch(): Boolean
        fun localizedTagNameFor(tagName: String): String
        fun searchContentsByTagList(tagList: List<String>): List<VLAssetContent>
        fun isRewardExpired(): Boolean
        fun isSelectedItem(familyName: String): Boolean
        fun isBookmarkedItem(familyName: String): Boolean
        fun isDownloading(contentName: String): Boolean
        fun downloadProgress(contentName: String): Int
    }

    /**
     * Callbacks to the host. onChangeTagList is called after addTag or removeTag has already
     * refreshed the results, so the host sees the new tag set.
     */
    interface Delegate {
        fun onBack(controller: AudioTagSearchController)
        fun onSelect(controller: AudioTagSearchController, assetContent: VLAssetContent)
        fun onLongSelect(controller: AudioTagSearchController, assetContent: VLAssetContent)
        fun onChangeTagList(controller: AudioTagSearchController)
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    private val currentTags = mutableListOf<String>()
    /**
     * Recomputed by every refreshResult from the latest hits. It starts empty, so the recommended
     * row shows nothing until the first refresh.
     */
    private var recommendTags: List<String> = LinkedList()
    /**
     * Kept only to derive recommendTags. The child list runs its own search through contentList
     * instead of reading this field.
     */
    private var resultList: List<VLAssetContent> = LinkedList()

    //////////////////////////////////////////////////////////////////////////////////////////
    private lateinit var dataSource: DataSource
    /**
     * Nullable so onDestroy can drop the host reference.
     */
    private var delegate: Delegate? = null

    //////////////////////////////////////////////////////////////////////////////////////////
    private var binder: ControllerDecoAddAudioSubTagSearchBinding? = null

    //////////////////////////////////////////////////////////////////////////////////////////
    private var rvRecommendedTagAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Kept so updateState can notify them. They are nulled in onDestroyView, which turns those
     * notify calls into no-ops until the view is bound again.
     */
    private var rvCurrentTagAdapter: RecyclerView.Adapter<*>? = null

    //////////////////////////////////////////////////////////////////////////////////////////
    private lateinit var searchResultController: AudioListController

    // Ctor
    constructor(args: Bundle?) : super(args) {}
    /**
     * The only constructor that sets dataSource and the child list controller.
     */
    constructor(assetVHProvider: IVLAssetVHProvider, dataSource: DataSource, delegate: Delegate?) : super() {
        this.dataSource = dataSource
        this.delegate = delegate

        // Created once per controller. setupSearchResultController attaches this same instance as
        // the child router's root every time a view is bound.
        searchResultController = AudioListController(assetVHProvider)
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    // life-cycles
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.binder = ControllerDecoAddAudioSubTagSearchBinding.inflate(inflater, container, false)
        // binder was assigned on the previous line, so the assertion cannot fail here.
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Both calls read binder, which connectViewBinding set before this point.
        configureUI()
        addEventHandlers()
    }

    override fun onDestroy() {
        delegate = null             // not a WeakReference, so it is released manually

        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // clear adapters. prevent calling resources
        binder?.let {
            it.rvRecommendedTags.adapter = null
            it.rvCurrentTags.adapter = null
        }

        rvRecommendedTagAdapter = null
        rvCurrentTagAdapter = null

        super.onDestroyView(view)
    }

    override fun updateState() {
        // Without a view there are no adapters to notify and no child container to reload, so the
        // whole refresh is skipped.
        if (isViewDestroyed()) {
            return
        }

        super.updateState()

        rvCurrentTagAdapter?.notifyDataSetChanged()
        rvRecommendedTagAdapter?.notifyDataSetChanged()

        // Makes the child call contentList again, which runs the tag search a second time against
        // the current currentTags.
        searchResultController.reload()
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    private fun addEventHandlers() {
        binder?.let {
            it.btnBack.setOnClickListener {
                delegate?.onBack(this@AudioTagSearchController)
            }
        }
    }

    private fun configureUI() {
        // Recommended Part 의 on/off 처리
        binder?.containerRecommendedTag?.let {
            // Evaluated only when the view is bound, so a later change in the data source's answer
            // is not reflected until the view is bound again.
            it.visibility = if (dataSource.supportRecommendedTag()) View.VISIBLE else View.GONE
        }

        setupCurrentTagRecyclerView()
        setupRecommendedTagRecyclerView()

        setupSearchResultController()
    }

    /**
     * Counts how often each tag appears across the results, drops the tags already selected, and
     * orders the rest by count. Example: hits tagged [rock, calm], [rock, jazz] and [calm, rock]
     * with currentTags [rock] give rock 3, calm 2, jazz 1. Removing rock leaves calm 2, jazz 1, so
     * the result is [calm, jazz].
     */
    private fun determineRecommendedTags(assetList: List<VLAssetContent>): List<String> {
        // Step 0. make tagMap
        val tagCountMap = LinkedHashMap<String, Int>()
        for (item in assetList) {
            // Every search hit must be a VLAssetSoundContent, otherwise this cast throws
            // ClassCastException.
            val soundAssetContent = item as VLAssetSoundContent

            for (tagName in soundAssetContent.tagList) {
                tagCountMap[tagName] = (tagCountMap[tagName] ?: 0) + 1
            }
        }

        // Step 1. Exclude already included tag
        currentTags.map {
            // map is used only for its side effect. Removing a tag that never appeared in the
            // results does nothing.
            tagCountMap.remove(it)
        }

        // Step 2. sort & get result
        val sortedList = tagCountMap.map { it.toPair() }.toMutableList()
        if (sortedList.size > 1) {
            // sortByDescending is stable, so tags with equal counts keep the first-seen order that
            // LinkedHashMap preserves.
            sortedList.sortByDescending { it.second }
        }

        val result = sortedList.map { it.first }
        return result
    }

    private fun refreshResult() {
        resultList = dataSource.searchContentsByTagList(currentTags)
        recommendTags = determineRecommendedTags(resultList)

        // Runs only after both recommendTags and resultList have been replaced.
        update()
    }

    private fun setupCurrentTagRecyclerView() {
        val controller = this
        rvCurrentTagAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return currentTags.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Get the data model based on position
                val tag = currentTags[position]

                // Set item views based on your views and data model
                val tagViewHolder = holder as TagViewHolder
                // Current tags are drawn as deletable. The cancel icon shows only when tag search
                // is supported.
                tagViewHolder.setup(tag, true, dataSource.supportTagSearch())

                if (dataSource.supportTagSearch()) {
                    holder.itemView.setOnClickListener {
                        // Analytics
                        VLUserAnalytics.onEvent("clkRemoveTag", mapOf("name" to tag))

                        // The tag captured when this holder was bound is removed. removeTag
                        // refreshes the results before the delegate is told about the change.
                        controller.removeTag(tag)
                        controller.delegate?.onChangeTagList(controller)
                    }
                }

                // Labels follow the position at bind time, for example current_tag_0 for the first
                // tag.
                holder.itemView.contentDescription = "current_tag_$position"
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Inflate the custom layout
                val tagItemView = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.rv_cell_tag_item, parent, false)

                // Return a new holder instance
                return TagViewHolder(tagItemView)
            }
        }
        binder?.let {
            it.rvCurrentTags.apply {
                setHasFixedSize(true)
                // Tags scroll in a single horizontal row.
                layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                adapter = rvCurrentTagAdapter
            }
        }
    }

    private fun setupRecommendedTagRecyclerView() {
        val controller = this
        rvRecommendedTagAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return recommendTags.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Get the data model based on position
                val tagViewHolder = holder as TagViewHolder
                val tag = recommendTags[position]

                // Set item views based on your views and data model
                tagViewHolder.setup(tag, false, false)
                tagViewHolder.itemView.setOnClickListener {
                    // Analytics
                    VLUserAnalytics.onEvent("clkAddTag", mapOf("name" to tag))

                    // addTag ignores a tag that is already present. In that case no refresh
                    // happens, but the delegate is still notified.
                    controller.addTag(tag)
                    controller.delegate?.onChangeTagList(controller)
                }

                holder.itemView.contentDescription = "recommended_tag_$position"
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Inflate the custom layout
                val tagItemView = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.rv_cell_tag_item, parent, false)

                // Return a new holder instance
                return TagViewHolder(tagItemView)
            }
        }
        binder?.let {
            it.rvRecommendedTags.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                adapter = rvRecommendedTagAdapter
            }
        }
    }

    private fun setupSearchResultController() {
        val controller = this
        // Called from onViewBound through configureUI, after connectViewBinding has set binder.
        binder!!.containerSearchResult.let {
            val childRouter = getChildRouter(it as ViewGroup)

            searchResultController.dataSource = object : AudioListController.DataSource {
                override fun contentList(): List<VLAssetContent> {
                    // Queries the data source on every reload rather than reusing resultList, so
                    // the list reflects currentTags at the moment of reload.
                    return dataSource.searchContentsByTagList(currentTags)
                }
                //// delegated to the data source
                override fun isRewardExpired(): Boolean = dataSource.isRewardExpired()
                override fun isSelectedItem(familyName: String): Boolean = dataSource.isSelectedItem(familyName)
                override fun isBookmarkedItem(familyName: String): Boolean = dataSource.isBookmarkedItem(familyName)
                override fun isDownloading(contentName: String): Boolean = dataSource.isDownloading(contentName)
                override fun downloadProgress(contentName: String): Int = dataSource.downloadProgress(contentName)
            }
            searchResultController.delegate = object : AudioListController.Delegate {
                override fun onSelect(listController: AudioListController, assetContent: VLAssetContent) {
                    controller.delegate?.onSelect(controller, assetContent)
                }
                override fun onLongSelect(listController: AudioListController, assetContent: VLAssetContent) {
                    controller.delegate?.onLongSelect(controller, assetContent)
                }
            }

            // Makes the shared list controller the root of this container's child router.
            childRouter.setRoot(RouterTransaction.with(searchResultController))

            // Sets both parts of the empty-result message to empty strings.
            searchResultController.setEmptyMessage("", "")
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    fun isIncluded(tag: String): Boolean {
        return currentTags.contains(tag)
    }

    fun addTag(tag: String) {
        // Duplicate tags are ignored, with no search and no update.
        if (!currentTags.contains(tag)) {
            currentTags.add(tag)

            refreshResult()
        }
    }

    fun removeTag(tag: String) {
        // Removes the first matching entry and refreshes only when the tag was present.
        if (currentTags.contains(tag)) {
            currentTags.remove(tag)

            refreshResult()
        }
    }

    /**
     * Replaces the whole tag set, shows the tag row instead of the title, and runs one search.
     */
    fun reloadWithTags(tagList: List<String>) {
        // tag title 과 tag list 는 따로 처리 되어야 합니다.
        binder?.let {
            it.rvCurrentTags.visibility = View.VISIBLE
            it.tvTitle.visibility = View.GONE
        }

        currentTags.clear()
        // The caller's list is copied element by element, so later changes to tagList do not
        // affect currentTags.
        currentTags.addAll(tagList)

        refreshResult()
    }

    /**
     * Leaves currentTags as they are, swaps the tag row for a text title, and searches again with
     * the existing tags.
     */
    fun reloadWithTitle(title: String) {
        binder?.let {
            it.rvCurrentTags.visibility = View.GONE
            it.tvTitle.visibility = View.VISIBLE
            it.tvTitle.text = title
        }

        refreshResult()
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    inner class TagViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binder = RvCellTagItemBinding.bind(itemView)!!

        /**
         * Holds the raw tag name of the last bind. The localized form is used only for display.
         */
        private var tagName = ""

        /**
         * deletable selects the current-tag style (16sp, no background) or the recommended style
         * (12sp, gray rounded background). supportTagSearch matters only for the deletable style.
         */
        fun setup(tag: String, deletable: Boolean, supportTagSearch: Boolean) {
            tagName = tag

            // Shows the localized name with a leading '#', for example #Calm.
            binder.tvTitle.text = "#${dataSource.localizedTagNameFor(tagName)}"
            if (deletable) {
                binder.ivCancel.visibility = if (supportTagSearch) View.VISIBLE else View.GONE

                binder.tvTitle.textSize = 16f
                binder.tvTitle.background = null
            } else {
                binder.ivCancel.visibility = View.GONE

                binder.tvTitle.textSize = 12f
                // The drawable is loaded from the module's application context rather than from
                // the item view's context.
                binder.tvTitle.background = ResourcesCompat.getDrawable(VimoModuleInfo.getAppContext().resources, R.drawable.shape_rect_solid_gray_corner10, null)
            }
        }
    }
}
