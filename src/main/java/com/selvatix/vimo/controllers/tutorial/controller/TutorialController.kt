/*
 * Shows a tutorial screen made of a vertical list of looping videos and a horizontal strip of
 * shortcut labels. Both lists read the same contentList, which is loaded once from the tutorial
 * database when the controller is built. Binding an item whose file is not yet local queues a
 * download. When that download completes, the delegate marks the content and rebinds the matching
 * row on the main thread, finding it by its stable id. The shortcut strip slides in or out when an
 * item is tapped, when the list is scrolled and when a shortcut is tapped; a network observer,
 * present from attach to detach, rebinds all rows when the connection returns, which retries
 * downloads that could not start offline.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerTutorialBinding
import com.selvatix.vimo.databinding.RvCellTutorialItemBinding
import com.selvatix.vimo.databinding.RvCellTutorialShortcutBinding
import com.selvatix.vimo.manager.NetworkStateManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.tutorial.VLAssetTutorialContent
import com.syletia.vimomodule.resource_database.tutorial.VLAssetTutorialManager
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimomodule.utils.FileDownloadQueue
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.observe.ObservingService
import com.syletia.vimoutil.util.DpConverter
import java.io.File
import java.net.URL
import java.util.Observer
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TutorialController : ControllerBase {
    private val SELECT_ALL_SQL = "SELECT * FROM content"
    /**
     * Keeps only rows flagged available on Android and not deprecated there.
     */
    private val SELECT_AVAILABLE_CONTENTS_SQL = SELECT_ALL_SQL + " WHERE (ctt_available_android = 1) AND (ctt_deprecated_android = 0)"

    private lateinit var viewBinding: ControllerTutorialBinding

    private var downloadQueue = FileDownloadQueue()
    private var networkObserver: Observer? = null
    /**
     * Both adapters index into this list, so position N in the shortcut strip and in the item list
     * is the same content; mapNotNull drops any result that is not a VLAssetTutorialContent.
     */
    private var contentList = listOf<VLAssetTutorialContent>()

    constructor() : super() {
        // Property initializers, including downloadDelegate declared further down, run before this
        // body, so the delegate is already set here.
        this.downloadQueue.delegate = this.downloadDelegate

        // The query runs synchronously, and the list stays fixed for the life of the controller.
        this.contentList = VLAssetTutorialManager.searchContentsByQuery(SimpleSQLiteQuery(this.SELECT_AVAILABLE_CONTENTS_SQL))
            .mapNotNull { it as? VLAssetTutorialContent }
    }

    constructor(args: Bundle) : super(args) {
        this.downloadQueue.delegate = this.downloadDelegate

        this.contentList = VLAssetTutorialManager.searchContentsByQuery(SimpleSQLiteQuery(this.SELECT_AVAILABLE_CONTENTS_SQL))
            .mapNotNull { it as? VLAssetTutorialContent }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.viewBinding = ControllerTutorialBinding.inflate(inflater, container, false)
        return this.viewBinding
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The payload is cast to Boolean, and only a true value triggers a full rebind, posted to
        // the main thread; rebinding calls configure, which retries startDownload for content that
        // is still missing.
        this.networkObserver = ObservingService.addObserver("network_noti_context", "network_connection_changed") { context, connected ->
            if ((connected as? Boolean) == true) {
                MainScope().launch {
                    this@TutorialController.viewBinding.tutorialItems.adapter?.notifyDataSetChanged()
                }
            }
        }

        // Rebinds on every attach so rows reflect downloads that finished while the view was
        // detached.
        this.viewBinding.tutorialItems.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView(view: View) {
        // Drops the adapters, which capture this controller, before the views are torn down.
        this.viewBinding.tutorialShortcuts.adapter = null
        this.viewBinding.tutorialItems.adapter = null

        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        // Must use the same context and notification names as the registration in onAttach.
        this.networkObserver?.let {
            ObservingService.removeObserver("network_noti_context", "network_connection_changed", it)
        }
        this.networkObserver = null

        super.onDetach(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        this.initRecyclerViewShortcuts()
        this.initRecyclerViewItems()
    }

    //
    // region RecyclerView For Items
    //
    private fun initRecyclerViewItems() {
        val adapter = object : RecyclerView.Adapter<TutorialVH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialVH {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_tutorial_item, parent, false)
                return TutorialVH(view)
            }

            override fun onBindViewHolder(holder: TutorialVH, position: Int) {
                val content = contentList[position]
                // isDownloading is checked here so configure does not queue the same file twice;
                // userObject carries the startDownload lambda that configure invokes.
                val config = VLAssetContentViewHolder.ContentVHConfig(assetContent = content, isDownloading = isDownloading(content),
                        userObject = this@TutorialController.startDownload)
                holder.configure(config)

                holder.setOnSelectListener(object : VLAssetContentViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetContentViewHolder) {
                        // Ignores the tap while the interaction lock is held.
                        if (lockInteractionForDuration(LOCK_DURATION_LONG) == false) return

                        // The strip counts as showing when its top sits exactly at the bottom of
                        // the title, e.g. a title at y 0 with height 48 and the strip at y 48; the
                        // tap toggles that state.
                        val shortcutShowing = (viewBinding.tutorialShortcuts.y == viewBinding.tutorialTitle.y + viewBinding.tutorialTitle.height)
                        showShortcuts(!shortcutShowing)
                    }
                })
            }

            override fun getItemCount(): Int {
                return contentList.size
            }

            override fun getItemId(position: Int): Long {
                // Stable id is the hash of the content name; downloadDelegate uses the same
                // formula to find the row, so the two must stay in sync.
                return contentList[position].name.hashCode().toLong()
            }

            // Playback starts when a row comes on screen and stops when it leaves.
            override fun onViewAttachedToWindow(holder: TutorialVH) {
                super.onViewAttachedToWindow(holder)

                holder.onShow()
            }

            override fun onViewDetachedFromWindow(holder: TutorialVH) {
                holder.onHide()
                super.onViewDetachedFromWindow(holder)
            }

        }

        val rv = this.viewBinding.tutorialItems
        adapter.setHasStableIds(true)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(this.viewBinding.root.context, LinearLayoutManager.VERTICAL, false)
        rv.setHasFixedSize(true)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Set when a drag begins, so only the first onScrolled after it decides whether the
            // strip shows or hides.
            private var showOrHideShortcuts = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> this.showOrHideShortcuts = true
                    RecyclerView.SCROLL_STATE_IDLE -> this.showOrHideShortcuts = false
                    // A fling that settles at the very top (offset 0) reveals the strip.
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        val scrollOffset = recyclerView.computeVerticalScrollOffset()
                        if (scrollOffset == 0) {
                            showShortcuts(true)
                        } else {
                            return
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (this.showOrHideShortcuts) {
                    this.showOrHideShortcuts = false
                    // dy of zero or less means upward scrolling and shows the strip; for example,
                    // dy 12 hides it.
                    this@TutorialController.showShortcuts(dy <= 0)
                }
            }
        })
    }

    inner class TutorialVH : VLAssetContentViewHolder {
        private val binder: RvCellTutorialItemBinding

        constructor(view: View) : super(view) {
            this.binder = RvCellTutorialItemBinding.bind(view)

            itemView.isHapticFeedbackEnabled = false
        }

        /**
         * Plays only when the video file is already on disk; otherwise the thumbnail and spinner
         * stay up.
         */
        override fun onShow() {
            super.onShow()

            val assetContent = this.configObject.assetContent as VLAssetTutorialContent
            if (assetContent.isContentAvailable) {
                val path = assetContent.localFullPath()
                val uri = Uri.fromFile(File(path))

                this.binder.itemVideo.setVideoURI(uri)
                // Restarting on completion makes the video loop.
                this.binder.itemVideo.setOnCompletionListener { videoView -> videoView?.let { it.start() } }
                this.binder.itemVideo.setOnPreparedListener { mp ->
                    if (mp == null) return@setOnPreparedListener
                    // Once the first frame renders, the spinner and thumbnail are hidden;
                    // returning false leaves the info event unhandled.
                    mp.setOnInfoListener { mp, what, extra ->
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            this.binder.itemProgress.visibility = View.GONE
                            this.binder.thumbNail.visibility = View.GONE
                        }

                        false
                    }
                }

                this.binder.itemVideo.start()
            }
        }

        override fun onHide() {
            super.onHide()

            this.binder.itemVideo.stopPlayback()
        }

        override fun configure(config: VLAssetContentViewHolder.ContentVHConfig) {
            super.configure(config)

            val content = config.assetContent as VLAssetTutorialContent

            // Holders are reused, so the old bitmap is cleared and the spinner is shown again
            // until the video renders.
            this.binder.thumbNail.setImageBitmap(null)
            this.binder.thumbNail.visibility = View.VISIBLE
            this.binder.itemProgress.visibility = View.VISIBLE
            this.binder.itemTitle.text = content.localizedDisplayName
            this.binder.itemDesc.text = content.description

            // Thumbnail
            if (content.isContentAvailable) {
                val uri = Uri.fromFile(File(content.localFullPath()))

                // Glide's frame option takes a time in microseconds, so this loads the frame at 1
                // µs as a still thumbnail.
                Glide.with(this.itemView.context)
                        .load(uri)
                        .apply(RequestOptions().frame(1))
                        .into(this.binder.thumbNail)
            } else {
                // Missing content that is not yet queued starts downloading through startDownload;
                // the spinner stays until the finished download rebinds the row.
                if (config.isDownloading == false) {
                    (config.userObject as (VLAssetContent) -> Unit).invoke(content)
                }
            }

            // Video
            this.onShow()
        }
    }

    //
    // region RecyclerView For Shortcuts
    //
    private fun initRecyclerViewShortcuts() {
        val adapter = object : RecyclerView.Adapter<ShortcutVH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutVH {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_tutorial_shortcut, parent, false)

                // Each shortcut fills the strip's height and has a margin of SHORTCUT_MARGIN
                // pixels on every side.
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.setMargins(SHORTCUT_MARGIN, SHORTCUT_MARGIN, SHORTCUT_MARGIN, SHORTCUT_MARGIN)
                view.layoutParams = params

                return ShortcutVH(view)
            }

            override fun onBindViewHolder(holder: ShortcutVH, position: Int) {
                val content = contentList[position]

                holder.configure(content)
                // A tap logs an analytics event, hides the strip and brings the matching item into
                // view.
                setOnControlledClickListener(holder.itemView, LOCK_DURATION_LONG) {
                    VLUserAnalytics.onEvent("clkTagItem", mapOf("name" to content.familyName))
                    this@TutorialController.showShortcuts(false)
                    this@TutorialController.scrollItemListTo(content)
                }
            }

            override fun getItemCount(): Int {
                return contentList.size
            }

            override fun getItemId(position: Int): Long {
                return contentList[position].name.hashCode().toLong()
            }
        }

        val rv = this.viewBinding.tutorialShortcuts
        adapter.setHasStableIds(true)
        rv.adapter = adapter
        // The strip scrolls horizontally; its position is moved by showShortcuts.
        rv.layoutManager = LinearLayoutManager(this.viewBinding.root.context, LinearLayoutManager.HORIZONTAL, false)
    }

    inner class ShortcutVH : RecyclerView.ViewHolder {

        private val binder: RvCellTutorialShortcutBinding

        constructor(view: View) : super(view) {
            this.binder = RvCellTutorialShortcutBinding.bind(view)

            itemView.isHapticFeedbackEnabled = false
        }

        fun configure(assetContent: VLAssetContent) {
            this.binder.shortcutTitle.text = assetContent.localizedDisplayName
        }
    }

    //
    // region Public
    //
    fun isDownloading(assetContent: VLAssetContent): Boolean {
        // Downloads are tracked by their local destination path.
        return this.downloadQueue.isDownloading(assetContent.localFullPath())
    }

    fun scrollItemListTo(assetContent: VLAssetContent) {
        val index = this.contentList.indexOf(assetContent)
        val manager = this.viewBinding.tutorialItems.layoutManager as LinearLayoutManager
        // For example, with the first visible row at 5, target 9 gives an offset of 4 and jumps,
        // while target 6 gives 1 and scrolls smoothly.
        var offset = abs(index - manager.findFirstVisibleItemPosition())
        if (offset > 2) {
            // jump without animation when the target is far away
            this.viewBinding.tutorialItems.scrollToPosition(index)
        } else {
            this.viewBinding.tutorialItems.smoothScrollToPosition(index)
        }
    }

    public fun showShortcuts(show: Boolean) {
        // Hiding moves the strip up by its own height; the move is animated over 300 ms.
        val y = if (show) 0 else -this.viewBinding.tutorialShortcuts.height

        AnimationHelper.animationTranslateY(this.viewBinding.tutorialShortcuts, y, 300L, null)
    }

    //
    // region Download handling
    //
    private val startDownload: (VLAssetContent) -> Unit = { assetContent ->
        if (assetContent.isContentAvailable == false && this.isDownloading(assetContent) == false) {
            // Reached only for missing content not already queued; the main and extra URLs are
            // both saved under the content's local path, and when offline only a toast is shown.
            if (NetworkStateManager.isNetworkConnected()) {
                this.downloadQueue.add(assetContent, listOf(URL(assetContent.downloadURL), URL(assetContent.extraDownloadURL)), assetContent.localFullPath())
            } else {
                ToastHelper.informNetworkError()
            }
        }
    }

    private val downloadDelegate = object : FileDownloadQueue.Delegate {
        override fun onCompleteDownload(item: Any, savePath: String) {
            val assetContent = item as VLAssetContent
            // The flag is cleared before the manager is told, then all view work moves to the main
            // thread.
            assetContent.needDownload = false
            VLAssetTutorialManager.onCompleteContentDownload(assetContent)


            CoroutineScope(Dispatchers.Main).launch {
                // The view may have been destroyed between the start of the download and this
                // callback.
                if (isViewDestroyed()) {
                    return@launch
                }

                // Only rows currently held by the RecyclerView are found; other rows pick up the
                // new state when they are bound later.
                val vh = this@TutorialController.viewBinding.tutorialItems.findViewHolderForItemId(assetContent.name.hashCode().toLong())
                if (vh != null) {
                    this@TutorialController.viewBinding.tutorialItems.adapter?.notifyItemChanged(vh.bindingAdapterPosition)
                }
            }
        }

        override fun onFailDownload(item: Any, savePath: String) {}
    }

    companion object {

        /**
         * Converted from dp to pixels once, when the companion is initialized.
         */
        private val SHORTCUT_MARGIN = DpConverter.dpToPx(7)
    }
}
