/*
 * Routes simple-list taps to the owner. A tap selects the audio item. A long tap passes the item
 * to bookmarking and then reloads the list for the current submenu.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioListController
import com.syletia.vimomodule.resource_database.VLAssetContent

class AudioSimpleListDelegate(private val owner: DecoSelectionControllerAudioV2) : AudioListController.Delegate {
    override fun onSelect(controller: AudioListController, assetContent: VLAssetContent) {
        owner.selectAudioItem(assetContent)
    }

    override fun onLongSelect(controller: AudioListController, assetContent: VLAssetContent) {
        owner.bookmarkAudioItem(assetContent)
        // Reloading here lets a list built from bookmarks show the change right away.
        owner.switchContentList(owner.curSubmenuName)
    }
}
