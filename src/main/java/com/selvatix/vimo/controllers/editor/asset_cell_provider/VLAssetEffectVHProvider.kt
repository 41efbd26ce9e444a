/*
 * Supplies the layout and view holder for effect cells in a grid. Cell width comes from the screen
 * width split into 4 columns, or 6 on big-screen devices, minus a 5% margin on each side. Height
 * follows from a fixed width-to-height ratio.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager

class VLAssetEffectVHProvider
    : IVLAssetVHProvider {
    /** @override */
    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_effect
    }

    /** @override */
    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetEffectContentVH(v)
    }


    // For a 1080 px screen with 4 columns, the item is 270 px wide and the content is 270 × 0.9 =
    // 243. Height is 243 / 0.8 = 303.75, which truncates to 303, giving (243, 303).
    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        val numOfColumns = if (DeviceManager.isBigScreenDevice()) {
            NUM_OF_COLUMNS_FOR_BIG_DEVICE
        } else {
            NUM_OF_COLUMNS_DEFAULT
        }

        val marginPercent = recommendedContentViewMargin(viewType).first
        // Integer division drops any leftover pixels of screen width.
        val itemWidth = DeviceManager.getScreenWidthInPx() / numOfColumns
        val contentWidth = itemWidth * (1.0f - marginPercent * 2.0f)
        val contentHeight = contentWidth / CELL_ASPECT_RATIO
        return Pair(contentWidth.toInt(), contentHeight.toInt())
    }

    /** @override */
    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return Pair(0.05f, 0.05f)
    }

    companion object {
        private const val NUM_OF_COLUMNS_DEFAULT = 4
        private const val NUM_OF_COLUMNS_FOR_BIG_DEVICE = 6

        const val CONTENT_ASPECT_RATIO = 1.0f
        /**
         * Width divided by height, so a ratio below 1 makes cells taller than they are wide.
         */
        private const val CELL_ASPECT_RATIO = 0.8f
    }
}
