/*
 * Handles the cancel callback from the audio license screen for the owner controller by popping
 * the top controller off the main router.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioLicenseController

class DecoAddAudioLicenseDelegate(val owner : DecoAddControllerAudioV2) : AudioLicenseController.Delegate {

    override fun onCancel(controller: AudioLicenseController) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }
}
