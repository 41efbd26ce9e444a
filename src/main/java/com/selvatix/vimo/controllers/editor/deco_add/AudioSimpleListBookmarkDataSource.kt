/*
 * Feeds the bookmark list from the asset provider's bookmarked contents. Per-item answers come
 * from the owner's download table, reward delegator and current asset. contentList reads the
 * provider on each call, so reloading the list picks up new bookmarks.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioListController
import com.syletia.vimomodule.resource_database.VLAssetContent

class AudioSimpleListBookmarkDataSource(private val owner: DecoSelectionControllerAudioV2) :
    AudioListController.DataSource {

    override fun contentList(): List<VLAssetContent> {
        return owner.assetProvider.getBookmarkContents()
    }

    override fun isBookmarkedItem(familyName: String): Boolean {
        return owner.assetProvider.isBookmarked(familyName)
    }

    override fun isRewardExpired(): Boolean {
        // With no reward delegator the reward counts as not expired.
        return owner.rewardDelegator?.isRewardExpired() ?: false
    }

    override fun isDownloading(contentName: String): Boolean {
        return owner.mapDownloadingTable.containsKey(contentName)
    }

    override fun downloadProgress(contentName: String): Int {
        // Names absent from the download table report progress 0.
        return owner.mapDownloadingTable[contentName] ?: 0
    }

    override fun isSelectedItem(familyName: String): Boolean {
        return (owner.curAssetData?.familyName == familyName)
    }

}
