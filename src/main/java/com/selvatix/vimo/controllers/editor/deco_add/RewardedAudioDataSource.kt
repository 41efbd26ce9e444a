/*
 * Feeds the tag search screen with rewarded audio instead of a tag search. Every query returns the
 * asset provider's full rewarded list, and tags are neither shown nor searchable. Selection,
 * bookmark and download state are read from the owner, as in ordinary search.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class RewardedAudioDataSource(private val owner: DecoSelectionControllerAudioV2) : AudioTagSearchController.DataSource {
    /**
     * The tag list is ignored, so an empty list and any other list give the same result.
     */
    override fun searchContentsByTagList(tagList: List<String>): List<VLAssetContent> {
        // 태그와 관계없이 리워드 컨텐츠들을 리턴.
        return owner.assetProvider.getRewardedContents()
    }

    override fun localizedTagNameFor(tagName: String): String {
        // 리워드들은 태그를 표시하지 않는다.
        return ""
    }

    override fun supportTagSearch(): Boolean {
        // 리워드들은 따로 태그를 지원하지 않는다.
        return false
    }

    override fun supportRecommendedTag(): Boolean {
        return false
    }

    override fun isSelectedItem(familyName: String): Boolean {
        // False for any name when there is no current asset.
        return owner.curAssetData?.familyName == familyName
    }

    override fun isBookmarkedItem(familyName: String): Boolean {
        return owner.assetProvider.isBookmarked(familyName)
    }

    override fun isDownloading(contentName: String): Boolean {
        return owner.mapDownloadingTable.containsKey(contentName)
    }

    override fun downloadProgress(contentName: String): Int {
        // Returns 0 for content that has no entry in the owner's downloading table.
        return owner.mapDownloadingTable[contentName] ?: 0
    }

    override fun isRewardExpired(): Boolean {
        return owner.rewardDelegator?.isRewardExpired() ?: false
    }
}
