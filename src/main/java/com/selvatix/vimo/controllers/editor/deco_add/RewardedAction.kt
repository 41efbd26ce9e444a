package com.selvatix.vimo.controllers.editor.deco_add

class RewardedAction(private val owner: DecoSelectionControllerAudioV2)  : () -> Unit {
    override fun invoke() {
        // The reward time is refreshed first so updateState sees the new reward status.
        owner.rewardDelegator?.refreshRewardedTime()

        // 리워드에 대해서 업데이트 해야 한다.
        owner.updateState()
    }

}
