/*
 * Answers the name-search list's questions by reading the owning audio controller's asset
 * provider, reward delegator, download table and current asset. It holds no state of its own, so
 * every answer reflects the owner at the moment of the call.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioNameSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class AudioNameSearchDataSource(private val owner: DecoSelectionControllerAudioV2) :
    AudioNameSearchController.DataSource {

    override fun searchContentsByNamePattern(pattern: String): List<VLAssetContent> {
        return owner.assetProvider.searchContentsByDisplayName(pattern)
    }

    override fun isBookmarked(familyName: String): Boolean {
        return owner.assetProvider.isBookmarked(familyName)
    }

    override fun isRewardExpired(): Boolean {
        // With no reward delegator the reward counts as not expired.
        return owner.rewardDelegator?.isRewardExpired() ?: false
    }

    override fun isDownloading(contentName: String): Boolean {
        // A name counts as downloading only while it has an entry in the owner's download table.
        return owner.mapDownloadingTable.containsKey(contentName)
    }

    override fun downloadProgress(contentName: String): Int {
        // Names absent from the table report progress 0.
        return owner.mapDownloadingTable[contentName] ?: 0
    }

    override fun isSelectedItem(familyName: String): Boolean {
        return (owner.curAssetData?.familyName == familyName)
    }
}
