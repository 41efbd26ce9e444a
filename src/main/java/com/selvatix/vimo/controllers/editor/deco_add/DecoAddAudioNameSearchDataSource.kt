/*
 * Answers the name search list's queries for the owner controller. Name searches and bookmark
 * checks go to the owner's asset provider, while selection and download state are read from the
 * owner's current asset and downloading table.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioNameSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class DecoAddAudioNameSearchDataSource(val owner : DecoAddControllerAudioV2) : AudioNameSearchController.DataSource {

    override fun searchContentsByNamePattern(pattern: String): List<VLAssetContent> {
        return owner.getAssetProvider().searchContentsByName(pattern)
    }

    override fun isBookmarked(familyName: String): Boolean {
        return owner.getAssetProvider().isBookmarked(familyName)
    }
    override fun isSelectedItem(familyName: String): Boolean {
        val curAsset = owner.curAssetData
        // If there is no current asset, the left side is null, so no item reads as selected.
        return (curAsset?.familyName == familyName)
    }
    override fun isDownloading(contentName: String): Boolean {
        return owner.mapDownloadingTable.containsKey(contentName)
    }
    override fun downloadProgress(contentName: String): Int {
        // Returns 0 for content names that are not in the downloading table.
        return owner.mapDownloadingTable[contentName] ?: 0
    }
}
