/*
 * Lets the owner's rewardedAction be passed wherever a no-argument callback is expected.
 */
package com.selvatix.vimo.controllers.editor.deco_add

class RewardedActionCallback(private val owner: DecoSelectionControllerAudioV2) : () -> Unit {

    override fun invoke() {
        owner.rewardedAction()
    }
}
