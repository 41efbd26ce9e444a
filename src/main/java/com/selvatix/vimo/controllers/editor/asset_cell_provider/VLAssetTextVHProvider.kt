/*
 * Supplies the text-cell layout, the view holder and the cell sizing for the asset list. The
 * recommended size is scaled by BIG_DEVICE_SCALE on big screens, and VLAssetTextContentVH uses the
 * same factor for its text width.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class VLAssetTextVHProvider : IVLAssetVHProvider {
    companion object {
        val CONTENT_WIDTH = DpConverter.dpToPx(180)
        val CONTENT_HEIGHT = DpConverter.dpToPx(50)

        /**
         * Multiplier applied to both width and height on big-screen devices.
         */
        const val BIG_DEVICE_SCALE = 1.3f
    }

    override fun contentLayoutResId(viewType: Int): Int = R.layout.rv_cell_text_item

    override fun assetContentVH(
        v: View,
        viewType: Int,
    ): VLAssetContentViewHolder = VLAssetTextContentVH(v)

    /**
     * Results are truncated to Int, so the scaled size rounds down.
     */
    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        val isBigDevice = DeviceManager.isBigScreenDevice()

        return if (isBigDevice) {
            Pair(
                (CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(),
                (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt(),
            )
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }
    }

    /**
     * The same pair is returned for every view type and device size, unlike the content size.
     */
    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> =
        Pair(
            0.05f,
            0.12f,
        )
}
