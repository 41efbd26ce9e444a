/*
 * Shows one cell per background image family, each standing for a fixed content of that family, in
 * a grid that is sized once the list has been laid out. Tapping a cell queues the content's
 * download if it is not on the device; otherwise it makes that content the current pick and
 * reports it. Thumbnails are decoded off the main thread into the shared cache. Finished downloads
 * and decoded thumbnails both refresh only the affected cell, which is found by family name.
 */
package com.selvatix.vimo.controllers.editor.clip_menu.bg_image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetBGImageContentVH
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerBgImageSelectionBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.manager.NetworkStateManager
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.bg.VLAssetBGImageContent
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.FileDownloadQueue
import com.syletia.vimomodule.utils.ImageInfo
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full grid of every background image family, opened from the "more" cell of
 * BGImageListControllerEmbed2. A pick is reported at once with onSelectItem; the done button ends
 * with onComplete and back with onCancel. Thumbnails go to the bitmap cache shared with the list.
 */
class BGImageSelectionController(
    private val assetProvider: VLAssetProviderBase,
    private val assetVHProvider: IVLAssetVHProvider,
    private var curAssetData: VLAssetContent?,
    private val bitmapCache: MutableMap<String, Bitmap>,
    private var delegate: Delegate?
) : ControllerBase() {

    /**
     * Done and back only report to the delegate; closing the screen is left to it.
     */
    interface Delegate {
        fun onSelectItem(controller: BGImageSelectionController, bgInfo: BGInfo)
        fun onComplete(controller: BGImageSelectionController)
        fun onCancel(controller: BGImageSelectionController)
    }

    private var binder: ControllerBgImageSelectionBinding? = null
    private var recyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private var gridGuide = VLUILayoutUtil.VLGridLayoutGuide()

    /**
     * Moves completion to the main thread before it touches the adapter, and drops it once the
     * view is destroyed; a failed download changes nothing.
     */
    private val downloadQueue = FileDownloadQueue().apply {
        this.delegate = object : FileDownloadQueue.Delegate {
            override fun onCompleteDownload(item: Any, savePath: String) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (isViewDestroyed()) return@launch
                    updateItemUI((item as VLAssetContent).familyName)
                }
            }
            override fun onFailDownload(item: Any, savePath: String) {}
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerBgImageSelectionBinding.inflate(inflater, container, false).also { binder = it }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        val binder = binder ?: return

        binder.btnDone.setOnControlledClickListener(LOCK_DURATION_LONG) {
            delegate?.onComplete(this)
        }

        // The cell size depends on the list width, which is known only after layout.
        afterGlobalLayout(binder.rvItemList) {
            // The grid guide, computed from the provider's recommended size and margin for view
            // type 0, sets both the column count and the cell size. configureItemList must run
            // after it, because the adapter reads gridGuide when it creates cells.
            gridGuide = VLUILayoutUtil.computeGridLayoutGuide(assetVHProvider.recommendedContentViewSize(0),
                assetVHProvider.recommendedContentViewMargin(0), binder.rvItemList.width)
            configureItemList()
        }
    }

    /**
     * Returning true consumes the back press here.
     */
    override fun controlledHandleBack(): Boolean {
        delegate?.onCancel(this)
        return true
    }

    override fun onDestroyView(view: android.view.View) {
        // The adapter is detached before the binding is dropped; the asynchronous callbacks check
        // isViewDestroyed before they refresh anything.
        binder?.rvItemList?.adapter = null
        binder = null
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // Clearing the delegate keeps later calls from reaching the opener after destruction.
        delegate = null
        super.onDestroy()
    }

    /**
     * The provider's family list is read again on every call, so adapter positions are indices
     * into its current list.
     */
    private fun families(): List<VLAssetFamily> = assetProvider.allFamilies()

    private fun updateItemUI(familyName: String?) {
        // A family name that is null or not in the list gives -1 and no refresh; otherwise only
        // that one cell is rebound.
        val position = families().indexOfFirst { it.name == familyName }
        if (position >= 0) recyclerAdapter?.notifyItemChanged(position)
    }

    private fun configureItemList() {
        val binder = binder ?: return

        recyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return assetVHProvider.createContentVH(parent, gridGuide.cellWidth, gridGuide.cellHeight,
                    gridGuide.cellMarginHorizontal, gridGuide.cellMarginVertical, viewType)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val vh = holder as? VLAssetContentViewHolder ?: return
                val assetFamily = families()[position]
                vh.configure(createContentVHConfig(assetFamily))
                // The click handler is set again on each bind, so it always acts on the holder's
                // current config.
                vh.itemView.setOnControlledClickListener(LOCK_DURATION_LONG) {
                    selectImageItem(vh)
                }
            }

            override fun getItemCount(): Int = families().size
        }

        binder.rvItemList.apply {
            layoutManager = GridLayoutManager(applicationContext, gridGuide.numColumns)
            adapter = recyclerAdapter
        }
    }

    /**
     * The list shows the same content of each family as BGImageListControllerEmbed2 (index 1).
     */
    private fun contentOf(assetFamily: VLAssetFamily): VLAssetContent =
        assetProvider.contentListInFamily(assetFamily.name)[1]

    /**
     * isFocused marks the family of the current pick; 1 is passed as the cell's index in the
     * family, to match contentOf.
     */
    private fun createContentVHConfig(assetFamily: VLAssetFamily): VLAssetBGImageContentVH.BGImageContentVHConfig {
        val contentList = assetProvider.contentListInFamily(assetFamily.name)
        val assetContent = contentOf(assetFamily)
        val isFocused = curAssetData?.familyName == assetFamily.name
        val isBookmarked = assetProvider.bookmarkFamilyByName(assetFamily.name) != null

        // A missing thumbnail is decoded on a background thread and stored on the main thread, and
        // then the cell is refreshed so it rebinds with the bitmap; until then the config carries
        // null. A family without thumbnail bytes, or whose bytes don't decode, stays without a
        // bitmap.
        if (!bitmapCache.containsKey(assetContent.familyName)) {
            assetFamily.commonAttr.thumbnail?.let { thumbnail ->
                CoroutineScope(Dispatchers.Default).launch {
                    BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size)?.let { bm ->
                        withContext(Dispatchers.Main) {
                            bitmapCache[assetContent.familyName] = bm
                            if (!isViewDestroyed()) updateItemUI(assetFamily.name)
                        }
                    }
                }
            }
        }

        val path = assetContent.localFullPath()
        val isDownloading = downloadQueue.isDownloading(path)
        // Progress is read only while the path is queued; otherwise the cell shows 0.
        val progress = if (isDownloading) downloadQueue.progress(path) else 0

        return VLAssetBGImageContentVH.BGImageContentVHConfig(assetFamily, assetContent, false, 1,
            contentList.size, isBookmarked, isFocused, isDownloading, progress, bitmapCache[assetContent.familyName])
    }

    private fun selectImageItem(vh: VLAssetContentViewHolder) {
        val assetFamily = vh.configObject.assetFamily!!
        val assetContent = vh.configObject.assetContent
        // Content not yet on the device is downloaded instead of applied.
        if (!assetContent.isContentAvailable) {
            if (!NetworkStateManager.isNetworkConnected()) {
                ToastHelper.informNetworkError()
                return
            }
            val path = assetContent.localFullPath()
            // A tap on content that is already downloading does not queue it twice; either way the
            // cell is refreshed to show the download state.
            if (!downloadQueue.isDownloading(path)) {
                downloadQueue.add(assetContent, arrayListOf(URL(assetContent.downloadURL), URL(assetContent.extraDownloadURL)), path)
            }
            updateItemUI(assetContent.familyName)
            return
        }

        // The old pick's cell is refreshed as well as the new one's, so the focus mark moves; with
        // no previous pick, updateItemUI(null) finds nothing to refresh.
        val previous = curAssetData?.familyName
        curAssetData = assetContent
        updateItemUI(previous)
        updateItemUI(assetFamily.name)

        val imageContent = assetContent as VLAssetBGImageContent
        // The background is given as an image colour info that points at the content file inside
        // the app and is tagged with the family name.
        val info = ImageInfo(DecoSourceInfo.newAppInternalInfo(imageContent.contentFileRelPath()), assetFamily.name)
        delegate?.onSelectItem(this, BGInfo(ColorInfo(info)))
    }
}
