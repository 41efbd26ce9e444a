/*
 * Forwards name search list actions to the owner controller: a tap hands the asset to the owner's
 * audio selection, and a long press hands it to the owner's bookmark handling.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioNameSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class DecoAddAudioNameSearchDelegate(val owner : DecoAddControllerAudioV2) : AudioNameSearchController.Delegate {

    override fun onPurchase(controller: AudioNameSearchController) {

    }

    override fun onSelect(controller: AudioNameSearchController, assetContent: VLAssetContent) {
        owner.selectAudioItem(assetContent)
    }
    override fun onLongSelect(controller: AudioNameSearchController, assetContent: VLAssetContent) {
        owner.bookmarkAudioItem(assetContent)
    }
}
