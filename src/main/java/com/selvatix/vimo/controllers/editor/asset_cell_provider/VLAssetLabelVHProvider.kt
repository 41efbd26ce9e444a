/*
 * Describes label cells to the asset picker: the cell layout, the margin pair, the content size
 * and the holder class. Every method ignores viewType, so all label cells look the same. The size
 * is a 75 dp square, scaled by 1.5 on big-screen devices. For example, if 75 dp converts to 150
 * px, a big screen gets 225 × 225 px.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import android.view.ViewGroup
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter
import kotlin.Pair

class VLAssetLabelVHProvider: IVLAssetVHProvider {
    override fun contentLayoutResId(viewType: Int) = R.layout.rv_cell_label_item

    override fun recommendedContentViewMargin(viewType: Int) =
        Pair(0.05f, 0.05f)

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> =
        if (DeviceManager.isBigScreenDevice) {
            Pair(
                (CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(),
                (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt()
            )
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder =
        VLAssetLabelContentVH(v)

    companion object {
        private const val BIG_DEVICE_SCALE = 1.5f
        // These are computed once, when the companion object first loads, so they use the
        // DpConverter density in effect at that moment.
        private val CONTENT_WIDTH = DpConverter.dpToPx(75)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(75)
    }
}
