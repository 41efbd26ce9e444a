package com.syletia.vimomodule.resource_database.helper

import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimomodule.resource_database.sound.sound_bgm.VLAssetBgmManager
import com.syletia.vimomodule.resource_database.sound.sound_fx.VLAssetSfxManager

/** One door to the bundled sound assets (BGM and sound effects; not the user's own sounds). */
object VLAssetSoundFacade {
    /** The named BGM content, deprecated ones too, or null. */
    fun getBgmContentIncludingDeprecated(assetName: String): VLAssetSoundContent? {
        return VLAssetBgmManager.contentByNameIncludingDeprecated(assetName) as? VLAssetSoundContent
    }

    /** The named sound effect content, deprecated ones too, or null. */
    fun getSfxContentIncludingDeprecated(assetName: String): VLAssetSoundContent? {
        return VLAssetSfxManager.contentByNameIncludingDeprecated(assetName) as? VLAssetSoundContent
    }

    /** The named bundled sound, BGM first, then sound effects; null when it is neither. */
    fun getVLLOSoundContent(assetName: String): VLAssetSoundContent? {
        return getBgmContentIncludingDeprecated(assetName) ?: getSfxContentIncludingDeprecated(assetName)
    }
}
