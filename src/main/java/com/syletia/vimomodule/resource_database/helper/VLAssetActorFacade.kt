package com.syletia.vimomodule.resource_database.helper

import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerContent
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerManager
import com.syletia.vimomodule.resource_database.overlays.sticker.frame.VLAssetFrameManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionManager
import com.syletia.vimomodule.resource_database.overlays.sticker.template.VLAssetTemplateManager

/**
 * One door to the assets of the SWF actors: the deco's type() picks the provider (sticker, frame,
 * label, caption, template).
 */
object VLAssetActorFacade {
    private fun providerForType(type: String): VLAssetProviderBase? = when (type) {
        "sticker" -> VLAssetStickerManager
        "frame" -> VLAssetFrameManager
        "label" -> VLAssetLabelManager
        "caption" -> VLAssetCaptionManager
        "template" -> VLAssetTemplateManager
        else -> null
    }

    /** The named content of the actor kind, deprecated ones too; null for an unknown kind or name. */
    fun getContentIncludingDeprecated(type: String, assetName: String): VLAssetStickerContent? {
        return providerForType(type)?.contentByNameIncludingDeprecated(assetName) as? VLAssetStickerContent
    }
}
