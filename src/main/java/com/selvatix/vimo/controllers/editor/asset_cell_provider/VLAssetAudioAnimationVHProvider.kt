/*
 * Supplies the layout, view holder, recommended size and margin for audio animation asset cells,
 * and gives the same answer for every viewType. The size starts from fixed dp values converted by
 * DpConverter.dpToPx and is scaled when DeviceManager reports a big screen.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import android.view.ViewGroup
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class VLAssetAudioAnimationVHProvider: IVLAssetVHProvider {
    companion object {
        const val BIG_DEVICE_SCALE = 1.0f
        val CONTENT_WIDTH = DpConverter.dpToPx(100)
        val CONTENT_HEIGHT = DpConverter.dpToPx(80)
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_animation
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetAudioAnimationContentVH(v)
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        val size: Pair<Int, Int> =
            if (DeviceManager.isBigScreenDevice()) {
                // BIG_DEVICE_SCALE is 1.0, so big screens get the same size as other devices: 300
                // px times 1.0 truncates back to 300.
                Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
            } else {
                Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
            }

        return size
    }

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return Pair(0.05f, 0.05f)
    }
}
