/*
 * Fills a frame cell from a ContentVHConfig: bookmark, a lock or reward badge, the family
 * thumbnail loaded through Glide, and a selection border. When the cell is selected, it also tints
 * three indicator views, and the one whose position equals curIndexInFamily gets the highlight
 * color. updateLockOrRewardIcon settles the badge before the image and selection steps run.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellFrameItemBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.billing_module.VLBusinessModel

class VLAssetFrameContentVH(itemView: View) : VLAssetContentViewHolder(itemView)
{
    /////////////////////////////////////////////////////////////////////////////////
    // * View bindings
    private var binder: RvCellFrameItemBinding = RvCellFrameItemBinding.bind(itemView)

    /**
     * Array order is the index that is compared with curIndexInFamily: 0 is v1To1, 1 is v16To9 and
     * 2 is v9To16; any other index leaves all three in the dim tint.
     */
    private var arrFamilyIndexView: Array<View> = arrayOf(binder.v1To1, binder.v16To9, binder.v9To16)

    ///////////////////////////////////////////////////////////////////////////////////
    // * configure
    private fun updateLockOrRewardIcon(config: ContentVHConfig) {
        // Order of checks: an available type hides the badge; otherwise paid content shows the
        // lock even if it is also reward content; otherwise reward content shows the reward icon;
        // otherwise the badge is hidden.
        if (VLBusinessModel.isAssetAvailableFromType(config.assetContent.commonAttr.type)) {
            binder.layoutLockOrReward.visibility = View.GONE
        } else {
            val isContentPaid = config.assetContent.commonAttr.isPaidContent
            val isContentReward = config.assetContent.commonAttr.isRewardContent

            if (isContentPaid) {
                // need to unlock
                binder.layoutLockOrReward.visibility = View.VISIBLE
                binder.ivLockIcon.visibility = View.VISIBLE
                binder.ivReward.visibility = View.GONE
            } else if (isContentReward) {
                // reward icon
                binder.layoutLockOrReward.visibility = View.VISIBLE
                binder.ivLockIcon.visibility = View.GONE
                binder.ivReward.visibility = View.VISIBLE
                // An expired reward uses the filled icon, a live one the outlined icon.
                val imageRes = if (config.isRewardExpired) R.drawable.common_filled_icon_reward else R.drawable.common_category_outlined_icon_reward
                binder.ivReward.setImageResource(imageRes)
            } else {
                binder.layoutLockOrReward.visibility = View.GONE
            }
        }
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // Children are clipped to the container's outline; this is set again on every bind.
        binder.clContentContainer.clipToOutline = true

        binder.ivBookmark.visibility = if(config.isBookmarked) View.VISIBLE else View.GONE

        updateLockOrRewardIcon(config)

        // image block
        Glide.with(binder.root.context).load(config.assetFamily?.commonAttr?.thumbnail).into(binder.ivBg)

        // Indicator tints are written only in this branch, when the cell is selected.
        if(config.isSelected) {
            binder.vBorderSelectedItem.visibility = View.VISIBLE

            // For example, with curIndexInFamily 1, v16To9 gets vllo_sub_color, and v1To1 and
            // v9To16 get white_alpha_70.
            for((index, familyIndexView) in arrFamilyIndexView.withIndex()) {
                if(index == config.curIndexInFamily) {
                    familyIndexView.backgroundTintList =
                        ContextCompat.getColorStateList(
                            VimoModuleInfo.appContext,
                            R.color.vllo_sub_color
                        )
                } else {
                    familyIndexView.backgroundTintList =
                        ContextCompat.getColorStateList(
                            VimoModuleInfo.appContext,
                            R.color.white_alpha_70
                        )
                }
            }
        } else {
            binder.vBorderSelectedItem.visibility = View.GONE
        }

        this.onShow()
    }
}
