/*
 * Forwards the finish menu's cancel and done buttons to the controller's delegate, and try behaves
 * exactly like done. Each path first calls lockInteractionForDuration(100) and returns when it
 * gives false.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDoneType2

class AudioV2FinishMenuListener(private val controller: DecoAddControllerAudioV2) : VLTryCancelDoneType2.Listener {
    /// VLTryCancelDone delegate
    override fun onCancel() {
        if (controller.lockInteractionForDuration(100) == false) {
            return
        }

        controller.delegate?.onCancel(controller)
    }

    override fun onDone() {
        if (controller.lockInteractionForDuration(100) == false) {
            return
        }

        // With no asset selected, the delegate still gets a null asset along with the selected
        // time range.
        controller.curAssetData?.let {
            // update recent family
            it.commonAttr.type = controller.assetProvider.getTargetCategory()
            controller.assetProvider.addRecentFamily(it.familyName)
        }

        controller.delegate?.onComplete(controller, controller.curAssetData, controller.audioRangeControl.selectedTimeRange())
    }

    override fun onTry() {
        onDone()
    }
}
