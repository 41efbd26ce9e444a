/*
 * Turns audio_animation content rows into animation assets that carry the track and the duration
 * limits the user may pick from.
 */
package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationContent

/** Makes VLAssetAnimationContent of type "audio_animation" from audio_animation content rows. */
class VLAudioAnimationResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetAnimationContent("audio_animation")

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        // The as cast throws ClassCastException unless the base returns a VLAssetAnimationContent.
        // A row of any other class skips the copy, so the asset keeps an empty track and durations
        // of 0.0.
        val asset = super.assetContentFromResContent(resContent) as VLAssetAnimationContent
        (resContent as? VLResAudioAnimationContent)?.let {
            asset.track = it.track
            asset.minDuration = it.minDuration
            asset.maxDuration = it.maxDuration
            asset.defaultDuration = it.defaultDuration
        }
        return asset
    }
}
