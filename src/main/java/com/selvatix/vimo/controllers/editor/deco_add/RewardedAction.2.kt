package com.selvatix.vimo.controllers.editor.deco_add

/**
 * Refreshes the reward time, then calls updateState so the overlay reflects the new reward.
 */
class RewardedAction(private val overlay: DecoSelectionControllerOverlay): () -> Unit {
    override fun invoke() {
        overlay.rewardDelegator?.refreshRewardedTime()
        overlay.updateState()
    }
}
