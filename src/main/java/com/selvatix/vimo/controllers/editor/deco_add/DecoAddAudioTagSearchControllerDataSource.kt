/*
 * Backs the tag search controller with data. Tag support flags, localized tag names and tag-based
 * searches come from the owner's asset provider, while bookmark, selection and download state are
 * answered the same way as in the other list data sources.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController
import com.syletia.vimomodule.resource_database.VLAssetContent

class DecoAddAudioTagSearchControllerDataSource(val owner : DecoAddControllerAudioV2) : AudioTagSearchController.DataSource {

    override fun supportRecommendedTag(): Boolean {
        return owner.getAssetProvider().supportsRecommendedTag
    }

    override fun supportTagSearch(): Boolean {
        // Tag search support reports the same supportsRecommendedTag flag as recommended-tag
        // support, so the two always match.
        return owner.getAssetProvider().supportsRecommendedTag
    }

    override fun localizedTagNameFor(tagName: String): String {
        return owner.getAssetProvider().localizedTagNameFor(tagName)
    }

    override fun searchContentsByTagList(tagList: List<String>): List<VLAssetContent> {
        return owner.getAssetProvider().searchContentsByTagList(tagList)
    }

    override fun isBookmarkedItem(familyName: String): Boolean {
        return owner.getAssetProvider().isBookmarked(familyName)
    }
    override fun isSelectedItem(familyName: String): Boolean {
        val curAsset = owner.curAssetData
        // No item reads as selected when the owner has no current asset.
        return (curAsset?.familyName == familyName)
    }
    override fun isDownloading(contentName: String): Boolean {
        return owner.mapDownloadingTable.containsKey(contentName)
    }
    override fun downloadProgress(contentName: String): Int {
        // Returns 0 when the content is not in the downloading table.
        return owner.mapDownloadingTable[contentName] ?: 0
    }
}
