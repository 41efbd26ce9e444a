/*
 * Maps visual animation assets to list cell types and supplies their layout, holder and size.
 * Content that is not a VLAssetVisualAnimationContent, or whose track is not in, out or overall,
 * gets -1; in and out share one type. Both types inflate the same layout, but overall uses its own
 * holder class.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View

import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualAnimationContent
import com.syletia.vimoutil.util.DpConverter

class VLAssetClipVisualAnimationVHProvider : IVLAssetVHProvider {
    override fun viewTypeForContent(assetContent: VLAssetContent): Int {
        return when (val vac = assetContent as? VLAssetVisualAnimationContent) {
            null -> -1
            else -> when (vac.track) {
                "in", "out" -> TYPE_CLIP_ANIMATION_IN_OR_OUT
                "overall" -> TYPE_CLIP_ANIMATION_OVERALL
                else -> -1
            }
        }
    }

    override fun contentLayoutResId(viewType: Int): Int = R.layout.rv_cell_animation

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder =
        if (viewType == TYPE_CLIP_ANIMATION_OVERALL) VLAssetClipVisualOverallAnimationContentVH(v) else VLAssetClipVisualAnimationContentVH(v)

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> = Pair(0.05f, 0.05f)

    /**
     * Cells are 100 by 80 dp, matching CONTENT_ASPECT_RATIO of 1.25; with BIG_DEVICE_SCALE at 1.0,
     * big-screen devices get the same pixel size, since each dimension times 1.0 is truncated by
     * toInt to itself.
     */
    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> =
        if (DeviceManager.isBigScreenDevice()) {
            Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }

    companion object {
        private const val TYPE_CLIP_ANIMATION_IN_OR_OUT = 1000
        private const val TYPE_CLIP_ANIMATION_OVERALL   = 2000

        const val CONTENT_ASPECT_RATIO = 1.25f

        val CONTENT_WIDTH = DpConverter.dpToPx(100)
        val CONTENT_HEIGHT = DpConverter.dpToPx(80)

        const val BIG_DEVICE_SCALE = 1.0f
    }
}
