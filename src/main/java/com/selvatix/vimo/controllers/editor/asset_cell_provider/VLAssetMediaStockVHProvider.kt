/*
 * Tells the asset list how to build stock media cells: which layout to inflate, which view holder
 * wraps it, and the cell size and margin the grid should aim for.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

/**
 * Grid cells of the stock media list; the cell lays its preview out in the clip's own aspect ratio.
 */
class VLAssetMediaStockVHProvider : IVLAssetVHProvider {
    companion object {
        private const val BIG_DEVICE_SCALE = 1.5f
        private val CONTENT_WIDTH = DpConverter.dpToPx(110)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(110)
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_media_stock_item
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetMediaStockContentVH(v)
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        // On big-screen devices both sides grow by half, truncated by toInt; for example, a 110 dp
        // side of 330 px becomes 495 px.
        return if (DeviceManager.isBigScreenDevice()) {
            Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }
    }

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return Pair(0.02f, 0.02f)
    }
}
