/*
 * Supplies the layout and view holder for effect cells in a horizontal list. Every view type gets
 * the same layout and a VLAssetEffectContentVH. Cells have a fixed square size with 5% margins,
 * enlarged on big-screen devices.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class VLAssetEffectHorizVHProvider
: IVLAssetVHProvider {
    /** @override */
    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_effect_horiz
    }

    /** @override */
    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetEffectContentVH(v)
    }


    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        return if (DeviceManager.isBigScreenDevice()) {
            // On a big screen each side is scaled by 1.5 and truncated; 255 px becomes 382.
            Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }
    }

    /** @override */
    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return Pair(0.05f, 0.05f)
    }

    companion object {
        private const val BIG_DEVICE_SCALE = 1.5f

        /**
         * Converted once, when the companion object is first used.
         */
        private val CONTENT_WIDTH  = DpConverter.dpToPx(85)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(85)
    }
}
