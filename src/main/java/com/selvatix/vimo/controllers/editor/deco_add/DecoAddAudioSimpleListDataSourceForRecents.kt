/*
 * Supplies the simple list with the asset provider's recent contents. Bookmark queries go through
 * the provider, and selection and download queries are answered from the owner's current asset and
 * downloading table.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioSimpleListController
import com.syletia.vimomodule.resource_database.VLAssetContent

class DecoAddAudioSimpleListDataSourceForRecents(val owner : DecoAddControllerAudioV2) : AudioSimpleListController.DataSource {

    override fun contentList(): List<VLAssetContent> {
        return owner.getAssetProvider().getRecentContents()
    }
    override fun isBookmarkedItem(familyName: String): Boolean {
        return owner.getAssetProvider().isBookmarked(familyName)
    }
    override fun isSelectedItem(familyName: String): Boolean {
        val curAsset = owner.curAssetData
        // Matching is by family name, so an item is marked when it shares the current asset's
        // family name. No item is marked when there is no current asset.
        return (curAsset?.familyName == familyName)
    }
    override fun isDownloading(contentName: String): Boolean {
        return owner.mapDownloadingTable.containsKey(contentName)
    }
    override fun downloadProgress(contentName: String): Int {
        return owner.mapDownloadingTable[contentName] ?: 0
    }
}
