/*
 * Routes the tag search screen's user actions to the owning audio picker: back returns to the
 * package list, a tap selects the item and a long press bookmarks it.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class AudioTagSearchDelegate(private val owner: DecoSelectionControllerAudioV2) : AudioTagSearchController.Delegate {
    override fun onBack(controller: AudioTagSearchController) {
        owner.backToPackageListController()
    }

    override fun onSelect(controller: AudioTagSearchController, assetContent: VLAssetContent) {
        owner.selectAudioItem(assetContent)
    }

    override fun onLongSelect(controller: AudioTagSearchController, assetContent: VLAssetContent) {
        owner.bookmarkAudioItem(assetContent)
    }

    override fun onChangeTagList(controller: AudioTagSearchController) {
        // A change in the tag list only refreshes the state of the audio range control.
        owner.audioRangeControl.updateState()
    }
}
