/*
 * Supplies the background-music settings of a RewardDelegator: string resources for the ad-based
 * unlock, a free-user check against the "sound_bgm" asset type, and an expiry flag cached from
 * RewardService.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context

import com.selvatix.vimo.R
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.reward_module.RewardService

class BGMRewardDelegator(private val context: Context) : RewardDelegator(context) {
    override val pkgDescResId: Int = R.string.reward_watch_ad_and_use_premium_bgms_2
    override val watchAdBtnDescResId: Int = R.string.reward_use_premium_bgms_for_8_hours
    override val watchPopupDescResId: Int = R.string.reward_watch_popup_desc_bgm
    override fun isFreeUser(): Boolean = !VLBusinessModel.isAssetAvailableFromType("sound_bgm")
    private var isRewardExpired: Boolean = true
    override fun isRewardExpired() = isRewardExpired
    override fun setRewardExpired(isRewardExpired: Boolean) {
        this.isRewardExpired = isRewardExpired
    }

    /**
     * Runs after the field initializer above, so the RewardService result replaces the default
     * true.
     */
    init {
        updateRewardExpiration()
    }

    override fun refreshRewardedTime() {
        RewardService.refreshBGMRewardedTime(context)
    }

    override fun updateRewardExpiration() {
        setRewardExpired(RewardService.isBGMExpired(context))
    }
}
