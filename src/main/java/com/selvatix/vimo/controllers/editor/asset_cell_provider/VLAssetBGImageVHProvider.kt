/*
 * Supplies the layout, view holder and a square recommended size for background image asset cells,
 * and gives the same answer for every viewType. Width and height both come from the 85 dp value
 * and are scaled by 1.3 on big-screen devices.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class VLAssetBGImageVHProvider: IVLAssetVHProvider {
    companion object {
        private const val BIG_DEVICE_SCALE = 1.3f
        private val CONTENT_WIDTH = DpConverter.dpToPx(85)
        private val CONTENT_HEIGHT = CONTENT_WIDTH
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_bg_image_item
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetBGImageContentVH(v)
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        val size: Pair<Int, Int> =
            if (DeviceManager.isBigScreenDevice()) {
                // toInt truncates the scaled float: a 255 px side becomes 331.5 and then 331, and
                // both sides get the same value so the cell stays square.
                Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
            } else {
                Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
            }

        return size
    }

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        // Returns no margin on either axis, unlike the audio animation and caption providers.
        return Pair(0.0f, 0.0f)
    }
}
