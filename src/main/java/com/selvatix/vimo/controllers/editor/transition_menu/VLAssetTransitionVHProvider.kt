/*
 * Picks one of two cell layouts and view holders for a transition by asking
 * VLAssetTransitionManager whether an SWF asset exists under the content's name; size and margin
 * do not depend on the view type.
 */
package com.selvatix.vimo.controllers.editor.transition_menu

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimoutil.util.DpConverter

/**
 * Transition cells: an SWF transition plays its movie, a JSON transition is drawn by the renderer.
 */
class VLAssetTransitionVHProvider : IVLAssetVHProvider {
    companion object {
        private const val VIEW_TYPE_JSON = 0
        private const val VIEW_TYPE_SWF = 1
        private const val BIG_DEVICE_SCALE = 1.5f
        /**
         * Converted once, when the companion object loads.
         */
        private val CONTENT_WIDTH = DpConverter.dpToPx(85)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(85)
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_SWF) R.layout.rv_cell_transition_swf_item else R.layout.rv_cell_transition_item
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return if (viewType == VIEW_TYPE_SWF) VLAssetTransitionSWFContentVH(v) else VLAssetTransitionJSONContentVH(v)
    }

    override fun viewTypeForContent(assetContent: VLAssetContent): Int {
        // Any content with no SWF asset under its name is treated as JSON.
        return if (VLAssetTransitionManager.getSWFAsset(assetContent.name) != null) VIEW_TYPE_SWF else VIEW_TYPE_JSON
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        return if (DeviceManager.isBigScreenDevice()) {
            // 85dp on each side, scaled by 1.5 on big screens: if 85dp comes to 170px, a
            // big-screen cell is 255px square.
            Pair((CONTENT_WIDTH * BIG_DEVICE_SCALE).toInt(), (CONTENT_HEIGHT * BIG_DEVICE_SCALE).toInt())
        } else {
            Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
        }
    }

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return Pair(0.05f, 0.05f)
    }
}
