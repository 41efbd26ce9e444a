/*
 * Frame variant of the reward delegator: it reads and refreshes the frame reward time through
 * RewardService, supplies frame-specific reward text resources, and counts the user as free when
 * VLBusinessModel reports "frame" assets unavailable.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context

import com.selvatix.vimo.R
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.reward_module.RewardService

class FrameRewardDelegator(private val context: Context) : RewardDelegator(context) {
    override fun isRewardExpired() = isRewardExpired
    override fun setRewardExpired(isRewardExpired: Boolean) {
        this.isRewardExpired = isRewardExpired
    }

    override val pkgDescResId = R.string.reward_watch_ad_and_use_premium_frames
    override val watchAdBtnDescResId = R.string.reward_use_premium_frames_for_8_hours
    override val watchPopupDescResId = R.string.reward_watch_popup_desc_frame

    /**
     * Must stay above the init block: Kotlin runs initializers in order, so a default declared
     * later would overwrite the expiry value read in init.
     */
    private var isRewardExpired: Boolean = true

    init {
        updateRewardExpiration()
    }

    override fun refreshRewardedTime() {
        RewardService.refreshFrameRewardedTime(context)
    }

    override fun updateRewardExpiration() {
        setRewardExpired(RewardService.isFrameExpired(context))
    }

    override fun isFreeUser(): Boolean = !VLBusinessModel.isAssetAvailableFromType("frame")
}
