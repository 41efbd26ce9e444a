/*
 * Supplies the simple list with the asset provider's user contents. Bookmark queries go through
 * the provider, and selection and download queries come from the owner's current asset and
 * downloading table.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioSimpleListController
import com.syletia.vimomodule.resource_database.VLAssetContent

class DecoAddAudioSimpleListDataSourceForUser(val owner : DecoAddControllerAudioV2) : AudioSimpleListController.DataSource {

    override fun contentList(): List<VLAssetContent> {
        return owner.getAssetProvider().userContents
    }
    override fun isBookmarkedItem(familyName: String): Boolean {
        return owner.getAssetProvider().isBookmarked(familyName)
    }
    override fun isSelectedItem(familyName: String): Boolean {
        val curAsset = owner.curAssetData
        return (curAsset?.familyName == familyName)
    }
    override fun isDownloading(contentName: String): Boolean {
        // A content counts as downloading when its name is a key in the owner's downloading table;
        // the value stored under that key is its progress.
        return owner.mapDownloadingTable.containsKey(contentName)
    }
    override fun downloadProgress(contentName: String): Int {
        return owner.mapDownloadingTable[contentName] ?: 0
    }
}
