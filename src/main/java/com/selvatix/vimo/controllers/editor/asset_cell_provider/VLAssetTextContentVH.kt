/*
 * Renders a text asset as a thumbnail bitmap for a list cell. configure() first lets the base
 * class take the config, then builds text deco data from configObject.assetContent, fits its text
 * to the cell width and draws it into the thumbnail. After that it shows the selection border,
 * bookmark and lock state, and calls onShow().
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.RectF
import android.view.View
import androidx.core.view.isVisible
import com.selvatix.vimo.databinding.RvCellTextItemBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.deco.DecoFactory
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.utils.ColorInfo

class VLAssetTextContentVH(
    itemView: View,
) : VLAssetContentViewHolder(itemView) {
    /**
     * The margin ratios are assigned to the attributed text before measuring, so the fitted font
     * size leaves this margin around the text.
     */
    private val marginRatio = RectF(0.4f, 0.15f, 0.4f, 0.15f)
    private val binder = RvCellTextItemBinding.bind(itemView)

    private fun updateText() {
        val isBigDevice = DeviceManager.isBigScreenDevice()

        val scaleFactor =
            if (isBigDevice) {
                VLAssetTextVHProvider.BIG_DEVICE_SCALE
            } else {
                1.0f
            }

        // The width comes from the provider constant and is scaled on big screens. For example, a
        // CONTENT_WIDTH of 400 px gives 520 px on a big device.
        val contentWidth = (VLAssetTextVHProvider.CONTENT_WIDTH * scaleFactor).toInt()

        // The cast throws ClassCastException if the factory returns anything other than
        // TextDecoData.
        val attrText =
            DecoFactory.createDecoDataFromVLAsset(
                configObject.assetContent,
                ProjectContext(),
            ) as TextDecoData

        attrText.mAttrText.marginRatio = marginRatio
        // The returned metrics supply the font size used for the bitmap below.
        val metrics = attrText.mAttrText.measureFitLayout(contentWidth)

        val bmp =
            attrText.mAttrText.generateRawBitmap(
                metrics.mFontSize,
                ColorInfo.TRANSPARENT(),
                1.0f,
            )

        binder.ivThumb.setImageBitmap(bmp)

        // The lock icon shows when the decoded text deco reports that it is unavailable.
        binder.ivLockIcon.isVisible = !attrText.isAvailable()
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)
        updateText()
        binder.vBorderSelectedItem.isVisible = config.isSelected
        binder.ivBookmark.isVisible = config.isBookmarked
        onShow()
    }
}
