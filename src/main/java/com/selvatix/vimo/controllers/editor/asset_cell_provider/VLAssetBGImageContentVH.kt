/*
 * Binds background image asset cells. configure runs the base configure, hides the dim overlay and
 * extra icon, and shows the border for a selected item. It then sets the download state and draws
 * the thumbnail before calling onShow. The download indicator is driven by an SWFController,
 * created once per holder from the indicator view, and onHide stops it so no animation keeps
 * running for a hidden cell.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.Bitmap
import android.view.View
import androidx.core.view.isVisible
import com.selvatix.vimo.databinding.RvCellBgImageItemBinding
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.extended_swf.SWFControllerFactory
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily

class VLAssetBGImageContentVH(
    itemView: View
): VLAssetContentViewHolder(itemView) {
    /**
     * Adds a decoded thumbnail to the base configuration and passes every other field to
     * ContentVHConfig unchanged.
     */
    class BGImageContentVHConfig(
        assetFamily: VLAssetFamily? = null,
        assetContent: VLAssetContent,
        isRewardExpired: Boolean = false,
        curIndexInFamily: Int = 0,
        totalCountInFamily: Int = 1,
        isBookmarked: Boolean = false,
        isSelected: Boolean = false,
        isDownloading: Boolean = false,
        downloadProgress: Int = 0,
        val thumbnail: Bitmap? = null
    ): ContentVHConfig(assetFamily, assetContent, isRewardExpired, curIndexInFamily, totalCountInFamily, isBookmarked, isSelected,isDownloading, downloadProgress)

    private var binder = RvCellBgImageItemBinding.bind(itemView)

    private var swfController: SWFController? = SWFControllerFactory.createDownloadingController(binder.downloadIndicator)

    init {
        binder.thumbnailView.setClipToOutline(true)

        itemView.isLongClickable = false
    }


    /**
     * Picks one of three states: available content hides the indicator, a running download shows
     * and starts it, and otherwise only the download icon shows. ivDownload is hidden first so
     * only the last branch turns it back on.
     */
    private fun updateDownloadUI(config: ContentVHConfig) {
        binder.ivDownload.isVisible = false

        if (config.assetContent.isContentAvailable) {
            binder.downloadIndicator.isVisible = false
            swfController?.stop()
        } else {

            if (config.isDownloading) {
                binder.downloadIndicator.isVisible = true
                swfController?.start()
            } else {
                binder.ivDownload.isVisible = true
                binder.downloadIndicator.isVisible = false
                swfController?.stop()
            }
        }
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        binder.dimView.isVisible = false
        binder.ivAdditionalIcon.isVisible = false
        binder.vBorderSelectedItem.isVisible = config.isSelected
        updateDownloadUI(config)


        // Only this subclass carries a thumbnail, so for a plain ContentVHConfig the image view is
        // left as it was.
        if (config is BGImageContentVHConfig) {
            binder.thumbnailView.setImageBitmap(config.thumbnail)
        }

        onShow()
    }

    override fun onHide() {
        super.onHide()

        swfController?.stop()
    }
}
