/*
 * Forwards name-search taps to the owning audio controller: a tap selects the item and a long tap
 * hands it to the owner's bookmark handling.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioNameSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class AudioNameSearchDelegate(private val owner: DecoSelectionControllerAudioV2) :
    AudioNameSearchController.Delegate {

    override fun onSelect(controller: AudioNameSearchController, assetContent: VLAssetContent) {
        owner.selectAudioItem(assetContent)
    }

    override fun onLongSelect(controller: AudioNameSearchController, assetContent: VLAssetContent) {
        // No list reload follows here, unlike in the simple list delegate.
        owner.bookmarkAudioItem(assetContent)
    }
}
