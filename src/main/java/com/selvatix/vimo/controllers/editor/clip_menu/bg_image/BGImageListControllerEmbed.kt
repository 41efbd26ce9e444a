/*
 * Shows a horizontal, sectioned list of background choices for a clip and reports the chosen
 * background to a Delegate. The list holds two virtual entries, "self" and "gallery", alongside
 * asset families from assetProvider. onViewBound waits for the first layout to size the cells,
 * then builds the adapter. Taps go through onSelectListener, which does one of three things: it
 * downloads content that is not yet available, opens the gallery picker (possibly after a rewarded
 * ad), or selects the item and builds a BGInfo. curAssetData and selectedGalleryImageInfo are the
 * shared selection state that binding, selectItem and scrolling all read. assetProvider,
 * assetVHProvider and delegate must be set before the view is bound.
 */
package com.selvatix.vimo.controllers.editor.clip_menu.bg_image

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetBGImageContentVH
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.media_selection.AlbumHelperV2
import com.selvatix.vimo.controllers.media_selection.AlbumMediaItem
import com.selvatix.vimo.controllers.media_selection.MediaSelectionController
import com.selvatix.vimo.controllers.media_selection.MediaSelectionControllerBase
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem
import com.selvatix.vimo.controllers.utils.RewardedAdHelper
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerCommonDecoSelectHorizEmbedBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.manager.NetworkStateManager
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.bg_image.VLAssetBGImageContent
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.FileDownloadQueue
import com.syletia.vimomodule.utils.ImageInfo
import com.syletia.vimoutil.util.DpConverter
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BGImageListControllerEmbed : ControllerBase
{
    // Callbacks the host implements. isBlankClip is passed to every uiAssetAdapter count, lookup
    // and position query, so it shapes which sections and items exist. onSelectItemAtGallery
    // returns an id that becomes the stored gallery image; a null return clears it.
    interface Delegate {
        // 선택되었을 때
        fun onSelectItem(controller: BGImageListControllerEmbed, bgInfo: BGInfo)

        // 갤러리 아이템을 선택했을 때
        fun onSelectItemAtGallery(controller: BGImageListControllerEmbed, absPath: String): String?

        fun onPurchase()

        // 빈 클립 여부
        fun isBlankClip(controller: BGImageListControllerEmbed): Boolean
        fun getClipThumbnail(controller: BGImageListControllerEmbed): Bitmap
        fun getGalleryThumbnail(controller: BGImageListControllerEmbed, imageInfo : ImageInfo?): Bitmap

    }

    // ViewBinding -------------------------------------------------------------------------------------------------------------
    internal var binder: ControllerCommonDecoSelectHorizEmbedBinding? = null
    // Keeps the binding in binder so later code can reach rvSectionedContent, rvTabs and
    // tvBookmarkHelp; the view is not attached to the container here.
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonDecoSelectHorizEmbedBinding.inflate(inflater, container, false)
        return binder!!
    }

    companion object {
        /**
         * Separator width in pixels handed to every section holder; it is computed once when the
         * companion is initialised.
         */
        internal val SECTION_SEPARATOR_WIDTH = DpConverter.dpToPx(15)
    }

    // Data variables
    internal lateinit var assetProvider: VLAssetProviderBase
    internal lateinit var assetVHProvider: IVLAssetVHProvider
    // isCurrentFamily compares against its familyName, and hasSelectedItem treats null as nothing
    // selected, which makes scrolling go back to position 0.
    internal var curAssetData : VLAssetContent? = null  // 초기값은 null이 되야함!
    // Stays set while another family is current, so a later tap on the gallery cell reselects this
    // image instead of opening the picker.
    internal var selectedGalleryImageInfo : ImageInfo? = null

    // delegate
    internal var delegate: Delegate? = null

    // UI Adapter
    internal lateinit var uiAssetAdapter: BGImageUIAssetAdapter

    // UI Layout variables
    internal var rvContentLayoutGuide = VLUILayoutUtil.VLRVLinearLayoutGuide()

    // UI Sectioned Content
    private var rvSectionedContentAdapter: SectionedGridRecyclerViewAdapter2? = null
    // Must run after rvContentLayoutGuide has been computed, because holder creation reads its
    // cell width, height and margins.
    internal fun configureSectionedContents() {
        rvSectionedContentAdapter = object : SectionedGridRecyclerViewAdapter2() {
            // Counts are recomputed from delegate.isBlankClip on every query, so a change in the
            // delegate's answer shows after the next notify.
            override fun numOfSections(): Int = uiAssetAdapter.numOfSection(delegate!!.isBlankClip(this@BGImageListControllerEmbed))

            override fun numOfItemsInSection(sectionNo: Int): Int =
                uiAssetAdapter.numOfItemsAt(sectionNo, delegate!!.isBlankClip(this@BGImageListControllerEmbed))

            private val onSelectListener = object : VLAssetContentViewHolder.OnSelectListener {
                override fun onSelect(vh: VLAssetContentViewHolder) {

                    // When lockInteractionForDuration(100) returns false, the tap is dropped
                    // before anything else happens.
                    if (!lockInteractionForDuration(100)) return

                    // content에 대한 asset 정보를 받아옴
                    val assetFamily = vh.configObject.assetFamily!!
                    val assetContent = vh.configObject.assetContent!!

                    // 컨텐츠가 다운로드가 필요한 경우
                    // 서버에서 다운 받아야 하는 아이템을 다운 받지 않았다면, 다운로드 해야 함
                    // 다운 중이라면, 그냥 진행 중
                    // 다운로드를 받았다면 그냥 사용

                    if (!assetContent.isContentAvailable) {

                        // Unavailable content is never selected by this tap: without a network
                        // only a toast is shown, otherwise a download is queued and the cell is
                        // refreshed so it can show progress. Selecting needs another tap once the
                        // content is available.
                        if (!NetworkStateManager.isNetworkConnected) {
                            ToastHelper.informNetworkError(120)
                            return
                        }

                        requestDownload(assetContent)
                        updateItemUI(assetContent.familyName)

                        return
                    }

                    // Gallery taps that open the picker end here. selectItem runs later from the
                    // picker's onComplete, not on this path.
                    if (hasToShowGalleryImageList(assetContent)) {
                        // 갤러리 이미지 선택

                        if (!VLBusinessModel.isRemoveAdsPurchased) {

                            // Without the remove-ads purchase a rewarded ad sequence runs first;
                            // its first lambda forwards to onPurchase and the trailing lambda
                            // opens the picker.
                            RewardedAdHelper.showRewardedAdSequence(binder!!.root.context,
                                R.string.editor_clip_bg_add_image,
                                R.string.editor_clip_bg_add_image_ad, {
                                    delegate?.onPurchase()
                                }) {
                                showGalleryImageList()
                            }
                        } else {
                            showGalleryImageList()
                        }
                        return
                    }

                    // 생성된 vo 에 대한 선택 처리 함
                    selectItem(assetContent)

                    // 선택됨을 알린다.
                    val bgInfo = when(assetFamily.name) {
                        "self" -> BGInfo(BGInfo.DEFAULT_SELF_BLUR)
                        "gallery" -> BGInfo(ColorInfo(selectedGalleryImageInfo!!))
                        else -> BGInfo(ColorInfo(ImageInfo(DecoSourceInfo.newAppInternalInfo((assetContent as VLAssetBGImageContent).contentFileRelPath()), assetFamily.name)))
                    }
                    // The BGInfo depends on the family. "self" gives the default self blur.
                    // "gallery" wraps selectedGalleryImageInfo, which is non-null here because
                    // hasToShowGalleryImageList returned false for a gallery tap. Any other family
                    // wraps the content's relative file path together with the family name.
                    delegate?.onSelectItem(this@BGImageListControllerEmbed, bgInfo)

                }

                // private functions
                private fun hasToShowGalleryImageList(assetContent : VLAssetContent) : Boolean {
                    // The picker opens when the gallery cell is tapped while it is already current
                    // with an image (replace), or when no image has been picked. If an image was
                    // picked earlier but another family is current, the
                    // tap just reselects that stored image.
                    return assetContent.familyName == "gallery" && (
                            // 현재 갤러리 이미지 선택된 것 재선택
                            selectedGalleryImageInfo != null && curAssetData?.familyName == "gallery" ||
                            // 새로운 이미지 선택
                            selectedGalleryImageInfo == null)
                }
            }

            // Every item uses the view type of an empty VLAssetBGImageContent, so all content
            // cells share one type whatever their family.
            override fun getItemType(sectionNo: Int, itemNo: Int): Int = assetVHProvider.viewTypeForContent(VLAssetBGImageContent())

            // Section holders are sized from the fixed separator width and the layout guide's cell
            // height.
            override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                assetVHProvider.createSectionHorizVH(parent, SECTION_SEPARATOR_WIDTH, rvContentLayoutGuide.cellHeight, viewType)

            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                assetVHProvider.createContentVH(
                    parent,
                    rvContentLayoutGuide.cellWidth, rvContentLayoutGuide.cellHeight, rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical,
                    viewType)

            // sectionNo is not used; every section holder gets a default SectionVHConfig.
            override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
                val vh = sectionViewHolder as VLAssetSectionViewHolder

                val vhConfig = VLAssetSectionViewHolder.SectionVHConfig()
                vh.configure(vhConfig)
            }

            // Each item row is one asset family. The listener is set again on every bind, so
            // recycled holders keep routing taps to onSelectListener.
            override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
                val itemAssetFamily = uiAssetAdapter.getItemAt(sectionNo, itemNo, delegate!!.isBlankClip(this@BGImageListControllerEmbed))!!
                val vhConfig = createContentVHConfig(itemAssetFamily)

                val vh = itemViewHolder as VLAssetContentViewHolder

                vh.configure(vhConfig)
                vh.setOnSelectListener(onSelectListener)
            }

            // "self" and "gallery" get a virtual config with their own thumbnail and icon. Other
            // families show the content at index contentNoInFamily (1), so such a family needs at
            // least two contents or contentAll[contentNo] throws. The same local path is passed to
            // downloadProgress twice, so the progress shown is that path's progress or 0.
            private fun createContentVHConfig(assetFamily: VLAssetFamily): VLAssetContentViewHolder.ContentVHConfig {
                return when (assetFamily.name) {
                    "self", "gallery" ->
                        VLAssetBGImageContentVH.BGImageVirtualContentVHConfig(
                            assetFamily, getVirtualContent(assetFamily), isCurrentFamily(assetFamily),
                            getVirtualContentThumbnail(assetFamily), getVirtualContentIconResId(assetFamily))
                    else -> {
                        // 새로운 ConfigObject 생성하여 제공
                        val contentAll = assetProvider.contentListInFamily(assetFamily.name)
                        val contentNo = contentNoInFamily(assetFamily)
                        val assetContent  = contentAll[contentNo]

                        VLAssetBGImageContentVH.BGImageContentVHConfig(
                            assetFamily, assetContent, !assetContent.isAvailable, contentNo, contentAll.size,
                            assetProvider.bookmarkFamilyByName(assetFamily.name) != null, isCurrentFamily(assetFamily),
                            isDownloading(assetContent), downloadProgress(assetContent.localFullPath(), assetContent.localFullPath()))
                    }
                }
            }

            // The gallery thumbnail request passes the stored image info even when it is null,
            // leaving the delegate to handle the no-image case.
            private fun getVirtualContentThumbnail(assetFamily: VLAssetFamily): Bitmap? {
                return when (assetFamily.name) {
                    "self" -> delegate!!.getClipThumbnail(this@BGImageListControllerEmbed)
                    "gallery" -> delegate!!.getGalleryThumbnail(this@BGImageListControllerEmbed, selectedGalleryImageInfo)
                    else -> null
                }
            }

            private fun getVirtualContent(assetFamily: VLAssetFamily): VLAssetContent? {
                return when (assetFamily.name) {
                    "self" -> BGImageUIAssetAdapter.virtualContentSelf
                    "gallery" -> BGImageUIAssetAdapter.virtualContentGallery
                    else -> null
                }
            }

            // Order matters: a current gallery cell always gets the replace icon, even with an
            // image stored. A gallery cell with nothing picked gets the image icon. A gallery cell
            // with a stored image that is not current gets null, as do all other families.
            private fun getVirtualContentIconResId(assetFamily: VLAssetFamily): Int? {
                return when {
                    assetFamily.name == "gallery" && isCurrentFamily(assetFamily) -> R.drawable.clip_icon_replace
                    assetFamily.name == "gallery" && selectedGalleryImageInfo == null -> R.drawable.editor_decotimeline_icon_image
                    else -> null
                }
            }

            // This and the next two overrides forward RecyclerView visibility and recycling to the
            // holder; every holder must implement IVLAssetVHLifeCycle or the cast throws
            // ClassCastException.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)
                val vh = holder as IVLAssetVHLifeCycle
                vh.onShow()
            }

            override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
                super.onViewDetachedFromWindow(holder)
                val vh = holder as IVLAssetVHLifeCycle
                vh.onHide()
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)
                val vh = holder as IVLAssetVHLifeCycle
                vh.onRecycle()
            }
        }

        // The list scrolls horizontally; setHasFixedSize relies on item changes not altering the
        // RecyclerView's own size.
        binder?.rvSectionedContent?.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = rvSectionedContentAdapter
        }
    }

    // 다운로드 관련 코드
    private val downloadQueue = FileDownloadQueue()
    // Download state is keyed by the content's local full path, the same key requestDownload uses.
    internal fun isDownloading(assetContent: VLAssetContent): Boolean = downloadQueue.isDownloading(assetContent.localFullPath())
    // The preview path is checked first, then the content path; 0 is returned when neither is
    // downloading.
    internal fun downloadProgress(previewFilePath: String, contentFilePath: String): Int {
        return if (downloadQueue.isDownloading(previewFilePath)) downloadQueue.progress(previewFilePath)
        else if (downloadQueue.isDownloading(contentFilePath)) downloadQueue.progress(contentFilePath) else 0
    }
    // Returns false without queuing when that path is already downloading, so repeated taps do not
    // add duplicates. Both downloadURL and extraDownloadURL are queued under the one local path,
    // and the URL constructor throws MalformedURLException for a malformed string.
    internal fun requestDownload(assetContent: VLAssetContent): Boolean {
        val localContentFilePath = assetContent.localFullPath()

        if (downloadQueue.isDownloading(localContentFilePath)) return false

        downloadQueue.add(assetContent, arrayListOf(URL(assetContent.downloadURL), URL(assetContent.extraDownloadURL)), localContentFilePath)
        return true
    }

    // LifeCycle methods
    override fun onViewBound(vb: ViewBinding) {
        // assetProvider must already be initialised here, because uiAssetAdapter is built from it.
        super.onViewBound(vb)

        // data
        uiAssetAdapter = BGImageUIAssetAdapter(applicationContext!!, assetProvider)

        binder?.tvBookmarkHelp?.visibility = View.GONE              // 안보이게 출력
        binder?.rvTabs?.visibility = View.GONE                      // 안보이게 출력

        // ui
        // set contents onLayoutInit
        vb.root.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself on its first call, so cell sizing runs once, after
                // the RecyclerView has a real height to fit the cells into.
                override fun onGlobalLayout() {
                    vb.root.getViewTreeObserver().removeOnGlobalLayoutListener(this)

                    rvContentLayoutGuide = VLUILayoutUtil.computeRVLinearLayoutHorizontalGuide(
                        assetVHProvider.recommendedContentViewSize(0), assetVHProvider.recommendedContentViewMargin(0), binder!!.rvSectionedContent.height)

                    // content ui
                    configureSectionedContents()
                    // update runs before scrolling so the adapter has rows for the position that
                    // scrollContentToCurrentItem computes.
                    update()

                    if (hasSelectedItem()) {
                        scrollContentToCurrentItem()
                    }
                }
            })
    }

    // Refreshes each time the view is attached, after the adapter exists, so thumbnails and the
    // current selection reflect the delegate's state at that moment.
    override fun onAttach(view: View) {
        super.onAttach(view)

        // ui update
        update()
    }

    // Clearing delegate stops callbacks into the host after destruction; the delegate!! uses
    // elsewhere would then throw if reached.
    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    // Detaching the adapter releases its holders. Resetting curAssetData makes a re-created view
    // start with no selection, while selectedGalleryImageInfo is kept.
    override fun onDestroyView(view: View) {
        binder?.rvSectionedContent?.adapter = null
        curAssetData = null

        super.onDestroyView(view)
    }

    // Constructors
    constructor(args: Bundle) : super(args) {
        // This constructor only wires the download callbacks; assetProvider, assetVHProvider and
        // delegate stay unset until assigned, and onViewBound fails while assetProvider is
        // uninitialised.
        downloadQueue.setDelegate(object : FileDownloadQueue.Delegate {
            override fun onCompleteDownload(item: Any, savePath: String) {
                 // Completion arrives from the queue, so the refresh is moved to the main
                 // dispatcher and skipped once the view is destroyed, since binder and the adapter
                 // may be gone.
                 CoroutineScope(Dispatchers.Main).launch {
                     if (isViewDestroyed) return@launch

                     val content = item as VLAssetContent
                     updateItemUI(content.familyName)
                }
            }

            override fun onFailDownload(item: Any, savePath: String) {}
        })
    }

    // Sets the three dependencies the rest of the controller relies on, with the same download
    // callbacks as the Bundle constructor.
    constructor(assetProvider: VLAssetProviderBase, assetVHProvider: IVLAssetVHProvider, delegate: Delegate?) {
        downloadQueue.setDelegate(object : FileDownloadQueue.Delegate {
            override fun onCompleteDownload(item: Any, savePath: String) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (isViewDestroyed) return@launch

                    val content = item as VLAssetContent
                    updateItemUI(content.familyName)
                }
            }

            override fun onFailDownload(item: Any, savePath: String) {}
        })

        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        this.delegate = delegate
    }

    // data 업데이트
    override fun updateState() {
        // Skips work once the view is gone; otherwise it rebinds every cell through
        // notifyDataSetChangedVL.
        if(isViewDestroyed) return
        super.updateState()

        rvSectionedContentAdapter?.notifyDataSetChangedVL()
    }

    // internal functions
    internal fun contentNoInFamily(assetFamily: VLAssetFamily): Int = 1
    // Compares by family name, so every content of a family counts as current when any one of them
    // is selected.
    internal fun isCurrentFamily(targetFamily: VLAssetFamily): Boolean = curAssetData?.familyName == targetFamily.name
    internal fun hasSelectedItem(): Boolean = curAssetData != null

    // A repeat of the same name returns early, except for "gallery", so picking a new gallery
    // image still refreshes that cell. Example: asset A then A does nothing; gallery then gallery
    // refreshes. Passing null clears the selection and refreshes the previous family's cell; null
    // when nothing is selected returns early.
    internal fun selectItem(assetContent: VLAssetContent?) {
        if (curAssetData?.name == assetContent?.name && curAssetData?.name != "gallery") return

        val prevFamilyName = curAssetData?.familyName
        curAssetData = assetContent
        val curFamilyName = assetContent?.familyName

        prevFamilyName?.let { updateItemUI(it) }
        curFamilyName?.let { updateItemUI(it) }

        scrollContentToCurrentItem()
    }
    // findPosition yields a (section, item) pair; a negative part means the family is not shown,
    // so nothing is notified. Only that one cell is rebound.
    internal fun updateItemUI(familyName: String)  {
        val contentPosition = uiAssetAdapter.findPosition(familyName, delegate!!.isBlankClip(this))
        if (contentPosition.first >= 0 && contentPosition.second >= 0) {
            rvSectionedContentAdapter?.notifyItemsOnPairPositionChangedVL(listOf(contentPosition))
        }
    }
    // Centres the selected cell. Example: a RecyclerView 1080 px wide with a 200 px cell gives an
    // offset of 540 − 100 = 440. The laid-out holder's width is preferred; if the cell is off
    // screen, the guide's width is used.
    internal fun scrollContentToCurrentItem() {
        if (!hasSelectedItem()) {
            binder?.rvSectionedContent?.smoothScrollToPosition(0)
            return
        }

        // Find current item position
        binder?.rvSectionedContent?.let { rvView->
            val positionPair = uiAssetAdapter.findPosition(curAssetData!!.familyName, delegate!!.isBlankClip(this))
            val position = rvSectionedContentAdapter?.itemPathToPosition(positionPair.first, positionPair.second) ?: return@let

            // Find cellWidth
            val holder = rvView.findViewHolderForAdapterPosition(position)
            val cellWidth = holder?.itemView?.width ?: rvContentLayoutGuide.cellWidth

            // Compute center position
            val centerOffset = rvView.width / 2 - cellWidth / 2

            (rvView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, centerOffset)
        }

    }

    // The picker is pushed on the main router, and both cancel and complete pop it before anything
    // else.
    internal fun showGalleryImageList() {
        val mediaSelectionController = MediaSelectionController(2, false,
            delegate = object : MediaSelectionControllerBase.Delegate {
                override fun checkValidAlbumMediaItem(item: AlbumMediaItem): AlbumHelperV2.MediaCheckResult {
                    // User 가 선택 했을 때, 실제 포함 가능 여부 판단
                    return AlbumHelperV2.checkValidMediaItemForClip(item)
                }

                override fun onCancel(selector: MediaSelectionControllerBase) {
                    popCurrentControllerFromMainRouter()
                }

                // Only the first picked item is used; its path goes to the delegate, and the
                // returned id becomes the stored gallery image.
                override fun onComplete(selector: MediaSelectionControllerBase, itemList: List<MediaSourceItem>) {
                    popCurrentControllerFromMainRouter()

                    val diskCacheId = delegate?.onSelectItemAtGallery(this@BGImageListControllerEmbed, itemList[0].filePath)

                    // A null id from the delegate clears the stored image, yet the gallery entry
                    // is still selected below.
                    selectedGalleryImageInfo = if (diskCacheId != null) ImageInfo(DecoSourceInfo.newInternalInfo(diskCacheId)) else null
                    val selectedImageContent = BGImageUIAssetAdapter.virtualContentGallery

                    selectItem(selectedImageContent)
                }
            })

        pushControllerOnMainRouter(newTransaction(mediaSelectionController))
    }

    // Restores the selection from an existing BGInfo without calling onSelectItem. resetGallery
    // clears the stored image first. A gallery BGInfo stores a copy of its image info. An asset
    // BGInfo looks up its family and takes the content at contentNoInFamily; any other BGInfo
    // clears the selection. An unknown family name throws through the !!.
    fun selectItem(bgInfo: BGInfo, resetGallery : Boolean) {
        if (resetGallery) selectedGalleryImageInfo = null

        val assetContent = when {
            bgInfo.isSelf -> BGImageUIAssetAdapter.virtualContentSelf
            bgInfo.isImageFromGallery -> {
                selectedGalleryImageInfo = bgInfo.fillInfo.imageInfo!!.copy()
                BGImageUIAssetAdapter.virtualContentGallery
            }
            bgInfo.isImageFromAsset -> {
                val assetFamily = assetProvider.familyByName(bgInfo.fillInfo.imageInfo!!.assetFamilyName)!!
                assetProvider.contentInFamilyAtIndex(bgInfo.fillInfo.imageInfo!!.assetFamilyName, contentNoInFamily(assetFamily))
            }
            else -> null
        }
        selectItem(assetContent)
    }
}
