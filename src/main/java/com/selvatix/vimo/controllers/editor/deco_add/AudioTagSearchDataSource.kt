/*
 * Answers the audio tag search screen's queries by reading from the owning audio picker. Searches,
 * tag names and bookmarks come from its asset provider, selection comes from its current asset,
 * and download state comes from its shared downloading table.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class AudioTagSearchDataSource(private val owner: DecoSelectionControllerAudioV2) : AudioTagSearchController.DataSource {
    override fun searchContentsByTagList(tagList: List<String>): List<VLAssetContent> {
        return owner.assetProvider.searchContentsByTagList(tagList)
    }

    override fun localizedTagNameFor(tagName: String): String {
        return owner.assetProvider.localizedTagNameFor(tagName)
    }

    override fun supportTagSearch(): Boolean {
        return owner.assetProvider.supportsRecommendedTag
    }

    override fun supportRecommendedTag(): Boolean {
        return owner.assetProvider.supportsRecommendedTag
    }


    override fun isSelectedItem(familyName: String): Boolean {
        // Compares by family name. With no current asset the left side is null, so the result is
        // false for any name.
        return owner.curAssetData?.familyName == familyName
    }

    override fun isBookmarkedItem(familyName: String): Boolean {
        return owner.assetProvider.isBookmarked(familyName)
    }

    override fun isDownloading(contentName: String): Boolean {
        // The download listener adds a key on each progress report and removes it on success or
        // failure, so a key is present only while a download is running.
        return owner.mapDownloadingTable.containsKey(contentName)
    }

    override fun downloadProgress(contentName: String): Int {
        // Returns 0 for a name that is not in the table, for example before the first progress
        // report arrives.
        return owner.mapDownloadingTable[contentName] ?: 0
    }

    override fun isRewardExpired(): Boolean {
        // With no reward delegator, the reward counts as not expired.
        return owner.rewardDelegator?.isRewardExpired() ?: false
    }
}
