package com.syletia.vimomodule.resource_database.sound.sound_user

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimomodule.resource_database.sound.VLSoundResAssetAdapter

/**
 * Makes sound assets of the audio files on the device: the file is played from its MediaStore
 * path.
 */
class VLUserSoundResAssetAdapter : VLSoundResAssetAdapter() {
    override fun newAssetPackage(): VLAssetPackage = VLAssetUserSoundPackage()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetSoundContent
        (resContent as? VLResUserSoundContent)?.let {
            asset.filePath = it.externalPath
        }
        return asset
    }
}
