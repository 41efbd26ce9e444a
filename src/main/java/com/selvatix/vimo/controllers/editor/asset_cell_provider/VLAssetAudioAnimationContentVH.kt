package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import androidx.core.view.isVisible
import com.selvatix.vimo.databinding.RvCellAnimationBinding

/**
 * The cell of an audio animation asset (a fade in or out). Sound has no picture to animate, so the
 * cell keeps the layout's static preview image and shows no GL preview; it shows the name, the
 * lock of an unavailable asset and the selection.
 */
class VLAssetAudioAnimationContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    private val binder = RvCellAnimationBinding.bind(itemView)

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        binder.clContentContainer.clipToOutline = true
        binder.tvAniName.text = config.assetContent.localizedDisplayName
        binder.ivLockIcon.isVisible = !config.assetContent.isAvailable

        binder.vBorderSelectedItem.isVisible = config.isSelected
        binder.tvAniName.setTextColor(if (config.isSelected) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())

        binder.ivAniPreview.isVisible = true
        binder.textureView.isVisible = false

        onShow()
    }
}
