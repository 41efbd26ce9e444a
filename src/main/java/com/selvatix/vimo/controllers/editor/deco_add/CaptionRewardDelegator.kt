/*
 * Supplies the caption settings of a RewardDelegator: string resources for the ad-based unlock, a
 * free-user check against the "caption" asset type, and an expiry flag cached from RewardService.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context

import com.selvatix.vimo.R
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.reward_module.RewardService

class CaptionRewardDelegator(private val context: Context) : RewardDelegator(context) {

    override val pkgDescResId: Int = R.string.reward_watch_ad_and_use_premium_captions
    override val watchAdBtnDescResId: Int = R.string.reward_use_premium_captions_for_8_hours
    override val watchPopupDescResId: Int = R.string.reward_watch_popup_desc_caption
    override fun isFreeUser(): Boolean = !VLBusinessModel.isAssetAvailableFromType("caption")
    private var isRewardExpired: Boolean = true
    override fun isRewardExpired() = isRewardExpired
    override fun setRewardExpired(isRewardExpired: Boolean) {
        this.isRewardExpired = isRewardExpired
    }

    /**
     * Comes after the isRewardExpired initializer, so it overwrites that default with
     * RewardService's current answer.
     */
    init {
        updateRewardExpiration()
    }

    override fun refreshRewardedTime() {
        RewardService.refreshCaptionRewardedTime(context)
    }

    override fun updateRewardExpiration() {
        setRewardExpired(RewardService.isCaptionExpired(context))
    }
}
