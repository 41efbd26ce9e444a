/*
 * Supplies the asset grid with effect-preview cells. Every content maps to view type 0, which
 * inflates rv_cell_effect and wraps it in VLAssetEffectContentVHForTest. The recommended cell size
 * is derived from the screen width and a fixed column count.
 */
package com.selvatix.vimo.controllers.main

import android.view.View
import android.view.ViewGroup
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSelectorViewHolder
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetPackage

class VLAssetEffectVHProviderForTest: IVLAssetVHProvider {

    companion object {
        const val CONTENT_ASPECT_RATIO = 1F
        private const val CELL_ASPECT_RATIO = 0.8F
        private const val NUM_OF_COLUMNS_DEFAULT = 4
        private const val NUM_OF_COLUMNS_FOR_BIG_DEVICE = 6
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetEffectContentVHForTest(v)
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_effect
    }

    override fun viewTypeForContent(assetContent: VLAssetContent): Int {
        // There is only one view type, so contentLayoutResId and assetContentVH ignore their
        // viewType argument.
        return 0
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        // The screen width is split across 6 columns on big-screen devices and 4 otherwise; for
        // example, 1080 px / 4 = 270 px.
        val w = (DeviceManager.screenSizeInPx.width / if(DeviceManager.isBigScreenDevice()) NUM_OF_COLUMNS_FOR_BIG_DEVICE else NUM_OF_COLUMNS_DEFAULT).toInt()

        // Height is width divided by CELL_ASPECT_RATIO, so a 270 px width gives 337 px after
        // truncating 337.5.
        return Pair(w, (w / CELL_ASPECT_RATIO).toInt())
    }

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        // Both margins are fractions rather than pixel counts.
        return Pair(0.05f, 0.05f)
    }
}
