/*
 * Handles tag search events. Tag list changes refresh the owner's range control, taps and long
 * presses go to selection and bookmark handling, and back closes the search screen.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class DecoAddAudioTagSearchDelegate(val owner : DecoAddControllerAudioV2) : AudioTagSearchController.Delegate {

    override fun onChangeTagList(controller: AudioTagSearchController) {
        owner.getAudioRangeControl().updateState()
    }

    override fun onSelect(controller: AudioTagSearchController, assetContent: VLAssetContent) {
        owner.selectAudioItem(assetContent)
    }

    override fun onLongSelect(controller: AudioTagSearchController, assetContent: VLAssetContent) {
        owner.bookmarkAudioItem(assetContent)
    }

    override fun onBack(controller: AudioTagSearchController) {
        // Pops the search off the container's router and then clears the owner's reference, so the
        // range delegate treats no tag as selected. It then hides the audio player.
        val tagFragmentRouter = owner.getChildRouter(owner.binder!!.containerTagSearch)
        tagFragmentRouter.popCurrentController()

        owner.audioTagSearchControl = null

        owner.hideAudioPlayer()
    }
}
