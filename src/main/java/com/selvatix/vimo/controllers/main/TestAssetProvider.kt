/*
 * Hands out assets one at a time, cycling round-robin through six asset managers. Three fields
 * hold the shared state: the current list, a position in it, and the index of the next manager to
 * load. When the current list runs out, the next manager's contents are loaded and the position
 * restarts at zero.
 */
package com.selvatix.vimo.controllers.main

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerManager
import com.syletia.vimomodule.resource_database.overlays.sticker.frame.VLAssetFrameManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionManager
import com.syletia.vimomodule.resource_database.overlays.sticker.template.VLAssetTemplateManager
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimoutil.customer_data.FBCrash

object TestAssetProvider {
    private val ASSET_MANAGERS: List<VLAssetProviderBase> = listOf(
        VLAssetStickerManager,
        VLAssetFrameManager,
        VLAssetTemplateManager,
        VLAssetLabelManager,
        VLAssetCaptionManager,
        VLAssetTransitionManager
    )

    /**
     * Points at the manager to load next, not the one whose list is current.
     */
    private var assetManagerIndex = 0
    private var assetIndex = 0
    private var assetList: List<VLAssetContent> = emptyList()

    private fun nextAssetList() {
        // Wraps around after the sixth manager. After the transition list loads, the index is 6,
        // so the next call resets it to 0 and the sticker manager loads again.
        if (assetManagerIndex >= ASSET_MANAGERS.size) {
            assetManagerIndex = 0
        }

        val manager = ASSET_MANAGERS[assetManagerIndex]
        // Only transition contents that are SWF resources are kept; every other manager
        // contributes all its contents, deprecated ones included.
        assetList = if (manager is VLAssetTransitionManager) {
            manager.allContentsIncludingDeprecated().filter { it as VLAssetTransitionContent
                it.isSwfResource()
            }
        } else {
            manager.allContentsIncludingDeprecated()
        }
        assetIndex = 0
        assetManagerIndex += 1
    }

    fun nextAsset(): VLAssetContent {
        // Serves from the current list while the position is inside it. Each served asset is
        // logged, and the post-increment moves to the next one.
        if (assetList.isNotEmpty() && assetIndex < assetList.size) {
            FBCrash.log("playing - $assetIndex - ${assetList[assetIndex].name}")
            return assetList[assetIndex++]
        } else {
            // A fresh list always starts at position 0, so the first element of the newly loaded
            // list is returned.
            nextAssetList()
            FBCrash.log("playing - $assetIndex - ${assetList[assetIndex].name}")
            return assetList[assetIndex++]
        }
    }
}
