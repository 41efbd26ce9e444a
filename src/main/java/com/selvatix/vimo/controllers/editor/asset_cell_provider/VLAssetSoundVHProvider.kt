/*
 * Supplies the sound list's layout, its view holder and a fixed cell of 360 by 56 dp with no
 * margin, the same for every view type.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.syletia.vimoutil.util.DpConverter

/**
 * Full-width rows for the sound (BGM/SFX) lists; the lists size the rows themselves.
 */
class VLAssetSoundVHProvider : IVLAssetVHProvider {
    companion object {
        private val CONTENT_WIDTH = DpConverter.dpToPx(360)
        private val CONTENT_HEIGHT = DpConverter.dpToPx(56)
    }

    override fun contentLayoutResId(viewType: Int): Int {
        return R.layout.rv_cell_sound_item
    }

    override fun assetContentVH(v: View, viewType: Int): VLAssetContentViewHolder {
        return VLAssetSoundContentVH(v)
    }

    override fun recommendedContentViewSize(viewType: Int): Pair<Int, Int> {
        return Pair(CONTENT_WIDTH, CONTENT_HEIGHT)
    }

    override fun recommendedContentViewMargin(viewType: Int): Pair<Float, Float> {
        return Pair(0.0f, 0.0f)
    }
}
