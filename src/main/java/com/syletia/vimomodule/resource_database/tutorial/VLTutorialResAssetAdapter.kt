/*
 * Builds a VLAssetTutorialContent from a tutorial row: the base adapter fills the shared fields
 * and the row's description is copied on top.
 */
package com.syletia.vimomodule.resource_database.tutorial

import com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialContent
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent

/** Makes VLAssetTutorialContent from tutorial rows. */
class VLTutorialResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetTutorialContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // The cast holds while the base class builds its result with newAssetContent.
        val asset = super.assetContentFromResContent(resContent) as VLAssetTutorialContent
        (resContent as? VLResTutorialContent)?.let {
            asset.description = it.description
        }
        return asset
    }
}
