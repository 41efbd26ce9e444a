/*
 * Binds caption asset cells. configure shows the selection border and bookmark, and picks the lock
 * or reward badge from the business model and the content's paid and reward flags. It then decodes
 * the family thumbnail off the main thread. Each bind cancels the previous decode job and clears
 * the image, so a recycled holder does not show an earlier asset's thumbnail.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.BitmapFactory
import android.view.View
import androidx.core.view.isVisible
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellCaptionItemBinding
import com.syletia.vimomodule.billing_module.VLBusinessModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VLAssetCaptionContentVH(
    itemView: View
): VLAssetContentViewHolder(itemView) {
    var binder = RvCellCaptionItemBinding.bind(itemView)
    private var thumbJob: Job? = null


    /**
     * Paid content wins over reward content. When the business model already makes the asset type
     * available, no badge shows, whatever the flags say.
     */
    private fun updateLockOrRewardIcon(config: ContentVHConfig) {
        val assetType = config.assetContent.commonAttr.type

        if (VLBusinessModel.isAssetAvailableFromType(assetType)) {
            binder.layoutLockOrReward.isVisible = false
            return
        }

        val isPaid = config.assetContent.commonAttr.isPaidContent
        val isRewardAd = config.assetContent.commonAttr.isRewardContent

        if (isPaid) {
            binder.layoutLockOrReward.isVisible = true
            binder.ivLockIcon.isVisible = true
            binder.ivReward.isVisible = false
        } else if (isRewardAd) {
            binder.layoutLockOrReward.isVisible = true
            binder.ivLockIcon.isVisible = false
            binder.ivReward.isVisible = true

            // A filled reward icon marks an expired reward and an outlined one is used otherwise.
            val rId = if (config.isRewardExpired) R.drawable.common_filled_icon_reward else R.drawable.common_category_outlined_icon_reward
            binder.ivReward.setImageResource(rId)
        } else {
            binder.layoutLockOrReward.isVisible = false
        }
    }


    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        binder.vBorderSelectedItem.isVisible = config.isSelected
        binder.ivBookmark.isVisible = config.isBookmarked

        updateLockOrRewardIcon(config)

        thumbJob?.cancel()
        binder.ivThumb.setImageBitmap(null)
        thumbJob = CoroutineScope(Dispatchers.Default).launch {
            // The thumbnail comes from the family, not the content, so a null family or thumbnail
            // leaves the view cleared.
            val thumbData = config.assetFamily?.commonAttr?.thumbnail
            thumbData?.let {
                val img = BitmapFactory.decodeByteArray(it, 0, it.size)

                withContext(Dispatchers.Main) {
                    binder.ivThumb.setImageBitmap(img)
                }
            }
        }

        onShow()

    }
}
