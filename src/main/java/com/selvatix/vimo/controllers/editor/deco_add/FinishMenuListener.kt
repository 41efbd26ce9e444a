package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.base.ControllerBase.Companion.LOCK_DURATION_DEFAULT
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * Done, Try and Cancel share one finished flag, so only the first accepted action takes effect.
 */
class FinishMenuListener(val owner: DecoSelectionControllerAudioV2) : VLTryCancelDone.Listener {

    var finished = false

    private fun finish() {
        // A tap refused by the interaction lock returns before the flag is set, so it can be tried
        // again.
        if (owner.lockInteractionForDuration(LOCK_DURATION_DEFAULT).not()) return

        if (finished) return

        var needShowAdForReward = false

        val isFreeUser = owner.rewardDelegator?.isFreeUser() ?: false
        val isRewardContent = owner.curAssetData?.commonAttr?.isRewardContent ?: false
        val isRewardExpired = owner.rewardDelegator?.isRewardExpired() ?: false
        // a locked (paid) asset: the lock button stands in Done's place and reports here
        val isLocked = owner.curAssetData?.isAvailable() == false
        // The ad is shown to a free user for a locked asset, or for a reward asset whose reward
        // has expired. A missing delegator or asset makes each false.
        if (isFreeUser && (isLocked || isRewardContent && isRewardExpired)) {
            needShowAdForReward = true
        }

        if (needShowAdForReward) {
            // the picker stays open (and locked) for the answer of the ad or the store
            owner.showAdPopup()
        } else {
            finished = true
            // 카테고리를 지정하고 complete 를 호출한다.
            owner.curAssetData?.let {
                // The category is set before onComplete so the delegate receives the typed asset.
                it.commonAttr.type = owner.assetProvider.targetCategory

                owner.assetProvider.addRecentFamily(it.familyName) // 이력에 추가.
            }

            owner.delegate?.let {
                // curAssetData may be null here.
                it.onComplete(owner, owner.curAssetData, owner.audioRangeControl.selectedTimeRange())
            }
        }
    }

    override fun onCancel() {
        if (owner.lockInteractionForDuration(LOCK_DURATION_DEFAULT).not()) return

        if (finished) return
        finished = true

        VLUserAnalytics.onEvent("btnCancelAudioAdd")

        owner.delegate?.let {
            it.onCancel(owner)
        }
    }

    override fun onDone() {
        VLUserAnalytics.onEvent("btnDoneAudioAdd")
        finish()
    }

    override fun onTry() {
        VLUserAnalytics.onEvent("btnTryAudioAdd")
        finish()
    }

    /**
     * The same listener for a DecoSelectionControllerOverlay owner.
     */
    class Overlay(private val overlay: DecoSelectionControllerOverlay) : VLTryCancelDone.Listener {
        /**
         * Set by the first try, done or cancel that gets past the lock, so any later press does
         * nothing.
         */
        var finished = false

        override fun onTry() {
            VLUserAnalytics.onEvent("btnTry")

            this.finish()
        }

        override fun onDone() {
            VLUserAnalytics.onEvent("btnDone")

            this.finish()
        }

        override fun onCancel() {
            // The interaction lock is checked before the finished flag, so presses during the lock are
            // dropped without finishing.
            if (!overlay.lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
                return
            }

            if (finished) {
                return
            }
            finished = true

            VLUserAnalytics.onEvent("btnCancel")

            overlay.cancelLastSelectedDeco()

            overlay.delegate?.onCancel(overlay, overlay.entryTime)
        }

        private fun finish() {
            if (!overlay.lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
                return
            }

            if (finished) {
                return
            }
            finished = true

            overlay.completeSelection(false)
        }
    }
}
