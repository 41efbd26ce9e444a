/*
 * Tells the list to use the template layout and VLAssetTemplateContentVH for every view type, plus
 * each cell's size. Cells are 65 dp square and grow by 1.5 on big-screen devices. Margins are not
 * overridden here, so they are whatever IVLAssetVHProvider defines.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class VLAssetTemplateVHProvider : IVLAssetVHProvider {
    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_template_item
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetTemplateContentVH(v)
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        return if (DeviceManager.isBigScreenDevice()) {
            // For example, a 130 px base becomes 195 px per side, with toInt() truncating any
            // fraction.
            val width = CONTENT_WIDTH * BIG_DEVICE_SCALE
            val height = CONTENT_HEIGHT * BIG_DEVICE_SCALE
            Pair(width.toInt(), height.toInt())
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }
    }

    companion object {
        /**
         * Converted once on first use of the companion; width and height are equal, so cells stay
         * square.
         */
        private val CONTENT_WIDTH = DpConverter.dpToPx(65)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(65)

        private const val BIG_DEVICE_SCALE = 1.5f
    }
}
