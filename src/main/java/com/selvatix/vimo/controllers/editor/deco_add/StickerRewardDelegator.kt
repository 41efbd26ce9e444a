/*
 * Supplies sticker-specific text resources and reward state to the RewardDelegator base class. It
 * keeps a cached expiry flag that starts as true and is replaced by the RewardService value at
 * construction and on each updateRewardExpiration call. refreshRewardedTime records a new sticker
 * reward time only, so the cached flag stays stale until updateRewardExpiration runs again.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context

import com.selvatix.vimo.R
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.reward_module.RewardService

class StickerRewardDelegator(private val context: Context) : RewardDelegator(context) {
    override val pkgDescResId: Int get() {
        return R.string.reward_watch_ad_and_use_premium_stickers
    }

    override val watchAdBtnDescResId: Int get() {
        return R.string.reward_use_premium_stickers_for_8_hours
    }

    override val watchPopupDescResId: Int get() {
        return R.string.reward_watch_popup_desc_sticker
    }

    override fun isFreeUser(): Boolean = !VLBusinessModel.isAssetAvailableFromType("sticker")
    private var isRewardExpired: Boolean = true
    override fun isRewardExpired() = isRewardExpired
    override fun setRewardExpired(isRewardExpired: Boolean) {
        this.isRewardExpired = isRewardExpired
    }

    override fun refreshRewardedTime() {
        RewardService.refreshStickerRewardedTime(context)
    }

    override fun updateRewardExpiration() {
        setRewardExpired(RewardService.isStickerExpired(context))
    }

    /**
     * This block sits below the flag's initializer, so the service value overwrites the default
     * true instead of being overwritten by it.
     */
    init {
        updateRewardExpiration()
    }
}
