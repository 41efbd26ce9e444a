/*
 * Supplies frame cells to the asset list: their layout, holder class and a square 65 dp size,
 * enlarged 1.5 times on big-screen devices.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class VLAssetFrameVHProvider: IVLAssetVHProvider {

    companion object {
        /**
         * Width and height are equal, so frame cells are square; both are converted to pixels
         * once, when the companion object is first used.
         */
        private val CONTENT_WIDTH = DpConverter.dpToPx(65)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(65)

        private const val BIG_DEVICE_SCALE = 1.5f
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_frame_item
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetFrameContentVH(v)
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        return if(DeviceManager.isBigScreenDevice()) {
            // For example, if 65 dp converts to 130 px, a big screen gets 195 by 195 px; toInt
            // drops any fraction.
            Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }
    }
}
