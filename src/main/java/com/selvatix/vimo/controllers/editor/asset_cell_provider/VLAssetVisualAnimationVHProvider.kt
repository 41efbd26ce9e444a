/*
 * Maps visual animation asset contents to list view types and supplies the layout, view holder and
 * size for their cells. viewTypeForContent classifies content by its track: "in" and "out" share
 * one type, "overall" gets another, and anything else yields -1. Every view type inflates
 * rv_cell_animation and gets a VLAssetVisualAnimationContentVH, so the type only separates the
 * tracks. Cells are 80 dp squares converted to pixels.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualAnimationContent
import com.syletia.vimoutil.util.DpConverter

class VLAssetVisualAnimationVHProvider: IVLAssetVHProvider {
    companion object {
        private const val TYPE_ANIMATION_IN_OR_OUT = 1000
        private const val TYPE_ANIMATION_OVERALL = 2000

        const val BIG_DEVICE_SCALE = 1.0f
        const val CONTENT_ASPECT_RATIO = 1.25f

        val CONTENT_WIDTH = DpConverter.dpToPx(80)
        val CONTENT_HEIGHT = DpConverter.dpToPx(80)
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_animation
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return when (viewType) {
            TYPE_ANIMATION_IN_OR_OUT -> VLAssetVisualAnimationContentVH(v)
            TYPE_ANIMATION_OVERALL -> VLAssetVisualAnimationContentVH(v)

            else -> VLAssetVisualAnimationContentVH(v)
        }
    }

    override fun viewTypeForContent(assetContent: VLAssetContent): Int {
        // Content that is not a VLAssetVisualAnimationContent returns -1 instead of failing the
        // cast.
        val animationContent = assetContent as? VLAssetVisualAnimationContent ?: return -1

        return when(animationContent.track) {
            "in"    -> TYPE_ANIMATION_IN_OR_OUT
            "out"   -> TYPE_ANIMATION_IN_OR_OUT
            "overall" -> TYPE_ANIMATION_OVERALL
            else -> -1
        }
    }

    /**
     * The same fixed margin pair is returned for every view type.
     */
    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return 0.05f to 0.05f
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        // With BIG_DEVICE_SCALE at 1.0f, a big-screen width is CONTENT_WIDTH * 1.0f truncated by
        // toInt, which is the same pixel size as on other devices.
        return if (DeviceManager.isBigScreenDevice()) {
            (CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt() to (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt()
        } else {
            CONTENT_WIDTH to CONTENT_HEIGHT
        }
    }
}
