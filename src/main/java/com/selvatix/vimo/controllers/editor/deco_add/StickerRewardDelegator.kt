package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context

import com.selvatix.vimo.R
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.reward_module.RewardService

class StickerRewardDelegator(private val context: Context) : RewardDelegator(context) {
    override fun getPkgDescResId(): Int {
        return R.string.reward_watch_ad_and_use_premium_stickers
    }

    override fun getWatchAdBtnDescResId(): Int {
        return R.string.reward_use_premium_stickers_for_8_hours
    }

    override fun getWatchPopupDescResId(): Int {
        return R.string.reward_watch_popup_desc_sticker
    }

    override val isFreeUser: Boolean
        get() = !VLBusinessModel.isAssetAvailableFromType("sticker")
    override var isRewardExpired: Boolean = true
        protected set

    override fun refreshRewardedTime() {
        RewardService.refreshStickerRewardedTime(context)
    }

    override fun updateRewardExpiration() {
        isRewardExpired = RewardService.isStickerExpired(context)
    }

    /**
     * Property initializers run first, so isRewardExpired is true only until this init block reads
     * the stored state.
     */
    init {
        updateRewardExpiration()
    }
}
