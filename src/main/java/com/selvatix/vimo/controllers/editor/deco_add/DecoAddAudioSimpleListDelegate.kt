/*
 * Turns simple list actions into owner calls. A tap selects the audio item, and a long press
 * passes it to bookmark handling and then reloads the list.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioSimpleListController
import com.syletia.vimomodule.resource_database.VLAssetContent

class DecoAddAudioSimpleListDelegate(val owner : DecoAddControllerAudioV2) : AudioSimpleListController.Delegate {

    override fun onSelect(controller: AudioSimpleListController, assetContent: VLAssetContent) {
        owner.selectAudioItem(assetContent)
    }
    override fun onLongSelect(controller: AudioSimpleListController, assetContent: VLAssetContent) {
        owner.bookmarkAudioItem(assetContent)
        // Runs the owner's content list switch again for the submenu already shown, after the
        // bookmark call.
        owner.switchContentList(owner.curSubmenuName)
    }
    override fun onLicenseInfo(controller: AudioSimpleListController, license: String) {}
}
