package com.selvatix.vimo.controllers.editor.deco_add

class RewardedAction(private val owner: DecoSelectionControllerAudioV2)  : () -> Unit {
    override fun invoke() {
        // The reward time is refreshed first so updateState sees the new reward status.
        owner.rewardDelegator?.refreshRewardedTime()

        // 리워드에 대해서 업데이트 해야 한다.
        owner.updateState()
    }

    /**
     * The same action for a DecoSelectionControllerOverlay owner.
     * Refreshes the reward time, then calls updateState so the overlay reflects the new reward.
     */
    class Overlay(private val overlay: DecoSelectionControllerOverlay): () -> Unit {
        override fun invoke() {
            overlay.rewardDelegator?.refreshRewardedTime()
            overlay.updateState()
        }
    }
}
