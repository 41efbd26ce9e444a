package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class VLAssetCaptionVHProvider: IVLAssetVHProvider {
    companion object {
        private const val BIG_DEVICE_SCALE = 1.5f
        private val CONTENT_WIDTH = DpConverter.dpToPx(150)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(50)
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_caption_item
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetCaptionContentVH(v)
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        val size: Pair<Int, Int> =
            if (DeviceManager.isBigScreenDevice()) {
                // Both sides scale by 1.5 and truncate, keeping the 3:1 ratio: 450 by 150 px
                // becomes 675 by 225.
                Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
            } else {
                Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
            }

        return size
    }

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return Pair(0.1f, 0.1f)
    }
}
