/*
 * Runs an embedded horizontal list for picking a clip background: a default-colour or clip-self
 * cell, an optional gallery cell, a "more" cell, then one cell per recent asset image family. The
 * adapter is built only after the first global layout, because cell sizes come from the list's
 * measured height. A tap builds a BGInfo, passes it to the delegate through dispatchSelectedBGInfo
 * and moves the highlight with changeFocusTo, which redraws only the old and new cells. Assets
 * that are not yet local are queued on a FileDownloadQueue whose completion redraws their cell.
 * Family thumbnails are decoded off the main thread into bitmapCache, which the full selection
 * screen also uses.
 */
package com.selvatix.vimo.controllers.editor.clip_menu.bg_image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetBGImageContentVH
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.media_selection.AlbumHelperV2
import com.selvatix.vimo.controllers.media_selection.AlbumMediaItem
import com.selvatix.vimo.controllers.media_selection.MediaSelectionController
import com.selvatix.vimo.controllers.media_selection.MediaSelectionControllerBase
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem
import com.selvatix.vimo.controllers.media_selection.SourceItemBase
import com.selvatix.vimo.controllers.utils.RewardedAdHelper
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerBgImageListEmbedBinding
import com.selvatix.vimo.databinding.UiViewGalleryCellBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.editor.overlay_spoid_layer.OverlaySpoidNotiHelper
import com.selvatix.vimo.manager.NetworkStateManager
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.ColorItemDefaultViewHolder
import com.selvatix.vimo.utils.ui.ColorItemMoreViewHolder
import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.bg.VLAssetBGImageContent
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.FileDownloadQueue
import com.syletia.vimomodule.utils.ImageInfo
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BGImageListControllerEmbed2: ControllerBase {

    /**
     * View types returned by getItemViewType; onCreateViewHolder maps each one to a layout and a
     * holder class.
     */
    companion object {
        const val VIEW_TYPE_DEFAULT = 0
        const val VIEW_TYPE_GALLERY = 1
        const val VIEW_TYPE_SHOW_MORE = 2
        const val VIEW_TYPE_IMAGE_ITEM = 3

        private const val MIN_BLUR_PERCENT = 0.0
        private const val DEF_BLUR_PERCENT = 0.0
    }

    /**
     * Host callbacks. The controller reads the clip state through them and reports selections,
     * blur changes and purchase requests. Most calls use safe access, but onBindViewHolder uses
     * delegate!!, so a delegate must be set while cells are bound.
     */
    interface Delegate {
        fun getRouter(controller: BGImageListControllerEmbed2): Router?
        fun getClipThumbnail(controller: BGImageListControllerEmbed2): Bitmap?
        fun getGalleryThumbnail(controller: BGImageListControllerEmbed2, imageInfo: ImageInfo?): Bitmap?

        fun isBlankClip(controller: BGImageListControllerEmbed2): Boolean

        fun onSelectItem(controller: BGImageListControllerEmbed2, bgInfo: BGInfo)
        /**
         * Receives the file path picked in the album and returns the path the background should
         * use; a null return clears the gallery selection.
         */
        fun onSelectItemAtGallery(controller: BGImageListControllerEmbed2, absPath: String): String?
        fun onRulerChanged(controller: BGImageListControllerEmbed2, value: Double)
        fun onPurchase()
    }

    lateinit var assetProvider: VLAssetProviderBase
    lateinit var assetVHProvider: IVLAssetVHProvider

    var delegate: Delegate? = null

    private lateinit var binder: ControllerBgImageListEmbedBinding
    private var recyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Asset content currently chosen as background. changeFocusTo(State.IMAGE) reads its family to
     * locate the cell, so it must be set before that call.
     */
    internal var curAssetData: VLAssetContent? = null
    internal var selectedGalleryImageInfo: ImageInfo? = null
    /**
     * Which kind of cell is highlighted; onBindViewHolder compares each cell against it.
     */
    internal var curFocusState: State = State.NONE

    internal var rvContentLayoutGuide: VLUILayoutUtil.VLRVLinearLayoutGuide = VLUILayoutUtil.VLRVLinearLayoutGuide()
    /**
     * Adapter position last highlighted, or -1 if none. Kept so the next focus change can redraw
     * that cell without its highlight.
     */
    internal var beforeFocusedPosition: Int = -1

    /**
     * Decoded family thumbnails keyed by family name. BGImageSelectionController gets the same
     * map, so both screens share one decode per family.
     */
    internal val bitmapCache: MutableMap<String, Bitmap> = mutableMapOf()
    private val downloadQueue = FileDownloadQueue().apply {
        this.delegate = object : FileDownloadQueue.Delegate {
            // The queue only ever holds VLAssetContent added by requestDownload, so the cast
            // holds. The work hops to the main dispatcher to touch the adapter, and is skipped
            // once the view is gone.
            override fun onCompleteDownload(item: Any, savePath: String) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (isViewDestroyed()) return@launch

                    val assetContent = item as VLAssetContent
                    updateItemUI(assetContent.familyName)
                }
            }
            override fun onFailDownload(item: Any, savePath: String) {}
        }
    }

    /**
     * Maps each focus kind to a fixed adapter position. DEFAULT_COLOR and SELF both use cell 0,
     * which shows one or the other. IMAGE has no fixed position and is resolved from curAssetData
     * in changeFocusTo.
     */
    enum class State(val position: Int) {
        NONE(-1),
        DEFAULT_COLOR(0),
        SELF(0),
        GALLERY(1),
        IMAGE(-1)
    }

    /**
     * Redraws one asset family's cell if it is in the list. A negative position means the family
     * is unknown or not listed, and then nothing is redrawn.
     */
    internal fun updateItemUI(familyName: String?) {
        findAssetItemPosition(familyName).takeIf{ it >= 0 }?.let {
            recyclerAdapter?.notifyItemChanged(it)
        }
    }

    /**
     * Finds the family's index among recent families and shifts it past the fixed leading cells.
     * Example: a non-blank clip has offset 3, so a family at index 4 maps to position 7. It
     * returns -1 for a null name or a family not in the recent list.
     */
    internal fun findAssetItemPosition(familyName: String?): Int {
        if (familyName == null) return -1

        val families = assetProvider.allRecentFamilies()
        return families.indexOf(assetProvider.recentFamilyByName(familyName)).takeIf{ it >= 0 }?.let {
            it + getItemPosOffset()
        } ?: -1
    }

    /**
     * Counts the fixed cells before the asset items: 3 (default, gallery, more) when the clip is
     * not blank, otherwise 2 (default, more). With no delegate the comparison fails, which gives
     * 2.
     */
    internal fun getItemPosOffset(): Int {
        return if (delegate?.isBlankClip(this) == false)
            3 else 2
    }

    /**
     * Reports the selection first, then moves the blur ruler to the new background's blur sigma
     * converted to a percent. This keeps the ruler in step with whatever was picked.
     */
    internal fun dispatchSelectedBGInfo(bgInfo: BGInfo) {
        delegate?.onSelectItem(this, bgInfo)

        binder.rulerBlurStrength.currentValue =
            CommonEffectDefs.blurSigmaToPercent(bgInfo.blurInfo.sigma)
    }

    // ================ Controller Life Cycle ================

    constructor(assetProvider: VLAssetProviderBase, assetVHProvider: IVLAssetVHProvider, delegate: Delegate?) : super() {
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider

        this.delegate = delegate
    }

    constructor(args: Bundle?): super(args)

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerBgImageListEmbedBinding.inflate(inflater, container, false).also { binder = it }
    }

    /**
     * The adapter stays null until the layout callback below runs. Until then, notifyItemChanged
     * calls elsewhere do nothing.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        configureUI()
        addEventHandlers()

        // Waits for layout so binder.recyclerView.height is measured. The guide derived from that
        // height sets the cell width, height and margins used when asset holders are created.
        afterGlobalLayout(vb.root) {
            rvContentLayoutGuide = VLUILayoutUtil.computeRVLinearLayoutHorizontalGuide(assetVHProvider.recommendedContentViewSize(0),
                assetVHProvider.recommendedContentViewMargin(0), binder.recyclerView.height)
            configureItemList()
            update()
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    /**
     * Returns early once the view is destroyed, because the binding and adapter belong to the
     * view. Otherwise it rebinds every cell from the current state.
     */
    override fun updateState() {
        if (isViewDestroyed()) return

        super.updateState()

        recyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Detaches the adapter from the RecyclerView and drops the current asset. Focus and gallery
     * state stay for the next view.
     */
    override fun onDestroyView(view: View) {
        binder.recyclerView.adapter = null
        curAssetData = null

        super.onDestroyView(view)
    }

    /**
     * Drops the host delegate and the decoded bitmaps when the controller itself ends.
     */
    override fun onDestroy() {
        delegate = null
        bitmapCache.clear()

        super.onDestroy()
    }

    // ================ UI Configuration ================
    private fun configureUI() {
        // The ruler runs from 0 percent up to the percent equivalent of the maximum blur sigma,
        // starting at 0.
        val maxBlurPercent = CommonEffectDefs.blurSigmaToPercent(CommonEffectDefs.BLUR_MAX_SIGMA)
        binder.rulerBlurStrength.setValueRange(MIN_BLUR_PERCENT, maxBlurPercent, DEF_BLUR_PERCENT, 1.0)
        binder.rulerBlurStrength.setDelegate(object : RulerView.Delegate {
            // Only the final value is forwarded to the host. Intermediate values from
            // Ruler_isChangingValue are ignored, and the begin and end analytics events bracket
            // the drag.
            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtBlurEnd")
                delegate?.onRulerChanged(this@BGImageListControllerEmbed2, value)
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {}
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtBlurBegin")
            }
        })
    }

    private fun addEventHandlers() {
        binder.btnEyedropper.setOnClickListener {
            VLUserAnalytics.onEvent("btnEyeDropper")
            OverlaySpoidNotiHelper.attachOverlaySpoidLayer()
        }
    }

    // ================ Event Handling ================
    internal fun changeFocusTo(nextFocusState: State) {
        // For IMAGE the position is looked up from curAssetData. For other states it is the fixed
        // enum position, and NONE gives -1.
        val newIndex = if (nextFocusState == State.IMAGE) {
            findAssetItemPosition(curAssetData?.familyName)
        } else {
            nextFocusState.position
        }

        // Set before the notifications so the rebinding cells see the new state.
        curFocusState = nextFocusState

        // Modifying focus state.
        if (beforeFocusedPosition >= 0)
            // Redraws the previous cell so it loses its highlight. Example: moving from GALLERY to
            // DEFAULT_COLOR redraws position 1, then position 0, and stores 0. Moving to NONE only
            // clears the old cell and stores -1.
            recyclerAdapter?.notifyItemChanged(beforeFocusedPosition)
        if (newIndex >= 0)
            recyclerAdapter?.notifyItemChanged(newIndex)

        beforeFocusedPosition = newIndex
    }

    /**
     * Index of the content used to represent each family, both for the list cell and in
     * updateCurrentItem. Each family shows its content at index 1.
     */
    internal fun contentNoInFamily(): Int {
        return 1
    }

    internal fun isDownloading(assetContent: VLAssetContent): Boolean {
        return downloadQueue.isDownloading(assetContent.localFullPath())
    }

    /**
     * Returns false without queueing if this content's local path is already downloading.
     * Otherwise it queues both the main and the extra URL against that path and returns true.
     */
    internal fun requestDownload(assetContent: VLAssetContent): Boolean {
        val downloadFilePath = assetContent.localFullPath()
        if (downloadQueue.isDownloading(downloadFilePath)) return false

        downloadQueue.add(assetContent, arrayListOf(URL(assetContent.downloadURL), URL(assetContent.extraDownloadURL)), downloadFilePath)
        return true
    }

    /**
     * Progress of whichever path is currently queued, checking the preview path first, or 0 when
     * neither is downloading.
     */
    internal fun downloadProgress(previewFilePath: String, contentFilePath: String): Int {
        return if (downloadQueue.isDownloading(previewFilePath))
            downloadQueue.progress(previewFilePath)
        else if (downloadQueue.isDownloading(contentFilePath))
            downloadQueue.progress(contentFilePath)
        else 0
    }

    internal fun showGalleryImageList() {
        // Opens a photo-only album picker on the main router.
        val selector = MediaSelectionController(
            MediaSelectionControllerBase.MAIN_TAB_LIST_ALBUM_ONLY,
            0,
            MediaSelectionControllerBase.ALBUM_TAB_LIST_PHOTO_ONLY,
            0,
            false, false, null, false,
            object : MediaSelectionControllerBase.Delegate {
                override fun checkValidAlbumMediaItem(item: AlbumMediaItem): AlbumHelperV2.MediaCheckResult {
                    return AlbumHelperV2.checkValidMediaItemForClip(item)
                }

                override fun onCancel(selector: MediaSelectionControllerBase) {
                    ControllerBase.popCurrentControllerFromMainRouter()
                }

                // Closes the picker, hands the first picked item's path to the host, and keeps the
                // returned path as the gallery image. The gallery cell then takes focus, and
                // because the focus change redraws it, the new thumbnail appears.
                override fun onComplete(selector: MediaSelectionControllerBase, itemList: List<SourceItemBase>) {
                    ControllerBase.popCurrentControllerFromMainRouter()

                    val editFilePath = delegate?.onSelectItemAtGallery(
                        this@BGImageListControllerEmbed2, (itemList[0] as MediaSourceItem).filePath)

                    selectedGalleryImageInfo = editFilePath?.let {
                        ImageInfo(DecoSourceInfo.newInternalInfo(it))
                    }
                    changeFocusTo(State.GALLERY)
                }
            }
        )

        ControllerBase.pushControllerOnMainRouter(ControllerBase.newTransaction(selector))
    }

    internal fun openImageSelectionController() {
        // Opens the full image browser on the host's router with vertical transitions. It passes
        // the current asset so that screen can show it, and the shared bitmap cache.
        val selector = BGImageSelectionController(this.assetProvider, this.assetVHProvider, curAssetData, this.bitmapCache, bgItemSelectionDelegate)
        delegate?.getRouter(this)?.pushController(RouterTransaction.with(selector)
            .pushChangeHandler(VerticalChangeHandler(false))
            .popChangeHandler(VerticalChangeHandler()))
    }

    /**
     * Callbacks from the full browser. Each selection there is reported to the host right away and
     * reflected in this list's focus.
     */
    private val bgItemSelectionDelegate = object : BGImageSelectionController.Delegate {
        override fun onSelectItem(controller: BGImageSelectionController, bgInfo: BGInfo) {
            delegate?.onSelectItem(this@BGImageListControllerEmbed2, bgInfo)
            updateCurrentItem(bgInfo)
        }
        override fun onComplete(controller: BGImageSelectionController) {
            delegate?.getRouter(this@BGImageListControllerEmbed2)?.popCurrentController()

            // Rebinds all cells after the browser closes, because selections made there may have
            // changed the recent families and the current asset.
            updateState()

            // Modifying focus state.
            findAssetItemPosition(curAssetData?.familyName).also { newPos ->
                beforeFocusedPosition = newPos
            }
        }
        override fun onCancel(controller: BGImageSelectionController) {
            delegate?.getRouter(this@BGImageListControllerEmbed2)?.popCurrentController()
        }
    }

    // ================ Update State ================
    fun updateCurrentItem(bgInfo: BGInfo) {
        // Derives the focus state from an existing background. ARGB fills are checked first so
        // they map to DEFAULT_COLOR before the other flags are tested. Gallery and asset
        // backgrounds also restore their source, the gallery image or the family's representative
        // content, before focus moves. Anything else clears focus.
        val state = when {
            bgInfo.isFill && bgInfo.fillInfo.isARGB -> State.DEFAULT_COLOR
            bgInfo.isSelf -> State.SELF
            bgInfo.isImageFromGallery -> {
                selectedGalleryImageInfo = bgInfo.fillInfo.imageInfo!!.copy()
                State.GALLERY
            }
            bgInfo.isImageFromAsset -> {
                curAssetData = assetProvider.contentInFamilyAtIndex(bgInfo.fillInfo.imageInfo!!.assetFamilyName, contentNoInFamily())
                State.IMAGE
            }
            else -> State.NONE
        }
        changeFocusTo(state)

        // Keeps the blur ruler matched to the background being shown.
        binder.rulerBlurStrength.currentValue =
            CommonEffectDefs.blurSigmaToPercent(bgInfo.blurInfo.sigma)
    }

    // ================ RecyclerView ================
    private fun configureItemList() {
        recyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // The layout ID picks the cell template for each view type; any unlisted type
                // falls to the image item layout.
                val cellId = when (viewType) {
                    VIEW_TYPE_DEFAULT -> R.layout.ui_view_color_default_cell
                    VIEW_TYPE_GALLERY -> R.layout.ui_view_gallery_cell
                    VIEW_TYPE_SHOW_MORE -> R.layout.ui_view_color_more_cell
                    else -> R.layout.rv_cell_bg_image_item
                }
                val itemView = LayoutInflater.from(parent.context).inflate(cellId, parent, false)
                return when (viewType) {
                    VIEW_TYPE_DEFAULT -> ColorItemDefaultViewHolder(itemView)
                    VIEW_TYPE_GALLERY -> GalleryViewHolder(itemView)
                    VIEW_TYPE_SHOW_MORE -> ColorItemMoreViewHolder(itemView)
                    else -> assetVHProvider.createContentVH(parent, rvContentLayoutGuide.cellWidth, rvContentLayoutGuide.cellHeight,
                        rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical, viewType)
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is ColorItemDefaultViewHolder) {
                    val clipThumbnail: Bitmap? = delegate!!.getClipThumbnail(this@BGImageListControllerEmbed2)
                    // Cell 0 shows the default fill colour when the clip is blank or has no
                    // thumbnail. Otherwise it shows the clip's own thumbnail and selects a
                    // self-blur background.
                    if (delegate!!.isBlankClip(this@BGImageListControllerEmbed2) || clipThumbnail == null) {
                        holder.setData(BGInfo.DEFAULT_FILL_COLOR, curFocusState == State.DEFAULT_COLOR)

                        holder.itemView.setOnControlledClickListener(LOCK_DURATION_LONG) {
                            VLUserAnalytics.onEvent("clkDefault")

                            dispatchSelectedBGInfo(BGInfo(BGInfo.DEFAULT_FILL_COLOR))
                            changeFocusTo(State.DEFAULT_COLOR)
                        }
                    } else {
                        holder.setData(clipThumbnail, curFocusState == State.SELF)
                        holder.itemView.setOnControlledClickListener(LOCK_DURATION_LONG) {
                            VLUserAnalytics.onEvent("clkSelf")

                            dispatchSelectedBGInfo(BGInfo(BGInfo.DEFAULT_SELF_BLUR))
                            changeFocusTo(State.SELF)
                        }
                    }
                } else if (holder is GalleryViewHolder) {
                    // The gallery cell gets whether a gallery image exists, the host's thumbnail
                    // for it, and whether it is focused.
                    holder.configure(selectedGalleryImageInfo != null
                            , delegate!!.getGalleryThumbnail(this@BGImageListControllerEmbed2, selectedGalleryImageInfo)
                            , curFocusState == State.GALLERY)

                    holder.itemView.setOnControlledClickListener(LOCK_DURATION_LONG) {
                        VLUserAnalytics.onEvent("clkGallery")
                        selectGalleryItem()
                    }
                } else if (holder is VLAssetContentViewHolder) {
                    // Converts the adapter position to a recent-family index. Example: on a blank
                    // clip, position 5 minus offset 2 gives family index 3.
                    val assetFamily = assetProvider.recentFamilyAtIndex(position - getItemPosOffset())!!
                    val bindData = createContentVHConfig(assetFamily)
                    holder.configure(bindData)

                    holder.itemView.setOnControlledClickListener(LOCK_DURATION_LONG) {
                        VLUserAnalytics.onEvent("clkImage", mapOf("name" to assetFamily.name))
                        selectImageItem(holder)
                    }
                } else if (holder is ColorItemMoreViewHolder) {
                    holder.itemView.setOnControlledClickListener(LOCK_DURATION_LONG) {
                        VLUserAnalytics.onEvent("clkMore")

                        openImageSelectionController()
                    }
                }
            }

            internal fun selectGalleryItem() {
                // A tap on an existing gallery image that is not focused re-applies it without
                // opening the picker. If there is no gallery image yet, or it is already focused,
                // the picker opens instead.
                if (selectedGalleryImageInfo != null && curFocusState != State.GALLERY) {
                    changeFocusTo(State.GALLERY)

                    val info = ColorInfo.fromImageInfo(selectedGalleryImageInfo!!)
                    val bgInfo = BGInfo.withColorInfo(info)
                    dispatchSelectedBGInfo(bgInfo)
                } else if (!VLBusinessModel.isRemoveAdsPurchased()) {
                    RewardedAdHelper.showRewardedAdSequence("YOUR_REWARDED_AD_UNIT_ID", R.string.editor_clip_bg_add_image,
                        R.string.editor_clip_bg_add_image_ad, { delegate?.onPurchase() }) {
                        showGalleryImageList()
                    }
                } else {
                    this@BGImageListControllerEmbed2.showGalleryImageList()
                }
            }

            override fun getItemViewType(position: Int): Int {
                // Item layout when the clip is not blank is default, gallery, more, then images. A
                // blank clip, or a missing delegate, drops the gallery cell. This matches the
                // offsets from getItemPosOffset.
                return if (delegate?.isBlankClip(this@BGImageListControllerEmbed2) == false) {
                    when (position) {
                        0 -> VIEW_TYPE_DEFAULT
                        1 -> VIEW_TYPE_GALLERY
                        2 -> VIEW_TYPE_SHOW_MORE
                        else -> VIEW_TYPE_IMAGE_ITEM
                    }
                } else {
                    when (position) {
                        0 -> VIEW_TYPE_DEFAULT
                        1 -> VIEW_TYPE_SHOW_MORE
                        else -> VIEW_TYPE_IMAGE_ITEM
                    }
                }
            }

            // The fixed leading cells plus one cell per recent family.
            override fun getItemCount(): Int {
                return getItemPosOffset() + assetProvider.numRecentItems()
            }

            private fun selectImageItem(vh: VLAssetContentViewHolder) {
                val assetFamily = vh.configObject.assetFamily!!
                val assetContent = vh.configObject.assetContent
                // Content that is not local is downloaded first when online, and its cell is
                // redrawn to show progress. The background is only applied on a later tap, once
                // the content is available.
                if (!assetContent.isContentAvailable) {
                    if (!NetworkStateManager.isNetworkConnected()) {
                        ToastHelper.informNetworkError()
                        return
                    }

                    requestDownload(assetContent)
                    updateItemUI(assetContent.familyName)
                } else {
                    // curAssetData is set before the focus change because changeFocusTo resolves
                    // the IMAGE position from it.
                    curAssetData = assetContent
                    this@BGImageListControllerEmbed2.changeFocusTo(State.IMAGE)

                    val assetContent = assetContent as VLAssetBGImageContent
                    // The background image points at the content file's app-relative path and is
                    // tagged with its family name. updateCurrentItem later reads that name to
                    // restore the selection.
                    val info = ImageInfo(DecoSourceInfo.newAppInternalInfo(assetContent.contentFileRelPath()), assetFamily.name)

                    val bgInfo = BGInfo(ColorInfo(info))
                    dispatchSelectedBGInfo(bgInfo)
                }
            }

            private fun createContentVHConfig(assetFamily: VLAssetFamily): VLAssetBGImageContentVH.BGImageContentVHConfig {
                val contentList = assetProvider.contentListInFamily(assetFamily.name)
                val contentCount = contentList.size
                val assetIndex = contentNoInFamily()
                val assetContent = contentList[assetIndex]

                // An asset cell is highlighted only while focus is IMAGE and its family matches
                // the current asset.
                val isFocused = if (curFocusState == State.IMAGE) curAssetData?.familyName == assetFamily.name else false
                val isBookmarked = assetProvider.bookmarkFamilyByName(assetFamily.name)
                        ?.let{ true } ?: false

                // Injecting bitmap into cache
                if (!bitmapCache.containsKey(assetContent.familyName)) {
                    // Decodes the family's embedded thumbnail bytes on the default dispatcher,
                    // then stores the bitmap and redraws the cell on the main dispatcher. Until
                    // then the config below carries a null bitmap.
                    assetFamily.commonAttr.thumbnail?.let { thumbnail ->
                        CoroutineScope(Dispatchers.Default).launch {
                            BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size).let{ bm ->
                                withContext(Dispatchers.Main) {
                                    bitmapCache[assetContent.familyName] = bm
                                    updateItemUI(assetFamily.name)
                                }
                            }
                        }
                    }
                }

                val isDownloading = this@BGImageListControllerEmbed2.isDownloading(assetContent)
                // The same local path is passed as both the preview and the content path, so
                // progress reflects that one download.
                val progress: Int = this@BGImageListControllerEmbed2.downloadProgress(assetContent.localFullPath(), assetContent.localFullPath())

                val bitmap = bitmapCache[assetContent.familyName]

                return VLAssetBGImageContentVH.BGImageContentVHConfig(assetFamily,
                    assetContent, false, assetIndex, contentCount, isBookmarked, isFocused, isDownloading, progress, bitmap)
            }
        }

        binder.recyclerView.apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)

            // specify an adapter
            adapter = recyclerAdapter
        }
    }

    /**
     * Holder for the gallery cell. Its look depends on whether a gallery image exists and whether
     * it is focused.
     */
    class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val binder: UiViewGalleryCellBinding = UiViewGalleryCellBinding.bind(view)

        /**
         * Resets dimming, the border and the add-image icon, because recycled holders keep
         * whatever the last bind set.
         */
        private fun initItemUI() {
            binder.dimView.visibility = View.GONE
            binder.vBorderSelectedItem.visibility = View.GONE

            binder.ivAdditionalIcon.visibility = View.VISIBLE
            binder.ivAdditionalIcon.setImageResource(com.selvatix.vimo.R.drawable.editor_decotimeline_icon_image)
        }

        /**
         * With no gallery image, the cell shows the add-image icon. With a focused image, it is
         * dimmed and bordered and shows a replace icon. With an unfocused image, it shows only the
         * thumbnail.
         */
        fun configure(hasGalleryInfo: Boolean, thumbnail: Bitmap?, isFocused: Boolean) {
            initItemUI()

            binder.thumbnailView.setImageBitmap(thumbnail)

            if (hasGalleryInfo) {
                if (isFocused) {
                    binder.dimView.visibility = View.VISIBLE
                    binder.vBorderSelectedItem.visibility = View.VISIBLE

                    binder.ivAdditionalIcon.setImageResource(com.selvatix.vimo.R.drawable.clip_icon_replace)
                } else {
                    binder.ivAdditionalIcon.visibility = View.GONE
                }
            }
        }
    }
}
